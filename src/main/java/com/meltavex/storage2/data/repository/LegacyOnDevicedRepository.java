/*
 * Gathers every folder, list and file that the Controller reports as on the device into one list
 * of NodeEntity objects: folders first, then lists, then files. Any item for which isMy() returns
 * false is retyped to its shared variant. The Controller queries run when loadOnDevicedItems is
 * called, and Single.just only wraps the finished list.
 */
package com.meltavex.storage2.data.repository;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class LegacyOnDevicedRepository {

    private Controller mController = Controller.getInstance();

    public Single<List<NodeEntity>> loadOnDevicedItems() {

        List<NodeEntity> onDeviceFiles = new ArrayList<>();
        // Folder entities are built with the folder's storage_id, unlike lists and files.
        for (FolderVO folderVO : mController.getFoldersByOwner(null, null, true)) {
            final NodeEntity nodeEntity = new NodeEntity(folderVO, folderVO.storage_id);
            // Items for which isMy() is true keep the type set by the NodeEntity constructor.
            if (!folderVO.isMy()) {
                nodeEntity.setType(NodeDescriptor.Type.SHARED_FOLDER);
            }
            onDeviceFiles.add(nodeEntity);
        }
        for (ListVO listVO : mController.getListsByOwner(null, true)) {
            final NodeEntity nodeEntity = new NodeEntity(listVO);
            if (!listVO.isMy()) {
                nodeEntity.setType(NodeDescriptor.Type.SHARED_LIST);
            }
            onDeviceFiles.add(nodeEntity);
        }
        for (FileVO fileVO : mController.getFilesOnDevice(null)) {
            final NodeEntity nodeEntity = new NodeEntity(fileVO);
            if (!fileVO.isMy()) {
                nodeEntity.setType(NodeDescriptor.Type.SHARED_FILE);
            }
            onDeviceFiles.add(nodeEntity);
        }
        return Single.just(onDeviceFiles);
    }

}
