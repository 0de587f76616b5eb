/*
 * Turns app list items into storage nodes and runs Dropbox operations on them: uploads with
 * progress notifications, plain copies, folder creation and temporary links for opening media.
 * getNode maps shares, Dropbox, Google Drive, pin nodes and pin hosts to FileStorage.Node. For
 * shares, pin nodes and pin hosts it also registers an online or TackApp storage with the
 * FileStorageManager, which lets getStorage(node) find that storage later. Operations on an
 * account first go through getStorage(account), which registers a Dropbox storage for it.
 * Accounts, nodes and account-node pairs pass between callers as Gson JSON strings. Asynchronous
 * work runs on RxUtils schedulers, and results reach callers only through listeners or logs.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.online.OnlineFileStorage;
import com.meltavex.storage.storage.tackapp.TackAppFileStorage;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.mediators.DropboxMediator;

import java.io.File;

import timber.log.Timber;

/**
 * Holds static helpers only; its single static field is the thumbnail subfolder name.
 */
public class DropboxHelper
{
    /**
     * Subfolder of DownloadHelper's thumbnail directory that getStorage passes to each new
     * DropboxFileStorage; it is a mutable static, so a change only affects storages built
     * afterwards.
     */
    public static String THUMBNAIL_DIR_NAME = "dropbox";

    /**
     * Callback of openMediaFile, called with the node and the temporary link fetched for it.
     */
    public interface NodeLinkListener
    {
        void onload(FileStorage.Node node, String link);
    }

    /**
     * Pairs a Dropbox account with a node so both travel as one JSON string; upload stores it in
     * the queued item's folder id, and openMediaFile(String) reads it back through
     * accountNodeFromGson.
     */
    public static class AccountNode
    {
        private DropboxStorageAccount account;
        private FileStorage.Node node;

        public void setAccount(DropboxStorageAccount account)
        {
            this.account = account;
        }

        public void setNode(FileStorage.Node node)
        {
            this.node = node;
        }

        public AccountNode(DropboxStorageAccount account, FileStorage.Node node)
        {
            this.account = account;
            this.node = node;
        }

        public DropboxStorageAccount getAccount() {return account;}
        public FileStorage.Node getNode() {return node;}
    }

    /**
     * Checks the item kind in a fixed order and returns null for any other kind. Dropbox and
     * Google Drive nodes are returned as the item holds them; shares, pin nodes and pin hosts are
     * built by the private overloads, each of which also registers a storage with storageManager.
     */
    public static FileStorage.Node getNode(FileStorageManager storageManager, AppItem item)
    {
        if(ItemHelper.isShare(item))
        {
            return getNode(storageManager, ItemHelper.getShare(item));
        }
        if(ItemHelper.isDropboxNode(item))
        {
            return ItemHelper.getDropboxNode(item);
        }
        if(ItemHelper.isGoogleDriveNode(item))
        {
            return ItemHelper.getGoogleDriveNode(item);
        }
        if(ItemHelper.isPinNode(item))
        {
            return getNode(storageManager, ItemHelper.getPinNode(item));
        }
        if(ItemHelper.isPinHost(item))
        {
            return getNode(storageManager, ItemHelper.getPinHost(item));
        }
        return null;
    }

    private static FileStorage.Node getNode(FileStorageManager storageManager, ShareVO item)
    {
        if(item == null)
        {
            return null;
        }

        // Only files and folders carry a storage id; a share of any other type yields null below.
        String storageId = null;

        if(item instanceof FileVO)
        {
            storageId = ((FileVO)item).storage_id;
        }
        else if(item instanceof FolderVO)
        {
            storageId = ((FolderVO)item).storage_id;
        }

        if(storageId == null)
        {
            return null;
        }

        // Another user's storage, which the device list does not hold, is named by the share's owner.
        StorageDeviceVO storageDevice = Controller.getInstance().getDeviceByStorageId(storageId);
        // A device named "Disk" owned by "owner1" gives "Disk(owner1)"; an unknown storage falls
        // back to the share's owner alone.
        String storageDisplayName = storageDevice != null ? storageDevice.name + "(" + storageDevice.owner + ")" : item.owner;

        String rootDbId = null;
        // The loop does not stop at a match, so when several root folders share the storage id the
        // last one's dbid is used; with no match rootDbId stays null.
        for(FolderVO folderVO : Controller.getInstance().getRootFolders())
        {
            if(storageId.equals(folderVO.storage_id))
            {
                rootDbId = folderVO.dbid;
            }
        }

        // Each call builds and registers a new OnlineFileStorage; the node below refers to it only
        // through its storage identifier.
        OnlineFileStorage shareStorage = new OnlineFileStorage(storageDisplayName, storageId, rootDbId);
        storageManager.register(shareStorage);

        String parentId = getParentPathIdForShareVO(item);

        // The node's path is the share's dbid and its folder flag follows the VO type; both
        // numeric arguments are zero and the last one is empty.
        return new FileStorage.Node(shareStorage.getStorageIdentifier(), item.name,
                item.dbid, parentId, item instanceof FolderVO, 0, 0, "");
    }

    /**
     * Returns the containing folder id for a file, the parent id for a folder, and null for any
     * other share, each converted with String.valueOf.
     */
    @Nullable
    private static String getParentPathIdForShareVO(ShareVO item)
    {
        if(item instanceof FileVO)
        {
            return String.valueOf(((FileVO)item).folderId);
        }
        else if(item instanceof FolderVO)
        {
            return String.valueOf(((FolderVO)item).parentId);
        }
        return null;
    }

    private static FileStorage.Node getNode(FileStorageManager storageManager, PinNodeVO item)
    {
        if(item == null)
        {
            return null;
        }

        // The token is read each time getToken is called, not when the storage is built, so a pin
        // token that changes later is still picked up; it is sent with the "tkn:" prefix.
        TackAppFileStorage.TackAppAccessTokenResolver accessTokenResolver =
                new TackAppFileStorage.TackAppAccessTokenResolver()
        {
            @Override
            public String getToken()
            {
                return "tkn:" + LoginProxy.getIntance().getPinToken();
            }
        };

        String dbId = item.getPath();

        // For types "1" and "3" a trailing slash is added, e.g. "/music/rock" becomes
        // "/music/rock/"; a path that already ends in a slash is left unchanged.
        if((item.type.equals("1") || item.type.equals("3")) && !dbId.endsWith("/"))
        {
            dbId += "/";
        }

        // Encoding runs after the slash is added, so the slash is part of the encoded path that
        // becomes the node id.
        dbId = OpusHelper.encodeTackedPath(dbId);

        // The host id is taken from the node id, so all nodes of one host get storages for that
        // same host; the name argument is a fixed string.
        TackAppFileStorage pinFileStorage = new TackAppFileStorage(accessTokenResolver,
                PinNodeHelper.getHostIdFromNodeId(item.id), "Any name, not used for now");

        storageManager.register(pinFileStorage);

        return new FileStorage.Node(pinFileStorage.getStorageIdentifier(), item.name,
                dbId, item.getParentFolderId(), item.isFolder(), 0,
                0, "");
    }

    /**
     * A pin host becomes a top-level folder node: its parent is null, it is always flagged as a
     * folder, the host's own id is the storage host id and its path is used without encoding.
     */
    private static FileStorage.Node getNode(FileStorageManager storageManager, PinHostVO item)
    {
        if(item == null)
        {
            return null;
        }

        TackAppFileStorage.TackAppAccessTokenResolver accessTokenResolver =
                new TackAppFileStorage.TackAppAccessTokenResolver()
                {
                    @Override
                    public String getToken()
                    {
                        return "tkn:" + LoginProxy.getIntance().getPinToken();
                    }
                };

        String dbId = item.getPath();

        TackAppFileStorage pinFileStorage = new TackAppFileStorage(accessTokenResolver,
                item.id, "Any name, not used for now");

        storageManager.register(pinFileStorage);

        return new FileStorage.Node(pinFileStorage.getStorageIdentifier(), item.name,
                dbId, null, true, 0,
                0, "");
    }

    /**
     * Copies node into parent on the account's Dropbox storage and tracks the copy as an upload
     * item. A notification record is created first; progress, completion and failure are then sent
     * as broadcasts through updateUploadProgress. With the label "Dropbox", display name "Work"
     * and parent path "/Photos", the shown folder path is "Dropbox(Work)/Photos".
     */
    public static void upload(FileStorage.Node node, DropboxStorageAccount dropboxFileStorageAccount, FileStorage.Node parent, DropboxMediator.Listener listener)
    {
        FileStorage storage = getStorage(dropboxFileStorageAccount);

        final Context context = MeltaVexApplication.getAppContext();

        final String uploadFolderPath = context.getString(R.string.dropbox)
                + "(" + dropboxFileStorageAccount.getDisplayName() + ")" + parent.getPath();

        // The folder id field holds the account-parent pair as JSON, a form accountNodeFromGson
        // can read back; the item starts queued with id 0 and nothing uploaded.
        final FileUploadItemVO message = new FileUploadItemVO.Builder()
                .setFile(nodeToGson(node))
                .setFolderId(accountNodeToGson(new AccountNode(dropboxFileStorageAccount, parent)))
                .setFolderTitle(parent.getName())
                .setId(0)
                .setDbId(node.getPath())
                .setFileName(node.getName())
                .setUploadToPinApp("N")
                .setSize(node.getSizeBytes())
                .setStatus(LocalConstant.STATUS_QUEUED)
                .setUploadedSize(0)
                .setUploadFolderPath(uploadFolderPath)
                .build();

        // The notification id is set before the copy starts because every progress broadcast
        // carries it to identify the item.
        message.notificationId = Controller.getInstance().createNotificationMessage(message);

        NotificationHelper.showNotification(context, 1, LocalConstant.NOTIFICATION_UPLOAD);

        // The copy does not run until subscribe below; the callbacks all update the same message,
        // so uploadedSize holds the latest reported value.
        storage.copy(node, parent, new FileStorage.CopyOperation.Listener()
        {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected, long delta)
            {
                // The first argument is stored as the uploaded amount; the expected and delta
                // values are only logged.
                message.uploadedSize = bytesDownloaded;
                updateUploadProgress(context, message);
                Timber.d("bytesDownloaded = " + bytesDownloaded + ", bytesExpected = "
                        + bytesExpected + ", delta = " + delta);
            }

            @Override
            public void onStarted()
            {
                updateUploadProgress(context, message);
                Timber.d("onStarted");
            }

            @Override
            public void onFinished()
            {
                // Completion lowers the ongoing count and saves the uploaded status before the
                // full size is broadcast.
                NotificationHelper.decreaseNotificationOngoingCount(context);

                Controller.getInstance().updateNotificationFileStatus(message, LocalConstant.STATUS_UPLOADED);

                message.uploadedSize = message.size;

                updateUploadProgress(context, message);
                Timber.d("onFinished");
            }

            @Override
            public void onError(String detailedMessage)
            {
                Controller.getInstance().updateNotificationFileStatus(message, LocalConstant.STATUS_FAILED);

                NotificationHelper.decreaseNotificationOngoingCount(context);

                // -1 marks failure in the progress broadcast and cannot be confused with a real
                // byte count, including 0.
                message.uploadedSize = -1;

                updateUploadProgress(context, message);
                Timber.d("onError");
            }
        })
                .compose(RxUtils.applyUploadThreadSchedulers())
                .subscribe(copyResult -> {
                    Timber.d("subscribe");

                    // On success the app's content is refreshed and the listener, if given, is
                    // told to refresh; stream errors are only logged.
                    UIHelper.refreshAll(MeltaVexApplication.getAppContext().getContentResolver());

                    if(listener != null)
                    {
                        listener.refreshAll(true);
                    }

                }, throwable -> Timber.e(throwable, "Error "));
    }

    /**
     * Runs the same copy as upload, but with no notification record or progress broadcasts; nodeTo
     * is the destination folder, and callbacks and result are only logged.
     */
    public static void copy(FileStorage.Node node, DropboxStorageAccount dropboxFileStorageAccount, FileStorage.Node nodeTo)
    {
        getStorage(dropboxFileStorageAccount).copy(node, nodeTo, new FileStorage.CopyOperation.Listener()
        {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected, long delta)
            {
                Timber.d("bytesDownloaded = " + bytesDownloaded + ", bytesExpected = "
                        + bytesExpected + ", delta = " + delta);
            }

            @Override
            public void onStarted()
            {
                Timber.d("onStarted");
            }

            @Override
            public void onFinished()
            {
                Timber.d("onFinished");
            }

            @Override
            public void onError(String detailedMessage)
            {
                Timber.d("onError");
            }
        })
                .compose(RxUtils.applyUploadThreadSchedulers())
                .subscribe(copyResult -> {
                    Timber.d("subscribe");
                }, throwable -> Timber.e(throwable, "Error "));
    }

    /**
     * Sends the item's current uploadedSize and notificationId inside one bundle extra; the
     * content entry's value is also the key under which the size is stored.
     */
    private static void updateUploadProgress(Context context, FileUploadItemVO message)
    {
        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content", "dropbox upload pr0gress");
        bundle.putLong("dropbox upload pr0gress", message.uploadedSize);
        bundle.putInt("drop upload item id", message.notificationId);
        intent.putExtra("notification message update", bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Creates folderName in the account's root: the root is fetched first and the overload below
     * does the work. A null storage returns at once, and a failure at either step is only logged,
     * so listener is not called.
     */
    public static void createFolder(DropboxStorageAccount dropboxFileStorageAccount, String folderName, DropboxMediator.Listener listener)
    {
        FileStorage storage = getStorage(dropboxFileStorageAccount);

        if(storage == null)
            return;

        storage.getRootFolder()
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(parent -> {
                    Timber.d("CreateNewDirectory result is %s", parent.getName());

                    createFolder(dropboxFileStorageAccount, parent, folderName, listener);

                }, throwable -> Timber.d("CreateNewDirectory failed"));
    }

    /**
     * Success calls listener.refreshAll(true); failure is only logged.
     */
    public static void createFolder(DropboxStorageAccount dropboxFileStorageAccount, FileStorage.Node parent, String folderName, DropboxMediator.Listener listener)
    {
        FileStorage storage = getStorage(dropboxFileStorageAccount);

        if(storage == null)
            return;

        storage.createNewDirectory(parent, folderName)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(createdNode -> {
                    Timber.d("CreateNewDirectory result is %s", createdNode.getNewDirectoryNode());

                    if(listener != null)
                    {
                        listener.refreshAll(true);
                    }

                }, throwable -> Timber.d("CreateNewDirectory failed"));
    }

    /**
     * Copies the item's node into the root folder of the account, which arrives as JSON from
     * accountToGson; an item that maps to no node does nothing.
     */
    public static void copyItem(FileStorageManager fileStorageManager, AppItem item, String dropboxFileStorageAccountString)
    {
        FileStorage.Node dropboxNode = getNode(fileStorageManager, item);
        DropboxStorageAccount account = accountFromGson(dropboxFileStorageAccountString);

        if(dropboxNode == null)
        {
            return;
        }

        FileStorage storage = getStorage(account);
        storage.getRootFolder()
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(rootNode -> copy(dropboxNode, account, rootNode),
                        throwable -> Timber.e(throwable, "Error "));
    }

    /**
     * Like the overload above, but the destination folder also arrives as node JSON, so the copy
     * starts at once with no root lookup.
     */
    public static void copyItem(FileStorageManager fileStorageManager, AppItem item, String dropboxFileStorageAccountString,
            String dropboxNodeString)
    {
        FileStorage.Node dropboxNode = getNode(fileStorageManager, item);

        if(dropboxNode == null)
        {
            return;
        }

        DropboxStorageAccount account = accountFromGson(dropboxFileStorageAccountString);
        FileStorage.Node parent = nodeFromGson(dropboxNodeString);

        copy(dropboxNode, account, parent);
    }

    /**
     * Each converter builds a new default Gson, which reads and writes fields directly and leaves
     * out null fields when writing.
     */
    public static String nodeToGson(FileStorage.Node node)
    {
        return new GsonBuilder().create().toJson(node);
    }

    public static FileStorage.Node nodeFromGson(String gson)
    {
        return new GsonBuilder().create().fromJson(gson, FileStorage.Node.class);
    }

    public static String accountToGson(DropboxStorageAccount account)
    {
        return new GsonBuilder().create().toJson(account);
    }

    public static DropboxStorageAccount accountFromGson(String gson)
    {
        return new GsonBuilder().create().fromJson(gson, DropboxStorageAccount.class);
    }

    public static String accountNodeToGson(AccountNode node)
    {
        return new GsonBuilder().create().toJson(node);
    }

    public static AccountNode accountNodeFromGson(String gson)
    {
        // Null input or JSON without the text "account" returns null. Default Gson leaves out a
        // null account, so such a pair fails this check unless the text appears elsewhere in the
        // JSON.
        if(gson != null && gson.contains("account"))
        {

            return new GsonBuilder().create().fromJson(gson, AccountNode.class);
        }

        return null;
    }

    /**
     * Builds a Dropbox storage for the account with a fixed client identifier and the thumbnail
     * subfolder, registers it, and then returns the manager's storage for that identifier rather
     * than the new object itself.
     */
    public static FileStorage getStorage(DropboxStorageAccount dropboxFileStorageAccount)
    {
        final MeltaVexApplication app = MeltaVexApplication.getApp();
        FileStorageManager storageManager = app.appComponent().getFileStorageManager();
        FileStorage dropboxFileStorage = new DropboxFileStorage("MeltavexDropbox/v1.0.0",
                dropboxFileStorageAccount, new File(DownloadHelper.getThumbnailDir(), THUMBNAIL_DIR_NAME));
        storageManager.register(dropboxFileStorage);
        return storageManager.getStorageById(dropboxFileStorage.getStorageIdentifier().getId());
    }

    /**
     * Looks up the storage already registered for the node; for share and pin nodes this is the
     * one getNode registered.
     */
    public static FileStorage getStorage(FileStorage.Node node)
    {
        final MeltaVexApplication app = MeltaVexApplication.getApp();
        FileStorageManager storageManager = app.appComponent().getFileStorageManager();
        return storageManager.getStorageByNode(node);
    }

    /**
     * Opens media from an account-node JSON string such as an upload item's folder id; input that
     * fails the account check in accountNodeFromGson is ignored.
     */
    public static void openMediaFile(String data, NodeLinkListener listener)
    {
        AccountNode accountNode = DropboxHelper.accountNodeFromGson(data);
        if(accountNode != null)
        {
            DropboxHelper.openMediaFile(accountNode.getNode(), accountNode.getAccount(), listener);
        }
    }

    public static void openMediaFile(FileStorage.Node node, DropboxStorageAccount account, NodeLinkListener listener)
    {
        openMediaFile(getStorage(account), node, listener);
    }

    public static void openMediaFile(FileStorage.Node node, NodeLinkListener listener)
    {
        openMediaFile(getStorage(node), node, listener);
    }

    /**
     * Requests a temporary link for the node and passes it to the listener. When
     * DownloadHelper.isMobileNetworkAvailable returns false or the storage is null, nothing is
     * requested and the listener is never called; errors are only logged.
     */
    private static void openMediaFile(FileStorage storage, FileStorage.Node node, NodeLinkListener listener)
    {
        if(!DownloadHelper.isMobileNetworkAvailable())
        {
            return;
        }

        if(storage == null)
            return;

        storage.getTemporaryLink(node)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(temporaryLink -> {

                    if(listener != null)
                    {
                        listener.onload(node, temporaryLink);
                    }

                }, throwable -> Timber.e(throwable, "Error "));
    }
}
