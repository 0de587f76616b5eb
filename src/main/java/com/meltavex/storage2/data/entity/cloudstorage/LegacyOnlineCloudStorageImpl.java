/*
 * Turns the online-storage root folder from the Controller singleton into a cloud storage entry
 * backed by a LegacyOnlineNodeRepositoryImpl. The folder's storage_id becomes the entry id and is
 * passed to the repository, and name and description read the folder's fields. getOnlineStorage
 * finds the folder and may return null when there is none.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.data.repository.node.LegacyOnlineNodeRepositoryImpl;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.List;

public class LegacyOnlineCloudStorageImpl implements CloudStorageEntity {

    @NonNull
    private FolderVO folderVo;
    private String id;

    private NodeRepository nodeRepository;

    public LegacyOnlineCloudStorageImpl(@NonNull FolderVO folderVo) {
        this.folderVo = folderVo;
        // Copied once, so later changes to the folder's storage_id do not affect getId.
        this.id = folderVo.storage_id;
        // getId() returns id, so id has to be assigned before the repository is created.
        this.nodeRepository = new LegacyOnlineNodeRepositoryImpl(getId(), folderVo);
    }

    @Nullable
    public static CloudStorageEntity getOnlineStorage() {
        // Scans the root folders in order and wraps only the first folder that isOnlineStorage
        // accepts; any later ones are ignored.
        List<FolderVO> haList = Controller.getInstance().getRootFolders();
        for (FolderVO folderVo : haList) {
            if (folderVo.isOnlineStorage()) return new LegacyOnlineCloudStorageImpl(folderVo);
        }
        // Reached when no root folder is online storage, including when the list is empty, so
        // callers must handle null.
        return null;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String getName() {
        return folderVo.name;
    }

    @NonNull
    @Override
    public String getDescription() {
        return folderVo.owner;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return this.nodeRepository.getRootNode();
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        return this.nodeRepository;
    }
    @NonNull
    @Override
    public String getType() {
        return "online storage";
    }
}
