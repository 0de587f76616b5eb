/*
 * Describes one move of a file or folder: item id and name, target parent id, "file" or "folder"
 * kind, and source and destination keys. The keys are prefixed strings: "storage_id:" for online
 * storage, "tkn:" plus LoginProxy's pin token for pinned nodes, and "shareuser_id:" for shared
 * nodes. NodeDescriptor constructors take the parent id and shareuser id from the descriptor. The
 * others take the parent id directly. Parcelable support lets the request pass between Android
 * components.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage2.domain.entity.NodeDescriptor;

public class MoveVO implements Parcelable {
    /**
     * Defaults to 2, and only the Parcel constructor sets a different value.
     */
    public int action = 2;
    public String appName;
    public String dstKey;
    public String id;
    public String name;
    public String parentId;
    public String srcKey;
    public long size = 0L;
    public String taskId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. size and taskId are not in the
     * parcel, so they keep 0 and null.
     */
    public MoveVO(Parcel p){
        action = p.readInt();
        appName = p.readString();
        dstKey = p.readString();
        id = p.readString();
        name = p.readString();
        parentId = p.readString();
        srcKey = p.readString();
    }

    public MoveVO(FileVO item, String parentId) {
        this.parentId = parentId;
        id = item.dbid;
        name = item.name;
        size = item.containerSize;
        // The current pin token forms the key, e.g. token "abc" gives "tkn:abc".
        dstKey = "tkn:"+ LoginProxy.getIntance().getPinToken();
        appName = "file";
        srcKey = "storage_id:" + item.storage_id;
    }

    public MoveVO(FileVO item, NodeDescriptor nodeDescriptor) {
        this.parentId = nodeDescriptor.getId();
        id = item.dbid;
        name = item.name;
        size = item.containerSize;
        dstKey = "shareuser_id:" + nodeDescriptor.getShareuserId();
        appName = "file";
        srcKey = "storage_id:" + item.storage_id;
    }

    /**
     * Unlike the file constructors, size is not set here and stays 0.
     */
    public MoveVO(FolderVO item, String parentId){
        this.parentId = parentId;
        id = item.dbid;
        name = item.name;
        dstKey = "tkn:"+ LoginProxy.getIntance().getPinToken();
        appName = "folder";
        srcKey = "storage_id:"+item.storage_id;
    }

    public MoveVO(FolderVO item, NodeDescriptor nodeDescriptor){
        this.parentId = nodeDescriptor.getId();
        id = item.dbid;
        name = item.name;
        dstKey = "shareuser_id:" + nodeDescriptor.getShareuserId();
        appName = "folder";
        srcKey = "storage_id:"+item.storage_id;
    }

    public MoveVO(PinNodeVO item, String parentId){
        this.parentId = parentId;
        id = item.id;
        name = item.name;
        srcKey = "tkn:"+ LoginProxy.getIntance().getPinToken();
        // A pinned parent gets the token key; any other parent gets the storage id that Controller
        // finds for that folder id.
        if(PinNodeHelper.isPinNodeId(parentId)) {
            dstKey = "tkn:";
            dstKey += LoginProxy.getIntance().getPinToken();
        } else {
            dstKey = "storage_id:"+Controller.getInstance().getStorageIdByFolderId(parentId);
        }

        // If the node is neither a file nor a folder, appName stays null.
        if(item.isFile()) {
            appName = "file";
        } else if(item.isFolder()) {
            appName = "folder";
        }

    }

    public MoveVO(PinNodeVO item, NodeDescriptor nodeDescriptor){
        this.parentId = nodeDescriptor.getId();
        id = item.id;
        name = item.name;
        srcKey = "tkn:"+ LoginProxy.getIntance().getPinToken();
        dstKey = "shareuser_id:" + nodeDescriptor.getShareuserId();

        if(item.isFile()) {
            appName = "file";
        } else if(item.isFolder()) {
            appName = "folder";
        }
    }

    public MoveVO(SharedObjectVO item, NodeDescriptor nodeDescriptor){
        this.parentId = nodeDescriptor.getId();
        id = item.getId();
        name = item.name;
        srcKey = "shareuser_id:" + item.shareuser_id;
        // Pinned files and folders get the same kind names as plain ones.
        if(item.isFile() || item.isPinnedFile()) {
            appName = "file";
        } else if(item.isFolder() || item.isPinnedFolder() ) {
            appName = "folder";
        }

        // The destination key follows the descriptor type: online folders use the storage id, and
        // the pinned, tackapp and local types use the pin token. Shared folders use the shareuser
        // id, and any other type leaves dstKey null.
        if(nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
            dstKey = "storage_id:" + nodeDescriptor.getStorageId();
        } else if(nodeDescriptor.getType() == NodeDescriptor.Type.PINNED_FOLDER
                    || nodeDescriptor.getType() == NodeDescriptor.Type.TACKAPP
                        || nodeDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL
                            || nodeDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {
            dstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
        } else if(nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            dstKey = "shareuser_id:" + nodeDescriptor.getShareuserId();
        }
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

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Parcelable needs this static field to rebuild instances through the Parcel constructor.
     */
    public static final Creator<MoveVO> CREATOR = new Creator<MoveVO>() {
        @Override public MoveVO createFromParcel(Parcel source) {
            return new MoveVO(source);
        }
        @Override public MoveVO[] newArray(int size) {
            return new MoveVO[size];
        }
    };
}
