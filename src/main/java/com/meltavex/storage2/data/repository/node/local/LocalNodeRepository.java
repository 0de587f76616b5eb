package com.meltavex.storage2.data.repository.node.local;

import android.support.annotation.NonNull;

import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage2.data.repository.node.LegacyTackappNodeRepositoryImpl;

/**
 * Nodes of the tack host running on this device; they are read through the same pinned-node
 * store as any other tack host.
 */
public class LocalNodeRepository extends LegacyTackappNodeRepositoryImpl {

    public LocalNodeRepository(@NonNull String storageId, @NonNull PinHostVO tackapp) {
        super(storageId, tackapp);
    }
}
