/*
 * Puts Google Drive storage behind the NodeRepository interface. A Drive file is addressed by its
 * path, which serves as the node id, the parent id and the database id. Descriptors are turned
 * into FileStorage.Node values by createFakeNode(), or by RepositoryHelper.createFakeNode() for
 * copy and move. The call is passed to the FileStorage, and its nodes are mapped back through
 * toNodeEntity(). Many interface methods just fail with an error. Downloads report progress
 * through notifications driven by Controller and through broadcasts sent by
 * updateDownloadProgress().
 */
package com.meltavex.storage2.data.repository.node.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.service.GoogleDriveUploadService;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage2.data.repository.RepositoryHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.ViewerEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DriveNodeRepository implements NodeRepository {

    /**
     * Must be a DriveFileStorage. toNodeEntity(), upload() and download()'s account use cast it
     * and throw ClassCastException otherwise.
     */
    FileStorage fileStorage;
    /**
     * Stamped onto every entity built here, and checked in getNodeEntityByNodeDescriptor().
     */
    String storageId;
    RepositoryHelper helper;
    public DriveNodeRepository(FileStorage fileStorage, String storageId) {
        this.fileStorage = fileStorage;
        this.storageId = storageId;
        helper = new RepositoryHelper();
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // The root's path and parent path become the entity's id and parent id.
        return fileStorage.getRootFolder().map(
                node -> new NodeEntity(NodeDescriptor.Type.DRIVE,
                        node.getPath(), node.getParentPath(), storageId, node.getName(), ""));

    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor nodeDescriptor, @NonNull Pagination pagination) {
        // Fails with an error on every subscription. Listing goes through getItems() instead.
        return Single.error(new Throwable("not implemented yet."));
    }

    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull String parentId, int page,
                              @Nullable String hash, int fileId, @Nullable String typeId, @NonNull Pagination pagination){
        return Observable.error(new UnsupportedOperationException("loadAllItems() for drive repository not implemented"));
    }

    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull final NodeDescriptor nodeDescriptor,
                                                 Pagination pagination) {
        // Only the descriptor id is put in the node's path slot, and the node is marked as a
        // folder. That is all listFiles() gets to find the folder.
        FileStorage.Node node = new FileStorage.Node(fileStorage.getStorageIdentifier(),
                        "", nodeDescriptor.getId(), "",
                        true, 0, 0, "");
        // Each listing is sorted by the helper, then every node is converted. An empty folder
        // gives an empty list.
        return fileStorage.listFiles(node).toObservable().flatMap(x -> Observable.just(toNodeEntityList(x)));
    }

    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nodeDescriptor) {
        // A descriptor from another storage fails with "wrong storageId" and never reaches the
        // Drive storage.
        if (storageId.equals(nodeDescriptor.getStorageId())) {
            return fileStorage.getNodeById(nodeDescriptor.getId())
                    .map(this::toNodeEntity);
        } else {
            return Single.error(new Throwable("wrong storageId"));
        }
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity nodeEntity,
                                                       ArrayList<String> fields) {
        // This and the sharing and URL-link methods below always fail with an error when
        // subscribed.
        return Single.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nodeDescriptor) {
        return Single.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<NodeEntity> share(@NonNull NodeDescriptor nodeDescriptor,
                                    @NonNull List<DShareItem> shareItems,
                                    String message) {
        return Single.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor, boolean allowView,
                                        boolean allowDownload, long expires, @Nullable String pinCode,
                                        @Nullable String linkName) {
        return Single.error(new Throwable("not implemented"));
    }
    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                   @NonNull POJO.MultipleUrlLinkItem pojo) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull String linkId) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nodeDescriptor) {
        return Maybe.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor nodeDescriptor,
                                         @NonNull String nodeName) {

        // The parent comes from the descriptor path. The created directory's node is converted to
        // an entity.
        return fileStorage.createNewDirectory(createFakeNode(nodeDescriptor), nodeName)
                .map(FileStorage.CreateNewDirectoryOperation.Result::getNewDirectoryNode)
                .map(this::toNodeEntity)
                .cast(NodeEntity.class);
    }

    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor nodeDescriptor, @NonNull String folderName) {
        // The renamed target node, carrying its new path, becomes the returned entity.
        return fileStorage.rename(createFakeNode(nodeDescriptor), folderName)
                .map(FileStorage.RelocationOperation.Result::getTargetNode)
                .map(this::toNodeEntity);
    }

    @NonNull
    @Override
    public Completable delete(@NonNull NodeDescriptor nodeDescriptor) {
        // Runs on the io scheduler and delivers completion on the Android main thread. The result
        // value is dropped.
        return fileStorage.delete(createFakeNode(nodeDescriptor))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toCompletable();
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        // Trash operations fail with an error for this storage.
        return Completable.error(new Throwable("Not implemented"));
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented"));
    }

    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor source,
                            @NonNull NodeDescriptor target,
                            @NonNull String taskId) {
        // Uses RepositoryHelper's node builder, not this class's createFakeNode(). Folder
        // detection and size may therefore differ from the other operations.
        FileStorage.Node sourceNode = helper.createFakeNode(source);
        FileStorage.Node targetNode = helper.createFakeNode(target);

        // taskId is passed through to the storage. Completion only signals that the copy operation
        // ended.
        return fileStorage.copy(sourceNode, targetNode, taskId).toCompletable();
    }

    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor source,
                            @NonNull NodeDescriptor target,
                            @NonNull String taskId) {
        FileStorage.Node sourceNode = helper.createFakeNode(source);
        FileStorage.Node targetNode = helper.createFakeNode(target);
        return fileStorage.move(sourceNode, targetNode, taskId).toCompletable();
    }

    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor nodeDescriptor, @NonNull String password) {
        // PIN and token checks always fail with an error here.
        return Single.error(new Throwable("Not implemented"));
    }

    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor,
                                   @NonNull String host,
                                   @NonNull String token) {
        return Completable.error(new Throwable("Not implemented"));
    }




    /**
     * Folders get size -1 in the entity, while the ViewerEntity still gets the raw byte count. The
     * Drive account and node are serialized into the ViewerEntity, so a viewer can reach the file
     * later without this repository.
     */
    private NodeEntity toNodeEntity(FileStorage.Node fileStorageNode) {
        // For example, a 2048-byte file gives 2048 and any folder gives -1.
        long size = fileStorageNode.isFolder() ? -1 : fileStorageNode.getSizeBytes();
        NodeEntity nodeEntity = new NodeEntity(NodeDescriptor.Type.DRIVE,
                fileStorageNode.getPath(), fileStorageNode.getParentPath(),
                storageId, fileStorageNode.getName(), "", fileStorageNode.getLastModifiedTimestamp(),
                size, false, null, fileStorageNode.isFolder());
        ViewerEntity viewerEntity = new ViewerEntity();
        viewerEntity.setName(fileStorageNode.getName());
        viewerEntity.setType(NodeDescriptor.Type.DRIVE);
        viewerEntity.setTwofactorId(null);
        viewerEntity.setDbid(fileStorageNode.getPath());
        viewerEntity.setPath(fileStorageNode.getPath());
        viewerEntity.setCreated(fileStorageNode.getLastModifiedTimestamp());
        viewerEntity.setOwner("");
        viewerEntity.setPermission(0);
        viewerEntity.setShareUserId("");
        viewerEntity.setMessage("");
        viewerEntity.setParentId(fileStorageNode.getParentPath());
        viewerEntity.setStorageId(storageId);
        viewerEntity.setContainersize(fileStorageNode.getSizeBytes());
        viewerEntity.setMimeType(fileStorageNode.getMimeType());
        // The cast needs fileStorage to be a DriveFileStorage.
        DriveStorageAccount driveStorageAccount = ((DriveFileStorage) fileStorage).getAccount();
        GoogleDriveHelper.AccountNode accountNode = new GoogleDriveHelper.AccountNode(driveStorageAccount, fileStorageNode);
        String accountNodeStr = GoogleDriveHelper.accountNodeToGson(accountNode);
        viewerEntity.setAccountNode(accountNodeStr);
        nodeEntity.setViewerEntity(viewerEntity);
        return nodeEntity;
    }


    /**
     * Sorts the list it is given in place, so the caller's list is reordered too. Output order
     * follows that sort.
     */
    private List<NodeEntity> toNodeEntityList(List<FileStorage.Node> fileStorageNodes) {
        helper.sortNodes(fileStorageNodes);
        List<NodeEntity> entities = new ArrayList<>();
        for (FileStorage.Node fileStorageNode : fileStorageNodes) {
            entities.add(toNodeEntity(fileStorageNode));
        }
        return entities;
    }

    /**
     * Builds a node from the descriptor path alone. The name is the text after the last '/', for
     * example "/docs/report.pdf" gives "report.pdf". A name with no '.' counts as a folder, so
     * "/docs/photos" is a folder. The timestamp is the current time.
     */
    private FileStorage.Node createFakeNode(NodeDescriptor nodeDescriptor) {
        Timber.e("nodeDescriptor =" + nodeDescriptor);
        String path = nodeDescriptor.getId();
        String name = path.substring(path.lastIndexOf('/') + 1);
        // a name without an extension is treated as a folder
        boolean isFolder = !name.contains(".");
        long sizeBytes = 0;
        // The size is known only for ParcelableNodeDescriptor. Any other descriptor gives 0 bytes.
        if(nodeDescriptor instanceof ParcelableNodeDescriptor) {
            sizeBytes = ((ParcelableNodeDescriptor)nodeDescriptor).getSize();
        }
        return new FileStorage.Node(fileStorage.getStorageIdentifier(),
                name, path, "",
                isFolder, System.currentTimeMillis(), sizeBytes, "");
    }

    public FileStorage getFileStorage() {
        return fileStorage;
    }

    @Override
    public Completable upload(@NonNull final Context context,
                              @NonNull final NodeDescriptor parent,
                              @NonNull final List<File> files) {
        // Deferred so the node is built and services are started only on subscription, on the io
        // scheduler.
        return Completable.defer(() -> {

            FileStorage.Node parentNode = createFakeNode(parent);
            // An empty or null file list fails before any upload starts.
            if (parentNode == null || files == null || files.size() == 0) {
                return Completable.error(new Throwable("Haven't found upload folder or no file upload"));
            }

            // Starts one upload service per file, each with the Drive account and parent node. The
            // Completable finishes once the services are started, not when the uploads end.
            for (File file : files) {
                GoogleDriveUploadService.start(context, file.getAbsolutePath(), file.getName(),
                        ((DriveFileStorage) fileStorage).getAccount(), parentNode);
            }
            return Completable.complete();
        }).subscribeOn(Schedulers.io());

    }

    @Override
    public void onDevice(@NonNull final Context context,
                         @NonNull NodeDescriptor nodeDescriptor,
                         @NonNull boolean onDevice) {
        Timber.e("onDevice");
    }

    @Override
    public void download(@NonNull final Context context,
                         @NonNull NodeDescriptor nodeDescriptor) {
        FileStorage.Node node = createFakeNode(nodeDescriptor);
        // The target is the public Downloads directory plus the file name, for example
        // ".../Download/report.pdf".
        String downloadFolder =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getPath()
                            + "/" + node.getName();
        //=============================================================== add item to notification
        if (this.fileStorage == null) {
            return;
        }
        // The container size comes from createFakeNode(), so it is 0 unless the descriptor carried
        // a size.
        final FileDownloadItemVO item = new FileDownloadItemVO.Builder()
            .setResourceUrlPath("ResourceUrl")
            .setDistFile(downloadFolder)
            .setFolderId(context.getString(R.string.google_drive_download_item_folder_id))
            .setContainerSize(node.getSizeBytes())
            .setDownloadedSize(0)
            .setDbId(context.getString(R.string.google_drive_download_item_dbid))
            .setFileName(node.getName())
            .setStatus(LocalConstant.STATUS_QUEUED)
            .setOccurrenceTime(System.currentTimeMillis())
            .setSeen(false)
            .setDownloadType(LocalConstant.DOWNLOAD_TYPE_DOWNLOAD)
            .setDownloadFolderPath(downloadFolder)
            .setNeedNotification(true)
            .build();

        // The notification must exist before the download starts, since every listener callback
        // updates it using this id.
        item.notificationId = Controller.getInstance().createNotificationMessage(item);
        //================================================================
        fileStorage.download(node, new FileStorage.CopyOperation.Listener() {

                        @Override
                        public void onStarted() {
                            // Marks the item as downloading, shows an ongoing notification and
                            // broadcasts the starting progress.
                            Controller.getInstance().updateNotificationFileStatus(item, LocalConstant.STATUS_DOWNLOADING);
                            NotificationHelper.showNotification(context, null, true, true, 4);
                            updateDownloadProgress(context, item);
                        }

                        @Override
                        public void onFinished() {
                            Controller.getInstance().updateNotificationFileStatus(item, LocalConstant.STATUS_DOWNLOADED);
                            NotificationHelper.decreaseNotificationOngoingCount(context);
                            // Sets the progress to the full size at the end, whatever the progress
                            // callbacks added up to.
                            item.downloadedSize = item.containerSize;
                            updateDownloadProgress(context, item);

                        }

                        @Override
                        public void onProgress(long byteRead, long totalBytes, long baseBytes) {
                            // byteRead is added to a running total. For example, chunks of 100 and
                            // 200 bytes leave downloadedSize at 300.
                            item.downloadedSize += byteRead;
                            Controller.getInstance().updateNotificationFileTransferedSize(item, item.downloadedSize);
                            updateDownloadProgress(context, item);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // On error the ongoing count is lowered and the notification is
                            // removed, with no failure status kept.
                            NotificationHelper.decreaseNotificationOngoingCount(context);
                            Controller.getInstance().deleteNotification(item);
                        }
                    }).compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
            .subscribe(operationResult -> ToastHelper.show("Download finished")
                    , error -> Timber.e(error, "Error "));
    }


    /**
     * Broadcasts the item's downloaded byte count and notification id in a bundle. Receivers pick
     * it up by the "notification message update" action and extra key.
     */
    private void updateDownloadProgress(Context context,
                FileDownloadItemVO item) {
        Intent messageUpdate = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content",
                "google drive download progress");
        bundle.putLong("google drive download progress"
                , item.downloadedSize);
        bundle.putInt("google drive download item id"
                , item.notificationId);
        messageUpdate.putExtra("notification message update", bundle);
        context.sendBroadcast(messageUpdate);
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor) {
        // Always emits -1 for any node.
        return Single.just(-1);
    }


    @Override
    public Completable convert(@NonNull final Context context,
                               @NonNull final NodeDescriptor nodeDescriptor) {
        // Conversion and its removal fail with an error for this storage.
        return Completable.error(new Throwable("upload not implemented"));
    }


    @Override
    public Completable deleteConvert(@NonNull Context context,
                                    @NonNull final NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("MockNodeRe upload not implemented"));
    }

    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> fileNames, ArrayList<Long> fileSizes, String accessPermission, String accessToken) {
        return null;
    }

    @Override
    public Single<Boolean> removeFromList(@NonNull Context context,
                                         @NonNull NodeDescriptor nodeDescriptor,
                                         @NonNull ArrayList<String> fileNames,
                                         ArrayList<Long> fileSizes,
                                         String accessPermission,
                                         String accessToken) {
        return null;

    }


}
