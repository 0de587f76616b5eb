/*
 * Parcelable view model of one user's sharing permissions on an item: an email, a numeric role,
 * four capability flags, and privacy, two-factor, time-to-live and mirror settings. from() builds
 * it from a DShareItem and expands the role into flags through PermissionEntity, and
 * createDefault() builds an empty one. Each setXPermission method changes one flag and then
 * rebuilds role from all four, so flags and role stay in step as long as only those methods write
 * them. getLabel turns the active settings into display text, and the Parcel constructor and
 * writeToParcel carry all eleven fields between Android components.
 */
package com.meltavex.storage2.presentation.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage2.domain.entity.PermissionEntity;

import java.util.Calendar;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PermissionItem implements Parcelable {

    private String email = "";
    private Integer role = PermissionEntity.getDefaultPermission();
    private Boolean canDownload = false;
    private Boolean canUpload = false;
    private Boolean canEdit = false;
    private Boolean canShare = false;
    private Boolean isPrivate = false;
    private String twofactored = "N";
    private String ttlDate = "";
    private Boolean isTTLPlusEnable = false;
    private String mirrorStorageId = "";

    /**
     * Keeps the role exactly as given and derives the four flags from it rather than recomputing
     * role. A null item fails at once with NullPointerException.
     */
    public static PermissionItem from(DShareItem item) {
        if (item == null) {
            throw new NullPointerException("item");
        }

        int role = item.getRole();
        PermissionEntity entity = new PermissionEntity(role);

        return new PermissionItem(
                item.getEmail(),
                role,
                entity.canDownload(),
                entity.canUpload(),
                entity.canEdit(),
                entity.canShare(),
                item.getIsPrivate(),
                item.getTwofactored(),
                item.getTtlDate(),
                item.getIsTTLPlusEnable(),
                item.getMirrorStorageId());
    }

    /**
     * Uses the same values as the field initializers: no capabilities, not private, two-factor
     * "N", no TTL date and an empty mirror id.
     */
    public static PermissionItem createDefault() {
        return new PermissionItem(
                "",
                PermissionEntity.getDefaultPermission(),
                false,
                false,
                false,
                false,
                false,
                "N",
                "",
                false,
                "");
    }

    /**
     * Unlike the Lombok-generated setCanDownload, this also recomputes role. The upload, edit and
     * share variants below work the same way.
     */
    public void setDownloadPermission(boolean enabled) {
        this.canDownload = enabled;
        updateRole();
    }

    public void setUploadPermission(boolean enabled) {
        this.canUpload = enabled;
        updateRole();
    }

    public void setEditPermission(boolean enabled) {
        this.canEdit = enabled;
        updateRole();
    }

    public void setSharePermission(boolean enabled) {
        this.canShare = enabled;
        updateRole();
    }

    /**
     * Only "Y" after trimming, in either case, counts as on. "N" or any other text reads as off.
     */
    public boolean isTwofactored() {
        return "Y".equalsIgnoreCase(StringHelper.trim(twofactored));
    }

    public void setIsTwofactored(boolean isTwofactored) {
        this.twofactored = isTwofactored? "Y": "N";
    }

    /**
     * Any non-blank ttlDate counts as enabled, whatever text it holds.
     */
    public boolean isTimeToLive() {
        return ttlDate != null && StringHelper.trim(ttlDate).length() > 0;
    }

    /**
     * Enabling stamps the current time in whole epoch seconds, with the fraction dropped, so 5,999
     * ms gives "5". Disabling clears it to empty.
     */
    public void setTimeToLive(boolean isTimeToLive) {
        if (isTimeToLive) {
            this.ttlDate = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
        } else {
            this.ttlDate = "";
        }
    }

    /**
     * Appends one resource string for each active setting, in a fixed order from download to
     * two-factor.
     */
    public String getLabel(Context context) {
        String label = "";

        if (canDownload) {
            label += context.getString(R.string.share_permission_label_download);
        }
        if (canUpload) {
            label += context.getString(R.string.share_permission_label_upload);
        }
        if (canEdit) {
            label += context.getString(R.string.share_permission_label_edit);
        }
        if (canShare) {
            label += context.getString(R.string.share_permission_label_share);
        }
        if (isTimeToLive()) {
            label += context.getString(R.string.share_permission_label_t2l);
        }
        if (isPrivate) {
            label += context.getString(R.string.share_permission_label_private);
        }
        if (isTwofactored()) {
            label += context.getString(R.string.share_permission_label_2factor);
        }

        // Cuts everything from the last comma on, so a trailing separator as in "Download, Upload,
        // " leaves "Download, Upload".
        if (label.trim().endsWith(",")) {
            label = label.substring(0, label.lastIndexOf(","));
        }

        // With no setting active, the label falls back to the view-only string.
        if (label.length() == 0) {
            return context.getString(R.string.share_permission_label_view);
        }

        return label;
    }

    // Each granted permission adds its own bit to the default role.
    private void updateRole() {
        // Rebuilding from the default each time, instead of adding or subtracting a single value,
        // stops repeated calls with the same flag from counting it twice.
        role = PermissionEntity.getDefaultPermission();

        if (canDownload) {
            role += Constant.PERMISSION_DOWNLOAD;
        }
        if (canUpload) {
            role += Constant.PERMISSION_UPLOAD;
        }
        if (canEdit) {
            role += Constant.PERMISSION_EDIT;
        }
        if (canShare) {
            role += Constant.PERMISSION_SHARE;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change on one side
     * must be mirrored on the other. Booleans arrive as ints, and only 1 means true.
     */
    public PermissionItem(Parcel in) {
        this.email = in.readString();
        this.role = in.readInt();
        this.canDownload = in.readInt() == 1;
        this.canUpload = in.readInt() == 1;
        this.canEdit = in.readInt() == 1;
        this.canShare = in.readInt() == 1;
        this.isPrivate = in.readInt() == 1;
        this.twofactored = in.readString();
        this.ttlDate = in.readString();
        this.isTTLPlusEnable = in.readInt() == 1;
        this.mirrorStorageId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0.
        dest.writeString(this.email);
        dest.writeInt(this.role);
        dest.writeInt(this.canDownload ? 1 : 0);
        dest.writeInt(this.canUpload ? 1 : 0);
        dest.writeInt(this.canEdit ? 1 : 0);
        dest.writeInt(this.canShare ? 1 : 0);
        dest.writeInt(this.isPrivate ? 1 : 0);
        dest.writeString(this.twofactored);
        dest.writeString(this.ttlDate);
        dest.writeInt(this.isTTLPlusEnable ? 1 : 0);
        dest.writeString(this.mirrorStorageId);
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PermissionItem> CREATOR = new Parcelable.Creator<PermissionItem>() {
        @Override
        public PermissionItem createFromParcel(Parcel source) {
            return new PermissionItem(source);
        }

        @Override
        public PermissionItem[] newArray(int size) {
            return new PermissionItem[size];
        }
    };
}
