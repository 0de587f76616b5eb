/*
 * Describes a completed file move and maps it onto NotificationMessageVO as type
 * fileMoveCompleted, putting storage ids, paths, the moved file id and the source folder id into a
 * JSON custom message. The builder slots are reused under other names: folder title holds the
 * source folder name, folder id holds the destination folder id, and dist file holds the
 * destination folder name. buildFromNotificationMessage reverses the same mapping.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.NotificationMessageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMoveVO extends TaskVO {
    /**
     * JSON key for movedFileId, shared by the writer and the reader so both use the same name.
     */
    private static String MOVED_FILE_ID = "moved_file_id";
    public String srcFolderName;
    public String movedFileId = "";

    public String srcFolderId;


    @Override
    public NotificationMessageVO toNotificationMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("destStorageId", mDestStorageId);
            jsonObject.put("srcStorageId", mSrcStorageId);
            // srcPath and srcFolderId are added only when non-null, so the reader finds them
            // absent and sets them to null.
            if (srcPath != null) {
                jsonObject.put("srcStoragePath", srcPath);
            }
            jsonObject.put("destStoragePath", destPath);
            jsonObject.put(MOVED_FILE_ID, movedFileId);
            if (srcFolderId != null) {
                jsonObject.put("srcFolderId", srcFolderId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // progress must be numeric text: "3.9" gives a transferred size of 3, and null throws.
        return new NotificationMessageVO
                .NotificationMessageBuilder()
                .setMessageType("fileMoveCompleted")
                .setFilePath("")
                .setFileName(fileName)
                .setFolderId(dstFolderId)
                .setFolderTitle(srcFolderName)
                .setDbId(String.valueOf(fileId))
                .setFileSize(0)
                .setFileOwner("")
                .setTransferedSize((long) Float.parseFloat(progress))
                .setDistFile(dstFolderName)
                .setStatus(taskStatus)
                .setAccepted(false)
                .setDescription(taskId)
                .setNotificationId(notificationId)
                .setOccurrenceTime(System.currentTimeMillis())
                .setSeen(false)
                .setDownloadType(-1)
                .setCustomMessage(jsonObject.toString())
                .build();
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO message) {
        fileName = message.getFileName();
        fileId = message.getDbid();
        dstFolderId = message.getFolderId();
        srcFolderName = message.getFolderTitle();
        dstFolderName = message.getDistFile();
        taskStatus = message.getStatus();
        taskId = message.getDescription();
        progress = String.valueOf(message.getTransferedSize());
        notificationId = message.getNotificationId();
        occurrenceTime = message.getOccurrenceTime();
        isNotificationSeen = message.isSeen();
        String otherData = message.getCustomMsg();
        // With no custom message, the JSON-backed fields keep whatever values they had before.
        if (otherData != null) {
            try {
                JSONObject data = new JSONObject(otherData);
                // Every JSON-backed field is reset here: a missing key sets it to null, including
                // movedFileId, whose default is the empty string.
                mDestStorageId = data.has("destStorageId") ? data.getString("destStorageId") : null;
                mSrcStorageId = data.has("srcStorageId") ? data.getString("srcStorageId") : null;
                srcPath = data.has("srcStoragePath") ? data.getString("srcStoragePath") : null;
                destPath = data.has("destStoragePath") ? data.getString("destStoragePath") : null;
                movedFileId = data.has(MOVED_FILE_ID) ? data.getString(MOVED_FILE_ID) : null;
                srcFolderId = data.has("srcFolderId") ? data.getString("srcFolderId") : null;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getNotificationType() {
        return 3;
    }
}
