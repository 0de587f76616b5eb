/*
 * Carries one token record, plus the client and the object it was issued for, and moves it between
 * components as a Parcelable. Equality is the token string plus the client name. The duplicate
 * check instead matches on client plus object id, or on client plus sharer and object name. The
 * other helpers test the client name, the device part of client_id, and the expiry against a given
 * time.
 */
package com.meltavex.token;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The helper class for parse and store token information
 */
public class TokenVO implements Parcelable {

    public int id;
    public String token;
    public long timestamp;
    public int ttl;
    public long expiration_timestamp;

    public String objectId;

    public String clientName;
    public String clientJid;
    public String objectType;
    public String objectName;
    public String shareuser_id;
    public String client_id;

    public TokenVO() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean fl = false;
        if (obj instanceof TokenVO) {
            TokenVO info = (TokenVO) obj;
            // Equality uses only token and clientName, and hashCode below hashes the same two
            // fields so that equal records hash alike.
            if (info.token.equals(this.token) &&
                    info.clientName.equals(this.clientName)) {
                fl = true;
            }
        }
        return fl;
    }

    @Override
    public int hashCode() {
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + (clientName != null ? clientName.hashCode() : 0);
        return result;
    }

    /**
     * Check if the token has already seen
     */
    public boolean isDuplicateToken(TokenVO token) {
        boolean duplicateFl = false;
        // A non-null objectId takes precedence: the two records match when the client name and the
        // object id match.
        if (token.objectId != null) {
            if (token.clientName.equals(this.clientName) && token.objectId.equals(this.objectId)) {
                duplicateFl = true;
            }
        } else {
            // Without an object id, both the sharer id and the object name must be present, and
            // they are compared together with the client name.
            if ((token.objectName != null && token.shareuser_id != null)) {
                if (token.clientName.equals(this.clientName) && token.shareuser_id.equals(this.shareuser_id) && token.objectName.equals(this.objectName)) {
                    duplicateFl = true;
                }
            } else {
                // A record with no objectId and a missing objectName or shareuser_id is always
                // reported as a duplicate.
                duplicateFl = true;
            }
        }
        return duplicateFl;
    }

    public boolean isForAndroid() {
        boolean fl = false;
        if (this.clientName != null && this.clientName.contains("MeltaVex Android")) {
            fl = true;
        }
        return fl;
    }

    public boolean isFromSameDevice() {
        boolean fl = false;
        if (this.client_id != null) {
            // Example: "ModelX#42" splits into ["ModelX", "42"]. This is true only on a device
            // whose Build.MODEL is "ModelX". A value without '#' gives one part and yields false.
            String [] clientInfo = this.client_id.split("#");
            if (clientInfo != null && clientInfo.length > 1) {
                if (clientInfo[0] != null && clientInfo[0].equals(Build.MODEL)) {
                    fl = true;
                }
            }
        }
        return fl;
    }

    public boolean isValid(long foreignTimestamp) {
        boolean fl = true;
        // foreignTimestamp is divided by 1000 before the comparison. Example: expiration 1000 and
        // foreign 1000500 give 1000 <= 1000, so the token is invalid.
        if (expiration_timestamp <= foreignTimestamp / 1000) {
            fl = false;
        }
        return fl;
    }

    public static final Parcelable.Creator<TokenVO> CREATOR = new
            Parcelable.Creator<TokenVO>() {
                public TokenVO createFromParcel(Parcel in) {
                    return new TokenVO(in);
                }

                public TokenVO[] newArray(int size) {
                    return new TokenVO[size];
                }

            };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one place without the other shifts every value after it.
     */
    private TokenVO(Parcel in) {
        id = in.readInt();
        token = in.readString();
        timestamp = in.readLong();
        ttl = in.readInt();
        expiration_timestamp = in.readLong();

        objectId = in.readString();

        clientName = in.readString();
        clientJid = in.readString();
        objectType = in.readString();
        objectName = in.readString();
        shareuser_id = in.readString();
        client_id = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(token);
        out.writeLong(timestamp);
        out.writeInt(ttl);
        out.writeLong(expiration_timestamp);

        out.writeString(objectId);

        out.writeString(clientName);
        out.writeString(clientJid);
        out.writeString(objectType);
        out.writeString(objectName);
        out.writeString(shareuser_id);
        out.writeString(client_id);
    }
}
