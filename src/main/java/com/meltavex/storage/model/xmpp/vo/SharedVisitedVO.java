/*
 * Represents a notification that a shared item was viewed or downloaded (type 8). It is stored
 * entirely in the slots of the generic NotificationMessageVO, with no JSON payload.
 * toNotificationMessage places each field in a positional constructor argument, and
 * buildFromNotificationMessage reads them back through getters: visitType through getStatus,
 * sharedWith through getDescription, and sharedItemType through getDistFile.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

public class SharedVisitedVO implements INotificationMessage {

    public static final String ACTION_VIEWED = "view";
    public static final String ACTION_DOWNLOADED = "download";

    public static final int VISIT_TYPE_NOT = 0;
    public static final int VISIT_TYPE_VIEWED = 1;
    public static final int VISIT_TYPE_DOWNLOADED = 2;

    public String sharedItemName;
    public String sharedWith;
    public String sharedWithEmail;
    public String pinnedobjectid;
    public int visitType;
    public String sharedItemType;
    public String sharedItemId;
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;
    public SharedVisitedVO(){

    }
    /**
     * The parameter order differs from the field order. sharedWith is written to the description
     * slot and sharedWithEmail to the file owner slot, so swapping them changes what the reader
     * returns.
     */
    public SharedVisitedVO(String sharedItemName, String sharedWith, String sharedWithEmail, String pinnedobjectid,
                           int visitType, int notificationId, long occurrenceTime, boolean isNotificationSeen,
                           String sharedItemType, String sharedItemId) {
        this.sharedItemName = sharedItemName;
        this.sharedWith = sharedWith;
        this.visitType = visitType;
        this.notificationId = notificationId;
        this.occurrenceTime = occurrenceTime;
        this.isNotificationSeen = isNotificationSeen;
        this.sharedItemType = sharedItemType;
        this.sharedItemId = sharedItemId;
        this.sharedWithEmail = sharedWithEmail;
        this.pinnedobjectid = pinnedobjectid;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int getNotificationType() {
        return 8;
    }

    @Override
    public void setStatus(int status) {
        // nothing
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // The seen flag is written as false and the time as the current time, whatever
        // isNotificationSeen and occurrenceTime hold.
        return new NotificationMessageVO("sharedBeenVisited", pinnedobjectid, sharedItemName, "", "", sharedItemId, sharedWithEmail, 0, 0, sharedItemType, visitType, false, sharedWith, notificationId, System.currentTimeMillis(), false, -1);
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO notificationMessage) {
        // Every field is overwritten unconditionally, so a null slot in the message becomes a null
        // field here.
        sharedItemName = notificationMessage.getFileName();
        sharedWith = notificationMessage.getDescription();
        sharedWithEmail = notificationMessage.getFileOwner();
        pinnedobjectid = notificationMessage.getFilePath();
        visitType = notificationMessage.getStatus();
        notificationId = notificationMessage.getNotificationId();
        occurrenceTime = notificationMessage.getOccurrenceTime();
        isNotificationSeen = notificationMessage.isSeen();
        sharedItemType = notificationMessage.getDistFile();
        sharedItemId = notificationMessage.getDbid();
    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }
}
