package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.rest.POJOCommon;

/**
 * A user's list (a named collection of files and folders), shared like files and folders; the
 * items of the list travel in ids.
 */
public class ListVO extends ShareVO {

    public ListVO() {
    }

    public ListVO(POJOCommon.ShareItem item) {
        super(item);
    }

    public String getDbid() {
        return dbid;
    }
}
