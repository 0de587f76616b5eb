/*
 * Describes one file queued for upload to a storage folder, and carries it between Android
 * components, a notification store and the upload code. Items are made through the constructors or
 * the Builder. The Parcelable pair writeToParcel and CREATOR moves them across process boundaries.
 * They are converted to and from NotificationMessageVO so upload progress can be shown and
 * restored as a notification. The int status, compared against LocalConstant codes, drives the
 * state predicates, and dbid decides whether the target is a pin destination and how its item id
 * is formed.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;

import java.util.UUID;

public class FileUploadItemVO extends AppVO implements Parcelable, INotificationMessage, IStorageNotification {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * on one side only shifts every later value. Fields such as size, uploadedSize, status,
     * occurrenceTime, isNotificationSeen and errorMsg are not in the parcel, so a recreated item
     * holds their initial values (0, false and the empty errorMsg).
     */
    public static final Parcelable.Creator<FileUploadItemVO> CREATOR = new Parcelable.Creator<FileUploadItemVO>() {
        @Override
        public FileUploadItemVO createFromParcel(Parcel parcel) {
            FileUploadItemVO vo = new FileUploadItemVO();

            vo.file = parcel.readString();
            vo.folderId = parcel.readString();
            vo.folderTitle = parcel.readString();
            vo.id = parcel.readInt();
            vo.dbid = parcel.readString();
            vo.fileName = parcel.readString();
            vo.notificationId = parcel.readInt();
            vo.syncStatus = parcel.readInt();
            vo.isUploadToPinApp = parcel.readString();
            vo.uploadFolderPath = parcel.readString();
            // mTaskId is assigned directly so the receiver keeps the sender's task id instead of
            // getTaskId generating a new one.
            vo.mTaskId = parcel.readString();
            vo.folderShareuserId = parcel.readString();
            // initialize vo from passed in parcel
            return vo;
        }

        @Override
        public FileUploadItemVO[] newArray(int i) {
            return new FileUploadItemVO[i];
        }
    };

    public FileUploadItemVO() {
    }

    /**
     * Restores a full item including progress and notification state; isUploadToPinApp keeps its
     * field default "N" and mTaskId stays null.
     */
    public FileUploadItemVO(String path, String folderId, String title, int id, String dbid, String name, long size, long uploadedSize, int status, int notificationId, long occurenceTime, boolean isNotificationSeen) {
        super();
        this.file = path;
        this.folderId = folderId;
        this.folderTitle = title;
        this.id = id;
        this.dbid = dbid;
        this.fileName = name;
        this.size = size;
        this.uploadedSize = uploadedSize;
        this.status = status;
        this.notificationId = notificationId;
        this.occurrenceTime = occurenceTime;
        this.isNotificationSeen = isNotificationSeen;
    }

    /**
     * Sets only identity and destination fields, so size, uploadedSize and status stay 0 until
     * updated.
     */
    public FileUploadItemVO(String path, String folderId, String title, int id, String dbid, String name, String isUploadToPinApp) {
        super();
        this.file = path;
        this.folderId = folderId;
        this.folderTitle = title;
        this.id = id;
        this.dbid = dbid;
        this.fileName = name;
        this.isUploadToPinApp = isUploadToPinApp;
    }

    public FileUploadItemVO(String path, String folderId, String title, int id, String dbid, String name) {
        // Defaults the pin flag to "N", so isUploadToPinApp() returns false for items made this
        // way.
        this(path, folderId, title, id, dbid, name, "N");
    }

    public FileUploadItemVO(String path, String folderId, String title) {
        // Identifies the item only by path and folder: id becomes 0, and dbid and fileName become
        // empty strings.
        this(path, folderId, title, 0, "", "");
    }

    //////////////////////
    /// android parcel ///
    //////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(file);
        parcel.writeString(folderId);
        parcel.writeString(folderTitle);
        parcel.writeInt(id);
        parcel.writeString(dbid);
        parcel.writeString(fileName);
        parcel.writeInt(notificationId);
        parcel.writeInt(syncStatus);
        parcel.writeString(isUploadToPinApp);
        parcel.writeString(uploadFolderPath);
        // Uses getTaskId rather than mTaskId so an item that never had a task id gets one before
        // it is sent; sender and receiver then share that id.
        parcel.writeString(getTaskId());
        parcel.writeString(folderShareuserId);
    }

    ////////////////////
    /// stored value ///
    ////////////////////
    public static class Builder {

        /**
         * The single instance every setter mutates. build returns this same object, so setters
         * called after build still change the built item, and repeated build calls return one
         * object.
         */
        private FileUploadItemVO vo;

        public Builder() {
            vo = new FileUploadItemVO();
        }

        public FileUploadItemVO build() {
            return vo;
        }

        public Builder setFile(String path) {
            vo.file = path;
            return this;
        }

        public Builder setFolderId(String folderId) {
            vo.folderId = folderId;
            return this;
        }

        public Builder setFolderTitle(String title) {
            vo.folderTitle = title;
            return this;
        }


        public Builder setId(int id) {
            vo.id = id;
            return this;
        }

        public Builder setDbId(String dbid) {
            vo.dbid = dbid;
            return this;
        }


        public Builder setFileName(String name) {
            vo.fileName = name;
            return this;
        }

        public Builder setSize(long size) {
            vo.size = size;
            return this;
        }

        public Builder setUploadedSize(long uploadedSize) {
            vo.uploadedSize = uploadedSize;
            return this;
        }

        public Builder setStatus(int status) {
            vo.status = status;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            vo.notificationId = notificationId;
            return this;
        }

        public Builder setOccurrenceTime(long occurenceTime) {
            vo.occurrenceTime = occurenceTime;
            return this;
        }

        public Builder setUploadToPinApp(String uploadToPinApp) {
            vo.isUploadToPinApp = uploadToPinApp;
            return this;
        }

        public Builder setNotificationSeen(boolean isNotificationSeen) {
            vo.isNotificationSeen = isNotificationSeen;
            return this;
        }

        public Builder setSyncStatus(int status) {
            vo.syncStatus = status;
            return this;
        }

        public Builder setUploadFolderPath(String uploadFolderPath) {
            vo.uploadFolderPath = uploadFolderPath;
            return this;
        }

        public Builder setFolderShareuserId(String shareFileUserId) {
            vo.folderShareuserId = shareFileUserId;
            return this;
        }
    }

    public String folderId;
    public String folderShareuserId;

    public String file;

    public String folderTitle;

    public String fileName;
    public long size;
    public long uploadedSize;
    public int status;
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;
    /**
     * Starts empty rather than null and is passed unchanged into the notification message.
     */
    public String errorMsg = "";

    /**
     * Created lazily by getTaskId, or filled from a parcel; null until one of those happens.
     */
    private String mTaskId;

    public String uploadFolderPath;

    /**
     * Pin-app flag stored as a string; only the exact value "Y" makes isUploadToPinApp() return
     * true.
     */
    public String isUploadToPinApp = "N";

    public int uploadSessionId;
    public int sequence;
    public String uploadUri;
    public String destPath;
    public String ext;
    public String thumbnailPath;
    public boolean isShared = false;

    /**
     * Generates a random UUID on the first call and returns that same value on every later call.
     */
    public String getTaskId() {
        if (mTaskId == null) {
            mTaskId = UUID.randomUUID().toString();
        }
        return mTaskId;
    }

    public boolean isUploadToPinApp() {
        return "Y".equals(isUploadToPinApp);
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Each predicate compares status to one LocalConstant code, so at most one of them is true at
     * a time.
     */
    public boolean isUploaded() {
        return status == LocalConstant.STATUS_UPLOADED;
    }

    public boolean isQueued() {
        return status == LocalConstant.STATUS_QUEUED;
    }

    public boolean isUploading() {
        return status == LocalConstant.STATUS_UPLOADING;
    }

    public boolean isPending() {
        return status == LocalConstant.STATUS_PENDING;
    }

    public boolean isUploadFailed() {
        return status == LocalConstant.STATUS_FAILED;
    }

    public boolean isCanceled() {
        return status == LocalConstant.STATUS_CANCLED;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public int hashCode() {
        // Hashes only file. equals also checks folderId and notificationId, so equal items always
        // share a hash, and items with the same file but different folders just collide.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items match when file, folderId and notificationId are all equal, with null matching
        // null. getClass rather than instanceof means a subclass instance never equals a plain
        // FileUploadItemVO.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FileUploadItemVO other = (FileUploadItemVO) obj;
        if (file == null) {
            if (other.file != null)
                return false;
        } else if (!file.equals(other.file))
            return false;
        // folderId is compared null-safely, so an item whose folderId is null compares like any
        // other value.
        if (folderId == null ? other.folderId != null : !folderId.equals(other.folderId))
            return false;
        if (notificationId != other.notificationId)
            return false;
        return true;
    }

    /**
     * Same comparison as equals(Object), but only when isImort is true; with false it returns
     * false even for the same instance.
     */
    public boolean equals(Object obj, boolean isImort) {
        if (!isImort) return false;

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FileUploadItemVO other = (FileUploadItemVO) obj;
        if (file == null) {
            if (other.file != null)
                return false;
        } else if (!file.equals(other.file))
            return false;
        if (folderId == null ? other.folderId != null : !folderId.equals(other.folderId))
            return false;
        if (notificationId != other.notificationId)
            return false;
        return true;
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // Builds an upload-type message that always reports status 1, seen false and the current
        // time, rather than this item's status, isNotificationSeen or occurrenceTime. id travels
        // as the description text, and a null dbid is sent as "0": id 42 with dbid null gives
        // description "42" and dbid "0".
        return new NotificationMessageVO.
                NotificationMessageBuilder().
                setMessageType("upload").
                setFilePath(file).
                setFileName(fileName).
                setFolderId(folderId).
                setFolderTitle(folderTitle).
                setDbId(dbid != null ? dbid : "0").
                setFileOwner("").
                setFileSize(size).
                setTransferedSize(uploadedSize).
                setDistFile("").
                setStatus(1).
                setAccepted(false).
                setDescription(String.valueOf(id)).
                setNotificationId(notificationId).
                setOccurrenceTime(System.currentTimeMillis()).
                setSeen(false).
                setDownloadType(-1).
                setErrorMessage(errorMsg).
                setNotificationPath(uploadFolderPath).
                build();
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO msgVo) {
        file = msgVo.getFilePath();
        folderId = msgVo.getFolderId();
        folderTitle = msgVo.getFolderTitle();
        // Reverses the description encoding of toNotificationMessage. A description that isn't a
        // decimal int makes parseInt throw NumberFormatException before the remaining fields are
        // copied. The pin-app flag, task id and syncStatus are not restored from the message.
        id = Integer.parseInt(msgVo.getDescription());
        dbid = msgVo.getDbid();
        fileName = msgVo.getFileName();
        size = msgVo.getFileSize();
        uploadedSize = msgVo.getTransferedSize();
        status = msgVo.getStatus();
        notificationId = msgVo.getNotificationId();
        occurrenceTime = msgVo.getOccurrenceTime();
        isNotificationSeen = msgVo.isSeen();
        errorMsg = msgVo.getErrorMsg();
        uploadFolderPath = msgVo.getNotificationPath();
    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public int getNotificationType() {
        return 0;
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    @Override
    public String getDestinationFolderId() {
        return folderId;
    }

    /**
     * Treats a dbid that parses as an int as a regular folder id and anything else as a pin
     * destination, so "123" gives false and "pins/a" gives true. A number beyond int range such as
     * "3000000000" also fails parseInt and counts as a pin. When OpusHelper.checkString returns
     * null for dbid, the result is false without parsing.
     */
    public boolean isUploadToPinFolder() {
        boolean isUploadToPin;
        String destFolderName = dbid;
        if (OpusHelper.checkString(destFolderName) != null) {
            try {
                Integer.parseInt(destFolderName);
                isUploadToPin = false;
            } catch (NumberFormatException ex) {
                isUploadToPin = true;
                LogHelper.e("(FileUploaditemVO.isUploadToPinFolder) " + ex);
            }

        } else {
            isUploadToPin = false;
        }
        return isUploadToPin;
    }

    /**
     * Joins dbid and fileName with exactly one slash: dbid "pins/a" or "pins/a/" with fileName
     * "x.jpg" both give "pins/a/x.jpg". dbid must be non-null, since endsWith is called on it.
     */
    public String getPinItemId() {
        String dbId = dbid;
        String newItemId;
        if (!dbId.endsWith("/")) {
            dbId += "/";
        }
        newItemId = dbId + fileName;
        return newItemId;
    }

}
