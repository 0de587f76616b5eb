/*
 * Adapts a generic FileStorage, cast to DropboxFileStorage wherever account data is needed, to the
 * NodeRepository contract. Descriptor ids serve as storage paths: createFakeNode rebuilds a
 * FileStorage.Node from a descriptor, storage calls run on that node, and resulting nodes come
 * back through toNodeEntity as NodeEntity objects with a ViewerEntity attached. Uploads hand each
 * file to DropboxUploadService, while downloads run through the storage and mirror their progress
 * into notification records and broadcasts. The fileStorage, storageId and helper fields are
 * shared by all of these paths, and several operations return an error or a fixed value without
 * touching storage.
 */
package com.meltavex.storage2.data.repository.node.dropxbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.service.DropboxUploadService;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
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

/**
 * Holds no cache; every query goes to fileStorage, and entities are rebuilt on each emission.
 */
public class DropboxNodeRepository implements NodeRepository {

    /**
     * The account lookups in toNodeEntity, upload and download cast this to DropboxFileStorage, so
     * any other FileStorage implementation fails there with a ClassCastException.
     */
    FileStorage fileStorage;
    /**
     * Stamped into every NodeEntity and ViewerEntity built here, and compared against incoming
     * descriptors in getNodeEntityByNodeDescriptor.
     */
    String storageId;

    /**
     * Supplies the sort order for listings and builds the source and target nodes for copy and
     * move, in place of this class's own createFakeNode.
     */
    RepositoryHelper helper;

    public DropboxNodeRepository(FileStorage fileStorage, String storageId) {
        super();
        this.fileStorage = fileStorage;
        this.storageId = storageId;
        this.helper = new RepositoryHelper();
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // Uses the short NodeEntity constructor, so the root entity carries no ViewerEntity, no
        // timestamp and no size, unlike entities produced by toNodeEntity.
        return fileStorage.getRootFolder()
                .map(n -> new NodeEntity(
                        NodeDescriptor.Type.DROPBOX,
                        n.getPath(),
                        n.getParentPath(),
                        storageId,
                        n.getName(),
                        "")
                );
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor descriptor,
                                              @NonNull Pagination pagination) {
        // TODO: implement dropbox loadItems()
        return Single.error(new Throwable("not implemented yet."));
    }

    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull String folderId,
                                               int folderType,
                                               @Nullable String path,
                                               int page,
                                               @Nullable String query,
                                               @NonNull Pagination pagination) {
        return Observable.error(new UnsupportedOperationException("loadAllItems() for dropbox repository not implemented"));
    }

    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor nodeDescriptor, Pagination pagination) {
        // Only the storage identifier and the descriptor id, which fills the path slot, carry
        // data. The node is flagged as a folder, and its remaining strings are empty and its
        // numbers zero.
        FileStorage.Node node = new FileStorage.Node(
                fileStorage.getStorageIdentifier(),
                "",
                nodeDescriptor.getId(),
                "",
                true,
                0,
                0,
                ""
        );
        // The Single from listFiles becomes an Observable that emits one mapped list; an error
        // from listFiles reaches the subscriber unchanged.
        return fileStorage.listFiles(node)
                .toObservable()
                .flatMap(list -> Observable.just(toNodeEntityList(list)));
    }

    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nodeDescriptor) {
        // A descriptor from another storage is rejected before any storage call. For example, if
        // storageId is "a" and the descriptor says "b", the result is an error Single.
        if (!storageId.equals(nodeDescriptor.getStorageId())) {
            return Single.error(new Throwable("wrong storageId"));
        }

        // The descriptor id goes to the storage as the node id, and the found node is converted
        // with the full toNodeEntity mapping, viewer data included.
        return fileStorage.getNodeById(nodeDescriptor.getId()).map(this::toNodeEntity);
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity parentNode, ArrayList<String> restrictedItems) {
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
                                    @NonNull List<DShareItem> shareItemList,
                                    String message) {
        return Single.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                        boolean edit,
                                        boolean allowHash,
                                        long b,
                                        @Nullable String hash,
                                        @Nullable String desc) {
        return Single.error(new Throwable("not implemented"));
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                   @NonNull POJO.MultipleUrlLinkItem item) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                     @NonNull String urlId) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nodeDescriptor) {
        return Maybe.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor parentNode, @NonNull String name) {
        // The parent passes through createFakeNode, which marks a node as a folder only when its
        // last path segment has no dot. The new directory node from the operation result becomes
        // the emitted entity.
        return fileStorage
                .createNewDirectory(createFakeNode(parentNode), name)
                .map(FileStorage.CreateNewDirectoryOperation.Result::getNewDirectoryNode)
                .map(this::toNodeEntity)
                .cast(NodeEntity.class);
    }

    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor node, @NonNull String newName) {
        // The emitted entity describes the relocation's target node, so its path and name reflect
        // the new name rather than the descriptor passed in.
        return fileStorage.rename(createFakeNode(node), newName)
                .map(FileStorage.RelocationOperation.Result::getTargetNode)
                .map(this::toNodeEntity);
    }

    @NonNull
    @Override
    public Completable delete(@NonNull NodeDescriptor sourceNode) {
        // The delete runs on the IO scheduler and is observed on the Android main thread. Any
        // value it emits is dropped, so callers only learn of completion or failure.
        return fileStorage.delete(createFakeNode(sourceNode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toCompletable();
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented"));
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented"));
    }

    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor child, @NonNull NodeDescriptor target, @NonNull String taskId){
        // Logs at error level on every call, even though nothing has failed at this point.
        Timber.e("copy action");
        // Nodes here come from helper.createFakeNode rather than the private createFakeNode, so
        // folder detection and size may differ from the other operations.
        FileStorage.Node sourceNode = helper.createFakeNode(child);
        FileStorage.Node targetNode = helper.createFakeNode(target);
        Timber.d("source =" + sourceNode + " target =" + targetNode);
        // The task id is forwarded unchanged to the storage, and the operation's result value is
        // discarded.
        return fileStorage.copy(sourceNode, targetNode, taskId).toCompletable();
    }

    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor descriptor, @NonNull NodeDescriptor virtualFolderDescriptor, @NonNull String taskId) {
        // Same node construction as copy: both descriptors go through helper.createFakeNode, and
        // the source node is handed to fileStorage.move.
        FileStorage.Node sourceNode = helper.createFakeNode(descriptor);
        FileStorage.Node targetNode = helper.createFakeNode(virtualFolderDescriptor);
        Timber.d("source =" + sourceNode + " target =" + targetNode);
        return fileStorage.move(sourceNode, targetNode, taskId).toCompletable();
    }

    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor nodeDescriptor, @NonNull String pin) {
        return Single.error(new Throwable("Not implemented"));
    }

    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor, @NonNull String token, @NonNull String oauthToken) {
        return Completable.error(new Throwable("Not implemented"));
    }

    private NodeEntity toNodeEntity(FileStorage.Node node) {
        // Folders report -1 as their NodeEntity size. For example, a 2048-byte file keeps 2048,
        // while a folder gets -1 whatever getSizeBytes returns.
        final long size = node.isFolder() ? -1 : node.getSizeBytes();
        NodeEntity entity = new NodeEntity(
                NodeDescriptor.Type.DROPBOX,
                node.getPath(),
                node.getParentPath(),
                storageId,
                node.getName(),
                "",
                node.getLastModifiedTimestamp(),
                size,
                false,
                null,
                node.isFolder());
        // The viewer copy uses the raw getSizeBytes value as its container size, so a folder's
        // viewer entity does not carry the -1 marker.
        ViewerEntity viewerEntity = new ViewerEntity();
        viewerEntity.setName(node.getName());
        viewerEntity.setType(NodeDescriptor.Type.DROPBOX);
        viewerEntity.setTwofactorId(null);
        // The node path is stored both as the database id and as the path, matching the use of
        // paths as ids throughout this repository.
        viewerEntity.setDbid(node.getPath());
        viewerEntity.setPath(node.getPath());
        viewerEntity.setCreated(node.getLastModifiedTimestamp());
        viewerEntity.setOwner("");
        viewerEntity.setPermission(0);
        viewerEntity.setShareUserId("");
        viewerEntity.setMessage("");
        viewerEntity.setParentId(node.getParentPath());
        viewerEntity.setStorageId(storageId);
        viewerEntity.setContainersize(node.getSizeBytes());
        // The account and the node are serialized together through
        // DropboxHelper.accountNodeToGson, so later consumers can rebuild both from the viewer
        // entity alone.
        DropboxStorageAccount account = ((DropboxFileStorage) fileStorage).getAccount();
        viewerEntity.setAccountNode(DropboxHelper.accountNodeToGson(new DropboxHelper.AccountNode(account, node)));
        entity.setViewerEntity(viewerEntity);
        return entity;

    }

    /**
     * The list is given to helper.sortNodes before mapping. The output keeps the list's order
     * after that call and has one entity per input node.
     */
    private List<NodeEntity> toNodeEntityList(List<FileStorage.Node> list) {
        helper.sortNodes(list);
        List<NodeEntity> newList = new ArrayList<>();
        for (FileStorage.Node node : list) {
            newList.add(toNodeEntity(node));
        }
        return newList;
    }

    /**
     * The name is the text after the last slash. For example, "/Docs/report.pdf" gives start 5,
     * name "report.pdf" and folder false, while "/Docs" gives name "Docs" and folder true. A path
     * with no slash gives start -1, so the whole path becomes the name.
     */
    private FileStorage.Node createFakeNode(NodeDescriptor descriptor) {
        Timber.e("nodeDescriptor =" + descriptor);
        final String path = descriptor.getId();
        int start = path.lastIndexOf('/');
        final String name = path.substring(start + 1);
        final boolean folder = !name.contains(".");
        // Only a ParcelableNodeDescriptor carries a size; every other descriptor yields a node
        // sized 0, and the timestamp is always 0.
        long size = descriptor instanceof ParcelableNodeDescriptor ?
                ((ParcelableNodeDescriptor) descriptor).getSize() : 0L;
        return new FileStorage.Node(
                fileStorage.getStorageIdentifier(),
                name, path,
                "",
                folder,
                0,
                size,
                "");
    }

    public FileStorage getFileStorage() {
        return fileStorage;
    }

    /*********************
     * FILE TRANSFER
     */


    @Override
    public Completable upload(@NonNull final Context context,
                              @NonNull final NodeDescriptor descriptor,
                              @NonNull final List<File> fileList) {
        // Deferring means the node is built and the upload services are started only on
        // subscription, on the IO scheduler rather than the caller's thread.
        return Completable.defer(() -> {

            FileStorage.Node targetNode = createFakeNode(descriptor);
            // An empty or null file list produces an error before any service starts.
            if (targetNode == null || fileList == null || fileList.size() == 0)
                return Completable.error(new Throwable("Haven't found upload folder or no file upload"));

            // Each file starts its own DropboxUploadService call with the same target node and
            // account, so three files mean three independent starts. This Completable finishes as
            // soon as those starts are issued, not when the uploads end.
            for (File f : fileList) {
                final String path = f.getAbsolutePath();
                final String fileName = f.getName();
                DropboxUploadService.start(
                        context,
                        path,
                        fileName,
                        ((DropboxFileStorage) fileStorage).getAccount(),
                        targetNode);
            }

            return Completable.complete();

        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull boolean onDevice) {
        // The onDevice flag is not acted on; the call only writes a log entry.
        Timber.e("onDevice");
    }

    @Override
    public void download(@NonNull final Context context,
                         @NonNull final NodeDescriptor descriptor) {
        FileStorage.Node sourceNode = createFakeNode(descriptor);
        // The destination is the public Downloads directory joined with the descriptor's last path
        // segment. For example, "/Docs/a.txt" becomes ".../Download/a.txt".
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + sourceNode.getName();
        if (fileStorage == null) {
            return;
        }

        // The record starts queued with 0 bytes downloaded. Its total size comes from the fake
        // node, so it is 0 unless the descriptor is a ParcelableNodeDescriptor.
        final FileDownloadItemVO message = new FileDownloadItemVO.Builder()
                .setResourceUrlPath("ResourceUrl")
                .setDistFile(path)
                .setFolderId(context.getString(R.string.dropbox_download_item_folder_id))
                .setContainerSize(sourceNode.getSizeBytes())
                .setDownloadedSize(0)
                .setDbId(context.getString(R.string.dropbox_download_item_dbid))
                .setFileName(sourceNode.getName())
                .setStatus(LocalConstant.STATUS_QUEUED)
                .setOccurrenceTime(System.currentTimeMillis())
                .setSeen(false)
                .setDownloadType(LocalConstant.DOWNLOAD_TYPE_DOWNLOAD)
                .setDownloadFolderPath(path)
                .setNeedNotification(true)
                .build();
        // The notification id must be set before the download starts, because every progress
        // broadcast sends it to identify the item.
        message.notificationId = Controller.getInstance().createNotificationMessage(message);
        fileStorage
                .download(sourceNode, new FileStorage.CopyOperation.Listener() {
                    @Override
                    public void onStarted() {
                        // On start the record moves to downloading, the ongoing notification is
                        // shown, and a first progress broadcast goes out with the initial
                        // downloaded size.
                        Controller.getInstance().updateNotificationFileStatus(message, LocalConstant.STATUS_DOWNLOADING);
                        NotificationHelper.showNotification(context, null, true, true, Integer.valueOf(4));
                        updateDownloadProgress(context, message);
                    }

                    @Override
                    public void onFinished() {
                        Controller.getInstance().updateNotificationFileStatus(message, LocalConstant.STATUS_DOWNLOADED);
                        NotificationHelper.decreaseNotificationOngoingCount(context);
                        // On finish the downloaded size is forced to the container size, so the
                        // last broadcast reports the full amount whatever the chunks added up to.
                        message.downloadedSize = message.containerSize;
                        updateDownloadProgress(context, message);
                    }

                    @Override
                    public void onProgress(long currentSize, long progress, long total) {
                        // Only currentSize is accumulated. For example, chunks of 100 and then 200
                        // bytes give a downloaded size of 300, and each step is persisted and
                        // broadcast.
                        message.downloadedSize += currentSize;
                        Controller.getInstance().updateNotificationFileTransferedSize(message, message.downloadedSize);
                        updateDownloadProgress(context, message);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed download decrements the ongoing count and removes its
                        // notification record entirely rather than marking it failed.
                        NotificationHelper.decreaseNotificationOngoingCount(context);
                        Controller.getInstance().deleteNotification(message);
                    }
                })
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(r -> ToastHelper.show("Download finished"), error -> Timber.e(error, "Error "));
    }

    private void updateDownloadProgress(Context context, FileDownloadItemVO message) {
        // Receivers must match these exact action and extra-key strings. The bundle carries the
        // accumulated byte count and the notification id under fixed keys.
        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putString("notification bundle content", "dropbox download progress");
        bundle.putLong("dropbox download progress", message.downloadedSize);
        bundle.putInt("dropbox download item id", message.notificationId);
        intent.putExtra("notification message update", bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor) {
        // Always reports -1 without querying the storage.
        return Single.just(-1);
    }

    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor descriptor) {
        return Completable.error(new Throwable("upload not implemented"));
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("MockNodeRe upload not implemented"));
    }

    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> items, ArrayList<Long> listIds, String query, String trendId) {
        return null;
    }

    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> items, ArrayList<Long> listIds, String query, String trendId) {
        return null;
    }
}
