package com.meltavex.storage2.presentation.utils.mime;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.view.renderer.ItemRenderer;

/**
 * Picks the list icon of a file from the extension of its name.
 */
public final class MimeRenderer {

    private MimeRenderer() {
    }

    @DrawableRes
    public static int getDetailedFileIconId(Context context, String fileName) {
        String extension = FileHelper.getFileExtension(fileName);
        return ItemRenderer.getDetailedFileIconId(context, extension == null ? "" : extension.toLowerCase());
    }
}
