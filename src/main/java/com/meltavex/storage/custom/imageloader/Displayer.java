/*
 * Runnable posted to the handler's thread that puts a loaded bitmap into its ImageView, unless the
 * view has meanwhile been bound to a different id.
 */
package com.meltavex.storage.custom.imageloader;

import android.graphics.Bitmap;

public class Displayer implements Runnable{
    private ImageLoadInfo imageLoadInfo;
    private Bitmap bitmap;

    public Displayer(Bitmap bitmap, ImageLoadInfo imageLoadInfo) {
        this.imageLoadInfo = imageLoadInfo;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (checkTaskIsNotActual()) {
            return;
        }

        imageLoadInfo.imageView.setImageBitmap(bitmap);
    }

    /**
     * If the view was rebound from id 7 to 9, the task key 7 no longer equals 9 and the bitmap is
     * dropped; a null current id also counts as stale.
     */
    private boolean checkTaskIsNotActual() {
        Long taskID = Loader.getInstance().getLoadingIDForView(imageLoadInfo.imageView);
        return !imageLoadInfo.memoryCacheKey.equals(taskID);
    }
}
