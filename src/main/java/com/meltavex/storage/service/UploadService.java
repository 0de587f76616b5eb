/*
 * Queues file uploads and runs them through an UploadTask AsyncTask in a service that can be both
 * started and bound. start packs FileUploadItemVO lists into an Intent. onStartCommand fills in
 * the default folder, size and notification id, adds each item to the current task or to a new one
 * built with fileQueue, and executes a task only when it was just created. Progress and end states
 * come back through onProgressUpdate and go to an IUploadView held weakly. onNetwork requeues
 * unfinished items and restarts the task when the network returns. Bound clients reach the service
 * through LocalBinder to cancel, retry or query items.
 */
package com.meltavex.storage.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FolderProxyFactory;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.upload.IProgressListener;
import com.meltavex.storage.helpers.upload.UploadTask;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.receiver.INetworkListener;
import com.meltavex.storage.receiver.NetworkReceiver;
import com.meltavex.storage.view.IUploadView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class UploadService extends BaseService implements IProgressListener, INetworkListener {
    private final IBinder mBinder = new LocalBinder();
    private static final String FILE_DATA = "fileData";
    private static final String ACTION = "action";

    @Inject
    Controller mController;

    /**
     * Searched by find, removeCompleted and refreshFileQueue and handed to every new UploadTask;
     * nothing in this class adds items to it directly.
     */
    private List<FileUploadItemVO> fileQueue = new ArrayList<FileUploadItemVO>();

    /**
     * Held weakly so a view that goes away can be collected; readers must use getUploadView and
     * expect null.
     */
    private WeakReference<IUploadView> mUploadViewWeakReference;
    private UploadTask mUploadTask;

    public static void start(Context context, FileUploadItemVO fileUploadItemVO) {
        start(context, fileUploadItemVO, null);
    }

    public static void start(Context context, List<FileUploadItemVO> list) {
        start(context, list, null);
    }

    /**
     * Wraps one item in a new list so every start overload reaches the list version.
     */
    public static void start(Context context, FileUploadItemVO fileUploadItemVO, String action) {
        List<FileUploadItemVO> list = new ArrayList<>();
        list.add(0, fileUploadItemVO);

        start(context, list, action);
    }

    public static void start(Context context, List<FileUploadItemVO> list, String action) {
        Intent serviceIntent = new Intent(context, UploadService.class);
        Bundle bundle = new Bundle();
        // The raw cast requires an ArrayList; the single-item overload builds one, and other
        // callers must pass one too or the cast throws ClassCastException.
        bundle.putParcelableArrayList(FILE_DATA, (ArrayList) list);
        // Without an action the key is absent, onStartCommand reads null, and the items are
        // treated as a normal upload.
        if (action != null)
            bundle.putString(ACTION, action);
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
    }

    public static void stop(Context context) {
        Intent serviceIntent = new Intent(context, UploadService.class);
        context.stopService(serviceIntent);
    }

    @Override
    protected void injectDependencies() {
        getApplicationComponent().inject(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogHelper.d("UploadService.onCreate");
        // Listens for network changes for the whole service lifetime; onDestroy removes this
        // listener again.
        NetworkReceiver.addListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Precondition: the intent carries the bundle and list built by start; reading either
            // when absent throws.
            ArrayList<FileUploadItemVO> fileDataList = bundle.getParcelableArrayList(FILE_DATA);
            String action = bundle.getString(ACTION);
            // Only the exact string "retry" switches on retry mode; any other action, or none,
            // means a new upload.
            boolean isActionRetry = "retry".equals(action);

            // The count is the size of the whole incoming list, taken before any item is skipped
            // below.
            if (isActionRetry) {
                addOngoingNotification(fileDataList.size());
            } else {
                showNotification(fileDataList.size());
            }

            for (FileUploadItemVO fileUploadItemVO : fileDataList) {

                if (isActionRetry) {
                    // In retry mode the stored item in fileQueue replaces the incoming copy, so
                    // the status change lands on the queued object; items not found are skipped.
                    fileUploadItemVO = find(fileUploadItemVO);
                    if (fileUploadItemVO == null) {
                        continue;
                    }
                    fileUploadItemVO.setStatus(LocalConstant.STATUS_QUEUED);
                } else{
                    FileUploadItemVO existFileDataItem = find(fileUploadItemVO);
                    // An equal item that is still pending or uploading ends the whole call, not
                    // just this item, so later items in the list are not processed.
                    if (existFileDataItem != null && !existFileDataItem.isCanceled() && !existFileDataItem.isUploaded() && !existFileDataItem.isUploadFailed()) {
                        return START_STICKY;
                    }
                }
                LogHelper.d("opus.upload", "recived [file:" + fileUploadItemVO.file + ", folderId:" + fileUploadItemVO.folderId + "]");
                // Items with no folder fall back to the local folder of type STO_FILE; if that
                // lookup finds nothing usable, folderId stays null and is logged that way.
                if (fileUploadItemVO.folderId == null) {
                    FolderVO defaultFolder = FolderProxyFactory.buildLocalProxy(getContentResolver()).getFolderByType("STO_FILE");
                    if (defaultFolder != null && defaultFolder.dbid != null) {
                        fileUploadItemVO.folderId = defaultFolder.dbid;
                        fileUploadItemVO.folderTitle = defaultFolder.name;
                    }
                    LogHelper.d("opus.upload", "using default folder id: " + fileUploadItemVO.folderId);
                }

                boolean isRun = false;

                // An AsyncTask runs only once, so a task that is neither RUNNING nor PENDING is
                // replaced by a new one built with the same fileQueue.
                if (mUploadTask == null ||
                        (!mUploadTask.getStatus().equals(AsyncTask.Status.RUNNING) &&
                                !mUploadTask.getStatus().equals(AsyncTask.Status.PENDING))) {
                    LogHelper.d("opus.upload", "re do uploadTask");
                    mUploadTask = new UploadTask(this, fileQueue, mController);
                    isRun = true;
                }

                LogHelper.d("opus.upload", "mUploadTask.getStatus(): " + mUploadTask.getStatus());

                // Retried items are not added or re-sized again; they are only picked up if a task
                // created above gets executed.
                if (!isActionRetry && fileUploadItemVO.file != null) {
                    // The size is read from disk at this point; File.length returns 0 for a
                    // missing file.
                    fileUploadItemVO.size = new File(fileUploadItemVO.file).length();

                    fileUploadItemVO.notificationId = mController.createNotificationMessage(fileUploadItemVO);

                    // If the task refuses the item, a fresh task built with the same queue takes
                    // it and is marked to run.
                    if (!mUploadTask.add(fileUploadItemVO)) {
                        mUploadTask = new UploadTask(this, fileQueue, mController);
                        mUploadTask.add(fileUploadItemVO);
                        isRun = true;
                    }
                }

                // Within one call a task is executed at most once; after that it reports RUNNING,
                // so later items reach it through add instead of creating a new task.
                if (isRun) {
                    executeTask(mUploadTask);
                }
            }
        }

        // START_STICKY asks Android to recreate the service after it is killed, redelivering a
        // null intent, which the check above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogHelper.d("(UploadService.onDestroy)");

        // The task is destroyed before the network listener is removed, then finished items are
        // pruned and the view is told to destroy itself.
        if (mUploadTask != null) {
            mUploadTask.destroy();
        }

        NetworkReceiver.removeListener(this);

        removeCompleted();
        destroyView();

        super.onDestroy();
    }

    @Override
    public void onProgressUpdate(Object... args) {
        // args holds the item, bytes sent and total bytes; a progress value that is not a Long
        // reads as 0. The states are checked in order, uploading first, and only the first match
        // reaches the view.
        FileUploadItemVO fileUploadItemVO = (FileUploadItemVO) args[0];
        if (fileUploadItemVO.isUploading()) {
            long progressUpdate = (args[1] instanceof Long)?(Long) args[1]:0;
            long progressMax = (args[2] instanceof Long)?(Long) args[2]:0;
            if (getUploadView() != null) {
                getUploadView().showProgress(fileUploadItemVO, progressUpdate, progressMax);
            }
        } else if (fileUploadItemVO.isUploaded()) {
            if (getUploadView() != null) {
                getUploadView().showDone(fileUploadItemVO);
            }
        } else if (fileUploadItemVO.isUploadFailed()) {
            if (getUploadView() != null) {
                getUploadView().showError(fileUploadItemVO, null);
            }
        } else if (fileUploadItemVO.isCanceled()) {
            if (getUploadView() != null) {
                getUploadView().showCancel(fileUploadItemVO);
            }
        }
    }

    /**
     * The reset runs before the task check, so it also touches items a running task holds. A new
     * task starts only when none is running or pending. For example, a queue with one uploaded and
     * two failed items gives fileCount 2, and the ongoing notification shows 2.
     */
    @Override
    public void onNetwork() {
        int fileCount = refreshFileQueue();

        if (fileCount > 0 && (mUploadTask == null ||
                (!mUploadTask.getStatus().equals(AsyncTask.Status.RUNNING) &&
                        !mUploadTask.getStatus().equals(AsyncTask.Status.PENDING)))) {
            mUploadTask = new UploadTask(this, fileQueue, mController);
            executeTask(mUploadTask);
            addOngoingNotification(fileCount);

            LogHelper.d("!!!! ON NETWORK !!!");
        }
    }

    @Override
    public void offNetwork() {

    }

    public IUploadView getUploadView() {
        // Returns null when no view was added or the view has been collected.
        return (mUploadViewWeakReference != null)
                ? mUploadViewWeakReference.get() : null;
    }

    /**
     * Replaces any earlier view; only one view is tracked at a time.
     */
    public void addUploadView(IUploadView view) {
        mUploadViewWeakReference = new WeakReference<>(view);
    }

    /**
     * Returns the first queued instance that FileUploadItemVO.equals matches, or null when none
     * does.
     */
    public FileUploadItemVO find(FileUploadItemVO fileUploadItemVO) {
        Iterator<FileUploadItemVO> iterator = fileQueue.iterator();
        while (iterator.hasNext()) {
            FileUploadItemVO vo = iterator.next();
            if (vo.equals(fileUploadItemVO)) {
                return vo;
            }
        }

        return null;
    }

    /**
     * Drops uploaded and failed items and renumbers items still uploading from 1 in queue order;
     * other remaining items keep their old sequence. For example, [uploaded, uploading, failed,
     * uploading] leaves two items numbered 1 and 2.
     */
    public void removeCompleted() {
        List<FileUploadItemVO> dellFileItems = new LinkedList<>();

        int sequence = 1;
        Iterator<FileUploadItemVO> iterator = fileQueue.iterator();
        while (iterator.hasNext()) {
            FileUploadItemVO vo = iterator.next();
            if (vo.isUploaded() || vo.isUploadFailed()) {
                dellFileItems.add(vo);
            } else if (vo.isUploading()) {
                vo.sequence = sequence;
                sequence++;
            }
        }

        // Removal is done after the loop so the list is not changed while its iterator is in use,
        // which would throw ConcurrentModificationException.
        fileQueue.removeAll(dellFileItems);
    }

    public void destroyView() {
        if (getUploadView() != null) {
            getUploadView().destroy();
        }
    }

    public UploadTask getUploadTask() {
        return mUploadTask;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void executeTask(UploadTask task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    private void showNotification(int newFiles) {
        NotificationHelper.showNotification(this, newFiles, LocalConstant.NOTIFICATION_UPLOAD);
    }

    private void addOngoingNotification(int countFiles) {
        NotificationHelper.addOngoingNotification(this, countFiles, LocalConstant.NOTIFICATION_UPLOAD);
    }

    /**
     * Returns how many items were reset to queued with zero uploaded bytes; uploaded and canceled
     * items are left unchanged, while failed ones are counted and reset.
     */
    private int refreshFileQueue() {
        int uploadingFiles = 0;
        for (FileUploadItemVO fileUploadItemVO : fileQueue) {
            if (!fileUploadItemVO.isUploaded() && !fileUploadItemVO.isCanceled()) {
                fileUploadItemVO.setStatus(LocalConstant.STATUS_QUEUED);
                fileUploadItemVO.uploadedSize = 0L;
                uploadingFiles++;
            }
        }

        return uploadingFiles;
    }

    /**
     * Searches the task's fileQueue and marks only the first equal item canceled; returns false
     * when there is no task or no match.
     */
    public boolean canFindItemAndCancleTask(FileUploadItemVO fileUploadItemVO) {
        if (getUploadTask() != null && getUploadTask().fileQueue != null) {
            for (FileUploadItemVO item : mUploadTask.fileQueue) {
                if (item.equals(fileUploadItemVO)) {
                    item.setStatus(LocalConstant.STATUS_CANCLED);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only when an item equal under the chosen comparison mode has already ended as canceled,
     * uploaded or failed; an unfinished match does not stop the search.
     */
    public boolean canFindItemAndGetStatus(FileUploadItemVO fileUploadItemVO, boolean isDeepCompare) {
        if (getUploadTask() != null && getUploadTask().fileQueue != null) {
            for (FileUploadItemVO item : mUploadTask.fileQueue) {
                if (item.equals(fileUploadItemVO, isDeepCompare)) {
                    if (item.isCanceled() || item.isUploaded() || item.isUploadFailed()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Marks only the first equal item as queued and returns; it does not start or restart a task.
     */
    public boolean canFindItemAndRetryUpload(FileUploadItemVO fileUploadItemVO) {
        if (getUploadTask() != null && getUploadTask().fileQueue != null) {
            for (FileUploadItemVO item : mUploadTask.fileQueue) {
                if (item.equals(fileUploadItemVO)) {
                    item.setStatus(LocalConstant.STATUS_QUEUED);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the dbid of the first equal item that has one, skipping equal items whose dbid is
     * null.
     */
    public String findItemAndGetDbid(FileUploadItemVO fileUploadItemVO) {
        if (getUploadTask() != null && getUploadTask().fileQueue != null) {
            for (FileUploadItemVO item : mUploadTask.fileQueue) {
                if (item.equals(fileUploadItemVO) && item.dbid != null)
                    return item.dbid;
            }
        }

        return null;
    }

    /**
     * Lets a bound client in the same process call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }
}
