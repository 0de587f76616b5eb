/*
 * Holds the values that identify one cached picture: a record id, its parent folder, a page
 * number, a pixel size, a PDF flag and a share-user id. `clone` copies them into a new instance.
 */
package com.meltavex.storage.model.po;

import com.meltavex.storage.model.vo.FolderVO;

public class PictureCachePO {

    public String dbid;
    public FolderVO parentFolder;
    public int page;
    public int width;
    public int height;
    public boolean isPdf;
    public String shareUserId;

    @Override
    public PictureCachePO clone() {
        PictureCachePO clone = new PictureCachePO();
        clone.dbid = dbid;
        clone.parentFolder = parentFolder;
        clone.page = page;
        clone.width = width;
        clone.height = height;
        clone.isPdf = isPdf;
        clone.shareUserId = shareUserId;
        return clone;
    }
}
