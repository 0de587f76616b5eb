/*
 * Holds one contact for the app. The constructor taking a POJO.ContactItem copies a server item
 * into the public fields. writeToParcel and the private Parcel constructor let the object pass
 * between Android components, and they must handle the same fields in the same order, including
 * the inherited id, dbid and timestamp fields. The two static helpers share one length-prefixed
 * encoding for the string arrays. The quicklist flag is stored as text behind a boolean getter and
 * setter.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.rest.POJO;

public class ContactVO extends AppVO implements Parcelable {

    public String name;
    public String email;
    public String firstName;
    public int friend;
    /**
     * Kept as the text "Y" or "N"; isQuickListed treats null or any other text as false.
     */
    public String quicklisted;
    public String thumbnailPath;
    public String phoneNum[];
    public String phoneRemarks[];
    public String groups[];
    public String address[];
    public int cnt_unseen_sharedbycontact = 0;
    public Boolean isNewShared = false;
    public int isSharedPinned = 0;
    public int cnt_total_sharedtocontact = 0;
    public int cnt_total_sharedbycontact = 0;
	public int cnt_total_sharedtocontact_list = 0;
    public int cnt_total_sharedbycontact_list = 0;
	public String contactUid;
		
    public ContactVO() {

    }

    public String getDbid() {
        return dbid;
    }

    public boolean isQuickListed() {
        // The null check must come before equals; lower-case "y" still counts as false.
        return quicklisted != null && quicklisted.equals("Y");
    }

    public void setQuickListed(boolean quickListed) {
        if (quickListed) quicklisted = "Y";
        else quicklisted = "N";
    }

    public ContactVO(POJO.ContactItem item) {
		initFromPojo(item);
        email = item.email;
        name = item.name;
        // Any positive server value becomes 1 and zero or a negative value becomes 0, so 3 gives 1
        // and -2 gives 0.
        friend = item.friend > 0 ? 1 : 0;
        quicklisted = item.quicklisted;
        thumbnailPath = item.thumbnail_path;
        phoneNum = OpusHelper.arrayListToStringArray(item.phone_numbers);
        phoneRemarks = OpusHelper.arrayListToStringArray(item.phone_descriptions);
        address = OpusHelper.arrayListToStringArray(item.addresses);
        groups = OpusHelper.arrayListToStringArray(item.in_groups);
        this.cnt_unseen_sharedbycontact = item.cnt_unseen_sharedbycontact;
        this.isSharedPinned = item.isSharedPinned();
        this.cnt_total_sharedbycontact = item.cnt_total_sharedbycontact;
        this.cnt_total_sharedtocontact = item.cnt_total_sharedtocontact;
		this.cnt_total_sharedbycontact_list = item.cnt_total_sharedbycontact_list;
		this.cnt_total_sharedtocontact_list = item.cnt_total_sharedtocontact_list;
		this.contactUid = item.contactuser_uid;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel data carries no field names, so
     * moving or adding a field on only one side shifts every later value. firstName and
     * isNewShared are not in the stream, so a restored contact has their defaults, null and false.
     */
    private ContactVO(Parcel p) {
        id = p.readInt();
        dbid = p.readString();
        modified = p.readLong();
        local_modified = p.readLong();
        syncStatus = p.readInt();
        created = p.readLong();
        anymodified = p.readLong();
        email = p.readString();
        name = p.readString();
		contactUid = p.readString();
        friend = p.readInt();
        quicklisted = p.readString();
        cnt_unseen_sharedbycontact = p.readInt();
        cnt_total_sharedbycontact = p.readInt();
        cnt_total_sharedtocontact = p.readInt();
		cnt_total_sharedbycontact_list = p.readInt();
		cnt_total_sharedtocontact_list = p.readInt();
        phoneNum = readStringArray(p);
        phoneRemarks = readStringArray(p);
        groups = readStringArray(p);
        address = readStringArray(p);
        thumbnailPath = p.readString();
		isSharedPinned = p.readInt();
    }



    /**
     * Writes the length and then each element, or -1 for a null array, so null and empty stay
     * distinct: {"a","b"} gives 2, "a", "b"; null gives -1; an empty array gives 0.
     */
    private static void writeStringArray(Parcel p, String[] a) {
        if (a != null) {
            p.writeInt(a.length);
            for (int i = 0; i < a.length; i++)
                p.writeString(a[i]);
        } else {
            p.writeInt(-1);
        }
    }

    private static String[] readStringArray(Parcel p) {
        int l = p.readInt();
        // The -1 written for a null array, like any negative length, restores null rather than an
        // empty array.
        if (l < 0) return null;
        String r[] = new String[l];
        for (int i = 0; i < r.length; i++)
            r[i] = p.readString();
        return r;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int n) {
        p.writeInt(id);
        p.writeString(dbid);
        p.writeLong(modified);
        p.writeLong(local_modified);
        p.writeInt(syncStatus);
        p.writeLong(created);
        p.writeLong(anymodified);
        p.writeString(email);
        p.writeString(name);
		p.writeString(contactUid);
        p.writeInt(friend);
        p.writeString(quicklisted);
        p.writeInt(cnt_unseen_sharedbycontact);
        p.writeInt(cnt_total_sharedbycontact);
        p.writeInt(cnt_total_sharedtocontact);
		p.writeInt(cnt_total_sharedbycontact_list);
        p.writeInt(cnt_total_sharedtocontact_list);
        writeStringArray(p, phoneNum);
        writeStringArray(p, phoneRemarks);
        writeStringArray(p, groups);
        writeStringArray(p, address);
        p.writeString(thumbnailPath);
		p.writeInt(isSharedPinned);		
    }

    /**
     * Android uses this Creator to rebuild contacts, and arrays of them, from a Parcel; it hands
     * the work to the private Parcel constructor.
     */
    public static final Creator<ContactVO> CREATOR = new Creator<ContactVO>() {

        @Override
        public ContactVO createFromParcel(Parcel p) {
            return new ContactVO(p);
        }

        @Override
        public ContactVO[] newArray(int i) {
            return new ContactVO[i];
        }

    };

    public boolean isInGroups() {
        // True only when the array exists and has at least one entry.
        return groups != null && groups.length > 0;
    }

}
