/*
 * Represents one Tackapp account as a file storage whose access token is obtained on demand from a
 * supplied TackAppAccessTokenResolver. It exposes its identifier, a fixed "/" root node and a
 * TokenResolver that move operations use. createNode builds a storage for each node it creates and
 * registers it with the manager, so the node's identifier can be resolved back to a storage.
 */
package com.meltavex.storage.storage.tackapp;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.base.BaseFileStorage;
import com.meltavex.storage.storage.other.TokenResolver;

import io.reactivex.Single;

public class TackAppFileStorage extends BaseFileStorage implements FileStorage {

    public interface TackAppAccessTokenResolver {
        String getToken();
    }

    public static final String STORAGE_TYPE = "Tackapp";

    private TackAppAccessTokenResolver mTokenResolver;

    private StorageIdentifier mStorageIdentifier;

    public TackAppFileStorage(@NonNull TackAppAccessTokenResolver tokenResolver, String id, String name) {
        mTokenResolver = tokenResolver;
        mStorageIdentifier = new StorageIdentifier(STORAGE_TYPE, id, name);
    }

    @Override
    public TokenResolver getTokenResolver() {
        // Returns the adapter declared below, which forwards each request to the callback given to
        // the constructor, so token refreshes in that callback are seen on every call.
        return accessTokenResolver;
    }

    @Override
    public StorageIdentifier getStorageIdentifier() {
        return mStorageIdentifier;
    }

    @Override
    public Single<Node> getRootFolder() {
        // The root is a folder with path, parent path and title all "/" and zero dates.
        return Single.just(new Node(getStorageIdentifier(), "/", "/",
                "/", true, 0, 0, ""));
    }

    /**
     * Field initializers run before the constructor body, but mTokenResolver is read only inside
     * getAccessToken, so it is set by the time a token is requested.
     */
    TokenResolver accessTokenResolver = new TokenResolver(this) {
        @Override
        public String getAccessToken() {
            return mTokenResolver.getToken();
        }
    };

    public static Node createNode(FileStorageManager fileStorageManager,
                                  TackAppFileStorage.TackAppAccessTokenResolver fileStorageSession, String id, String name,
                                  String path, String parentPath, String title, boolean isFolder, long creationDate,
                                  long modificationDate) {
        // Every call creates and registers a fresh storage, even for an id already seen.
        FileStorage fileStorage = new TackAppFileStorage(fileStorageSession, id, name);
        fileStorageManager.register(fileStorage);
        return new Node(fileStorage.getStorageIdentifier(), path, parentPath, title,
                isFolder, creationDate, modificationDate, "");
    }
}
