package com.meltavex.storage.model.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.helpers.TwofactorHelper;

/**
 * An object (folder, file, list or shared item) being unlocked with the two-factor PIN and token:
 * what it is, the key the server checks it by, and the session URL of the token step.
 */
public class TwoFactoryPO implements Parcelable {

    private int action;
    private int type;
    private String dbid;
    private String objectId;
    private String objectName;
    private String storageType;
    public String objectType;
    private int position = -1;
    private String url;

    public TwoFactoryPO(int action, int type, String dbid, String objectId, String objectName,
                        String storageType, String objectType) {
        this.action = action;
        this.type = type;
        this.dbid = dbid;
        this.objectId = objectId;
        this.objectName = objectName;
        this.storageType = storageType;
        this.objectType = objectType;
    }

    public TwoFactoryPO(int action, int type, String dbid, String objectId, String objectName,
                        String storageType, String objectType, int position) {
        this(action, type, dbid, objectId, objectName, storageType, objectType);
        this.position = position;
    }

    protected TwoFactoryPO(Parcel in) {
        action = in.readInt();
        type = in.readInt();
        dbid = in.readString();
        objectId = in.readString();
        objectName = in.readString();
        storageType = in.readString();
        objectType = in.readString();
        position = in.readInt();
        url = in.readString();
    }

    public int getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public String getDbid() {
        return dbid;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getStorageType() {
        return storageType;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * True for the user's own objects, false for objects shared with the user.
     */
    public boolean isMy() {
        return !TwofactorHelper.STORAGE_TYPE_SHARED.equals(storageType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(type);
        dest.writeString(dbid);
        dest.writeString(objectId);
        dest.writeString(objectName);
        dest.writeString(storageType);
        dest.writeString(objectType);
        dest.writeInt(position);
        dest.writeString(url);
    }

    public static final Creator<TwoFactoryPO> CREATOR = new Creator<TwoFactoryPO>() {
        @Override
        public TwoFactoryPO createFromParcel(Parcel in) {
            return new TwoFactoryPO(in);
        }

        @Override
        public TwoFactoryPO[] newArray(int size) {
            return new TwoFactoryPO[size];
        }
    };
}
