/*
 * Drives a Dropbox browsing screen. It tracks which account and which folder the user has opened,
 * lists their contents as adapter items, and runs move, copy, delete, rename, create-folder and
 * download operations against that account's FileStorage. Navigation state is shared by most
 * methods: mOpenedAccount is set first, mOpenedRootFolder is filled in when the root is listed,
 * and mOpenedFolders is a stack whose top is mOpenedFolder. Listing methods wait for their result
 * before returning. Changing operations run asynchronously and call Listener.refreshAll(true) on
 * success. Opening a file chooses an in-app viewer, an external app, a text dialog or a download,
 * depending on its extension.
 */
package com.meltavex.storage.view.mediators;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FileStorageHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.base.exception.CreateNewDirectoryNodeException;
import com.meltavex.storage.storage.base.exception.DeleteNodeException;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.local.LocalFileStorage;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.DropboxAccountItem;
import com.meltavex.storage.view.adapters.items.DropboxItem;
import com.meltavex.storage.view.adapters.items.FileStorageItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Holds no Dropbox data of its own beyond navigation state. Storage comes from
 * DropboxHelper.getStorage, called per account, so most operations do nothing until openAccount
 * has been called.
 */
public class DropboxMediator {

    /**
     * Activity used as the context for dialogs, the viewers started through FileHelper, network
     * checks and startActivity.
     */
    private Activity mPager;

    /**
     * Filled in by the application component in the constructor, so it is usable only after
     * construction has finished.
     */
    @Inject
    DropboxStorageAccountsRepository mDropboxStorageAccountsRepository;
    @Inject
    FileStorageManager mFileStorageManager;

    /**
     * Result of the last getAccounts call. isAccounts reads it without querying the repository
     * again.
     */
    private ArrayList<AppItem> mAccounts;
    /**
     * Folder currently shown, always the last element of mOpenedFolders. It is null while the
     * account root is shown.
     */
    private FileStorage.Node mOpenedFolder;
    /**
     * Root folder of the opened account. It is set only as a side effect of getRootItems, and it
     * is the target for moves and for getOpenedDir when no subfolder is open.
     */
    private FileStorage.Node mOpenedRootFolder;
    /**
     * Stack of folders opened below the root. openFolder pushes onto it and back pops from it.
     */
    private ArrayList<FileStorage.Node> mOpenedFolders;
    private DropboxStorageAccount mOpenedAccount;
    /**
     * Optional extension filter for files in listings. Null means every file is shown.
     */
    private IFileMimeComparator mComparator;

    /**
     * Callback that tells the screen to reload. It is invoked with true after a successful
     * unmount, move, delete or rename.
     */
    public interface Listener {
        void refreshAll(boolean refresh);
    }

    public DropboxMediator(Activity pager) {
        mPager = pager;
        // Injection must run before any repository or storage-manager call, which is why it
        // happens in the constructor.
        MeltaVexApplication.get(pager).appComponent().inject(this);
        mAccounts = new ArrayList<>();
        mOpenedFolders = new ArrayList<>();
    }

    /**
     * Restores a start position from StartPO when it targets Dropbox. The folder id is a JSON
     * string that DropboxHelper decodes into an account and a node. The account is opened before
     * the node is handled because showFile and the viewer items read mOpenedAccount.
     */
    public void initStart(StartPO startPO) {
        if (startPO != null && startPO.isDropbox()) {
            String node = startPO.getFolderId();
            // Without an id, or with one that does not decode, nothing is opened and the current
            // state stays as it was.
            if (node == null){
                return;
            }
            DropboxHelper.AccountNode accountNode = DropboxHelper.accountNodeFromGson(node);
            if (accountNode == null) {
                return;
            }
            DropboxStorageAccount openedAccount = accountNode.getAccount();
            FileStorage.Node openedNode = accountNode.getNode();

            if (openedAccount != null) {
                openAccount(openedAccount);
            }

            // A folder is pushed on the navigation stack. A file is shown at once as a one-item
            // list, so a viewer opened this way has nothing to page to.
            if (openedNode != null) {
                if (openedNode.isFolder()) {
                    openFolder(openedNode);
                } else {
                    showFile(openedNode);
                }
            }

        }
    }

    /**
     * A comparator whose exact class is FileMimeComparator is reduced to null, which turns
     * filtering off. Subclasses are kept because the check compares classes exactly and is not an
     * instanceof test.
     */
    public void setMime(IFileMimeComparator mime) {
        mComparator = mime;
        if (mComparator != null && mComparator.getClass() == FileMimeComparator.class) {
            mComparator = null;
        }
    }

    /**
     * Pops one folder per call. When the stack becomes empty, mOpenedFolder stays null, so the
     * next call closes the account instead. Example: with stack [A, B], back leaves [A] with A
     * shown; again leaves [] at the root; a third call clears the account and its root. Every
     * branch returns true.
     */
    public boolean back() {
        if (mOpenedFolder != null) {
            int size = mOpenedFolders.size();
            if (mOpenedFolders != null && size > 0) {
                mOpenedFolder = null;
                mOpenedFolders.remove(size - 1);
                size = mOpenedFolders.size();
            }
            if (size > 0) {
                mOpenedFolder = mOpenedFolders.get(size - 1);
            }
            return true;
        } else if (isOpenedAccount()) {
            mOpenedAccount = null;
            mOpenedRootFolder = null;
            return true;
        }
        return true;
    }

    /**
     * Shows the folder name inside a folder, the account's display name at an account root, and an
     * empty string on the account list.
     */
    public String getTitle() {
        if (mOpenedFolder != null) {
            return mOpenedFolder.getName();
        } else if (isOpenedAccount()) {
            return mOpenedAccount.getDisplayName();
        }
        return "";
    }

    /**
     * Builds a fresh list on each call, so earlier references keep their old contents. It returns
     * the empty list at once when Controller reports Dropbox unavailable. Otherwise it waits for
     * the repository. An error is only logged, leaving the list empty. The accounts are sorted by
     * AppItem's natural order, and a non-empty result marks Dropbox in the analytics profile.
     */
    public ArrayList<AppItem> getAccounts() {
        mAccounts = new ArrayList<>();
        if (!Controller.getInstance().isDropboxAvailable()) {
            return mAccounts;
        }
        mDropboxStorageAccountsRepository.getAllAccounts()
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .toObservable().blockingSubscribe(accounts -> {
            mAccounts.clear();
            for (DropboxStorageAccount account : accounts) {
                Timber.d("Account is %s", account);
                mAccounts.add(new DropboxAccountItem(account));
            }
        }, throwable -> Timber.e(throwable, "Error getting accounts"));

        Collections.sort(mAccounts);
        if (mAccounts.size() > 0) {
            AnalyticsHelper.setDropboxInProfile();
        }
        return mAccounts;
    }

    /**
     * Reflects only the last getAccounts call. It is false before the first call.
     */
    public boolean isAccounts() {
        return mAccounts != null && mAccounts.size() > 0;
    }

    public void openAccount(DropboxStorageAccount account) {
        mOpenedAccount = account;
    }

    public boolean isOpenedAccount() {
        return mOpenedAccount != null;
    }

    /**
     * Returns silently when the item does not resolve to a Dropbox account. Removal is
     * asynchronous. The screen is refreshed only when the repository reports true, while a failure
     * is logged and shown as a toast.
     */
    public void accountUnmount(AppItem item, Listener listener) {
        DropboxStorageAccount account = ItemHelper.getDropboxAccount(item);
        if (account == null) {
            return;
        }
        mDropboxStorageAccountsRepository.removeAccount(account)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe((aBoolean) -> {
                    if (aBoolean) {
                        if (listener != null) {
                            listener.refreshAll(true);
                        }
                        Timber.d("Dropbox account removed %s", account);
                    }
                }, throwable -> {
                    Timber.e(throwable, "Dropbox account removed failed");
                    ToastHelper.show("Dropbox account removed failed.");
                });
    }

    public boolean isOpenedFolder() {
        return mOpenedFolder != null;
    }

    public DropboxStorageAccount getOpenedAccount() {
        return mOpenedAccount;
    }

    /**
     * Null nodes and non-folder nodes are ignored, so the stack only ever holds folders.
     */
    public void openFolder(FileStorage.Node node) {
        if (node != null && node.isFolder()) {
            mOpenedFolder = node;
            mOpenedFolders.add(node);
        }
    }

    /**
     * The items are the current listing. The viewers use them to build a playlist of sibling files
     * around the chosen node.
     */
    public void openFile(FileStorage.Node node, ArrayList<AppItem> items) {
        if (node != null) {
            showFile(node, items);
        }
    }

    /**
     * Describes the current directory as JSON plus a name, and returns null when no account is
     * open. With no subfolder open it reads mOpenedRootFolder, so getRootItems must have run
     * first.
     */
    public FolderVO getOpenedDir() {
        if (mOpenedAccount != null) {
            FolderVO vo = new FolderVO();
            if (mOpenedFolder != null) {
                vo.dbid = DropboxHelper.nodeToGson(mOpenedFolder);
                vo.name = mOpenedFolder.getName();
            } else {
                vo.dbid = DropboxHelper.nodeToGson(mOpenedRootFolder);
                vo.name = mOpenedRootFolder.getName();
            }
            return vo;
        }
        return null;
    }

    /**
     * Returns the path of the current folder, or of the root when no subfolder is open. It returns
     * null without an account or before the root has been listed.
     */
    public String getOpenedDirId() {
        if (mOpenedAccount != null) {
            if (mOpenedFolder != null) {
                return mOpenedFolder.getPath();
            } else if (mOpenedRootFolder != null) {
                return mOpenedRootFolder.getPath();
            }
        }
        return null;
    }

    /**
     * The destination is resolved from the item through the storage manager, and the copy uses the
     * opened account. If the item does not resolve to a node, nothing happens.
     */
    public void copyItem(FileStorage.Node whatNode, AppItem whereItem) {
        FileStorage.Node toNode = DropboxHelper.getNode(mFileStorageManager, whereItem);
        if (toNode != null) {
            DropboxHelper.copy(whatNode, mOpenedAccount, toNode);
        }
    }

    /**
     * Moves the node into the current folder, or into the root when at the top level, within the
     * opened account.
     */
    public void move(FileStorage.Node whatNode, DropboxMediator.Listener listener) {
        if (whatNode != null) {
            if (mOpenedFolder != null) {
                move(whatNode, mOpenedFolder, mOpenedAccount, listener);
            } else {
                move(whatNode, mOpenedRootFolder, mOpenedAccount, listener);
            }
        }
    }

    /**
     * Unlike the other overloads, this one takes the account from OpusStorageBundle and not from
     * mOpenedAccount.
     */
    public void move(FileStorage.Node whatNode, AppItem whereItem, DropboxMediator.Listener listener) {
        FileStorage.Node whereNode = DropboxHelper.getNode(mFileStorageManager, whereItem);
        if (whereNode != null) {
            DropboxStorageAccount account = OpusStorageBundle.getInstance().getDropboxAccount();
            move(whatNode, whereNode, account, listener);
        }
    }

    /**
     * The source node is resolved from the item. If it does not resolve, nothing is moved.
     */
    public void move(AppItem itemToMove, DropboxMediator.Listener listener) {
        FileStorage.Node whatNode = DropboxHelper.getNode(mFileStorageManager, itemToMove);
        if (whatNode != null) {
            if (mOpenedFolder != null) {
                move(whatNode, mOpenedFolder, mOpenedAccount, listener);
            } else {
                move(whatNode, mOpenedRootFolder, mOpenedAccount, listener);
            }
        }
    }

    /**
     * Common move path for all the overloads. The bundle's cut state is cleared before the move
     * starts. The progress listener only logs. Success triggers a refresh, while an error is only
     * logged and no toast is shown.
     */
    public void move(FileStorage.Node whatNode, FileStorage.Node whereNode, DropboxStorageAccount account, DropboxMediator.Listener listener) {
        FileStorage storage = DropboxHelper.getStorage(account);
        OpusStorageBundle.getInstance().clearCut();
        storage.move(whatNode, whereNode, new FileStorage.MoveOperation.Listener() {
            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected, long bytesTransferred) {
                Timber.d("bytesDownloaded = %s, bytesExpected = %s", bytesDownloaded, bytesExpected);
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
            public void onError(String message) {
                Timber.d("onError");
            }
        }, null).compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe((result) -> {
                    if (listener != null) {
                        listener.refreshAll(true);
                    }
                }, throwable -> {
                    Timber.e(throwable, "Error ");
                });
    }

    /**
     * A null mOpenedFolder means the account root is shown. Listing the root also records
     * mOpenedRootFolder.
     */
    public ArrayList<AppItem> getItems() {
        if (mOpenedFolder == null) {
            return getRootItems();
        } else {
            return getFolderItems();
        }
    }

    /**
     * Downloads a node into the public Downloads directory and tracks it as a notification record.
     * For a node named a.pdf, the target is the Downloads path followed by /a.pdf. It does nothing
     * when no account is open.
     */
    public void downloadNode(FileStorage.Node node) {
        final Context context = MeltaVexApplication.getAppContext();
        String distPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + node.getName();
        FileStorage storage = getStorage();
        if (storage == null) {
            return;
        }
        final FileDownloadItemVO message = new FileDownloadItemVO.Builder()
                .setResourceUrlPath("ResourceUrl")
                .setDistFile(distPath)
                .setFolderId(context.getString(R.string.dropbox_download_item_folder_id))
                .setContainerSize(node.getSizeBytes())
                .setDownloadedSize(0L)
                .setDbId(context.getString(R.string.dropbox_download_item_dbid))
                .setFileName(node.getName())
                .setStatus(1)
                .setOccurrenceTime(System.currentTimeMillis())
                .setSeen(false)
                .setDownloadType(2)
                .setDownloadFolderPath(distPath)
                .setNeedNotification(true)
                .build();

        // The record is created before the download starts so that its id exists when the first
        // progress broadcast is sent.
        message.notificationId = Controller.getInstance().createNotificationMessage(message);
        storage.download(node, new FileStorage.CopyOperation.Listener() {
            @Override
            public void onStarted() {
                Controller.getInstance().updateNotificationFileStatus(message, 7);
                NotificationHelper.showNotification(context, null, true, true, Integer.valueOf(4));
                updateDownloadProgress(context, message);
            }

            @Override
            public void onFinished() {
                Controller.getInstance().updateNotificationFileStatus(message, 8);
                NotificationHelper.decreaseNotificationOngoingCount(context);
                // On finish, progress is forced to the full container size whatever was counted
                // from the progress callbacks.
                message.downloadedSize = message.containerSize;
                updateDownloadProgress(context, message);
            }

            @Override
            public void onProgress(long bytesRead, long bytesExpected, long bytesTransferred) {
                // Treats bytesRead as a per-callback chunk and adds it up. Example: three
                // callbacks of 100 bytes give a downloadedSize of 300.
                message.downloadedSize += bytesRead;
                Controller.getInstance().updateNotificationFileTransferedSize(message, message.downloadedSize);
                updateDownloadProgress(context, message);
            }

            // On error, the ongoing count is decreased and the notification record is removed, so
            // no failed entry remains.
            @Override
            public void onError(String error) {
                NotificationHelper.decreaseNotificationOngoingCount(context);
                Controller.getInstance().deleteNotification(message);
            }
        }).compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe((result) -> ToastHelper.show("Download finished"), (e) -> Timber.e(e, "Error "));
    }

    /**
     * Broadcasts the current byte count and notification id under a fixed action string. The
     * receiver must use the same action and bundle keys to read them.
     */
    private void updateDownloadProgress(Context context, FileDownloadItemVO model) {
        //Tell notification fragment to update
        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content", "dropbox download progress");
        bundle.putLong("dropbox download progress", model.downloadedSize);
        bundle.putInt("dropbox download item id", model.notificationId);
        intent.putExtra("notification message update", bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Does nothing without an opened account. A failure is logged with a flag that records whether
     * it was a DeleteNodeException, and is then shown as a toast.
     */
    public void deleteNode(FileStorage.Node node, DropboxMediator.Listener listener) {
        FileStorage storage = getStorage();
        if (storage == null) {
            return;
        }
        storage.delete(node).compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                    Timber.d("Node deleted %s", node);
                    if (listener != null) {
                        listener.refreshAll(true);
                    }
                }, e -> {
                    boolean isDeleteError = (e instanceof DeleteNodeException);
                    Timber.e(e, "Node deleted failed, delete error: %s", isDeleteError);
                    ToastHelper.show("Node delete failed.");
                });
    }

    /**
     * Does nothing without an opened account. On failure the logged flag tests for
     * CreateNewDirectoryNodeException, and a toast is shown.
     */
    public void renameNode(FileStorage.Node node, String name, DropboxMediator.Listener listener) {
        FileStorage storage = getStorage();
        if (storage == null) {
            return;
        }
        storage.rename(node, name).compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                    Timber.d("Rename node result is %s", result);
                    if (listener != null) {
                        listener.refreshAll(true);
                    }
                }, e -> {
                    boolean isCreateError = (e instanceof CreateNewDirectoryNodeException);
                    Timber.e(e, "Rename node failed, create error: %s", isCreateError);
                    ToastHelper.show("Node rename failed.");
                });
    }

    /**
     * The folder is created in the account root when no subfolder is open, and otherwise inside
     * mOpenedFolder.
     */
    public void createFolder(String name, DropboxMediator.Listener listener) {
        if (mOpenedFolder == null) {
            DropboxHelper.createFolder(mOpenedAccount, name, listener);
        } else {
            DropboxHelper.createFolder(mOpenedAccount, mOpenedFolder, name, listener);
        }
    }

    /**
     * Wraps the node in a one-item list so the playlist-building viewers can be reused for a
     * single file.
     */
    private void showFile(FileStorage.Node node) {
        ArrayList<AppItem> items = new ArrayList<>();
        items.add(new DropboxItem(node));
        showFile(node, items);
    }

    /**
     * Chooses by extension. Pictures, audio and video with native support open in the in-app
     * viewer together with their siblings. Other recognised media types open in an external app
     * through a URL from openMediaFile. Html, htm and txt files that are in the text MIME set
     * appear in a text dialog. Other documents are downloaded and then opened. Anything else shows
     * an unsupported toast.
     */
    private void showFile(FileStorage.Node node, ArrayList<AppItem> items) {
        MimeTypeHelper helper = MimeTypeHelper.getInstance();
        String ext = FileHelper.getFileExtension(node.getName());
        // Native support is checked again inside each branch, so a type that is both recognised
        // and natively supported always goes to the in-app viewer.
        if (helper.isPicture(ext) || helper.isNativeSupportedPicture(ext)) {
            if (helper.isNativeSupportedPicture(ext)) {
                showPictures(node, items);
            } else {
                openFileWithExternalViewer(node, "image/*");
            }
        } else if (helper.isAudio(ext) || helper.isNativeSupportedAudio(ext)) {
            if (helper.isNativeSupportedAudio(ext)) {
                playAudio(node, items);
            } else {
                openFileWithExternalViewer(node, "audio/*");
            }
        } else if (helper.isVideo(ext) || helper.isNativeSupportedVideo(ext)) {
            if (helper.isNativeSupportedVideo(ext)) {
                playVideo(node, items);
            } else {
                openFileWithExternalViewer(node, "video/*");
            }
        } else if (helper.isDocument(ext)) {
            if (helper.mime_text.contains(ext) && (ext.equalsIgnoreCase("html") ||
                    ext.equalsIgnoreCase("htm") ||
                    ext.equalsIgnoreCase("txt"))) {
                // The text is fetched and shown only when the network check passes. Otherwise
                // nothing happens.
                if (DownloadHelper.isMobileNetworkAvailable(mPager)) {
                    DropboxHelper.openMediaFile(node, mOpenedAccount, (folderNode, text) -> DialogBuilder.showText(mPager, folderNode.getName(), text));
                }
            } else {
                openDownloadFile(node);
            }
        } else {
            ToastHelper.show(R.string.preview_unsupported);
        }
    }

    /**
     * Keeps only non-folder items with natively supported picture extensions, and finds the chosen
     * node's index among them by path. Example: for [folder, a.jpg, b.mp3, c.png] with c.png
     * chosen, the items are [a.jpg, c.png] and position is 1. If no path matches, position stays
     * 0.
     */
    private void showPictures(FileStorage.Node node, ArrayList<AppItem> list) {
        MimeTypeHelper helper = MimeTypeHelper.getInstance();
        ArrayList<ViewerItem> items = new ArrayList<>();
        int position = 0;
        int idx = 0;
        for (AppItem item : list) {
            FileStorage.Node cur_node = ItemHelper.getDropboxNode(item);
            if (cur_node != null && !cur_node.isFolder()) {
                String ext = FileHelper.getFileExtension(cur_node.getName());
                if (helper.isNativeSupportedPicture(ext)) {
                    items.add(getViewerItem(cur_node));
                    if (node.getPath().equals(cur_node.getPath())) {
                        position = idx;
                    }
                    idx++;
                }
            }
        }

        ArrayList<ViewerItem> limitedItems = new ArrayList<>();
        // FileHelper trims the list to a window around position and returns where that window
        // starts. Subtracting fromIndex re-bases position to the trimmed list.
        int fromIndex = FileHelper.getLimitedViewerItemList(items, limitedItems, position);
        FileHelper.openPictureView(mPager, limitedItems, position - fromIndex, limitedItems.size(), null);
    }

    /**
     * Same selection as showPictures but for natively supported audio, opened in the audio viewer.
     */
    private void playAudio(FileStorage.Node node, ArrayList<AppItem> list) {
        MimeTypeHelper helper = MimeTypeHelper.getInstance();
        ArrayList<ViewerItem> items = new ArrayList<>();
        int position = 0;
        int idx = 0;
        for (AppItem item : list) {
            FileStorage.Node cur_node = ItemHelper.getDropboxNode(item);
            if (cur_node != null && !cur_node.isFolder()) {
                String ext = FileHelper.getFileExtension(cur_node.getName());
                if (helper.isNativeSupportedAudio(ext)) {
                    items.add(getViewerItem(cur_node));
                    if (node.getPath().equals(cur_node.getPath())) {
                        position = idx;
                    }
                    idx++;
                }
            }
        }

        ArrayList<ViewerItem> limitedItems = new ArrayList<>();
        int fromIndex = FileHelper.getLimitedViewerItemList(items, limitedItems, position);
        FileHelper.openAudioView(mPager, limitedItems, position - fromIndex, limitedItems.size(), null, null);
    }

    /**
     * Same selection as showPictures but for natively supported video, opened in the video viewer.
     */
    private void playVideo(FileStorage.Node node, ArrayList<AppItem> list) {
        MimeTypeHelper helper = MimeTypeHelper.getInstance();
        ArrayList<ViewerItem> items = new ArrayList<>();
        int position = 0;
        int idx = 0;
        for (AppItem item : list) {
            FileStorage.Node cur_node = ItemHelper.getDropboxNode(item);
            if (cur_node != null && !cur_node.isFolder()) {
                String ext = FileHelper.getFileExtension(cur_node.getName());
                if (helper.isNativeSupportedVideo(ext)) {
                    items.add(getViewerItem(cur_node));
                    if (node.getPath().equals(cur_node.getPath())) {
                        position = idx;
                    }
                    idx++;
                }
            }
        }
        ArrayList<ViewerItem> limitedItems = new ArrayList<>();
        int fromIndex = FileHelper.getLimitedViewerItemList(items, limitedItems, position);
        FileHelper.openVideoView(mPager, limitedItems, position - fromIndex, limitedItems.size(), null, null);
    }

    /**
     * Both dbid and path hold the node's Dropbox path. accountNode pairs the opened account with
     * the node as JSON, so the viewer can reach the file without this mediator.
     */
    private ViewerItem getViewerItem(FileStorage.Node node) {
        ViewerItem item = new ViewerItem();
        item.name = node.getName();
        item.type = ViewerItem.TYPE_DROPBOX_FILE;
        item.twofactorId = null;
        item.dbid = node.getPath();
        item.path = node.getPath();
        item.created = node.getLastModifiedTimestamp();
        item.isUrlLink = 0;
        item.isShared = 1;
        item.owner = "";
        item.permission = 0;
        item.shareUserId = "";
        item.message = "";
        item.containersize = node.getSizeBytes();
        item.accountNode = DropboxHelper.accountNodeToGson(new DropboxHelper.AccountNode(mOpenedAccount, node));
        return item;
    }

    /**
     * Shows a cancelable progress dialog, downloads the node to local storage and then opens it
     * with an external app. The dialog is dismissed on both success and error. Nothing happens
     * when the network check fails.
     */
    private void openDownloadFile(FileStorage.Node node){
        if (DownloadHelper.isMobileNetworkAvailable(mPager)) {
            ProgressDialog progressDialog = ProgressDialog.show(mPager, "",
                    mPager.getString(R.string.download_file_state_downloading), true, false);
            progressDialog.setCancelable(true);

            FileStorage storage = getStorage();
            if (storage == null) {
                return;
            }
            storage.download(node).compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .subscribe((result) -> {
                        if (result != null && result.getTargetNode() != null) {
                            // The local file is the target node's directory joined with the
                            // original node name. The MIME type comes from the same name's
                            // extension.
                            Uri uri = Uri.fromFile(new File(LocalFileStorage.nodeToFile(result.getTargetNode()), node.getName()));
                            String mimeType = MimeTypeHelper.getInstance().getMimeTypeFromExtension(FileHelper.getFileExtension(node.getName()));
                            openFileWithExternalViewer(uri, mimeType);
                        } else {
                            ToastHelper.show("Download finished");
                        }
                        progressDialog.dismiss();
                    }, (e) -> {
                        progressDialog.dismiss();
                        Timber.e(e, "Error ");
                    });
        }
    }

    private void openFileWithExternalViewer(FileStorage.Node folderNode, String mime) {
        if (DownloadHelper.isMobileNetworkAvailable(mPager)) {
            DropboxHelper.openMediaFile(folderNode, mOpenedAccount, (node, url) -> openFileWithExternalViewer(Uri.parse(url), mime));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP are added to the view intent. If no
     * installed app can handle the type, a toast is shown instead of a crash.
     */
    private void openFileWithExternalViewer(Uri uri, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            mPager.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(R.string.error_no_app_to_view_file);
        }
    }

    /**
     * Fetches the root folder, stores it in mOpenedRootFolder as a side effect, lists its children
     * and waits for the result. Later moves, getOpenedDir and getOpenedDirId depend on that side
     * effect. Errors are logged and give an empty or partial list.
     */
    private ArrayList<AppItem> getRootItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        if (mOpenedAccount == null) {
            return items;
        }
        FileStorage storage = getStorage();
        if (storage == null) {
            return items;
        }

        storage.getRootFolder()
                .doOnSuccess(node -> mOpenedRootFolder = node)
                .flatMap(storage::listFiles)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .toObservable().blockingSubscribe(nodeList -> items.addAll(createAppItemList(storage, nodeList)),
                (e) -> Timber.e(e, "Error "));
        return items;
    }

    /**
     * Lists the children of mOpenedFolder and waits for the result. Errors are logged and yield an
     * empty list.
     */
    private ArrayList<AppItem> getFolderItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        if (mOpenedAccount == null && mOpenedFolder == null) {
            return items;
        }
        FileStorage storage = getStorage();
        if (storage == null) {
            return items;
        }

        storage.listFiles(mOpenedFolder)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .toObservable().blockingSubscribe(nodeList -> items.addAll(createAppItemList(storage, nodeList)),
                (e) -> Timber.e(e, "Error "));
        return items;
    }

    /**
     * Folders are always kept. Files pass only if the comparator, when set, accepts their
     * extension. FileStorageHelper.sort then merges the two groups. A null storage, a null list or
     * an empty list yields a new empty list.
     */
    private ArrayList<AppItem> createAppItemList(FileStorage storage, List<FileStorage.Node> list) {
        if (storage == null || list == null || list.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FileStorageItem> folders = new ArrayList<>();
        ArrayList<FileStorageItem> files = new ArrayList<>();

        for (FileStorage.Node node : list) {
            Timber.d("File %s", node);
            if (node.isFolder()) {
                folders.add(new DropboxItem(node, storage));
            } else {
                if (mComparator != null){
                    if (mComparator.compare(FileStorageHelper.getNodeExt(node))) {
                        files.add(new DropboxItem(node, storage));
                    }
                } else {
                    files.add(new DropboxItem(node, storage));
                }
            }
        }
        return FileStorageHelper.sort(folders, files);
    }

    /**
     * Returning null without an opened account is what makes the callers that check it return
     * early.
     */
    private FileStorage getStorage() {
        if (mOpenedAccount != null) {
            return DropboxHelper.getStorage(mOpenedAccount);
        }
        return null;
    }

}
