/*
 * Row for a pinned host whose type code follows the host's type string. The strings "1" to "4" map
 * to the four HOST_ constants through the APP_TYPE_ strings in AppItem, and any other value leaves
 * DEFAULT.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.model.vo.PinHostVO;

public class PinHostItem extends AppItem {

    public PinHostVO host;

    public PinHostItem(PinHostVO host) {
        // Passes no object up, so id stays null; only name and type come from the host.
        super(null);

        this.host = host;

        if (host != null) {
            this.name = host.name;

            if (isTackApp())
                this.type = AppItem.HOST_TACK_APP;
            else if (isThumbLocker())
                this.type = AppItem.HOST_THUMB_LOCKER;
            else if (isAndroidTackApp())
                this.type = AppItem.HOST_ANDROID_TACK_APP;
            else if (isGoTransferTackApp())
                this.type = AppItem.HOST_GOTRANSFER_APP;
        }
    }

    /**
     * Each check compares ignoring case and returns false for a null host.
     */
    public boolean isTackApp() {
        return host != null && AppItem.APP_TYPE_TACK_APP.equalsIgnoreCase(host.type);
    }

    public boolean isThumbLocker() {
        return host != null && AppItem.APP_TYPE_THUMB_LOCKER.equalsIgnoreCase(host.type);
    }

    public boolean isAndroidTackApp() {
        return host != null && AppItem.APP_TYPE_ANDROID_TACK_APP.equalsIgnoreCase(host.type);
    }

    public boolean isGoTransferTackApp() {
        return host != null && AppItem.APP_TYPE_GOTRANSFER_TACK_APP.equalsIgnoreCase(host.type);
    }
}
