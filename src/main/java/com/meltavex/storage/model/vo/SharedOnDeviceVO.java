package com.meltavex.storage.model.vo;

/**
 * A shared file, folder or list kept on the device: its kind (appType), ids, queue state and the
 * time the local copy was last changed on the server.
 */
public class SharedOnDeviceVO {

    public static final int APP_TYPE_FILE = 1;
    public static final int APP_TYPE_FOLDER = 2;
    public static final int APP_TYPE_LIST = 3;

    public int appType;
    public String dbid;
    public String shareuserId;
    public long folderId;
    public int queueState;
    public long anymodified;

    public boolean isFile() {
        return appType == APP_TYPE_FILE;
    }

    public boolean isFolder() {
        return appType == APP_TYPE_FOLDER;
    }

    public boolean isList() {
        return appType == APP_TYPE_LIST;
    }
}
