package com.meltavex.tack.lib.helpers;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.meltavex.common.util.DeviceUuidFactory;
import com.meltavex.tack.lib.ContextDirtyHack;
import com.meltavex.tack.lib.helpers.model.StorageVolumeVO;
import com.meltavex.tack.lib.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The device's storages as tack shows them: the internal shared storage as "/internal sdcard" and
 * a removable SD card as "/external sdcard". Converts between these paths and real paths, builds
 * node ids ("storageId/encoded/path", folders ending in "/") and reports space and write access.
 */
public class DeviceHelper {

    public static final String INTERNAL_SDCARD = "internal sdcard";
    public static final String EXTERNAL_SDCARD = "external sdcard";

    private static DeviceHelper sInstance;

    private final Context mContext;

    private DeviceHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceHelper(ContextDirtyHack.getContext());
        }
        return sInstance;
    }

    // ---- volumes ----

    private List<StorageVolumeVO> getVolumes() {
        List<StorageVolumeVO> volumes = new ArrayList<>();
        StorageVolumeVO internal = new StorageVolumeVO(INTERNAL_SDCARD, getInternalStoragePath());
        internal.setPrimary(true);
        internal.setEmulated(Environment.isExternalStorageEmulated());
        volumes.add(internal);

        File[] appDirs = mContext.getExternalFilesDirs(null);
        if (appDirs != null) {
            for (int i = 1; i < appDirs.length; i++) {
                File appDir = appDirs[i];
                if (appDir == null) {
                    continue;
                }
                String path = appDir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index > 0 && Environment.isExternalStorageRemovable(appDir)) {
                    StorageVolumeVO external = new StorageVolumeVO(EXTERNAL_SDCARD, path.substring(0, index));
                    external.setRemovable(true);
                    volumes.add(external);
                    break;
                }
            }
        }
        return volumes;
    }

    @Nullable
    private String getExternalStoragePath() {
        for (StorageVolumeVO volume : getVolumes()) {
            if (volume.isRemovable()) {
                return volume.getPath();
            }
        }
        return null;
    }

    public String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public boolean hasExternalSdcard() {
        String path = getExternalStoragePath();
        return path != null && new File(path).exists();
    }

    /**
     * @return "/internal sdcard" and, when an SD card is present, "/external sdcard"
     */
    public String[] getStorageDirectories() {
        if (hasExternalSdcard()) {
            return new String[]{"/" + INTERNAL_SDCARD, "/" + EXTERNAL_SDCARD};
        }
        return new String[]{"/" + INTERNAL_SDCARD};
    }

    /**
     * @return the real path of the storage with the given display name, or null if it is absent
     */
    @Nullable
    public String getPathByDispayName(String displayName) {
        if (INTERNAL_SDCARD.equals(displayName)) {
            return getInternalStoragePath();
        } else if (EXTERNAL_SDCARD.equals(displayName)) {
            return getExternalStoragePath();
        }
        return null;
    }

    /**
     * @return the real root paths of the present storages
     */
    public List<String> getRealRoots() {
        List<String> roots = new ArrayList<>();
        for (StorageVolumeVO volume : getVolumes()) {
            if (new File(volume.getPath()).exists()) {
                roots.add(volume.getPath());
            }
        }
        return roots;
    }

    /**
     * @return the SD card root the real path lies under, or null when it is not on the SD card
     */
    @Nullable
    public String getRealRoot(String path) {
        String external = getExternalStoragePath();
        if (external != null && path != null && (path.equals(external) || path.startsWith(external + "/"))) {
            return external;
        }
        return null;
    }

    /**
     * True when an SD card is present and can be written, directly or through the granted
     * SD card tree.
     */
    public boolean isSdCardWritable() {
        String external = getExternalStoragePath();
        if (external == null) {
            return false;
        }
        return new File(external).canWrite()
                || SharedPreferencesHelper.getInstance(mContext).getRootSdCardUri() != null;
    }

    /**
     * True when an SD card is present that can only be written after the user grants the SD card
     * tree (Lollipop and later).
     */
    public boolean isSdCardNeedWritePermission() {
        String external = getExternalStoragePath();
        return external != null
                && Utils.hasLollipop()
                && !new File(external).canWrite()
                && SharedPreferencesHelper.getInstance(mContext).getRootSdCardUri() == null;
    }

    // ---- paths and ids ----

    /**
     * Turns a tack path ("/internal sdcard/DCIM") into the real path. Other paths, such as "/"
     * or real paths, are returned as given.
     */
    public static String getAbsolutePath(String path) {
        if (path == null) {
            return null;
        }
        String relative = path.startsWith("/") ? path.substring(1) : path;
        String root = null;
        String rest = null;
        if (relative.equals(INTERNAL_SDCARD) || relative.startsWith(INTERNAL_SDCARD + "/")) {
            root = getInstance().getInternalStoragePath();
            rest = relative.substring(INTERNAL_SDCARD.length());
        } else if (relative.equals(EXTERNAL_SDCARD) || relative.startsWith(EXTERNAL_SDCARD + "/")) {
            root = getInstance().getExternalStoragePath();
            rest = relative.substring(EXTERNAL_SDCARD.length());
        }
        if (root == null) {
            return path;
        }
        return root + rest;
    }

    /**
     * True when the tack path or real path lies on the SD card.
     */
    public static boolean isExternalPath(String path) {
        if (path == null) {
            return false;
        }
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return relative.startsWith(EXTERNAL_SDCARD) || getInstance().getRealRoot(path) != null;
    }

    /**
     * Turns a real path into the tack path; tack paths are returned as given.
     */
    private static String toTackPath(String path) {
        DeviceHelper helper = getInstance();
        String internal = helper.getInternalStoragePath();
        String external = helper.getExternalStoragePath();
        if (path.equals(internal) || path.startsWith(internal + "/")) {
            return "/" + INTERNAL_SDCARD + path.substring(internal.length());
        }
        if (external != null && (path.equals(external) || path.startsWith(external + "/"))) {
            return "/" + EXTERNAL_SDCARD + path.substring(external.length());
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    /**
     * Builds the node id of a real or tack path: the storage id, then each path segment
     * URL-encoded; folder ids end with "/". The root "/" gives the storage root folder id.
     */
    public static String createIdByPath(String storageId, String path, boolean isDirectory) {
        String tackPath = toTackPath(path);
        StringBuilder id = new StringBuilder(getStorageRootFolder(storageId));
        String[] segments = tackPath.split("/");
        boolean first = true;
        for (String segment : segments) {
            if (segment.length() == 0) {
                continue;
            }
            if (!first) {
                id.append('/');
            }
            id.append(StringHelper.encodeURLPart(segment));
            first = false;
        }
        if (isDirectory && id.charAt(id.length() - 1) != '/') {
            id.append('/');
        }
        return id.toString();
    }

    /**
     * @return the id of the storage's root folder
     */
    public static String getStorageRootFolder(String storageId) {
        return storageId + "/";
    }

    // ---- space ----

    /**
     * @return "free" and "total" bytes of the storage of the given tack path
     */
    public static JSONObject getSpaceObj(String path) {
        String realPath = getAbsolutePath(path);
        if (realPath == null || !new File(realPath).exists()) {
            realPath = getInstance().getInternalStoragePath();
        }
        return getSpace(realPath);
    }

    public static JSONObject getInternalSpaceObj() {
        return getSpace(getInstance().getInternalStoragePath());
    }

    public static JSONObject getExternalSpaceObj() {
        String external = getInstance().getExternalStoragePath();
        if (external == null) {
            return getSpace(null);
        }
        return getSpace(external);
    }

    private static JSONObject getSpace(@Nullable String path) {
        long free = 0;
        long total = 0;
        if (path != null) {
            try {
                StatFs statFs = new StatFs(path);
                free = statFs.getAvailableBytes();
                total = statFs.getTotalBytes();
            } catch (IllegalArgumentException e) {
                Timber.e(e, "Failed to read the space of %s", path);
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("free", free);
            result.put("total", total);
        } catch (JSONException e) {
            Timber.e(e, "Failed to fill space object");
        }
        return result;
    }

    // ---- device ----

    public static int getNumberOfCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return this device's stable tack UUID, sent as its udid
     */
    public static UUID getUdidObject() {
        return UUID.fromString(DeviceUuidFactory.getTackedUuid(ContextDirtyHack.getContext()));
    }

    /**
     * @return the EXIF data of the image at the real path
     */
    public static ExifInterface getExif(String path) throws IOException {
        return new ExifInterface(path);
    }
}
