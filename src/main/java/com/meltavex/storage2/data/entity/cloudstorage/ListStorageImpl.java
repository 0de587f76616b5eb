/*
 * Provides the lists section as a fixed cloud storage entry with default id "lists". Each instance
 * creates its own LegacyListRepository, and root node and repository requests go through it.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage2.data.repository.LegacyListRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

public class ListStorageImpl implements CloudStorageEntity {

    private NodeRepository repository;
    private String storageId;

    /**
     * Factory for the usual instance, using "lists" as the storage id.
     */
    public static ListStorageImpl getListStorage(){
        return new ListStorageImpl("lists");
    }

    public ListStorageImpl(String id) {
        this.storageId  = id;
        // Built without the id, so the repository's results do not depend on which id the instance
        // holds.
        repository = new LegacyListRepository();
    }

    @NonNull
    @Override
    public String getId() {
        return this.storageId;
    }

    @NonNull
    @Override
    public String getType() {
        return "Lists";
    }

    @NonNull
    @Override
    public String getName() {
        return "Lists";
    }

    @NonNull
    @Override
    public String getDescription() {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // Delegates straight to the repository.
        return repository.getRootNode();
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        return repository;
    }

}
