/*
 * Download item built from a PinNodeVO: the three-argument constructor copies the node's id, name,
 * size, owner, key and path into the inherited download fields and keeps the node itself. The
 * Parcel constructor and writeToParcel carry akey and path after the superclass's data.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PinNodeDownloadItemVO extends FileDownloadItemVO implements Parcelable {

    public static final Creator<PinNodeDownloadItemVO> CREATOR = new Creator<PinNodeDownloadItemVO>() {

        @Override
        public PinNodeDownloadItemVO createFromParcel(Parcel in) {
            return new PinNodeDownloadItemVO(in);
        }

        @Override
        public PinNodeDownloadItemVO[] newArray(int size) {
            return new PinNodeDownloadItemVO[size];
        }
    };

    public String storageId;
    public String akey;

    public String path;

    private PinNodeVO mNode = null;

    public PinNodeDownloadItemVO() {
    }

    public PinNodeDownloadItemVO(Parcel in) {
        // Reads akey then path after the superclass fields, the same order writeToParcel writes
        // them; storageId and the node reference are not parcelled, so they come back null.
        super(in);
        akey = in.readString();
        path = in.readString();
    }

    public PinNodeDownloadItemVO(PinNodeVO pinNode, String distFile, int downloadType) {
        resourceUrl = pinNode.id;
        this.distFile = distFile;
        folderId = "";
        containerSize = pinNode.containersize;
        owner = pinNode.owner;
        dbid = pinNode.id;
        this.downloadType = downloadType;
        fileName = pinNode.name;
        akey = pinNode.aKey;
        path = pinNode.getPath();
        mNode = pinNode;
        // itemId is taken from hashCode only after every field above is set.
        itemId = hashCode();
     }


    public PinNodeVO getPinNode() {
        return mNode;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(akey);
        dest.writeString(path);
    }
}
