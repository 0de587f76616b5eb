/*
 * Represents a remote storage known only by a storage id and a root folder id, with no listing of
 * its own shown here. The constructor builds the root node once, and getRootFolder returns that
 * same node wrapped in Single.just. The attached TokenResolver does not hold a real credential; it
 * derives its token from the storage id, as "storage_id:" followed by the id.
 */
package com.meltavex.storage.storage.online;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.BaseFileStorage;
import com.meltavex.storage.storage.other.TokenResolver;

import io.reactivex.Single;

public class OnlineFileStorage extends BaseFileStorage implements FileStorage {

    public final static String STORAGE_TYPE = "Online";

    private final String mRootFolderId;

    private final String mStorageId;
    private final StorageIdentifier mStorageIdentifier;
    private Node mRootNode;

    /**
     * This anonymous resolver is created during field initialisation, before the constructor
     * assigns mStorageId. It reads the field only when getAccessToken runs, so calls made after
     * construction see the assigned id.
     */
    TokenResolver tokenResolver = new TokenResolver(this) {
        @Override
        public String getAccessToken() {
            return "storage_id:" + mStorageId;
        }
    };


    public OnlineFileStorage(String userDiplayName, String storageId, String rootFolderId) {
        mRootFolderId = rootFolderId;

        mStorageId = storageId;

        mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE, mStorageId, userDiplayName);

        // The root folder id is stored in the node's path slot. The parent is null, and time and
        // size are zero; the true flag marks the node as a folder.
        mRootNode = new Node(
                getStorageIdentifier(),
                "Online Storage",
                mRootFolderId,
                null,
                true,
                0,
                0,
                ""
        );

    }

    @Override
    public TokenResolver getTokenResolver() {
        return tokenResolver;
    }

    @Override
    public StorageIdentifier getStorageIdentifier() {
        return mStorageIdentifier;
    }

    @Override
    public Single<Node> getRootFolder() {
        return Single.just(mRootNode);
    }
}
