/*
 * Describes a folder clone task and maps it to and from NotificationMessageVO. The message type is
 * carried as a field rather than a fixed string, so one class serves whichever type the message
 * holds. The folder name goes in the file name slot, the destination folder id and name in folder
 * id and folder title, and the source folder id in dist file, while the db id is fixed at "0".
 * Storage ids, paths and the clone folder id travel in a JSON custom message.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.NotificationMessageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderClonedVO extends TaskVO {
    private static String CLONE_FOLDER_ID = "clone_folder_id";
    public String folderId;
    public String folderName;
    /**
     * Declares its own dstFolderName, hiding the inherited field of the same name; code that reads
     * it through a TaskVO reference sees the inherited one, not this one.
     */
    public String dstFolderName;
    /**
     * Must be set before toNotificationMessage, which copies it unchanged into the message type.
     */
    public String messageType;
    public String cloneFolderId = "";
    public boolean copiedFromMine = false;


    public FolderClonedVO() {
    }

    /**
     * Leaves progress and taskStatus at their inherited initial values; toNotificationMessage
     * parses progress, so it must be given a numeric value first.
     */
    public FolderClonedVO(String dstFolderId, String dstFolderName,
                          String folderId, String folderName, String srcStorageId,
                          String destStorageId) {
        this.dstFolderId = dstFolderId;
        this.dstFolderName = dstFolderName;
        this.folderId = folderId;
        this.folderName = folderName;
        this.mSrcStorageId = srcStorageId;
        this.mDestStorageId = destStorageId;
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("srcStorageId", mSrcStorageId);
            jsonObject.put("destStorageId", mDestStorageId);
            jsonObject.put("srcStoragePath", srcPath);
            jsonObject.put("destStoragePath", destPath);
            jsonObject.put(CLONE_FOLDER_ID, cloneFolderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // progress must be an integer string for Long.parseLong: "42" works, while "42.5" or null
        // throws NumberFormatException.
        return new NotificationMessageVO
                .NotificationMessageBuilder()
                .setMessageType(messageType)
                .setFilePath(copiedFromMine ? "mine" : "")
                .setFileName(folderName)
                .setFolderId(dstFolderId)
                .setFolderTitle(dstFolderName)
                .setDbId("0")
                .setFileOwner("")
                .setFileSize(0)
                .setTransferedSize(Long.parseLong(progress))
                .setDistFile(folderId)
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
        notificationId = message.getNotificationId();
        occurrenceTime = message.getOccurrenceTime();
        isNotificationSeen = message.isSeen();
        dstFolderName = message.getFolderTitle();
        dstFolderId = message.getFolderId();
        folderId = message.getDistFile();
        folderName = message.getFileName();
        messageType = message.getMessageType();
        taskStatus = message.getStatus();
        taskId = message.getDescription();
        // Concatenation turns the long into text, e.g. 42 into "42", which Long.parseLong accepts
        // on the next conversion.
        progress = "" + message.getTransferedSize();
        copiedFromMine = message.getFilePath().equals("mine");

        String otherData = message.getCustomMsg();
        // Keys absent from the JSON leave the current field values in place, including storage ids
        // set by the constructor.
        if (otherData != null) {
            try {
                JSONObject data = new JSONObject(otherData);
                if (data.has("srcStorageId")) {
                    mSrcStorageId = data.getString("srcStorageId");
                }
                if (data.has("destStorageId")) {
                    mDestStorageId = data.getString("destStorageId");
                }
                if (data.has("destStoragePath")) {
                    destPath = data.getString("destStoragePath");
                }
                if (data.has("srcStoragePath")) {
                    srcPath = data.getString("srcStoragePath");
                }
                if (data.has(CLONE_FOLDER_ID)) {
                    cloneFolderId = data.getString(CLONE_FOLDER_ID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getNotificationType() {
        return 5;
    }

}
