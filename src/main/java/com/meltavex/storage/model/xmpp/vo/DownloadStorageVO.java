/*
 * Carries a download-to-storage task notification and maps it onto NotificationMessageVO's generic
 * fields, with storage ids and paths packed into a JSON custom message. toNotificationMessage
 * writes the builder fields plus the JSON, and buildFromNotificationMessage reads them back,
 * taking fileId from the db id rather than from its JSON copy. Task fields such as taskId,
 * progress and the storage ids are inherited from TaskVO.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.IStorageNotification;
import com.meltavex.storage.model.vo.NotificationMessageVO;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DownloadStorageVO extends TaskVO implements
        IStorageNotification {
    /**
     * Round-tripped as the file path marker "mine"; any other path value reads back as false.
     */
    public boolean copiedFromMine = false;

    public DownloadStorageVO(){
    }

    public DownloadStorageVO(String fileId) {
        this.fileId = fileId;

    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put drops a key whose value is null, so unset ids or paths do not appear in
        // the custom message.
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("beClonedFileId", beClonedFileId);
            jsonObject.put("fileId", fileId);
            jsonObject.put("srcStorageId", mSrcStorageId);
            jsonObject.put("destStorageId", mDestStorageId);
            jsonObject.put("srcStoragePath", srcPath);
            jsonObject.put("destStoragePath", destPath);
        }catch (Exception e){
            Timber.e("exception :" + e.getMessage());
        }
        // progress must parse as a float: "42.7" becomes a transferred size of 42, while null or
        // non-numeric text throws. String.valueOf writes a null fileId or dstFolderId as the text
        // "null". The occurrence time is always the current time, and seen is false.
        return new NotificationMessageVO
                .NotificationMessageBuilder()
                .setMessageType("downloadToStorage")
                .setFilePath(copiedFromMine?"mine":"")
                .setFileName(fileName)
                .setFolderId("")
                .setFolderTitle(dstFolderName)
                .setDbId(String.valueOf(fileId))
                .setFileOwner("")
                .setFileSize(0)
                .setTransferedSize((long)Float.parseFloat(progress))
                .setDistFile(String.valueOf(dstFolderId))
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
        dstFolderName = message.getFolderTitle();
        taskStatus = message.getStatus();
        taskId = message.getDescription();
        // Restores progress as a whole-number string, e.g. 42 becomes "42", which parses again in
        // toNotificationMessage.
        progress = String.valueOf(message.getTransferedSize());
        notificationId = message.getNotificationId();
        occurrenceTime = message.getOccurrenceTime();
        dstFolderId = message.getDistFile();
        isNotificationSeen = message.isSeen();
        // getFilePath must be non-null here, or equals throws.
        copiedFromMine = message.getFilePath().equals("mine");
        String otherData = message.getCustomMsg();
        // Only keys present in the JSON overwrite fields, so missing keys leave earlier values;
        // malformed JSON is printed and skipped.
        if(otherData != null){
            try {
                JSONObject data = new JSONObject(otherData);
                if(data.has("beClonedFileId")){
                    beClonedFileId = data.getString("beClonedFileId");
                }
                if(data.has("srcStorageId")){
                    mSrcStorageId = data.getString("srcStorageId");
                }
                if(data.has("destStorageId")){
                    mDestStorageId = data.getString("destStorageId");
                }
                if(data.has("destStoragePath")){
                    destPath = data.getString("destStoragePath");
                }
                if(data.has("srcStoragePath")){
                    srcPath = data.getString("srcStoragePath");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public String getDestinationFolderId() {
        return dstFolderId;
    }


    @Override
    public int getNotificationType() {
        return 2;
    }


}
