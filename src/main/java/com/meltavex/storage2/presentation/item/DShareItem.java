/*
 * Holds one row of a sharing screen: a contact, a contact group, an existing share recipient or a
 * bare name with a type. Each row carries the recipient's identity fields and a set of permission
 * fields. Constructors fill it from a server share record, a contact or group entity, a bare
 * email, or a ShareVO's parallel arrays through listFromShareVO. setPermission copies permission
 * settings in from a PermissionItem, and getPermissionLabel turns the row back into a
 * PermissionItem for display. The row is Parcelable, so writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.meltavex.storage2.presentation.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;
import com.meltavex.storage2.domain.entity.PermissionEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class DShareItem implements Parcelable {

    /**
     * Rebuilds items through the Parcel constructor, which reads fields back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<DShareItem> CREATOR = new Creator<DShareItem>() {
        @Override
        public DShareItem createFromParcel(Parcel in) {
            return new DShareItem(in);
        }

        @Override
        public DShareItem[] newArray(int size) {
            return new DShareItem[size];
        }
    };

    @Getter
    private String name = "";
    @Getter
    @Setter
    private String email = "";
    private Integer role = PermissionEntity.getDefaultPermission();
    private Boolean isPrivate = false;
    private String message = "";
    private String twofactored = "N";
    private String ttlDate = "";
    @Getter
    private String uid = "";
    private Boolean isTTLPlusEnable = false;
    private String mirrorStorageId = "";
    private String shareuserId = "";
    @Getter
    @Setter
    private String groupId;

    @Getter
    private TYPE type;
    @Getter
    @Setter
    private String contactId;
    @Getter
    @Setter
    private Boolean isSelected = false;


    /**
     * Assigns every argument as given, with no null check or fallback, so a null argument replaces
     * the field's initializer value.
     */
    public DShareItem(String name, String email, Integer role, Boolean isPrivate, String message, String twofactored, String ttlDate, String uid, Boolean isTTLPlusEnable, String mirrorStorageId, String shareuserId, String groupId, TYPE type, String contactId, Boolean isSelected) {
        this.name = name;
        this.email = email;
        this.role = role;
        this.isPrivate = isPrivate;
        this.message = message;
        this.twofactored = twofactored;
        this.ttlDate = ttlDate;
        this.uid = uid;
        this.isTTLPlusEnable = isTTLPlusEnable;
        this.mirrorStorageId = mirrorStorageId;
        this.shareuserId = shareuserId;
        this.groupId = groupId;
        this.type = type;
        this.contactId = contactId;
        this.isSelected = isSelected;
    }

    /**
     * The read order must match writeToParcel exactly. Booleans come back as ints, where 1 means
     * true. The type is restored by enum name, and Enum.valueOf throws if that name is null or
     * unknown.
     */
    public DShareItem(Parcel in) {
        this.name = in.readString();
        this.email = in.readString();
        this.role = in.readInt();
        this.isPrivate = in.readInt() == 1;
        this.message = in.readString();
        this.twofactored = in.readString();
        this.ttlDate = in.readString();
        this.uid = in.readString();
        this.isTTLPlusEnable = in.readInt() == 1;
        this.mirrorStorageId = in.readString();
        this.shareuserId = in.readString();
        this.groupId = in.readString();
        this.type = TYPE.valueOf(in.readString());
        this.contactId = in.readString();
        this.isSelected = in.readInt() == 1;
    }

    /**
     * Builds a selected SHARE row from a server share record. A permission mask of zero or below
     * falls back to Constant's default. isPrivate is true only for "Y" in any case. shareuserId is
     * not set here and keeps "".
     */
    public DShareItem(@NonNull SharedObjectVO sharedObjectVO) {
        uid = StringHelper.trim(new String(sharedObjectVO.shareuser_id));
        email = StringHelper.trim(new String(sharedObjectVO.share_userpoint));
        role = sharedObjectVO.share_permissionbitmask > 0 ? sharedObjectVO.share_permissionbitmask : Constant.getDefaultPermission();
        isPrivate = "Y".equalsIgnoreCase(StringHelper.trim(sharedObjectVO.share_isprivate));
        message = StringHelper.trim(sharedObjectVO.share_message);
        ttlDate = StringHelper.trim(sharedObjectVO.share_end_date);
        twofactored = StringHelper.trim(new String(sharedObjectVO.share_twofactored));
        mirrorStorageId = sharedObjectVO.share_mirrorstorage_id;
        isTTLPlusEnable = sharedObjectVO.isTtlplusEnabled();

        name = StringHelper.trim(sharedObjectVO.share_contact);
        type = TYPE.SHARE;
        isSelected = true;
        contactId = sharedObjectVO.share_contactto_id;
    }

    public DShareItem(@NonNull ContactEntity contactEntity) {
        email = contactEntity.getEmail();
        // An empty contact name falls back to the email, so the row always has display text when
        // the email does.
        name = StringHelper.isEmpty(contactEntity.getName()) ? contactEntity.getEmail(): contactEntity.getName();
        type = TYPE.CONTACT;
        contactId = contactEntity.getId();
    }

    public DShareItem(@NonNull ContactEntity contactEntity, PermissionItem permissionItem) {
        this(contactEntity);
        setPermission(permissionItem);
    }

    /**
     * Builds one SHARE row per entry of shareVO.users, which decides the list length; a null or
     * empty users array gives an empty list. The other arrays are read at the same index.
     * Messages, two-factor states, end dates and share user ids fall back to their defaults when
     * the array is null or shorter than the index. For example, with two users and one message,
     * the second row's message is "". uid and groupId stay "", TTL-plus is false and
     * mirrorStorageId is "".
     */
    public static List<DShareItem> listFromShareVO(final ShareVO shareVO, final @Nullable List<ContactVO> contactVOS) {
        final List<DShareItem> dShareItemList = new ArrayList<>();

        if (shareVO.users != null && shareVO.users.length > 0) {
            DShareItem dShareItem;
            for (int i = 0; i < shareVO.users.length; i++) {
                String email = StringHelper.trim(new String(shareVO.users[i]));
                // A role of zero or below, or a null roles array, falls back to
                // Constant.getDefaultPermission().
                Integer role = shareVO.roles != null && shareVO.roles[i] > 0 ? shareVO.roles[i] : Constant.getDefaultPermission();
                Boolean isPrivate = shareVO.isPrivates != null && shareVO.isPrivates.length > i ? shareVO.isPrivates[i] : false;
                String message = "";
                String twofactored = Constant.TWOFACTORED_STATE.N.toString();
                String ttlDate = "";
                String name = "";
                String contactId = "";
                String uid = "";
                String groupId = "";
                String shareUserId = "";

                if (shareVO.messages != null && shareVO.messages.length > i) {
                    message = shareVO.messages[i];
                }

                if (shareVO.twofactoreds != null && shareVO.twofactoreds.length > i) {
                    twofactored = shareVO.twofactoreds[i];
                }

                if (shareVO.end_dates != null && shareVO.end_dates.length > i) {
                    ttlDate = shareVO.end_dates[i];
                }

                if (shareVO.shareuser_ids != null && shareVO.shareuser_ids.length > i) {
                    shareUserId = shareVO.shareuser_ids[i];
                }

                // Takes the first contact whose email equals the trimmed share email, compared
                // case-sensitively, and copies its name and database id. With no match, name and
                // contactId stay "".
                if (contactVOS != null && contactVOS.size() > 0) {
                    for (ContactVO contactVO : contactVOS) {
                        if (contactVO == null || contactVO.email == null) continue;

                        if (contactVO.email.equals(email)) {
                            name = contactVO.name;
                            contactId = contactVO.dbid;
                            break;
                        }
                    }
                }


                dShareItem = new DShareItem(
                        name,
                        email,
                        role,
                        isPrivate,
                        message,
                        twofactored,
                        ttlDate,
                        uid,
                        false,
                        "",
                        shareUserId,
                        groupId,
                        TYPE.SHARE,
                        contactId,
                        true
                );

                dShareItemList.add(dShareItem);
            }
        }
        return dShareItemList;
    }

    /**
     * Sets only the name and type. groupId and contactId stay null and the other fields keep their
     * initializers.
     */
    public DShareItem(@NonNull String name, @NonNull TYPE type) {
        this.name = name;
        this.type = type;
    }

    /**
     * A bare email becomes a CONTACT row with an empty name and the default permission set.
     */
    public DShareItem(@NonNull String email) {
        this.name = "";
        this.email = email;
        this.type = TYPE.CONTACT;

        setPermission(PermissionItem.createDefault());
    }


    /**
     * The email field holds a readable member count, so a group of 3 shows "3 contacts" where a
     * contact would show its address.
     */
    public DShareItem(@NonNull ContactGroupEntity contactGroupEntity) {
        name = contactGroupEntity.getName();
        email = getContactsOfGroupCounts(contactGroupEntity.getCount());
        type = TYPE.GROUP;
        groupId = contactGroupEntity.getId();
    }

    /**
     * A null item is replaced by PermissionItem.createDefault(). Only the six permission fields
     * are overwritten; name, email, message and the ids are left as they were.
     */
    public void setPermission(PermissionItem permissionItem) {
        if (permissionItem == null) {
            permissionItem = PermissionItem.createDefault();
        }
        this.role = permissionItem.getRole();
        this.isPrivate = permissionItem.getIsPrivate();
        this.twofactored = permissionItem.getTwofactored();
        this.ttlDate = permissionItem.getTtlDate();
        this.isTTLPlusEnable = permissionItem.getIsTTLPlusEnable();
        this.mirrorStorageId = permissionItem.getMirrorStorageId();
    }

    /**
     * Converts this row back into a PermissionItem and lets it build the label, so the label
     * follows the current permission fields.
     */
    public String getPermissionLabel(Context context) {
        return PermissionItem.from(this).getLabel(context);
    }

    public enum TYPE {
        CONTACT,
        GROUP,
        SHARE,
        HEADER
    }


    /**
     * Maps 0 to "no contacts" and 1 to "1 contact". Any other value, including a negative one,
     * takes the plural form; for example, 5 gives "5 contacts".
     */
    private static String getContactsOfGroupCounts(int count) {
        String strCount = "";
        if (count == 0) {
            strCount += "no contacts";
        } else if (count == 1) {
            strCount += "1 contact";
        } else {
            strCount += count + " contacts";
        }
        return strCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeInt(this.role);
        dest.writeInt(this.isPrivate ? 1 : 0);
        dest.writeString(this.message);
        dest.writeString(this.twofactored);
        dest.writeString(this.ttlDate);
        dest.writeString(this.uid);
        dest.writeInt(this.isTTLPlusEnable ? 1 : 0);
        dest.writeString(this.mirrorStorageId);
        dest.writeString(this.shareuserId);
        dest.writeString(this.groupId);
        dest.writeString(this.type.name());
        dest.writeString(this.contactId);
        dest.writeInt(isSelected ? 1 : 0);
    }


}
