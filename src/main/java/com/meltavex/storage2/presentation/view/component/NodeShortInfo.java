/*
 * Compound row view for a file, folder or list node that fetches its display data through a
 * presenter and then renders it. The caller supplies the parent ID and descriptor with
 * addNodeDescriptor. Loading starts only once both a descriptor and a presenter exist, and since
 * the presenter is created on attach, whichever of the two comes last triggers the request. The
 * presenter calls back into showContent, which picks the icon, texts, lock badge and optional
 * thumbnail by the item's runtime class. Detaching disposes the presenter's work and detaches this
 * view, and the info button opens the node's detail screen.
 */
package com.meltavex.storage2.presentation.view.component;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.presenter.NodeShortInfoPresenter;
import com.meltavex.storage2.presentation.utils.mime.MimeRenderer;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import timber.log.Timber;

public class NodeShortInfo extends LinearLayout implements INodeShortInfo {

  /**
   * Set by injection in initView and handed to each new presenter on attach.
   */
  @Inject
  NodeInteractor interactor;

  @BindView(R.id.node_item__icon__image_view)
  ImageView mItemIcon;
  @BindView(R.id.node_item__preview__image_view)
  ImageView mItemIconPreview;
  @BindView(R.id.node_item__name__text_view)
  TextView mItemName;
  @BindView(R.id.node_item__data__text_view)
  TextView mItemData;
  @BindView(R.id.node_item__lock__icon)
  ImageView mLockIcon;

  /**
   * A new presenter is created on every attach, so this is null before the first attach. loadData
   * checks for that.
   */
  private NodeShortInfoPresenter mPresenter;
  private String mParentId;
  private NodeDescriptor mNodeDescriptor;
  private View mView;

  public NodeShortInfo(Context context) {
    super(context);
    initView();
  }

  public NodeShortInfo(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public NodeShortInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public void addNodeDescriptor(@NonNull String parentId,
                                @NonNull NodeDescriptor nodeDescriptor) {
    // Both values are kept so that a later attach can repeat the request with them.
    mParentId = parentId;
    mNodeDescriptor = nodeDescriptor;
    loadData();
  }

  private void initView() {
    inject();

    LayoutInflater layoutInflater =
        (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mView = layoutInflater.inflate(R.layout.node_item, this, true);
    ButterKnife.bind(this, mView);
    // During construction both the presenter and the descriptor are still null, so this call does
    // nothing here.
    loadData();
  }

  private void loadData() {
    // Covers both orders: a descriptor set before attach, and an attach that happens before the
    // descriptor arrives.
    if (mPresenter != null && mNodeDescriptor != null) {
      mPresenter.loadData(mParentId, mNodeDescriptor.getId(), mNodeDescriptor.getType());
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A fresh presenter per attach, bound to this view, followed by a load in case the descriptor
    // arrived while the view was detached.
    mPresenter = new NodeShortInfoPresenter(interactor);
    mPresenter.attachView(this);
    loadData();
  }

  @Override
  protected void onDetachedFromWindow() {
    // The presenter's work is disposed first and the view detached second, the reverse of the
    // attach steps.
    mPresenter.dispose();
    mPresenter.detachView(true);
    super.onDetachedFromWindow();
  }

  private void inject() {
    MeltaVexApplication.getApp().appComponent().inject(this);
  }

  /**
   * Errors and loading are only logged, and the row keeps whatever it showed before.
   */
  @Override
  public void showError(Throwable e) {
    Timber.d(e, "Error init share");
  }

  @Override
  public void showLoading() {
    Timber.d("showLoading");
  }

  @Override
  public void showContent(Displayable entity) {
    Uri uri;
    if (entity instanceof DFileItem) {
      DFileItem fileItem = (DFileItem) entity;
      mItemName.setText(fileItem.getName());
      mItemData.setText(fileItem.getInfo());
      // The type icon is derived from the file name and also serves as the thumbnail placeholder.
      int iconId = MimeRenderer.
          getDetailedFileIconId(mItemIcon.getContext(), entity.getName());

      String thumbnailPath = fileItem.getThumbnailPath();

      // Only the LOCKED status shows the lock badge. Every other status hides it.
      if (fileItem.getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
        mLockIcon.setVisibility(VISIBLE);
      } else {
        mLockIcon.setVisibility(GONE);
      }
      if (!TextUtils.isEmpty(thumbnailPath)) {
        // Remote thumbnails are loaded by URL, local ones from the file system
        Pattern pattern = DFileItem.URL_PATTERN;
        Matcher matcher = pattern.matcher(thumbnailPath);
        // find() accepts a match anywhere in the path, not only at its start.
        if (matcher.find()) {
          uri = Uri.parse(thumbnailPath);
        } else {
          uri = Uri.fromFile(new File(thumbnailPath));
        }
        // Picasso fits and center-crops the image into the preview view and shows the type icon
        // until the load finishes.
        MeltaVexApplication.getApp().appComponent().getPicasso()
            .load(uri)
            .fit()
            .placeholder(iconId)
            .centerCrop()
            .into(mItemIconPreview);
      } else {
        // Without a thumbnail the type icon goes into the main icon view instead of the preview.
        mItemIcon.setImageResource(iconId);
      }
    } else if (entity instanceof DFolderItem) {
      // Folders never show the lock badge. Their lock state is shown through the icon chosen
      // below.
      mLockIcon.setVisibility(GONE);
      DFolderItem folderItem = (DFolderItem) entity;
      // The order of checks decides the icon. Locked wins over empty, empty (zero count, and only
      // online or shared folder types) wins over shared, and anything else gets the plain folder.
      // For example, a locked shared folder with 0 items shows ic_fa_folder.
      if (folderItem.getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
        mItemIcon.setImageResource(R.drawable.ic_fa_folder);
      } else if (folderItem.getCounts() == 0
          && (folderItem.getEntityType() == NodeDescriptor.Type.ONLINE_FOLDER
          || folderItem.getEntityType() == NodeDescriptor.Type.SHARED_FOLDER)) {
        mItemIcon.setImageResource(R.drawable.ic_folder_empty_24_px);
      } else if (folderItem.isShared()) {
        mItemIcon.setImageResource(R.drawable.ic_folder_shared_24_px);
      } else {
        mItemIcon.setImageResource(R.drawable.ic_folder_24_px);
      }
      mItemName.setText(folderItem.getName());
      mItemData.setText(folderItem.getInfo());
    } else if (entity instanceof DListItem) {
      DListItem listItem = (DListItem) entity;
      // Lists have no lock state here, so the badge is hidden and only the shared flag picks the
      // icon.
      mLockIcon.setVisibility(GONE);
      if (listItem.isShared()) {
        mItemIcon.setImageResource(R.drawable.ic_list_blue_24_px);
      } else {
        mItemIcon.setImageResource(R.drawable.ic_list_24_px);
      }
      mItemName.setText(listItem.getName());
      mItemData.setText(listItem.getInfo());
    }
  }

  @OnClick(R.id.node_item__info__image_view)
  public void onInfoClick(){
    // Casts the view's context to FragmentActivity, and the cast throws if the row sits in any
    // other kind of context.
    NodeInfoActivity.show((FragmentActivity) getContext(), mNodeDescriptor);
  }
}
