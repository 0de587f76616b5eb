package com.meltavex.storage.model.xmpp.vo;

/**
 * A push message saying a file was saved on the server: its id, name, folder and storage.
 */
public class FileSaveVO {

    public String dbid;
    public String name;
    public long folderId;
    public long storageId;
}
