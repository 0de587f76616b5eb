package com.meltavex.storage.model.vo;

/**
 * An item shown in the notification list; it is stored in the local database as a
 * NotificationMessageVO and rebuilt from one.
 */
public interface INotificationMessage {

    int getNotificationId();

    int getNotificationType();

    void setStatus(int status);

    boolean isNotificationSeen();

    long getOccurrenceTime();

    NotificationMessageVO toNotificationMessage();

    void buildFromNotificationMessage(NotificationMessageVO message);
}
