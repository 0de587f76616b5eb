/*
 * Keeps an XMPP connection to the server open from an Android service and turns each pushed server
 * event into local work: controller refreshes, stored notification rows, toasts and broadcasts.
 * onCreate builds the listener first and hands it to the XMPPProxy, and the callbacks then reach
 * the data layer through the lazily created controller from getController. Connecting runs off the
 * main thread in ConnectToXMPPAsyncTask. The task is started from onStartCommand, from network-up
 * events and from connection errors, and execConnectToXmppTask keeps a second attempt from
 * starting while one is pending. Network loss and destruction disconnect the proxy, and bound
 * clients in the same process reach the instance through FriendshipBinder.
 */
package com.meltavex.storage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.UserFeatureHelper;
import com.meltavex.storage.helpers.XMPPHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.server.XMPPProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.xmpp.IOpusXMPPListenerer;
import com.meltavex.storage.model.xmpp.vo.BounceEmailVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FileSaveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.ProgressVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.StorageAssignedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.model.xmpp.vo.XMPPMsgVO;
import com.meltavex.storage.receiver.INetworkListener;
import com.meltavex.storage.receiver.NetworkReceiver;
import com.meltavex.storage.view.ShowQuotaActivity;

import java.util.List;
import java.util.Random;

public class XMPPService extends Service implements INetworkListener {
    /**
     * Marker string placed inside the "notification message update" broadcast bundle so receivers
     * can tell these updates came from this service.
     */
    public static final String XMMPPSERVICE_NOTIFY = "xmppservice_notify";

    /**
     * Created in onCreate and null before it, so execConnectToXmppTask treats a null proxy like a
     * live connection and does nothing.
     */
    private XMPPProxy xmppProxy = null;
    /**
     * Built by registerXMPPListener and passed to the proxy; cleared in onDestroy after the proxy
     * is disconnected.
     */
    private IOpusXMPPListenerer xmppListener;
    private Controller mController = null;
    /**
     * Non-null while a connect attempt is pending. onPostExecute resets it to null, and
     * execConnectToXmppTask starts a new task only when it is null.
     */
    private ConnectToXMPPAsyncTask connectAsyncTask = null;
    /**
     * Keyed by file database id. A failed conversion for a file the controller cannot find is
     * recorded under key 0.
     */
    private LongSparseArray<Boolean> convertFailedHistory = new LongSparseArray<>();

    private final IBinder binder = new FriendshipBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates the controller on first use from the application content resolver and reuses the
     * cached instance afterwards.
     */
    public Controller getController() {
        if (mController == null) {
            mController = Controller.getInstance(getApplicationContext().getContentResolver());
        }
        return mController;
    }

    @Override
    public void onCreate() {
        // The listener must exist before the proxy is constructed, because the proxy receives the
        // field's current value. Swapping these two steps would give it null.
        super.onCreate();
        // register basic XMPP asynchronous listeners
        registerXMPPListener();
        xmppProxy = new XMPPProxy(getContentResolver(), xmppListener);
        // From here on, network changes call onNetwork and offNetwork. onDestroy removes this
        // registration first, so a late network event cannot start a new connect while teardown
        // runs.
        NetworkReceiver.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.d("onStartCommand");
        // Each start request only tries to connect. The guard in execConnectToXmppTask makes
        // repeated starts harmless while connected or while an attempt is pending.
        execConnectToXmppTask();
        // Returns the default Service result, which sets the platform's default restart behaviour
        // for this service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        NetworkReceiver.removeListener(this);
        LogHelper.d("(XMPPService.onDestroy) XMPP service destroyed");
        if (connectAsyncTask != null) {
            // cancel(false) does not interrupt a running doInBackground. The task's onCancelled
            // then disconnects the proxy once the background work ends.
            connectAsyncTask.cancel(false);
        }
        if (xmppProxy != null) {
            xmppProxy.disconnect();
        }
        xmppListener = null;
        super.onDestroy();
    }

    @Override
    public void onNetwork() {
        LogHelper.d("(XMPPService.onNetwork)");
        execConnectToXmppTask();
    }

    @Override
    public void offNetwork() {
        LogHelper.d("(XMPPService.offNetwork)");
        // Disconnects only a live connection. The next onNetwork goes through
        // execConnectToXmppTask, which reconnects because isConnected is then false.
        if (xmppProxy != null && xmppProxy.isConnected()) {
            xmppProxy.disconnect();
        }
    }

    private void registerXMPPListener() {
        // Each callback below handles one kind of server push. Most follow the same pattern:
        // create or update a notification row through the controller, refresh the affected data,
        // then tell the UI through showMessage, showMessages or showFileMoveMsg.
        xmppListener = new IOpusXMPPListenerer() {

            @Override
            public void connectionError() {
                LogHelper.d("(XmppService.connectionError) trying to reconnect...");
                // Reconnecting reuses the normal guard. If an attempt is already pending, this
                // error only produces a log line.
                execConnectToXmppTask();
            }

            @Override
            public void storageChanged(StorageDeviceVO vo) {
                Controller controller = getController();
                // The single device is refreshed before any message, so the notification below
                // reflects updated storage data.
                controller.refreshSingleDevice(vo);
                if (vo.outOfSpace) {
                    showPlainTextPopup(getString(R.string.not_enough_space_usb),
                            getString(R.string.warning_dialog_title));
                }

                if (vo.needShowAsNotification) {
                    // The stored row is built from a StorageAssignedVO wrapper. The id the
                    // controller returns is kept on the wrapper, not on the incoming device vo.
                    StorageAssignedVO notifyVO = new StorageAssignedVO(vo);
                    notifyVO.notificationId = getController().createNotificationMessage(notifyVO);
                    showMessage(false, LocalConstant.NOTIFICATION_SYSTEM);
                }
            }

            @Override
            public void storageUnassigned(long id) {
                // The numeric id is converted to its decimal string form, the key type this
                // controller call takes.
                getController().storageWasUnassigned(id + "");

            }

            @Override
            public void sharedItemBeenVisited(List<SharedVisitedVO> list) {
                for (SharedVisitedVO vo : list) {
                    // Each visit gets its own stored notification row, and its returned id is
                    // written back onto that vo.
                    vo.notificationId = getController().createNotificationMessage(vo);
                }
                // The badge count is passed explicitly as the stored count plus the new visits;
                // for example, 3 stored plus 2 visits gives 5. An empty list leaves the count
                // unchanged, but a notification is still shown and the update broadcast still
                // sent.
                int fixedNotificationNum = getStoredNotificationCount() + list.size();
                showMessages(fixedNotificationNum, false, LocalConstant.NOTIFICATION_SYSTEM);
            }

            @Override
            public void fileConvertStateReceived(TaskVO vo) {
                FileVO notConvertedFile = getController().getFileByDBID(vo.fileId);
                long fileId = 0;
                if (vo.taskStatus == TaskVO.TASK_STATUS_FAILED) {
                    if (notConvertedFile != null) {
                        // The file's dbid string is parsed as a long. If the file is missing,
                        // fileId stays 0, so unknown files share one history entry.
                        fileId = Long.parseLong(notConvertedFile.dbid);
                    }
                    // After this step the history entry for fileId is true on every failed status,
                    // whether it was absent or false before.
                    if (convertFailedHistory.get(fileId) == null || !convertFailedHistory.get(fileId)) {
                        convertFailedHistory.put(fileId, true);
                    }
                }

                // Only the two terminal states refresh the storage's file list. Intermediate
                // progress states change nothing here.
                if (vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS || vo.taskStatus == TaskVO.TASK_STATUS_FAILED) {
                    getController().refreshFileList(getApplicationContext(), vo.storageId + "");
                }
            }

            @Override
            public void fileMoveProgressReceived(TaskVO vo) {
                // The first progress message for a task is not yet stored. It is flagged before
                // the controller call, and a notification row is created only if the controller
                // has none for this taskId. Later messages update the existing row and broadcast
                // the new progress.
                if (!vo.isStoredInLocal) {
                    vo.isStoredInLocal = true;
                    if (!getController().isNotificarionForTaskAvailable(vo.taskId)) {
                        vo.notificationId = getController().createNotificationMessage(vo);
                        showMessage(true, LocalConstant.NOTIFICATION_FILEOPERATION);
                    }
                } else {
                    getController().updateNotificationFileMoveTask(vo);
                    showFileMoveMsg(vo);
                }
            }

            @Override
            public void fileMoveCompleted(FileMoveVO vo) {
                FileVO file = getController().getFileByDBID(vo.fileId);
                if (file != null) {
                    FolderVO folder = getController().getFolderById(file.folderId);
                    // A finished move out of a two-factor folder ends the session renewal timer
                    // started for that protected operation.
                    if (folder != null && folder.isTwofactored()) {
                        getController().endRenewSessionTimer();
                    }
                }

                // A completed move reduces the persisted count of ongoing operations by one and
                // redraws the ongoing notification. The same step appears in the other completion
                // handlers.
                NotificationHelper.setNotificationOngoingCount(XMPPService.this,
                        (NotificationHelper.getNotificationOngoingCount(XMPPService.this) - 1));
                NotificationHelper.updateNotification(XMPPService.this);

                // Completion creates a row when no progress message stored one earlier. Otherwise
                // it updates the row from progress and broadcasts the final status.
                if (!vo.isStoredInLocal) {
                    vo.notificationId = getController().createNotificationMessage(vo);
                    showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
                } else {
                    getController().updateNotificationFileMoveTask(vo);
                    showFileMoveMsg(vo);
                }
                if (vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
                    // update server response in moved file
                    if (PinNodeHelper.isPinNodeId(vo.dstFolderId)) {
                        getController().updateTacItem(vo.dstFolderName);
                    } else {
                        getController().fileWasChanged(vo.fileId + "", vo.fileName, 0, null, getApplicationContext(),
                                new ICallback() {
                                    @Override
                                    public void execute() {
                                        Context applicationContext = getApplicationContext();
                                        String toastMessage = applicationContext.getResources().getString(R.string.move_action_success);
                                        Toast.makeText(applicationContext, toastMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                } else {
                    if (vo.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.move_was_canceled), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.error_action), Toast.LENGTH_LONG).show();
                    }

                    // Runs for both cancelled and failed moves, after the matching toast, so the
                    // controller can roll back the pending move of this file.
                    getController().fileMoveWasCanceled(vo.fileId);
                }
            }

            @Override
            public void folderMoveCompleted(FolderMoveVO vo) {
                FolderVO srcFolder = getController().getFolderById(vo.folderId);
                // Source and destination folders are checked separately. When both are two-factor
                // folders, the renewal timer end is requested twice.
                if (srcFolder != null && srcFolder.isTwofactored()) {
                    getController().endRenewSessionTimer();
                }
                FolderVO dstFolder = getController().getFolderById(vo.dstFolderId);
                if (dstFolder != null && dstFolder.isTwofactored()) {
                    getController().endRenewSessionTimer();
                }

                NotificationHelper.setNotificationOngoingCount(XMPPService.this,
                        (NotificationHelper.getNotificationOngoingCount(XMPPService.this) - 1));
                NotificationHelper.updateNotification(XMPPService.this);

                if (!vo.isStoredInLocal) {
                    vo.notificationId = getController().createNotificationMessage(vo);
                    showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
                } else {
                    getController().updateNotificationFileMoveTask(vo);
                    showFileMoveMsg(vo);
                }
                if (vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
                    // add folder into the storage list
                    getController().movedFolderBetweenStorage(vo.folderId + "");
                    String msg = getApplicationContext().getString(R.string.move_action_success);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    // get all folders and refresh my storage
                    getController().refreshAllFolders(getApplicationContext());
                    getController().refreshFileList(getApplicationContext());
                } else {
                    if (vo.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.move_was_canceled), Toast.LENGTH_LONG).show();
                    } else if (vo.errorCode == null || !vo.errorCode.endsWith("-98")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.error_action), Toast.LENGTH_LONG).show();
                    }

                    getController().folderMoveWasCanceled(vo.folderId);
                }
            }

            @Override
            public void downloadToStorageReceived(DownloadStorageVO vo) {
                NotificationHelper.setNotificationOngoingCount(XMPPService.this,
                        (NotificationHelper.getNotificationOngoingCount(XMPPService.this) - 1));
                NotificationHelper.updateNotification(XMPPService.this);

                FileVO file = getController().getFileByDBID(vo.fileId);
                if (file != null) {
                    FolderVO folder = getController().getFolderById(file.folderId);
                    if (folder != null && folder.isTwofactored()) {
                        getController().endRenewSessionTimer();
                    }
                }

                // The destination id may be null for this message type, so the destination
                // two-factor check is skipped when it is absent.
                if (vo.dstFolderId != null) {
                    FolderVO dstFolder = getController().getFolderById(vo.dstFolderId);
                    if (dstFolder != null && dstFolder.isTwofactored()) {
                        getController().endRenewSessionTimer();
                    }
                }

                if (!vo.isStoredInLocal) {
                    vo.notificationId = getController().createNotificationMessage(vo);
                    showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
                } else {
                    getController().updateNotificationFileMoveTask(vo);
                    showFileMoveMsg(vo);
                }


                if (vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
                    // The success refresh includes counters. The completion toast appears only
                    // when the copy did not come from the user's own items, with fileName
                    // formatted into the string.
                    getController().refreshFileListWithCounters(getApplicationContext());
                    if (!vo.copiedFromMine) {
                        Context applicationContext = getApplicationContext();
                        String toastMessage = String.format(applicationContext.getResources().getString(R.string.download_to_storage_complete), vo.fileName);
                        Toast.makeText(applicationContext, toastMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Failures are silent here except for an error code ending in "-98", which
                    // opens the buy-quota notification.
                    if (vo.errorCode != null && vo.errorCode.endsWith("-98")) {
                        FileHelper.showBuyQuotaNotification(getApplicationContext());
                    }
                }


            }

            @Override
            public void folderCloned(FolderClonedVO vo) {
                NotificationHelper.setNotificationOngoingCount(XMPPService.this,
                        (NotificationHelper.getNotificationOngoingCount(XMPPService.this) - 1));
                NotificationHelper.updateNotification(XMPPService.this);

                FolderVO folder = getController().getFolderById(vo.folderId);
                FolderVO dstFolder = getController().getFolderById(vo.dstFolderId);
                if (dstFolder != null && dstFolder.isTwofactored()) {
                    getController().endRenewSessionTimer();
                }
                // The source folder ends the renewal timer only if it belongs to the user and is
                // two-factor. The destination ends it whenever it is two-factor.
                if (folder != null && folder.isMy() && folder.isTwofactored()) {
                    getController().endRenewSessionTimer();
                }

                if (!vo.isStoredInLocal) {
                    vo.notificationId = getController().createNotificationMessage(vo);
                    showMessage(false, LocalConstant.NOTIFICATION_FILEOPERATION);
                } else {
                    getController().updateNotificationFileMoveTask(vo);
                    showFileMoveMsg(vo);
                }


                Context context = getApplicationContext();

                if (vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
                    // A known destination refreshes only its own storage's folders and files.
                    // Without one, the whole of My storage is refreshed.
                    if (dstFolder != null) {
                        getController().refreshAllFolders(context, dstFolder.storage_id);
                        getController().refreshFileList(context, dstFolder.storage_id);
                    } else {
                        UIHelper.refreshMyStorage(getContentResolver());
                    }

                    String msg = context.getString(R.string.folder_been_copied);
                    // messageType must be non-null here. "folder_clone" keeps the copied message,
                    // and any other type, such as a download into storage, shows the downloaded
                    // message.
                    if (!vo.messageType.equals("folder_clone")) {
                        msg = context.getString(R.string.folder_been_downloaded);
                    }

                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void bounceEmailReceived(BounceEmailVO vo) {
                vo.notificationId = getController().createNotificationMessage(vo);
                showMessage(false, LocalConstant.NOTIFICATION_SYSTEM);
            }

            @Override
            public void pcdOrderFeedbackReceived(PcdOrderVO pcdVo) {
                Context ctx = getApplicationContext();
                // The user is refreshed before the notification row is created, so account data
                // reflects the finished order.
                getController().refreshUser(ctx);
                pcdVo.notificationId = getController().createNotificationMessage(pcdVo);

                // Only a "tackapp_share" order with status 1 turns the feature flag on; other
                // products or statuses leave it untouched.
                if ("tackapp_share".equals(pcdVo.productType)
                        && pcdVo.orderStatus == 1) {
                    UserFeatureHelper.saveFeatureStatus(true);
                }

                // The notification view type is passed as the literal 2 rather than through a
                // LocalConstant.
                showMessage(false, 2);
            }

            @Override
            public void messageReceived(SharedMessageVO vo) {
                Context ctx = getApplicationContext();
                // The controller is told about the share before the share-type notification row is
                // created and shown.
                getController().fileWasShared(ctx);

                vo.notificationId = getController().createNotificationMessage(vo);
                showMessage(false, LocalConstant.NOTIFICATION_SHARE);
            }

            @Override
            public void taskFailedCodeReceived(String errorCode) {
                // A code passes this filter only if it is non-null, not "0" in any case, contains
                // neither "-19" nor "-500" after position 0, and contains no "404" anywhere. For
                // example, "x-19" gives indexOf 1 and is dropped, while "-19" at index 0 passes.
                if (errorCode != null && !errorCode.equalsIgnoreCase("0")
                        && errorCode.indexOf("-19") <= 0
                        && errorCode.indexOf("-500") <= 0
                        && errorCode.indexOf("404") <= -1) {
                    // Among codes that pass, a "-98" suffix opens the buy-quota notification. Any
                    // code without "-522" shows the unknown-error toast, and one containing
                    // "-522", such as "task--522", shows cancel_success.
                    if (errorCode.endsWith("-98")) {
                        FileHelper.showBuyQuotaNotification(getApplicationContext());
                    } else if (errorCode.indexOf("-522") < 0) {
                        ToastHelper.show(R.string.unknown_error);
                    } else {
                        ToastHelper.show(R.string.cancel_success);
                    }

                }
            }

            @Override
            public void progressReceived(ProgressVO vo) {
            }

            @Override
            public void purchaseDone(String message) {
                CharSequence contentTitle = getText(R.string.purchase_space_notif_title);
                CharSequence contentText = message;

                Context context = getApplicationContext();
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(context, ShowQuotaActivity.class);
                // Request code 0 and flags 0 are used, so each purchase notification opens
                // ShowQuotaActivity with the same plain intent.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setTicker(contentTitle)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setWhen(System.currentTimeMillis()).setContentText(contentText)
                        .setContentTitle(contentTitle).setContentIntent(contentIntent);

                // Builds the notification and issues it.
                Notification notification = builder.build();
                // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                // The id is a random value from 0 to 99. Posting under an id that is still shown
                // replaces that earlier notification.
                mNotificationManager.notify(new Random().nextInt(100), notification);
            }

            @Override
            public void fileDeleted(String fileID) {
                getController().fileWasDeleted(fileID);
            }

            @Override
            public void folderDeleted(String folderID) {
                getController().folderWasDeleted(folderID, getApplicationContext());
            }

            @Override
            public void folderChanged(XMPPMsgVO vo) {
                getController()
                        .folderWasChanged(getApplicationContext(), vo.dbid + "", vo.storageId + "");
            }

            @Override
            public void fileChanged(List<FileSaveVO> list) {
                for (FileSaveVO vo : list) {
                    // Each saved file in the batch is reported on its own, with its storage id
                    // passed as a string.
                    getController().fileWasChanged(vo.dbid, vo.name, vo.folderId, vo.storageId
                            + "", getApplicationContext());
                }
            }

            @Override
            public void endSessionOf2F(String objectId) {
                // The session is looked up by object id from the controller, then ended.
                getController().endSession(getController().getTwoFactorSession(objectId));
            }

            @Override
            public void onSessionHasExpired(XMPPProxy.ForceLogoutResponse response) {
                // A forced logout is skipped when its initiator info equals the value
                // getResourceID(null) returns. A null initiator never matches, so it always logs
                // out. A reset value of "Y" in any letter case is passed on as true.
                String initiatorInfo = XMPPHelper.getResourceID(null);
                if (!initiatorInfo.equals(response.getInitiateInfo())) {
                    getController().logout("Y".equalsIgnoreCase(response.getReset()));
                }
            }

            @Override
            public void pinnedUnmounted(String id) {
                PinNodeHelper.hostWasUnmounted(getApplicationContext(), id);
            }

            @Override
            public void pinnedMounted(String id) {
                PinNodeHelper.hostWasMounted(getApplicationContext(), id);
                // Analytics are updated only for pin-node ids. isATA chooses between the two
                // profile markers.
                if (PinNodeHelper.isPinNodeId(id)) {
                    if (PinNodeHelper.isATA(id)) {
                        AnalyticsHelper.setAtaInProfile();
                    } else {
                        AnalyticsHelper.setDtaInProfile();
                    }
                }
            }

            @Override
            public void fileMoveCancled(TaskVO vo) {
                getController().updateNotificationFileMoveTask(vo);
                showFileMoveMsg(vo);
            }

            @Override
            public void usbJustInited() {
                showNewUSBInitializedPopup();
            }

            @Override
            public void onShareTtlplusCreateOrUpdate(ShareTtlplusVO vo) {
                // A successful update takes precedence, so a message flagged as both updated and
                // created shows only the update toast and sends no broadcast.
                if (vo.updateSucceeded) {
                    ToastHelper.show(R.string.time_2_live_plus_file_updated_successfully);
                } else if (vo.createSucceeded) {
                    ToastHelper.show(R.string.time_2_live_plus_file_activated_successfully);

                    Intent intent = new Intent();
                    // Only a successful creation broadcasts "update_url_link_item" with the share
                    // id, so listeners can refresh the link for that share.
                    intent.setAction("update_url_link_item");
                    intent.putExtra("share_id", vo.share_id);
                    sendBroadcast(intent);
                }

                // Quota and server errors on TTL-plus create or update go to a system
                // notification. A separately flagged failed update adds an all-type notification,
                // so one message can produce both.
                if ("share.createTtlPlus--98".equals(vo.errorCode)
                        || "share.createTtlPlus--500".equals(vo.errorCode)
                        || "share.updateTtlPlus--98".equals(vo.errorCode)
                        || "share.updateTtlPlus--500".equals(vo.errorCode)) {
                    vo.notificationId = getController().createNotificationMessage(vo);
                    showMessage(false, LocalConstant.NOTIFICATION_SYSTEM);
                }

                if (vo.isUpdateFailed()) {
                    vo.notificationId = getController().createNotificationMessage(vo);
                    showMessage(false, LocalConstant.NOTIFICATION_ALL);
                }
            }

            @Override
            public void googleDriveAndDropboxMountStateChanged() {
                // The controller comes from the no-argument singleton accessor here, not from
                // getController. The accounts are invalidated before the UI refresh so the refresh
                // sees the change.
                Controller controller = Controller.getInstance();
                controller.accountsInvalidate();
                UIHelper.refresh(getContentResolver());
            }

            @Override
            public void deleteFileConvertStateReceived(TaskVO vo) {
                // Like the conversion handler, only terminal states refresh the storage's file
                // list.
                if (vo.taskStatus == TaskVO.TASK_STATUS_SUCCESS || vo.taskStatus == TaskVO.TASK_STATUS_FAILED) {
                    getController().refreshFileList(getApplicationContext(), vo.storageId + "");
                }
            }
        };
    }

    private int getStoredNotificationCount() {
        // Reads the notification count kept by NotificationHelper for this service's context.
        return NotificationHelper.getNotificationCount(XMPPService.this);
    }

    private void showMessages(int notificationCount, boolean isNeedUpdateFlag, int notificationViewType) {
        // Passes the explicit count, unlike showMessage, which passes null and leaves the count to
        // NotificationHelper.
        NotificationHelper.showNotification(XMPPService.this, notificationCount, true,
                isNeedUpdateFlag, notificationViewType);

        // The marker is nested in a Bundle stored under the same key as the action name, so
        // receivers must read that bundle extra to find XMMPPSERVICE_NOTIFY.
        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content", XMMPPSERVICE_NOTIFY);
        intent.putExtra("notification message update", bundle);
        sendBroadcast(intent);
    }

    private void showMessage(boolean isNeedUpdateFlag, int notificationViewType) {
        NotificationHelper.showNotification(XMPPService.this, null, true,
                isNeedUpdateFlag, notificationViewType);

        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content", XMMPPSERVICE_NOTIFY);
        intent.putExtra("notification message update", bundle);
        sendBroadcast(intent);
    }

    private void showFileMoveMsg(TaskVO vo) {
        // Status, task id, progress and file db id are put directly as top-level extras, not
        // nested like the message broadcast, so receivers read them straight from the intent.
        Intent intent = new Intent("notification file move update");
        Bundle bundle = new Bundle();
        bundle.putInt("notification file move status", vo.taskStatus);
        bundle.putString("notification file move id", vo.taskId);
        bundle.putString("notification file move progress", vo.progress);
        bundle.putString("notification file db id", vo.fileId);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void showNewUSBInitializedPopup() {
        String appName = getString(R.string.app_name);
        // The application name is formatted into the initialized message, and the warning dialog
        // title is used as the title.
        String message = String.format(getString(R.string.usb_initialized_msg), appName);
        showPlainTextPopup(message, getResources().getString(R.string.warning_dialog_title));
    }

    private void showPlainTextPopup(String message, String title) {
    }

    // ========================================================================
    // Async Task to Connect to the XMPP Server
    // ========================================================================
    private class ConnectToXMPPAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * The background work either logs and returns when the network check fails, or tries the
         * proxy's primary start and connect. If that does not report success, it tries the SRV
         * start and connects once more; the result of that second connect is not checked.
         * Exceptions from any step are logged and swallowed, so a failed attempt ends quietly
         * until the next network or error event.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // check data connection
            if (DownloadHelper.isMobileNetworkAvailable(getApplicationContext(), false)) {
                boolean ret = false;
                try {
                    if (xmppProxy.start()) {
                        ret = xmppProxy.connect();
                    }
                    if (!ret) {
                        // try srv
                        if (xmppProxy.startSRV()) {
                            xmppProxy.connect();
                        }
                    }
                } catch (Exception e) {
                    LogHelper.e("", e);
                }
            } else {
                LogHelper.d("(ConnectToXMPPAsyncTask.doInBackground) No network!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Clearing the field lets the next execConnectToXmppTask start a fresh attempt. A
            // cancelled task skips this method and runs onCancelled instead.
            connectAsyncTask = null;
        }

        @Override
        protected void onCancelled(final Void result) {
            // Runs after a cancelled task's background work ends and disconnects whatever that
            // work may have connected.
            xmppProxy.disconnect();
        }
    }

    private void execConnectToXmppTask() {
        // A null proxy, before onCreate has run, is treated like a live connection, so no task is
        // started.
        if (xmppProxy == null || xmppProxy.isConnected()) {
            LogHelper.d("(XMPPProxy.execConnectToXmppTask) we still connected to XMPP");
            return;
        }
        // Calls arrive on the main thread, so this null check lets only one connect task be
        // started until onPostExecute clears the field.
        if (connectAsyncTask == null) {
            connectAsyncTask = new ConnectToXMPPAsyncTask();
            connectAsyncTask.execute();
        } else {
            LogHelper.d("(XMPPProxy.execConnectToXmppTask) Connecting already in progress!");
        }
    }

    /**
     * Local binder for clients in the same process, which cast the returned IBinder and call
     * getService to use this instance directly.
     */
    public class FriendshipBinder extends Binder {
        public XMPPService getService() {
            // Return this service instance so clients can call its public methods
            return XMPPService.this;
        }
    }
}
