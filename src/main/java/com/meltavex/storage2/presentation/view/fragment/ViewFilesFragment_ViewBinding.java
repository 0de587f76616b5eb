/*
 * Binds the fragment's label, tab layout and pager from the inflated layout by id, and wires the
 * label's clicks to onStorageTextViewClick through a debouncing listener. A missing view or a view
 * of the wrong type fails inside the Utils lookups while the binding is being constructed. unbind
 * clears the fields and the listener.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

public class ViewFilesFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  private ViewFilesFragment target;

  private View view2131362296;

  @UiThread
  public ViewFilesFragment_ViewBinding(final ViewFilesFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_view_files_storage_text_view, "field 'mStorageTextView' and method 'onStorageTextViewClick'");
    target.mStorageTextView = Utils.castView(view, R.id.fragment_view_files_storage_text_view, "field 'mStorageTextView'", TextView.class);
    // The clicked view is kept here so that unbind can still detach its listener after the
    // fragment's field has been cleared.
    view2131362296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStorageTextViewClick();
      }
    });
    target.mFileTypeTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_view_files_file_type_tab_layout, "field 'mFileTypeTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_view_files_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ViewFilesFragment target = this.target;
    // Bindings can be released only once; a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStorageTextView = null;
    target.mFileTypeTabLayout = null;
    target.mViewPager = null;

    // Detaching the listener stops later clicks from calling into a fragment whose views are gone.
    view2131362296.setOnClickListener(null);
    view2131362296 = null;

    // The base class releases its own bindings last, after this class's fields.
    super.unbind();
  }
}
