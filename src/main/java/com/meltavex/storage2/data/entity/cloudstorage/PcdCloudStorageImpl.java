/*
 * Exposes each root folder that isPCD accepts as a cloud storage entry of type "HA" backed by a
 * PcdNodeRepositoryImpl. The folder's storage_id becomes the entry id and is passed to the
 * repository with the folder. Name and description come from the folder, and getHaList selects the
 * folders from the Controller singleton.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.data.repository.node.PcdNodeRepositoryImpl;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class PcdCloudStorageImpl implements CloudStorageEntity {
    @NonNull private FolderVO folderVo;
    private String id;

    private NodeRepository nodeRepository;

    public PcdCloudStorageImpl(@NonNull FolderVO folderVo) {
        this.folderVo = folderVo;
        // Copied once, so later changes to storage_id do not change getId.
        this.id = folderVo.storage_id;
        // getId() returns id, so id has to be set first.
        this.nodeRepository = new PcdNodeRepositoryImpl(getId(), folderVo);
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
        return "HA";
    }

    public static List<CloudStorageEntity> getHaList() {
        List<FolderVO> haList = Controller.getInstance().getRootFolders();
        List<CloudStorageEntity> listStorage = new ArrayList<>();
        // Only isPCD is checked; unlike getHaUsbList there is no availability check, so every such
        // folder is listed.
        for (FolderVO folderVo : haList) if (folderVo.isPCD()) listStorage.add(new PcdCloudStorageImpl(folderVo));
        return listStorage;
    }
}
