/*
 * Opens files in in-app preview screens and wraps assorted controller, cache and analytics calls
 * for the presentation layer. Each open method records a mime comparator chosen from the file
 * name, the opened file's id and a starting index in instance fields. It then builds a list of
 * ViewerItem from the viewer cache, the device file list or a single node, and hands it to the
 * private openViewer, which trims the list to a window around the opened file and picks a picture,
 * audio, video or document screen. toViewerItems both filters by the comparator and moves
 * mOpenedFileIndex, so the fields must be set before a list is mapped and are read again in
 * openViewer. The remaining members check name duplicates against cached entities and map node
 * types and scopes to file-transfer analytics events.
 */
package com.meltavex.storage2.presentation.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.analytics.event.FileTransferEvent;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.OpusPDFRender;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.ViewerEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static com.meltavex.common.util.Utils.checkNotNull;

public class Helper {
    /**
     * Position of the opened file in the list handed to the viewer. Each open method resets it to
     * 0, then toViewerItems or the name search in openDownloadedFile moves it, and openViewer may
     * recentre it after trimming.
     */
    private int mOpenedFileIndex = 0;
    /**
     * Id that toViewerItems compares with each entity to find the opened file; it must be set
     * before any cache list is mapped, since equals is called on it.
     */
    private String mOpenedFileId;
    /**
     * Type matcher chosen from the opened file's name; it decides which entities become viewer
     * items and which preview screen opens, and when it is null no entity passes the filter.
     */
    private IFileMimeComparator mComparator;
    private ViewerCache mCache;

    /**
     * The clear and duplicate-check methods tolerate a null cache by doing nothing or returning
     * false.
     */
    public Helper(ViewerCache cache) {
        mCache = cache;
    }

    /**
     * Previews a file within its folder's cached listing, filtered to files of the same kind, so a
     * picture opens among its sibling pictures. An empty result shows an unsupported-preview
     * toast; a failed cache read is only logged, so the user sees nothing.
     */
    public Disposable openFile(@NonNull String fileId, @NonNull ParcelableNodeDescriptor folderItem, @NonNull String name, @NonNull Activity activity) {
        mComparator = FileHelper.getMimeComporator(name);
        mOpenedFileIndex = 0;
        mOpenedFileId = fileId;
        final String extension = FileHelper.getFileExtension(name);

        // The mapping runs on the io thread but reads and writes the fields assigned above, which
        // is why they are set before subscribing.
        return mCache.getCache(folderItem.getId())
                .map(this::toViewerItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewerItems -> {
                    if (viewerItems.size() == 0) {
                        ToastHelper.show(R.string.preview_unsupported);
                    } else {
                        openViewer(activity, viewerItems, folderItem, extension);
                    }
                }, throwable -> {
                    Timber.e(throwable + " Error cached");
                });
    }

    /**
     * Previews a file stored on the device among on-device files of the same extension set,
     * searched across the device when folderId is null or within that folder otherwise.
     */
    public Disposable openDownloadedFile(@NonNull String fileId, @Nullable String folderId, @NonNull String name, @NonNull Activity activity) {
        mComparator = FileHelper.getMimeComporator(name);
        mOpenedFileIndex = 0;
        mOpenedFileId = fileId;
        final String extension = FileHelper.getFileExtension(name);
        Controller controller = Controller.getInstance();

        // A name that matches no known type leaves the extension list null.
        ArrayList<String> extensions = null;
        if (mComparator != null) {
            extensions = mComparator.getExtensions();
        }

        // These controller queries run synchronously on the calling thread; only the conversion to
        // viewer items below moves to the io scheduler.
        ArrayList<FileVO> items = folderId == null ?
                controller.getFilesOnDevice(extensions) :
                controller.getFilesOnDevice(controller.getFolderById(folderId), extensions);

        // The opened file is found by name rather than id; the first match wins, and with no match
        // the index stays 0 so the first file opens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(name)) {
                mOpenedFileIndex = i;
                break;
            }
        }

        // An empty list opens nothing and shows no toast, because openViewer skips empty lists.
        return Single.just(items)
                .map(this::filesToViewerItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewerItems ->
                        openViewer(activity, viewerItems, null, extension));
    }

    /**
     * Same flow as openFile, but over the cached list of nodes the user has shared, with no folder
     * passed to the viewer.
     */
    public Disposable openSharedByMeFile(@NonNull Activity activity, @NonNull NodeDescriptor nodeItem) {
        mComparator = FileHelper.getMimeComporator(nodeItem.getName());
        mOpenedFileIndex = 0;
        mOpenedFileId = nodeItem.getId();
        final String extension = FileHelper.getFileExtension(nodeItem.getName());

        return mCache.getSharedByMeNodes()
                .map(this::toViewerItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewerItems -> {
                    if (viewerItems.size() == 0) {
                        ToastHelper.show(R.string.preview_unsupported);
                    } else {
                        openViewer(activity, viewerItems, null, extension);
                    }
                }, throwable -> {
                    Timber.e(throwable + " Error shared by me cached");
                });
    }

    /**
     * Opens a single node, resetting mOpenedFileIndex to 0 so the index points at the only item of
     * the one-item list.
     */
    public void openFileFromNotification(@NonNull Activity activity, @NonNull NodeEntity node) {
        mComparator = FileHelper.getMimeComporator(node.getName());
        mOpenedFileIndex = 0;
        final String extension = FileHelper.getFileExtension(node.getName());
        // The list is built directly rather than through toViewerItems, so no type filtering
        // happens and mOpenedFileId is neither read nor changed.
        ViewerItem viewerItem = toViewerItem(node);
        ArrayList<ViewerItem> viewerItems = new ArrayList<>();
        viewerItems.add(viewerItem);
        openViewer(activity, viewerItems, null, extension);
    }

    /**
     * Marks a node shared with the user as seen, then previews it among the cached shared-with-me
     * nodes. nodeItem must be a NodeEntity, because its type is read through a cast that throws
     * otherwise.
     */
    public Disposable openSharedToMeFile(@NonNull Activity activity, @NonNull NodeDescriptor nodeItem) {
        mComparator = FileHelper.getMimeComporator(nodeItem.getName());
        mOpenedFileIndex = 0;
        mOpenedFileId = nodeItem.getId();
        final String extension = FileHelper.getFileExtension(nodeItem.getName());

        // This value object carries the node's type name, id and share user id to setSeenView for
        // non-pinned nodes.
        SharedObjectVO object = new SharedObjectVO();
        object.objecttype = ((NodeEntity) nodeItem).getType().name();
        object.id = nodeItem.getId();
        object.shareuser_id = nodeItem.getShareuserId();

        // Pinned shared files are marked seen on the io scheduler as fire-and-forget: that
        // subscription is not part of the returned Disposable and its errors are only logged.
        // Other nodes are marked seen synchronously on the calling thread.
        if (NodeDescriptor.isPinnedFile(nodeItem.getType())) {
            Single.just(false)
                    .map(seen -> Controller.getInstance()
                            .setSeenForTacked(nodeItem.getId(), nodeItem.getShareuserId(), false))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> { }, throwable -> Timber.e(throwable));
        } else {
            Controller.getInstance().setSeenView(object);
        }

        return mCache.getSharedToMeNodes()
                .map(this::toViewerItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewerItems -> {
                    if (viewerItems.size() == 0) {
                        ToastHelper.show(R.string.preview_unsupported);
                    } else {
                        openViewer(activity, viewerItems, null, extension);
                    }
                }, throwable -> {
                    Timber.e(throwable + " Error shared by me cached");
                });
    }

    /**
     * Looks up one cached node by its parent container and id.
     */
    public NodeEntity getItemFromCach(@NonNull String parentId, @NonNull String id) {
        return mCache.getItem(parentId, id);
    }

    /**
     * Opens a local file by path outside the list viewer. When no external viewer accepts the
     * extension, the in-app OpusPDFRender screen is started with the path, whatever the extension
     * is.
     */
    public void openFile(@NonNull Activity activity, @NonNull String name, @NonNull String path) {
        final String extension = FileHelper.getFileExtension(name);
        if (!FileHelper.openFileWithExternalViewer(path, extension)) {
            Intent intent = new Intent(activity, OpusPDFRender.class);
            intent.putExtra("file_path", path);
            activity.startActivity(intent);
        }
    }

    /**
     * The null checks turn clearing into a no-op when there is no cache or no folder id; the two
     * shared-list clears below guard the same way.
     */
    public void clearCach(String parentId) {
        if (mCache != null && parentId != null) {
            mCache.clear(parentId);
        }
    }

    public void clearSharedByMeCache() {
        if (mCache != null) {
            mCache.clearSharedByMeNodes();
        }
    }

    public void clearSharedToMeCache() {
        if (mCache != null) {
            mCache.clearSharedToMeNodes();
        }
    }

    public void requestSdCardPermission(AppCompatActivity activity) {
        PinNodeHelper.requestSdCardPermission(activity);
    }

    public boolean isSdCardWritable() {
        return DeviceHelper.getInstance().isSdCardWritable();
    }

    /**
     * Records the choice made on the write-permission prompt; this and the next method log the
     * same second argument and differ only in the button label.
     */
    public void logAnalyticsRequestSdCardPermissionEvent() {
        AnalyticsHelper.logEvent("Next",
                "Grand Write Permission");
    }

    public void logAnalyticsCancelSdCardPermissionEvent() {
        AnalyticsHelper.logEvent("Not Now",
                "Grand Write Permission");
    }

    public void logout(Activity activity) {
        Controller.getInstance().logout(false, true, activity);
    }

    /**
     * Single.defer postpones inviteUsers until subscription, so the controller call runs on the
     * subscriber's chosen scheduler rather than when this method is called.
     */
    public Single<Boolean> inviteToMeltavex(String message) {
        return Single.defer(() -> Single.just(Controller.getInstance().inviteUsers(message)));
    }

    /**
     * Type.NONE is never SHARED_FOLDER, so this overload always searches the container's own
     * cached items.
     */
    public boolean checkDuplicate(@NonNull String containerId,
                                  @NonNull String name) {
        return checkDuplicate(containerId, NodeDescriptor.Type.NONE, name);
    }

    /**
     * A SHARED_FOLDER target is checked against all shared-with-me entities and containerId is
     * ignored; any other type checks the container's cached items. Without a cache the name counts
     * as unique.
     */
    public boolean checkDuplicate(@NonNull String containerId,
                                  @NonNull NodeDescriptor.Type type,
                                  @NonNull String name) {
        if (mCache != null) {
            List<NodeEntity> entities = new ArrayList<>();
            if (type == NodeDescriptor.Type.SHARED_FOLDER) {
                entities.addAll(mCache.getSharedToMeEntities());
            } else {
                entities.addAll(mCache.getItems(containerId));
            }

            return checkDuplicate(entities, name);
        } else {
            return false;
        }
    }

    /**
     * Matching is exact and case-sensitive. For the four file types the entity's extension is
     * stripped first, so name is expected without one: an ONLINE_FILE named report.pdf matches
     * report but not report.pdf. Other types, such as folders, compare their full name.
     */
    public boolean checkDuplicate(@NonNull List<NodeEntity> entities,
                                  @NonNull String name) {
        for (NodeEntity entity : entities) {
            NodeDescriptor.Type type = entity.getType();
            String entityName = entity.getName();
            if (type == NodeDescriptor.Type.ONLINE_FILE ||
                    type == NodeDescriptor.Type.PINNED_FILE ||
                    type == NodeDescriptor.Type.SHARED_FILE ||
                    type == NodeDescriptor.Type.SHARED_PINNED_FILE) {
                final int index = entityName.lastIndexOf(".");
                // index > 0 keeps a name whose only dot is its first character whole, so .profile
                // is compared as .profile, not as an empty string.
                if (index > 0)
                    entityName = entityName.substring(0, index);
            }
            if (name.equals(entityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Common end of every open path. count is taken before trimming so the screens learn the full
     * list size while only the trimmed window is passed to them.
     */
    private void openViewer(Activity activity, ArrayList<ViewerItem> viewerItems,
                            ParcelableNodeDescriptor folderItem,
                            String extension) {

        final int max = PictureViewComponent.TAC_IMAGES_LIST_MAX_SIZE;
        final int count = viewerItems.size();

        //only a limited window of items around the opened file is sent to the preview components.
        viewerItems = FileHelper.getSubLst(viewerItems, mOpenedFileIndex, max);
        if (count > max) {//the opened file's index then points into the middle of the sub list.
            // Example: with a max of 10 and 25 items, at most 10 items are kept and the index
            // becomes 5; when count is within max the caller's index is kept.
            mOpenedFileIndex = max / 2;
        }
        // Guards against an empty list or an index outside the trimmed window; in either case
        // nothing opens.
        if (viewerItems.size() > 0 && mOpenedFileIndex >= 0 && viewerItems.size() > mOpenedFileIndex) {
            if (mComparator != null) {
                // Only the picture and document branches log a view event; audio and video do not,
                // and a comparator of any other type opens nothing.
                if (mComparator.getType() == IFileMimeComparator.TYPE_PICTURE) { // image
                    FileHelper.openPictureView(activity,
                            viewerItems,
                            mOpenedFileIndex,
                            count,
                            folderItem);
                    AnalyticsHelper.logEvent(Events.viewFileEvent(extension));
                } else if (mComparator.getType() == IFileMimeComparator.TYPE_AUDIO) { // audio
                    FileHelper.openAudioView(activity, viewerItems, mOpenedFileIndex, count, null, folderItem);
                } else if (mComparator.getType() == IFileMimeComparator.TYPE_VIDEO) { // video
                    FileHelper.openVideoView(activity, viewerItems, mOpenedFileIndex, count, null, folderItem);
                } else if (mComparator.getType() == IFileMimeComparator.TYPE_DOCUMENT) { // document
                    // Documents are opened without the full count or folder, using the
                    // comparator's mime helper.
                    FileHelper.openDocumentFile(activity, viewerItems, mOpenedFileIndex, mComparator.getMimeTypeHelper());
                    AnalyticsHelper.logEvent(Events.viewFileEvent(extension));
                }
            } else {
                // Without a comparator, only an item of the drive-file type is opened, as a
                // document; anything else is ignored.
                ViewerItem item = viewerItems.get(mOpenedFileIndex);
                if (item != null && item.type.equalsIgnoreCase(ViewerItem.TYPE_GOOGLE_DRIVE_FILE)) {
                    FileHelper.openDocumentByGoogleDocs(activity, viewerItems, mOpenedFileIndex);
                }
            }
        }
    }

    /**
     * Opens an already-built list at a caller-chosen index. The comparator comes from the first
     * item's name, so the list is taken to hold one kind of file; the list is copied so trimming
     * never touches the caller's list, and no folder or extension is passed.
     */
    public void openViewer(@NonNull Activity activity, @NonNull List<ViewerItem> viewerItems, int index) {
        checkNotNull(activity);
        checkNotNull(viewerItems);

        if (!viewerItems.isEmpty()) {
            final String name = viewerItems.get(0).name;
            mComparator = FileHelper.getMimeComporator(name);

            ArrayList<ViewerItem> items = new ArrayList<>(viewerItems);
            mOpenedFileIndex = index;

            openViewer(activity, items, null, null);
        }
    }

    /**
     * One viewer item per file, in the same order, so the index found by name in
     * openDownloadedFile still points at the opened file.
     */
    private ArrayList<ViewerItem> filesToViewerItems(ArrayList<FileVO> entities) {
        ArrayList<ViewerItem> viewerItems = new ArrayList<>();

        for (FileVO fileVO : entities) {
            viewerItems.add(FileHelper.getViewerItem(fileVO));
        }

        return viewerItems;
    }

    /**
     * Keeps entities whose extension the comparator accepts and sets mOpenedFileIndex to the
     * opened file's position among them; index counts only kept entities. Example: a.jpg,
     * notes.txt and c.jpg (opened) with a picture comparator give [a.jpg, c.jpg] and index 1.
     */
    private ArrayList<ViewerItem> toViewerItems(List<NodeEntity> entities) {
        ArrayList<ViewerItem> viewerItems = new ArrayList<>();
        int index = 0;

        for (NodeEntity entity : entities) {
            if (mComparator != null && mComparator.compare(FileHelper.getFileExtension(entity.getName()))) {
                // For documents, the listed node types get a full viewer item; any other type gets
                // a minimal item holding only id, name, type and permission.
                if (mComparator.getType() == IFileMimeComparator.TYPE_DOCUMENT) {
                    if (entity.getType() == NodeDescriptor.Type.TACKAPP ||
                            entity.getType() == NodeDescriptor.Type.ANDROID_TACKAPP ||
                            entity.getType() == NodeDescriptor.Type.ATA_LOCAL ||
                            entity.getType() == NodeDescriptor.Type.PINNED_FILE ||
                            entity.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE ||
                            entity.getType() == NodeDescriptor.Type.DROPBOX ||
                            entity.getType() == NodeDescriptor.Type.DRIVE ||
                            entity.getType() == NodeDescriptor.Type.SHARED_FILE) {
                        viewerItems.add(toViewerItem(entity));
                    } else {
                        viewerItems.add(transferIntoDocViewerItem(entity));
                    }
                } else {
                    viewerItems.add(toViewerItem(entity));
                }
                if (mOpenedFileId.equals(entity.getId())) {
                    mOpenedFileIndex = index;
                }
                ++index;
            } else {
                // A non-matching opened file is still appended so it can be shown, but neither
                // index nor mOpenedFileIndex moves. With a null comparator every entity lands
                // here, leaving a list of just the opened file at index 0.
                if (mOpenedFileId.equals(entity.getId())) {
                    viewerItems.add(toViewerItem(entity));
                }
            }
        }
        return viewerItems;
    }

    /**
     * A null entity yields an empty item.
     */
    private ViewerItem transferIntoDocViewerItem(NodeEntity entity){
        ViewerItem item = new ViewerItem();
        if (entity != null) {
            item.dbid = entity.getId();
            item.name = entity.getName();
            item.type = convertType(entity.getType());
            item.permission = entity.getPermission();
        }
        return item;
    }

    /**
     * Copies node and viewer fields into a ViewerItem; when the node has no viewer entity the item
     * carries only parentId.
     */
    private ViewerItem toViewerItem(NodeEntity entity) {
        ViewerItem item = new ViewerItem();

        item.parentId = entity.getParentId();

        if (entity == null) {
            return item;
        }
        ViewerEntity viewerEntity = entity.getViewerEntity();

        if (viewerEntity == null) {
            return item;
        }

        item.storageId = entity.getStorageId();
        item.dbid = entity.getId();
        item.name = entity.getName();

        item.containersize = viewerEntity.getContainersize();
        item.created = viewerEntity.getCreated();
        item.list_ids = viewerEntity.getListIds();
        item.message = viewerEntity.getMessage();
        item.owner = viewerEntity.getOwner();
        item.shareOwnerUid = viewerEntity.getShareOwnerUid();
        item.shareUserId = viewerEntity.getShareUserId();
        // Pinned files take their path from the node itself, all others from the viewer entity.
        if (NodeDescriptor.isPinnedFile(entity.getType())) {
            item.path = entity.getPath();
        } else {
            item.path = viewerEntity.getPath();
        }
        item.permission = entity.getPermission();
        item.playOffset = viewerEntity.getPlayOffset();
        item.queueState = viewerEntity.getQueueState();
        item.shareUserId = viewerEntity.getShareUserId();
        // size and containersize are both filled from the container size.
        item.size = viewerEntity.getContainersize();
        item.tackedExifRotation = viewerEntity.getTackedExifRotation();
        item.twofactorId = viewerEntity.getTwofactorId();

        item.thumbnail_path = entity.getThumbnailPath();

        // The viewer type comes from the viewer entity's type, not the node's own type.
        item.type = convertType(viewerEntity.getType());
        item.users = viewerEntity.getUsers();
        item.basePath = viewerEntity.getBasePath();
        item.formats = viewerEntity.getFormats();
        item.resourceUrl = viewerEntity.getResourceUrl();
        item.accountNode = viewerEntity.getAccountNode();
        item.mimeType = viewerEntity.getMimeType();
        item.objectType = entity.getObjectType();

        Timber.e("viewerItem " + "type =" + item.type + " shareUserId =" + item.shareUserId
                + " size =" + item.size + " conSize =" + item.containersize + " storageId =" + item.storageId);

        return item;
    }

    /**
     * Unlisted types map to an empty string, which openViewer's drive-file check never matches. A
     * null type throws a NullPointerException, as any switch on a null enum does.
     */
    private String convertType(NodeDescriptor.Type type) {
        Timber.e("type =" + type);
        switch (type) {
            case ONLINE_FILE:
                return ViewerItem.TYPE_FILE;
            case DRIVE:
                return ViewerItem.TYPE_GOOGLE_DRIVE_FILE;
            case DROPBOX:
                return ViewerItem.TYPE_DROPBOX_FILE;
            case TACKAPP:
            case ANDROID_TACKAPP:
                return ViewerItem.TYPE_NODE;
            case SHARED_FILE:
                return ViewerItem.TYPE_SHARED_FILE;
            case SHARED_PINNED_FILE:
                return ViewerItem.TYPE_SHARED_PINNED_FILE;
            case PINNED_FILE:
            case ATA_LOCAL:
                return ViewerItem.TYPE_PINNED_FILE;
            default:
                return "";
        }
    }

    /**
     * Deferred like the invite call, so the status update runs at subscription time.
     */
    public Single<Boolean> updateNotificationStatus(INotificationMessage message, int status) {
        return Single.defer(() -> Single.just(Controller.getInstance().updateNotificationFileStatus(message, status)));
    }
    //######## clever tap Event: FileTransferEvent ######

    public void sendEventToCleverTap(FileTransferEvent.TransferTypeEnum transferTypeEnum,
                                     NodeDescriptor destinationNodeDescriptor,
                                     NodeDescriptor sourceNodeDescriptor) {
        // Maps both descriptors to analytics enums before logging; neither may be null, since
        // their types are read.
        sendEventToCleverTap(transferTypeEnum,
                getFileTransferDestEnum(destinationNodeDescriptor),
                getFileTransferSourceEnum(sourceNodeDescriptor));

    }

    public void sendEventToCleverTap(FileTransferEvent.TransferTypeEnum transferTypeEnum,
                                     FileTransferEvent.FileDestinationEnum destinationEnum,
                                     FileTransferEvent.FileSourceEnum sourceEnum) {
        AnalyticsHelper.logEvent(FileTransferEvent.build(transferTypeEnum, destinationEnum, sourceEnum));
    }

    /**
     * Logs an upload-start event carrying the file count, 0 when the event or its file list is
     * null, then a transfer event whose destination is SHARED when the event says so, or else
     * follows the current manage-tab scope.
     */
    public void trackUploadEvent(Event.UploadFilesEvent event) {
        final AnalyticsScope analyticsScope = AnalyticsScope.getInstance();
        AnalyticsHelper.logEvent(
                "starting upload",
                analyticsScope.getContentCategoryByScope(),
                "upload",
                event != null
                        && event.getUploadedFiles() != null ? event.getUploadedFiles().size() : 0,
                null);
        if (event.getDestinationEnum() == FileTransferEvent.FileDestinationEnum.SHARED) {
            sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                    FileTransferEvent.FileDestinationEnum.SHARED,
                    event.getSourceEnum());
        } else {
            // Each known scope maps to its own destination and online storage also flags the user
            // profile; any other scope is reported as OTHERS.
            int scope = analyticsScope.getManageTabScope();
            switch (scope) {
                case AnalyticsScope.CATEGORY_ONLINE_STORAGE: {
                    AnalyticsHelper.setOnlineStorageInProfile();
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.ONLINE_STORAGE,
                            event.getSourceEnum());
                    break;
                }
                case AnalyticsScope.CATEGORY_CLOUDLOCKER: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.PCD,
                            event.getSourceEnum());
                    break;
                }
                case AnalyticsScope.CATEGORY_DTA: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.DTA,
                            event.getSourceEnum());
                    break;
                }
                case AnalyticsScope.CATEGORY_DROPBOX: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.DROPBOX,
                            event.getSourceEnum());
                    break;
                }
                case AnalyticsScope.CATEGORY_GOOGLE_DRIVE: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.GOOGLEDRIVE,
                            event.getSourceEnum());
                    break;
                }
                case AnalyticsScope.CATEGORY_ATA: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.ATA,
                            event.getSourceEnum());
                    break;
                }
                case AnalyticsScope.CATEGORY_USB: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.USB,
                            event.getSourceEnum());
                    break;
                }
                default: {
                    sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.UPLOAD,
                            FileTransferEvent.FileDestinationEnum.OTHERS,
                            event.getSourceEnum());
                    break;
                }
            }
        }
    }

    /**
     * The three online types collapse to ONLINE_STORAGE, TACKAPP maps to DTA, ANDROID_TACKAPP to
     * ATA, and any unlisted type to OTHERS; getFileTransferSourceEnum below mirrors this mapping
     * case for case.
     */
    private FileTransferEvent.FileDestinationEnum getFileTransferDestEnum(NodeDescriptor descriptor) {
        if (descriptor.getType() == NodeDescriptor.Type.ONLINE_FILE
                || descriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER
                || descriptor.getType() == NodeDescriptor.Type.ONLINE_LIST) {
            return FileTransferEvent.FileDestinationEnum.ONLINE_STORAGE;
        } else if (descriptor.getType() == NodeDescriptor.Type.PCD) {
            return FileTransferEvent.FileDestinationEnum.PCD;
        } else if (descriptor.getType() == NodeDescriptor.Type.TACKAPP) {
            return FileTransferEvent.FileDestinationEnum.DTA;
        } else if (descriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {
            return FileTransferEvent.FileDestinationEnum.ATA;
        } else if (descriptor.getType() == NodeDescriptor.Type.DROPBOX) {
            return FileTransferEvent.FileDestinationEnum.DROPBOX;
        } else if (descriptor.getType() == NodeDescriptor.Type.DRIVE) {
            return FileTransferEvent.FileDestinationEnum.GOOGLEDRIVE;
        } else {
            return FileTransferEvent.FileDestinationEnum.OTHERS;
        }
    }

    private FileTransferEvent.FileSourceEnum getFileTransferSourceEnum(NodeDescriptor descriptor) {
        if (descriptor.getType() == NodeDescriptor.Type.ONLINE_FILE
                || descriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER
                || descriptor.getType() == NodeDescriptor.Type.ONLINE_LIST) {
            return FileTransferEvent.FileSourceEnum.ONLINE_STORAGE;
        } else if (descriptor.getType() == NodeDescriptor.Type.PCD) {
            return FileTransferEvent.FileSourceEnum.PCD;
        } else if (descriptor.getType() == NodeDescriptor.Type.TACKAPP) {
            return FileTransferEvent.FileSourceEnum.DTA;
        } else if (descriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {
            return FileTransferEvent.FileSourceEnum.ATA;
        } else if (descriptor.getType() == NodeDescriptor.Type.DROPBOX) {
            return FileTransferEvent.FileSourceEnum.DROPBOX;
        } else if (descriptor.getType() == NodeDescriptor.Type.DRIVE) {
            return FileTransferEvent.FileSourceEnum.GOOGLEDRIVE;
        } else {
            return FileTransferEvent.FileSourceEnum.OTHERS;
        }
    }
}
