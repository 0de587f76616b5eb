/*
 * Builds thumbnail bitmaps for local files. extractThumbnailByPath checks the file, classifies it
 * with MIMETypeHelper.getMIMETypeIndex and dispatches to the audio, video or image extractor. The
 * video and image routes first size the target with generateThumbnailDimension, then look the file
 * up in MediaStore by path, using the process-wide context from ContextDirtyHack.
 * extractThumbnailToInputStream adds a cache check by modification time and turns the bitmap into
 * a stream through FileHelper.
 */
package com.meltavex.tack.lib.helpers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.meltavex.tack.lib.ContextDirtyHack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

public class MeltaVexThumbnailHelper {
    /*
     * Extract the embedded cover art of an audio file. Return null when
     * failed.
     */
    private static Bitmap extractAudioThumbnail(String filePath, int width, int height) {
        // Below this API level the embedded picture isn't read and the generic file thumbnail,
        // null, is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            return getCommonFileThumbnail();
        }

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            byte[] art = retriever.getEmbeddedPicture();

            if (art == null) {
                return getCommonFileThumbnail();
            }
            Bitmap cover = BitmapFactory.decodeByteArray(art, 0, art.length);
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils free the full-size cover once the cropped
            // copy exists.
            bitmap = ThumbnailUtils.extractThumbnail(cover, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (RuntimeException e) {
            // A RuntimeException, e.g. from an unreadable source, returns whatever bitmap was
            // built so far, normally null.
            return bitmap;
        } finally {
            try {
                // release() runs on every path, early returns included; its exceptions are
                // swallowed so they can't replace the result.
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    /*
     * Extract the thumbnail from a image media
     */
    private static Bitmap extractImageThumbnail(String filePath, int width, int height) {
        Bitmap bitmap = null;
        ContentResolver cr = ContextDirtyHack.getContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, at the cost of alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Kind 3 reads the image's own bounds so the target keeps the source aspect ratio.
        HashMap retDimens = generateThumbnailDimension(filePath, width, height, 3);
        int targetHeight = (Integer) retDimens.get("height");
        int targetWidth = (Integer) retDimens.get("width");

        // The path is matched case-insensitively by lowercasing both sides; when no row matches,
        // id stays 0.
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, "LOWER(_data)=?",
                new String[] { filePath.toLowerCase() }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        long id = 0;
        if (c.moveToNext()) {
            id = c.getLong(0);
        }
        c.close();
        // Requests under 100 pixels wide use the smaller MICRO_KIND thumbnail.
        int kind = (width < 100) ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND;
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, options);
        if (bitmap == null) { // Workaround for thumbnail not found in DB
            // Decodes the file directly, subsampled by getSampleSize to limit memory on large
            // files.
            options.inSampleSize = getSampleSize(new File(filePath));
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        Bitmap ret = ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetHeight);
        // recycle excessive bitmap
        if (ret != bitmap) {
            bitmap.recycle();
        }
        // EXIF orientation is applied last, to the final small bitmap.
        ret = rotateBitmapIfNeeded(filePath, ret);

        return ret;
    }

    /**
     * Central method to get a thumbnail from image, audio and video files
     */
    public static Bitmap extractThumbnailByPath(String filePath, int maxWidth, int maxHeight) {
        File targetFile = new File(filePath);

        if (!targetFile.exists()) {
            Timber.e("[Error]Retrieve thumbnail on a non-exist item : %s", filePath);
            return null;
        }

        if (targetFile.isDirectory()) {
            return getCommonFolderThumbnail();
        }

        // Index 1 is audio, 2 video and 3 image; 4 (PDF) and 5 (other) both yield null, as do
        // missing files, and directories get the folder thumbnail, also null.
        int MIMETypeIndex = MIMETypeHelper.getMIMETypeIndex(targetFile);
        switch (MIMETypeIndex) {
            // Extract thumbnails from corresponding route method
            case 1:
                return extractAudioThumbnail(filePath, maxWidth, maxHeight);
            case 2:
                // The video thumbnail kind follows the same under-100-pixels rule as images.
                return extractVideoThumbnail(filePath, maxWidth, maxHeight,
                        (maxWidth < 100) ? MediaStore.Video.Thumbnails.MICRO_KIND : MediaStore.Video.Thumbnails.MINI_KIND);
            case 3:
                return extractImageThumbnail(filePath, maxWidth, maxHeight);
            case 5:
                return getCommonFileThumbnail();
            case 4:
                return null;
            default:
                Timber.e("[Error]Retrieve thumbnail for unknown type : %s", filePath);
                return null;
        }
    }

    public static InputStream extractThumbnailToInputStream(String sourceFilePath, int maxWidth, int maxHeight, String cachedPath) {
        // Only indexes 1 to 4 go further, and a cache file newer than the source is returned as it
        // is. PDFs reach extractThumbnailByPath and get null, so they return null when no fresh
        // cache exists.
        if (isSupportedThumbnailType(sourceFilePath)) {
            if (!needRetrieveThumbnail(new File(sourceFilePath), new File(cachedPath))) {
                return FileHelper.getInputStream(cachedPath);
            }
            Bitmap bmp = MeltaVexThumbnailHelper.extractThumbnailByPath(sourceFilePath, maxWidth, maxHeight);
            if (null == bmp) {
                return null;
            }

            InputStream fis = FileHelper.saveBitmapToInputStream(bmp);
            // The bitmap is recycled once the stream has been built from it.
            bmp.recycle();
            return fis;
        }
        return null;
    }

    /*
     * Extract video thumbnail, return null when failed
     */
    private static Bitmap extractVideoThumbnail(String filePath, int width, int height, int kind) {
        HashMap retDimens = generateThumbnailDimension(filePath, width, height, 2);
        int targetHeight = (Integer) retDimens.get("height");
        int targetWidth = (Integer) retDimens.get("width");
        ContentResolver cr = ContextDirtyHack.getContext().getContentResolver();
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID }, "LOWER(_data)=?",
                new String[] { filePath.toLowerCase() }, MediaStore.Video.Media.TITLE);
        long id = 0;
        if (c.moveToNext()) {
            id = c.getLong(0);
        }
        c.close();
        // With no MediaStore match the lookup uses id 0; the result is cropped to the target size
        // and its input recycled.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, null);
        return ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Returns a map with Integer "width" and "height". Kind 2 reads video metadata, kind 3 image
     * bounds, and any other kind keeps the requested size.
     */
    public static HashMap generateThumbnailDimension(String filePath, int initialWidth, int initialHeight, int kind) {
        int imageHeight = initialHeight;
        int imageWidth = initialWidth;

        if (kind == 2) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // A missing height or width keeps the requested size.
                String heightValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String widthValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (heightValue != null && widthValue != null) {
                    imageHeight = Integer.valueOf(heightValue).intValue();
                    imageWidth = Integer.valueOf(widthValue).intValue();
                }
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException ex) {
                    // Ignore failures while cleaning up.
                }
            }
        } else if (kind == 3) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; a failed
            // decode leaves them at -1, so the requested size is kept.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            imageHeight = options.outHeight;
            imageWidth = options.outWidth;
        }

        // keep the source aspect ratio, bounded by the longer side
        if ((imageHeight > 0) && (imageWidth > 0)) {
            // Keeps the requested length on the longer source side and scales the other,
            // truncating: a 4000×3000 image with a 200×200 request becomes 200×150, and 3000×4000
            // gives 150×200. A square source keeps the requested height and derives the width.
            if (Math.max(imageWidth, imageHeight) == imageHeight) {
                initialWidth = imageWidth * initialHeight / imageHeight;
            } else {
                initialHeight = imageHeight * initialWidth / imageWidth;
            }
        }
        HashMap map = new HashMap();
        map.put("height", Integer.valueOf(initialHeight));
        map.put("width", Integer.valueOf(initialWidth));

        return map;
    }

    /**
     * Always returns null, so every route that falls back to it yields no thumbnail.
     */
    private static Bitmap getCommonFileThumbnail() {
        Bitmap bitmap = null;

        return bitmap;
    }

    private static Bitmap getCommonFolderThumbnail() {
        Bitmap bitmap = null;

        return bitmap;
    }

    private static int getSampleSize(File file) {
        /* Calculate the approximate sample size */
        long fileSize = file.length();
        // fileSize / 20480, then the truncated square root: an 8,388,608-byte file gives 409 and a
        // sample size of 20. Files under 20480 bytes give 0, which BitmapFactory treats as 1.
        long approximate = fileSize / (10 * 2048);
        int sampleSize = (int) Math.sqrt(approximate);
        return sampleSize;
    }

    private static boolean isSupportedThumbnailType(String filePath) {
        File targetFile = new File(filePath);
        int MIMETypeIndex = MIMETypeHelper.getMIMETypeIndex(targetFile);
        // True for indexes 1 to 4: audio, video, image and PDF.
        if (MIMETypeIndex >= 5) {
            return false;
        } else {
            return true;
        }
    }

    private static boolean needRetrieveThumbnail(File source, File cache) {
        // Regenerate when either file is missing or the source is not strictly older than the
        // cache; equal timestamps also regenerate.
        if (!cache.exists() || !source.exists()) {
            return true;
        }

        Date lastSourceDate = new Date(source.lastModified());
        Date lastCacheDate = new Date(cache.lastModified());
        if (lastSourceDate.before(lastCacheDate)) {
            Timber.w("%s already exists", cache.getAbsolutePath());
            return false;
        }

        return true;
    }

    private static Bitmap rotateBitmapIfNeeded(String path, Bitmap bmp) {
        File f = new File(path);
        // With no dot, lastIndexOf gives -1 and the whole name is compared. Only JPEG names read
        // the EXIF orientation, defaulting to normal; an IOException returns the bitmap unrotated.
        String srcExt = f.getName().substring(f.getName().lastIndexOf(".") + 1);
        if ("jpg".equalsIgnoreCase(srcExt) || "jpeg".equalsIgnoreCase(srcExt)) {
            try {
                ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return BitmapUtils.rotateBitmap(bmp, orientation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }
}
