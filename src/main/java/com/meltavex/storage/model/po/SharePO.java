/*
 * Packs a share request for one object, with one entry per recipient, and moves it between Android
 * components as a Parcelable. The per-recipient data lives in nine parallel arrays that share one
 * index, so slot i of every array describes the same recipient. fromPermissions fills the arrays
 * from a permission list. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.meltavex.storage.model.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

/**
 * PO for sharing items
 */

public class SharePO implements Parcelable {

    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SharePO> CREATOR = new Creator<SharePO>() {
        @Override
        public SharePO createFromParcel(Parcel in) {
            return new SharePO(in);
        }

        @Override
        public SharePO[] newArray(int size) {
            return new SharePO[size];
        }
    };

    /**
     * Creates all nine per-recipient arrays with the same length, so an index is valid in every
     * array. Their entries start as null, and shareObjectId, mirrorStorageId and shareType stay
     * unset.
     */
    public SharePO(int size) {
        users = new String[size];
        roles = new Integer[size];
        privates = new Boolean[size];
        messages = new String[size];
        twofactoreds = new String[size];
        shareuser_ids = new String[size];
        uids = new String[size];
        endDates = new String[size];
        ttlplusEnabledArr = new Boolean[size];
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Reordering either side makes
     * every later field read the wrong data.
     */
    public SharePO(Parcel parcel) {
        users = parcel.createStringArray();
        // Roles travel as an int[] and are boxed back into Integer[] here.
        roles = OpusHelper.toIntegerArray(parcel.createIntArray());
        // A Parcel holds only primitive boolean arrays, so each flag is boxed back into the
        // Boolean[] by hand.
        boolean[] primitivePrivates = parcel.createBooleanArray();
        privates = new Boolean[primitivePrivates.length];
        for (int i = 0; i < primitivePrivates.length; i++) {
            privates[i] = primitivePrivates[i];
        }
        boolean[] primitiveTTLPlusEnabled = parcel.createBooleanArray();
        ttlplusEnabledArr = new Boolean[primitiveTTLPlusEnabled.length];
        for (int i = 0; i < primitiveTTLPlusEnabled.length; i++) {
            ttlplusEnabledArr[i] = primitiveTTLPlusEnabled[i];
        }
        messages = parcel.createStringArray();
        twofactoreds = parcel.createStringArray();
        shareuser_ids = parcel.createStringArray();
        uids = parcel.createStringArray();
        endDates = parcel.createStringArray();
        shareObjectId = parcel.readString();
        mirrorStorageId = parcel.readString();
        // shareType is written as a nullable value, so a null shareType reads back as null.
        shareType = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    /**
     * Assigns slot i to the i-th permission in iteration order, and copies the same message into
     * every slot. For mirrorStorageId, the last item with a non-blank value wins. With items
     * holding "A", " " and "B", the result is "B", because blank and null values never overwrite.
     * shareType stays null.
     */
    public static SharePO fromPermissions(String itemId, List<DShareItem> permissions,
                                          String message) {
        SharePO po = new SharePO(permissions.size());
        int counter = 0;
        for (DShareItem permissionsItem : permissions) {
            po.users[counter] = permissionsItem.getEmail();
            po.roles[counter] = permissionsItem.getRole();
            po.privates[counter] = permissionsItem.getIsPrivate();
            po.messages[counter] = message;
            po.twofactoreds[counter] = permissionsItem.getTwofactored();
            po.uids[counter] = permissionsItem.getUid();
            po.endDates[counter] = permissionsItem.getTtlDate();
            po.shareuser_ids[counter] = permissionsItem.getShareuserId();
            po.ttlplusEnabledArr[counter] = permissionsItem.getIsTTLPlusEnable();
            // Trimming makes whitespace-only ids count as blank, so "  " is skipped.
            if (permissionsItem.getMirrorStorageId() != null &&
                permissionsItem.getMirrorStorageId().trim().length() > 0) {
                po.mirrorStorageId = permissionsItem.getMirrorStorageId();
            }
            counter++;
        }
        po.shareObjectId = itemId;
        return po;
    }

    /**
     * Object-level values, one per share request. The arrays that follow are per recipient and
     * must all keep the same length.
     */
    public String shareObjectId;
    public String[] users;
    public Integer[] roles;
    public Boolean[] privates;
    public String[] messages;
    public String[] twofactoreds;
    public String[] shareuser_ids;
    public String[] uids;
    public String[] endDates;
    public Boolean[] ttlplusEnabledArr;
    public String mirrorStorageId;
    public Integer shareType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringArray(users);
        // Roles are unboxed into an int[] because the Parcel has no Integer[] writer.
        parcel.writeIntArray(OpusHelper.toIntArray(roles));
        parcel.writeBooleanArray(convertBoolenArr(privates));
        parcel.writeBooleanArray(convertBoolenArr(ttlplusEnabledArr));
        parcel.writeStringArray(messages);
        parcel.writeStringArray(twofactoreds);
        parcel.writeStringArray(shareuser_ids);
        parcel.writeStringArray(uids);
        parcel.writeStringArray(endDates);
        parcel.writeString(shareObjectId);
        parcel.writeString(mirrorStorageId);
        // Uses writeValue instead of writeInt so that a null shareType can still be carried.
        parcel.writeValue(shareType);
    }

    /**
     * Unboxes each element into a primitive array of the same length. Every element must be
     * non-null, because unboxing a null Boolean throws NullPointerException.
     */
    private boolean[] convertBoolenArr(Boolean[] arr) {
        boolean[] converted = new boolean[arr.length];
        for (int i = 0; i < arr.length; i++) {
            converted[i] = arr[i];
        }
        return converted;
    }
}
