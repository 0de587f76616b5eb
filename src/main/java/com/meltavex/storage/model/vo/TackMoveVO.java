/*
 * Describes one move request for a file, folder or pin node into a destination parent, carrying
 * the app name, ids and access keys, and travels between components as a Parcelable. Files and
 * folders always get the pin token as the destination key, and get a storage-id source key only
 * when the ownership check fails. Pin nodes always use the pin token as the source and pick the
 * destination key by whether the destination is a pin node id.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.model.server.LoginProxy;

public class TackMoveVO implements Parcelable {
    /**
     * No constructor here changes the default 2; only the Parcel constructor restores it.
     */
    public int action = 2;

    public long size = 0;

    public String dstKey;
    public String srcKey;

    public String appName;

    public String id;

    public String name;

    public String parentId;

    public TackMoveVO(FileVO file, String destination){
        parentId = destination;
        id = file.dbid;
        name = file.name;
        // The folder and pin node constructors set no size, so it stays 0 for them.
        size = file.containerSize;

        dstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
        appName = "file";
        // For items the user owns, srcKey stays null.
        if (!OpusHelper.isMy(file.owner)){
            srcKey = "storage_id:" + file.storage_id;
        }
    }

    public TackMoveVO(FolderVO folder, String destination){
        parentId = destination;
        id = folder.dbid;
        name = folder.name;

        dstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
        appName = "folder";
        if (!OpusHelper.isMy(folder.owner)){
            srcKey = "storage_id:" + folder.storage_id;
        }
    }

    public TackMoveVO(PinNodeVO node, String destination){
        parentId = destination;
        id = node.id;
        name = node.name;

        srcKey  = "tkn:" + LoginProxy.getIntance().getPinToken();
        // A pin node destination keeps the pin token; any other destination is treated as a folder
        // id and mapped to its storage id.
        if (PinNodeHelper.isPinNodeId(destination)){
            dstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
        } else {
            dstKey = "storage_id:" + Controller.getInstance().getStorageIdByFolderId(destination);
        }

        // A node that is neither a file nor a folder leaves appName null.
        if (node.isFile()){
            appName = "file";
        } else if (node.isFolder()){
            appName = "folder";
        }
    }

    /**
     * Reads fields in writeToParcel's order; size is not parceled, so a restored object has size
     * 0.
     */
    public TackMoveVO(Parcel in) {
        action = in.readInt();
        appName = in.readString();
        dstKey = in.readString();
        id = in.readString();
        name = in.readString();
        parentId = in.readString();
        srcKey = in.readString();
    }

    public static final Creator<TackMoveVO> CREATOR = new Creator<TackMoveVO>() {
        @Override
        public TackMoveVO createFromParcel(Parcel in) {
            return new TackMoveVO(in);
        }

        @Override
        public TackMoveVO[] newArray(int size) {
            return new TackMoveVO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(appName);
        dest.writeString(dstKey);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(parentId);
        dest.writeString(srcKey);
    }
}
