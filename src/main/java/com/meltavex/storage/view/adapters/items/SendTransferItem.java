package com.meltavex.storage.view.adapters.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device file picked for sending: its media store id (used for the thumbnail), path and name.
 */
public class SendTransferItem implements Parcelable {

    public static final Creator<SendTransferItem> CREATOR = new Creator<SendTransferItem>() {
        @Override
        public SendTransferItem createFromParcel(Parcel in) {
            return new SendTransferItem(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public SendTransferItem[] newArray(int size) {
            return new SendTransferItem[size];
        }
    };

    public Long id;
    public String path;
    public String name;

    public SendTransferItem(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
    }
}
