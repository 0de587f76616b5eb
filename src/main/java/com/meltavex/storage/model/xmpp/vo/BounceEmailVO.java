/*
 * Represents a bounced-email notification and converts it to and from the shared
 * NotificationMessageVO record, keeping the address in the description slot.
 * buildFromNotificationMessage restores all four public fields, while toNotificationMessage writes
 * only the address and the id.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

import java.io.Serializable;

public class BounceEmailVO implements INotificationMessage, Serializable {
    private static final long serialVersionUID = 546516576543546L;

    public String email;
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;

    public BounceEmailVO(){
    }

    public BounceEmailVO(String email, int notificationId, long occurrenceTime, boolean isNotificationSeen) {
        this.email = email;
        this.notificationId = notificationId;
        this.occurrenceTime = occurrenceTime;
        this.isNotificationSeen = isNotificationSeen;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // Stamps the current time and an unseen flag in place of occurrenceTime and
        // isNotificationSeen, so a round trip through this method resets both. The email must sit
        // in the position that getDescription reads back.
        return new NotificationMessageVO("bounceEmail", "", "", "", "", "0", "", 0, 0, "",-1, false, email
                , notificationId, System.currentTimeMillis(), false,-1);
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO message) {
        email = message.getDescription();
        notificationId = message.getNotificationId();
        occurrenceTime = message.getOccurrenceTime();
        isNotificationSeen = message.isSeen();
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
    public int getNotificationType() {
        return 6;
    }

    @Override
    public void setStatus(int status) {

    }
}
