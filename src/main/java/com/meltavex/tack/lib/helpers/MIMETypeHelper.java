/*
 * Maps a file to a MIME type from its lowercased extension through Android's MimeTypeMap, sorts
 * that type into the numeric index the thumbnail code switches on, filters files against a list of
 * types, and asks the media scanner to index a file.
 */
package com.meltavex.tack.lib.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MIMETypeHelper {

    /**
     * 1 audio, 2 video, 3 image, 4 PDF, 5 anything else. These indices are matched in
     * MeltaVexThumbnailHelper.
     */
    public static int getMIMETypeIndex(File file) {
        // Prefixes are checked in order; "text/plain", the fallback for unknown extensions, lands
        // in 5.
        String mimeType = MIMETypeHelper.getMimeType(file);
        if (mimeType == null) {
            return 5;
            // type.unknown
        } else if (mimeType.startsWith("audio/")) {
            return 1;
            // match.MusicThumbnail
        } else if (mimeType.startsWith("image/")) {
            return 3;
            // match.PhotoThumnail
        } else if (mimeType.startsWith("application/pdf")) {
            return 4;
            // match.Extract
        } else if (mimeType.startsWith("video/")) {
            return 2;
            // match.VideoThumbnail
        }
        return 5;
        // type.unknown
    }

    /**
     * Directories, names without a usable extension and extensions MimeTypeMap doesn't know all
     * fall back to "text/plain".
     */
    public static String getMimeType(File f) {
        String extension = MIMETypeHelper.getSuffix(f);
        if (extension == null) {
            return "text/plain";
        }
        // .bmp files are always reported as image/bmp
        else if ("bmp".equals(extension))
            return "image/bmp";
        else {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null)
                return type;
            return "text/plain";
        }
    }

    /**
     * Returns the text after the last dot, lowercased with a fixed locale: "Photo.JPG" gives "jpg"
     * and ".nomedia" gives "nomedia". It returns null for a null file, a directory, an empty name,
     * a name ending in a dot, or a name with no dot.
     */
    private static String getSuffix(File f) {
        if (f != null) {
            if (f.isDirectory())
                return null;

            String path = f.getName();
            if (!path.equals("") && !path.endsWith(".")) {
                int i = path.lastIndexOf(".");
                if (i != -1) {
                    return path.substring(i + 1).toLowerCase(Locale.US);
                }
            }
        }
        return null;
    }

    /**
     * A target that is not a file, or a types string of two characters or fewer, means no filter
     * and returns true. Otherwise the file's type must appear as a substring of types, e.g.
     * "a.png" matches "image/png,image/jpeg".
     */
    public static boolean matchMimeTypes(File target, String types) {
        if (target.isFile() && types != null && types.length() > 2) {
            String mimeType = MIMETypeHelper.getMimeType(target);
            if (mimeType == null)
                return false;
            return mimeType == null || types.indexOf(mimeType) >= 0;
        }
        return true;
    }

    /**
     * Send media scanner broadcast
     *
     * @param file new file
     * @param context context used to send the broadcast
     */
    public static void notifyMediaScan(File file, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
