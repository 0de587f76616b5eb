package com.meltavex.storage2.presentation.utils;

import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.meltavex.common.util.Md5Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Formatting helpers of the node lists (date, size, file count) and small view and hash helpers.
 */
public final class Utils {

    private static final Pattern URL_PATTERN = Pattern.compile("^(?:http(s)?:\\/\\/)");

    private Utils() {
    }

    /**
     * The date as "Mar 5, 2019"; 0 gives an empty string.
     */
    public static String getDateString(long date) {
        if (date <= 0) return "";
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(new Date(date));
    }

    /**
     * The size with its leading separator, e.g. " · 1.2 MB".
     */
    public static String getSizeString(long size) {
        return " \u00B7 " + humanReadableByteCount(size, true);
    }

    /**
     * A file count as text, e.g. "1 file", "5 files".
     */
    public static String getCountsString(long count) {
        return count == 1 ? "1 file" : count + " files";
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String md5(String value) {
        return Md5Utils.toMd5(value);
    }

    /**
     * Loads a remote url or a local file path into the view, centre-cropped, with the placeholder.
     */
    public static void loadImage(@NonNull ImageView imageView, @NonNull Picasso picasso,
                                 @NonNull String path, @Nullable Drawable placeHolder) {
        Uri uri = URL_PATTERN.matcher(path).find() ? Uri.parse(path) : Uri.fromFile(new File(path));
        if (placeHolder != null) {
            picasso.load(uri).fit().centerCrop().placeholder(placeHolder).into(imageView);
        } else {
            picasso.load(uri).fit().centerCrop().into(imageView);
        }
    }

    /**
     * A MediaStore orientation in degrees (0, 90, 180, 270) as its EXIF orientation code.
     */
    public static int degreesToExifRotation(int degrees) {
        switch (degrees) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
