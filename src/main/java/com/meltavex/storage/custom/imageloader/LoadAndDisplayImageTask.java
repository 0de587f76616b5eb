/*
 * Background work for one displayImage call. run holds the per-id lock while it checks the cache,
 * loads a MediaStore thumbnail (a photo rotated by its EXIF orientation, or a video frame) and
 * caches it if the options ask, so tasks for the same id load one after another and a later one
 * can reuse the earlier bitmap. After unlocking it posts a Displayer to the handler. Staleness is
 * checked against Loader's current id for the view before loading, after loading and before
 * posting, so a reused view never gets an old image.
 */
package com.meltavex.storage.custom.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.IOException;

public class LoadAndDisplayImageTask implements Runnable {

    private Context context;
    private Configuration configuration;
    private ImageLoadInfo imageLoadInfo;
    private Handler handler;

    public LoadAndDisplayImageTask(Context context, Configuration configuration, ImageLoadInfo imageLoadInfo, Handler handler) {
        this.context = context;
        this.configuration = configuration;
        this.imageLoadInfo = imageLoadInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Locked before try so the finally block only unlocks a lock this thread holds, on every
        // return path.
        imageLoadInfo.lockFromIdLock.lock();
        Bitmap bitmap;
        try {

            if (checkTaskIsNotActual()) {
                return;
            }

            // A task queued behind another for the same id finds that task's bitmap here when
            // caching is enabled.
            bitmap = Loader.getInstance().getMemoryCache().get(imageLoadInfo.memoryCacheKey);

            if (bitmap == null) {
                bitmap = loadBitmap(imageLoadInfo.position);

                if (bitmap == null) {
                    return;
                }

                // Loading can be slow; if the view was rebound meanwhile, the bitmap is discarded
                // without being cached.
                if (checkTaskIsNotActual()) {
                    return;
                }

                if (imageLoadInfo.options.isCacheInMemory()) {
                    configuration.memoryCache.put(imageLoadInfo.memoryCacheKey, bitmap);
                }

            }
        } finally {
            imageLoadInfo.lockFromIdLock.unlock();
        }

        // Thread.interrupted also clears the interrupt flag; an interrupted or stale task posts
        // nothing.
        if (checkTaskIsNotActual() || Thread.interrupted()) {
            return;
        }

        // Displayer checks staleness again on the handler's thread, because the view can be
        // rebound between post and run.
        handler.post(new Displayer(bitmap, imageLoadInfo));
    }

    private Bitmap loadBitmap(int position) {
        // With identifier 10, position 3 loads a photo and position 12 loads a video.
        if (imageLoadInfo.position < imageLoadInfo.identifier) {
            return getPhotoBitmap(imageLoadInfo.id, imageLoadInfo.path);
        } else {
            return getVideoBitmap(imageLoadInfo.id);
        }
    }

    private Bitmap getPhotoBitmap(Long id, String path) {
        // Stays 0 when the path is null or empty, when EXIF reading throws IOException, or when
        // the orientation is normal or unlisted.
        int rotationAngle = 0;

        try {
            if (path != null && path.length() > 0) {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;
                    default:
                        rotationAngle = 0;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // MINI_KIND thumbnail looked up by id; a null result makes run return without display.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (rotationAngle > 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // Rotating by 90 or 270 swaps width and height; filtering smooths the resampled
            // pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    private Bitmap getVideoBitmap(Long id) {
        // Requests full 32-bit ARGB without dithering.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap srcBitmap = null;
        // An OutOfMemoryError leaves srcBitmap null, so run ends without displaying anything.
        try {
            srcBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                    context.getContentResolver(),
                    id,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    options);
        } catch (java.lang.OutOfMemoryError e) {
            e.getMessage();
        }

        return srcBitmap;
    }

    private boolean checkTaskIsNotActual() {
        Long currentTaskID = Loader.getInstance().getLoadingIDForView(imageLoadInfo.imageView);
        return !imageLoadInfo.memoryCacheKey.equals(currentTaskID);
    }
}
