/*
 * Describes one shared file or folder to download into a target storage, built from a
 * SharedObjectVO or rebuilt from a Parcel. The Parcel constructor and writeToParcel handle nine
 * fields in the same order. taskId is not among them, so it is null after a round trip.
 */
package com.meltavex.storage.model.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.model.vo.SharedObjectVO;

public class SharedObjectDownloadPO implements Parcelable {

    public static final Creator<SharedObjectDownloadPO> CREATOR = new Creator<SharedObjectDownloadPO>() {
        @Override
        public SharedObjectDownloadPO createFromParcel(Parcel in) {
            return new SharedObjectDownloadPO(in);
        }

        @Override
        public SharedObjectDownloadPO[] newArray(int size) {
            return new SharedObjectDownloadPO[size];
        }
    };

    /**
     * Source-side identity and size are copied from the shared object. storageId is the
     * destination and is set separately.
     */
    public String id;
    public String parentId;
    public String name;
    public String shareUserId;
    public long size;
    public String appName;
    public String srcStorageId;
    //target storageId
    public String storageId;
    public String taskId;
    /**
     * Defaults to 2 unless it is read back from a Parcel.
     */
    public int action = 2;

    /**
     * Copies identity, name, share user, size and source storage from the VO. appName becomes
     * "file" for plain or pinned files and "folder" for plain or pinned folders. It stays null if
     * the object is neither. storageId and taskId are left null.
     */
    public SharedObjectDownloadPO(SharedObjectVO sharedObjectVO, String parentId) {
        super();
        this.id = sharedObjectVO.getId();
        this.parentId = parentId;
        this.name = sharedObjectVO.name;
        this.shareUserId = sharedObjectVO.shareuser_id;
        this.size = sharedObjectVO.containersize;
        this.srcStorageId = sharedObjectVO.srcStorageId;

        if (sharedObjectVO.isFile() || sharedObjectVO.isPinnedFile()) {
            this.appName = "file";
        } else if (sharedObjectVO.isFolder() || sharedObjectVO.isPinnedFolder()) {
            this.appName = "folder";
        }
    }

    public SharedObjectDownloadPO() {
    }

    /**
     * Reads storageId and action before appName, matching the write order below. A mismatch would
     * shift every following value.
     */
    public SharedObjectDownloadPO(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        name = in.readString();
        shareUserId = in.readString();
        size = in.readLong();
        storageId = in.readString();
        action = in.readInt();
        appName = in.readString();
        srcStorageId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(name);
        dest.writeString(shareUserId);
        dest.writeLong(size);
        dest.writeString(storageId);
        dest.writeInt(action);
        dest.writeString(appName);
        dest.writeString(srcStorageId);
    }
}
