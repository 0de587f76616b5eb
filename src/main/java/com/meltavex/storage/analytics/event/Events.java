/*
 * Makes the app's analytics events as AnalyticsEvent objects, each pairing a fixed event name with
 * a map of at most one parameter. Every factory passes CLEVER_TAP_TRACKER to the varargs
 * constructor, which copies it into a new list, so these events list only that tracker instead of
 * the default Google Analytics one. Name and parameter strings are private constants, while the
 * storage-type values are public.
 */
package com.meltavex.storage.analytics.event;

import android.support.annotation.NonNull;

import com.meltavex.storage.analytics.model.AnalyticsEvent;

import java.util.HashMap;

/**
 * Class for analytics events
 */

public class Events {
    private static final String OPEN_FOLDER = "Open Folder";
    private static final String OWNER_SHIP = "Ownership";
    private static final String EVENT_JOINED = "Invite";
    private static final String SHARE_LINK = "Share";
    private static final String VIEW_FILE = "View File";
    private static final String FOLDER_CREATED = "Folder Created";
    /**
     * These four are public, unlike the other constants, so code outside the class can use them,
     * for example as the storageType of accessStorage.
     */
    public static final String STORAGE_ONLINE = "Online Storage";
    public static final String STORAGE_DTA = "DTA";
    public static final String STORAGE_ATA = "ATA";
    public static final String STORAGE_PCD = "PCD";
    private static final String ACCESS_STORAGE_VIA_TOOLBAR = "Access Storage (Top Menu)";
    private static final String ACCESS_STORAGE_VIA_SIDE_MENU = "Access Storage (Side Menu)";
    private static final String STORAGE_TYPE = "Storage Type";
    private static final String EVENT_JOINED_PARAM_UID = "Invitee";
    private static final String FOLDER_CREATED_PARAM_FOLDER_TYPE = "Folder Type";
    private static final String FOLDER_CREATED_PARAM_FOLDER_TYPE_VALUE_LMS = "LMS event";
    private static final String FOLDER_CREATED_PARAM_FOLDER_TYPE_VALUE_SA_FOLDER = "SA folder";
    private static final String SHARE_EVENT_PARAM_SHARED_VIA = "Shared via";
    private static final String FILE_TYPE = "File type";
    private static final String VIEW_LIST = "View List";
    private static final String VIEW_SHARED = "View My Shares";
    private static final String VIEW_QUOTA = "View Quota";

    /**
     * creates AnalyticsEvent for folder created
     *
     * @return AnalyticsEvent for folder created
     */
    public static AnalyticsEvent folderCreated() {
        // Double-brace initialisation makes an anonymous HashMap subclass per call; folderCreated
        // and saFolderCreated send the same event name and differ only in the Folder Type value,
        // "LMS event" versus "SA folder".
        return new AnalyticsEvent(FOLDER_CREATED, new HashMap<String, Object>() {
            {
                put(FOLDER_CREATED_PARAM_FOLDER_TYPE, FOLDER_CREATED_PARAM_FOLDER_TYPE_VALUE_LMS);
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * creates AnalyticsEvent saFolderCreated
     *
     * @return AnalyticsEvent for saFolderCreated
     */
    public static AnalyticsEvent saFolderCreated() {
        return new AnalyticsEvent(FOLDER_CREATED, new HashMap<String, Object>() {
            {
                put(FOLDER_CREATED_PARAM_FOLDER_TYPE, FOLDER_CREATED_PARAM_FOLDER_TYPE_VALUE_SA_FOLDER);
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * creates AnalyticsEvent shareLink
     *
     * @return AnalyticsEvent for share link
     */
    public static AnalyticsEvent shareLink(@NonNull String messenger) {
        // The messenger string is sent as given under "Shared via"; @NonNull is only an
        // annotation, and a HashMap would store a null value.
        return new AnalyticsEvent(SHARE_LINK, new HashMap<String, Object>() {
            {
                put(SHARE_EVENT_PARAM_SHARED_VIA, messenger);
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * creates AnalyticsEvent shareWithContact
     *
     * @return AnalyticsEvent for share with contact
     */
    public static AnalyticsEvent shareWithContact() {
        // Uses the same "Share" event name as shareLink with a fixed "Contacts" value, so
        // shareLink("Contacts") produces an equal event.
        return new AnalyticsEvent(SHARE_LINK, new HashMap<String, Object>() {
            {
                put(SHARE_EVENT_PARAM_SHARED_VIA, "Contacts");
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * creates AnalyticsEvent viewFileEvent
     *
     * @return AnalyticsEvent for viewFileEvent
     */
    public static AnalyticsEvent viewFileEvent(String ext) {
        // ext has no null annotation and is stored unchanged under "File type".
        return new AnalyticsEvent(VIEW_FILE, new HashMap<String, Object>() {
            {
                put(FILE_TYPE, ext);
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * creates AnalyticsEvent for Open Folder
     *
     * @return AnalyticsEvent for Open Folder
     */
    public static AnalyticsEvent openFolderEvent(@NonNull FOLDER_OWNERSHIP ownership) {
        return new AnalyticsEvent(OPEN_FOLDER, new HashMap<String, Object>() {
            {
                // The display value from getValue() is put, so the tracker sees "Owner" or
                // "Shared".
                put(OWNER_SHIP, ownership.getValue());
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * @param via         Toolbar or Navigation Drawer
     * @param storageType ONLINE, DTA, ATA, PCD
     */
    public static AnalyticsEvent accessStorage(@NonNull ACCESS_STORAGE_VIA via, String storageType) {
        // The map is built once before the branch and both event names use it, so only the event
        // name depends on via.
        HashMap<String, Object> map = new HashMap<String, Object>() {
            {
                put(STORAGE_TYPE, storageType);
            }
        };
        // Only TOOLBAR maps to the top-menu name; NAVIGATION_DRAWER, or any other value, gives
        // "Access Storage (Side Menu)". The enum's display value is not sent.
        if (via == ACCESS_STORAGE_VIA.TOOLBAR)
            return new AnalyticsEvent(ACCESS_STORAGE_VIA_TOOLBAR, map, AnalyticsEvent.CLEVER_TAP_TRACKER);
        else
            return new AnalyticsEvent(ACCESS_STORAGE_VIA_SIDE_MENU, map, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    public static AnalyticsEvent viewList() {
        // The empty anonymous HashMap gives the event a non-null map with no entries; viewShared
        // and viewQuota do the same.
        return new AnalyticsEvent(VIEW_LIST, new HashMap<String, Object>() {
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    public static AnalyticsEvent viewShared() {
        return new AnalyticsEvent(VIEW_SHARED, new HashMap<String, Object>() {
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    public static AnalyticsEvent viewQuota() {
        return new AnalyticsEvent(VIEW_QUOTA, new HashMap<String, Object>() {
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * creates AnalyticsEvent eventJoined
     *
     * @param uid the id of the invitee
     * @return AnalyticsEvent for eventJoined
     */
    public static AnalyticsEvent eventJoined(@NonNull String uid) {
        // The invitee uid is sent under "Invitee" in an event named "Invite".
        return new AnalyticsEvent(EVENT_JOINED, new HashMap<String, Object>() {
            {
                put(EVENT_JOINED_PARAM_UID, uid);
            }
        }, AnalyticsEvent.CLEVER_TAP_TRACKER);
    }

    /**
     * where the storage was accessed from: Toolbar or Navigation Drawer
     */
    public enum ACCESS_STORAGE_VIA {
        /**
         * accessStorage compares these constants by identity and never reads getValue, so these
         * strings are not sent to the tracker.
         */
        TOOLBAR("Toolbar"), NAVIGATION_DRAWER("Navigation Drawer");

        private final String value;

        ACCESS_STORAGE_VIA(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * ownership of the opened folder
     */
    public enum FOLDER_OWNERSHIP {
        /**
         * Unlike ACCESS_STORAGE_VIA, these display values are what openFolderEvent sends, so
         * renaming them changes the reported ownership data.
         */
        OWNER("Owner"), SHARED("Shared");

        private final String value;

        FOLDER_OWNERSHIP(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
