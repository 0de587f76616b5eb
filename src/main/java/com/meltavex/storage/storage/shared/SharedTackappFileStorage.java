/*
 * Represents shared Tackapp items, identified by type "SharedTackapp", the sharing user's id and a
 * fixed display name; all other behavior comes from BaseFileStorage.
 */
package com.meltavex.storage.storage.shared;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;

public class SharedTackappFileStorage extends BaseFileStorage implements FileStorage {

    public static final String STORAGE_TYPE = "SharedTackapp";

    private StorageIdentifier mStorageIdentifier;

    public SharedTackappFileStorage(String sharingUserId) {
        mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE, sharingUserId, "be shared tackapp");
    }

    @Override
    public StorageIdentifier getStorageIdentifier() {
        return mStorageIdentifier;
    }
}
