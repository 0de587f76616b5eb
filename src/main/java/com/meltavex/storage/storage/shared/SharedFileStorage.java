/*
 * Represents the storage of items shared by another user, identified by type "Shared", the sharing
 * user's id and a fixed display name.
 */
package com.meltavex.storage.storage.shared;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;

public class SharedFileStorage extends BaseFileStorage implements FileStorage {

    public static final String STORAGE_TYPE = "Shared";

    private StorageIdentifier mStorageIdentifier;

    public SharedFileStorage(String sharingUserId) {
        mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE, sharingUserId, "be shared");
    }

    @Override
    public StorageIdentifier getStorageIdentifier() {
        return mStorageIdentifier;
    }
}
