/*
 * Holds a user profile copied from the server's profile item and passes it between Android
 * components as a Parcelable. Searchability is kept as a "Y"/"N" string; parcelling writes it as 1
 * or 0, and reading turns 1 back into "Y" and anything else into "N". The Parcel constructor reads
 * fields in the same order writeToParcel writes them, with name_last after ownerUid, so the two
 * must change together.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.model.rest.POJO;

public class ProfileVO implements Parcelable{

    public String email;
    public String name_first;
    public String name_last;
    public String thumbnail_path;
    public String id;
    public String ownerUid;
    public String file_id;
    public String isSearchable;

    public ProfileVO(POJO.ProfileItem profile) {
        email = profile.email;
        name_first = profile.name_first;
        name_last = profile.name_last;
        thumbnail_path = profile.thumbnail_path;
        id = profile.id;
        ownerUid = profile.owner_uid;
        file_id = profile.file_id;
        isSearchable = profile.searchable;
    }

    public ProfileVO() {
    }

    private ProfileVO(Parcel source) {
        email = source.readString();
        name_first = source.readString();
        thumbnail_path = source.readString();
        id = source.readString();
        ownerUid = source.readString();
        name_last = source.readString();
        file_id = source.readString();
        isSearchable = source.readInt() == 1 ? "Y" : "N";
    }

    public boolean getSearchable() {
        // Only an exact uppercase "Y" counts; isSearchable must be non-null here and in
        // writeToParcel, since equals is called on it.
        return isSearchable.equals("Y");
    }

    public void setSearchable(boolean searchable) {
        this.isSearchable = searchable ? "Y" : "N";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(name_first);
        dest.writeString(thumbnail_path);
        dest.writeString(id);
        dest.writeString(ownerUid);
        dest.writeString(name_last);
        dest.writeString(file_id);
        // Any value other than "Y", including lowercase "y", is written as 0 and read back as "N".
        dest.writeInt(isSearchable.equals("Y") ? 1 : 0);
    }

    public static final Creator<ProfileVO> CREATOR = new Creator<ProfileVO>() {
        @Override public ProfileVO createFromParcel(Parcel source) {
            return new ProfileVO(source);
        }

        @Override public ProfileVO[] newArray(int size) {
            return new ProfileVO[size];
        }
    };

    /**
     * Text form for logging; ownerUid is left out.
     */
    @Override public String toString() {
        return "name is " + name_first + " " + name_last
            + " , email is " + email + ", id is " + id
            + " thumbnail path is " + thumbnail_path + ", file id is " + file_id
            + " isSearchable " + isSearchable;
    }

}
