// Stand-in for CleverTap 3.x's CleverTapPermissionsNotSatisfied (Central has only 4.6.4+).
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {

    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
