/*
 * Represents a notification that the user's service plan changed and maps it to and from the
 * generic NotificationMessageVO without a JSON payload. The grade id goes in the folder id slot
 * and the grade name in the description slot. getGradeDesc turns the stored grade name into a
 * localized sentence, matching basic, premium or ultimate without regard to case.
 */
package com.meltavex.storage.model.xmpp.vo;

import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

public class UserGradeVO implements INotificationMessage {
    public String gradeId;
    public String gradeName;
    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;
    public static final int FREE = 13;
    public static final int BASIC = 14;
    public static final int PREMIUM = 15;
    public static final int ULTIMATE = 16;
    public static final String TEXT_BASIC = "basic";
    public static final String TEXT_PREMIUM = "premium";
    public static final String TEXT_ULTIMATE = "ultimate";

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int getNotificationType() {
        return -1;
    }

    @Override
    public void setStatus(int status) {
        // nothing
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // gradeId and gradeName are the only fields carried in the arguments. The seen flag is
        // written as false and the time as the current time.
        NotificationMessageVO notificationMessage = new NotificationMessageVO("userGradeUpdate", "", "", gradeId, "", "0", "", 0, 0, "", -1, false, gradeName, notificationId, System.currentTimeMillis(), false, -1);
        return notificationMessage;
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO notificationMessage) {
        // Reads back the slots written above: the folder id becomes gradeId and the description
        // becomes gradeName.
        gradeId = notificationMessage.getFolderId();
        gradeName = notificationMessage.getDescription();
        this.notificationId = notificationMessage.getNotificationId();
        this.occurrenceTime = notificationMessage.getOccurrenceTime();
        this.isNotificationSeen = notificationMessage.isSeen();
    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public String getGradeDesc(Context context) {
        String result = "";
        // gradeName must be non-null. Matching ignores case, so "Premium" selects the premium
        // text, and an unmatched name such as "free" returns an empty string.
        if (gradeName.equalsIgnoreCase(TEXT_BASIC)) {
            result = context.getString(R.string.notification_serv_plan_basic_getted);
        } else if (gradeName.equalsIgnoreCase(TEXT_PREMIUM)) {
            result = context.getString(R.string.notification_serv_plan_premium_getted);
        } else if (gradeName.equalsIgnoreCase(TEXT_ULTIMATE)) {
            result = context.getString(R.string.notification_serv_plan_ultimate_getted);
        }

        return result;
    }
}
