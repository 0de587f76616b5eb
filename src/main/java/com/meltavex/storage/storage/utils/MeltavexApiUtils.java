/*
 * Builds the account-prefixed path strings sent as move destinations, mapping a root folder to the
 * id followed by "/".
 */
package com.meltavex.storage.storage.utils;

import android.text.TextUtils;

import com.meltavex.storage.storage.FileStorage;

/**
 * Builds the destination path string that Meltavex API calls expect from a provider node.
 */
public class MeltavexApiUtils {

    public static String dropboxNodePathToMeltavexPath(FileStorage.Node node) {
        if(TextUtils.isEmpty(node.getPath())) {
            return node.getStorageIdentifier().getId() + "/";
        } else {
            return node.getStorageIdentifier().getId() + node.getPath();
        }
    }

    public static String googleDriveNodePathToMeltavexPath(FileStorage.Node node) {
        // Drive uses "root" or an empty path for its root and has no leading slash: id "acc1" with
        // "root" gives "acc1/", with "abc" gives "acc1/abc".
        if(TextUtils.isEmpty(node.getPath()) || "root".equals(node.getPath())) {
            return node.getStorageIdentifier().getId() + "/";
        } else {
            return node.getStorageIdentifier().getId() + "/" + node.getPath();
        }
    }
}
