/*
 * Wraps a storage device flagged as a mirror so that it can appear among cloud storages, giving
 * only its id, name and owner. Browsing is not supported: getRootNode returns a Single that fails,
 * and getNodeRepository throws. getMirrorStorages builds one entry per mirror device that the
 * Controller singleton reports.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class MirrorCloudStorageImpl implements CloudStorageEntity {

    /**
     * Every getter reads this object on each call, so id, name and owner follow the device
     * object's current values.
     */
    private final StorageDeviceVO storageDeviceVO;

    public MirrorCloudStorageImpl(@NonNull StorageDeviceVO storageDeviceVO) {
        this.storageDeviceVO = storageDeviceVO;
    }

    @NonNull
    public static List<CloudStorageEntity> getMirrorStorages() {
        // Reads all devices, not only root folders, and keeps only the ones that isMirror accepts.
        List<StorageDeviceVO> allDevices = Controller.getInstance().getAllDevices();
        List<CloudStorageEntity> listStorage = new ArrayList<>();

        for (StorageDeviceVO storageDevice : allDevices) {
            if (storageDevice.isMirror()) listStorage.add(new MirrorCloudStorageImpl(storageDevice));
        }

        // Empty when no device is a mirror.
        return listStorage;
    }

    @NonNull
    @Override
    public String getId() {
        return storageDeviceVO.getStorageId();
    }

    @NonNull
    @Override
    public String getName() {
        return storageDeviceVO.getName();
    }

    @NonNull
    @Override
    public String getDescription() {
        return storageDeviceVO.getOwner();
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // A mirror storage has no root folder
        return Single.error(new UnsupportedOperationException("Mirror storage not contains root node"));
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        // Throws at the call itself, whereas getRootNode only fails once subscribed, so callers
        // can check for the "MIRROR" type before asking for a repository.
        throw new UnsupportedOperationException("Mirror storage not supported node repository");
    }

    @NonNull
    @Override
    public String getType() {
        return "MIRROR";
    }
}
