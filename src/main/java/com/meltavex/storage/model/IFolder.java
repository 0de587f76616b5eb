package com.meltavex.storage.model;

/**
 * A local store of items that sit in folders (files, folders): it can move its rows from a folder
 * id to another, e.g. when a new folder gets its server id.
 */
public interface IFolder {

    void updateFolderId(String oldFolderId, String newFolderId);
}
