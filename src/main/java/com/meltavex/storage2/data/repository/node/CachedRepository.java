/*
 * Wraps a FacadeNodeRepository behind the NodeRepository interface and writes results of read
 * operations into ViewerCache while passing them on unchanged. Page loads are stored under the
 * parent id and pagination, streamed loads are added node by node, single lookups and shared-by-me
 * lists are added as they arrive, and a delete evicts the node once the server side completes.
 * Every other operation is forwarded without touching the cache. The root node is not served here,
 * and a request for it always fails.
 */
package com.meltavex.storage2.data.repository.node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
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
 * Using cach during view operations
 */

public class CachedRepository implements NodeRepository {
    /**
     * Declared as the interface but always set from the FacadeNodeRepository passed to the
     * constructor.
     */
    private NodeRepository repository;
    /**
     * Written by the load, lookup and delete paths; never read in this class.
     */
    private ViewerCache cache;

    public CachedRepository(FacadeNodeRepository facade, ViewerCache cache){
        repository = facade;
        this.cache = cache;
    }

    /**
     * Always fails with a plain Throwable and never contacts the facade, so the root must come
     * from another repository.
     */
    @Override
    public @NonNull Single<NodeEntity> getRootNode() {
         return Single.error(new Throwable("not supported"));
    }

    /**
     * The lambda reads parent.getId() when the page succeeds, and the entry is stored under both
     * the id and the Pagination, so the cache can tell pages of the same folder apart; a failed
     * page stores nothing.
     */
    @Override
    public @NonNull Single<List<NodeEntity>> loadItems(@NonNull final NodeDescriptor parent, @NonNull Pagination pagination) {
            return repository.loadItems(parent, pagination)
                    .doOnSuccess(items -> cache.store(parent.getId(), pagination, items));
    }

    /**
     * doOnNext caches each node as it is emitted, not after the stream ends, so if the stream
     * errors partway the nodes already emitted stay in the cache.
     */
    @Override
    public @NonNull Observable<NodeEntity> loadAllItems(@NonNull String parent, int level, @Nullable String sortType, int mediaType, @Nullable String sortOrder, @NonNull Pagination pagination) {
        return repository.loadAllItems(parent, level, sortType, mediaType, sortOrder, pagination)
                .doOnNext(cache::addNode);
    }

    /**
     * Not cached, even though loadItems caches similar data; results pass straight through.
     */
    @Override
    public @NonNull Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor parent, Pagination pagination ) {
        return repository.getItems(parent, pagination);
    }

    /**
     * A successful lookup is added as a single node; an error leaves the cache unchanged.
     */
    @Override
    public @NonNull Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor parent) {
        return repository.getNodeEntityByNodeDescriptor(parent)
                .doOnSuccess(cache::addNode);
    }

    /**
     * The nodes list is forwarded unchanged, and the returned list goes to the shared-by-me part
     * of the cache.
     */
    @Override
    public @NonNull Single<List<NodeEntity>> getSharedByMeItems(NodeEntity parent, ArrayList<String> nodes) {
        return repository.getSharedByMeItems(parent, nodes)
                .doOnSuccess(cache::addSharedByMeNodes);
    }

    @Override
    public @NonNull Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor parent) {
        return repository.getShareItems(parent);
    }

    /**
     * The updated entity returned after sharing is not written back to the cache.
     */
    @Override
    public @NonNull Single<NodeEntity> share(@NonNull NodeDescriptor descriptor, @NonNull List<DShareItem> principalIds, String message) {
        return repository.share(descriptor, principalIds, message);

    }

    @Override
    public @NonNull Single<String> createUrlLink(@NonNull NodeDescriptor descriptor,
                                                             boolean active,
                                                             boolean password,
                                                             long timestamp,
                                                             @Nullable String pin,
                                                             @Nullable String comment) {
        return repository.createUrlLink(descriptor, active, password, timestamp, pin, comment);
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor descriptor, @NonNull POJO.MultipleUrlLinkItem urlLink) {
        return repository.editUrlLink(descriptor, urlLink);
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor descriptor, @NonNull String urlLinkId) {
        return repository.deleteUrlLink(descriptor, urlLinkId);
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor descriptor) {
        return repository.getMultipleUrlLink(descriptor);
    }


    /**
     * The created node is not added to the cache; it appears there only after a later load returns
     * it.
     */
    @Override
    public @NonNull Single<NodeEntity> createNode(@NonNull NodeDescriptor parent, @NonNull String name) {
        return repository.createNode(parent, name);
    }


    /**
     * The renamed entity is not written to the cache, so a cached copy keeps its old name until it
     * is reloaded.
     */
    @Override
    public @NonNull Single<NodeEntity> rename(@NonNull  NodeDescriptor parent, @NonNull String name) {
        return repository.rename(parent, name);
    }

    /**
     * Eviction runs only in doOnComplete, after the facade reports success; if the delete fails
     * the cached node stays, so the cache still matches the server.
     */
    @Override
    public @NonNull Completable delete(@NonNull NodeDescriptor descriptor) {
        return repository.delete(descriptor).doOnComplete(() -> cache.deleteNode(descriptor));
    }

    /**
     * Neither trash operation touches the cache.
     */
    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor descriptor) {
        return repository.restoreFromTrash(descriptor);
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor descriptor) {
        return repository.deleteFromTrash(descriptor);
    }

    /**
     * Copy and move results are not reflected in the cache; only later loads will show them.
     */
    @Override
    public @NonNull Completable copy(@NonNull NodeDescriptor srcNode, @NonNull NodeDescriptor dstNode, @NonNull String taskId) {
        return repository.copy( srcNode,  dstNode, taskId);
    }

    @Override
    public @NonNull Completable move(@NonNull NodeDescriptor srcNode, @NonNull NodeDescriptor dstNode, @NonNull String taskId) {
        return repository.move( srcNode,  dstNode, taskId);
    }

    @Override
    public Single<String> verifyPin(@NonNull  NodeDescriptor parent, @NonNull String pin) {
        return repository.verifyPin(parent, pin);
    }

    @Override
    public @NonNull Completable verifyToken(@NonNull NodeDescriptor descriptor, @NonNull String token, @NonNull String sessionId) {
        return repository.verifyToken(descriptor, token,  sessionId);
    }

    @Override
    public Completable upload(@NonNull Context context, @NonNull NodeDescriptor parent, @NonNull List<File> sourceFiles) {
        return repository.upload(context, parent, sourceFiles);
    }

    /**
     * Synchronous; the message is logged at error level, after the facade call returns.
     */
    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor parent, @NonNull boolean completed) {
                  repository.onDevice(context, parent, completed);
        Timber.e("onDevice");
    }

    @Override
    public void download(@NonNull Context context, @NonNull NodeDescriptor parent) {
        repository.download(context, parent);
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor parent) {
        return repository.getNodeOnDeviceStatus(parent);
    }

    /**
     * LiveStatus and DynamicSubList are forwarded in the same positions, unchanged.
     */
    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull ArrayList<String> fileIdsList, ArrayList<Long> crc32List , String LiveStatus, String DynamicSubList) {
        return repository.addToList(context, descriptor, fileIdsList, crc32List, LiveStatus, DynamicSubList);
    }

    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull ArrayList<String> fileIdsList, ArrayList<Long> crc32List , String LiveStatus, String DynamicSubList) {
        return repository.removeFromList(context, descriptor, fileIdsList, crc32List, LiveStatus, DynamicSubList);
    }

    /**
     * The conversion calls are passed through without caching.
     */
    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor parent) {
        return repository.convert(context, parent);
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor parent) {
        return repository.deleteConvert(context, parent);
    }
}
