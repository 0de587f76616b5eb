/*
 * Describes a storage task, a move, conversion or delete-conversion, with its source, destination,
 * progress and status code. It implements the notification interfaces but reports type 0 and has
 * no stored form: toNotificationMessage returns null and buildFromNotificationMessage does
 * nothing. Two tasks are equal when their task ids are equal.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.IStorageNotification;
import com.meltavex.storage.model.vo.NotificationMessageVO;

public class TaskVO implements INotificationMessage, IStorageNotification {

    public long storageId;
    public String taskId;
    /**
     * New tasks default to a move. The other codes are TASK_TYPE_FILE_CONVERT and
     * TASK_TYPE_FILE_DELETE_CONVERT.
     */
    public int taskType = TASK_TYPE_FILE_MOVE;
    public String srcPath;
    public String destPath;
    public String fileId;
    public String fileName = "";
    public int taskStatus = -1;//-1 none, 1 success, 2 queued, 3 start, 4 failed, 5 canceled
    public String progress = "0";
    public String shareuserId;
    public int notificationId = -1;
    public long occurrenceTime;
    public boolean isNotificationSeen;
    public boolean isStoredInLocal = false;
    public String errorCode = "";
    public String dstFolderId = "";
    public String beClonedFileId = "";
    public String dstFolderName = "";
    public static final int TASK_STATUS_SUCCESS = 1;
    public static final int TASK_STATUS_QUEUED = 2;
    public static final int TASK_STATUS_START = 3;
    public static final int TASK_STATUS_FAILED = 4;
    public static final int TASK_STATUS_CANCELED = 5;

    public static final String DEST_STORAGE_ID = "destStorageId";
    public static final String SRC_STORAGE_ID = "srcStorageId";
    public static final String DEST_STORAGE_PATH = "destStoragePath";
    public static final String SRC_STORAGE_PATH = "srcStoragePath";

    public static final  int TASK_TYPE_FILE_MOVE = 1; // move
    public static final  int TASK_TYPE_FILE_CONVERT = 2; // convert
    public static final  int TASK_TYPE_FILE_DELETE_CONVERT = 3; // delete_convert

    public String mSrcStorageId;
    public String mDestStorageId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaskVO)) {
            return false;
        }

        TaskVO task = (TaskVO) obj;

        // Only taskId is compared, so two objects for the same task with different status or
        // progress are equal. The argument's taskId must be non-null.
        return task.taskId.equals(this.taskId);
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int getNotificationType() {
        return 0;
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // Callers get null here and must check for it before using the result.
        return null;
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO notificationMessage) {

    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }
    
    @Override
	public String getDestinationFolderId() {
		// Gives IStorageNotification the destination folder id, which is empty until assigned.
		return dstFolderId;
}
    
    public String getTaskId(){
    	return taskId;
    }
}
