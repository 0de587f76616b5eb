/*
 * Gives a PCD folder the online repository's behaviour, replacing only the root entity that the
 * parent constructor built. The new root has type PCD, the folder's db id and parent id, the
 * current login and the folder's two-factor, verified and role values.
 */
package com.meltavex.storage2.data.repository.node;

import android.support.annotation.NonNull;

import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;

public class PcdNodeRepositoryImpl extends LegacyOnlineNodeRepositoryImpl {


    public PcdNodeRepositoryImpl(@NonNull String id, @NonNull FolderVO folderVO) {
        super(id, folderVO);
        // A folder with a null name gets "PCD" as its root name.
        rootFolder = new NodeEntity(NodeDescriptor.Type.PCD, String.valueOf(folderVO.getDbid()), folderVO.parentId, id, folderVO.name != null ? folderVO.name : "PCD",
                LoginProxy.getIntance().getLogin(), folderVO.isTwofactored(), folderVO.isVerified(), folderVO.roleName);
    }


}
