/*
 * Connects the FAB submenu layout to FabSubmenuFragment. The constructor finds three rows in the
 * inflated view, assigns the new-folder row to the fragment's field and installs click listeners
 * that call createNewFolder, uploadFile and useCamera. The three views are kept so that unbind can
 * detach the listeners and drop every reference, after which the instance cannot be bound again.
 */
package com.meltavex.storage2.presentation.view.home.fab_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class FabSubmenuFragment_ViewBinding implements Unbinder {
  private FabSubmenuFragment target;

  private View view2131362144;

  private View view2131362145;

  private View view2131362143;

  @UiThread
  public FabSubmenuFragment_ViewBinding(final FabSubmenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing, so all three rows
    // must exist in the layout.
    view = Utils.findRequiredView(source, R.id.fab_submenu__new_folder__linear_layout, "field 'mCreateFolderLayout' and method 'createNewFolder'");
    target.mCreateFolderLayout = Utils.castView(view, R.id.fab_submenu__new_folder__linear_layout, "field 'mCreateFolderLayout'", LinearLayout.class);
    view2131362144 = view;
    // DebouncingOnClickListener ignores clicks that arrive too quickly after another, so a double
    // tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_submenu__upload__linear_layout, "method 'uploadFile'");
    view2131362145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_submenu__camera__linear_layout, "method 'useCamera'");
    view2131362143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FabSubmenuFragment target = this.target;
    // target is set to null just below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateFolderLayout = null;

    view2131362144.setOnClickListener(null);
    view2131362144 = null;
    view2131362145.setOnClickListener(null);
    view2131362145 = null;
    view2131362143.setOnClickListener(null);
    view2131362143 = null;
  }
}
