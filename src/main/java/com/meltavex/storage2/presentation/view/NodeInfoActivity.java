/*
 * Shows the details of one storage node: dates, owner, location, size, type, storage name and a
 * thumbnail. For online videos it also shows a checkbox that controls server-side conversion. A
 * static show overload starts it with the node, optionally adding a parent descriptor or parent
 * and storage names. onCreate unpacks these and asks the Mosby presenter to load the node's info,
 * which comes back through showContent or showError. Conversion progress arrives separately as
 * RxBus events, and both those events and the checkbox read the loaded NodeInfoEntity. The bus
 * subscription and the presenter are released in onDestroy.
 */
package com.meltavex.storage2.presentation.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.squareup.picasso.Picasso;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeInfoEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.presenter.NodeInfoPresenter;
import com.meltavex.storage2.presentation.utils.Utils;
import com.meltavex.storage2.presentation.view.dialog.ConvertVideoDialog;
import com.meltavex.storage2.presentation.view.dialog.DeleteConvertVideoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

import timber.log.Timber;

public class NodeInfoActivity extends MvpActivity<INodeInfoView, NodeInfoPresenter> implements INodeInfoView {

    /**
     * Intent extra keys. Each show overload writes the node descriptor, and the other three keys
     * are present only when the matching overload was used.
     */
    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_PARENT_DESCRIPTOR = "arg.parent_descriptor";
    private static final String ARG_PARENT_NODE_NAME = "arg.parent_node_name";
    private static final String ARG_STORAGE_NAME = "arg.storage_name";

    @BindView(com.meltavex.auth.R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.item_info__created__text_view) TextView mCreateDate;
    @BindView(R.id.item_info__modified__text_view) TextView mModifyDate;
    @BindView(R.id.item_info__owner__text_view) TextView mOwner;
    @BindView(R.id.item_info__location__text_view) TextView mLocation;
    @BindView(R.id.item_info__size__text_view) TextView mSize;
    @BindView(R.id.item_info__type__text_view) TextView mType;
    @BindView(R.id.item_info__storage_type__text_view) TextView mStorageType;
    @BindView(R.id.item_info__thumbnail__image_view) ImageView mThumbnail;
    @BindView(R.id.fileToConvert) CheckBox mConvertFile;
    @BindView(R.id.mTvCheckboxInfo) TextView mCheckBoxInfo;
    @BindView(R.id.mlConvertCheckBoxLayer) LinearLayout mConvertCheckBox;
    @BindView(R.id.item_size_title) TextView mSizeTitle;
    @BindView(R.id.fileIsConverting) LinearLayout mConvertingFile;
    @BindView(R.id.videoConvertLayer) RelativeLayout mVideoConvertLayer;

    @Inject NodeInteractor mInteractor;
    @Inject CloudStoragesInteractor mStoragesInteractor;
    @Inject RxBus mRxBus;
    @Inject Picasso mPicasso;

    private NodeInfoEntity mNodeInfoEntity;
    private NodeDescriptor mNodeDescriptor;
    private NodeDescriptor mParentDescriptor;
    private String mParentNodeName;
    private String mStorageName;
    private Disposable mConvertFileSubscription;

    public static void show(FragmentActivity activity, @NonNull NodeDescriptor nodeDescriptor) {
        Intent intent = new Intent(activity, NodeInfoActivity.class);
        intent.putExtra(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        activity.startActivity(intent);
    }

    /**
     * Passing the parent descriptor makes the location line show the parent's name instead of a
     * name derived from the node itself.
     */
    public static void show(FragmentActivity activity, @NonNull NodeDescriptor parentNodeDescriptor, @NonNull NodeDescriptor nodeDescriptor) {
        Intent intent = new Intent(activity, NodeInfoActivity.class);
        intent.putExtra(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        intent.putExtra(ARG_PARENT_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(parentNodeDescriptor));
        activity.startActivity(intent);
    }

    /**
     * The parent and storage names given here override the location and storage-type text once
     * content arrives.
     */
    public static void show(FragmentActivity activity, @NonNull String parentNodeName, @NonNull String storageName, @NonNull NodeDescriptor nodeDescriptor) {
        Intent intent = new Intent(activity, NodeInfoActivity.class);
        intent.putExtra(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        intent.putExtra(ARG_PARENT_NODE_NAME, parentNodeName);
        intent.putExtra(ARG_STORAGE_NAME, storageName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come first because the Mosby base creates the presenter during
        // super.onCreate, and createPresenter reads the injected interactors.
        inject();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_details_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras no load is started and mNodeDescriptor stays null, which showError checks
        // for.
        if (extras != null) {
            mNodeDescriptor = extras.getParcelable(ARG_NODE_DESCRIPTOR);
            mParentDescriptor = extras.getParcelable(ARG_PARENT_DESCRIPTOR);
            mParentNodeName = extras.getString(ARG_PARENT_NODE_NAME);
            mStorageName = extras.getString(ARG_STORAGE_NAME);
            // mParentDescriptor is null unless the second show overload was used, and the
            // presenter receives it as it is.
            presenter.loadData(mParentDescriptor, mNodeDescriptor);
        }

        // The subscription result is kept so it is disposed in onDestroy along with the
        // presenter.
        mConvertFileSubscription = mRxBus.subscribe(Event.ConvertFileEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("convertFileEvent :" + String.valueOf(event));
                    // Each event maps to one display state, checked in this order. A success shows
                    // READY. No error with progress above 0 shows PLANNED, which is the converting
                    // panel. Otherwise the entity's stored state is restored if the entity is
                    // loaded. Failing that, a conversion event shows FAILED and anything else
                    // shows READY. For example, an event with progress 40 and no error shows the
                    // converting panel but leaves the entity's state unchanged.
                    int progress = event.getProgress();
                    if (event.isSuccess()) {
                        if (mNodeInfoEntity != null) {
                            // Only a success changes the stored state, so the checkbox listener
                            // afterwards sees READY and offers deletion instead of conversion.
                            mNodeInfoEntity.setFileStateId(Constant.CONVERT_STATUS_READY);
                        }
                        refreshVideoFileConvertUI(Constant.CONVERT_STATUS_READY);
                    } else if (event.getError() == null && progress > 0) {
                        refreshVideoFileConvertUI(Constant.CONVERT_STATUS_PLANNED);
                    } else if (mNodeInfoEntity != null) {
                        refreshVideoFileConvertUI(mNodeInfoEntity.getFileStateId());
                    } else if (event.isConvert()) {
                        refreshVideoFileConvertUI(Constant.CONVERT_STATUS_FAILED);
                    } else {
                        refreshVideoFileConvertUI(Constant.CONVERT_STATUS_READY);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        if (mConvertFileSubscription != null) {
            // Disposing the bus subscription stops events from refreshing views after the activity
            // is gone.
            mConvertFileSubscription.dispose();
        }
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    @NonNull
    public NodeInfoPresenter createPresenter() {
        return new NodeInfoPresenter(mInteractor, mStoragesInteractor);
    }

    @Override
    public void showContent(NodeInfoEntity nodeInfoEntity) {
        // Stored so that the bus handler and the checkbox listener can read and update the file
        // state later.
        mNodeInfoEntity = nodeInfoEntity;
        mToolbar.setTitle(nodeInfoEntity.getName());
        mCreateDate.setText(Utils.getDateString(nodeInfoEntity.getCreated()));
        mModifyDate.setText(Utils.getDateString(nodeInfoEntity.getModified()));
        mOwner.setText(nodeInfoEntity.getOwner());
        String name;
        // Location comes from the parent descriptor when one was passed; otherwise
        // getParentFolderName works it out from the node descriptor.
        if (mParentDescriptor != null)
            name = mParentDescriptor.getName();
        else
            name = getParentFolderName(mNodeDescriptor);
        mLocation.setText(name);
        mSize.setText(nodeInfoEntity.getNodeSize());
        mType.setText(nodeInfoEntity.getNodeType(mType.getContext()));

        // Applied after the descriptor-based location, so an explicit parent name always takes
        // precedence.
        if (mParentNodeName != null) {
            mLocation.setText(mParentNodeName);
        }

        if (mStorageName != null) {
            mStorageType.setText(mStorageName);
        }


        String thumbnailPath = nodeInfoEntity.getThumbnailPath();
        // A null or empty path leaves the image view unchanged. Local paths become file URIs,
        // anything else is parsed as a URI unchanged, and Picasso scales and crops the image to
        // fill the view.
        if (thumbnailPath != null && thumbnailPath.length() > 0) {
            Uri uri;
            if (DownloadHelper.isUrlLocal(thumbnailPath)) {
                uri = Uri.fromFile(new File(thumbnailPath));
            } else {
                uri = Uri.parse(thumbnailPath);
            }
            mPicasso.load(uri).fit().centerCrop().into(mThumbnail);
        }
        // Conversion controls are handled only for online nodes. For any other node this block
        // does not touch them, so they keep their layout state.
        if (nodeInfoEntity.isFromOnlineStorage()) {
            // Captured once here for the initial refresh; the listener below reads the entity's
            // current state.
            int fileStateId = nodeInfoEntity.getFileStateId();
            if (nodeInfoEntity.getNodeType() == NodeInfoEntity.Type.VIDEO) {
                refreshVideoFileConvertUI(fileStateId);
            } else {
                // Online files that are not videos have nothing to convert, so both the checkbox
                // row and the converting panel are hidden.
                mConvertCheckBox.setVisibility(View.GONE);
                mConvertingFile.setVisibility(View.GONE);
            }
            // Attached after the initial refresh. Later refreshes can still fire it through
            // setChecked, but each such call passes a state that matches the entity's. READY
            // checks the box, while the check branch needs a startable state. Startable states
            // uncheck it, while the uncheck branch needs READY. So a programmatic change opens no
            // dialog.
            mConvertFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int fileStateId = mNodeInfoEntity.getFileStateId();
                    // Checking asks to convert only from a state where conversion can start.
                    // Unchecking asks to delete the converted copy only when it is READY.
                    if (isChecked) {
                        if (fileStateId == Constant.CONVERT_STATUS_AUTOCONVERSION || fileStateId == Constant.CONVERT_STATUS_FAILED
                                || fileStateId == Constant.CONVERT_STATUS_FAILED_DUE_QUOTA || fileStateId == Constant.CONVERT_STATUS_CLEAN) {
                            ConvertVideoDialog.show(NodeInfoActivity.this, mNodeDescriptor);
                        }
                    } else if (!isChecked && fileStateId == Constant.CONVERT_STATUS_READY) {
                        DeleteConvertVideoDialog.show(NodeInfoActivity.this, mNodeDescriptor);
                    }

                }
            });

        }
    }

    @Override
    public void showStorageName(String storageName) {
        mStorageType.setText(storageName);
    }

    @Override
    public void showError(Throwable e) {
        Timber.d(e, "Error init info of item");
        // On a load failure the owner is taken from the descriptor, and a toast shows the
        // unshared-file message with that owner's name.
        if (mNodeDescriptor != null) {
            mOwner.setText(mNodeDescriptor.getOwner());
            ToastHelper.show(String.format(getString(R.string.notification_file_was_unshared_message), mNodeDescriptor.getOwner()));
        }
    }

    @Override
    public void showLoading() {
        Timber.d("showLoading");

    }

    /**
     * Sorts states into three groups. Startable states (autoconversion, failed, failed due to
     * quota, clean) show an unchecked, clickable checkbox. In-progress states (converting, queued,
     * planned, reconvert) show only the converting panel. READY shows a checked box with the
     * converted text. Any other value changes nothing, so the previous display stays.
     */
    private void refreshVideoFileConvertUI(int fileState) {
        Timber.d("file state =" + fileState);
        if (fileState == Constant.CONVERT_STATUS_AUTOCONVERSION || fileState == Constant.CONVERT_STATUS_FAILED_DUE_QUOTA
                || fileState == Constant.CONVERT_STATUS_FAILED || fileState == Constant.CONVERT_STATUS_CLEAN) {
            mConvertingFile.setVisibility(View.GONE);
            mCheckBoxInfo.setText(R.string.convert_video_checkbox_info);
            mConvertCheckBox.setVisibility(View.VISIBLE);
            mConvertFile.setChecked(false);
            mConvertFile.setClickable(true);
        } else if (fileState == Constant.CONVERT_STATUS_CONVERTING || fileState == Constant.CONVERT_STATUS_QUEUED
                || fileState == Constant.CONVERT_STATUS_PLANNED || fileState == Constant.CONVERT_STATUS_RECONVERT) {
            mConvertingFile.setVisibility(View.VISIBLE);
            mConvertCheckBox.setVisibility(View.GONE);
        } else if (fileState == Constant.CONVERT_STATUS_READY) {
            mConvertingFile.setVisibility(View.GONE);
            mConvertFile.setVisibility(View.VISIBLE);
            mConvertFile.setChecked(true);
            mCheckBoxInfo.setText(R.string.convert_video_converted);
            mConvertCheckBox.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns an empty string when no name can be found. Online files look up their parent folder
     * by id in the Controller singleton. For the three local types the id is treated as a path:
     * the last segment is cut off and the last remaining segment is returned, so an id of
     * /storage/docs/a.txt gives docs. The id is expected to contain a '/'.
     */
    private String getParentFolderName(NodeDescriptor nodeDescriptor) {
        String name = "";
        if (NodeDescriptor.Type.ONLINE_FILE.equals(nodeDescriptor.getType())) {
            FolderVO fvo = Controller.getInstance().getFolderById(nodeDescriptor.getParentId());
            if (fvo != null)
                name = fvo.name;
        } else if ((NodeDescriptor.Type.ATA_LOCAL.equals(nodeDescriptor.getType()) || NodeDescriptor.Type.ANDROID_TACKAPP.equals(nodeDescriptor.getType())) || NodeDescriptor.Type.TACKAPP.equals(nodeDescriptor.getType())) {
            if (nodeDescriptor.getId() != null) {
                name = nodeDescriptor.getId().substring(0, nodeDescriptor.getId().lastIndexOf("/"));
                name = name.substring(name.lastIndexOf("/") + 1);
            }
        }
        return name;
    }
}
