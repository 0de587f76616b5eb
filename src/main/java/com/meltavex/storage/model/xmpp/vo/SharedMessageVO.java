/*
 * Represents a notification that something was shared with the user (type 9) and maps it onto the
 * generic NotificationMessageVO. toNotificationMessage spreads the fields across the message's own
 * slots: app and owner email joined by '*' in the description, msgType as a decimal string in the
 * folder id, the parent name in the folder title and the parent type in the file path. The
 * remaining fields go in a JSON payload. buildFromNotificationMessage reverses each mapping, so a
 * change on one side must be mirrored on the other.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedMessageVO implements INotificationMessage {

    public static final int NEW_SHARED_OBJECT = 1;

    public static final String FILE = "file";
    public static final String PINNED_FILE = "pinnedfile";
    public static final String FOLDER = "folder";
    public static final String PINNED_FOLDER = "pinnedfolder";
    public static final int NEW_ITEM_IN_SHARED_OBJECT = 2;
    public static final int SHARED_ITEM_UPDATED = 3;
    public String ownername;
    /**
     * No constructor sets this field, so it stays empty unless assigned directly or read back from
     * a message.
     */
    public String objectparent = "";
    public String objectname;
    public String owneremail;
    public String app;
    public String id;
    public int permissionbitmask;
    public String objectId;
    public String customMsg;
    public String ownerUid;
    public String shareUserId;
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;
    public String mObjectParentType = "";
    /**
     * Written through setFolderId as its decimal string and read back with Integer.valueOf, so it
     * survives a round trip only while the folder id holds that string.
     */
    public int msgType = 0;

    public SharedMessageVO() {

    }

    public SharedMessageVO(String ownername, String objectname, String owneremail, String app, String id,
                           int notificationId, long occurrenceTime, boolean isNotificationSeen, String parentType) {
        this.ownername = ownername;
        this.objectname = objectname;
        this.owneremail = owneremail;
        this.app = app;
        this.id = id;
        this.notificationId = notificationId;
        this.occurrenceTime = occurrenceTime;
        this.isNotificationSeen = isNotificationSeen;
        this.mObjectParentType = parentType;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int getNotificationType() {
        return 9;
    }

    @Override
    public void setStatus(int status) {
        // nothing
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        String fileName = objectname;
        String fileOOwner = ownername;
        String ownerEmail = owneremail;
        // Packs two values into one string split by '*'. The reader splits at the first '*', so a
        // '*' inside app moves text into the email: app "a*b" with email "c" comes back as app "a"
        // and email "b*c".
        String description = app + "*" + ownerEmail;
        String dbid = id;
        // The share's id goes in as dbid and the owner name as the file owner. The reader recovers
        // them with getDbid and getFileOwner.
        NotificationMessageVO notificationMessage = new NotificationMessageVO("share", "", fileName, "", "", dbid, fileOOwner, 0, 0, "", -1, false, description, notificationId, System.currentTimeMillis(), isNotificationSeen, -1);
        notificationMessage.setFolderTitle(objectparent);
        notificationMessage.setFolderId(msgType + "");
        notificationMessage.setFilePath(mObjectParentType);

        JSONObject obj = new JSONObject();
        try {
            obj.put("customMsg", customMsg);
            obj.put("shareUserId", shareUserId);
            obj.put("permissionbitmask", permissionbitmask);
            // The JSON key is object_id, not the field name. The reader must use the same key.
            obj.put("object_id", objectId);
            obj.put("ownerUid", ownerUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notificationMessage.setCustomMsg(obj.toString());
        return notificationMessage;
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO notificationMessage) {
        this.ownername = notificationMessage.getFileOwner();
        this.objectname = notificationMessage.getFileName();
        String description = notificationMessage.getDescription();
        // The description must contain '*'. Without it, indexOf returns -1, the email becomes the
        // whole description, and the app substring below throws StringIndexOutOfBoundsException.
        this.owneremail = description.substring(description.indexOf("*") + 1);
        // some owners do not have ownerName, so email is used instead
        if (ownername == null || ownername.trim().length() == 0) {
            ownername = owneremail;
        }
        this.app = description.substring(0, description.indexOf("*"));
        this.id = notificationMessage.getDbid();
        // Throws NumberFormatException unless the folder id is a decimal integer such as the one
        // toNotificationMessage writes.
        msgType = Integer.valueOf(notificationMessage.getFolderId());
        objectparent = notificationMessage.getFolderTitle();
        this.notificationId = notificationMessage.getNotificationId();
        this.occurrenceTime = notificationMessage.getOccurrenceTime();
        this.isNotificationSeen = notificationMessage.isSeen();
        mObjectParentType = notificationMessage.getFilePath();

        // Keys missing from the payload leave their fields unchanged. A parse error is logged and
        // skips the remaining keys.
        String jsonData = notificationMessage.getCustomMsg();
        if (jsonData != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonData);
                if (jsonObj.has("customMsg"))
                    customMsg = jsonObj.getString("customMsg");
                if (jsonObj.has("shareUserId"))
                    shareUserId = jsonObj.getString("shareUserId");
                if (jsonObj.has("permissionbitmask"))
                    permissionbitmask = jsonObj.getInt("permissionbitmask");
                if (jsonObj.has("object_id"))
                    objectId = jsonObj.getString("object_id");
                if (jsonObj.has("ownerUid"))
                    ownerUid = jsonObj.getString("ownerUid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public boolean isCustomMsg() {
        // True for any non-null, non-empty customMsg, including one made only of spaces.
        return customMsg != null && customMsg.length() > 0;
    }
}
