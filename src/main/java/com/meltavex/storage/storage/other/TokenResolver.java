/*
 * Ties an access token to one FileStorage. isForNode decides whether a node belongs to that
 * storage by comparing the two identifier ids with equals.
 */
package com.meltavex.storage.storage.other;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;

public abstract class TokenResolver {

    FileStorage fileStorage;
    public abstract String getAccessToken();

    public String getStorageIdentifierId(){
        return fileStorage.getStorageIdentifier().getId();
    }
    public boolean isForNode(@NonNull FileStorage.Node node){
        return getStorageIdentifierId().equals(node.getStorageIdentifier().getId());
    }

    public TokenResolver(FileStorage fileStorage) {
        this.fileStorage = fileStorage;
    }


}
