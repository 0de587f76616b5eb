/*
 * Plain data classes that mirror storage-service REST payloads: devices, profiles, folders,
 * contacts, shares, pinned hosts and nodes, quotas, purchases and links. Fields are public and
 * unvalidated, so whatever fills them writes them directly and readers must cope with nulls and
 * defaults. Only two classes carry behavior: ContactItem reports whether any pinned share exists
 * in either direction, and MultipleUrlLinkItem copies itself into an instance with its own
 * collections. The static fromBody helper reads an OkHttp response body into a string and returns
 * null when reading fails.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import okhttp3.ResponseBody;

public class POJO {

    /**
     * A storage device entry, adding its own fields to those inherited from the common Item model.
     */
    public static class DeviceItem extends POJOCommon.Item {
        public String name;
        public String assigningtype;
        public String owner;
        public String status;
        public String storagetype;
        public String physicalstoragetype;
        public String storagedns;
        /**
         * Kept as text rather than a boolean, so callers compare the string value themselves.
         */
        public String twofactored;
        public String owner_uid;
        /**
         * An integer whose bits are combined and tested by callers; this class attaches no meaning
         * to individual bits.
         */
        public int permissionbitmask;
        /**
         * Null unless the payload supplies it, because no empty list is created here.
         */
        public ArrayList<String> assigneduserpoints;
    }

    public static class ProfileItem {
        public String id;
        public String owner_uid;
        public String name_first;
        public String name_last;
        public String email;
        public String searchable;
        public String thumbnail_path;
        public String file_id;
    }

    public static class ShareMsgItem {
        public String message;
    }

    public static class FolderItem extends POJOCommon.ShareItem {
        public String type;
        public long size;
        public String parent_id;
        public String assigned;
        public long storage_id;
        public String twofactored;
        public String moved_to_trash;
        public String trashed;

        /**
         * Boxed Long elements, so the list can hold nulls; the list itself stays null when absent.
         */
        public ArrayList<Long> list_ids;

        /**
         * The per-kind counters start at 0, so a payload that omits a kind reads as zero items of
         * that kind rather than failing.
         */
        public int cnt_audio = 0;
        public int cnt_other = 0;
        public int cnt_pdf = 0;
        public int cnt_picture = 0;
        public int cnt_presentation = 0;
        public int cnt_spreadsheet = 0;
        public int cnt_text = 0;
        public int cnt_video = 0;
    }

    public static class HAItem {
        public String id;
        public String owner;
        public long created;
        public long modified;
        public String storage_id;
        public String name;
        public String mac_address;
        public String storage_service_id;
        public String sharing_type;
    }

    public static class TackLoginVO {
        public String tkn;
    }

    public static class ContactItem extends POJOCommon.Item {
        public String name;
        public String email;
        public ArrayList<String> addresses;
        public ArrayList<String> phone_numbers;
        public ArrayList<String> phone_descriptions;
        public ArrayList<String> in_groups;
        public String thumbnail_path;
        public String quicklisted;
        public String contactuser_uid;
        public int friend;

        /**
         * The shared-to and shared-by counters come in matching groups: totals, list shares,
         * pinned files and pinned folders.
         */
        public int cnt_total_sharedtocontact;
        public int cnt_total_sharedtocontact_list;
        public int cnt_total_sharedtocontact_pinnedfile;
        public int cnt_total_sharedtocontact_pinnedfolder;
        public int cnt_total_sharedbycontact;
        public int cnt_total_sharedbycontact_list;
        public int cnt_total_sharedbycontact_pinnedfile;
        public int cnt_total_sharedbycontact_pinnedfolder;
        public int cnt_unseen_sharedbycontact;

        /**
         * Returns 1 when any of the four pinned-share counters is positive and 0 otherwise;
         * unpinned and unseen counters are ignored. Example: with only
         * cnt_total_sharedbycontact_pinnedfolder = 2, the first three checks fail and the fourth
         * returns 1. Zero or negative counters all count as no pinned share.
         */
        public int isSharedPinned(){
            if (cnt_total_sharedtocontact_pinnedfile > 0) return 1;
            if (cnt_total_sharedtocontact_pinnedfolder > 0) return 1;

            if (cnt_total_sharedbycontact_pinnedfile > 0) return 1;
            if (cnt_total_sharedbycontact_pinnedfolder > 0) return 1;
            return 0;
        }
    }

    /**
     * One user assigned to a folder, as the assigned-folder endpoint lists it.
     */
    public static class AssignedUserItem {
        public String id;
        public String userpoint;
        public String contact_id;
        public String contact_name;
        public String folder_id;
        public String message;
        public int permissionbitmask;
    }

    public static class ContactGroupItem extends POJOCommon.Item {
        public String name;
        public int number_of_contacts;
    }


    public static class PinHostItem {
        public String id;
        public String owner;
        public String name;
        public String type;
        public String status;
        /**
         * Each entry pairs a mounted folder name with its root folder id; null when the payload
         * has no mounts.
         */
        public ArrayList<PinMountItem> mounted_folders;
        public String arch;
        public boolean folderMonitorEnabled;
    }

    public static class PinMountItem {
        public String name;
        public String rootFolderId;
    }

    public static class PinNodeItem {
        public String owner;
        public String owner_uid;
        public String id;
        public String name;
        public String type;
        public String mime;
        public long containersize;
        public long created;
        public long modified;
        public int exif_rotation;
        public String isseen;
        /**
         * A list of integers, so one node can report several share types at once.
         */
        public ArrayList<Integer> shared_type;
    }

    public static class TacRedirectionItem {
        public String accessmode;
        public String url;
    }

    public static class OnlineQuotaItem {
        public String id;
        public String uid;
        public String email;
        /**
         * Quota figures are longs, giving room for byte counts beyond the int range.
         */
        public long total_quota;
        public long used_quota;
        public long used_quota_files;
        public long used_quota_mirrors;
        public long used_quota_backups;
        public String assigningtype;
        public long storage_id;
        public String storagetype;
        public int storagetype_id;
        public int level;
        public long modified;
    }

    public static class QuotaItem {
        public String folder_id;
        /**
         * Total and free are strings here, unlike the long fields of OnlineQuotaItem, so callers
         * parse them before doing arithmetic.
         */
        public String total;
        public String free;
    }

    public static class PurchaseItem {
        public int discount;
        public int total;
        public String coupon_code;
        /**
         * Prices and descriptions are held as two separate lists; nothing in this class keeps
         * their lengths equal.
         */
        public ArrayList<Integer> product_prices;
        public ArrayList<String> product_descriptions;
    }

    public static class TwoFactorItem {
        public long id;
        public long owner_id;
        public String owner;
        public String token_delivery_method;
        public String token_delivery_address;
        public int secure_session_timeout;
    }

    public static class PcdIP {
        public String result;
    }

    /**
     * Lombok builds toString, equals and hashCode from all non-static fields and adds a setter for
     * each of them; the per-field Getter annotations add the getters.
     */
    @ToString @EqualsAndHashCode @Setter
    public static class MultipleUrlLinkItem {
        /**
         * Static, so these type names are shared by every instance and left out of equals,
         * hashCode and toString.
         */
        public static String LINK_TYPE_REGULAR = "regular";
        public static String LINK_TYPE_FACEBOOK = "facebook";

        @Getter public long id;
        /**
         * Each collection starts empty rather than null, which clone relies on when it calls
         * addAll and putAll; a setter that stores null in one of them makes clone throw
         * NullPointerException.
         */
        @Getter public ArrayList<String> ids = new ArrayList<>();
        @Getter public String owner;
        @Getter public long owner_id;
        @Getter public ArrayList<String> users = new ArrayList<>();
        @Getter public ArrayList<Integer> userids = new ArrayList<>();
        @Getter public ArrayList<String> messages = new ArrayList<>();
        @Getter public ArrayList<String> isprivates = new ArrayList<>();
        @Getter public ArrayList<String> twofactoreds = new ArrayList<>();
        @Getter public ArrayList<Integer> permissionbitmasks = new ArrayList<>();
        @Getter public int sharetype_id;
        @Getter public String sharetype_name;
        @Getter public String object_id;
        @Getter public String object_name;
        @Getter public String object_pinnedobjectid;
        @Getter public String object_type;
        @Getter public long objectowner_id;

        @Getter public ArrayList<String> contacts = new ArrayList<>();
        @Getter public ArrayList<String> contactids = new ArrayList<>();

        /**
         * Enabled flags and end dates are kept as strings in separate lists.
         */
        @Getter public ArrayList<String> ttlplus_enableds = new ArrayList<>();
        @Getter public ArrayList<String> end_dates = new ArrayList<>();

        @Getter public String mirrorstorage_id;
        @Getter public long mirrorfile_id;
        @Getter public String mirrorstate;

        /**
         * Starts empty, so a new item has no public URLs until entries are put in.
         */
        @Getter public HashMap<String, String> publicUrls = new HashMap<>();
        /**
         * Starts false on every new item and is copied as-is by clone.
         */
        @Getter public boolean inProgress = false;

        @Getter public ArrayList<String> link_types = new ArrayList<>();
        @Getter public String objectowner_uid;
        @Getter public String owner_uid;

        @Override
        public MultipleUrlLinkItem clone() {
            // The new instance starts with empty collections, so addAll and putAll below produce
            // exactly the source contents.
            MultipleUrlLinkItem result = new MultipleUrlLinkItem();

            result.id = this.id;
            result.ids.addAll(this.ids);
            result.owner = this.owner;
            result.owner_id = this.owner_id;
            result.users.addAll(this.users);
            result.userids.addAll(this.userids);
            result.messages.addAll(this.messages);
            result.isprivates.addAll(this.isprivates);

            result.twofactoreds.addAll(this.twofactoreds);

            result.permissionbitmasks.addAll(this.permissionbitmasks);
            result.sharetype_id = this.sharetype_id;
            result.sharetype_name = this.sharetype_name;

            result.object_id = this.object_id;
            result.object_name = this.object_name;
            result.object_pinnedobjectid = this.object_pinnedobjectid;
            result.object_type = this.object_type;
            result.objectowner_id = this.objectowner_id;

            result.contacts.addAll(this.contacts);
            result.contactids.addAll(this.contactids);

            result.ttlplus_enableds.addAll(this.ttlplus_enableds);
            result.end_dates.addAll(this.end_dates);

            result.mirrorstorage_id = this.mirrorstorage_id;
            result.mirrorfile_id = this.mirrorfile_id;
            result.mirrorstate = this.mirrorstate;

            // putAll copies every key and value into the copy's own map, so later puts on either
            // map do not affect the other.
            result.publicUrls.putAll(this.publicUrls);
            result.inProgress = this.inProgress;
            result.link_types.addAll(this.link_types);
            result.objectowner_uid = this.objectowner_uid;
            result.owner_uid = this.owner_uid;

            return result;
        }
    }

    /**
     * Describes a shared object in two layers: the object's own fields, then the share_ fields for
     * the share record through which it was reached.
     */
    public static class SharedObjectItem {
        public String id;
        public String name;
        public String alt_name;
        public String objecttype;
        public long created;
        public int permissionbitmask;
        public int filestate_id;
        public String repository_id;
        public String remarks;
        /**
         * Boxed Integer, so a missing offset stays null, unlike the primitive int play_offset in
         * ListItem, which defaults to 0.
         */
        public Integer play_offset;
        public String thumbnail_path;
        public ArrayList<String> formats;
        public long containersize;
        public String shareuser_id;
        public ArrayList<Long> list_ids;
        public String isseen;
        public int publicshare_id;
        public String isdirect;
        public String folder_id;
        public String srcStorageId;

        /**
         * Defaults to 0, so an item with no share data reports no share permissions.
         */
        public int share_permissionbitmask = 0;
        public String pinnedobjectid;
        public String share_id;
        public int share_type_id;
        public String share_contactfrom_id;
        public String share_contactfrom;
        public String share_contactto_id;
        public String share_contact;
        public long share_created;
        public long share_modified;
        public String share_mirrorstorage_id;
        public String share_mirrorfile_id;
        public String share_mirrorstate;
        public String share_userpoint;
        public String share_owner;
        public String share_owner_id;
        public String share_owner_uid;
        public String share_user_uid;
        public String share_message;
        public String share_isprivate;
        public String share_twofactored;
        public String share_ttlplus_enabled;
        public String share_end_date;
        public long creation_date;

        public int cnt_audio = 0;
        public int cnt_other = 0;
        public int cnt_pdf = 0;
        public int cnt_picture = 0;
        public int cnt_presentation = 0;
        public int cnt_spreadsheet = 0;
        public int cnt_text = 0;
        public int cnt_video = 0;

        /**
         * Starts at 0 when the payload gives no value.
         */
        public long anymodified = 0;
    }

    public static class ListItem {
        /**
         * Boxed Long, so a missing list id stays null instead of reading as 0.
         */
        public Long list_id;
        public String id;
        public String owner;
        public String contactshare_id;
        public String owner_id;
        public String object_id;
        public String object_type;
        public int filestate_id;
        public String storage_id;
        public String name;
        public String mime;
        public String repository_id;
        public String shareuser_id;
        public String publicshare_id;
        public String remarks;
        public long created;
        public long modified;
        public long containersize;
        public int play_offset;
        public int pages;
        public int permissionbitmask;
        public String accesstype;
        public String alt_name;
        public String owner_uid;
        public ArrayList<String> formats;
        public String thumbnail_path;
    }

    /**
     * Reads the whole body into memory with ResponseBody.string, which consumes and closes it, so
     * each body can be read this way only once. Any exception, including a null body or a second
     * read, is printed and turned into a null return, so callers must check for null before using
     * the text.
     */
    public static String fromBody(ResponseBody body) {
        try {
            return body.string();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
