/*
 * Carries the outcome of a share TTL-plus task as a type 11 notification and converts it to and
 * from the generic NotificationMessageVO. toNotificationMessage packs the task fields into a JSON
 * string that becomes the message's custom payload. buildFromNotificationMessage parses that
 * payload back, so the key names in the two methods must stay identical. The helper methods then
 * read the raw strings: the outdated flag, the failed status, the comma-separated share ids, and a
 * localized status line chosen from the error code.
 */
package com.meltavex.storage.model.xmpp.vo;

import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTtlplusVO implements INotificationMessage {

    /**
     * getStatus compares errorCode against these codes. Either create code gives the create-failed
     * label and either update code gives the update-failed label.
     */
    public static final String CREATE_ERROR_OFFLINE = "share.createTtlPlus--500";
    public static final String CREATE_ERROR_NO_SPACE = "share.createTtlPlus--98";
    public static final String UPDATE_ERROR_OFFLINE = "share.updateTtlPlus--500";
    public static final String UPDATE_ERROR_NO_SPACE = "share.updateTtlPlus--98";

    public String taskStatus;
    public String taskId;
    public String type;
    public String mirrorStorageId;
    public String tackItemId;
    public String errorCode;
    public String errorMsg;
    /**
     * Starts empty rather than null so getShareIds can call length() on a fresh object. A payload
     * without a shareIds key keeps this default.
     */
    public String shareIds = "";
    public String isOutdated;
    public String uids;
    public String ttlplus_enableds;
    public long share_id;

    public boolean updateSucceeded;
    public boolean createSucceeded;

    public int notificationId;
    public long occurrenceTime;
    public boolean isNotificationSeen;
    public String fileName;

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public int getNotificationType() {
        return 11;
    }

    @Override
    public void setStatus(int status) {
        // nothing
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // Of this object's fields, only the notification id and seen flag go into the positional
        // arguments. The timestamp is the current time, not occurrenceTime, and the task fields
        // travel in the JSON payload built below.
        NotificationMessageVO notificationMessage = new NotificationMessageVO("", "", "", "", "", "0", "", 0, 0, "", -1, false, "", notificationId, System.currentTimeMillis(), isNotificationSeen, -1);

        notificationMessage.setMessageType("share_ttl_plus");
        notificationMessage.setFileName(fileName);
        // org.json's put removes the key when the value is null, so a null field is absent from
        // the payload. buildFromNotificationMessage then leaves that field at its default.
        JSONObject obj = new JSONObject();
        try {
            obj.put("taskStatus", taskStatus);
            obj.put("taskId", taskId);
            obj.put("type", type);
            obj.put("mirrorStorageId", mirrorStorageId);
            obj.put("tackItemId", tackItemId);
            obj.put("errorCode", errorCode);
            obj.put("errorMsg", errorMsg);
            obj.put("shareIds", shareIds);
            obj.put("isOutdated", isOutdated);
            obj.put("uids", uids);
            obj.put("ttlplus_enableds", ttlplus_enableds);
            obj.put("share_id", share_id);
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
        fileName = notificationMessage.getFileName();

        // A null payload leaves every task field untouched. An unparsable payload is logged and
        // also changes nothing. A failure partway, such as a non-numeric share_id, keeps the
        // fields already read.
        String jsonData = notificationMessage.getCustomMsg();
        if (jsonData != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonData);
                if (jsonObj.has("taskStatus")) {
                    taskStatus = jsonObj.getString("taskStatus");
                }
                if (jsonObj.has("taskId")) {
                    taskId = jsonObj.getString("taskId");
                }
                if (jsonObj.has("type")) {
                    type = jsonObj.getString("type");
                }
                if (jsonObj.has("mirrorStorageId")) {
                    mirrorStorageId = jsonObj.getString("mirrorStorageId");
                }
                if (jsonObj.has("tackItemId")) {
                    tackItemId = jsonObj.getString("tackItemId");
                }
                if (jsonObj.has("errorCode")) {
                    errorCode = jsonObj.getString("errorCode");
                }
                if (jsonObj.has("errorMsg")) {
                    errorMsg = jsonObj.getString("errorMsg");
                }
                if (jsonObj.has("shareIds")) {
                    shareIds = jsonObj.getString("shareIds");
                }
                if (jsonObj.has("isOutdated")) {
                    isOutdated = jsonObj.getString("isOutdated");
                }
                if (jsonObj.has("uids")) {
                    uids = jsonObj.getString("uids");
                }
                if (jsonObj.has("ttlplus_enableds")) {
                    ttlplus_enableds = jsonObj.getString("ttlplus_enableds");
                }
                if (jsonObj.has("share_id")) {
                    share_id = jsonObj.getLong("share_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public boolean isOutdated() {
        // Only the exact string Y counts. Null or any other value gives false.
        return "Y".equals(isOutdated);
    }

    public boolean isUpdateFailed() {
        // Compares the raw taskStatus string, so null gives false.
        return "failed".equals(taskStatus);
    }

    public String[] getShareIds() {
        // The empty case is handled first because splitting an empty string yields one empty
        // element. For example, "" gives a zero-length array while "7,9" gives {"7", "9"}.
        if (shareIds.length() == 0) {
            return new String[0];
        }

        return shareIds.split(",");
    }

    public String getStatus(Context context) {
        String res = "";

        // The checks run in priority order: the outdated flag wins over any error code, then
        // create errors, then update errors, and if none matches the result stays empty. For
        // example, isOutdated "N" with errorCode share.updateTtlPlus--98 formats the update-failed
        // label into notification_ttl_status.
        if (isOutdated()) {
            res = String.format(context.getString(R.string.notification_ttl_status), context.getString(R.string.notification_ttl_status_outdated));
        } else if (CREATE_ERROR_OFFLINE.equals(errorCode) || CREATE_ERROR_NO_SPACE.equals(errorCode)) {
            res = String.format(context.getString(R.string.notification_ttl_status), context.getString(R.string.notification_ttl_status_create_failed));
        } else if (UPDATE_ERROR_NO_SPACE.equals(errorCode) || UPDATE_ERROR_OFFLINE.equals(errorCode)) {
            res = String.format(context.getString(R.string.notification_ttl_status), context.getString(R.string.notification_ttl_status_update_failed));
        }

        return res;
    }
}
