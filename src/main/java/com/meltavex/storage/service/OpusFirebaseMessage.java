/*
 * Receives push data messages through the base listener service and sends each one, by its "type"
 * value, to a handler. The handlers update two-factor tokens, file and folder task notifications,
 * shared-item notices, storage and mount state, and purchase results. onMessageReceived first
 * checks for token messages and bare progress updates, then maps the type to PushTypes and calls
 * one process method for it. Transfer handlers fill a TaskVO subclass, set its status with
 * renderTaskStatus and pass it to processTask, which keeps started tasks in the static taskList so
 * later progress and completion messages can find them by taskId. onCreate must run before any
 * message, because it injects the collaborators and creates the Handler that delayed events and
 * toasts are posted to.
 */
package com.meltavex.storage.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;

import com.clevertap.android.sdk.FcmMessageListenerService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.OpusItemPathHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.UserFeatureHelper;
import com.meltavex.storage.helpers.XMPPHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.xmpp.barrier.MeltaVexMessageBarrierDelegate;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FileSaveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.StorageAssignedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.model.xmpp.vo.XMPPMsgVO;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.notification.NotificationTask;
import com.meltavex.token.TokenVO;
import com.meltavex.token.event.TokenEventEmitter;
import com.meltavex.token.event.intent.TokenEventEmitterImpl;
import com.meltavex.token.storage.TokenStorage;
import com.meltavex.token.storage.database.DatabaseTokenStorage;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OpusFirebaseMessage extends FcmMessageListenerService {

    /**
     * Tag used for every android.util.Log call in this service.
     */
    private static final String TAG = "SAFirebase";

    /**
     * Filled by the application component in onCreate, so it is null until onCreate has run; it is
     * used only when a mount-change message arrives.
     */
    @Inject
    CloudStoragesInteractor cloudStoragesInteractor;
    @Inject
    TackServiceFacade mTackService;
    /**
     * Injected, then replaced in onCreate by a Handler bound to the calling thread's looper. For a
     * service this is the main thread, so the toasts and success events posted through it run on
     * the main thread.
     */
    @Inject
    Handler mHanlder;
    @Inject
    RxBus mEventBus;

    /**
     * Both token collaborators stay null until init() builds them on the first token message. The
     * constructor sets them to null explicitly.
     */
    private TokenStorage tokenStorage;
    private TokenEventEmitter tokenEventEmitter;

    /**
     * Type value that marks a newly delivered two-factor token. Any message carrying a "token" key
     * with a different type is handled as a verification instead.
     */
    private final static String TOKEN = "two_factor_auth_token";

    /**
     * Static, so it is shared by every instance of this service and outlives a single message. It
     * holds tasks that reported "started" and have not yet finished, and progress and completion
     * messages find their entry here by taskId.
     */
    private static final ArrayList<TaskVO> taskList = new ArrayList<>();

    /**
     * Barrier keys handed to MeltaVexMessageBarrierDelegate. Messages of one kind are queued under
     * the same key and replayed together when the barrier is disbanded.
     */
    private static final int SHARED_BEEN_VISITED = 13;
    private static final int FILE_CHANGED = 0;

    /**
     * Status strings compared case-insensitively in processPurchaseMessage, so "completed" also
     * matches.
     */
    private final String PAYMENT_SUCCEED = "Completed";
    private final String PAYMENT_CANCELED = "Canceled";

    /**
     * The token fields are filled lazily by init(), which uses the application context.
     */
    public OpusFirebaseMessage() {
        tokenStorage = null;
        tokenEventEmitter = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection has to come before anything else in the service reads the injected fields. The
        // Handler is then created here so it is bound to the main looper.
        MeltaVexApplication.getApp().appComponent().inject(this);
        mHanlder = new Handler();
    }

    /**
     * These three callbacks only log after the superclass has handled the event.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.e(TAG, "onDeletedMessages s=");
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.e(TAG, "onMessageSent s=" + s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        Log.e(TAG, "onSendError s=" + s);
    }

    /**
     * Dispatch entry point for incoming messages. Any Throwable from the parsing or the handlers
     * is caught at the end and logged, so a malformed payload drops only that one message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessageReceived");
        Log.d(TAG, "From: " + remoteMessage.getFrom() + " data =" + remoteMessage.getData());
        // Check if message contains a data payload.
        try {
            // Messages with an empty data map are ignored, and nothing is passed to the superclass
            // for them.
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> data = remoteMessage.getData();
                Set<String> keys = data.keySet();
                String type = data.get("type");

                Log.d(TAG, " PUSH type = " + type);

                // The token check comes before the type switch. Execution still reaches the type
                // lookup below, where a token type that has no PushTypes constant ends in the
                // catch block.
                if (keys.contains("token")) {
                    TokenVO token = generateTokenFromDataMessage(remoteMessage);
                    if (type != null && type.equalsIgnoreCase(TOKEN)) {
                        tokenReceived(token);
                    } else {
                        tokenVerified(token);
                    }
                } else if ((type != null && type.equalsIgnoreCase("progress")) || keys.contains("progress")) {
                    String task_id = data.get("task_id");
                    String progress = data.get("progress");
                    // The loop runs over a copy of the list, so the shared taskList is not
                    // iterated directly. The copied entries are the same TaskVO objects, so
                    // setting progress on them changes the stored tasks.
                    ArrayList<TaskVO> tempTaskList = new ArrayList<>();
                    tempTaskList.addAll(taskList);
                    for (TaskVO task : tempTaskList) {
                        if (task.taskId.equals(task_id)) {
                            task.progress = progress;
                            // Cuts the fractional part: "42.7" becomes "42", and ".5" (dot at
                            // index 0) becomes "0". "100" has no dot and stays unchanged.
                            if (progress.indexOf(".") > 0) {
                                task.progress = progress.substring(0, progress.indexOf("."));
                            } else if (progress.indexOf(".") == 0) {
                                task.progress = "0";
                            }
                            // The stored task already has isStoredInLocal set, so this call
                            // updates its existing notification. The return then skips the type
                            // switch for the matched task. An unmatched progress message falls
                            // through to the type lookup.
                            taskProgressReceived(task);
                            return;
                        }
                    }
                }

                if (type != null) {
                    // The type is upper-cased before lookup, so "file_move" selects FILE_MOVE. A
                    // name with no matching constant makes valueOf throw IllegalArgumentException,
                    // which the outer catch logs.
                    PushTypes pType = PushTypes.valueOf(type.toUpperCase());
                    switch (pType) {
                        // Clone and download share a handler. processFileDownload tells them apart
                        // by the raw type string.
                        case FILE_CLONE:
                        case FILE_DOWNLOAD:
                            processFileDownload(data, keys);
                            break;
                        case FOLDER_CLONE:
                        case FOLDER_DOWNLOAD:
                            processFolderDownload(data, keys);
                            break;
                        case FILE_MOVE:
                            processFileMove(data, keys);
                            break;
                        case FOLDER_MOVE:
                            processFolderMove(data, keys);
                            break;
                        case NEW_SHARED_OBJECT:
                            processNewSharedObject(data);
                            break;
                        case NEW_ITEM_IN_SHARED_OBJECT:
                            processNewItemInSharedObject(data);
                            break;
                        case SET_SEEN:
                            processSharedItemBeenVisited(data);
                            break;
                        // Offline and online share one handler, which differs only in the mount
                        // status it records.
                        case STORAGE_OFFLINE:
                            processStorageChange(data, false);
                            break;
                        case STORAGE_ONLINE:
                            processStorageChange(data, true);
                            break;
                        case PINNED_MOUNT:
                            processPinMountAction(data, true);
                            break;
                        case PINNED_UNMOUNT:
                            processPinMountAction(data, false);
                            break;
                        case PINAPP_ACTION:
                            processPinAppAction(data);
                            break;
                        // All four mount-state types trigger the same full refresh and ignore the
                        // payload.
                        case GOOGLEDRIVE_MOUNT:
                        case GOOGLEDRIVE_UNMOUNT:
                        case DROPBOX_MOUNT:
                        case DROPBOX_UNMOUNT:
                            processGoogleDropboxMountState();
                            break;
                        case FILE_CONTENT_UPDATE:
                            processSharedFileUpdate(data);
                            break;
                        case FILE_SAVE:
                            processChangedMessage(data);
                            break;
                        case FOLDER_SAVE:
                            processFolderSaveMsg(data);
                            break;
                        case FILE_DELETE:
                            processDeleteMessage(data, true);
                            break;
                        case FOLDER_DELETE:
                            processDeleteMessage(data, false);
                            break;
                        // Conversion and cache cleanup share one handler. The task type passed in
                        // only tags the TaskVO.
                        case FILE_CONVERT:
                            processFileConversion(data, TaskVO.TASK_TYPE_FILE_CONVERT);
                            break;
                        case FILE_CLEAN_CACHE:
                            processFileConversion(data, TaskVO.TASK_TYPE_FILE_DELETE_CONVERT);
                            break;
                        case FORCE_LOGOUT:
                            processSessionHasExpired(data);
                            break;
                        // Three type names lead to the same handler. Only SHARE_TTL_PLUS_CREATE
                        // and SHARE_TTL_PLUS_UPDATE set a success flag there.
                        case SHARE_TTL_PLUS_CREATE:
                        case UPDATE_SHARE_TTL_PLUS:
                        case SHARE_TTL_PLUS_UPDATE:
                            processShareTtlplus(data);
                            break;
                        case TRANSACTION_STATUS:
                            processPurchaseMessage(data);
                            break;
                        default:
                            super.onMessageReceived(remoteMessage);

                    }
                } else {
                    super.onMessageReceived(remoteMessage);
                }

                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }

        } catch (Throwable t) {
            Log.d(TAG, "Error parsing FCM message:" + t.getMessage());
        }

    }

    /**
     * Builds a TokenVO from the raw data map. The expiration goes through BigDecimal so decimal or
     * exponent forms parse, and longValue drops the fraction: "12.9" becomes 12. A missing or
     * empty expiration leaves the field at its default.
     */
    private TokenVO generateTokenFromDataMessage(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();
        Log.e(TAG, " data = " + data);
        TokenVO token = new TokenVO();
        token.token = (String) data.get("token");
        token.objectId = (String) data.get("objectId");
        token.objectType = (String) data.get("objectType");
        token.clientName = (String) data.get("clientName");
        if (!TextUtils.isEmpty((String) data.get("expiration_timestamp"))) {
            token.expiration_timestamp = new BigDecimal((String) data.get("expiration_timestamp")).longValue();
        }
        return token;
    }

    /**
     * init() must run first so the storage and emitter exist. The token is stored, shown as a
     * notification, and then announced to listeners, in that order.
     */
    private void tokenReceived(TokenVO token) {
        init();
        tokenStorage.add(token);
        NotificationHelper.showNotification(this, token);
        tokenEventEmitter.onTokenReceived(token);
    }

    /**
     * Removes the stored entry by its token string, cancels the token notification and announces
     * the verification. The other fields of the VO are not used here.
     */
    private void tokenVerified(TokenVO token) {
        init();
        tokenStorage.remove(token.token);
        NotificationHelper.cancelToken(this);
        tokenEventEmitter.onTokenVerified(token.token);
    }

    /**
     * Lazily creates each collaborator once, using the application context, so later token
     * messages reuse the same instances.
     */
    private void init() {
        if (tokenStorage == null) {
            tokenStorage = new DatabaseTokenStorage(getApplicationContext());
        }
        if (tokenEventEmitter == null) {
            tokenEventEmitter = new TokenEventEmitterImpl(getApplicationContext());
        }
    }

    // 1 succeeded, 2 queued, 3 started, 4 failed, 5 canceled
    private void renderTaskStatus(TaskVO task, String status) {
        if (status.equals("succeeded")) {
            task.taskStatus = TaskVO.TASK_STATUS_SUCCESS;
        } else if (status.equals("queued")) {
            task.taskStatus = TaskVO.TASK_STATUS_QUEUED;
        } else if (status.equals("started")) {
            task.taskStatus = TaskVO.TASK_STATUS_START;
        } else if (status.equals("failed")) {
            task.taskStatus = TaskVO.TASK_STATUS_FAILED;
        } else {
            task.taskStatus = TaskVO.TASK_STATUS_CANCELED;
        }
    }

    /**
     * Central routing for parsed transfer tasks. "Started" tasks are recorded, "canceled" tasks
     * are marked in place, and every other status, including queued, is treated as finished: it is
     * removed from the list and passed to its completion handler.
     */
    private void processTask(TaskVO task) {
        if (task.taskStatus == TaskVO.TASK_STATUS_START) {
            // A task equal to one already tracked is ignored, so a repeated "started" message does
            // not create a second notification.
            for (TaskVO checkTask : taskList) {
                if (checkTask.equals(task))
                    return;
            }
            taskList.add(task);
            taskProgressReceived(task);
        } else if (task.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
            // Only a tracked task is marked canceled, and it stays in taskList. A cancel for an
            // unknown task does nothing here.
            for (TaskVO checkTask : taskList) {
                if (checkTask.equals(task)) {
                    checkTask.taskStatus = task.taskStatus;
                    taskCanceled(task);
                    return;
                }
            }
        } else {
            Iterator<TaskVO> iterator = taskList.iterator();
            while (iterator.hasNext()) {
                TaskVO val = iterator.next();
                // Every entry with the same taskId is removed. The stored notification id and
                // isStoredInLocal flag are copied onto the new object, so the completion handler
                // updates the existing notification instead of creating a new one.
                if (val.taskId.equals(task.taskId)) {
                    iterator.remove();
                    task.notificationId = val.notificationId;
                    task.isStoredInLocal = val.isStoredInLocal;
                }
            }
            Timber.e("processTask notificaton progress status =" + task.taskStatus);
            mEventBus.post(Event.NotificationEvent.progress(new NotificationTask(task)));
            // Dispatch depends on the runtime subclass. A plain TaskVO matches none of these
            // branches and only gets the progress event posted above.
            if (task instanceof FileMoveVO) {
                fileMoveCompleted((FileMoveVO) task);
            } else if (task instanceof DownloadStorageVO) {
                downloadToStorageReceived((DownloadStorageVO) task);
            } else if (task instanceof FolderClonedVO) {
                folderCloned((FolderClonedVO) task);
            } else if (task instanceof FolderMoveVO) {
                folderMoveCompleted((FolderMoveVO) task);
            }
        }
        Timber.e("post progress event");
    }

    /**
     * Updates the task's notification and rebroadcasts its state, the same steps as the "already
     * stored" path of taskProgressReceived.
     */
    private void taskCanceled(TaskVO task) {
        Controller.getInstance().updateNotificationFileMoveTask(task);
        showFileMoveMsg(task);
    }

    /**
     * On the first call the task is marked as stored, and a notification is created (as ongoing)
     * only if Controller has none for this taskId yet. Later calls update that notification
     * instead. Both paths end by posting a progress event.
     */
    private void taskProgressReceived(TaskVO task) {
        if (!task.isStoredInLocal) {
            task.isStoredInLocal = true;
            if (!Controller.getInstance().isNotificarionForTaskAvailable(task.taskId)) {
                task.notificationId = Controller.getInstance().createNotificationMessage(task);
                showMessage(true, LocalConstant.NOTIFICATION_FILEOPERATION);
            }
        } else {
            Controller.getInstance().updateNotificationFileMoveTask(task);
            showFileMoveMsg(task);
        }

        Timber.e("post progress event");
        mEventBus.post(Event.NotificationEvent.progress(new NotificationTask(task)));
    }

    /**
     * Completion of a single-file move. If the moved file lives in a two-factor folder, the
     * renew-session timer is ended. The ongoing-notification count is then lowered by one and the
     * notification redrawn.
     */
    private void fileMoveCompleted(FileMoveVO task) {
        FileVO activeFile = Controller.getInstance().getFileByDBID(task.fileId);
        if (activeFile != null) {
            FolderVO activeFolder = Controller.getInstance().getFolderById(activeFile.folderId);
            if (activeFolder != null
                    && activeFolder.isTwofactored()) {
                Controller.getInstance().endRenewSessionTimer();
            }
        }
        int countFile = NotificationHelper.getNotificationOngoingCount(this);
        NotificationHelper.setNotificationOngoingCount(this, --countFile);
        NotificationHelper.updateNotification(this);

        // A task that never reported "started" has no notification yet, so one is created, marked
        // as not ongoing.
        if (!task.isStoredInLocal) {
            task.notificationId = Controller.getInstance().createNotificationMessage(task);
            showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
        } else {
            Controller.getInstance().updateNotificationFileMoveTask(task);
            showFileMoveMsg(task);
        }

        if (task.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
            // For a successful move into a pin node, the item is refreshed by the destination
            // folder name. Otherwise the file is reported as changed, with a callback that calls
            // showToast with the move-success string.
            if (PinNodeHelper.isPinNodeId(task.dstFolderId)) {
                Controller.getInstance().updateTacItem(task.dstFolderName);
            } else {
                Controller.getInstance().fileWasChanged(String.valueOf(task.fileId), task.fileName, 0L, null, getApplicationContext(),
                        () -> showToast(getApplicationContext().getResources().getString(R.string.move_action_success)));
            }

            postSuccessEvent(task);

        } else {
            // On failure a cancel-specific or generic message is chosen, and Controller is told
            // the move was canceled in both cases.
            if (task.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                showToast(getString(R.string.move_was_canceled));
            } else {
                showToast(getString(R.string.error_action));
            }
            Controller.getInstance().fileMoveWasCanceled(task.fileId);
        }
    }

    /**
     * Completion of a file clone or download into storage. The session timer is ended if either
     * the source file's folder or the destination folder is two-factored. Both checks can end the
     * same timer.
     */
    private void downloadToStorageReceived(DownloadStorageVO task) {
        int countFile = NotificationHelper.getNotificationOngoingCount(this);
        NotificationHelper.setNotificationOngoingCount(this, --countFile);
        NotificationHelper.updateNotification(this);

        FileVO activeFile = Controller.getInstance().getFileByDBID(task.fileId);
        if (activeFile != null) {
            FolderVO activeFolder = Controller.getInstance().getFolderById(activeFile.folderId);
            if (activeFolder != null
                    && activeFolder.isTwofactored()) {
                Controller.getInstance().endRenewSessionTimer();
            }
        }
        if (task.dstFolderId != null) {
            FolderVO activeFolder = Controller.getInstance().getFolderById(task.dstFolderId);
            if (activeFolder != null
                    && activeFolder.isTwofactored()) {
                Controller.getInstance().endRenewSessionTimer();
            }
        }
        if (!task.isStoredInLocal) {
            task.notificationId = Controller.getInstance().createNotificationMessage(task);
            showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
        } else {
            Controller.getInstance().updateNotificationFileMoveTask(task);
            showFileMoveMsg(task);
        }

        // On success the file list is refreshed. The completion toast is skipped for file_clone,
        // where copiedFromMine is set. An error code ending in "-98" shows the buy-quota
        // notification, for example "x.clone--98".
        if (task.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
            Controller.getInstance().refreshFileListWithCounters(getApplicationContext());

            if (!task.copiedFromMine) {
                showToast(String.format(getApplicationContext().getResources().getString(R.string.download_to_storage_complete), task.fileName));
            }

            postSuccessEvent(task);
        } else if (task.errorCode != null && task.errorCode.endsWith("-98")) {
            FileHelper.showBuyQuotaNotification(getApplicationContext());
        }
    }

    /**
     * Completion of a folder clone or download. The destination counts for ending the session
     * timer whenever it is two-factored, but the source counts only when it is also the user's own
     * folder.
     */
    private void folderCloned(FolderClonedVO task) {
        int countFile = NotificationHelper.getNotificationOngoingCount(this);
        NotificationHelper.setNotificationOngoingCount(this, --countFile);
        NotificationHelper.updateNotification(this);

        FolderVO sourceFolder = Controller.getInstance().getFolderById(task.folderId);
        FolderVO dstFolder = Controller.getInstance().getFolderById(task.dstFolderId);
        if (dstFolder != null
                && dstFolder.isTwofactored()) {
            Controller.getInstance().endRenewSessionTimer();
        }
        if (sourceFolder != null
                && sourceFolder.isMy() && sourceFolder.isTwofactored()) {
            Controller.getInstance().endRenewSessionTimer();
        }
        if (!task.isStoredInLocal) {
            task.notificationId = Controller.getInstance().createNotificationMessage(task);
            showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
        } else {
            Controller.getInstance().updateNotificationFileMoveTask(task);
            showFileMoveMsg(task);
        }

        if (task.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
            // The refresh is scoped to the destination folder's storage. Without a known
            // destination, the user's whole storage is refreshed through the content resolver.
            if (dstFolder != null) {
                Controller.getInstance().refreshAllFolders(getApplicationContext(), dstFolder.storage_id);
                Controller.getInstance().refreshFileList(getApplicationContext(), dstFolder.storage_id);
            } else {
                UIHelper.refreshMyStorage(getContentResolver());
            }

            postSuccessEvent(task);
            String msg = getApplicationContext().getString(R.string.folder_been_copied);

            // Uses the raw, case-sensitive type. Only the exact text "folder_clone" keeps the
            // "copied" message, and any other value, including "FOLDER_CLONE", switches to the
            // "downloaded" message.
            if (!task.messageType.equals("folder_clone")) {
                msg = getApplicationContext().getString(R.string.folder_been_downloaded);
            }
            showToast(msg);
        }
    }

    /**
     * Completion of a folder move. Source and destination are each checked for two-factor
     * protection before the ongoing count is lowered and the notification updated.
     */
    private void folderMoveCompleted(FolderMoveVO task) {
        FolderVO sourceFolder = Controller.getInstance().getFolderById(task.folderId);
        if (sourceFolder != null
                && sourceFolder.isTwofactored()) {
            Controller.getInstance().endRenewSessionTimer();
        }

        FolderVO dstFolder = Controller.getInstance().getFolderById(task.dstFolderId);
        if (dstFolder != null
                && dstFolder.isTwofactored()) {
            Controller.getInstance().endRenewSessionTimer();
        }

        int countFile = NotificationHelper.getNotificationOngoingCount(this);
        NotificationHelper.setNotificationOngoingCount(this, --countFile);
        NotificationHelper.updateNotification(this);

        if (!task.isStoredInLocal) {
            task.notificationId = Controller.getInstance().createNotificationMessage(task);
            showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
        } else {
            Controller.getInstance().updateNotificationFileMoveTask(task);
            showFileMoveMsg(task);
        }

        // On success Controller records the folder move and every folder and file list is
        // refreshed. On failure the existing comment below marks the "-98" quota case as having no
        // toast, and Controller is told the move was canceled either way.
        if (task.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
            Controller.getInstance().movedFolderBetweenStorage(task.folderId + "");

            showToast(getApplicationContext().getString(R.string.move_action_success));
            Controller.getInstance().refreshAllFolders(getApplicationContext());
            Controller.getInstance().refreshFileList(getApplicationContext());

            postSuccessEvent(task);

        } else {
            if (task.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                showToast(getString(R.string.move_was_canceled));
            } else if (task.errorCode != null && task.errorCode.endsWith("-98")) {
                // no toast for quota errors
            } else {
                showToast(getString(R.string.error_action));
            }
            Controller.getInstance().folderMoveWasCanceled(task.folderId);
        }
    }

    /**
     * Posts the success event 3000 ms later on mHanlder, after the progress event the caller
     * already posted. The task is captured as it is at posting time.
     */
    private void postSuccessEvent(TaskVO task) {
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.e("post notification success");
                mEventBus.post(Event.NotificationEvent.success(new NotificationTask(task)));
            }
        }, 3000);
    }

    /**
     * Shows the notification without a count, then broadcasts an update. The Bundle is nested
     * under the same key as the action, so receivers must read it with getBundleExtra.
     */
    private void showMessage(boolean ongoing, int notificationType) {
        NotificationHelper.showNotification(this, null, true, ongoing, notificationType);

        Intent intent = new Intent("notification message update");
        Bundle b = new Bundle();
        b.putString("notification bundle content", "xmppservice_notify");
        intent.putExtra("notification message update", b);
        sendBroadcast(intent);
    }

    /**
     * Posts a progress event, then broadcasts status, id, progress and file id as flat extras,
     * unlike the nested Bundle that showMessage sends.
     */
    private void showFileMoveMsg(TaskVO task) {
        Timber.e("post notification move progress");
        mEventBus.post(Event.NotificationEvent.progress(new NotificationTask(task)));

        Intent intent = new Intent("notification file move update");
        Bundle b = new Bundle();
        b.putInt("notification file move status", task.taskStatus);
        b.putString("notification file move id", task.taskId);
        b.putString("notification file move progress", task.progress);
        b.putString("notification file db id", task.fileId);
        intent.putExtras(b);

        sendBroadcast(intent);
    }

    /**
     * Shared by the three shared-item handlers. Controller is told first, then a stored
     * notification is created, its id is kept on the VO, and a non-ongoing share notification is
     * shown before the event is posted.
     */
    private void processSharedMessage(SharedMessageVO sharedEvent) {
        Context context = getApplicationContext();
        Controller controller = Controller.getInstance();

        controller.fileWasShared(context);

        sharedEvent.notificationId = controller.createNotificationMessage(sharedEvent);

        showMessage(false, LocalConstant.NOTIFICATION_SHARE);
        mEventBus.post(Event.NotificationSharedMessageEvent.success(sharedEvent));
    }

    /**
     * src_storage_ids and storage_id arrive as JSON array text, and only the first element is
     * kept: "[17,23]" gives "17" and "[]" gives null. Malformed JSON throws JSONException, which
     * ends up in the catch of onMessageReceived.
     */
    private void processFolderDownload(Map<String, String> data, Set<String> keys) throws Exception {
        String type = data.get("type");
        FolderClonedVO task = new FolderClonedVO();
        task.messageType = type;
        task.dstFolderId = data.get("dst_folder_id");
        task.dstFolderName = data.get("dst_folder_name");
        task.folderId = data.get("folder_id");
        task.folderName = data.get("folder_name");
        task.fileName = task.folderName;
        task.taskId = data.get("task_id");

        if (keys.contains("src_storage_ids")) {
            JSONArray jsonArray = new JSONArray(data.get("src_storage_ids"));
            task.mSrcStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        } else {
            task.mSrcStorageId = null;
        }

        if (keys.contains("storage_id")) {
            JSONArray jsonArray = new JSONArray(data.get("storage_id"));
            task.mDestStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }

        if (keys.contains("error_code")) {
            task.errorCode = data.get("error_code");
        }

        renderTaskStatus(task, data.get("task_status"));
        // The path helper returns the task, which is reassigned before routing, so processTask
        // gets whatever object the helper returns.
        task = OpusItemPathHelper.initFolderClonePath(MeltaVexApplication.getAppContext(), task);

        processTask(task);
    }

    /**
     * fileId is the new copy (clone_file_id), while beClonedFileId is the source (file_id). The
     * file name falls back to clone_file_name when file_name is absent. The type is not null here,
     * because the switch dispatched on it.
     */
    private void processFileDownload(Map<String, String> data, Set<String> keys) throws Exception {
        Log.e(TAG, "analysis file_clone");
        String type = data.get("type");
        DownloadStorageVO task = new DownloadStorageVO();
        task.fileName = data.get("file_name");
        task.fileId = keys.contains("clone_file_id") ? data.get("clone_file_id") : null;
        if (task.fileName == null) {
            task.fileName = keys.contains("clone_file_name") ? data.get("clone_file_name") : null;
        }
        task.dstFolderName = data.get("dst_folder_name");
        task.dstFolderId = data.get("dst_folder_id");
        task.beClonedFileId = keys.contains("file_id") ? data.get("file_id") : null;
        if (type.equalsIgnoreCase("file_clone")) {
            task.copiedFromMine = true;
        } else {
            task.copiedFromMine = false;
        }
        task.taskId = data.get("task_id");

        if (keys.contains("src_storage_ids")) {
            JSONArray jsonArray = new JSONArray(data.get("src_storage_ids"));
            task.mSrcStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }

        if (keys.contains("dst_storage_ids")) {
            JSONArray jsonArray = new JSONArray(data.get("dst_storage_ids"));
            task.mDestStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }

        renderTaskStatus(task, data.get("task_status"));
        task = OpusItemPathHelper.initTaskPath(MeltaVexApplication.getAppContext(), task);

        processTask(task);
    }

    private void processFileMove(Map<String, String> data, Set<String> keys) throws Exception {
        FileMoveVO task = new FileMoveVO();
        // moved_file_id is preferred over file_id when both keys are present. Storage ids keep
        // only the first array element, as in processFolderDownload.
        task.srcFolderId = keys.contains("folder_id") ? data.get("folder_id") : null;
        task.srcFolderName = data.get("folder_name");
        task.fileName = data.get("file_name");
        task.fileId = data.get(keys.contains("moved_file_id") ? "moved_file_id" : "file_id");
        task.dstFolderId = data.get("dst_folder_id");
        if (keys.contains("src_storage_ids")) {
            JSONArray jsonArray = new JSONArray(data.get("src_storage_ids"));
            task.mSrcStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }

        if (keys.contains("dst_storage_ids")) {
            JSONArray jsonArray = new JSONArray(data.get("dst_storage_ids"));
            task.mDestStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }
        task.dstFolderName = data.get("dst_folder_name");
        task.taskId = data.get("task_id");

        renderTaskStatus(task, data.get("task_status"));
        task = OpusItemPathHelper.initTaskPath(MeltaVexApplication.getAppContext(), task);

        processTask(task);
    }

    /**
     * dst_folder_name is stored as the destination parent's name. moved_folder_id is preferred
     * over folder_id, and the folder name falls back to moved_folder_name.
     */
    private void processFolderMove(Map<String, String> data, Set<String> keys) throws Exception {
        FolderMoveVO task = new FolderMoveVO();
        task.dstFolderId = data.get("dst_folder_id");
        task.dstParentName = data.get("dst_folder_name");
        task.srcParentName = data.get("src_folder_name");

        task.folderName = keys.contains("folder_name") ? data.get("folder_name") : null;
        if (task.folderName == null) {
            task.folderName = keys.contains("moved_folder_name") ? data.get("moved_folder_name") : null;
        }
        task.folderId = data.get(keys.contains("moved_folder_id") ? "moved_folder_id" : "folder_id");
        task.srcParentId = keys.contains("src_folder_id") ? data.get("src_folder_id") : null;
        task.taskId = data.get("task_id");
        if (keys.contains("src_storage_ids")) {
            JSONArray jsonArray = new JSONArray(data.get("src_storage_ids"));
            task.mSrcStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }
        if (keys.contains("storage_id")) {
            JSONArray jsonArray = new JSONArray(data.get("storage_id"));
            task.mDestStorageId = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;
        }
        renderTaskStatus(task, data.get("task_status"));
        task = OpusItemPathHelper.initFolderMovePath(MeltaVexApplication.getAppContext(), task);
        processTask(task);
    }

    /**
     * permissionbitmask goes through Integer.valueOf. A non-numeric value throws
     * NumberFormatException, which the outer catch logs, and no notification is shown.
     */
    private void processNewSharedObject(Map<String, String> data) {
        SharedMessageVO sharedEvent = new SharedMessageVO();
        sharedEvent.ownername = data.get("ownername");
        sharedEvent.objectname = data.get("objectname");
        sharedEvent.owneremail = data.get("owneremail");
        sharedEvent.app = data.get("app");
        sharedEvent.id = data.get("oid");
        sharedEvent.msgType = SharedMessageVO.NEW_SHARED_OBJECT;
        sharedEvent.customMsg = data.get("custommsg");
        sharedEvent.shareUserId = data.get("shareuser_id");

        String permissionbitmask = data.get("permissionbitmask");

        if (permissionbitmask != null) {
            sharedEvent.permissionbitmask = Integer.valueOf(permissionbitmask);
        }

        processSharedMessage(sharedEvent);
    }

    private void processNewItemInSharedObject(Map<String, String> data) {
        SharedMessageVO sharedEvent = new SharedMessageVO();
        // Missing name parts are joined as the text "null": a first name of "Ann" with no last
        // name gives "Ann null". trim only removes surrounding spaces.
        sharedEvent.ownername = data.get("owner_first_name") + " " + data.get("owner_last_name");
        sharedEvent.ownername = sharedEvent.ownername.trim();
        sharedEvent.objectname = data.get("item_name");
        sharedEvent.owneremail = data.get("owner");
        sharedEvent.id = data.get("item_id");
        sharedEvent.app = data.get("item_type");
        sharedEvent.objectparent = data.get("object_name");
        sharedEvent.mObjectParentType = data.get("object_type");
        sharedEvent.shareUserId = data.get("shareuser_id");
        sharedEvent.objectId = data.get("object_id");
        sharedEvent.msgType = SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT;

        processSharedMessage(sharedEvent);
    }

    /**
     * Acts only while the service facade is enabled. "wakeup" wakes it and "unavailable" starts
     * it, while other or missing actions are ignored.
     */
    private void processPinAppAction(Map<String, String> data) {
        if (mTackService.isEnabled()) {
            String action = data.get("action");
            if (action != null) {
                if (action.equals("wakeup")) {
                    mTackService.wakeup();
                } else if (action.equals("unavailable")) {
                    mTackService.start();
                }
            }
        } else {
            LogHelper.i("ATA was disabled already!");
        }
    }

    /**
     * On mount the profile is tagged by pin-node kind, ATA or otherwise DTA, but only when the
     * root folder id is a pin node. Unmount only notifies the helper.
     */
    private void processPinMountAction(Map<String, String> data, boolean mounted) {
        String rootFolderId = data.get("rootFolderId");
        if (mounted) {
            PinNodeHelper.hostWasMounted(getApplicationContext(), rootFolderId);
            if (PinNodeHelper.isPinNodeId(rootFolderId)) {
                if (PinNodeHelper.isATA(rootFolderId)) {
                    AnalyticsHelper.setAtaInProfile();
                } else {
                    AnalyticsHelper.setDtaInProfile();
                }
            }
        } else {
            PinNodeHelper.hostWasUnmounted(getApplicationContext(), rootFolderId);
        }
    }

    /**
     * Ignores the payload. Accounts are invalidated, the UI is refreshed, the mount-change event
     * is posted and the cloud storages are reloaded, in that order.
     */
    private void processGoogleDropboxMountState() {
        Controller.getInstance().accountsInvalidate();
        UIHelper.refresh(getContentResolver());
        mEventBus.post(Event.MountChangeEvent.success(false));
        cloudStoragesInteractor.updateStorages();
    }

    /**
     * Builds an "updated" share notice from object fields. The owner name follows the same
     * join-and-trim rule as processNewItemInSharedObject.
     */
    private void processSharedFileUpdate(Map<String, String> data) {
        SharedMessageVO sharedEvent = new SharedMessageVO();
        sharedEvent.ownername = data.get("owner_first_name") + " " + data.get("owner_last_name");
        sharedEvent.ownername = sharedEvent.ownername.trim();
        sharedEvent.objectname = data.get("object_name");
        sharedEvent.owneremail = data.get("owner");
        sharedEvent.id = data.get("object_id");
        sharedEvent.app = data.get("object_type");
        sharedEvent.msgType = SharedMessageVO.SHARED_ITEM_UPDATED;

        processSharedMessage(sharedEvent);
    }

    /**
     * A file id is used as received. A folder id loses two characters at each end: "[\"42\"]" (6
     * chars) gives substring(2, 4), "42". An id shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    private void processDeleteMessage(Map<String, String> s, boolean isFile) {
        if (isFile) {
            String id = s.get("id");
            Controller.getInstance().fileWasDeleted(id);
        } else {
            String id = s.get("id");
            String realId = id.substring(2, id.length() - 2);
            Controller.getInstance().folderWasDeleted(realId, getApplicationContext());
        }
    }

    /**
     * Batches file-save messages. Each message is queued under the FILE_CHANGED barrier on the io
     * scheduler, and a minute later, on the main thread, the barrier is disbanded and every
     * returned message is replayed as a file change. A missing folder_id or storage_id becomes 0.
     */
    private void processChangedMessage(Map<String, String> s) {
        Single.defer(() -> {
            FileSaveVO changedMessageVO = new FileSaveVO();
            changedMessageVO.dbid = s.get("id");
            changedMessageVO.name = s.get("name");
            changedMessageVO.folderId = s.get("folder_id") != null ? Long
                    .valueOf(s.get("folder_id")) : 0L;
            changedMessageVO.storageId = s.get("storage_id") != null ? Long.valueOf(s.get("storage_id")) : 0L;
            if (!MeltaVexMessageBarrierDelegate.isBarrierEstabed(FILE_CHANGED)) {
                MeltaVexMessageBarrierDelegate.establishBarrier(FILE_CHANGED);
            }
            MeltaVexMessageBarrierDelegate.queueMSG(changedMessageVO, FILE_CHANGED);
            return Single.just(changedMessageVO);
        }).delay(1, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(vo -> {
                    List<FileSaveVO> messages = MeltaVexMessageBarrierDelegate.disBandBarrier(FILE_CHANGED);
                    for (FileSaveVO message : messages) {
                        Controller.getInstance().fileWasChanged(message.dbid, message.name, message.folderId, ""
                                + message.storageId, getApplicationContext());
                    }
                });
    }

    /**
     * Ids are parsed to long and turned back into strings, so a missing id is sent as "0". A
     * non-numeric id throws NumberFormatException.
     */
    private void processFolderSaveMsg(Map<String, String> s) {
        XMPPMsgVO folderSaveMsg = new XMPPMsgVO();

        folderSaveMsg.dbid = s.get("id") != null ? Long.valueOf(s.get("id")) : 0L;
        folderSaveMsg.storageId = s.get("storage_id") != null ? Long.valueOf(s.get("storage_id")) : 0L;

        Controller.getInstance().folderWasChanged(getApplicationContext(), "" + folderSaveMsg.dbid,
                "" + folderSaveMsg.storageId);
    }

    /**
     * The task is not tracked in taskList. Only success or failure refreshes the storage's file
     * list, and queued, started or canceled statuses are ignored.
     */
    private void processFileConversion(Map<String, String> s, int type) {
        TaskVO task = new TaskVO();
        task.taskType = type;
        task.fileId = s.get("id");
        task.errorCode = s.get("error_code");
        task.storageId = s.get("storage_id") != null ? Long.valueOf(s.get("storage_id")) : 0L;
        task.taskId = s.get("task_id");
        renderTaskStatus(task, s.get("task_status"));
        if (task.taskStatus == TaskVO.TASK_STATUS_SUCCESS || task.taskStatus == TaskVO.TASK_STATUS_FAILED) {
            Controller.getInstance().refreshFileList(getApplicationContext(), "" + task.storageId);
        }
    }

    /**
     * Batches "seen" notices under the SHARED_BEEN_VISITED barrier with a 10 ms delay. On the main
     * thread, one notification is created per returned message, and the shown count is the stored
     * count plus the batch size.
     */
    private void processSharedItemBeenVisited(Map<String, String> s) {
        Single.defer(() -> {
            SharedVisitedVO eventSharedFileOpened = new SharedVisitedVO();
            eventSharedFileOpened.sharedWith = s.get("user_firstname") + " "
                    + s.get("user_lastname");
            eventSharedFileOpened.sharedWith = eventSharedFileOpened.sharedWith.trim();
            eventSharedFileOpened.sharedWithEmail = s.get("user");
            eventSharedFileOpened.sharedItemName = s.get("object_name");
            eventSharedFileOpened.sharedItemType = s.get("object_type");
            String action = s.get("action");
            if (s.containsKey("object_id"))
                eventSharedFileOpened.sharedItemId = s.get("object_id");
            if (s.containsKey("pinnedobjectid"))
                eventSharedFileOpened.pinnedobjectid = s.get("pinnedobjectid");
            // An action of "download" counts as visit type 2, and any other action counts as 1. A
            // missing action also counts as 1.
            if ("download".equals(action))
                eventSharedFileOpened.visitType = SharedVisitedVO.VISIT_TYPE_DOWNLOADED;
            else
                eventSharedFileOpened.visitType = SharedVisitedVO.VISIT_TYPE_VIEWED;

            // The email replaces the name only when both name parts were present but empty. If
            // both are missing, the joined text is "null null", which is kept.
            if (eventSharedFileOpened.sharedWith.length() == 0)
                eventSharedFileOpened.sharedWith = eventSharedFileOpened.sharedWithEmail;
            // Entries with an empty display name are not queued, but their chain still disbands
            // the barrier and shows the count.
            if (!StringHelper.isEmpty(eventSharedFileOpened.sharedWith)) {
                if (!MeltaVexMessageBarrierDelegate.isBarrierEstabed(SHARED_BEEN_VISITED)) {
                    MeltaVexMessageBarrierDelegate.establishBarrier(SHARED_BEEN_VISITED);
                }
                MeltaVexMessageBarrierDelegate.queueMSG(eventSharedFileOpened, SHARED_BEEN_VISITED);
            }
            return Single.just(eventSharedFileOpened);
        }).delay(10, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(vo -> {
                    List<SharedVisitedVO> msgs = MeltaVexMessageBarrierDelegate
                            .disBandBarrier(SHARED_BEEN_VISITED);
                    for (SharedVisitedVO msg : msgs) {
                        msg.notificationId = Controller.getInstance().createNotificationMessage(
                                msg);
                    }
                    // Adds the new batch to the count already stored, so the notification shows
                    // the running total: 3 stored plus 2 new gives 5.
                    showMessages(getStoredNotificationCount() + msgs.size(), false, LocalConstant.NOTIFICATION_SYSTEM);
                });
    }

    private int getStoredNotificationCount() {
        return NotificationHelper.getNotificationCount(this);
    }

    /**
     * Same broadcast as showMessage, but the notification gets an explicit count and the second
     * flag.
     */
    private void showMessages(final int count, boolean showLed, int notificationType) {
        NotificationHelper.showNotification(this, count, true, showLed, notificationType);

        Intent intent = new Intent("notification message update");
        Bundle b = new Bundle();
        b.putString("notification bundle content", "xmppservice_notify");
        intent.putExtra("notification message update", b);
        sendBroadcast(intent);
    }

    /**
     * Logs out only when initiate_info differs from this device's resource id, so the device that
     * started the forced logout keeps its session.
     */
    private void processSessionHasExpired(Map<String, String> s) {

        String reset = s.get("reset");

        String initiateInfo = "";
        if (s.containsKey("initiate_info"))
            initiateInfo = s.get("initiate_info");
        String resourceId = XMPPHelper.getResourceID(null);

        if (!resourceId.equals(initiateInfo)) {
            Controller.getInstance().logout(true);
        }
    }

    /**
     * The name comes from "name", falling back to "storage_name". storageId starts as "id" and is
     * overridden by "storage_id" when present. The error code "storage.mount-510" marks the device
     * as out of space.
     */
    private void processStorageChange(Map<String, String> s, boolean isMounted) {
        StorageDeviceVO device = new StorageDeviceVO();
        device.mountStatus = isMounted ? "online" : "offline";

        if (s.containsKey("name"))
            device.name = s.get("name");
        else if (s.containsKey("storage_name"))
            device.name = s.get("storage_name");

        if (s.containsKey("assigningtype"))
            device.assigningtype = s.get("assigningtype");
        device.storageType = s.get("storagetype");
        device.storageId = s.get("id");
        device.dbid = s.get("id");
        device.owner = s.get("owner");
        if (s.containsKey("owner_name"))
            device.ownerName = s.get("owner_name");

        device.deviceId = s.get("storagedns");
        if (s.containsKey("permissionbitmask"))
            device.permission = Integer.valueOf(s.get("permissionbitmask"));

        if (s.containsKey("storage_id"))
            device.storageId = s.get("storage_id");

        if (s.containsKey("message"))
            device.customMsg = s.get("message");

        if (s.containsKey("error_code") && "storage.mount-510".equals(s.get("error_code")))
            device.outOfSpace = true;

        Controller.getInstance().refreshSingleDevice(device);

        // The flag is read after refreshSingleDevice has received the device. When set, a stored
        // system notification is created for it.
        if (device.needShowAsNotification) {
            StorageAssignedVO storageInfo = new StorageAssignedVO(device);
            storageInfo.notificationId = Controller.getInstance().createNotificationMessage(storageInfo);
            showMessage(false, LocalConstant.NOTIFICATION_SYSTEM);
        }
    }

    /**
     * Success flags depend on the enum constant. A "succeeded" status sets createSucceeded for
     * SHARE_TTL_PLUS_CREATE and updateSucceeded for SHARE_TTL_PLUS_UPDATE, while
     * UPDATE_SHARE_TTL_PLUS sets neither.
     */
    private void processShareTtlplus(Map<String, String> s) throws Exception {
        ShareTtlplusVO ttlplusVO = new ShareTtlplusVO();
        ttlplusVO.type = s.get("type");
        PushTypes pType = PushTypes.valueOf(ttlplusVO.type.toUpperCase());
        if (s.containsKey("task_id")) {
            ttlplusVO.taskId = s.get("task_id");
        }
        if (s.containsKey("task_status")) {
            ttlplusVO.taskStatus = s.get("task_status");
            if ("succeeded".equals(ttlplusVO.taskStatus)) {
                if (pType == PushTypes.SHARE_TTL_PLUS_CREATE) {
                    ttlplusVO.createSucceeded = true;
                } else if (pType == PushTypes.SHARE_TTL_PLUS_UPDATE) {
                    ttlplusVO.updateSucceeded = true;
                }
            }
        }
        if (s.containsKey("mirrorstorage_id")) {
            ttlplusVO.mirrorStorageId = s.get("mirrorstorage_id");
        }
        if (s.containsKey("file_name")) {
            ttlplusVO.fileName = s.get("file_name");
        }
        if (s.containsKey("file_id")) {
            ttlplusVO.tackItemId = s.get("file_id");
        }
        if (s.containsKey("error_code")) {
            ttlplusVO.errorCode = s.get("error_code");
        }
        if (s.containsKey("error_message")) {
            ttlplusVO.errorMsg = s.get("error_message");
        }
        if (s.containsKey("share_id")) {
            ttlplusVO.share_id = Long.valueOf(s.get("share_id"));
        }
        if (s.containsKey("share_ids")) {
            // Array elements are appended to the field's existing value with commas between them:
            // ["a","b","c"] adds "a,b,c". The uids and ttlplus_enableds blocks below follow the
            // same rule.
            JSONArray jsonArray = new JSONArray(s.get("share_ids"));
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ttlplusVO.shareIds += jsonArray.get(i);
                    if (i < jsonArray.length() - 1) {
                        ttlplusVO.shareIds += ",";
                    }
                }
            }
        }
        if (s.containsKey("uids")) {
            JSONArray jsonArray = new JSONArray(s.get("uids"));
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ttlplusVO.uids += jsonArray.get(i);
                    if (i < jsonArray.length() - 1) {
                        ttlplusVO.uids += ",";
                    }
                }
            }
        }
        if (s.containsKey("ttlplus_enableds")) {
            JSONArray jsonArray = new JSONArray(s.get("ttlplus_enableds"));
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ttlplusVO.ttlplus_enableds += jsonArray.get(i);
                    if (i < jsonArray.length() - 1) {
                        ttlplusVO.ttlplus_enableds += ",";
                    }
                }
            }
        }
        // An update success wins over a create success, so only one toast is posted.
        if (ttlplusVO.updateSucceeded) {
            showToast(R.string.time_2_live_plus_file_updated_successfully);
        } else if (ttlplusVO.createSucceeded) {
            showToast(R.string.time_2_live_plus_file_activated_successfully);
        }
        // The four listed error codes create a system notification. The separate isUpdateFailed
        // check below can create a second, broadcast notification for the same message.
        if ("share.createTtlPlus--98".equals(ttlplusVO.errorCode) || "share.createTtlPlus--500".equals(ttlplusVO.errorCode) ||
                "share.updateTtlPlus--98".equals(ttlplusVO.errorCode) || "share.updateTtlPlus--500".equals(ttlplusVO.errorCode)) {
            ttlplusVO.notificationId = Controller.getInstance().createNotificationMessage(ttlplusVO);
            showMessage(false, LocalConstant.NOTIFICATION_SYSTEM);
        }
        if (ttlplusVO.isUpdateFailed()) {
            ttlplusVO.notificationId = Controller.getInstance().createNotificationMessage(ttlplusVO);
            showMessage(false, LocalConstant.NOTIFICATION_ALL);
        }
    }

    /**
     * The purchase field must be JSON text with product_types and product_names arrays, or
     * getJSONArray throws JSONException. Only the first product type and name are kept.
     */
    private void processPurchaseMessage(Map<String, String> s) throws JSONException {
        PcdOrderVO pcdOrderVO = new PcdOrderVO();

        String status = s.get("status");
        JSONObject purchase = new JSONObject(s.get("purchase"));
        if (purchase != null) {
            JSONArray jsonArray = purchase.getJSONArray("product_types");
            pcdOrderVO.productType = (jsonArray != null && jsonArray.length() > 0) ? jsonArray.get(0).toString() : null;

            JSONArray productName = purchase.getJSONArray("product_names");
            pcdOrderVO.productName = (productName != null && productName.length() > 0) ? productName.get(0).toString() : null;
        }
        Timber.d("type =" + pcdOrderVO.productType + " name=" + pcdOrderVO.productName);

        // 1 succeeded, 3 canceled
        if (status.equalsIgnoreCase(PAYMENT_SUCCEED)) {
            pcdOrderVO.orderStatus = 1;
        } else if (status.equalsIgnoreCase(PAYMENT_CANCELED)) {
            pcdOrderVO.orderStatus = 3;
        }

        //refresh user info
        Controller.getInstance().refreshUser(getApplicationContext());
        pcdOrderVO.notificationId = Controller.getInstance().createNotificationMessage(pcdOrderVO);

        if ("tackapp_share".equals(pcdOrderVO.productType) && pcdOrderVO.orderStatus == 1) {
            UserFeatureHelper.saveFeatureStatus(true);
        }
        showMessage(false, 2);
    }

    /**
     * Posts through mHanlder so ToastHelper runs on the main thread even when called from a
     * background path.
     */
    private void showToast(@StringRes int resId) {
        mHanlder.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(resId);
            }
        });
    }

    private void showToast(String msg) {
    }

    /**
     * Constants are matched by name after the type is upper-cased, so their order does not matter.
     * Clone and download, the four mount types, and the three TTL names each share a handler.
     */
    enum PushTypes {FOLDER_CLONE, FOLDER_DOWNLOAD, FILE_CLONE, FILE_DOWNLOAD, FILE_MOVE, FOLDER_MOVE, PINAPP_ACTION, NEW_SHARED_OBJECT, NEW_ITEM_IN_SHARED_OBJECT, PINNED_MOUNT, PINNED_UNMOUNT, GOOGLEDRIVE_UNMOUNT, GOOGLEDRIVE_MOUNT, DROPBOX_UNMOUNT, DROPBOX_MOUNT, FILE_CONTENT_UPDATE, FILE_SAVE, FOLDER_SAVE, FILE_DELETE, FOLDER_DELETE, FILE_CONVERT, FILE_CLEAN_CACHE, SET_SEEN, FORCE_LOGOUT, STORAGE_ONLINE, STORAGE_OFFLINE, SHARE_TTL_PLUS_CREATE, SHARE_TTL_PLUS_UPDATE, UPDATE_SHARE_TTL_PLUS, TRANSACTION_STATUS}
}
