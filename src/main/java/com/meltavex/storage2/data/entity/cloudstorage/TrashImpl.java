/*
 * Presents the trash as a fixed cloud storage entry with default id "TRASH". Each instance creates
 * its own LegacyTrashRepository, and both getRootNode and getNodeRepository go through it.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage2.data.repository.LegacyTrashRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

public class TrashImpl implements CloudStorageEntity {
    private NodeRepository repository;
    private String storageId;

    /**
     * Factory for the usual instance, using "TRASH" as the storage id.
     */
    public static TrashImpl getTrash() {
        return new TrashImpl("TRASH");
    }

    public TrashImpl(String id) {
        this.storageId = id;
        // The repository is built without the id, so it behaves the same whatever id the instance
        // holds.
        repository = new LegacyTrashRepository();
    }

    @NonNull
    @Override
    public String getId() {
        return storageId;
    }

    @NonNull
    @Override
    public String getType() {
        return "Trash";
    }

    @NonNull
    @Override
    public String getName() {
        return "Trash";
    }

    @NonNull
    @Override
    public String getDescription() {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return repository.getRootNode();
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        return repository;
    }

}
