/*
 * Builds Google Drive storages from an account plus server config, and turns app items into
 * storage nodes, registering online or TackApp storages along the way. Accounts, nodes and
 * account/node pairs travel between screens as Gson strings and are decoded here before use. The
 * open methods fetch a link on an IO thread and hand it to a NodeLinkListener on the main thread.
 * Copy, folder creation and upload each call getStorage(account, serverConfig), which builds and
 * registers a new DriveFileStorage on every call. Upload records a queued notification message,
 * then rewrites its uploadedSize from copy callbacks and broadcasts each change through
 * updateUploadProgress.
 */
package com.meltavex.storage.helpers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.base.exception.CreateNewDirectoryNodeException;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.online.OnlineFileStorage;
import com.meltavex.storage.storage.tackapp.TackAppFileStorage;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.mediators.GoogleDriveMediator;

import java.io.File;

import timber.log.Timber;

public class GoogleDriveHelper {

    /**
     * Subfolder of DownloadHelper.getThumbnailDir() that getStorage gives each DriveFileStorage as
     * its thumbnail cache.
     */
    public static String THUMBNAIL_DIR_NAME = "drive";

    /**
     * Receives the node together with the link fetched for it; the open methods call it on the
     * main thread.
     */
    public interface NodeLinkListener {
        void onload(FileStorage.Node node, String link);
    }

    /**
     * Every call makes a new DriveFileStorage from the account and the web client id and secret in
     * serverConfig, and registers it with the application's FileStorageManager; nothing here
     * reuses an earlier instance.
     */
    public static FileStorage getStorage(DriveStorageAccount account, ServerConfig serverConfig) {
        File thumbnailCacheDir = new File(DownloadHelper.getThumbnailDir(), THUMBNAIL_DIR_NAME);
        // Creates the folder and any missing parents; an existing folder is left as it is.
        thumbnailCacheDir.mkdirs();

        FileStorageManager fileStorageManager = MeltaVexApplication.getApp()
                .appComponent()
                .getFileStorageManager();

        DriveFileStorage.GoogleConfiguration googleConfiguration = new DriveFileStorage.GoogleConfiguration(
                serverConfig.getGoogleDriveWebClientId(), serverConfig.getGoogleDriveWebClientSecret());

        DriveFileStorage driveFileStorage = new DriveFileStorage(account, googleConfiguration, thumbnailCacheDir);
        fileStorageManager.register(driveFileStorage);
        return driveFileStorage;
    }

    /**
     * Looks up a storage already registered for the node; callers below stop when this gives null.
     */
    public static FileStorage getStorage(FileStorage.Node node) {
        FileStorageManager fileStorageManager = MeltaVexApplication.getApp()
                .appComponent()
                .getFileStorageManager();

        return fileStorageManager.getStorageByNode(node);
    }

    /**
     * Pairs a Drive account with a node so both can travel as one Gson string; upload stores such
     * a pair as the folder id of its upload message.
     */
    public static class AccountNode {

        private DriveStorageAccount account;
        private FileStorage.Node node;

        public void setAccount(DriveStorageAccount account) {
            this.account = account;
        }

        public void setNode(FileStorage.Node node) {
            this.node = node;
        }

        public AccountNode(DriveStorageAccount account, FileStorage.Node node) {
            this.account = account;
            this.node = node;
        }

        public DriveStorageAccount getAccount() {
            return account;
        }

        public FileStorage.Node getNode() {
            return node;
        }
    }

    /**
     * Uses only the node from the decoded pair and finds its storage among registered ones; Gson
     * gives null for null input, which ends the call here.
     */
    public static void openMediaFile(String itemGson, NodeLinkListener listener) {
        AccountNode accountNode = accountNodeFromGson(itemGson);
        if (accountNode == null) return;
        openMediaFile(accountNode.getNode(), listener);
    }

    /**
     * Uses the decoded account to build a fresh Drive storage, so the node's storage need not be
     * registered yet.
     */
    public static void openMediaFile(String itemGson, ServerConfig serverConfig, NodeLinkListener listener) {
        AccountNode accountNode = accountNodeFromGson(itemGson);
        if (accountNode == null) return;
        openMediaFile(accountNode.getNode(), accountNode.getAccount(), serverConfig, listener);
    }

    public static void openMediaFile(FileStorage.Node node, NodeLinkListener listener) {
        FileStorage fileStorage = getStorage(node);
        openMediaFile(fileStorage, node, listener);
    }

    public static void openMediaFile(FileStorage.Node node, DriveStorageAccount account, ServerConfig serverConfig, NodeLinkListener listener) {
        FileStorage fileStorage = getStorage(account, serverConfig);
        openMediaFile(fileStorage, node, listener);
    }

    /**
     * Returns silently when DownloadHelper.isMobileNetworkAvailable is false or there is no
     * storage; the temporary link is fetched on IO and delivered on the main thread, and on
     * failure it is only logged and the listener is never called.
     */
    private static void openMediaFile(FileStorage fileStorage, FileStorage.Node node, NodeLinkListener listener) {

        if (!DownloadHelper.isMobileNetworkAvailable()) {
            return;
        }
        if (fileStorage == null) return;
        fileStorage.getTemporaryLink(node)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(s -> {
                    if (listener != null) {
                        listener.onload(node, s);
                    }
                }, e -> Timber.e(e, "Error "));
    }

    /**
     * Unlike openMediaFile, shows a toast when the network is unavailable and asks Drive for the
     * web view link rather than a temporary link; the listener must not be null.
     */
    public static void openDocumentFile(FileStorage.Node node, @NonNull final NodeLinkListener listener) {
        if (!DownloadHelper.isMobileNetworkAvailable()) {
            ToastHelper.show(R.string.error_network_unavailable);
            return;
        }
        FileStorage fileStorage = getStorage(node);
        if (fileStorage == null) return;

        // Only a DriveFileStorage offers getWebViewLink, so nodes of any other storage end here
        // without feedback.
        if (!(fileStorage instanceof DriveFileStorage)) return;
        DriveFileStorage driveFileStorage = (DriveFileStorage) fileStorage;

        driveFileStorage.getWebViewLink(node)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(s -> listener.onload(node, s), e -> Timber.e(e, "Error "));

    }

    //convert
    public static String accountNodeToGson(AccountNode accountNode) {
        // Each converter builds a default Gson, so an AccountNode becomes one JSON object nesting
        // its account and node fields.
        Gson json = new GsonBuilder().create();
        return json.toJson(accountNode);
    }

    public static AccountNode accountNodeFromGson(String object) {
        Gson json = new GsonBuilder().create();
        return json.fromJson(object, AccountNode.class);
    }

    public static String accountToGson(DriveStorageAccount account) {
        Gson json = new GsonBuilder().create();
        return json.toJson(account);
    }

    public static String nodeToGson(FileStorage.Node node) {
        Gson json = new GsonBuilder().create();
        return json.toJson(node);
    }

    /**
     * Checks run in this order and the first match wins: shares, Drive nodes, Dropbox nodes, pin
     * nodes, pin hosts. Drive and Dropbox nodes come straight from the item; the share and pin
     * branches register a new storage with storageManager as a side effect. Any other item gives
     * null.
     */
    public static FileStorage.Node getNode(FileStorageManager storageManager, AppItem item) {
        if (ItemHelper.isShare(item))
            return getNode(storageManager, ItemHelper.getShare(item));
        if (ItemHelper.isGoogleDriveNode(item))
            return ItemHelper.getGoogleDriveNode(item);
        if (ItemHelper.isDropboxNode(item))
            return ItemHelper.getDropboxNode(item);
        if (ItemHelper.isPinNode(item))
            return getNode(storageManager, ItemHelper.getPinNode(item));
        if (ItemHelper.isPinHost(item))
            return getNode(storageManager, ItemHelper.getPinHost(item));
        return null;
    }

    /**
     * Only FileVO and FolderVO carry a storage_id; other subtypes or a null id give null.
     */
    private static FileStorage.Node getNode(FileStorageManager storageManager, ShareVO item) {
        if (item == null) return null;

        String storage_id = null;
        if (item instanceof FileVO) {
            storage_id = ((FileVO) item).storage_id;
        } else if (item instanceof FolderVO) {
            storage_id = ((FolderVO) item).storage_id;
        }

        if (storage_id == null) return null;

        // Another user's storage, which the device list does not hold, is named by the share's owner.
        StorageDeviceVO storageDeviceVO = Controller.getInstance().getDeviceByStorageId(storage_id);

        // A listed device is named "name(owner)", e.g. device "Home" of owner "u1" gives
        // "Home(u1)".
        String storageName = storageDeviceVO != null ? storageDeviceVO.name + "(" + storageDeviceVO.owner + ")" : item.owner;

        String rootFolderDbId = null;
        // The loop never breaks, so the last root folder with this storage_id wins; with none,
        // rootFolderDbId stays null.
        for (FolderVO folderVO : Controller.getInstance().getRootFolders()) {
            if (storage_id.equals(folderVO.storage_id))
                rootFolderDbId = folderVO.dbid;
        }

        // Each call registers a new OnlineFileStorage for the share's storage.
        OnlineFileStorage fileStorage = new OnlineFileStorage(storageName, storage_id, rootFolderDbId);
        storageManager.register(fileStorage);

        String parentId = getParentPathIdForShareVO(item);

        // The share's dbid becomes the node path, so later storage calls address the item by that
        // id.
        return new FileStorage.Node(fileStorage.getStorageIdentifier(),
                item.name,
                item.dbid,
                parentId,
                item instanceof FolderVO,
                0L,
                0L,
                ""
        );
    }

    /**
     * Gives a file's folderId or a folder's parentId as text, and null for any other ShareVO
     * subtype.
     */
    @Nullable
    private static String getParentPathIdForShareVO(ShareVO item) {
        return item instanceof FileVO ?
                String.valueOf(((FileVO) item).folderId) :
                item instanceof FolderVO ?
                        String.valueOf(((FolderVO) item).parentId) : null;
    }

    /**
     * The host id comes from the pin node's id via PinNodeHelper, and the node's own path becomes
     * the Node path under that host's storage.
     */
    private static FileStorage.Node getNode(FileStorageManager storageManager, final PinNodeVO item) {
        if (item == null) return null;
        String parentId = item.getParentFolderId();
        // getToken reads the pin token from LoginProxy on each call and prefixes "tkn:", so the
        // storage sees the token current at request time.
        TackAppFileStorage.TackAppAccessTokenResolver tokenResolver = new TackAppFileStorage.TackAppAccessTokenResolver() {
            @Override
            public String getToken() {
                return "tkn:" + LoginProxy.getIntance().getPinToken();
            }
        };

        String path = item.getPath();
        // node types "1" and "3" need a trailing slash on their path
        if ((item.type.equals("1") || item.type.equals("3")) && !path.endsWith("/"))
            path += "/";

        final String hostId = PinNodeHelper.getHostIdFromNodeId(item.id);

        TackAppFileStorage fileStorage = new TackAppFileStorage(tokenResolver, hostId, "Any name, not used for now");
        storageManager.register(fileStorage);

        return new FileStorage.Node(fileStorage.getStorageIdentifier(),
                item.name,
                path,
                parentId,
                item.isFolder(),
                0L,
                0L,
                ""
        );
    }

    /**
     * A pin host maps to the root of its own storage: the host id is the item id itself, and the
     * node is always a folder with no parent.
     */
    private static FileStorage.Node getNode(FileStorageManager storageManager, final PinHostVO item) {
        if (item == null) return null;
        TackAppFileStorage.TackAppAccessTokenResolver tokenResolver = new TackAppFileStorage.TackAppAccessTokenResolver() {
            @Override
            public String getToken() {
                return "tkn:" + LoginProxy.getIntance().getPinToken();
            }
        };
        String path = item.getPath();

        String hostId = item.id;

        TackAppFileStorage fileStorage = new TackAppFileStorage(tokenResolver, hostId, "Any name, not used for now");
        storageManager.register(fileStorage);
        return new FileStorage.Node(fileStorage.getStorageIdentifier(),
                item.name,
                path,
                null,
                true,
                0L,
                0L,
                ""
        );
    }

    //--------------------------------------------copy to drive

    public static void copy(FileStorage.Node source, DriveStorageAccount account, ServerConfig serverConfig, final FileStorage.Node destFolderNode) {
        // Copies source into destFolderNode through a fresh Drive storage for the account.
        // Progress, start and finish are only logged; a failure reported to onError is saved as a
        // failed task notification.
        FileStorage fileStorage = getStorage(account, serverConfig);
        fileStorage.copy(source, destFolderNode, new FileStorage.CopyOperation.Listener() {
            @Override
            public void onProgress(long uploaded, long size, long delta) {
                Timber.d("bytesDownloaded = " + uploaded + ", bytesExpected = " + size + ", delta = " + delta);
            }

            @Override
            public void onStarted() {
                Timber.d("onStarted");
            }

            @Override
            public void onFinished() {
                Timber.d("onFinished");
            }

            @Override
            public void onError(String error) {
                // A parent of "root" gives "<storageId>/<path>"; any other parent inserts the
                // parent path between them.
                String dstName = destFolderNode.getStorageIdentifier().getId() + ("root".equalsIgnoreCase(destFolderNode.getParentPath()) ?
                        "/" :
                        "/" + destFolderNode.getParentPath() + "/") + destFolderNode.getPath();
                // Built like dstName; e.g. storage id "s1", parent "p", path "f" gives "s1/p/f",
                // and parent "root" gives "s1/f".
                String srcName = source.getStorageIdentifier().getId() +( "root".equalsIgnoreCase(source.getParentPath()) ?
                        "/" :
                        "/" + source.getParentPath() + "/") + source.getPath();

                // A folder source is recorded as a folder clone task with both names and paths; a
                // file source is recorded as a storage download task naming its destination
                // folder.
                TaskVO taskVO = null;
                if (source.isFolder()) {
                    taskVO = new FolderClonedVO(dstName, destFolderNode.getName(), srcName, source.getName(), null, null);
                    ((FolderClonedVO) taskVO).messageType = "folder_clone";
                    // Both task kinds are recorded as failed here.
                    taskVO.taskStatus = TaskVO.TASK_STATUS_FAILED;
                } else {
                    taskVO = new DownloadStorageVO(srcName);
                    taskVO.fileName = source.getName();
                    taskVO.dstFolderId = dstName;
                    ((DownloadStorageVO) taskVO).dstFolderName = destFolderNode.getName();
                    taskVO.taskStatus = TaskVO.TASK_STATUS_FAILED;
                }

                // The id returned by createNotificationMessage is kept on the task.
                taskVO.notificationId = Controller.getInstance().createNotificationMessage(taskVO);
                NotificationHelper.showNotification(MeltaVexApplication.getAppContext(), null, true, false, Integer.valueOf(3));
            }
        }).compose(RxUtils.applyUploadThreadSchedulers())
                .subscribe(o -> Timber.d("subscribe"), e -> Timber.e(e, "Error "));
    }

    /**
     * Nothing happens when the item maps to no node; otherwise the account and destination folder
     * are decoded from their Gson strings and copy runs.
     */
    public static void copyItem(FileStorageManager storageManager, AppItem item, String selectedAccountGson, String selectedFolderGson, ServerConfig serverConfig) {
        FileStorage.Node node = GoogleDriveHelper.getNode(storageManager, item);
        if (node != null) {
            DriveStorageAccount account = accountFromGson(selectedAccountGson);
            FileStorage.Node folderNode = nodeFromGson(selectedFolderGson);
            copy(node, account, serverConfig, folderNode);
        }
    }

    /**
     * With no folder given, the copy goes into the root folder of the selected Drive account;
     * errors from fetching the root are only logged.
     */
    public static void copyItem(FileStorageManager storageManager, AppItem item, String selectedAccountGson, ServerConfig serverConfig) {
        // getNode runs before the null check, so share and pin items register their storages even
        // when no copy follows.
        FileStorage.Node node = GoogleDriveHelper.getNode(storageManager, item);
        DriveStorageAccount account = accountFromGson(selectedAccountGson);
        if (node != null) {
            FileStorage fileStorage = getStorage(account, serverConfig);
            // The root is fetched on IO and copy starts from the main-thread callback; copy itself
            // runs on the upload schedulers.
            fileStorage.getRootFolder()
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .subscribe(rootNode -> copy(node, account, serverConfig, rootNode), e -> Timber.e(e, "Error "));
        }
    }

    /**
     * Gson gives null for null input.
     */
    public static DriveStorageAccount accountFromGson(String object) {
        Gson json = new GsonBuilder().create();
        return json.fromJson(object, DriveStorageAccount.class);
    }

    public static FileStorage.Node nodeFromGson(String object) {
        Gson json = new GsonBuilder().create();
        return json.fromJson(object, FileStorage.Node.class);
    }
    //--------------------------------------------CreateNewDirectory in drive

    public static void createFolder(DriveStorageAccount account, ServerConfig serverConfig, String title, final GoogleDriveMediator.Listener listener) {
        // Fetches the account's root first and then delegates to the node overload, which builds
        // and registers another Drive storage for the same account. A failure to fetch the root is
        // only logged, and the listener hears nothing.
        FileStorage fileStorage = getStorage(account, serverConfig);
        if (fileStorage == null) return;
        fileStorage.getRootFolder()
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(node -> {
                    Timber.d("CreateNewDirectory result is %s", node.getName());
                    createFolder(account, serverConfig, node,title,listener);
                }, e -> Timber.d("CreateNewDirectory failed"));
    }

    /**
     * Creates a directory named title under node; on success the listener is asked to refresh
     * accounts, and on failure the error is only logged.
     */
    public static void createFolder(DriveStorageAccount account, ServerConfig serverConfig, FileStorage.Node node, String title, final GoogleDriveMediator.Listener listener) {
        FileStorage fileStorage = getStorage(account, serverConfig);
        if (fileStorage == null) return;
        fileStorage
                .createNewDirectory(node, title)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                    Timber.d("CreateNewDirectory result is %s", result.getNewDirectoryNode());
                    if (listener != null) {
                        listener.refreshAccounts(true);
                    }
                }, e -> {
                    if (e instanceof CreateNewDirectoryNodeException) {
                    }
                    Timber.d("CreateNewDirectory failed");
                });
    }

    /**
     * Copies node into destNode on the account's Drive while keeping an upload notification
     * current. The message starts queued with 0 bytes uploaded; progress sets uploadedSize, finish
     * marks it uploaded and sets it to the full size, and an error marks it failed and sets it to
     * -1. After each change the message is broadcast, and a successful stream also refreshes the
     * UI and the listener's accounts.
     */
    public static void upload(FileStorage.Node node, DriveStorageAccount account, FileStorage.Node destNode, final GoogleDriveMediator.Listener listener, ServerConfig serverConfig) {
        FileStorage fileStorage = getStorage(account, serverConfig);
        final Context context = MeltaVexApplication.getAppContext();


        // For example, display name "user" and folder "Photos" give the google_drive string
        // followed by "(user)/Photos".
        String uploadFolderPath = context.getString(R.string.google_drive) + "(" + account.getDisplay_name() + ")" + "/" + destNode.getName();
        final FileUploadItemVO message = new FileUploadItemVO.Builder().setFile(GoogleDriveHelper.nodeToGson(node))
                .setFolderId(GoogleDriveHelper.accountNodeToGson(new GoogleDriveHelper.AccountNode(account, destNode)))
                .setFolderTitle(destNode.getName())
                .setId(0)
                .setDbId(node.getPath())
                .setFileName(node.getName())
                .setUploadToPinApp("N")
                .setSize(node.getSizeBytes())
                .setStatus(LocalConstant.STATUS_QUEUED)
                .setUploadedSize(0L)
                .setUploadFolderPath(uploadFolderPath)
                .build();

        // The notification id must be set before the first broadcast, because updateUploadProgress
        // sends it as the item id.
        message.notificationId = Controller.getInstance().createNotificationMessage(message);

        NotificationHelper.showNotification(context, 1, Integer.valueOf(LocalConstant.NOTIFICATION_UPLOAD));

        fileStorage.copy(node, destNode, new FileStorage.CopyOperation.Listener() {
            @Override
            public void onProgress(long uploaded, long size, long delta) {
                message.uploadedSize = uploaded;
                updateUploadProgress(context, message);
                Timber.d("bytesDownloaded = " + uploaded + ", bytesExpected = " + size + ", delta = " + delta);
            }

            @Override
            public void onStarted() {
                updateUploadProgress(context, message);
                Timber.d("onStarted");
            }

            @Override
            public void onFinished() {
                NotificationHelper.decreaseNotificationOngoingCount(context);
                Controller.getInstance().updateNotificationFileStatus(message, LocalConstant.STATUS_UPLOADED);
                // The last broadcast reports the full size even if the last onProgress reported
                // less.
                message.uploadedSize = message.size;
                updateUploadProgress(context, message);
                Timber.d("onFinished");
            }

            @Override
            public void onError(String error) {
                Controller.getInstance().updateNotificationFileStatus(message, LocalConstant.STATUS_FAILED);
                NotificationHelper.decreaseNotificationOngoingCount(context);
                // A negative uploaded count in the broadcast marks the failure.
                message.uploadedSize = -1L;
                updateUploadProgress(context, message);
                Timber.d("onError");
            }
        }).compose(RxUtils.applyUploadThreadSchedulers())
                .subscribe(o -> {
                    Timber.d("subscribe");
                    UIHelper.refreshAll(MeltaVexApplication.getAppContext().getContentResolver());
                    if (listener != null) {
                        listener.refreshAccounts(true);
                    }
                }, e -> Timber.e(e, "Error "));
    }

    /**
     * Sends an intent whose action and extra key are both "notification message update", carrying
     * a bundle with a content tag, the uploaded byte count under the tag's own string, and the
     * notification id. Receivers read these values by exact key, so a key cannot change on one
     * side only.
     */
    private static void updateUploadProgress(Context context, FileUploadItemVO vo) {
        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content", "dropbox upload pr0gress");
        bundle.putLong("dropbox upload pr0gress", vo.uploadedSize);
        bundle.putInt("drop upload item id", vo.notificationId);
        intent.putExtra("notification message update", bundle);

        context.sendBroadcast(intent);

    }
}
