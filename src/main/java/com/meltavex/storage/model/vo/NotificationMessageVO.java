package com.meltavex.storage.model.vo;

/**
 * One row of the local notification table: a download, upload, share or server message, built
 * with NotificationMessageBuilder.
 */
public class NotificationMessageVO {

    private String messageType;
    private String filePath;
    private String fileName;
    private String folderId;
    private String folderTitle;
    private String dbid;
    private String fileOwner;
    private long fileSize;
    private long transferedSize;
    private String distFile;
    private int status;
    private boolean accepted;
    private String description;
    private int notificationId;
    private long occurrenceTime;
    private boolean seen;
    private int downloadType;
    private String errorMsg;
    private String customMsg;
    private String notificationPath;

    public NotificationMessageVO() {
    }

    public NotificationMessageVO(String messageType, String filePath, String fileName, String folderId,
                                 String folderTitle, String dbid, String fileOwner, long fileSize,
                                 long transferedSize, String distFile, int status, boolean accepted,
                                 String description, int notificationId, long occurrenceTime,
                                 boolean seen, int downloadType) {
        this.messageType = messageType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.folderId = folderId;
        this.folderTitle = folderTitle;
        this.dbid = dbid;
        this.fileOwner = fileOwner;
        this.fileSize = fileSize;
        this.transferedSize = transferedSize;
        this.distFile = distFile;
        this.status = status;
        this.accepted = accepted;
        this.description = description;
        this.notificationId = notificationId;
        this.occurrenceTime = occurrenceTime;
        this.seen = seen;
        this.downloadType = downloadType;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public String getDbid() {
        return dbid;
    }

    public String getFileOwner() {
        return fileOwner;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getTransferedSize() {
        return transferedSize;
    }

    public String getDistFile() {
        return distFile;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getDescription() {
        return description;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public boolean isSeen() {
        return seen;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public String getNotificationPath() {
        return notificationPath;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public void setFileOwner(String fileOwner) {
        this.fileOwner = fileOwner;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTransferedSize(long transferedSize) {
        this.transferedSize = transferedSize;
    }

    public void setDistFile(String distFile) {
        this.distFile = distFile;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setOccurrenceTime(long occurrenceTime) {
        this.occurrenceTime = occurrenceTime;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public void setNotificationPath(String notificationPath) {
        this.notificationPath = notificationPath;
    }

    /**
     * Builds a NotificationMessageVO field by field.
     */
    public static class NotificationMessageBuilder {

        private final NotificationMessageVO mVo = new NotificationMessageVO();

        public NotificationMessageBuilder setMessageType(String messageType) {
            mVo.messageType = messageType;
            return this;
        }

        public NotificationMessageBuilder setFilePath(String filePath) {
            mVo.filePath = filePath;
            return this;
        }

        public NotificationMessageBuilder setFileName(String fileName) {
            mVo.fileName = fileName;
            return this;
        }

        public NotificationMessageBuilder setFolderId(String folderId) {
            mVo.folderId = folderId;
            return this;
        }

        public NotificationMessageBuilder setFolderTitle(String folderTitle) {
            mVo.folderTitle = folderTitle;
            return this;
        }

        public NotificationMessageBuilder setDbId(String dbid) {
            mVo.dbid = dbid;
            return this;
        }

        public NotificationMessageBuilder setFileOwner(String fileOwner) {
            mVo.fileOwner = fileOwner;
            return this;
        }

        public NotificationMessageBuilder setFileSize(long fileSize) {
            mVo.fileSize = fileSize;
            return this;
        }

        public NotificationMessageBuilder setTransferedSize(long transferedSize) {
            mVo.transferedSize = transferedSize;
            return this;
        }

        public NotificationMessageBuilder setDistFile(String distFile) {
            mVo.distFile = distFile;
            return this;
        }

        public NotificationMessageBuilder setStatus(int status) {
            mVo.status = status;
            return this;
        }

        public NotificationMessageBuilder setAccepted(boolean accepted) {
            mVo.accepted = accepted;
            return this;
        }

        public NotificationMessageBuilder setDescription(String description) {
            mVo.description = description;
            return this;
        }

        public NotificationMessageBuilder setNotificationId(int notificationId) {
            mVo.notificationId = notificationId;
            return this;
        }

        public NotificationMessageBuilder setOccurrenceTime(long occurrenceTime) {
            mVo.occurrenceTime = occurrenceTime;
            return this;
        }

        public NotificationMessageBuilder setSeen(boolean seen) {
            mVo.seen = seen;
            return this;
        }

        public NotificationMessageBuilder setDownloadType(int downloadType) {
            mVo.downloadType = downloadType;
            return this;
        }

        public NotificationMessageBuilder setErrorMessage(String errorMsg) {
            mVo.errorMsg = errorMsg;
            return this;
        }

        public NotificationMessageBuilder setCustomMessage(String customMsg) {
            mVo.customMsg = customMsg;
            return this;
        }

        public NotificationMessageBuilder setNotificationPath(String notificationPath) {
            mVo.notificationPath = notificationPath;
            return this;
        }

        public NotificationMessageVO build() {
            return mVo;
        }
    }
}
