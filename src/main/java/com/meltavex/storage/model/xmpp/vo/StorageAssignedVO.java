/*
 * Represents a notification that a storage device was assigned to the user (type 10). It is built
 * either from a StorageDeviceVO or from a stored NotificationMessageVO. toNotificationMessage puts
 * the storage name, owner email and storage id in the message's own slots, and the custom message,
 * owner name and assign type in a JSON payload. buildFromNotificationMessage reads the same slots
 * and keys back. There is no no-argument constructor, so rebuilding from a message starts from an
 * object already filled from a device.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageAssignedVO implements INotificationMessage, Serializable {
    public String ownerName;
    public String storageName;
    public String storageId;
    public String customMsg;
    public String ownerEmail ;
    public String mAssignType ;
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;

    /**
     * storageDevice must be non-null. The notification id, time and seen flag stay at 0, 0 and
     * false until buildFromNotificationMessage sets them.
     */
    public StorageAssignedVO(StorageDeviceVO storageDevice) {
        this.ownerName = storageDevice.ownerName;
        this.storageName = storageDevice.name;
        this.storageId = storageDevice.storageId;
        this.customMsg = storageDevice.customMsg;
        this.ownerEmail = storageDevice.owner;
        this.mAssignType = storageDevice.assigningtype;
    }

    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    public boolean hasCustomMsg() {
        return customMsg != null && customMsg.length() > 0;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int getNotificationType() {
        return 10;
    }

    @Override
    public void setStatus(int status) {
        // nothing
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // Only the storage name goes through the constructor arguments. The seen flag is written
        // as false and the time as the current time.
        NotificationMessageVO notificationMessage = new NotificationMessageVO("storageassigning_add", "", storageName, "", "", "0", "", 0, 0, "", -1, false, "", notificationId, System.currentTimeMillis(), false, -1);
        notificationMessage.setFileOwner(ownerEmail);
        notificationMessage.setFolderId(storageId);

        // org.json's put removes a key whose value is null, so a null customMsg, ownerName or
        // assign type leaves no key in the payload.
        JSONObject obj = new JSONObject();
        try {
            obj.put("customMsg", customMsg);
            obj.put("ownerName", ownerName);
            obj.put("assignType", mAssignType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        notificationMessage.setCustomMsg(obj.toString());

        return notificationMessage;
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO notificationMessage) {
        this.notificationId = notificationMessage.getNotificationId();
        this.occurrenceTime = notificationMessage.getOccurrenceTime();
        this.isNotificationSeen = notificationMessage.isSeen();

        this.ownerEmail = notificationMessage.getFileOwner();
        this.storageName = notificationMessage.getFileName();
        this.storageId = notificationMessage.getFolderId();

        String jsonData = notificationMessage.getCustomMsg();
        if (jsonData != null) {
            JSONObject jsonObj;
            try {
                // Any payload key that is missing keeps the value copied from the device in the
                // constructor.
                jsonObj = new JSONObject(jsonData);
                if (jsonObj.has("customMsg"))
                    customMsg = jsonObj.getString("customMsg");
                if (jsonObj.has("ownerName"))
                    ownerName = jsonObj.getString("ownerName");
                if (jsonObj.has("assignType"))
                    mAssignType = jsonObj.getString("assignType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

}
