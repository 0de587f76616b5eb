/*
 * Runs file downloads in the background. start puts a FileDownloadItemVO in the intent and can
 * park a listener in a static map keyed by item id. onStartCommand takes that listener back out,
 * adds the item to a DownloadTask over the queue, and starts the task only when none is pending or
 * running. Bound clients reach the instance through LocalBinder to attach a view and to query or
 * cancel queued items. Returning network starts a fresh task over the queue, and a cancel
 * broadcast marks queued items cancelled by database id.
 */
package com.meltavex.storage.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.download.DownloadTask;
import com.meltavex.storage.helpers.download.IDownloadViewable;
import com.meltavex.storage.model.listener.OnDownloadEventListener;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.receiver.INetworkListener;
import com.meltavex.storage.receiver.NetworkReceiver;
import com.meltavex.storage.view.IDownloadView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class DownloadService extends Service implements IDownloadViewable, INetworkListener {

    /**
     * Extra key shared by start and onStartCommand; both sides must use the same key or the item
     * is not delivered.
     */
    private static String FILE_DATA = "fd";
    private final IBinder mBinder = new LocalBinder();
    private ArrayList<FileDownloadItemVO> fileQueue = new ArrayList<>();
    private Controller controller = null;
    private IDownloadView view = null;
    /**
     * Static because start runs before any service instance exists. onStartCommand removes the
     * entry, so each listener serves one start only. Two items with the same id started before
     * delivery overwrite each other's listener.
     */
    private static HashMap<Integer, OnDownloadEventListener> mListenerMap = new HashMap<>();

    public static void start(Context context, FileDownloadItemVO fileData) {
        Intent downloadService = new Intent(context, DownloadService.class);
        downloadService.putExtra(FILE_DATA, fileData);
        context.startService(downloadService);
    }

    public static void start(Context context, FileDownloadItemVO fileData, OnDownloadEventListener listener) {
        // The listener is stored before the start intent is sent, so it is already in the map when
        // onStartCommand looks it up.
        mListenerMap.put(fileData.getItemId(), listener);
        start(context, fileData);
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * At most one task is active at a time. A finished task is replaced rather than reused because
     * an AsyncTask can be executed only once.
     */
    DownloadTask task = null;

    /**
     * first started
     */
    @Override
    public void onCreate() {
        super.onCreate();
        controller = Controller.getInstance(getContentResolver());
        // Paired with removal in onDestroy; while registered, the static listener list holds a
        // reference to this service.
        NetworkReceiver.addListener(this);
        // This action string must match the sender of the cancel broadcast; cancelQueueReceiver
        // reads the extras.
        IntentFilter cancelQueueFilter = new IntentFilter("notification cancel queue items");
        registerReceiver(cancelQueueReceiver, cancelQueueFilter);
    }

    @Override
    public void onDestroy() {
        NetworkReceiver.removeListener(this);
        unregisterReceiver(cancelQueueReceiver);
        super.onDestroy();
    }

    /**
     * Queues the received file and starts a new download task if none is running or pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The item comes from the extra that start put in. Its listener, if any, is removed
            // from the static map here so it is handed to the task exactly once.
            FileDownloadItemVO fileData = (FileDownloadItemVO) intent.getExtras().get(FILE_DATA);
            final OnDownloadEventListener listener = mListenerMap.get(fileData.getItemId());
            mListenerMap.remove(fileData.getItemId());
            boolean canStartTask = false;
            LogHelper.d("opus.download", "recived [resUrl:" + fileData.resourceUrl + ", distFile:" + fileData.distFile + "]");

            // A new task is made when none exists or the old one has finished. A pending or
            // running task instead just receives the item through add below.
            if (task == null ||
                    (!task.getStatus().equals(AsyncTask.Status.RUNNING) && !task.getStatus().equals(AsyncTask.Status.PENDING))) {
                task = new DownloadTask(this, fileQueue, controller);
                canStartTask = true;
            }
            LogHelper.d("opus.download", "task.getStatus(): " + task.getStatus());
            if (fileData != null && fileData.distFile != null) {

                // fileName is the last path segment, so a distFile of /sdcard/a/b.mp3 gives b.mp3.
                fileData.fileName = new File(fileData.distFile).getName();
                // A notification is created only for items that ask for one and have no positive
                // notificationId yet, so re-queued items keep their existing notification.
                if (fileData.isNeedNotification == 1 && fileData.notificationId <= 0) {
                    fileData.notificationId = controller.createNotificationMessage(fileData);
                }

                task.add(fileData, listener);
            }

            // The task is executed after add, so a new task starts with this item already queued.
            if (canStartTask) {
                executeTask(task);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // then null, which the guard above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addDownloadView(IDownloadView view) {
        this.view = view;
    }

    public void removeDownLoadView() {
        this.view = null;
    }

    public boolean hasDownloadView() {
        return this.view != null;
    }

    @Override
    public IDownloadView getDownLoadView() {
        return this.view;
    }

    /**
     * Matches with FileDownloadItemVO.equals and returns the queued instance, so callers see its
     * live status rather than their own copy.
     */
    public FileDownloadItemVO find(FileDownloadItemVO fileDownItem) {
        for (FileDownloadItemVO item : fileQueue) {
            if (item.equals(fileDownItem)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Drops downloaded and failed items and renumbers the items still downloading from 1 in queue
     * order. For example, statuses done, downloading, failed, downloading leave the two
     * downloading items with sequences 1 and 2. Items in any other state keep their sequence.
     */
    public void removeComplete() {
        LinkedList<FileDownloadItemVO> _tmp = new LinkedList<FileDownloadItemVO>();

        int _seq = 1;
        for (FileDownloadItemVO item : fileQueue) {
            if (item.isDownloaded() || item.isDownloadFailed()) {
                // Items are collected here and removed after the loop, since removing inside the
                // for-each would throw ConcurrentModificationException.
                _tmp.add(item);
            } else if (item.isDownloading()) {
                item.sequence = _seq;
                _seq += 1;
            }
        }

        fileQueue.removeAll(_tmp);

    }

    public void destoryView() {
        // The view is told to tear itself down before the reference is dropped, so later
        // hasDownloadView calls return false.
        if (view != null) {
            view.downloadDestory();
            view = null;
        }
    }

    public DownloadTask getDownloadTask() {
        return this.task;
    }

    @Override
    public void onNetwork() {
        // Same reuse rule as onStartCommand: a pending or running task is left alone; otherwise a
        // fresh task rebuilds its queue with refreshFileQueue and starts.
        if (task == null ||
                (!task.getStatus().equals(AsyncTask.Status.RUNNING) && !task.getStatus().equals(AsyncTask.Status.PENDING))) {
            task = new DownloadTask(this, fileQueue, controller);
            task.refreshFileQueue();
            executeTask(task);
        }
    }

    @Override
    public void offNetwork() {

    }

    public boolean canFindItem(FileDownloadItemVO item) {
        // Searches the task's own fileQueue, not this service's field, and returns false when no
        // task exists yet.
        if (getDownloadTask() != null && getDownloadTask().fileQueue != null) {
            for (FileDownloadItemVO item_ : task.fileQueue) {
                if (item_.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a matching item that has reached cancelled, downloaded or failed. The
     * two-argument equals lets isNeedAutoDownload affect the match.
     */
    public boolean canFindItemAndGetStatus(FileDownloadItemVO item, boolean isNeedAutoDownload) {
        if (getDownloadTask() != null && getDownloadTask().fileQueue != null) {
            for (FileDownloadItemVO item_ : task.fileQueue) {
                if (item_.equals(item, isNeedAutoDownload)
                        && (item_.isCanceled() || item_.isDownloaded() || item_.isDownloadFailed())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks only the first matching item cancelled and stops. The String overload instead marks
     * every queued item carrying that dbid.
     */
    public boolean canFindItemAndCancelTask(FileDownloadItemVO item) {
        if (getDownloadTask() != null && getDownloadTask().fileQueue != null) {
            for (FileDownloadItemVO item_ : task.fileQueue) {
                if (item_.equals(item)) {
                    item_.setStatus(LocalConstant.STATUS_CANCLED);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canFindItemAndCancelTask(String id) {
        boolean isCanceled = false;
        if (getDownloadTask() != null && getDownloadTask().fileQueue != null) {
            for (FileDownloadItemVO item_ : task.fileQueue) {
                if (item_.dbid.equals(id)) {
                    item_.setStatus(LocalConstant.STATUS_CANCLED);
                    isCanceled = true;
                }
            }
        }
        return isCanceled;
    }

    private BroadcastReceiver cancelQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored. The action key selects the operation, only
            // cancelQueuing is handled, and the content key holds the database ids to cancel.
            Bundle extras = intent.getExtras();
            if (extras == null) return;

            String sValue = extras.getString("notification bundle action");
            if (sValue.equals("cancelQueuing")) {
                ArrayList<String> fileItem = extras.getStringArrayList("notification bundle content");
                for (String id : fileItem) {
                    canFindItemAndCancelTask(id);
                }
            }

        }
    };

    @TargetApi(17)
    private void executeTask(DownloadTask task) {
        // From Honeycomb on, plain execute runs AsyncTasks one at a time on a single thread. The
        // thread pool executor lets this task run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
