package com.meltavex.tack.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's data a tack service starts with. It is Parcelable, so Parcels.wrap carries
 * it in the start intent as it is.
 */
public class TackParameters implements Parcelable {

    public final String userName;
    public final String session;
    public final String userUid;
    public final String fcmToken;

    public TackParameters(String userName, String session, String userUid, String fcmToken) {
        this.userName = userName;
        this.session = session;
        this.userUid = userUid;
        this.fcmToken = fcmToken;
    }

    protected TackParameters(Parcel in) {
        userName = in.readString();
        session = in.readString();
        userUid = in.readString();
        fcmToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(session);
        dest.writeString(userUid);
        dest.writeString(fcmToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TackParameters> CREATOR = new Creator<TackParameters>() {
        @Override
        public TackParameters createFromParcel(Parcel in) {
            return new TackParameters(in);
        }

        @Override
        public TackParameters[] newArray(int size) {
            return new TackParameters[size];
        }
    };
}
