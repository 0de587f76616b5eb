/*
 * Binds the activity's toolbar, progress bar, recycler, empty-state views, content layout and
 * counters by id. It also wires the select-all label and the floating button to selectAllAction
 * and onClickFab through debouncing listeners. Ids come from two R classes: the imported auth R
 * for the toolbar and the loading view, and the storage R, written out in full, for the rest. Each
 * lookup fails while the binding is being constructed if the view is missing or of the wrong type.
 * unbind clears every field and listener.
 */
package com.meltavex.storage2.presentation.view.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.auth.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpActivity_ViewBinding;

public class AddListActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private AddListActivity target;

  private View view2131362776;

  private View view2131362142;

  @UiThread
  public AddListActivity_ViewBinding(final AddListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This R is com.meltavex.auth.R, matching the ids used by the activity's annotations for these
    // two views.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.add_list_activity_data_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.manage_tab_empty_screen__empty__linear_layout, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyScreenMessage = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.manage_tab_empty_screen__message__text_view, "field 'mEmptyScreenMessage'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.listDataContent, "field 'mContentView'", LinearLayout.class);
    target.mAddToListNum = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.selectListCount, "field 'mAddToListNum'", TextView.class);
    view = Utils.findRequiredView(source, com.meltavex.storage.R.id.selectAllAction, "field 'mSelectAction' and method 'selectAllAction'");
    target.mSelectAction = Utils.castView(view, com.meltavex.storage.R.id.selectAllAction, "field 'mSelectAction'", TextView.class);
    // The select-all view is kept so that unbind can detach its listener after the activity's
    // field has been cleared.
    view2131362776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAllAction();
      }
    });
    // The floating button is wired only for clicks and is never stored as a field on the activity.
    view = Utils.findRequiredView(source, com.meltavex.storage.R.id.fab, "method 'onClickFab'");
    view2131362142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  @Override
  public void unbind() {
    AddListActivity target = this.target;
    // Bindings can be released only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyScreenMessage = null;
    target.mContentView = null;
    target.mAddToListNum = null;
    target.mSelectAction = null;

    // Both listeners are detached so the views stop calling into the activity once its bindings
    // are gone.
    view2131362776.setOnClickListener(null);
    view2131362776 = null;
    view2131362142.setOnClickListener(null);
    view2131362142 = null;

    super.unbind();
  }
}
