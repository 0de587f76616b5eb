/*
 * Shows a dialog that tracks one task or download of one node and lets the user hide or cancel it.
 * show() packs the node, task id and optional size into cookies. doCustomViewSetup injects
 * dependencies, binds the views and calls init. init reads the cookies, loads the node entity and
 * subscribes to bus events that drive the bar, complete() and hide(). Cancelling finds the
 * matching notification message and posts a cancel-start event. A later successful cancel event
 * for the same task or node dismisses the dialog, and all subscriptions live in mDisposable until
 * onDestroy.
 */
package com.meltavex.storage2.notification;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.utils.Utils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class ProgressDialog extends BaseDialogFragment {

    /**
     * Keys under which show() stores its arguments in the fragment cookies, read back in init.
     */
    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_TASK_ID = "arg.task_id";
    private static final String ARG_FILE_SIZE = "arg.file_size";

    @BindView(R.id.progress_dialog__bar__progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.progress_dialog__node_name__text_view)
    public TextView mNodeName;
    @BindView(R.id.progress_dialog__progress_percent__text_view)
    public TextView mProgressPercent;
    @BindView(R.id.progress_dialog__progress_size__text_view)
    public TextView mProgressSize;
    @BindView(R.id.mCancelButton)
    public TextView mCancelButton;
    @BindView(R.id.mHideButton)
    public TextView mHideButton;


    @Inject
    RxBus mEventBus;
    @Inject
    NodeInteractor mInteractor;

    private NodeDescriptor mNode;
    private String mTaskId;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Stays 0 while the size is unknown, and initTask then leaves the size text untouched.
     */
    private long mNodeSize = 0;
    /**
     * Last percent shown; cancel() uses it to tell a running task (0..99) from a finished one
     * (100).
     */
    private long mProgress = 0;
    /**
     * Set by every hide() call, so onStart dismisses again if hide ran before the dialog existed
     * or the fragment restarts after being hidden.
     */
    private boolean isInvokeHide = false;

    /**
     * Without a size cookie, init falls back to the size carried by the node descriptor.
     */
    public static void show(Fragment target, NodeDescriptor node, String taskId) {
        new BaseDialogFragment.Builder(target)
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(node))
                .cookie(ARG_TASK_ID, taskId)
                .noButtons()
                .withNoParent()
                .style(com.meltavex.storage.R.style.StoDialogStyle)
                .show(new ProgressDialog());
    }

    /**
     * A fileSize of 0 or more takes priority over the descriptor's size in init.
     */
    public static void show(Fragment target, NodeDescriptor node, String taskId, long fileSize) {
        new BaseDialogFragment.Builder(target)
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(node))
                .cookie(ARG_TASK_ID, taskId)
                .cookie(ARG_FILE_SIZE, fileSize)
                .noButtons()
                .withNoParent()
                .style(com.meltavex.storage.R.style.StoDialogStyle)
                .show(new ProgressDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder dialogBuilder) {
        // Injection and view binding must both come before init, because init uses mInteractor,
        // mEventBus and mNodeName.
        MeltaVexApplication.getApp().appComponent().inject(this);
        final View root = LayoutInflater.from(getActivity())
                .inflate(R.layout.progress_dialog, null);
        ButterKnife.bind(this, root);
        init();
        dialogBuilder.setView(root);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached here, after doCustomViewSetup has bound the buttons.
        mHideButton.setOnClickListener(v -> hide());
        mCancelButton.setOnClickListener(v -> cancel());
        if (isInvokeHide) {
            hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops bus and loader callbacks from touching views after the fragment is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void init() {
        mTaskId = cookies.getString(ARG_TASK_ID);
        // The default of -1 marks a missing size cookie. The descriptor cast works because show()
        // stored a ParcelableNodeDescriptor.
        long size = cookies.getLong(ARG_FILE_SIZE, -1L);
        mNode = cookies.getParcelable(ARG_NODE_DESCRIPTOR);
        Timber.e("mNode =" + mNode);
        if (size < 0 && mNode != null) {
            size = ((ParcelableNodeDescriptor) mNode).getSize();
        }
        // When the entity arrives, initNode replaces the descriptor's name and size with the
        // entity's values.
        mDisposable.add(mInteractor.getNodeEntityByNodeDescriptor(mNode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initNode, e -> Timber.d(e + " Error loading node entity")));

        // Each subscription observes on the main thread because its handler updates views.
        mDisposable.add(mEventBus.subscribe(Event.NotificationEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::parseTask, e -> Timber.d(e + " Error of notification task")));
        mDisposable.add(mEventBus.subscribe(Event.DownloadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::parseDownload, e -> Timber.d(e + " Error of download file")));
       mDisposable.add(mEventBus.subscribe(Event.TaskCancelEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    // Only successful cancels close the dialog. Upload and task messages are
                    // compared by task id, and download messages by dbid against the node id, all
                    // ignoring case.
                    if (v.isSuccess()) {
                        INotificationMessage inm = v.getNotificationMessage();
                        Timber.e("notification message =" + inm);
                        if (inm != null) {
                            if (inm instanceof FileUploadItemVO) {
                                String tid = ((FileUploadItemVO) inm).getTaskId();
                                Timber.d("notification message taskId=" +
                                        tid);
                                if (tid != null && tid.equalsIgnoreCase(mTaskId)) {
                                    dismissAllowingStateLoss();
                                }
                            } else if (inm instanceof TaskVO) {
                                String tid = ((TaskVO) inm).getTaskId();
                                Timber.d("notification message taskId=" +
                                        tid);
                                if (tid != null && tid.equalsIgnoreCase(mTaskId)) {
                                    dismissAllowingStateLoss();
                                }
                            } else if (inm instanceof FileDownloadItemVO) {
                                String tid = ((FileDownloadItemVO) inm).dbid;
                                Timber.d("notification message dbid=" +
                                        tid + " node id=" + mNode.getId() + " visible=" + this.isVisible() + " isHidden=" + this.isHidden());
                                if (tid != null && tid.equalsIgnoreCase(mNode.getId())) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        }
                    }
                }));
        // A size of 0 or less leaves mNodeSize at 0, so no size text is shown.
        if (size > 0) {
            mNodeSize = size;
        }
        // The descriptor's name shows at once and is replaced if the entity load succeeds.
        mNodeName.setText(mNode.getName());
    }

    private void parseDownload(Event.DownloadEvent e) {
        if (e == null) return;
        NodeDescriptor node = e.getNode();
        // A download event matches only when the node id equals mTaskId, ignoring case.
        if (node != null && mTaskId != null && mTaskId.equalsIgnoreCase(node.getId())) {
            if (e.isStart() || e.isProgress()) {
                // Percent is current * 100 / total in integer arithmetic, e.g. 512 of 2048 gives
                // 25; a total of 0 shows 0.
                initTask(e.getTotal() > 0 ? e.getCurrent() * 100 / e.getTotal() : 0);
            } else if (e.isSuccess()) {
                complete();
            }else {
                // Any download state other than start, progress or success closes the dialog after
                // two seconds.
                Completable.timer(2, TimeUnit.SECONDS).subscribe(() -> hide());
            }
        }
    }

    private void parseTask(Event.NotificationEvent e) {
        Timber.d("parseTask event =" + e);
        if (e == null) return;
        NotificationTask task = e.getTask();
        if (task == null) return;
        Timber.d("task =" + task + " mTId =" + mTaskId + " taskId =" + task.getTaskId()
                + " status =" + task.getStatus() + " progress =" + task.getProgress());
        // Task ids are compared case-sensitively here, unlike in the download and cancel handlers.
        if (task != null && mTaskId != null && mTaskId.equals(task.getTaskId())) {
            switch (task.getStatus()) {
                case START:
                    initTask(task.getProgress());
                    break;
                case SUCCESS:
                    complete();
                    break;
                // QUEUED, FAILED, CANCELED and EXCEPTION all close the dialog at once.
                default:
                    hide();
            }
        }
    }

    private void initNode(NodeEntity node) {
        if (node != null) {
            mNodeName.setText(node.getName());
            mNodeSize = node.getSize();
        }
    }

    /**
     * progress is a percent in 0..100. The bar gets it cast to int, and the size line is refreshed
     * only once a size is known.
     */
    private void initTask(long progress) {
        mProgress = progress;
        mProgressBar.setProgress((int) progress);
        mProgressPercent.setText(progress + "%");
        if (mNodeSize > 0) {
            mProgressSize.setText(initProgressSize(progress));
        }
    }

    /**
     * The loaded amount is size * percent / 100 in long arithmetic. For example, 2,000,000 bytes
     * at 25 gives 500,000 loaded, shown as "loaded / total".
     */
    private String initProgressSize(long progress) {
        String total = Utils.humanReadableByteCount(mNodeSize, true);
        String loadingSize = Utils.humanReadableByteCount(mNodeSize * progress / 100, true);
        return loadingSize + " / " + total;
    }

    /**
     * Fills the bar to 100 first, so cancel() then reports the task as finished, and closes one
     * second later.
     */
    private void complete() {
        initTask(100L);
        Completable.timer(1, TimeUnit.SECONDS).subscribe(() -> hide());
    }

    /**
     * Before the dialog exists, getDialog() is null and only the flag is set; onStart then
     * completes the dismissal.
     */
    private void hide() {
        isInvokeHide = true;
        Dialog d = getDialog();
        if (d != null) {
            d.dismiss();
        }
    }

    private void cancel() {
        // A cancel is attempted only while progress is 0..99. At exactly 100 the user gets a toast
        // instead. In every case the dialog hides at the end.
        if (0 <= mProgress && mProgress < 100) {
            Controller ctr = Controller.getInstance();
            // Looks up by task id first. If nothing is found, it scans the in-progress
            // notifications for the first one whose dbid equals the node id, ignoring case.
            INotificationMessage inm = ctr.getNotificationByTaskId(mTaskId);
            Timber.d("notificationMessage =" + inm + " taskId =" + mTaskId + " mNode =" + mNode);
            if (inm == null) {
                ArrayList<INotificationMessage> list = ctr.getProgressNotification();
                if (list != null && list.size() > 0) {
                    for (INotificationMessage m : list) {
                        NotificationMessageVO vo = m.toNotificationMessage();
                        Timber.d("message dbid =" + vo.getDbid() + " name=" + vo.getFileName() +
                                " path =" + vo.getFilePath() + " node=" + mNode);
                        if (vo.getDbid().equalsIgnoreCase(mNode.getId())) {
                            Timber.d("message =" + m);
                            inm = m;
                            break;
                        }
                    }
                }
            }

            if (inm != null) {
                // Posts the start of a cancel. The dialog closes through hide() below whether or
                // not the cancel later succeeds.
                mEventBus.post(Event.TaskCancelEvent.startCancelEvent(inm));
            } else {
                ToastHelper.show("Cancel failed. You can try to cancel the task in the notification list.");
            }

        } else if (mProgress == 100) {
            ToastHelper.show("Task finished, can't cancel now!");
        }
        hide();
    }
}
