/*
 * Runs a queue of file downloads one at a time on an AsyncTask worker thread. It reports each
 * item's start, progress, cancel, error and completion to an optional download view, to per-item
 * callbacks and to the RxBus. Callers fill fileQueue through add, which marks items queued.
 * doInBackground then keeps taking the first queued item from getNextTask and hands it to
 * processDownload, which builds the HTTP request, checks free space, streams the file through
 * UploadProxy and records the result. Results travel from the worker via publishProgress to
 * onProgressUpdate on the UI thread, and flags set during the run choose the toast in
 * onPostExecute.
 */
package com.meltavex.storage.helpers.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.CDCardNoFreeSpaceException;
import com.meltavex.storage.exception.FileAlreadyExistInServerException;
import com.meltavex.storage.helpers.Constant.ASYNCTASK_PROGRESS_TYPE;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.http.ProgressListener;
import com.meltavex.storage.model.listener.OnDownloadEventListener;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinNodeDownloadItemVO;
import com.meltavex.storage.view.IDownloadView;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;

public class DownloadTask extends AsyncTask<String, Object, FileDownloadItemVO> {

    private Context context;
    private IDownloadViewable view;
    private Controller controller;
    /**
     * Item being processed, set by doInBackground on each pass and read on the UI thread by
     * onCancelled and onPostExecute.
     */
    private FileDownloadItemVO fileData;
    /**
     * Request of the current item, replaced for each item; cancel aborts it to stop a transfer in
     * progress.
     */
    private HttpGet request;
    /**
     * Items stay in this list after they finish, so sequence numbers and the media scan also cover
     * finished items.
     */
    public ArrayList<FileDownloadItemVO> fileQueue = new ArrayList<FileDownloadItemVO>();
    /**
     * Replaced with a new proxy for each item in processDownload, so cancel and the finally blocks
     * close whichever proxy the current item uses.
     */
    private UploadProxy uploadProxy;
    /**
     * Set on the worker thread, then read and cleared in onPostExecute to pick which toast is
     * shown.
     */
    private boolean isNoFreeSpace = false;
    private boolean isFileUnavailable = false;
    /**
     * Per-item callbacks keyed by item id; adding the same id again replaces the earlier callback,
     * and only completion removes an entry.
     */
    private HashMap<Integer, ICallback> mListenerMap = new HashMap<Integer, ICallback>();
    @Inject
    public RxBus rxBus;

    /**
     * Has no view or context, so getView returns null; this constructor does not inject rxBus.
     */
    public DownloadTask() {
        uploadProxy = new UploadProxy();
    }

    public DownloadTask(Context context, Controller controller) {
        this.context = context;
        this.controller = controller;
        uploadProxy = new UploadProxy();
    }

    /**
     * The view must also be a Context, since it is cast to one; only this constructor injects
     * rxBus through the application component.
     */
    public DownloadTask(IDownloadViewable view, ArrayList<FileDownloadItemVO> fileQueue, Controller controller) {
        this.context = (Context) view;
        this.view = view;
        this.fileQueue = fileQueue;
        this.controller = controller;

        uploadProxy = new UploadProxy();

        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Marks the item as queued so getNextTask picks it up.
     */
    public void add(FileDownloadItemVO file) {
        file.setStatus(LocalConstant.STATUS_QUEUED);
        fileQueue.add(file);
    }

    public void add(FileDownloadItemVO file, ICallback callback) {
        // The callback is stored under the item id before the item is queued.
        mListenerMap.put(file.getItemId(), callback);
        add(file);
    }

    /**
     * Tells the view the downloader is gone and empties the queue, so a running doInBackground
     * finds no further queued item after the current one.
     */
    public void destroy() {
        if (getView() != null) {
            getView().downloadDestory();
        }
        this.fileQueue.clear();
    }

    /**
     * Aborting the request and closing the proxy stop a transfer in progress; cancel(true) also
     * interrupts the worker, so onCancelled runs instead of onPostExecute.
     */
    public void cancel() {
        if (request != null) {
            request.abort();
        }
        uploadProxy.close();
        this.cancel(true);
    }

    /**
     * Puts every unfinished, not cancelled item back into the queue with its byte count reset, so
     * a new run starts those downloads from zero; downloaded and cancelled items are left as they
     * are.
     */
    public void refreshFileQueue() {
        for (FileDownloadItemVO file : fileQueue) {
            if (!file.isDownloaded() && !file.isCanceled()) {
                file.setStatus(LocalConstant.STATUS_QUEUED);
                file.downloadedSize = 0;
            }
        }
    }

    /**
     * Downloads the queued items one after another until no queued item is left.
     */
    @Override
    protected FileDownloadItemVO doInBackground(String... params) {
        try {
            FileDownloadItemVO curTask;
            do {
                // Checked once per item, so an interrupt from cancel ends the loop only between
                // downloads; the transfer itself is stopped by aborting the request.
                if (Thread.interrupted()) {
                    return null;
                }
                curTask = getNextTask();
                // Set before the null check, so fileData is null only when nothing is queued at
                // the top of a pass; a run that drains the queue leaves it on the last item
                // processed.
                this.fileData = curTask;
                if (curTask == null) {
                    return null;
                }
                else {
                    processDownload(curTask);
                }
                // Only tests whether another queued item exists; the next pass fetches it again at
                // the top.
                curTask = getNextTask();
            } while (curTask != null);
        } finally {
            // Closes the proxy of the last item once the loop ends, whether by return or by
            // interruption.
            if (uploadProxy != null) {
                uploadProxy.close();
            }
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread after cancel; fileData is the item in progress, so that item is
        // shown and reported as cancelled.
        if (getView() != null) {
            getView().showCancel(fileData);
        }
        if (fileData != null) {
            notifyDownloadCancelled(fileData);
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(FileDownloadItemVO result) {
        // doInBackground returns null on every path, so the else branch decides what to show from
        // the flags set during the run.
        if (result != null) {
            processDone(result);
        }
        else {
            DownloadHelper.isMobileNetworkAvailable();
            // No free space takes precedence over an unavailable file, and each flag is cleared
            // once its toast is shown.
            if (isNoFreeSpace) {
                isNoFreeSpace = false;
                ToastHelper.show(R.string.download_err_download_no_free_space);
            }
            else if (isFileUnavailable) {
                isFileUnavailable = false;
                // With a known item, the unshared message names that item's owner; otherwise a
                // generic unavailable toast is shown.
                if (fileData != null) {
                    ToastHelper.show(String.format(context.getString(R.string.notification_file_was_unshared_message),
                        fileData.owner));
                }
                else {
                    ToastHelper.show(R.string.notification_file_unavailable);
                }
            }
        }
        // Runs after every finished run, successful or not, so files that are already on disk get
        // scanned.
        updateMediaDB();
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // values always starts with the progress type and the item; what follows depends on the
        // type, as published by processDownload and processError.
        ASYNCTASK_PROGRESS_TYPE progressType = (ASYNCTASK_PROGRESS_TYPE) values[0];
        FileDownloadItemVO vo = (FileDownloadItemVO) values[1];
        if (ASYNCTASK_PROGRESS_TYPE.PROGRESS.equals(progressType)) {
            if (getView() != null) {
                // PROGRESS carries the downloaded bytes and the total as Long at indexes 2 and 3;
                // the item's 1-based sequence and the queue size let the view show, for example,
                // file 2 of 5.
                this.getView().showProgress(vo, vo.sequence, fileQueue.size(), (Long) values[2], (Long) values[3]);
            }
            notifyDownloadProgress(vo, (Long) values[2], (Long) values[3]);
        }
        else if (ASYNCTASK_PROGRESS_TYPE.ERROR.equals(progressType)) {
            if (getView() != null) {
                // ERROR carries the message text at index 2, and that text is also wrapped in a
                // Throwable for the bus event.
                getView().showError(vo, (String) values[2]);
            }

            rxBus.post(Event.DownloadEvent.error(new Throwable((String) values[2]), new NodeEntity(vo)));
        }
        else if (ASYNCTASK_PROGRESS_TYPE.CANCLE.equals(progressType)) {
            if (getView() != null) {
                getView().showCancel(vo);
            }
            // CANCLE and COMPLETE carry only the item; the notify methods reach the callbacks and
            // the bus.
            notifyDownloadCancelled(vo);
        }
        else if (ASYNCTASK_PROGRESS_TYPE.COMPLETE.equals(progressType)) {
            if (getView() != null) {
                getView().showDone(vo);
            }
            notifyDownloadCompleted(vo);
        }
    }

    /**
     * Tells the item's registered callback, if it is an OnDownloadEventListener, and then the bus;
     * unlike on completion, the callback entry is kept.
     */
    private void notifyDownloadCancelled(FileDownloadItemVO fileItem) {
        if (mListenerMap.containsKey(fileItem.getItemId())) {
            ICallback callback = mListenerMap.get(fileItem.getItemId());
            if (callback != null && callback instanceof OnDownloadEventListener) {
                OnDownloadEventListener proxy = (OnDownloadEventListener) callback;
                proxy.OnDownloadCancelled(fileItem);
            }
        }

        // Posted with the cancelled item's node, so subscribers learn which item was cancelled.
        rxBus.post(Event.DownloadEvent.cancel(new NodeEntity(fileItem)));

        // Status is set last, so the listeners called above still see the item's previous status.
        fileItem.setStatus(LocalConstant.STATUS_CANCLED);
    }

    /**
     * Reports the start to the item's callback and posts a start event to the bus; called once per
     * item, before its request is created.
     */
    private void notifyDownloadStart(FileDownloadItemVO fileItem) {
        if (mListenerMap.containsKey(fileItem.getItemId())) {
            ICallback callback = mListenerMap.get(fileItem.getItemId());
            if (callback != null && callback instanceof OnDownloadEventListener) {
                OnDownloadEventListener proxy = (OnDownloadEventListener) callback;
                proxy.OnDownloadStarted(fileItem);
            }
        }

        final String message = PinNodeHelper.isPinNodeId(fileItem.dbid)
            ? String.format(context.getString(R.string.meltavex_downloading_message_unknown_size),
            getReadableFileSize(0), fileItem.fileName)
            : String.format(context.getString(R.string.meltavex_downloading_message), 0f, fileItem.fileName);

        rxBus.post(Event.DownloadEvent.start(new NodeEntity(fileItem)));
    }

    /**
     * Picks the unit from the base-1024 logarithm: 1536 gives a ratio of about 1.06, so one group,
     * 1536/1024 = 1.5 and "1.5 KB"; 500 stays "500 B", and zero or a negative size gives "0".
     */
    private static String getReadableFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Forwards the byte counts to the item's callback and to the bus; a total of -1 is treated as
     * an unknown size.
     */
    private void notifyDownloadProgress(FileDownloadItemVO fileItem, long progress, long total) {
        if (mListenerMap.containsKey(fileItem.getItemId())) {
            ICallback callback = mListenerMap.get(fileItem.getItemId());
            if (callback != null && callback instanceof OnDownloadEventListener) {
                OnDownloadEventListener proxy = (OnDownloadEventListener) callback;
                proxy.OnDownloadProgress(fileItem, progress, total);
            }
        }

        final String message = total == -1
            ? String.format(context.getString(R.string.meltavex_downloading_message_unknown_size),
            getReadableFileSize(progress), fileItem.fileName)
            : String.format(context.getString(R.string.meltavex_downloading_message), 100f*progress/total,
            fileItem.fileName);

        rxBus.post(Event.DownloadEvent.progress(progress, total, new NodeEntity(fileItem)));
    }

    /**
     * Completion removes the item's callback from the map before calling it, so each callback
     * hears of completion once and later events for the same id reach only the bus.
     */
    private void notifyDownloadCompleted(FileDownloadItemVO fileItem) {
        if (mListenerMap.containsKey(fileItem.getItemId())) {
            ICallback callback = mListenerMap.get(fileItem.getItemId());
            mListenerMap.remove(fileItem.getItemId());

            if (callback != null && callback instanceof OnDownloadEventListener) {
                OnDownloadEventListener proxy = (OnDownloadEventListener) callback;
                proxy.OnDownloadComplete(fileItem);
            }
        }

        // A download to read is reported as temporary in the success event.
        boolean temp = fileItem.downloadType == LocalConstant.DOWNLOAD_TYPE_DOWNLOAD_TO_READ;

        // On-device downloads get an extra OnDeviceEvent before the common success event, which
        // carries the target file path.
        if (fileItem.downloadType == LocalConstant.DOWNLOAD_TYPE_ON_DEVICE) {
            rxBus.post(Event.OnDeviceEvent.success(new NodeEntity(fileItem), true));
        }

        rxBus.post(Event.DownloadEvent.success(new NodeEntity(fileItem), fileItem.distFile,
            temp));
    }

    /**
     * Downloads one item and records its outcome; every failure is caught here, so the loop in
     * doInBackground goes on with the next queued item.
     */
    private void processDownload(FileDownloadItemVO curTask) {
        File file = null;
        boolean renewTimerStarted = false;
        try {
            uploadProxy = new UploadProxy();

            // Cancelled items are skipped without any event, and the finally block still closes
            // the new proxy.
            if (curTask.isCanceled()) {
                return;
            }

            // Items in a folder with a two-factor id keep that session renewed during the
            // transfer; the flag lets the finally block end the timer if the transfer throws.
            if (curTask.folderId != null) {
                FolderVO dir = controller.getFolderById(curTask.folderId);
                if (dir != null) {
                    final String twofactorId = dir.getTwofactorId();
                    if (twofactorId != null) {
                        controller.startRenewSessionTimer(twofactorId);
                        renewTimerStarted = true;
                    }
                }
            }

            notifyDownloadStart(curTask);

            curTask.setStatus(LocalConstant.STATUS_DOWNLOADING);

            // When isNeedNotification is 1, each status change below is also written to the
            // notification record under the same check.
            if (curTask.isNeedNotification == 1) {
                controller.updateNotificationFileStatus(curTask, LocalConstant.STATUS_DOWNLOADING);
            }

            // Pin-node items get their request from the controller singleton; all others get it
            // from the proxy.
            if (curTask instanceof PinNodeDownloadItemVO) {
                PinNodeDownloadItemVO pinNodeDownloadItem = (PinNodeDownloadItemVO) curTask;
                request = Controller.getInstance().createTackDownloadRequest(pinNodeDownloadItem);
            }
            else {
                request = uploadProxy.createRequest(curTask);
            }

            // Checks free space against containerSize as known before the transfer; a shortfall
            // throws CDCardNoFreeSpaceException, which is caught below.
            validate(curTask);

            LogHelper.d("DownloadTask, downloading from:" + request.getURI().toString());

            CookieStore cookieStore = Controller.getInstance().getTwoFactorCookie();

            // Blocks until the transfer ends; the listener runs during it and stores the byte
            // counts on the item before reporting them.
            file = uploadProxy.downloadFile(curTask.distFile, request, new ProgressListener() {
                @Override
                public void transferred(long downloadedSize, long containerSize) {
                    curTask.downloadedSize = downloadedSize;
                    curTask.containerSize = containerSize;
                    // A cancel seen mid-transfer aborts the request and publishes CANCLE in place
                    // of progress.
                    if (curTask.isCanceled()) {
                        DownloadTask.this.request.abort();
                        publishProgress(ASYNCTASK_PROGRESS_TYPE.CANCLE, curTask);
                        if (curTask.isNeedNotification == 1) {
                            controller.updateNotificationFileStatus(curTask, LocalConstant.STATUS_CANCLED);
                        }
                    }
                    else {
                        long recSize = downloadedSize;
                        publishProgress(ASYNCTASK_PROGRESS_TYPE.PROGRESS, curTask, recSize, containerSize);
                        if (curTask.isNeedNotification == 1) {
                            controller.updateNotificationFileTransferedSize(curTask, recSize);
                        }
                    }

                }
            }, cookieStore);

            if (cookieStore != null) {
                controller.endRenewSessionTimer();
            }
            // Clearing the flag means the finally block ends the timer only when the transfer
            // itself threw.
            renewTimerStarted = false;

            // A null file from the proxy counts as an unavailable file and sets the flag behind
            // the unshared-or-unavailable toast before the item fails.
            if (file == null) {
                isFileUnavailable = true;
                curTask.setStatus(LocalConstant.STATUS_FAILED);

                if (curTask.isNeedNotification == 1) {
                    controller.updateNotificationFileStatus(curTask, LocalConstant.STATUS_FAILED);
                }
                // Caught by the Throwable handler below, which publishes the error for this
                // case.
                throw new Exception("Downloaded file is empty!");
            }

            // Reports the full size as both counts, for example 2048 of 2048, so the last progress
            // shown is complete.
            publishProgress(ASYNCTASK_PROGRESS_TYPE.PROGRESS, curTask, curTask.containerSize, curTask.containerSize);
            if (curTask.isNeedNotification == 1) {
                controller.updateNotificationFileStatus(curTask, LocalConstant.STATUS_DOWNLOADED);
            }

            if (curTask.downloadType == LocalConstant.DOWNLOAD_TYPE_ON_DEVICE) {
                // folderId must be numeric here, or Long.valueOf throws and the item fails.
                controller.fileWasQueued(curTask.dbid, Long.valueOf(curTask.folderId), curTask.distFile,
                    curTask.shareuserId, curTask.owner);
            }
            else if (curTask.downloadType == LocalConstant.DOWNLOAD_TYPE_DOWNLOAD) {
                if (curTask instanceof FileDownloadItemVO) {
                    // Without a local record for the dbid, a new file record is built from the
                    // download item; otherwise the existing record gets the local copy path.
                    FileVO item = controller.getFileByDBID(curTask.dbid);
                    if (item == null) {
                        ItemHelper.createFileVOfromFileDownloadVO(curTask, file);
                    }
                    else {
                        controller.saveLocalCopyFile(item, curTask.distFile);
                    }
                }
                else {
                    FileVO fileVO = controller.getFileByDBID(curTask.dbid);
                    controller.saveLocalCopyFile(fileVO, curTask.distFile);
                }
            }

            // Marked downloaded before COMPLETE is published, so the view and listeners see the
            // final status.
            curTask.setStatus(LocalConstant.STATUS_DOWNLOADED);

            publishProgress(ASYNCTASK_PROGRESS_TYPE.COMPLETE, curTask, curTask.containerSize, curTask.containerSize);

            if (curTask.isNeedNotification == 1) {
                controller.updateNotificationFileStatus(curTask, LocalConstant.STATUS_DOWNLOADED);

                // Each finished item, done or failed, lowers the ongoing notification count by one
                // before the notification is rebuilt.
                int ongoingCount = NotificationHelper.getNotificationOngoingCount(context);
                ongoingCount--;
                NotificationHelper.setNotificationOngoingCount(context, ongoingCount);
                NotificationHelper.updateNotification(context);
            }

            LogHelper.d("opus.download", "Downloaded: " + file);
        } catch (CDCardNoFreeSpaceException e) {
            // Makes onPostExecute show the no-free-space toast once the run ends.
            isNoFreeSpace = true;
            curTask.setStatus(LocalConstant.STATUS_DOWNLOAD_NOFREESPACE);
            processError(curTask, this.context.getText(R.string.download_err_download_no_free_space).toString());
        } catch (FileAlreadyExistInServerException e) {
            FolderVO parent = Controller.getInstance(context.getContentResolver())
                .getFolderById(String.valueOf(curTask.folderId));
            // An item that already exists on the server fails with the generic message.
            processError(curTask, this.context.getText(R.string.download_err_failed).toString());
        } catch (Throwable e) {
            e.printStackTrace();
            // A cancelled item already published CANCLE from the listener, so the error from its
            // abort is not reported again as a failure.
            if (!curTask.isCanceled()) {
                processError(curTask, this.context.getText(R.string.download_err_failed).toString());
            }
        } finally {
            // True here only if the transfer threw before the flag was cleared.
            if (renewTimerStarted) {
                controller.endRenewSessionTimer();
            }
            uploadProxy.close();
        }
    }

    private void validate(FileDownloadItemVO curTask) throws Throwable, FileAlreadyExistInServerException {
        if (!DownloadHelper.hasAvailableFreeSpace(curTask.containerSize)) {
            throw new CDCardNoFreeSpaceException();
        }
    }

    /**
     * Returns the first queued item and stamps it with its 1-based position in the whole queue,
     * counting finished items: for [downloaded, cancelled, queued] the third item gets sequence 3.
     * Returns null when nothing is queued.
     */
    private FileDownloadItemVO getNextTask() {
        int seq = 1;
        for (FileDownloadItemVO file : fileQueue) {
            if (file.isQueued()) {
                file.sequence = seq;
                return file;
            }
            seq++;
        }
        return null;
    }

    /**
     * Any failure to reach the view, including the null view left by the constructors without one,
     * yields null, so every caller checks for null.
     */
    private IDownloadView getView() {
        try {
            return view.getDownLoadView();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Marks the item failed, keeps the message on it, publishes ERROR and, for notified items,
     * lowers the ongoing count as a completed item does.
     */
    private final void processError(FileDownloadItemVO curTask, String msg) {
        curTask.setStatus(LocalConstant.STATUS_FAILED);
        curTask.errorMsg = msg;
        publishProgress(ASYNCTASK_PROGRESS_TYPE.ERROR, curTask, msg);

        if (curTask.isNeedNotification == 1) {
            controller.updateNotificationFileStatus(curTask, LocalConstant.STATUS_FAILED);
            int ongoingCount = NotificationHelper.getNotificationOngoingCount(context);
            ongoingCount--;
            NotificationHelper.setNotificationOngoingCount(context, ongoingCount);
            NotificationHelper.updateNotification(context);
        }
    }

    /**
     * Shows the item as done in the view when one is reachable.
     */
    private final void processDone(FileDownloadItemVO curTask) {
        if (getView() != null) {
            getView().showDone(curTask);
        }
    }

    /**
     * Collects every queue entry whose target file exists, whether downloaded in this run or
     * earlier, and asks the media scanner to index them.
     */
    private void updateMediaDB() {
        ArrayList<String> fileList = new ArrayList<String>();
        for (int i = 0; i < this.fileQueue.size(); i++) {
            String distFile = this.fileQueue.get(i).distFile;

            if ((new File(distFile)).exists()) {
                fileList.add(distFile);
            }
        }

        MediaScannerConnection.scanFile(
            context, fileList.toArray(new String[fileList.size()]), null, null);
    }
}
