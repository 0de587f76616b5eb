/*
 * Uploads queued files one after another on an AsyncTask background thread, using a list shared
 * with the caller that also serves as the lock. doInBackground repeatedly takes the first item
 * marked queued and hands it to processUpload. It stops when no queued item remains, the network
 * check fails or the thread is interrupted, and add can append items while it runs. processUpload
 * picks a pin-app post, chunked segments to the service's own server, or an Amazon S3 upload, and
 * reports progress through publishProgress to the listener on the UI thread. A finished item ends
 * in uploadCompleted and a failed one in processError; both update notifications and post a finish
 * event on the RxBus.
 */
package com.meltavex.storage.helpers.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.FileAlreadyExistInServerException;
import com.meltavex.storage.exception.FileDuplicatedException;
import com.meltavex.storage.exception.HaUnavailableException;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.exception.NoDestinationFolderException;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.helpers.ListProxyFactory;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.helpers.http.OpusResumableUploadResponse;
import com.meltavex.storage.helpers.http.ProgressListener;
import com.meltavex.storage.model.body.ProgressRequestBody;
import com.meltavex.storage.model.server.ResumableUploadProxy;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.server.TackProxy;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.notification.NotificationTask;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.apache.http.client.methods.HttpPost;

public class UploadTask extends AsyncTask<FileUploadItemVO, Object, String> {

    /**
     * Largest segment sent per request on the chunked path: 1024 * 1024 = 1,048,576 bytes.
     */
    private static int FILE_CHUNK_SIZE = 1024 * 1024;


    /**
     * Sent as the analytics eventValue so the catch branches in processUpload can be told apart;
     * connection loss is tracked under UPLOAD_ERROR_NO_NETWORK.
     */
    private static final int UPLOAD_ERROR_NO_QUOTA = 1;
    private static final int UPLOAD_ERROR_HA_UNAVAILABLE = 2;
    private static final int UPLOAD_ERROR_NO_FOLDER = 3;
    private static final int UPLOAD_ERROR_NO_NETWORK = 4;

    /**
     * Shared with whoever built the task and used as the lock for every queue access here. Items
     * are not removed here once they finish, so status, not position, decides what gets uploaded
     * next.
     */
    public List<FileUploadItemVO> fileQueue;

    @Inject
    RxBus rxBus;

    Context context;

    Controller controller;

    IProgressListener progressListener;

    /**
     * A new proxy is created at the start of each item; it is closed when that item ends and again
     * when the loop ends.
     */
    ResumableUploadProxy uploadProxy;

    /**
     * Set, under the queue's lock, once the loop has found no queued item or has stopped; add then
     * refuses.
     */
    private boolean loopEnded;

    /**
     * The listener must also be a Context, or the cast throws ClassCastException; it serves as
     * both the progress sink and the Context for resources, content resolvers and notifications.
     * Injection runs here so rxBus is set before any item finishes.
     */
    public UploadTask(IProgressListener listener, List<FileUploadItemVO> queue, Controller controller) {
        this.context = (Context) listener;
        this.progressListener = listener;
        this.fileQueue = queue;
        this.controller = controller;
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    protected String doInBackground(FileUploadItemVO... inputs) {
        try {
            do {
                // interrupted() also clears the flag, so an interrupt ends the loop once and the
                // finally block still runs.
                if (Thread.interrupted()) return null;
                final FileUploadItemVO input = getNextTask();
                // Leaving here still reaches the finally, so loopEnded becomes true and later add
                // calls return false even though queued items may remain.
                if (input == null || !DownloadHelper.isMobileNetworkAvailable(context, false))
                    return null;

                // A new callback is registered per item; it completes that item without logging
                // the analytics event.
                controller.addFileRefreshCallback(new ICallback() {
                    @Override
                    public void execute() {
                        uploadCompleted(input, false);
                    }
                });

                processUpload(input);

                LogHelper.d("opus.upload", "file queue size: " + fileQueue.size());

            } while (hasNextTask());
        } finally {
            if (uploadProxy != null) uploadProxy.close();
            // Marks the loop finished for add whichever way the loop exited, including an
            // exception thrown out of the loop body.
            synchronized (fileQueue) {
                loopEnded = true;
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread. Payloads are (item) after a cancel, (item, sent, total) for progress,
     * or (item, message) for a failure.
     */
    @Override
    protected void onProgressUpdate(Object... progress) {
        if (progressListener != null) progressListener.onProgressUpdate(progress);

    }

    /**
     * STATUS_QUEUED is what makes getNextTask pick the item up. Returns false, adding nothing, once the
     * loop has ended, while the task may still report RUNNING; the caller then needs a new task.
     */
    public boolean add(FileUploadItemVO input) {
        // Holding the queue lock makes the loopEnded check and the append atomic with
        // hasNextTask's final look at the queue.
        synchronized (fileQueue) {
            if (loopEnded) return false;
            input.setStatus(LocalConstant.STATUS_QUEUED);
            fileQueue.add(input);
            return true;
        }
    }

    /**
     * Checking for a queued item and setting loopEnded under one lock means an item appended by
     * add is either found here or refused there, never left queued after this check with no loop
     * to run it.
     */
    private boolean hasNextTask() {
        synchronized (fileQueue) {
            loopEnded = getNextTask() == null;
            return !loopEnded;
        }
    }

    /**
     * Empties the shared list, so after the current item the loop finds nothing queued and ends.
     */
    public void destroy() {
        synchronized (fileQueue) {
            fileQueue.clear();
        }
    }

    /**
     * Fails, under the lock, each pending, queued or uploading item larger than the remaining
     * quota. Example: with 5,000,000 bytes left, an 8,000,000-byte queued item fails with
     * errorMessage while a 3,000,000-byte one stays queued.
     */
    public void onQuotaTooSmall(long remainedQuotaSize, String errorMessage) {
        synchronized (fileQueue) {
            for (FileUploadItemVO input : fileQueue) {
                if ((input.isPending() || input.isQueued() || input.isUploading()) && input.size > remainedQuotaSize) {
                    input.setStatus(LocalConstant.STATUS_FAILED);
                    processError(input, errorMessage);
                }
            }
        }

    }

    /**
     * Returns the first queued item and stores its 1-based position in the whole list, finished
     * items included, as sequence. Example: a list of uploaded, failed, queued gives the third
     * item sequence 3. hasNextTask calls this while holding the same lock, which Java monitors
     * allow because they are reentrant.
     */
    public FileUploadItemVO getNextTask() {
        synchronized (fileQueue) {
            int i = 1;
            for (FileUploadItemVO input : fileQueue) {
                if (input.isQueued()) {
                    input.sequence = i;
                    return input;
                }
                i++;
            }

            return null;
        }
    }

    /**
     * Simulates progress on the chunked path while the blocking segment call runs: every second it
     * adds one eighth of the chunk and publishes it. Example: a 1,048,576-byte chunk advances
     * 131,072 bytes per tick and stops after eight ticks, about eight seconds. The caller cancels
     * it with interruption once the segment returns, which breaks out of sleep.
     */
    private Future<?> fakeProcessUpdate(final FileUploadItemVO input, final int size) {
        return Executors.newSingleThreadExecutor().submit(new Runnable() {
            private long s = input.uploadedSize;

            @Override
            public void run() {
                while (s - input.uploadedSize < size) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                    // A canceled item publishes just (item) and stops the simulation.
                    if (input.isCanceled()) {
                        publishProgress(input);
                        return;
                    }
                    s += size >> 3;
                    publishProgress(new Object[]{input, s, input.size});
                }
            }
        });
    }

    /**
     * Moves one item from queued to uploading, then to uploaded or failed. A restored session
     * resumes from its saved offset; otherwise the offset is reset to zero. Exceptions end in
     * processError or the quota handling, so the loop goes on to the next item.
     */
    private void processUpload(final FileUploadItemVO input) {
        try {
            uploadProxy = new ResumableUploadProxy();

            input.setStatus(LocalConstant.STATUS_UPLOADING);

            FolderVO folderVO = null;

            // Pin-app uploads look up no folder, so folderVO stays null and no session timer is
            // started.
            if (!input.isUploadToPinApp()) {
                folderVO = controller.getFolderById(input.folderId);
                if (folderVO != null) controller.startRenewSessionTimer(folderVO.getTwofactorId());

                LogHelper.d("opus.upload", "start uploading  [file:" + input.file + ", folderId:" + input.folderId + "]");
            }

            // update notification item info
            controller.updateNotificationFileStatus(input, LocalConstant.STATUS_UPLOADING);

            // try to restore upload session
            if (controller.restoreUploadFileSession(input) && input.uploadUri != null) {
                LogHelper.d("opus.upload", "resume uploading  [file:" + input.file + ", from:" + input.uploadedSize + ", to url:" + input.uploadUri + "]");
                // publishProgress should be called to adjust start position of progress
                publishProgress(input, input.uploadedSize, input.size);
                if (!input.isUploadToPinApp()) {
                    // Checks the quota only against the bytes still to send, since part of the
                    // file was sent before.
                    validate(input, folderVO);
                }
            } else {
                // restart upload session
                input.uploadedSize = 0;
                publishProgress(input, input.uploadedSize, 0L);
            }


            if (input.isUploadToPinApp()) {
                // Pin-app uploads post to the item's dbid rather than to a server-issued URL.
                input.uploadUri = input.dbid;

                LogHelper.d("opus.upload", "upload to tacked folder [file:" + input.file +  ", url:" + input.uploadUri + "]");

                final HttpPost uploadPost = TackProxy.createUploadRequest(input);
                uploadProxy.createPinItemUploadPost(uploadPost, input, new ProgressListener() {
                    @Override
                    public void transferred(long transferedSize, long totalSize) {
                        // Negative offsets are clamped to zero before reporting.
                        if (input.uploadedSize < 0) input.uploadedSize = 0;
                        if (input.isCanceled()) {
                            uploadPost.abort();
                            publishProgress(input);
                        } else {
                            publishProgress(input, transferedSize, totalSize);
                        }
                        controller.updateNotificationFileTransferedSize(input, transferedSize);
                    }
                });
                // Blocks until the post finishes or is aborted from the progress callback.
                uploadProxy.uploadFile(input, uploadPost, null);
            } else {
                validate(input, folderVO);

                POJOCommon.UploadInfo uploadInfo = null;

                // Without a local folder record, the upload info is requested by folder id and
                // share user id; otherwise by the folder's dbid and storage id.
                if (folderVO == null)
                    uploadInfo = Controller.getInstance().getUploadInfo(input.folderId, null, input.folderShareuserId, input);
                else
                    uploadInfo = Controller.getInstance().getUploadInfo(folderVO.dbid, folderVO.storage_id, null, input);

                // Any type other than "amazon" takes the chunked path to the service's own server.
                if (!"amazon".equals(uploadInfo.type)) {
                    input.uploadUri = uploadInfo.url;
                    // A random non-negative session id, stored on the item before
                    // saveUploadFileSession so that restoreUploadFileSession can resume the
                    // session later.
                    input.uploadSessionId = new Random().nextInt(Integer.MAX_VALUE);

                    LogHelper.d("opus.upload", "upload to opusos server [file:" + input.file +  ", sessionId:" + input.uploadSessionId + ", url:" + input.uploadUri + "]");

                    // save upload session, so it can be restored in case of failure
                    controller.saveUploadFileSession(input);

                    boolean uploaded = false;

                    // Loops until the server reports the file complete; a cancel noticed after a
                    // segment aborts and breaks instead. Each response's file id replaces dbid, so
                    // the last response's id is kept.
                    do {
                        // The chunk is capped at FILE_CHUNK_SIZE. The min is taken in long before
                        // the cast, so a remainder past 2 GB still gives a full chunk. Example:
                        // size 2,500,000 with 2,097,152 already sent gives a 402,848 byte last
                        // chunk.
                        int size = (int) Math.min(FILE_CHUNK_SIZE, input.size - input.uploadedSize);
                        HttpPost uploadPost = uploadProxy.createFileSegmentUploadPost(input, size);
                        Future<?> f = fakeProcessUpdate(input, size);
                        OpusResumableUploadResponse response = uploadProxy.uploadFileSegment(uploadPost, null);
                        // Stops the simulated progress so it does not publish after the real
                        // offset is known.
                        f.cancel(true);
                        if (input.isCanceled()) {
                            uploadPost.abort();
                            publishProgress(input);
                            break;
                        }
                        // The offset advances by the requested size, not by a count taken from the
                        // response.
                        input.uploadedSize += size;
                        publishProgress(input, input.uploadedSize, input.size);
                        input.dbid = String.valueOf(response.getFileId());
                        uploaded = response.isUploaded();
                        controller.updateNotificationFileTransferedSize(input, input.uploadedSize);
                    } while (!uploaded);
                } else {
                    LogHelper.d("opus.upload", "upload to Amazon S3 [file:" + input.file +  ", url:" + uploadInfo.url + "]");

                    // Cancelation on this path goes through cancelOKHttpUpload rather than
                    // aborting a post.
                    uploadProxy.uploadFileToAmazon(uploadInfo, input, new ProgressRequestBody.ProgressListener() {
                        @Override
                        public void onProgress(long transferedSize, long totalSize) {
                            if (input.uploadedSize < 0)
                                input.uploadedSize = 0;
                            if (input.isCanceled()) {
                                uploadProxy.cancelOKHttpUpload();
                                publishProgress(input);
                            } else {
                                publishProgress(input, transferedSize, totalSize);
                            }
                            controller.updateNotificationFileTransferedSize(input, transferedSize);
                        }
                    });
                }
            }

            //end renew session timer
            if (controller.getTwoFactorStringCookie() != null) controller.endRenewSessionTimer();

            // For an item with a local record and syncStatus 11, the local record gets the new
            // server id. User shares are saved to the server, and the file is added to the first
            // list it belongs to, marking that list synced on success.
            if (input.id > 0 && input.syncStatus == 11) {
                FileProxyFactory.buildLocalProxy(context.getContentResolver()).updateDbId(input.id, input.dbid);
                FileVO file = (FileVO) FileProxyFactory.buildLocalProxy(context.getContentResolver()).getItemById(input.id);
                if (file.isSharedWithUsers()) {
                    ShareProxy shareProxy = FileProxyFactory.buildServerProxy(context.getContentResolver());
                    file.shareType = ShareProxy.SHARE_TYPE_USER;
                    shareProxy.save(file);
                }
                if (file.listIds != null && file.listIds.length > 0) {
                    ListVO list = controller.getListById(String.valueOf(file.listIds[0]));
                    if (list != null) {
                        list.ids = new String[]{input.dbid};
                        if (controller.addFilesToList(list)) {
                            ListProxyFactory.buildSync(context.getContentResolver()).markItemAsSynced(list.id, list.dbid);
                        }
                    }
                }
            }

            // Canceled items skip completion. Items with a folder complete only after that
            // folder's file list is refreshed; the others complete at once and refresh the storage
            // view.
            if (!input.isCanceled()) {
                if (input.isUploadToPinApp() || folderVO == null) {
                    uploadCompleted(input, true);
                    UIHelper.refreshMyStorage(context.getContentResolver());
                } else {
                    controller.refreshFileListWithCounters(context, folderVO.storage_id, new ICallback() {
                        @Override
                        public void execute() {
                            /* To notify parent there was a change in the folder content */
                            uploadCompleted(input, true);
                        }
                    });
                }
            }
        } catch (NoAvailableQuotaException e) {
            // A quota failure may fail several queued items at once, not only this one, and shows
            // the buy-quota notification.
            final String s = context.getText(R.string.error_no_available_quota).toString();

            onQuotaTooSmall(e.getLeftedQuota(), s);

            FileHelper.showBuyQuotaNotification(context);

            AnalyticsEvent event = AnalyticsEvent.builder()
                    .name("Track upload error")
                    .category(AnalyticsScope.getInstance().getContentCategoryByScope())
                    .label("Upload failed")
                    .eventValue(UPLOAD_ERROR_NO_QUOTA)
                    .build();

            Analytics.getInstance().trackEvent(event);

        } catch (NoDestinationFolderException e) {
            processError(input, context.getText(R.string.error_no_dist_folder).toString());

            AnalyticsEvent event = AnalyticsEvent.builder()
                    .name("Track upload error")
                    .category(AnalyticsScope.getInstance().getContentCategoryByScope())
                    .label("Upload failed")
                    .eventValue(UPLOAD_ERROR_NO_FOLDER)
                    .build();

            Analytics.getInstance().trackEvent(event);

        } catch (HaUnavailableException e) {
            processError(input, context.getText(R.string.error_ha_unavailable).toString());

            AnalyticsEvent event = AnalyticsEvent.builder()
                    .name("Track upload error")
                    .category(AnalyticsScope.getInstance().getContentCategoryByScope())
                    .label("Upload failed")
                    .eventValue(UPLOAD_ERROR_HA_UNAVAILABLE)
                    .build();

            Analytics.getInstance().trackEvent(event);

        } catch (FileAlreadyExistInServerException e) {
            processError(input, String.format(context.getText(R.string.upload_err_file_exist).toString(), new File(input.file).getName(), input.folderTitle));

        } catch (FileDuplicatedException e) {
            processError(input, String.format(context.getText(R.string.error_name_exist).toString(), input.fileName));

        } catch (UnknownHostException uhe) {
            processError(input, context.getText(R.string.error_connection).toString());

        } catch (IOException e) {
            processError(input, context.getText(R.string.error_connection).toString());
            e.printStackTrace();

            AnalyticsEvent event = AnalyticsEvent.builder()
                    .name("Track upload error")
                    .category(AnalyticsScope.getInstance().getContentCategoryByScope())
                    .label("Upload failed")
                    .eventValue(UPLOAD_ERROR_NO_NETWORK)
                    .build();

            Analytics.getInstance().trackEvent(event);

        } catch (Throwable throwable) {
            processError(input, this.context.getString(R.string.unknown_error));
            throwable.printStackTrace();
        } finally {
            // Closes this item's proxy; doInBackground closes the last one again when the loop
            // ends.
            if (uploadProxy != null) uploadProxy.close();
        }
    }

    /**
     * Checks quota only when the destination folder is known; a null folder passes without a
     * check.
     */
    private void validate(FileUploadItemVO input, FolderVO folderVO) throws Throwable {
        if (folderVO != null) {
            uploadProxy.checkUserQuota(folderVO, input.size - input.uploadedSize);
        }
    }

    /**
     * Sets STATUS_UPLOADED, publishes the final progress, and releases one ongoing-notification count.
     * Reaching the same item through the refresh callback as well would release it twice.
     */
    private void uploadCompleted(FileUploadItemVO input, boolean hasChange) {
        if (hasChange)
            AnalyticsHelper.logEvent("upload completed", AnalyticsScope.getInstance().getContentCategoryByScope(), "upload");

        input.setStatus(LocalConstant.STATUS_UPLOADED);
        publishProgress(input, input.uploadedSize, input.size);
        controller.updateNotificationFileUploaded(input);
        NotificationHelper.decreaseNotificationOngoingCount(context);
        sendUploadFinishEvent(input, true);
        LogHelper.d("opus.upload", "uploaded  [file:" + input.file + ",fileId: " + input.dbid + " folderId:" + input.folderId + "]");
    }

    /**
     * Builds a TaskVO for the item and posts it on rxBus as a success or an error notification.
     * The destination is the folder's storage id when the folder is found locally, otherwise the
     * item's share user id.
     */
    private void sendUploadFinishEvent(FileUploadItemVO input, boolean isSuccess) {
        TaskVO task = new TaskVO();
        if (isSuccess) {
            task.taskStatus = TaskVO.TASK_STATUS_SUCCESS;
        } else {
            task.taskStatus = TaskVO.TASK_STATUS_FAILED;
        }
        task.fileId = input.dbid;
        task.fileName = input.fileName;
        task.dstFolderId = input.folderId;
        FolderVO folderVO = controller.getFolderById(input.folderId);
        if (folderVO != null)
            task.mDestStorageId = folderVO.storage_id;
        else
            task.shareuserId = input.folderShareuserId;

        NotificationTask notificationTask = new NotificationTask(task);
        if (isSuccess) {
            rxBus.post(Event.NotificationEvent.success(notificationTask));
        } else {
            rxBus.post(Event.NotificationEvent.error(notificationTask, new Throwable("upload fail")));
        }
    }

    /**
     * Marks the item failed with message s and publishes (item, s) only when the notification
     * update returns true. It always releases one ongoing-notification count and posts a failure
     * event.
     */
    private final void processError(FileUploadItemVO input, String s) {
        input.setStatus(LocalConstant.STATUS_FAILED);
        input.errorMsg = s;
        if (controller.updateNotificationFileStatus(input, LocalConstant.STATUS_FAILED)) {
            //noinspection unchecked
            publishProgress(input, s);
        }
        NotificationHelper.decreaseNotificationOngoingCount(context);
        sendUploadFinishEvent(input, false);
    }
}
