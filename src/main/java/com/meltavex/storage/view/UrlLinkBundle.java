/*
 * Parcelable holder for a shared object's identifiers, name, type and user string, passed between
 * components under BUNDLE_KEY. Presence checks treat null and empty strings alike, and the type
 * predicates compare mObjectType case-insensitively against fixed values. writeToParcel and the
 * Parcel constructor must keep the same six-field order.
 */
package com.meltavex.storage.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.server.ListProxy;

public class UrlLinkBundle implements Parcelable {

    /**
     * Rebuilds bundles through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public UrlLinkBundle createFromParcel(Parcel source) {
            return new UrlLinkBundle(source);
        }

        @Override
        public UrlLinkBundle[] newArray(int size) {
            return new UrlLinkBundle[size];
        }
    };
    public static String BUNDLE_KEY = "url_link_form_bundle_item";
    private String mPublicShareId;
    private String mShareUserId;
    private String mObjectId;
    private String mObjectName;
    private String mObjectType;
    private String mUsers;

    /**
     * Neither constructor sets mShareUserId; it comes only from setShareUserId or a parcel.
     */
    public UrlLinkBundle(String publicShareId, String objectId, String objectName, String objectType, String users) {
        this.mPublicShareId = publicShareId;
        this.mObjectId = objectId;
        this.mObjectName = objectName;
        this.mObjectType = objectType;
        this.mUsers = users;

    }

    /**
     * Leaves mUsers null, so isUsers returns false until setUsers is called.
     */
    public UrlLinkBundle(String publicShareId, String objectId, String objectName, String objectType) {
        this.mPublicShareId = publicShareId;
        this.mObjectId = objectId;
        this.mObjectName = objectName;
        this.mObjectType = objectType;
    }

    public void setPublicShareId(String id) {
        mPublicShareId = id;
    }

    public String getPublicShareId() {
        return mPublicShareId;
    }

    public boolean isPublicshareId() {
        return mPublicShareId != null && mPublicShareId.length() > 0;
    }

    public boolean isShareUserId() {
        return mShareUserId != null && mShareUserId.length() > 0;
    }

    public String getShareUserId() {
        // Returns an empty string rather than null when no share user id is set.
        return isShareUserId() ? mShareUserId : "";
    }

    public void setShareUserId(String shareUserId) {
        mShareUserId = shareUserId;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public String getObjectType() {
        return mObjectType;
    }

    public void setUsers(String users) {
        mUsers = users;
    }

    public String getUsers() {
        return mUsers;
    }

    public void usersClear(){
        // Empty rather than null, but isUsers treats both as no users.
        mUsers = "";
    }

    public boolean isUsers() {
        return mUsers != null && mUsers.length() > 0;
    }

    public boolean isFile() {
        // Called on the constant, so a null type yields false instead of throwing.
        return FileProxy.APP_NAME.equalsIgnoreCase(mObjectType);
    }

    public boolean isFolder() {
        return "folder".equalsIgnoreCase(mObjectType);
    }

    public boolean isList() {
        return ListProxy.APP_NAME.equalsIgnoreCase(mObjectType);
    }

    public boolean isNode() {
        // Both "f" and "d" count as nodes; isNodeFile accepts only "f".
        return "f".equalsIgnoreCase(mObjectType) || "d".equalsIgnoreCase(mObjectType);
    }

    public boolean isNodeFile() {
        return "f".equalsIgnoreCase(mObjectType);
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing one order without
     * the other scrambles the fields.
     */
    public UrlLinkBundle(Parcel in) {
        mPublicShareId = in.readString();
        mShareUserId = in.readString();
        mObjectId = in.readString();
        mObjectName = in.readString();
        mObjectType = in.readString();
        mUsers = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPublicShareId);
        dest.writeString(mShareUserId);
        dest.writeString(mObjectId);
        dest.writeString(mObjectName);
        dest.writeString(mObjectType);
        dest.writeString(mUsers);
    }
}
