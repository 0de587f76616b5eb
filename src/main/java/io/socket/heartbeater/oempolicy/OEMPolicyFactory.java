package io.socket.heartbeater.oempolicy;

import java.util.Locale;

/**
 * Picks the alarm policy for the device maker and Android version.
 */
public class OEMPolicyFactory {

    // makers whose power management drops alarms set far ahead
    private static final String[] STRICT_MANUFACTURERS = {"xiaomi", "huawei", "honor", "oppo", "vivo", "meizu", "oneplus"};
    private static final long STRICT_MAX_STEP = 60 * 1000L;
    // from Android 6 (Doze) exact alarms further ahead may be held back
    private static final int DOZE_SDK = 23;
    private static final long DOZE_MAX_STEP = 5 * 60 * 1000L;

    private OEMPolicyFactory() {
    }

    public static OEMPolicy buildPolicy(String manufacturer, int sdkInt) {
        String maker = manufacturer != null ? manufacturer.toLowerCase(Locale.US) : "";
        for (String strict : STRICT_MANUFACTURERS) {
            if (maker.contains(strict)) {
                return new OEMPolicy(STRICT_MAX_STEP);
            }
        }
        if (sdkInt >= DOZE_SDK) {
            return new OEMPolicy(DOZE_MAX_STEP);
        }
        return new OEMPolicy(0);
    }
}
