/*
 * Groups the operations on shared content behind one object. Items shared with the user, shared
 * objects, uploads into a shared destination, and pin and token checks all go to
 * CacheSharedRepository. Items shared by the user come from the general NodeRepository instead.
 * Each method returns the repository's RxJava type unchanged and adds no logic of its own.
 */
package com.meltavex.storage2.domain.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharedInteractor {

    private CacheSharedRepository mRepository;
    private NodeRepository mNodeRepository;

    public SharedInteractor(CacheSharedRepository repository, NodeRepository nodeRepository) {
        this.mRepository = repository;
        this.mNodeRepository = nodeRepository;
    }

    public Single<List<NodeEntity>> loadSharedToMeItems(){
        return mRepository.loadSharedToMeItems();
    }

    public Single<List<NodeEntity>> loadSharedToMeByFolder(NodeEntity node) {
        return mRepository.loadSharedToMeByFolder(node);
    }

    public Single<List<NodeEntity>> loadSharedToMeByList(NodeEntity nodeEntity) {
        return mRepository.loadSharedToMeByList(nodeEntity);
    }

    /**
     * The only call routed to NodeRepository; the node and the paths list are passed along as
     * given.
     */
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity node, ArrayList<String> paths){
        return mNodeRepository.getSharedByMeItems(node, paths);
    }

    public Single<SharedObjectVO> loadSharedObject(@NonNull final NodeDescriptor nodeDescriptor) {
            return mRepository.loadSharedObject(nodeDescriptor);
    }

    public Completable upload(@NonNull final Context context, @NonNull final String destinationId, @NonNull String destinationTitle,
                              @NonNull final String destinationShareUserId, @NonNull final String userRootFolder,
                              @NonNull final List<File> files) {
        return mRepository.upload(context, destinationId, destinationTitle, destinationShareUserId, userRootFolder, files);
    }

    @NonNull
    public Single<String> verifyPin(@NonNull final NodeDescriptor nodeDescriptor, @NonNull final String pin) {
        return mRepository.verifyPin(nodeDescriptor, pin);
    }

    @NonNull
    public Completable verifyToken(@NonNull final NodeDescriptor nodeDescriptor,
                                               @NonNull final String token, @NonNull final String user) {
        return mRepository.verifyToken(nodeDescriptor, token, user);
    }

}
