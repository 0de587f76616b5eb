/*
 * Holds one process-wide callback, set through the static setter, that opens an OutputStream for a
 * File, and getOutputStream delegates to it. Until a callback is set, or after null is set,
 * getOutputStream returns null; the callback itself may also return null, so callers must check
 * the result.
 */
package com.meltavex.storage.common.util;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.OutputStream;

public class FileUtils {

    private static OutputStreamNotDocumentedAndroidAPICallback sOutputStreamNotDocumentedAndroidAPI;

    public interface OutputStreamNotDocumentedAndroidAPICallback {
        @Nullable
        OutputStream getOutputStream(File file);
    }

    public static void setOutputStreamNotDocumentedAndroidAPI(
            OutputStreamNotDocumentedAndroidAPICallback outputStreamNotDocumentedAndroidAPI) {
        sOutputStreamNotDocumentedAndroidAPI = outputStreamNotDocumentedAndroidAPI;
    }

    @Nullable
    public static OutputStream getOutputStream(File file) {
        return sOutputStreamNotDocumentedAndroidAPI != null
                ? sOutputStreamNotDocumentedAndroidAPI.getOutputStream(file)
                : null;
    }
}
