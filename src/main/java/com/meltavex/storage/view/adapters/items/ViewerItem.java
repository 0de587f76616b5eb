/*
 * Holds what a viewer needs for one item: its location, access fields, sharing and owner details,
 * sizes, queue state and media details. It is passed between Android components as a Parcelable.
 * The type string decides what kind of item it is, and the is... predicates compare it with the
 * TYPE_ constants while ignoring case. The Parcel constructor and writeToParcel must handle fields
 * in the same order, and CREATOR connects that constructor to the framework's unparcelling.
 */
package com.meltavex.storage.view.adapters.items;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals, hashCode and toString for the instance fields. The
 * no-argument constructor keeps the field defaults below, for example queueState -1 and isShared
 * 1.
 */
@Data
@NoArgsConstructor
public class ViewerItem implements Parcelable {
    /**
     * These values are matched against type with equalsIgnoreCase, so "FILE" also counts as a
     * file.
     */
    public static String TYPE_FILE = "file";
    public static String TYPE_PINNED_FILE = "pinned_file";
    public static String TYPE_SHARED_FILE = "shared_file";
    public static String TYPE_SHARED_PINNED_FILE = "shared_pinned_file";
    public static String TYPE_GALLERY = "gallery";
    public static String TYPE_DROPBOX_FILE = "dropbox_file";
    public static String TYPE_GOOGLE_DRIVE_FILE = "google_drive_file";
    public static String TYPE_NODE = "node";

    public String dbid;
    public String path;
    public String cookie;
    public String twofactorId;
    public boolean rotated = false;

    public String name = "";
    public long created;
    public int isUrlLink = 0;
    public int isShared = 1;
    /**
     * A new item's type is empty, so it matches no TYPE_ value. A null type matches none either,
     * because equalsIgnoreCase returns false for null.
     */
    public String type = "";
    public int playOffset;
    public String owner;
    public int permission;
    public String shareUserId;
    public String shareOwnerUid;
    public String message;
    public long containersize;
    public long size;
    public String storageId;
    public int isavailable = 0;
    public ArrayList<Long> list_ids;
    public ArrayList<String> formats;
    public int queueState = -1;
    public String thumbnail_path;
    public ArrayList<String> users;
    public String accountNode;
    public int tackedExifRotation;
    public String basePath;
    public String resourceUrl;
    public String parentId;
    public String mimeType;
    public String objectType;

    public boolean isFile() {
        return TYPE_FILE.equalsIgnoreCase(type);
    }

    /**
     * This tests for TYPE_NODE, while TYPE_PINNED_FILE is tested by isPinnedFile.
     */
    public boolean isPinFile() {
        return TYPE_NODE.equalsIgnoreCase(type);
    }

    public boolean isPinnedFile() {
        return TYPE_PINNED_FILE.equalsIgnoreCase(type);
    }

    /**
     * True for node, pinned_file and shared_pinned_file. A shared_pinned_file item also makes
     * isSharedFile true.
     */
    public boolean isPinItem() {
        return isPinFile() || isPinnedFile() || TYPE_SHARED_PINNED_FILE.equalsIgnoreCase(type);
    }

    public boolean isSharedFile() {
        return TYPE_SHARED_FILE.equalsIgnoreCase(type) || TYPE_SHARED_PINNED_FILE.equalsIgnoreCase(type);
    }

    public boolean isFromGallery() {
        return TYPE_GALLERY.equalsIgnoreCase(type);
    }

    public boolean isFromDropbox() {
        return TYPE_DROPBOX_FILE.equalsIgnoreCase(type);
    }

    public boolean isFromGoogleDrive() {
        return TYPE_GOOGLE_DRIVE_FILE.equalsIgnoreCase(type);
    }

    /**
     * Null and "" both count as no message. A message made only of spaces still counts as one.
     */
    public boolean hasCustomMessage() {
        return message != null && !"".equals(message);
    }

    /**
     * Because this setter is written by hand, Lombok skips generating its own setter for
     * queueState.
     */
    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two methods shifts every later value into the wrong field.
     */
    public ViewerItem(Parcel in) {
        dbid = in.readString();
        path = in.readString();
        cookie = in.readString();
        twofactorId = in.readString();
        name = in.readString();
        created = in.readLong();
        isUrlLink = in.readInt();
        isShared = in.readInt();
        type = in.readString();
        playOffset = in.readInt();
        owner = in.readString();
        permission = in.readInt();
        shareUserId = in.readString();
        shareOwnerUid = in.readString();
        message = in.readString();
        containersize = in.readLong();
        size = in.readLong();
        storageId = in.readString();
        isavailable = in.readInt();
        list_ids = new ArrayList<>();
        // readArrayList replaces the list assigned on the line before, and a list written as null
        // comes back as null.
        list_ids = in.readArrayList(Integer.class.getClassLoader());
        formats = new ArrayList<>();
        formats = in.readArrayList(String.class.getClassLoader());
        queueState = in.readInt();
        thumbnail_path = in.readString();
        users = new ArrayList<>();
        users = in.readArrayList(String.class.getClassLoader());
        accountNode = in.readString();
        tackedExifRotation = in.readInt();
        basePath = in.readString();
        resourceUrl = in.readString();
        parentId = in.readString();
        mimeType = in.readString();
        objectType = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dbid);
        dest.writeString(path);
        dest.writeString(cookie);
        dest.writeString(twofactorId);
        dest.writeString(name);
        dest.writeLong(created);
        dest.writeInt(isUrlLink);
        dest.writeInt(isShared);
        dest.writeString(type);
        dest.writeInt(playOffset);
        dest.writeString(owner);
        dest.writeInt(permission);
        dest.writeString(shareUserId);
        dest.writeString(shareOwnerUid);
        dest.writeString(message);
        dest.writeLong(containersize);
        dest.writeLong(size);
        dest.writeString(storageId);
        dest.writeInt(isavailable);
        dest.writeList(list_ids);
        dest.writeList(formats);
        dest.writeInt(queueState);
        dest.writeString(thumbnail_path);
        dest.writeList(users);
        dest.writeString(accountNode);
        dest.writeInt(tackedExifRotation);
        dest.writeString(basePath);
        dest.writeString(resourceUrl);
        dest.writeString(parentId);
        dest.writeString(mimeType);
        dest.writeString(objectType);
    }

    /**
     * The framework finds this static field by name to rebuild items. Because the Creator is raw,
     * code that holds it through the interface gets Object back and has to cast.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ViewerItem createFromParcel(Parcel in) {
            return new ViewerItem(in);
        }

        public ViewerItem[] newArray(int size) {
            // Returns an array of the requested length with every element null, which the
            // framework then fills.
            return new ViewerItem[size];
        }
    };
}
