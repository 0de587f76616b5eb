/*
 * Represents a quota purchase notification holding only an id, a time and a seen flag, converted
 * to and from NotificationMessageVO as type quota_purchase.
 */
package com.meltavex.storage.model.xmpp.vo;

import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

public class QuotaPurchaseVO implements INotificationMessage{
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // Writes the current time and unseen state, so occurrenceTime and isNotificationSeen are
        // not preserved in the outgoing message.
        return new NotificationMessageVO("quota_purchase", "", "", "", "", "0", "", 0, 0, "", -1, false, ""
                , notificationId, System.currentTimeMillis(), false, -1);
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO message) {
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
        return 12;
    }

    @Override
    public void setStatus(int status) {

    }
}
