/*
 * Routes file, folder and list operations to a storage repository and turns their results into bus
 * events. Many methods check NodeDescriptor.isShared on the descriptor's type, then send shared
 * nodes to the CacheSharedRepository and all others to the NodeRepository. Create, rename, delete,
 * trash, copy, move, share and convert calls attach doOnSuccess/doOnComplete and doOnError hooks
 * that post a matching Event on the RxBus. These hooks sit on the returned stream, so no event is
 * posted until a caller subscribes. Link creation and link lookup first run syncNode and only then
 * call the repository.
 */
package com.meltavex.storage2.domain.interactor.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.sync.FileSync;
import com.meltavex.storage.model.sync.FolderSync;
import com.meltavex.storage.model.sync.ListSync;
import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The class holds only its injected collaborators and builds a new Rx chain on each call.
 */
public class NodeInteractor {

    private final NodeRepository nodeRepository;
    private final FolderSync folderSync;
    private final FileSync fileSync;
    private final ListSync listSync;
    /**
     * Gets the calls that branch on a shared descriptor type. Unlike the other fields, it is not
     * final.
     */
    private CacheSharedRepository sharedRepository;
    private final RxBus eventBus;
    /**
     * Only getNodeEntityFromCach reads it. A miss there becomes an error Single, not a repository
     * fetch.
     */
    private final ViewerCache viewerCache;

    public NodeInteractor(NodeRepository nodeRepository,
                          FolderSync folderSync,
                          FileSync fileSync,
                          ListSync listSync,
                          CacheSharedRepository sharedRepository,
                          RxBus eventBus,
                          ViewerCache viewerCache) {
        this.nodeRepository = nodeRepository;
        this.folderSync = folderSync;
        this.fileSync = fileSync;
        this.sharedRepository = sharedRepository;
        this.eventBus = eventBus;
        this.listSync = listSync;
        this.viewerCache = viewerCache;
    }

    public Observable<NodeEntity> loadPage(
            NodeDescriptor nodeDescriptor,
            NodeRepository.Pagination pagination) {
        Timber.d("nodeDes =" + nodeDescriptor + " pagination =" + pagination);
        // The repository returns a Single list, and flattenAsObservable emits its elements one by
        // one. A page of 3 items gives 3 onNext calls and then onComplete. An empty page completes
        // without emitting anything.
        return nodeRepository.loadItems(nodeDescriptor, pagination).flattenAsObservable(items -> items);
    }

    public Observable<NodeEntity> loadAllItems(@NonNull String path,
                                               int sharedFolderType,
                                               @Nullable String parentStorageId,
                                               int sortType,
                                               @Nullable String sharedPath,
                                               @NonNull NodeRepository.Pagination pagination) {
        // All arguments pass through unchanged. Unlike loadPage, the repository already returns an
        // Observable, so no flattening is needed.
        return nodeRepository.loadAllItems(path,
                sharedFolderType,
                parentStorageId,
                sortType,
                sharedPath,
                pagination);
    }

    public Completable refreshAll(Context context) {
        // Completable.create delays the refresh until subscription. The stream completes only when
        // Controller invokes the callback passed here.
        return Completable.create(emitter -> {
            final boolean isRefresh = Controller.getInstance().refreshAll(context, () -> emitter.onComplete());
            // A false return fails the Completable with a generic Throwable. A true return leaves
            // it pending until the callback fires.
            if (!isRefresh) {
                emitter.onError(new Throwable("Error of refresh"));
            }
        });
    }

    public Single<NodeEntity> getNodeEntityByNodeDescriptor(final NodeDescriptor nodeDescriptor) {
        // The descriptor's type picks the repository: shared types use sharedRepository, all
        // others use nodeRepository.
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            return sharedRepository.getNodeEntity(nodeDescriptor);
        } else {
            return nodeRepository.getNodeEntityByNodeDescriptor(nodeDescriptor);
        }
    }

    public Observable<NodeEntity> getNodeEntitiesByNodeDescriptors(@NonNull List<NodeDescriptor> nodeDescriptors) {
        // Each descriptor becomes one Single. flatMapSingle subscribes to all of them, so entities
        // can arrive in a different order than the list. The first failed lookup ends the stream
        // with its error, and an empty list completes at once. Every descriptor here goes to
        // nodeRepository, whatever its type.
        return Observable.fromIterable(nodeDescriptors).flatMapSingle(nodeRepository::getNodeEntityByNodeDescriptor);
    }

    public Single<NodeEntity> getNodeEntityFromCach(@NonNull String pathToTheFile,
                                              @NonNull String pathId,
                                              @NonNull NodeDescriptor.Type currentFolderType) {
        NodeEntity node;
        // Shared folders look the node up by id alone. Other types pass both the file path and the
        // id to the cache.
        if (NodeDescriptor.isShared(currentFolderType)) {
            node = viewerCache.getSharedToMeNode(pathId);
        } else {
            node = viewerCache.getItem(pathToTheFile, pathId);
        }

        // The cache is read when this method is called, not when the Single is subscribed. For
        // example, a null lookup for id "42" yields an error whose message ends with "id = 42".
        if (node != null) {
            return Single.just(node);
        } else {
            return Single.error(new Throwable("There in no entity in cach with id = " + pathId));
        }
    }

    public Single<List<DShareItem>> getShareEntities(@NonNull NodeDescriptor nodeDescriptor) {
        return nodeRepository.getShareItems(nodeDescriptor);
    }

    public Observable<List<NodeEntity>> getItems(NodeDescriptor nodeDescriptor) {
        return nodeRepository.getItems(nodeDescriptor, null);
    }

    public Single<NodeEntity> createNode(NodeDescriptor nodeDescriptor, String name) {
        // Both branches attach the same CreateNodeEvent hooks; only the repository differs.
        // doOnError posts the event and still passes the error on to the subscriber.
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            return sharedRepository.createNode(nodeDescriptor, name)
                    .doOnSuccess(nodeEntity -> eventBus.post(
                            Event.CreateNodeEvent.createSuccess(nodeDescriptor, nodeEntity)))
                    .doOnError(throwable -> eventBus.post(
                            Event.CreateNodeEvent.createError(nodeDescriptor, throwable)));
        }
        return nodeRepository.createNode(nodeDescriptor, name)
                .doOnSuccess(nodeEntity -> eventBus.post(
                        Event.CreateNodeEvent.createSuccess(nodeDescriptor, nodeEntity)))
                .doOnError(throwable -> eventBus.post(
                        Event.CreateNodeEvent.createError(nodeDescriptor, throwable)));
    }

    @NonNull
    public Single<NodeEntity> rename(@NonNull NodeDescriptor nodeDescriptor,
                                     @NonNull String name) {
        // Uses the same shared/non-shared split as createNode. Success events carry the renamed
        // entity returned by the repository.
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            return sharedRepository.rename(nodeDescriptor, name)
                    .doOnSuccess(nodeEntity -> eventBus.post(
                            Event.RenameEvent.createSuccess(nodeDescriptor, nodeEntity)))
                    .doOnError(throwable -> eventBus.post(
                            Event.RenameEvent.createError(nodeDescriptor, throwable)));

        }
        return nodeRepository.rename(nodeDescriptor, name)
                .doOnSuccess(nodeEntity -> eventBus.post(
                        Event.RenameEvent.createSuccess(nodeDescriptor, nodeEntity)))
                .doOnError(throwable -> eventBus.post(
                        Event.RenameEvent.createError(nodeDescriptor, throwable)));

    }

    @NonNull
    public Completable delete(@NonNull NodeDescriptor nodeDescriptorParent,
                              @NonNull NodeDescriptor nodeDescriptor) {
        // The branch follows the child descriptor's type, not the parent's. The parent appears
        // only in events. When it is null, no event is posted, but the delete still runs and its
        // result still reaches the subscriber.
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            return sharedRepository.delete(nodeDescriptor)
                    .doOnComplete(() -> {
                        if (nodeDescriptorParent != null) {
                            eventBus.post(Event.DeleteNodeEvent.success(nodeDescriptorParent, nodeDescriptor));
                        }
                    })
                    .doOnError(throwable -> {
                        if (nodeDescriptorParent != null) {
                            eventBus.post(Event.DeleteNodeEvent.error(nodeDescriptorParent, nodeDescriptor, throwable));
                        }
                    });
        }
        return nodeRepository.delete(nodeDescriptor)
                .doOnComplete(() -> {
                    if (nodeDescriptorParent != null) {
                        eventBus.post(Event.DeleteNodeEvent.success(nodeDescriptorParent, nodeDescriptor));
                    }
                })
                .doOnError(throwable -> {
                    if (nodeDescriptorParent != null) {
                        eventBus.post(Event.DeleteNodeEvent.error(nodeDescriptorParent, nodeDescriptor, throwable));
                    }
                });
    }

    @NonNull
    public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        // Trash operations always go to nodeRepository. Their events carry only the node's own
        // descriptor.
        return nodeRepository.restoreFromTrash(nodeDescriptor)
                .doOnComplete(() -> eventBus.post(Event.RestoreFromTrashEvent.success(nodeDescriptor)))
                .doOnError(throwable -> eventBus.post(Event.RestoreFromTrashEvent.error(nodeDescriptor, throwable)));
    }

    @NonNull
    public Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return nodeRepository.deleteFromTrash(nodeDescriptor)
                .doOnComplete(() -> eventBus.post(Event.DeleteFromTrashEvent.success(nodeDescriptor)))
                .doOnError(throwable -> eventBus.post(Event.DeleteFromTrashEvent.error(nodeDescriptor, throwable)));
    }

    @NonNull
    public Completable deleteList(@NonNull NodeDescriptor nodeDescriptor) {
        // Calls the same repository delete as delete(), but posts DeleteListEvent instead. Its
        // success carries only the id, and its error carries no descriptor.
        return nodeRepository.delete(nodeDescriptor)
                .doOnComplete(() -> eventBus.post(Event.DeleteListEvent.success(nodeDescriptor.getId())))
                .doOnError(throwable -> eventBus.post(Event.DeleteListEvent.error(throwable)));
    }

    /**
     * Copy and move events carry the source, the destination and the task id, so listeners can
     * refresh both folders.
     */
    @NonNull
    public Completable copy(@NonNull NodeDescriptor nodeDescriptorFrom,
                            @NonNull NodeDescriptor nodeDescriptorTo, @NonNull String taskId) {
        // The task id is also passed to the repository. This lets the repository and the events
        // refer to the same operation.
        return nodeRepository.copy(nodeDescriptorFrom, nodeDescriptorTo, taskId)
                .doOnComplete(() -> eventBus.post(Event.CopyNodeEvent.success(
                        nodeDescriptorFrom, nodeDescriptorTo, taskId)))
                .doOnError(throwable -> eventBus.post(Event.CopyNodeEvent.error(
                        nodeDescriptorFrom, nodeDescriptorTo, taskId, throwable)));
    }

    @NonNull
    public Completable move(@NonNull NodeDescriptor nodeDescriptorFrom,
                            @NonNull NodeDescriptor nodeDescriptorTo, @NonNull String taskId) {
        // Has the same shape as copy, with MoveNodeEvent in place of CopyNodeEvent.
        return nodeRepository.move(nodeDescriptorFrom, nodeDescriptorTo, taskId)
                .doOnComplete(() -> eventBus.post(Event.MoveNodeEvent.success(
                        nodeDescriptorFrom, nodeDescriptorTo, taskId)))
                .doOnError(throwable -> eventBus.post(Event.MoveNodeEvent.error(
                        nodeDescriptorFrom, nodeDescriptorTo, taskId, throwable)));
    }

    @NonNull
    public Single<NodeEntity> share(@NonNull NodeDescriptor nodeDescriptor,
                                    @NonNull List<DShareItem> users,
                                    String message) {
        // The success event carries the entity returned by the repository. The error event carries
        // the descriptor instead, because no entity exists on failure.
        return nodeRepository.share(nodeDescriptor, users, message)
                .doOnSuccess(nodeEntity -> eventBus.post(
                        Event.ShareNodeEvent.success(nodeEntity)))
                .doOnError(throwable -> eventBus.post(
                        Event.ShareNodeEvent.error(nodeDescriptor, throwable)));
    }

    @NonNull
    public Single<String> verifyPin(@NonNull NodeDescriptor nodeDescriptor,
                                       @NonNull String pin) {
        // Pin and token checks pass straight through and post no bus events. Only the subscriber
        // sees their result.
        return nodeRepository.verifyPin(nodeDescriptor, pin);
    }

    @NonNull
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor,
                                   @NonNull String token,
                                   @NonNull String parentStorageId) {
        return nodeRepository.verifyToken(nodeDescriptor, token, parentStorageId);
    }

    public Completable upload(@NonNull Context context,
                              @NonNull NodeDescriptor folderNodeDescriptor,
                              @NonNull ArrayList<File> files) {
        // Only logs the outcome, both at error level, and posts no bus event.
        return nodeRepository.upload(context, folderNodeDescriptor, files)
                .doOnComplete(() -> Timber.e("upload finish success"))
                .doOnError(throwable -> Timber.e("upload fail"));
    }

    public Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                        boolean allowDownload,
                                        boolean isAddInList,
                                        long currentTime,
                                        @Nullable String time,
                                        @Nullable String password) {
        // nodeRepository.createUrlLink is called when the chain is built, but its Single is
        // subscribed only after syncNode completes. If the sync throws, the link request never
        // runs and the error reaches the subscriber. For types other than the three online ones,
        // the sync does nothing.
        return syncNode(nodeDescriptor).andThen(
                nodeRepository.createUrlLink(
                        nodeDescriptor,
                        allowDownload,
                        isAddInList,
                        currentTime,
                        time,
                        password));
    }

    public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                   @NonNull POJO.MultipleUrlLinkItem singleLinkJson) {
        return nodeRepository.editUrlLink(nodeDescriptor, singleLinkJson);
    }

    public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor,
                                     @NonNull String linkId) {
        return nodeRepository.deleteUrlLink(nodeDescriptor, linkId);
    }

    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(
            @NonNull NodeDescriptor nodeDescriptor) {
        // Same sync-then-request order as createUrlLink. An error from the sync ends the Maybe
        // before the link lookup is subscribed.
        return syncNode(nodeDescriptor).andThen(nodeRepository.getMultipleUrlLink(nodeDescriptor));
    }

    public void onDevice(
            @NonNull Context context,
            @NonNull NodeDescriptor nodeDescriptor,
            @NonNull boolean add) {
        // Not reactive: the repository call runs during this method, and no event is posted here.
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            sharedRepository.onDevice(context, nodeDescriptor, add);
        } else {
            nodeRepository.onDevice(context, nodeDescriptor, add);
        }
    }

    public void download(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            sharedRepository.download(context, nodeDescriptor);
        } else {
            nodeRepository.download(context, nodeDescriptor);
        }
    }

    public Single<Integer> getNodeOnDeviceStatus(@NonNull final NodeDescriptor descriptor) {
        if (NodeDescriptor.isShared(descriptor.getType())) {
            return sharedRepository.getNodeOnDeviceStatus(descriptor);
        } else {
            return nodeRepository.getNodeOnDeviceStatus(descriptor);
        }
    }

    public Single<Boolean> addOrRemoveList(@NonNull Context context,
                                           @NonNull NodeDescriptor nodeDescriptor,
                                           ArrayList<String> filesId,
                                           ArrayList<Long> linksId,
                                           String url,
                                           String name,
                                           boolean isAdd) {
        // Shared descriptors go to sharedRepository.addToList, which receives the isAdd flag but
        // not name. Other types choose between addToList and removeFromList based on isAdd. For
        // example, a non-shared descriptor with isAdd false goes to removeFromList.
        if (NodeDescriptor.isShared(nodeDescriptor.getType())) {
            return sharedRepository.addToList(context, nodeDescriptor, filesId, linksId, url, isAdd);
        } else if (isAdd) {
            return nodeRepository.addToList(context, nodeDescriptor, filesId, linksId, url, name);
        } else {
            return nodeRepository.removeFromList(context, nodeDescriptor, filesId, linksId, url, name);
        }
    }

    @NonNull
    public Completable convert(@NonNull Context context,
                               @NonNull NodeDescriptor nodeDescriptor) {
        Timber.e("convert action");
        // The boolean in ConvertFileEvent tells which action finished: true for convert, false for
        // deleteConvert. Both actions share this one event type.
        return nodeRepository.convert(context, nodeDescriptor)
                .doOnComplete(() -> eventBus.post(Event.ConvertFileEvent.success(nodeDescriptor, true)))
                .doOnError(throwable -> eventBus.post(Event.ConvertFileEvent.error(nodeDescriptor, throwable, true)));
    }

    @NonNull
    public Completable deleteConvert(@NonNull Context context,
                               @NonNull NodeDescriptor nodeDescriptor) {
        Timber.e("delete convert action");
        return nodeRepository.deleteConvert(context, nodeDescriptor)
                .doOnComplete(() -> eventBus.post(Event.ConvertFileEvent.success(nodeDescriptor, false)))
                .doOnError(throwable -> eventBus.post(Event.ConvertFileEvent.error(nodeDescriptor, throwable, false)));
    }

    public Completable syncNode(@NonNull NodeDescriptor nodeDescriptor) {
        // fromAction delays the sync until subscription and turns any exception thrown by a sync
        // call into onError. ONLINE_FOLDER, ONLINE_FILE and ONLINE_LIST each use their own sync
        // object, keyed by storage id. Any other type completes without syncing.
        return Completable.fromAction(() -> {
            if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                folderSync.sync(nodeDescriptor.getStorageId());
            } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                fileSync.sync(nodeDescriptor.getStorageId());
            } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_LIST) {
                listSync.sync(nodeDescriptor.getStorageId());
            }
        });
    }

}
