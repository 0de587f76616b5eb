/*
 * Represents a payment or order feedback notification, converts it to and from
 * NotificationMessageVO as type paymentFeedback, and turns the order status into display text from
 * string resources. Product name, product type and status are stored in generic message slots,
 * with the status as decimal text. getOrderStatusDesc needs productType populated, which the
 * four-argument constructor does not set.
 */
package com.meltavex.storage.model.xmpp.vo;

import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;

public class PcdOrderVO implements INotificationMessage {
    /**
     * Product type values; getOrderStatusDesc compares productType against the first two.
     */
    public static final String PCD_TYPE = "cloudlocker";
    public static final String DOGTAG_TYPE = "dogtag";
    public static final String TAC_APP_SHARE_TYPE = "tackapp_share";

    /**
     * Order status codes matched in getOrderStatusDesc; PAYMENT_SUCCESS differs from
     * ORDER_STATUS_PAY_SUCCESS in that its text names the product.
     */
    public static final int ORDER_STATUS_PAY_SUCCESS = 1;
    public static final int ORDER_STATUS_FAILED = 2;
    public static final int ORDER_STATUS_CANCELED = 3;
    public static final int ORDER_STATUS_TIMEOUT = 4;
    public static final int ORDER_STATUS_PREORDER_SUCCESS = 5;
    public static final int PAYMENT_SUCCESS = 6;
    public static final int PAYMENT_PENDING = 7;

    public String productType;
    public String productName;
    public int orderStatus;
    public long occurrenceTime;
    public int notificationId;
    public boolean isNotificationSeen;


    public PcdOrderVO(){
    }

    public PcdOrderVO(int notificationId, int orderStatus, boolean isNotificationSeen,String productName) {
        this.notificationId = notificationId;
        this.orderStatus = orderStatus;
        this.isNotificationSeen = isNotificationSeen;
        this.productName = productName;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public boolean isNotificationSeen() {
        return isNotificationSeen;
    }

    @Override
    public NotificationMessageVO toNotificationMessage() {
        // buildFromNotificationMessage reads productName from getFilePath, productType from
        // getFileName and orderStatus from getFolderId, so these positions must line up with those
        // getters.
        return new NotificationMessageVO("paymentFeedback", productName, productType, orderStatus + "",
                "", "0", "", 0, 0, "", -1, false, "", notificationId
                , System.currentTimeMillis(), false, -1);
    }

    @Override
    public void buildFromNotificationMessage(NotificationMessageVO message) {
        // The folder id slot must hold the status digits, e.g. "3" gives ORDER_STATUS_CANCELED;
        // non-numeric text throws NumberFormatException.
        orderStatus = Integer.valueOf(message.getFolderId());
        notificationId = message.getNotificationId();
        occurrenceTime = message.getOccurrenceTime();
        isNotificationSeen = message.isSeen();
        productType = message.getFileName();
        productName = message.getFilePath();
    }

    @Override
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public String getOrderStatusDesc(Context context) {
        // ORDER_STATUS_PAY_SUCCESS calls productType.equals, so productType must be non-null for
        // that status. The dog tag and cloud locker types fill the success template with their
        // product label, and any other type uses the generic success message with an empty name.
        switch (orderStatus) {
            case ORDER_STATUS_PAY_SUCCESS:
                return productType.equals(DOGTAG_TYPE) ? String.format(context.getString(R.string.notification_payment_success),context.getString(R.string.notification_payment_dog_tag))
                        : productType.equals(PCD_TYPE) ? String.format(context.getString(R.string.notification_payment_success),context.getString(R.string.notification_payment_cloud_locker))
                        : context.getString(R.string.payment_success_msg, "");
            case ORDER_STATUS_FAILED:
                return context.getString(R.string.notification_payment_failed);
            case ORDER_STATUS_CANCELED:
                return context.getString(R.string.notification_payment_canceled);
            case ORDER_STATUS_TIMEOUT:
                return context.getString(R.string.notification_payment_timeout);
            case ORDER_STATUS_PREORDER_SUCCESS:
                return context.getString(R.string.notification_payment_preorder_ok);
            case PAYMENT_SUCCESS:
                return context.getString(R.string.payment_success_msg, productName);
            case PAYMENT_PENDING: //not handled
                return "";
            // Unknown codes, like PAYMENT_PENDING, give an empty string.
            default:
                return "";
        }
    }


    @Override
    public int getNotificationType() {
        return 7;
    }

    @Override
    public void setStatus(int status) {

    }
}
