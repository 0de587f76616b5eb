package com.meltavex.commonmodel.helpers;

import com.meltavex.commonmodel.exception.OpusErrorException;

/**
 * Maps a server error to the result codes the tasks act on: 2 duplicate name, 3 not found,
 * 5 no permission, 0 any other failure.
 */
public class ErrorHelper {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_DUPLICATE = 2;
    public static final int RESULT_NOT_FOUND = 3;
    public static final int RESULT_NO_PERMISSION = 5;

    private ErrorHelper() {
    }

    public static int parseErrorException(OpusErrorException e) {
        String code = e != null ? e.getCode() : null;
        LogHelper.e("(ErrorHelper) server error code: " + code);
        if (code == null) {
            return RESULT_FAILED;
        }
        if (code.endsWith("-19")) {
            return RESULT_DUPLICATE;
        }
        if (code.endsWith("404")) {
            return RESULT_NOT_FOUND;
        }
        if (code.endsWith("403") || code.endsWith("401")) {
            return RESULT_NO_PERMISSION;
        }
        return RESULT_FAILED;
    }
}
