/*
 * Represents one user assigned to a folder, built empty or from a server item, and passed between
 * Android components as a Parcelable. The new-assignment flag is stored as "Y" or "N" text and
 * exposed as a boolean. writeToParcel and CREATOR must keep the same field order. isAssigned,
 * isExist and isDuplicate are not parceled, so they come back false after unparceling.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.model.rest.POJO;

public class AssignedUserVO implements Parcelable {

	public String id = "";
	public String email;
	public String folderId;
	/**
	 * The default 8 applies only to the no-argument constructor; the item constructor overwrites
	 * it with the server's permission bitmask.
	 */
	public int role = 8;
	public String msg = "";
    public String name;
    private String mIsNewAssigned = "N";
    public boolean isAssigned = false;
    public boolean isExist = false;
    public boolean isDuplicate = false;
    public String contactId;

    public AssignedUserVO(){}

	/**
	 * Copies server fields as they are, so id and msg can become null here despite their
	 * empty-string defaults.
	 */
	public AssignedUserVO(POJO.AssignedUserItem item){

        email = item.userpoint;
        id = item.id;
        contactId = item.contact_id;
        role = item.permissionbitmask;
        folderId = item.folder_id;
        msg = item.message;
        name = item.contact_name;
	}

    public boolean isNewAssigned() {
        // Calling equalsIgnoreCase on the constant means a null flag read from a parcel gives
        // false instead of throwing.
        return "Y".equalsIgnoreCase(mIsNewAssigned);
    }

    public void setIsNewAssigned(boolean IsNewAssigned) {
        mIsNewAssigned = IsNewAssigned ? "Y" : "N";
    }

    public static final Creator<AssignedUserVO> CREATOR = new Creator<AssignedUserVO>() {
        @Override
        public AssignedUserVO createFromParcel(Parcel source) {
            AssignedUserVO item = new AssignedUserVO();
            // Reads must follow writeToParcel's order exactly: id, email, folderId, msg, role,
            // name, the flag, contactId.
            item.id = source.readString();
            item.email = source.readString();
            item.folderId = source.readString();
            item.msg = source.readString();
            item.role = source.readInt();
            item.name = source.readString();
            item.mIsNewAssigned = source.readString();
            item.contactId = source.readString();

            return item;
        }

        @Override
        public AssignedUserVO[] newArray(int size) {
            return new AssignedUserVO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(folderId);
        dest.writeString(msg);
        dest.writeInt(role);
        dest.writeString(name);
        dest.writeString(mIsNewAssigned);
        dest.writeString(contactId);
    }

}
