/*
 * Keeps the browsing state of a Google Drive screen and carries out the file actions the screen
 * asks for. That state is the opened account, a stack of opened folders, and the cached root
 * folder. getAccounts, getRootItems and getFolderItems block the calling thread until a result or
 * an error arrives, and they return adapter items. Mount, unmount, move, delete, rename and the
 * downloads run asynchronously and report back through Listener.refreshAccounts or toasts. A 401
 * from any listing invalidates and reloads the accounts and raises a flag that the caller reads
 * and resets. openFile picks a picture, audio or video viewer, Google Docs, or a download, based
 * on the extension and MIME type.
 */
package com.meltavex.storage.view.mediators;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.google.api.client.http.HttpResponseException;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FileStorageHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.base.exception.CreateNewDirectoryNodeException;
import com.meltavex.storage.storage.base.exception.DeleteNodeException;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;
import com.meltavex.storage.storage.local.LocalFileStorage;
import com.meltavex.storage.view.OpusPDFRender;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileStorageItem;
import com.meltavex.storage.view.adapters.items.GoogleDriveAccountItem;
import com.meltavex.storage.view.adapters.items.GoogleDriveItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;


public class GoogleDriveMediator {

    /**
     * Injected in the constructor. It is used by copyItem and the move overloads to turn an
     * AppItem into a storage node.
     */
    @Inject
    FileStorageManager mFileStorageManager;

    /**
     * Passed to GoogleDriveHelper whenever storage is built from an account rather than from a
     * node.
     */
    @Inject
    ServerConfig mServerConfig;

    @Inject
    GoogleDriveAuthHelper mGoogleDriveAuthHelper;

    /**
     * Extension filter for files in listings; null means every file is listed. setMime clears it
     * when it is exactly a FileMimeComparator.
     */
    private IFileMimeComparator mComparator;

    /**
     * Account whose files are browsed; null means the account list is showing. getAccounts may
     * swap it for a fresh instance that has the same id.
     */
    private DriveStorageAccount mOpenedAccount;

    /**
     * Root folder of the opened account, cached by getRootItems. The move overloads, getOpenedDir
     * and getOpenedDirId fall back to it when no subfolder is open.
     */
    private FileStorage.Node mOpenedRootFolder;

    /**
     * Always the last element of mOpenedFolders, or null when that stack is empty.
     */
    private FileStorage.Node mOpenedFolder;

    /**
     * Stack of opened subfolders: openFolder pushes onto it and back pops from it.
     */
    private ArrayList<FileStorage.Node> mOpenedFolders;

    private ArrayList<AppItem> mAccounts;

    /**
     * Set after a 401 triggers an account refresh. It stays true until
     * setIsRefreshGoogleDriveAccount(false) is called.
     */
    private boolean isRefreshedGoogleDrive = false;

    /**
     * Callback used after an account, move, delete or rename changes what the screen should show.
     */
    public interface Listener {

        void refreshAccounts(boolean success);
    }

    /**
     * Activity used for injection, network checks, package queries and starting viewers.
     */
    private Activity mPager;

    public GoogleDriveMediator(final Activity pager) {
        mPager = pager;
        // Injection has to happen before any method touches the injected fields.
        MeltaVexApplication.get(mPager).appComponent().inject(this);
        mAccounts = new ArrayList<>();
        mOpenedFolders = new ArrayList<>();
    }

    /**
     * Installs the filter used by createAppItemList. The check compares the class exactly, so a
     * subclass of FileMimeComparator is kept, while a plain FileMimeComparator counts as no
     * filter.
     */
    public void setMime(final IFileMimeComparator comparator) {
        this.mComparator = comparator;
        if (mComparator != null && mComparator.getClass() == FileMimeComparator.class) {
            mComparator = null;
        }
    }

    /**
     * Prefers the innermost opened folder's name, then the account's display name, and returns an
     * empty string on the account list.
     */
    public String getTitle() {
        if (mOpenedFolder != null) {
            return mOpenedFolder.getName();
        } else if (isOpenedAccount()) {
            return mOpenedAccount.getDisplay_name();
        }
        return "";
    }

    /**
     * Unwinds one level: it pops the folder stack, then closes the account, and every branch
     * returns true. Example: with stack [A, B], back opens A; the next call empties the stack and
     * shows the account root; the call after that clears the account and its cached root.
     */
    public boolean back() {
        if (mOpenedFolder != null) {
            int nodes = mOpenedFolders.size();
            if (mOpenedFolders != null && nodes > 0) {
                mOpenedFolder = null;
                mOpenedFolders.remove(nodes - 1);
                nodes = mOpenedFolders.size();
            }
            if (nodes > 0) {
                mOpenedFolder = mOpenedFolders.get(nodes - 1);
            }
            return true;
        } else if (isOpenedAccount()) {
            mOpenedAccount = null;
            mOpenedRootFolder = null;
            return true;
        } else {
            return true;
        }
    }

    public boolean isAccounts() {
        return mAccounts != null && mAccounts.size() > 0;
    }

    /**
     * Replaces mAccounts with a new list on every call, so callers that hold the old list do not
     * see later changes. If Drive is unavailable the empty list is returned and isAccounts becomes
     * false.
     */
    public ArrayList<AppItem> getAccounts() {
        mAccounts = new ArrayList<>();
        if(!Controller.getInstance().isGoogleDriveAvailable())
            return mAccounts;
        mGoogleDriveAuthHelper.getAllAccounts()
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .toObservable()
                .blockingSubscribe(accounts -> {
                    Timber.d("Accounts=%s", accounts);
                    mAccounts.clear();
                    for (final DriveStorageAccount account : accounts) {
                        // Re-points the opened account to the freshly loaded instance with the
                        // same id, compared ignoring case, so later storage calls use the updated
                        // account data.
                        if (isOpenedAccount() && mOpenedAccount.getAccount_id().equalsIgnoreCase(account.getAccount_id())) {
                            mOpenedAccount = account;
                        }
                        mAccounts.add(new GoogleDriveAccountItem(account));
                    }
                }, throwable -> {
                    Timber.d("Error", throwable);
                });
        if (mAccounts.size() > 0) {
            AnalyticsHelper.setGoogleDriveInProfile();
        }
        return mAccounts;
    }

    /**
     * Hands the sign-in activity result to the auth helper. A new account is appended to mAccounts
     * and inserted into the caller's storageAll list. Nothing changes unless storageAll, listener
     * and the account are all non-null.
     */
    public void accountMount(int requestCode, int resultCode, Intent data, ArrayList<AppItem> storageAll, Listener listener) {
        mGoogleDriveAuthHelper.onActivityResult(requestCode, resultCode, data)
                .compose(RxUtils.applyIOToMainThreadSchedulers())
                .subscribe(driveStorageAccount -> {
                    if (storageAll != null && listener != null && driveStorageAccount != null) {
                        // insert before the Google Drive root entry, or at the top if there is none
                        int pos = 0;
                        // pos counts the items before the first item of type 24. Example: for [a,
                        // b, type24, c] the new account goes to index 2; if no such item exists,
                        // pos is reset to 0.
                        Iterator<AppItem> iter = storageAll.iterator();
                        while (true) {
                            if (!iter.hasNext()) {
                                pos = 0;
                                break;
                            }
                            if(iter.next().getType() == 24)
                                break;
                            pos++;
                        }

                        GoogleDriveAccountItem googleDriveAccountItem = new GoogleDriveAccountItem(driveStorageAccount);
                        mAccounts.add(googleDriveAccountItem);
                        storageAll.add(pos, googleDriveAccountItem);
                        listener.refreshAccounts(true);
                    }
                    Timber.d("GoogleDriveAccount after login is %s", driveStorageAccount);
                },
                throwable -> Timber.w(throwable, "Failed add Google Drive account"));
    }


    /**
     * Removes the account in the auth helper, then drops the matching entry from storageAll and
     * mAccounts. Items that do not resolve to a Drive account are ignored.
     */
    public void accountUnmount(final AppItem item, ArrayList<AppItem> storageAll, GoogleDriveMediator.Listener listener) {
        final DriveStorageAccount account = ItemHelper.getGoogleDriveAccount(item);

        if (account == null) {
            return;
        }

        mGoogleDriveAuthHelper.removeAccount(account)
                .toSingleDefault(true)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                    // Without a listener the lists are left as they were, even though the account
                    // was removed.
                    if (result && listener != null) {
                        List<AppItem> items = new ArrayList<>();
                        // Stops at the first Drive account entry whose id equals the removed
                        // item's id.
                        for (AppItem googleAccount : storageAll) {
                            if (ItemHelper.isGoogleDriveAccount(googleAccount) && item.id.equals(googleAccount.id)) {
                                items.add(item);
                                break;
                            }
                        }
                        storageAll.removeAll(items);
                        mAccounts.removeAll(items);
                        listener.refreshAccounts(true);
                        Timber.d("GoogleDrive account removed %s", account);
                    }
                },
                throwable -> {
                    Timber.d("GoogleDrive account removed failed");
                    ToastHelper.show("GoogleDrive account removed failed.");
                });
    }

    /**
     * Only records the account. Its root folder is loaded later by getRootItems.
     */
    public void openAccount(final DriveStorageAccount account) {
        mOpenedAccount = account;
    }

    public DriveStorageAccount getOpenedAccount() {
        return mOpenedAccount;
    }

    public boolean isOpenedAccount() {
        return mOpenedAccount != null;
    }

    /**
     * Pushes the folder so that back can return to the previous one. A null node or a node that is
     * not a folder leaves the state unchanged.
     */
    public void openFolder(final FileStorage.Node folder) {
        if (folder != null && folder.isFolder()) {
            mOpenedFolder = folder;
            mOpenedFolders.add(folder);
        }
    }

    public boolean isOpenedFolder() {
        return mOpenedFolder != null;
    }

    /**
     * Lists the opened subfolder when there is one, otherwise the account root.
     */
    public ArrayList<AppItem> getItems() {
        if (mOpenedFolder == null) {
            return getRootItems();
        }
        return getFolderItems();
    }

    /**
     * Blocks until the root folder is resolved and listed. On any error the list is empty, and a
     * 401 also refreshes the accounts.
     */
    public ArrayList<AppItem> getRootItems() {
        final ArrayList<AppItem> items = new ArrayList<>();
        if (mOpenedAccount == null) {
            return items;
        }
        try {
            final FileStorage storage = getStorage();
            storage.getRootFolder()
                    .doOnSuccess(folder -> mOpenedRootFolder = folder)
                    .flatMap(folder -> storage.listFiles(folder))
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .toObservable()
                    .blockingSubscribe(result -> items.addAll(createAppItemList(storage, result))
                            , throwable -> {
                                Timber.d("Error", throwable);
                                refreshTokenWhenExpired(throwable);
                            });
        } catch (Throwable throwable) {
            refreshTokenWhenExpired(throwable);
            Timber.d(throwable, "Error");
        }
        return items;
    }

    /**
     * Reacts only to an HttpResponseException with status 401. It invalidates the accounts in
     * Controller, reloads them synchronously through getAccounts, and then sets the flag for the
     * caller.
     */
    private void refreshTokenWhenExpired(Throwable throwable) {
        if(throwable instanceof HttpResponseException)
            if(((HttpResponseException)throwable).getStatusCode() == 401){
                Timber.d("google throwable refresh token");
                Controller.getInstance().accountsInvalidate();
                getAccounts();
                isRefreshedGoogleDrive = true;
            }

    }

    public boolean isRefreshGoogleDriveAccount(){
        return isRefreshedGoogleDrive;
    }
    public void setIsRefreshGoogleDriveAccount(boolean isRefresh){
        isRefreshedGoogleDrive = isRefresh;
    }

    /**
     * Lists the top folder of the stack. Storage is taken from that folder node rather than from
     * the opened account.
     */
    private ArrayList<AppItem> getFolderItems() {
        final ArrayList<AppItem> items = new ArrayList<>();
        if (mOpenedAccount == null && mOpenedFolder == null) {
            return items;
        }
        try {
            // A null storage, for example when no folder is open, returns the empty list.
            final FileStorage storage = getStorage(mOpenedFolder);
            if (storage == null) {
                return items;
            }
            storage.listFiles(mOpenedFolder)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .toObservable()
                    .blockingSubscribe(result -> items.addAll(createAppItemList(storage, result)),
                            throwable -> {
                                refreshTokenWhenExpired(throwable);
                                Timber.e(throwable, "Error ");
                            });
        } catch (Throwable throwable) {
            refreshTokenWhenExpired(throwable);
            Timber.d(throwable, "Error");
        }
        return items;
    }

    /**
     * Splits the nodes into folders and files. Folders are always kept; files pass only if the
     * comparator accepts their extension, or if there is no comparator. The two groups go to
     * FileStorageHelper.sort, and empty or null input gives an empty list.
     */
    private ArrayList<AppItem> createAppItemList(final FileStorage storage, final List<FileStorage.Node> nodes) {
        if (storage == null || nodes == null || nodes.size() == 0) return new ArrayList<>();
        final ArrayList<FileStorageItem> folders = new ArrayList<>();
        final ArrayList<FileStorageItem> files = new ArrayList<>();
        for (FileStorage.Node node : nodes) {
            Timber.d("File %s", node);
            if (node.isFolder()) {
                folders.add(new GoogleDriveItem(node, storage));
            } else {
                if (mComparator != null) {
                    if (mComparator.compare(FileStorageHelper.getNodeExt(node))) {
                        files.add(new GoogleDriveItem(node, storage));
                    }
                } else {
                    files.add(new GoogleDriveItem(node, storage));
                }
            }
        }
        return FileStorageHelper.sort(folders, files);
    }

    /**
     * Does nothing without a mobile network check passing or without a document. The browser opens
     * the plain link; the account's access token stays out of the URL.
     */
    public void openDocumentByGoogleDocs(final FileStorage.Node document) {
        if (document == null || !DownloadHelper.isMobileNetworkAvailable(mPager)) return;
        GoogleDriveHelper.openDocumentFile(document, (node, url) -> {
            Intent defPdfApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Resolves the default handler for a plain https URL and pins the intent to it. The
            // URL then opens in that app rather than in a chooser. If nothing resolves, the
            // intent stays implicit.
            Intent genericOpenIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
            ResolveInfo resolved = mPager.getPackageManager().resolveActivity(genericOpenIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved != null) {
                defPdfApp.setComponent(new ComponentName(resolved.activityInfo.applicationInfo.packageName, resolved.activityInfo.name));
            }
            mPager.startActivity(defPdfApp);
        });
    }

    /**
     * The checks run in a fixed order. Native picture, audio and video extensions win first, then
     * a MIME type that starts with DriveFileStorage.GOOGLE_DRIVE_SUPPORTED opens in Google Docs,
     * and anything else is downloaded. Because the extension is checked first, a supported media
     * extension is never sent to Google Docs.
     */
    public void openFile(final FileStorage.Node node, final ArrayList<AppItem> items) {
        if (node == null) return;
        final MimeTypeHelper mime = MimeTypeHelper.getInstance();
        final String ext = FileHelper.getFileExtension(node.getName());
        if (mime.isNativeSupportedPicture(ext)) {
            showPictures(node, items);
        } else if (mime.isNativeSupportedAudio(ext)) {
            playAudio(node, items);
        } else if (mime.isNativeSupportedVideo(ext)) {
            playVideo(node, items);
        } else if (node.getMimeType() != null && node.getMimeType().startsWith(DriveFileStorage.GOOGLE_DRIVE_SUPPORTED)) {
            openDocumentByGoogleDocs(node);
        } else {
            openDownloadFile(node);
        }
    }

    /**
     * Gathers every non-folder picture node in items, in their listed order, and finds where the
     * tapped node sits among them by comparing paths. If no path matches, the viewer starts at the
     * first picture.
     */
    private void showPictures(final FileStorage.Node node, final ArrayList<AppItem> items) {
        final MimeTypeHelper mime = MimeTypeHelper.getInstance();
        final ArrayList<ViewerItem> pictures = new ArrayList<>();
        // index is the tapped picture's place in the pictures list; pos counts only the pictures
        // seen so far, so folders and other files do not shift it.
        int index = 0, pos = 0;
        for (final AppItem item : items) {
            final FileStorage.Node image = ItemHelper.getGoogleDriveNode(item);
            if (image != null) {
                if (!image.isFolder()) {
                    if (mime.isNativeSupportedPicture(FileHelper.getFileExtension(image.getName()))) {
                        pictures.add(getViewerItem(image));
                        if (node.getPath().equals(image.getPath())) {
                            index = pos;
                        }
                        pos++;
                    }
                }
            }
        }
        final ArrayList<ViewerItem> result = new ArrayList<>();
        // The helper copies a window of pictures into result and returns the window's first index.
        // Example: with 300 pictures, the tapped one at 250, and a window starting at 200, the
        // viewer opens at position 50 of the window.
        final int fromIndex = FileHelper.getLimitedViewerItemList(pictures, result, index);
        // The first index of the limited window is subtracted from index to get the start
        // position handed to the viewer.
        final int start = index - fromIndex;
        final int total = result.size();
        FileHelper.openPictureView(mPager, result, start, total, null);
    }

    /**
     * Same selection and windowing as showPictures, applied to audio nodes and opened in the audio
     * viewer.
     */
    private void playAudio(final FileStorage.Node node, final ArrayList<AppItem> items) {
        final MimeTypeHelper mime = MimeTypeHelper.getInstance();
        final ArrayList<ViewerItem> audios = new ArrayList<>();
        int index = 0, pos = 0;
        for (final AppItem item : items) {
            final FileStorage.Node audio = ItemHelper.getGoogleDriveNode(item);
            if (audio != null) {
                if (!audio.isFolder()) {
                    if (mime.isNativeSupportedAudio(FileHelper.getFileExtension(audio.getName()))) {
                        audios.add(getViewerItem(audio));
                        if (node.getPath().equals(audio.getPath())) {
                            index = pos;
                        }
                        pos++;
                    }
                }
            }
        }
        final ArrayList<ViewerItem> result = new ArrayList<>();
        final int fromIndex = FileHelper.getLimitedViewerItemList(audios, result, index);
        final int start = index - fromIndex;
        final int total = result.size();
        FileHelper.openAudioView(mPager, result, start, total, null, null);
    }

    /**
     * Same selection and windowing as showPictures, applied to video nodes and opened in the video
     * viewer.
     */
    private void playVideo(final FileStorage.Node node, final ArrayList<AppItem> items) {
        final MimeTypeHelper mime = MimeTypeHelper.getInstance();
        final ArrayList<ViewerItem> videos = new ArrayList<>();
        int index = 0, pos = 0;
        for (final AppItem item : items) {
            final FileStorage.Node video = ItemHelper.getGoogleDriveNode(item);
            if (video != null) {
                if (!video.isFolder()) {
                    if (mime.isNativeSupportedVideo(FileHelper.getFileExtension(video.getName()))) {
                        videos.add(getViewerItem(video));
                        if (node.getPath().equals(video.getPath())) {
                            index = pos;
                        }
                        pos++;
                    }
                }
            }
        }
        final ArrayList<ViewerItem> result = new ArrayList<>();
        final int fromIndex = FileHelper.getLimitedViewerItemList(videos, result, index);
        final int start = index - fromIndex;
        final int total = result.size();
        FileHelper.openVideoView(mPager, result, start, total, null, null);
    }

    /**
     * Downloads the node through its own storage, then tries to open the local copy. It does
     * nothing when the network check fails or when no storage can be built for the node.
     */
    private void openDownloadFile(final FileStorage.Node node) {
        if (!DownloadHelper.isMobileNetworkAvailable(mPager)) {
            return;
        }

        FileDownloadItemVO fileDownloadItem = new FileDownloadItemVO();
        fileDownloadItem.fileName = node.getName();

        final FileStorage storage = getStorage(node);
        if (storage == null) {
            return;
        }
        storage
                .download(node)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                            // The local file is named after the node inside the download's target
                            // folder. If there is no target node, the user only gets a toast.
                            if (result != null && result.getTargetNode() != null) {
                                String ext = FileHelper.getFileExtension(node.getName());
                                // An external app gets the first chance, with the MIME type
                                // derived from the extension. Only when none accepts the file and
                                // it is a PDF does the in-app renderer open it, and only on API 21
                                // or later. Otherwise nothing more happens.
                                if (!FileStorageHelper.openFileWithExternalViewer(mPager,
                                        new File(LocalFileStorage.nodeToFile(result.getTargetNode()), node.getName()),
                                        MimeTypeHelper.getInstance().getMimeTypeFromExtension(ext))) {
                                    if (MimeTypeHelper.getInstance().isPDF(ext)) {
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            Intent pdfIntent = new Intent(mPager, OpusPDFRender.class);
                                            // The renderer receives the local file that was just
                                            // downloaded.
                                            pdfIntent.putExtra("file_path", new File(LocalFileStorage.nodeToFile(result.getTargetNode()), node.getName()).getPath());
                                            mPager.startActivity(pdfIntent);
                                        }
                                    }
                                }
                            } else {
                                ToastHelper.show("Download finished");
                            }
                        }
                        , err -> Timber.e(err, "Error "));
    }

    /**
     * Builds the entry that a viewer receives for a Drive node. The node path serves as both the
     * path and the database id.
     */
    private ViewerItem getViewerItem(final FileStorage.Node file) {
        final ViewerItem item = new ViewerItem();
        item.name = file.getName();
        item.type = ViewerItem.TYPE_GOOGLE_DRIVE_FILE;
        item.twofactorId = null;
        item.dbid = file.getPath();
        item.path = file.getPath();
        item.created = file.getLastModifiedTimestamp();
        item.isUrlLink = 0;
        item.isShared = 1;
        item.owner = "";
        item.permission = 0;
        item.shareUserId = "";
        item.message = "";
        item.containersize = file.getSizeBytes();
        // Serializes the opened account together with the node, so the item carries the account it
        // belongs to.
        item.accountNode = GoogleDriveHelper.accountNodeToGson(new GoogleDriveHelper.AccountNode(mOpenedAccount, file));
        return item;
    }

    /**
     * Saves the node into the public Downloads directory under its own name and tracks the
     * transfer as a notification entry. Each callback also broadcasts the current progress.
     */
    public void downloadNode(final FileStorage.Node node) {
        final Context context = MeltaVexApplication.getAppContext();
        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + node.getName();

        final FileStorage storage = getStorage(node);
        if(storage == null)
            return;
        // The same path is used as both the destination file and the download folder path. The
        // folder id and database id come from string resources.
        final FileDownloadItemVO file = new FileDownloadItemVO.Builder()
                .setResourceUrlPath("ResourceUrl")
                .setDistFile(path)
                .setFolderId(context.getString(R.string.google_drive_download_item_folder_id))
                .setContainerSize(node.getSizeBytes())
                .setDownloadedSize(0L)
                .setDbId(context.getString(R.string.google_drive_download_item_dbid))
                .setFileName(node.getName())
                .setStatus(1)
                .setOccurrenceTime(System.currentTimeMillis())
                .setSeen(false)
                .setDownloadType(2)
                .setDownloadFolderPath(path)
                .setNeedNotification(true)
                .build();
        // The notification id has to exist before the download starts, because every callback and
        // broadcast refers to it.
        file.notificationId = Controller.getInstance().createNotificationMessage(file);
        storage.download(node, new FileStorage.CopyOperation.Listener() {
            @Override
            public void onStarted() {
                Controller.getInstance().updateNotificationFileStatus(file, 7);
                NotificationHelper.showNotification(context, null,true, true, Integer.valueOf(4));
                updateDownloadProgress(context, file);
            }

            @Override
            public void onFinished() {
                Controller.getInstance().updateNotificationFileStatus(file, 8);
                NotificationHelper.decreaseNotificationOngoingCount(context);
                // Sets the downloaded size to the full container size so that the last broadcast
                // reports completion, whatever the progress events added up to.
                file.downloadedSize = file.containerSize;
                updateDownloadProgress(context, file);
            }

            @Override
            public void onProgress(long bytes, long total, long speed) {
                // Each progress event adds its bytes to the running total that is stored and
                // broadcast.
                file.downloadedSize += bytes;
                Controller.getInstance().updateNotificationFileTransferedSize(file, file.downloadedSize);
                updateDownloadProgress(context, file);
            }

            @Override
            public void onError(String error) {
                NotificationHelper.decreaseNotificationOngoingCount(context);
                Controller.getInstance().deleteNotification(file);
            }
        })
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> ToastHelper.show("Download finished")
                        , err -> Timber.e(err, "Error "));
    }

    /**
     * Receivers must listen for the action "notification message update" and read the bundle under
     * the same key strings. The bundle holds the running downloaded size and the notification id.
     */
    private void updateDownloadProgress(Context mContext, FileDownloadItemVO file) {
        Intent intent = new Intent("notification message update");
        Bundle bundleBroadcast = new Bundle();
        bundleBroadcast.putString("notification bundle content", "google drive download progress");
        bundleBroadcast.putLong("google drive download progress", file.downloadedSize);
        bundleBroadcast.putInt("google drive download item id", file.notificationId);
        intent.putExtra("notification message update", bundleBroadcast);
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds storage from the opened account and server config. Returns null when no account is
     * open, which is why delete and rename do nothing on the account list.
     */
    private FileStorage getStorage() {
        if (mOpenedAccount != null) {
            return GoogleDriveHelper.getStorage(mOpenedAccount, mServerConfig);
        }
        return null;
    }

    /**
     * Builds storage from the node itself, so it works without an opened account. A null node
     * gives null.
     */
    private FileStorage getStorage(final FileStorage.Node node) {
        if (node != null) {
            return GoogleDriveHelper.getStorage(node);
        }
        return null;
    }

    /**
     * Copies the node into the folder that the target item resolves to, using the opened account.
     * It is skipped when the target cannot be resolved.
     */
    public void copyItem(final FileStorage.Node node, final AppItem to) {
        final FileStorage.Node target = GoogleDriveHelper.getNode(mFileStorageManager, to);
        if (target != null) {
            GoogleDriveHelper.copy(node, mOpenedAccount, mServerConfig, target);
        }
    }

    /**
     * Moves the node into the folder behind the target item, using the Drive account kept in
     * OpusStorageBundle rather than the opened account.
     */
    public void move(final FileStorage.Node node, final AppItem to, final Listener listener) {
        final FileStorage.Node target = GoogleDriveHelper.getNode(mFileStorageManager, to);
        if (target != null) {
            move(node, target, OpusStorageBundle.getInstance().getDriveAccount(), listener);
        }
    }

    /**
     * Moves the item's node into the currently shown folder, or into the cached root at the top
     * level.
     */
    public void move(final AppItem from, Listener listener) {
        final FileStorage.Node node = GoogleDriveHelper.getNode(mFileStorageManager, from);
        if (node != null) {
            if (mOpenedFolder != null) {
                move(node, mOpenedFolder, mOpenedAccount, listener);
            } else {
                move(node, mOpenedRootFolder, mOpenedAccount, listener);
            }
        }
    }

    /**
     * Same as the AppItem overload, but for a node the caller already has.
     */
    public void move(final FileStorage.Node from, Listener listener) {
        if (from != null) {
            if (mOpenedFolder != null) {
                move(from, mOpenedFolder, mOpenedAccount, listener);
            } else {
                move(from, mOpenedRootFolder, mOpenedAccount, listener);
            }
        }
    }

    /**
     * Every other move overload ends here. The cut state in OpusStorageBundle is cleared before
     * the move starts, whether or not the move later succeeds. The progress callbacks only log;
     * the listener is told to refresh only on success.
     */
    public void move(final FileStorage.Node node, final FileStorage.Node target, final DriveStorageAccount account, final Listener listener) {
        final FileStorage storage = GoogleDriveHelper.getStorage(account, mServerConfig);
        OpusStorageBundle.getInstance().clearCut();
        storage.move(node, target, new FileStorage.MoveOperation.Listener() {

            @Override
            public void onProgress(long bytesDownloaded, long bytesExpected, long speed) {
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
            public void onError(String error) {
                Timber.d("onError");
            }
        }, null)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                            if (listener != null) {
                                listener.refreshAccounts(true);
                            }
                        }
                        , err -> Timber.e(err, "Error "));
    }

    /**
     * Returns the path of the shown folder, or of the cached root at the top level. Returns null
     * without an account or before getRootItems has cached the root.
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
     * Returns null without an opened account, or while no subfolder is open and the root is not
     * loaded yet.
     */
    public FolderVO getOpenedDir() {
        // dbid holds the whole node serialized by GoogleDriveHelper, not just its path.
        if (mOpenedAccount != null) {
            final FolderVO folder = new FolderVO();
            if (mOpenedFolder != null) {
                folder.dbid = GoogleDriveHelper.nodeToGson(mOpenedFolder);
                folder.name = mOpenedFolder.getName();
                return folder;
            } else if (mOpenedRootFolder != null) {
                folder.dbid = GoogleDriveHelper.nodeToGson(mOpenedRootFolder);
                folder.name = mOpenedRootFolder.getName();
                return folder;
            }
        }
        return null;
    }

    /**
     * Deletes through the opened account's storage. A success asks the listener to refresh; a
     * failure is only logged.
     */
    public void deleteNode(final FileStorage.Node node, final Listener listener) {
        final FileStorage storage = getStorage();
        if (storage == null) {
            return;
        }
        storage.delete(node)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                    Timber.d("Node deleted %s", node);
                    if (listener != null) {
                        listener.refreshAccounts(true);
                    }
                }, throwable -> {
                    if (throwable instanceof DeleteNodeException) {
                        // ignore
                    }
                    Timber.d("Node deleted failed");
                });
    }

    /**
     * Renames through the opened account's storage. A success asks the listener to refresh; a
     * failure is only logged.
     */
    public void renameNode(final FileStorage.Node node, final String name, final Listener listener) {
        final FileStorage storage = getStorage();
        if (storage == null) {
            return;
        }
        storage.rename(node, name)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(result -> {
                    Timber.d("Rename node result is %s", result);
                    if (listener != null) {
                        listener.refreshAccounts(true);
                    }
                }, throwable -> {
                    if (throwable instanceof CreateNewDirectoryNodeException) {
                        // ignore
                    }
                    Timber.d("CreateNewDirectory failed");
                });
    }

    /**
     * Creates the folder at the account root when no subfolder is open, otherwise inside the shown
     * folder. In both cases it uses the opened account.
     */
    public void createFolder(final String name, Listener listener) {
        if (mOpenedFolder == null) {
            GoogleDriveHelper.createFolder(mOpenedAccount, mServerConfig, name, listener);
        } else {
            GoogleDriveHelper.createFolder(mOpenedAccount, mServerConfig, mOpenedFolder, name, listener);
        }
    }
}
