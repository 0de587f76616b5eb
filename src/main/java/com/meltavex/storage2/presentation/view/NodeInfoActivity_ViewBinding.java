/*
 * Binds fifteen views from a NodeInfoActivity layout into the activity's fields and later clears
 * them. The constructor looks up each id under the given root view and casts it to the declared
 * widget type, so it must run after that layout has been inflated. unbind drops the references and
 * may be called only once for each binding.
 */
package com.meltavex.storage2.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class NodeInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; after that it is null, which marks the binding as
   * cleared.
   */
  private NodeInfoActivity target;

  @UiThread
  public NodeInfoActivity_ViewBinding(NodeInfoActivity target, View view) {
    this.target = target;

    // The toolbar id is taken from com.meltavex.auth.R, while every id below comes from
    // com.meltavex.storage.R. The quoted field name only labels the error ButterKnife raises when
    // a required view is missing or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mType = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__type__text_view, "field 'mType'", TextView.class);
    target.mSizeTitle = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_size_title, "field 'mSizeTitle'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__size__text_view, "field 'mSize'", TextView.class);
    target.mOwner = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__owner__text_view, "field 'mOwner'", TextView.class);
    target.mThumbnail = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__thumbnail__image_view, "field 'mThumbnail'", ImageView.class);
    target.mStorageType = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__storage_type__text_view, "field 'mStorageType'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__location__text_view, "field 'mLocation'", TextView.class);
    target.mCreateDate = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__created__text_view, "field 'mCreateDate'", TextView.class);
    target.mModifyDate = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.item_info__modified__text_view, "field 'mModifyDate'", TextView.class);
    target.mVideoConvertLayer = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.videoConvertLayer, "field 'mVideoConvertLayer'", RelativeLayout.class);
    // mConvertCheckBox is cast to LinearLayout, so its id must name a LinearLayout in the layout;
    // the CheckBox widget itself is bound to mConvertFile further down.
    target.mConvertCheckBox = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.mlConvertCheckBoxLayer, "field 'mConvertCheckBox'", LinearLayout.class);
    target.mCheckBoxInfo = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.mTvCheckboxInfo, "field 'mCheckBoxInfo'", TextView.class);
    target.mConvertFile = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.fileToConvert, "field 'mConvertFile'", CheckBox.class);
    target.mConvertingFile = Utils.findRequiredViewAsType(view, com.meltavex.storage.R.id.fileIsConverting, "field 'mConvertingFile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodeInfoActivity target = this.target;
    // A second unbind throws IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the view objects from the activity, so the activity no longer
    // holds them after unbinding.
    target.mToolbar = null;
    target.mType = null;
    target.mSizeTitle = null;
    target.mSize = null;
    target.mOwner = null;
    target.mThumbnail = null;
    target.mStorageType = null;
    target.mLocation = null;
    target.mCreateDate = null;
    target.mModifyDate = null;
    target.mVideoConvertLayer = null;
    target.mConvertCheckBox = null;
    target.mCheckBoxInfo = null;
    target.mConvertFile = null;
    target.mConvertingFile = null;
  }
}
