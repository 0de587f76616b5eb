package com.meltavex.storage.helpers.taclib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

/**
 * simple mime type helper class
 */
public class MIMETypeHelper {
    /**
     * unknow mime type
     */
    public static final int TYPE_MULTI_MEDIA_NON_MEDIA = 5;
    /**
     * audio mime types index
     */
    public static final int TYPE_MULTI_MEDIA_AUDIO = 1;
    public static final int TYPE_MULTI_MEDIA_VIDEO = 2;
    public static final int TYPE_MULTI_MEDIA_IMAGE = 3;
    public static final int TYPE_MULTI_MEDIA_PDF = 4;
    private static final String PREFIX_MULTI_MEDIA_AUDIO = "audio/";
    private static final String PREFIX_MULTI_MEDIA_IMAGE = "image/";
    private static final String PREFIX_MULTI_MEDIA_PDF = "application/pdf";
    private static final String PREFIX_MULTI_MEDIA_VIDEO = "video/";

    /**
     * Get suffix of file
     *
     * @param file current file
     * @return file suffix
     */
    private static String getSuffix(File file) {
        // Null and directories have no suffix, so getMimeType reports them as "text/plain".
        if (file == null || file.isDirectory()) {
            return null;
        }
        String suffix = null;
        String fileName = file.getName();
        // A name ending in a dot would give an empty suffix, so it is treated as having none.
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            // The lookup uses the lower-cased suffix after the last dot, so "A.TAR.GZ" gives "gz".
            // Locale.US keeps the lower-casing independent of the device locale.
            suffix = fileName.substring(index + 1).toLowerCase(Locale.US);
        }
        return suffix;
    }

    /**
     * Get mime type of file
     *
     * @param file current file
     * @return mime type
     */
    public static String getMimeType(File file) {
        String suffix = getSuffix(file);
        // A missing suffix gives "text/plain", but an unknown suffix gives null. Callers must
        // handle both cases.
        if (suffix == null) {
            return "text/plain";
        }
        String end = suffix;
        String type;
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(end);
        if (type != null) {
            return type;
        }
        return type;
    }

    /**
     * Reads the mime type from the media metadata of the file at the given path.
     *
     * @param path file path
     * @return mime type, or "text/plain" if it can't be read
     */
    @SuppressLint("NewApi")
    public static String getMimeType(String path) {
        // Stays "text/plain" when path is null or the metadata cannot be read. The extracted value
        // itself may be null.
        String type = "text/plain";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            // The retriever is released on every path below.
            if (path != null) {
                retriever.setDataSource(path);
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }

        } catch (IllegalStateException ex) {

        } catch (IllegalArgumentException ex) {

        } catch (RuntimeException ex) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {

            }
        }
        return type;
    }

    /**
     * Determine whether the current file is a multimedia
     *
     * @param file Specified file
     * @return If true it is a multimedia file
     */
    public static boolean isMultiMediaContents(File file) {
        String fileType = MIMETypeHelper.getMimeType(file);
        Timber.d("Get mime type as %s", fileType);
        // A null type, meaning an unknown extension, counts as non-media. "text/plain" also fails
        // every prefix check below.
        if (fileType == null) {
            return false;
        }
        // PDF is grouped with audio, image and video as multimedia here.
        if (fileType.startsWith(PREFIX_MULTI_MEDIA_AUDIO) || fileType.startsWith(PREFIX_MULTI_MEDIA_IMAGE) || fileType.startsWith(PREFIX_MULTI_MEDIA_PDF) || fileType.startsWith(PREFIX_MULTI_MEDIA_VIDEO)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the media scanner to scan the given file.
     *
     * @param file    file to scan
     * @param context context used to send the broadcast
     */
    public static void notifyMediaScan(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Get MIME type index
     *
     * @param file current file
     * @return MIME type index
     */
    public static int getMIMETypeIndex(File file) {
        String fileType = MIMETypeHelper.getMimeType(file);
        if (fileType == null) {
            return TYPE_MULTI_MEDIA_NON_MEDIA;
        }
        // Checked by prefix in this order; the prefixes do not overlap, so the order does not
        // change the result.
        if (fileType.startsWith(PREFIX_MULTI_MEDIA_AUDIO)) {
            return TYPE_MULTI_MEDIA_AUDIO;
        } else if (fileType.startsWith(PREFIX_MULTI_MEDIA_IMAGE)) {
            return TYPE_MULTI_MEDIA_IMAGE;
        } else if (fileType.startsWith(PREFIX_MULTI_MEDIA_PDF)) {
            return TYPE_MULTI_MEDIA_PDF;
        } else if (fileType.startsWith(PREFIX_MULTI_MEDIA_VIDEO)) {
            return TYPE_MULTI_MEDIA_VIDEO;
        }
        return TYPE_MULTI_MEDIA_NON_MEDIA;
    }
}
