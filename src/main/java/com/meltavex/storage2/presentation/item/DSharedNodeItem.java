package com.meltavex.storage2.presentation.item;

import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.presentation.utils.Utils;

import lombok.ToString;

/**
 * A row of the shared-to-me list: a node another user shared with this one, read from its entity.
 */
@ToString
public class DSharedNodeItem {

    private final NodeEntity mNodeEntity;

    public DSharedNodeItem(NodeEntity nodeEntity) {
        mNodeEntity = nodeEntity;
    }

    public NodeEntity getNodeEntity() {
        return mNodeEntity;
    }

    public NodeDescriptor.Type getType() {
        return mNodeEntity.getType();
    }

    public String getId() {
        return mNodeEntity.getId();
    }

    public String getParentId() {
        return mNodeEntity.getParentId();
    }

    public String getName() {
        return mNodeEntity.getName();
    }

    public String getOwnerId() {
        return mNodeEntity.getOwner();
    }

    public String getShareuserId() {
        return mNodeEntity.getShareuserId();
    }

    public String getShareOwnerUid() {
        return mNodeEntity.getShareOwnerUid();
    }

    public long getCreated() {
        return mNodeEntity.getDate();
    }

    public long getSize() {
        return mNodeEntity.getSize();
    }

    public long getCount() {
        return mNodeEntity.getCount();
    }

    public int getQueueState() {
        return mNodeEntity.getQueueState();
    }

    public int getPermission() {
        return mNodeEntity.getPermission();
    }

    public String getObjectType() {
        return mNodeEntity.getObjectType();
    }

    public String getIsseen() {
        return mNodeEntity.getIsSeen();
    }

    public boolean canUpload() {
        return new PermissionEntity(getPermission()).canUpload();
    }

    public boolean canEdit() {
        return new PermissionEntity(getPermission()).canEdit();
    }

    /**
     * Date, then the size for files or the file count for folders and lists.
     */
    public String getInfo() {
        NodeDescriptor.Type type = getType();
        if (type == NodeDescriptor.Type.SHARED_FILE || type == NodeDescriptor.Type.SHARED_PINNED_FILE) {
            return Utils.getDateString(getCreated()) + Utils.getSizeString(getSize());
        }
        long count = getCount();
        if (count <= 0) return Utils.getDateString(getCreated());
        if (count == 1) return Utils.getDateString(getCreated()) + " \u00B7 1 file";
        return Utils.getDateString(getCreated()) + " \u00B7 " + count + " files";
    }
}
