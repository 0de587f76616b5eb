package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

/**
 * Binds the node header, the links list and the info and add-link clicks of
 * ManageShareLinksFragment, after the toolbar and loading view of the base fragment.
 */
public class ManageShareLinksFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  private ManageShareLinksFragment target;

  private View viewNodeInfo;

  private View viewAddLink;

  @UiThread
  public ManageShareLinksFragment_ViewBinding(final ManageShareLinksFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mNodeIconImageView = Utils.findRequiredViewAsType(source, R.id.fragment_manage_share_links_node_icon_image_view, "field 'mNodeIconImageView'", ImageView.class);
    target.mNodeNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_manage_share_links_node_name_text_view, "field 'mNodeNameTextView'", TextView.class);
    target.mNodeCreatedTextView = Utils.findRequiredViewAsType(source, R.id.fragment_manage_share_links_node_created_text_view, "field 'mNodeCreatedTextView'", TextView.class);
    target.mFilesCountTextView = Utils.findRequiredViewAsType(source, R.id.fragment_manage_share_links_files_count_text_view, "field 'mFilesCountTextView'", TextView.class);
    target.mLinksTextView = Utils.findRequiredViewAsType(source, R.id.fragment_manage_share_links_links_text_view, "field 'mLinksTextView'", TextView.class);
    target.mLinksRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_manage_share_links_links_recycler_view, "field 'mLinksRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_manage_share_links_node_info_image_view, "method 'onNodeInfoClick'");
    viewNodeInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNodeInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_manage_share_links_add_link_button, "method 'onAddLinkClick'");
    viewAddLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLinkClick();
      }
    });
  }

  @Override
  public void unbind() {
    ManageShareLinksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNodeIconImageView = null;
    target.mNodeNameTextView = null;
    target.mNodeCreatedTextView = null;
    target.mFilesCountTextView = null;
    target.mLinksTextView = null;
    target.mLinksRecyclerView = null;

    viewNodeInfo.setOnClickListener(null);
    viewNodeInfo = null;
    viewAddLink.setOnClickListener(null);
    viewAddLink = null;

    super.unbind();
  }
}
