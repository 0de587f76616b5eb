/*
 * Binds the tab layout and pager of a ShareFilesFragment on top of the base fragment's bindings,
 * and clears both sets on unbind.
 */
package com.meltavex.storage2.presentation.view;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

public class ShareFilesFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  private ShareFilesFragment target;

  @UiThread
  public ShareFilesFragment_ViewBinding(ShareFilesFragment target, View source) {
    // The base binding runs first, so its fields are bound before this class looks up its two
    // views in source.
    super(target, source);
    this.target = target;

    target.mPagesTabs = Utils.findRequiredViewAsType(source, R.id.fragment_share_files_tab_layout, "field 'mPagesTabs'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.shared_activity__pager__tab_layout, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ShareFilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes a second unbind throw. super.unbind runs last, after this class has
    // nulled its own fields.
    this.target = null;

    target.mPagesTabs = null;
    target.mViewPager = null;

    super.unbind();
  }
}
