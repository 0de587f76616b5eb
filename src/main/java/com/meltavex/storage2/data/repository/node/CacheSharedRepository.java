/*
 * Serves the shared-to-me screens by wrapping a LegacySharedRepository and forwarding every call
 * to it unchanged. The three shared-to-me list loads and getNodeEntity also pass a successful
 * result to ViewerCache through doOnSuccess, so the cache is filled while the data travels to the
 * subscriber. All other calls (links, sharing, upload, rename, delete, PIN and token checks,
 * on-device state) go straight through and write nothing to the cache.
 */
package com.meltavex.storage2.data.repository.node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage2.data.repository.ISharedRepository;
import com.meltavex.storage2.data.repository.LegacySharedRepository;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Using cach during view operations
 */

public class CacheSharedRepository implements ISharedRepository {
    /**
     * Target of every call in this class; no network or storage logic lives here.
     */
    private LegacySharedRepository mRepository;
    /**
     * Only written to, through addSharedToMeNodes and addNodeIntoSharedToMe, and never read in
     * this class.
     */
    private ViewerCache mCache;

    /**
     * A null cache throws NullPointerException as soon as a caching method runs, because Java
     * checks the receiver of a bound method reference like mCache::addSharedToMeNodes when the
     * reference is created.
     */
    public CacheSharedRepository(LegacySharedRepository repository, ViewerCache cache) {
        mRepository = repository;
        mCache = cache;
    }

    /**
     * doOnSuccess runs before the subscriber receives the list, so the cache already holds it when
     * the screen gets it; an error skips the cache entirely, and each new subscription calls the
     * legacy repository again and re-adds the result.
     */
    public Single<List<NodeEntity>> loadSharedToMeItems(){
        return this.mRepository.loadSharedToMeItems().doOnSuccess(mCache::addSharedToMeNodes);
    }

    /**
     * Children of a shared folder go through the same addSharedToMeNodes call as the root list.
     */
    public Single<List<NodeEntity>> loadSharedToMeByFolder(NodeEntity parent){
        return mRepository.loadSharedToMeByFolder(parent).doOnSuccess(mCache::addSharedToMeNodes);
    }

    /**
     * Same caching as loadSharedToMeByFolder, for the contents of a shared list instead of a
     * folder.
     */
    public Single<List<NodeEntity>> loadSharedToMeByList(NodeEntity parent) {
        return mRepository.loadSharedToMeByList(parent).doOnSuccess(mCache::addSharedToMeNodes);
    }

    /**
     * The shared object details are not cached; the result passes through untouched.
     */
    public Single<SharedObjectVO> loadSharedObject(@NonNull NodeDescriptor parent){
        return mRepository.loadSharedObject(parent);
    }

    /**
     * Arguments are forwarded in the same order; nothing is written to the cache after the list
     * changes.
     */
    public Single<Boolean> addToList(@NonNull Context context,
                                     @NonNull NodeDescriptor descriptor,
                                     @NonNull ArrayList<String> fileIdsList,
                                     ArrayList<Long> crc32List,
                                     String remotePath,
                                     boolean encrypt) {
        return mRepository.addToList(context, descriptor, fileIdsList, crc32List, remotePath, encrypt);
    }


    /**
     * Upload is forwarded as is, and newly uploaded files are not added to the cache here.
     */
    public Completable upload(@NonNull Context context,
                              @NonNull String destinationId,
                              @NonNull String destinationTitle,
                              @NonNull String destinationShareUserId,
                              @NonNull String userRootFolder,
                              @NonNull List<File> files) {
        return mRepository.upload(context, destinationId, destinationTitle, destinationShareUserId, userRootFolder, files);
    }

    public Single<NodeEntity> createNode(@NonNull NodeDescriptor parent, @NonNull String name) {
        return mRepository.createNode(parent, name);
    }

    /**
     * Unlike CachedRepository.delete, this does not remove the node from the cache on completion.
     */
    public @NonNull Completable delete(@NonNull NodeDescriptor descriptor) {
        return mRepository.delete(descriptor);
    }

    public @NonNull Single<NodeEntity> rename(@NonNull NodeDescriptor descriptor, @NonNull String name) {
        return mRepository.rename(descriptor, name);
    }

    public @NonNull Single<String> verifyPin(@NonNull NodeDescriptor descriptor,
                                             @NonNull String pin) {
        return mRepository.verifyPin(descriptor, pin);
    }

    public @NonNull Completable verifyToken(@NonNull NodeDescriptor descriptor,
                                            @NonNull String token,
                                            @NonNull String sessionId) {
        return mRepository.verifyToken(descriptor, token, sessionId);
    }

    @Override
    public @NonNull Single<String> createUrlLink(@NonNull NodeDescriptor descriptor,
                                                             boolean active,
                                                             boolean password,
                                                             long timestamp,
                                                             @Nullable String pin,
                                                             @Nullable String comment) {
        return mRepository.createUrlLink(descriptor, active, password, timestamp, pin, comment);
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor descriptor, @NonNull POJO.MultipleUrlLinkItem urlLink) {
        return mRepository.editUrlLink(descriptor, urlLink);
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor descriptor, @NonNull String urlLinkId) {
        return mRepository.deleteUrlLink(descriptor, urlLinkId);
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor descriptor) {
        return mRepository.getMultipleUrlLink(descriptor);
    }

    @Override
    public @NonNull Single<NodeEntity> share(@NonNull NodeDescriptor descriptor,
                                             @NonNull List<DShareItem> principalIds,
                                             String message) {
        return mRepository.share(descriptor, principalIds, message);
    }

    @Override
    public @NonNull Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor descriptor) {
        return mRepository.getShareItems(descriptor);
    }

    /**
     * A single fetched node goes in through addNodeIntoSharedToMe, not the list method, and only
     * on success.
     */
    public Single<NodeEntity> getNodeEntity(final NodeDescriptor descriptor) {
        return mRepository.getNodeEntity(descriptor).doOnSuccess(mCache::addNodeIntoSharedToMe);
    }

    /**
     * Runs synchronously; the debug log is written only after the legacy call returns without
     * throwing.
     */
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull boolean completed ){
        mRepository.onDevice(context, descriptor, completed);
        Timber.d("onDevice");
    }

    public void download(@NonNull Context context, @NonNull NodeDescriptor descriptor){
        mRepository.download(context, descriptor);
    }

    /**
     * The status comes straight from the legacy repository and never from the cache.
     */
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor descriptor) {
        return mRepository.getNodeOnDeviceStatus(descriptor);
    }
}
