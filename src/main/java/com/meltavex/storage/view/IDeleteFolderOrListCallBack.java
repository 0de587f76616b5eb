/*
 * Single callback passing a boolean confirmation for deleting a folder or list.
 */
package com.meltavex.storage.view;

public interface IDeleteFolderOrListCallBack {
    void deleteFolderOrList(boolean confirmed);
}
