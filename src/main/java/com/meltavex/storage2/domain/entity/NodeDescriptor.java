package com.meltavex.storage2.domain.entity;

import android.support.annotation.NonNull;

/**
 * What identifies a node of any storage (online, shared, device, cloud): its type, id, parent,
 * storage, name, owner, permission and pin lock state.
 */
public interface NodeDescriptor {

    enum Type {
        NONE,
        ONLINE_FILE,
        ONLINE_FOLDER,
        ONLINE_LIST,
        SHARED_FILE,
        SHARED_FOLDER,
        SHARED_LIST,
        SHARED_PINNED_FILE,
        SHARED_PINNED_FOLDER,
        PINNED_FILE,
        PINNED_FOLDER,
        TACKAPP,
        ANDROID_TACKAPP,
        ATA_LOCAL,
        DROPBOX,
        DRIVE,
        PCD,
        USB,
        TRASH,
        FAKE_DTA
    }

    enum PinLockStatus {
        NONE,
        LOCKED,
        NOT_LOCKED
    }

    Type getType();

    String getId();

    String getParentId();

    String getStorageId();

    String getName();

    String getOwner();

    String getShareuserId();

    int getPermission();

    boolean isFolder();

    boolean isRoot();

    PinLockStatus getPinLockStatus();

    void setPinLockStatus(PinLockStatus pinLockStatus);

    @NonNull
    String getTag();

    static boolean isShared(Type type) {
        return type == Type.SHARED_FILE || type == Type.SHARED_FOLDER || type == Type.SHARED_LIST
                || type == Type.SHARED_PINNED_FILE || type == Type.SHARED_PINNED_FOLDER;
    }

    static boolean isPinnedFile(Type type) {
        return type == Type.SHARED_PINNED_FILE || type == Type.PINNED_FILE;
    }

    static boolean isFolder(Type type) {
        return type == Type.ONLINE_FOLDER || type == Type.SHARED_FOLDER || type == Type.SHARED_PINNED_FOLDER
                || type == Type.PINNED_FOLDER;
    }
}
