/*
 * Describes a completed folder move and maps it to and from NotificationMessageVO as type
 * folderMoveCompleted. The folder's own id goes in the db id slot, the source and destination
 * parent names in folder title and dist file, and the destination folder id in folder id. Storage
 * ids, paths, the moved folder id and the source parent id are packed as JSON in the custom
 * message.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.NotificationMessageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderMoveVO extends TaskVO {
    private static String MOVED_FOLDER_ID = "moved_folder_id";
    public String movedFolderId = "";
    public String folderId;
    public String folderName;
    public String srcParentName;
    public String dstParentName;
    public String srcParentId;

    @Override
    public NotificationMessageVO toNotificationMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("destStorageId", mDestStorageId);
            jsonObject.put("srcStorageId", mSrcStorageId);
            jsonObject.put("srcStoragePath", srcPath);
            jsonObject.put("destStoragePath", destPath);
            jsonObject.put(MOVED_FOLDER_ID, movedFolderId);
            // srcParentId is written only when set, and JSONObject.put drops storage ids or paths
            // that are null.
            if (srcParentId != null) {
                jsonObject.put("srcParentId", srcParentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // progress must be numeric text, e.g. "7.0" gives 7. The occurrence time is the current
        // time, not occurrenceTime.
        return new NotificationMessageVO
                .NotificationMessageBuilder()
                .setMessageType("folderMoveCompleted")
                .setFilePath("")
                .setFileName(folderName)
                .setFolderId(dstFolderId)
                .setFolderTitle(srcParentName)
                .setDbId(String.valueOf(folderId))
                .setFileOwner("")
                .setFileSize(0)
                .setTransferedSize((long) Float.parseFloat(progress))
                .setDistFile(dstParentName)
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
        folderName = message.getFileName();
        folderId = message.getDbid();
        // Copies the folder id into TaskVO's fileId as well.
        fileId = folderId;
        srcParentName = message.getFolderTitle();
        dstParentName = message.getDistFile();
        dstFolderId = message.getFolderId();
        taskStatus = message.getStatus();
        taskId = message.getDescription();
        progress = String.valueOf(message.getTransferedSize());
        notificationId = message.getNotificationId();
        occurrenceTime = message.getOccurrenceTime();
        isNotificationSeen = message.isSeen();
        String otherData = message.getCustomMsg();
        if (otherData != null) {
            try {
                JSONObject data = new JSONObject(otherData);
                // A missing key sets these fields to null rather than keeping their old values.
                mDestStorageId = data.has("destStorageId") ? data.getString("destStorageId") : null;
                mSrcStorageId = data.has("srcStorageId") ? data.getString("srcStorageId") : null;
                srcPath = data.has("srcStoragePath") ? data.getString("srcStoragePath") : null;
                destPath = data.has("destStoragePath") ? data.getString("destStoragePath") : null;
                srcParentId = data.has("srcParentId") ? data.getString("srcParentId") : null;
                // Read without a has check: if the key is absent, getString throws, the catch
                // prints it, and movedFolderId keeps its earlier value while the fields above are
                // already set.
                movedFolderId = data.getString(MOVED_FOLDER_ID);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getNotificationType() {
        return 4;
    }
}
