/*
 * Compound row view that inflates the node_item layout into itself and shows one contact or
 * contact group: a name, an info line, an icon chosen by the item's type, and an info button that
 * is shown only for plain contacts. Callers hand it an item through addContactItem, which stores
 * the item and renders it at once. Taps on the info button go to the single optional listener set
 * with setShowInfoListener.
 */
package com.meltavex.storage2.presentation.view.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;

public class ContactShortInfo extends LinearLayout {

  private View mView;
  private DContactItem mContactItem;
  private InfoButtonListener mListener;

  @BindView(R.id.node_item__icon__image_view)
  ImageView mItemIcon;
  @BindView(R.id.node_item__name__text_view)
  TextView mItemName;
  @BindView(R.id.node_item__data__text_view)
  TextView mItemEmail;
  @BindView(R.id.node_item__info__image_view)
  ImageView mItemInfo;

  public ContactShortInfo(Context context) {
    super(context);
    initView();
  }

  public ContactShortInfo(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ContactShortInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Replaces the shown item. Passing null keeps the previous texts on screen, because showContent
   * then does nothing.
   */
  public void addContactItem(DContactItem item) {
    mContactItem = item;
    showContent();
  }

  /**
   * Public so it can redraw after the held item changes. With no item set it leaves every view
   * untouched.
   */
  public void showContent() {
    if (mContactItem != null) {
      mItemName.setText(mContactItem.getTitle());
      mItemEmail.setText(mContactItem.getInfo());
      // Any type other than TYPE_CONTACT is treated as a group: it gets the group icon, and the
      // info button is removed from the layout with GONE, so it cannot be tapped.
      if (mContactItem.getType() == DContactListItem.TYPE_CONTACT) {
        mItemIcon.setImageResource(R.drawable.ic_contact_default);
        mItemInfo.setVisibility(VISIBLE);
      } else {
        mItemIcon.setImageResource(R.drawable.ic_contact_group_default);
        mItemInfo.setVisibility(GONE);
      }
    }
  }

  private void initView() {
    LayoutInflater layoutInflater =
        (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot true puts the layout's views inside this LinearLayout. Binding has to come
    // after inflation because ButterKnife looks the IDs up in that tree.
    mView = layoutInflater.inflate(R.layout.node_item, this, true);
    ButterKnife.bind(this, mView);
  }

  @OnClick(R.id.node_item__info__image_view)
  public void showInfo() {
    // The tap is dropped silently when no listener has been set.
    if (mListener != null) {
      mListener.onInfoButtonClick();
    }
  }

  public void setShowInfoListener(InfoButtonListener listener) {
    mListener = listener;
  }

  public interface InfoButtonListener {
    void onInfoButtonClick();
  }
}
