/*
 * Wraps a data object from the app model as a list row. It holds the fields that adapters show
 * (name, count, icons and flags) and an integer type that subclasses set to one of the constants
 * here. Subclasses call the constructor, usually with their value object; the constructor stores
 * it and copies its dbid into id, and the subclass then fills name and type from its own data.
 * compareTo orders rows by name for sorting.
 */
package com.meltavex.storage.view.adapters.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.vo.ShareVO;

import java.util.ArrayList;

public class AppItem implements Parcelable, Comparable<AppItem> {

    /**
     * Type codes are offsets from DEFAULT, grouped by tens so that every code is distinct; for
     * example FOLDER is 20, CONTACT is 80 and GOOGLE_DRIVE_ACCOUNT is 101.
     */
    public final static int DEFAULT = 10;

    public final static int FOLDER = DEFAULT + 10;
    public final static int STORAGE = DEFAULT + 11;
    public final static int HA = DEFAULT + 12;
    public final static int USB = DEFAULT + 13;
    public final static int TRASH = DEFAULT + 14;
    public final static int LIST = DEFAULT + 20;
    public final static int FILE = DEFAULT + 30;
    public final static int CONTACT = DEFAULT + 70;
    public final static int CONTACT_GROUP = DEFAULT + 71;
    public final static int CONTACTS_QUICK_LIST = DEFAULT + 72;
    public final static int EMPTY_LIST_ITEM = DEFAULT + 73;
    public final static int MIRROR_STORAGE = DEFAULT + 74;

    public final static int SHARED_OBJECT_FILE = DEFAULT + 60;
    public final static int SHARED_OBJECT_FOLDER = DEFAULT + 61;
    public final static int SHARED_OBJECT_LIST = DEFAULT + 62;
    public final static int SHARED_OBJECT_PINNED_FILE = DEFAULT + 63;
    public final static int SHARED_OBJECT_PINNED_FOLDER = DEFAULT + 64;

    public final static int NODE_FILE = DEFAULT + 40;
    public final static int NODE_FOLDER = DEFAULT + 41;

    public final static int HOST_THUMB_LOCKER = DEFAULT + 50;
    public final static int HOST_TACK_APP = DEFAULT + 51;
    public final static int HOST_ANDROID_TACK_APP = DEFAULT + 52;
    public final static int HOST_GOTRANSFER_APP = DEFAULT + 53;

    public final static int DROPBOX_ACCOUNT = DEFAULT + 80;
    public final static int DROPBOX_FOLDER = DEFAULT + 81;
    public final static int DROPBOX_FILE = DEFAULT + 82;

    public final static int GOOGLE_DRIVE_ACCOUNT = DEFAULT + 91;
    public final static int GOOGLE_DRIVE_FOLDER = DEFAULT + 92;
    public final static int GOOGLE_DRIVE_FILE = DEFAULT + 93;

    public final static int FAKE_DTA_ITEM = DEFAULT + 94;

    /**
     * These codes are matched against a pinned host's type string in PinHostItem.
     */
    public final static String APP_TYPE_TACK_APP = "1";
    public final static String APP_TYPE_THUMB_LOCKER = "2";
    public final static String APP_TYPE_ANDROID_TACK_APP = "3";
    public final static String APP_TYPE_GOTRANSFER_TACK_APP = "4";

    public String id;
    public String name;
    public int count = 0;
    public boolean isAnimation = false;
    public boolean isSelected = false;
    public boolean isLoading = false;
    public boolean isSynced = false;
    public boolean isDownload = false;

    public int position;

    /**
     * Starts with a small capacity of two; subclasses add thumbnail URLs here.
     */
    public ArrayList<String> icon_urls = new ArrayList<>(2);
    public ArrayList<Integer> icon_ids = new ArrayList<>(2);

    /**
     * Stays DEFAULT unless a subclass assigns a more specific code.
     */
    protected int type = DEFAULT;

    private AppVO app;

    public AppItem(AppVO contact) {
        setVO(contact);
    }

    public AppVO getAppVO() {
        return app;
    }

    /**
     * Replaces the stored object and refreshes id, but leaves name and type for the subclass to
     * reset.
     */
    public void update(AppVO app) {
        setVO(app);
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(AppItem another) {
        String q = this.name;
        String w = another.name;

        if (q == null || q.length() <= 0)
            return (w != null && w.length() > 0) ? 1 : 0;
        if (w == null || w.length() <= 0)
            return -1;

        return q.trim().compareToIgnoreCase(w.trim());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * A null object leaves id at its previous value, which is null for a new item.
     */
    private void setVO(AppVO vo) {
        app = vo;

        if (app != null) {
            id = app.dbid;
        }
    }

    /**
     * True only when the stored object is a ShareVO that reports a partial queue; any other
     * object, or null, gives false.
     */
    public boolean hasQueuedAndUnqueuedFiles() {
        if (app instanceof ShareVO) {
            return ((ShareVO)app).isQueuedPartial();
        }

        return false;
    }

    public static Creator<AppItem> CREATOR = new Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public AppItem[] newArray(int size) {
            return null;
        }
    };
}
