/*
 * Gives a USB folder the online repository's behaviour, with a new root entity built after the
 * parent constructor has run.
 */
package com.meltavex.storage2.data.repository.node;

import android.support.annotation.NonNull;

import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;

public class UsbNodeRepository extends LegacyOnlineNodeRepositoryImpl {
        public UsbNodeRepository(@NonNull String storageId, @NonNull FolderVO rootUsb) {
                super(storageId, rootUsb);
                // Overwrites the root set by the parent with a USB-typed entity that uses the
                // folder's db id, parent id, two-factor, verified and role values and the current
                // login; a null name becomes "USB".
                rootFolder = new NodeEntity(NodeDescriptor.Type.USB,
                        String.valueOf(rootUsb.getDbid()),
                        rootUsb.parentId, storageId,
                        rootUsb.name != null ? rootUsb.name : "USB",
                        LoginProxy.getIntance().getLogin(),
                        rootUsb.isTwofactored(),
                        rootUsb.isVerified(),
                        rootUsb.roleName);
        }
}
