/*
 * Parcelable description of one share link, built through the Lombok builder: its ids, download
 * and TTL switches, expiration value, link text, description and permissions string. writeToParcel
 * and the CREATOR's createFromParcel must handle the same nine fields in the same order, because a
 * Parcel carries no field names.
 */
package com.meltavex.storage2.presentation.item;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ShareLinkItem implements Parcelable {

    private String id;
    private String mirrorStorageId;
    private boolean isDownloadable;
    private boolean isTTLEnabled;
    private boolean isTTLPlusEnabled;
    private long expirationDate;
    private String link;
    private String description;
    private String permissions;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that createFromParcel reads back.
        dest.writeString(this.id);
        dest.writeString(this.mirrorStorageId);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.isDownloadable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTTLEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTTLPlusEnabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.expirationDate);
        dest.writeString(this.link);
        dest.writeString(this.description);
        dest.writeString(this.permissions);
    }

    public static final Parcelable.Creator<ShareLinkItem> CREATOR = new Parcelable.Creator<ShareLinkItem>() {
        @Override
        public ShareLinkItem createFromParcel(Parcel in) {
            // Reads the fields in write order through the builder, since the class has no Parcel
            // constructor. Any nonzero byte becomes true.
            return ShareLinkItem.builder()
                    .id(in.readString())
                    .mirrorStorageId(in.readString())
                    .isDownloadable(in.readByte() != 0)
                    .isTTLEnabled(in.readByte() != 0)
                    .isTTLPlusEnabled(in.readByte() != 0)
                    .expirationDate(in.readLong())
                    .link(in.readString())
                    .description(in.readString())
                    .permissions(in.readString())
                    .build();
        }

        @Override
        public ShareLinkItem[] newArray(int size) {
            return new ShareLinkItem[size];
        }
    };

}
