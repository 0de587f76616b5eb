/*
 * Exposes each available USB root folder from the Controller singleton as a cloud storage entry
 * backed by a UsbNodeRepository. The constructor copies the folder's storage_id as the entry id
 * and passes the id and the folder to the repository. Name and description come straight from the
 * folder. getHaUsbList selects the folders.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.data.repository.node.UsbNodeRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class LegacyHaUsbCloudStorageImpl implements CloudStorageEntity {

    @NonNull private FolderVO folderVo;
    private String id;

    private NodeRepository nodeRepository;

    public LegacyHaUsbCloudStorageImpl(@NonNull FolderVO folderVo) {
        this.folderVo = folderVo;
        // The id is copied once, so reassigning folderVo.storage_id later does not change what
        // getId returns.
        this.id = folderVo.storage_id;
        // getId() returns id, so id has to be set before this line.
        this.nodeRepository = new UsbNodeRepository(getId(), folderVo);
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
        return "HA_USB";
    }

    public static List<CloudStorageEntity> getHaUsbList() {
        List<FolderVO> haList = Controller.getInstance().getRootFolders();
        List<CloudStorageEntity> listStorage = new ArrayList<>();
        // A folder must be both USB and available; an unavailable USB folder is left out, and an
        // empty root folder list gives an empty result.
        for (FolderVO folderVo : haList) if (folderVo.isUSB() && folderVo.isAvaliabe()) listStorage.add(new LegacyHaUsbCloudStorageImpl(folderVo));
        return listStorage;
    }
}
