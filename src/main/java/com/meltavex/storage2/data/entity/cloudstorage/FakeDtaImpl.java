/*
 * Supplies the "Add PC/Mac" entry as a cloud storage item whose default id is the
 * FolderProxy.FAKE_DTA_FOLDER_ID constant. Each instance creates its own LegacyFakeDtaRepository,
 * and both getRootNode and getNodeRepository go through it.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage2.data.repository.LegacyFakeDtaRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

public class FakeDtaImpl implements CloudStorageEntity {

    private NodeRepository repository;
    /**
     * Taken from FolderProxy so that the entry's id equals the folder id that the older model
     * defines for this item.
     */
    public static final String ID = FolderProxy.FAKE_DTA_FOLDER_ID;

    private String storageId;

    /**
     * Factory for the usual instance, using ID as the storage id.
     */
    public static FakeDtaImpl getFakeDtaImpl(){
        return new FakeDtaImpl(ID);
    }

    public FakeDtaImpl(String id) {
        this.storageId  = id;
        // The repository does not depend on the id, so instances with different ids still get the
        // same kind of repository.
        repository = new LegacyFakeDtaRepository();
    }

    @NonNull
    @Override
    public String getId() {
        return storageId;
    }

    @NonNull
    @Override
    public String getType() {
        return "FAKE_DTA";
    }

    @NonNull
    @Override
    public String getName() {
        return "Add PC/Mac";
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
