/*
 * Compound row view that inflates the member_item layout and shows one share member: a default
 * contact icon, a title line and the email. Construction first fills the injected interactor from
 * the application component, then inflates and binds. addMemberItem stores the member and renders
 * it immediately.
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

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.DShareItem;

import javax.inject.Inject;

public class MemberShortInfo extends LinearLayout {

  private View mView;
  private DShareItem mMemberItem;

  @BindView(R.id.member_item__icon__image_view)
  ImageView mItemIcon;
  @BindView(R.id.member_item__name__text_view)
  TextView mItemName;
  @BindView(R.id.member_item__email__text_view)
  TextView mItemEmail;

  @Inject
  NodeInteractor interactor;

  public MemberShortInfo(Context context) {
    super(context);
    initView();
  }

  public MemberShortInfo(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public MemberShortInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }


  /**
   * Stores and renders the member. A null item leaves the previous content on screen.
   */
  public void addMemberItem(DShareItem item) {
    mMemberItem = item;
    showContent();
  }

  public void showContent() {
    if (mMemberItem != null) {
      mItemIcon.setImageResource(R.drawable.ic_contact_default);
      // The email is used as the title whenever StringHelper reports the name as empty, so a
      // member with no name shows its email on both lines.
      mItemName.setText(
          StringHelper.isEmpty(mMemberItem.getName()) ? mMemberItem.getEmail() : mMemberItem.getName());
      mItemEmail.setText(mMemberItem.getEmail());
    }
  }

  private void initView() {
    // Injection runs before inflation, so the interactor field is already set by the time any
    // constructor returns.
    inject();
    LayoutInflater layoutInflater =
        (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot true places the layout's views inside this LinearLayout, which is the tree
    // ButterKnife searches on the next line.
    mView = layoutInflater.inflate(R.layout.member_item, this, true);
    ButterKnife.bind(this, mView);
  }

  private void inject() {
    MeltaVexApplication.getApp().appComponent().inject(this);
  }
}
