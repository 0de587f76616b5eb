// Stand-in for CleverTap 3.x's CleverTapMetaDataNotFoundException (Central has only 4.6.4+).
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {

    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
