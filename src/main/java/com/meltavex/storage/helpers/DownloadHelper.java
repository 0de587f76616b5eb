/*
 * Queues downloads of files, shared objects and pin nodes to DownloadService, and works out where
 * copies, temp files and thumbnails are kept on external and internal storage. Each download
 * overload first checks connectivity through isMobileNetworkAvailable, which may show a throttled
 * toast. It then builds a download item that points at either the public downloads folder or a
 * hidden temp file, and starts the service with it. Thumbnails are fetched over HTTP into private
 * app files named "<iconName>.png", and the read, exists, clear and rename helpers all use that
 * naming. The class also holds helpers for picking media formats, launch intents, free space, and
 * copying files chosen through the system document picker.
 */
package com.meltavex.storage.helpers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.common.network.OKHttpSSLSocketFactory;
import com.meltavex.commonmodel.helpers.ConnectionHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.DownloadConvertedAsyncTask;
import com.meltavex.storage.common.util.IOUtil;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.db.FilesContentProvider;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PinNodeDownloadItemVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.utils.FilePathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class DownloadHelper {

    public static String lastProcessedFileModified, lastFilePathOpenedForEdit;
    /**
     * Target size for calcInSampleSize when readThumbnail decodes a cached icon.
     */
    private static final int THUMBNAIL_WIDTH = 100;
    private static final int THUMBNAIL_HEIGHT = 100;

    /**
     * Time in milliseconds of the last network-unavailable toast, shared by every
     * isMobileNetworkAvailable call so that repeated failures within two seconds show only one
     * toast.
     */
    private static long leastToastShow = 0;

    /**
     * Returns false without queueing anything when there is no connection or file is null.
     * Otherwise it returns true once the item is handed to DownloadService, which does not mean
     * the download has finished.
     */
    public static boolean download(Context applicationContext, FileVO file, boolean execute) {
        if (!isMobileNetworkAvailable(applicationContext)) {
            return false;
        }

        FileVO currentFile = file;
        if (currentFile != null) {
            LogHelper.d("opus.download", "ID: " + currentFile.id + ", _Id: " + currentFile.id + ", name: " +
                    currentFile.name + ", resUrl: " + currentFile.resourceUrl);

            // Both the destination file and the download folder path are the file's name inside
            // the public downloads folder, for example "downloads/report.pdf", and a notification
            // is always requested.
            FileDownloadItemVO fileVO = new FileDownloadItemVO.Builder()
                    .setResourceUrlPath(currentFile.resourceUrl)
                    .setDistFile(getDownloadsPath(applicationContext, currentFile.name)
                            .getAbsolutePath())
                    .setFolderId(String.valueOf(currentFile.folderId))
                    .setContainerSize(currentFile.origFileSize)
                    .setOwner(currentFile.owner)
                    .setDbId(currentFile.dbid)
                    .setShareUserId(currentFile.getShareUserId())
                    .setDownloadFolderPath(getDownloadsPath(applicationContext, currentFile.name)
                            .getAbsolutePath())
                    .setNeedNotification(true)
                    .build();

            // DOWNLOAD_TO_READ is used when the file is to be opened after download, and DOWNLOAD
            // otherwise. The service reads downloadType to choose that behaviour.
            if(execute) {
                fileVO.downloadType = LocalConstant.DOWNLOAD_TYPE_DOWNLOAD_TO_READ;
            }else{
                fileVO.downloadType = LocalConstant.DOWNLOAD_TYPE_DOWNLOAD;
            }
            // The item's own hashCode becomes its itemId, so the id depends on whatever
            // FileDownloadItemVO.hashCode computes from the built fields.
            fileVO.itemId = fileVO.hashCode();

            // The null third argument is passed as is; the service receives only the item and the
            // context.
            DownloadService.start(applicationContext, fileVO, null);
            return true;
        } else {
            LogHelper.d("opus.download", "currentFile is NULL");
            return false;
        }
    }

    /**
     * Reports whether a local copy already exists at the spot the matching download overload would
     * write to. With isPartOfSpace true it checks the downloads folder, otherwise the hidden temp
     * file. It returns the absolute path, or null when fileVO is null or nothing is there.
     */
    public static String hasCopy(Context applicationContext, FileVO fileVO, boolean isPartOfSpace) {
        File file = null;
        if (fileVO != null) {
            file = isPartOfSpace ? getDownloadsPath(applicationContext, fileVO.name) :
                    getTempDownloadPath(applicationContext, fileVO.name);
        }
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Same flow as the three-argument overload, but isInDownloadingSpace picks the destination.
     * When it is true, the file goes to the public downloads folder with a notification. When it
     * is false, the file goes to the hidden temp path inside internal storage without one.
     */
    public static boolean download(Context applicationContext, FileVO file, boolean execute, boolean isInDownloadingSpace) {
        if (!isMobileNetworkAvailable(applicationContext)) {
            return false;
        }

        FileVO currentFile = file;
        if (currentFile != null) {
            LogHelper.d("opus.download", "ID: " + currentFile.id + ", _Id: " + currentFile.id + ", name: " +
                    currentFile.name + ", resUrl: " + currentFile.resourceUrl);

            // The two builders differ only in the destination path and the notification flag.
            // hasCopy(Context, FileVO, boolean) mirrors this choice, so both must change together.
            FileDownloadItemVO fileVO = isInDownloadingSpace ?
                    new FileDownloadItemVO.Builder()
                            .setResourceUrlPath(currentFile.resourceUrl)
                            .setDistFile(getDownloadsPath(applicationContext, currentFile.name)
                                    .getAbsolutePath())
                            .setFolderId(String.valueOf(currentFile.folderId))
                            .setContainerSize(currentFile.origFileSize)
                            .setOwner(currentFile.owner)
                            .setDbId(currentFile.dbid)
                            .setShareUserId(currentFile.getShareUserId())
                            .setDownloadFolderPath(getDownloadsPath(applicationContext, currentFile.name)
                                    .getAbsolutePath())
                            .setNeedNotification(true)
                            .build() :
                    new FileDownloadItemVO.Builder()
                            .setResourceUrlPath(currentFile.resourceUrl)
                            .setDistFile(getTempDownloadPath(applicationContext, currentFile.name)
                                    .getAbsolutePath())
                            .setFolderId(String.valueOf(currentFile.folderId))
                            .setContainerSize(currentFile.origFileSize)
                            .setOwner(currentFile.owner)
                            .setDbId(currentFile.dbid)
                            .setShareUserId(currentFile.getShareUserId())
                            .setDownloadFolderPath(getTempDownloadPath(applicationContext, currentFile.name)
                                    .getAbsolutePath())
                            .setNeedNotification(false)
                            .build();

            if(execute) {
                fileVO.downloadType = LocalConstant.DOWNLOAD_TYPE_DOWNLOAD_TO_READ;
            }else{
                fileVO.downloadType = LocalConstant.DOWNLOAD_TYPE_DOWNLOAD;
            }
            fileVO.itemId = fileVO.hashCode();

            DownloadService.start(applicationContext, fileVO, null);
            return true;
        } else {
            LogHelper.d("opus.download", "currentFile is NULL");
            return false;
        }
    }

    /**
     * Shared objects always use DOWNLOAD_TYPE_DOWNLOAD and the public downloads folder. The
     * resource URL is URL-decoded before it is queued.
     */
    public static boolean download(Context applicationContext, SharedObjectVO file) {
        if (!isMobileNetworkAvailable(applicationContext)) {
            return false;
        }

        SharedObjectVO currentFile = file;
        if (currentFile != null) {
            LogHelper.d("opus.download", "ID: " + currentFile.id + currentFile.id + ", name: " +
                    currentFile.name);

            // Unlike the FileVO overloads, the download type is set through the builder and the
            // execute flag does not apply. The shared-object fields (folder_id, containersize,
            // share_owner, shareuser_id) map onto the same item fields.
            FileDownloadItemVO fileVO = new FileDownloadItemVO.Builder()
                    .setResourceUrlPath(Uri.decode(currentFile.getResourceUrl()))
                    .setFolderId(String.valueOf(currentFile.folder_id))
                    .setContainerSize(currentFile.containersize)
                    .setOwner(currentFile.share_owner)
                    .setDbId(currentFile.getId())
                    .setDownloadType(LocalConstant.DOWNLOAD_TYPE_DOWNLOAD)
                    .setShareUserId(currentFile.shareuser_id)
                    .setDistFile(getDownloadsPath(applicationContext, currentFile.name).getAbsolutePath())
                    .setDownloadFolderPath(getDownloadsPath(applicationContext, currentFile.name)
                            .getAbsolutePath())
                    .setNeedNotification(true)
                    .build();
            fileVO.itemId = fileVO.hashCode();

            DownloadService.start(applicationContext, fileVO, null);
            return true;
        } else {
            LogHelper.d("opus.download", "currentFile is NULL");
            return false;
        }
    }

    /**
     * Uses the same rule as download(Context, PinNodeVO, boolean): a node that cannot be
     * downloaded and is not the user's own lives at the hidden temp path, and every other node
     * lives in the downloads folder. Returns null when node is null or no file exists.
     */
    public static String hasCopy(Context applicationContext, PinNodeVO node) {
        File file = null;
        if (node != null) {
            file = !node.canDownload() && !node.isMy() ? getTempDownloadPath(applicationContext, node.name) :
                    getDownloadsPath(applicationContext, node.name);
        }
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Pin nodes are wrapped in a PinNodeDownloadItemVO instead of going through the builder. No
     * itemId is assigned here, unlike the FileVO and SharedObjectVO overloads.
     */
    public static boolean download(Context applicationContext, PinNodeVO file, boolean execute) {
        if (!isMobileNetworkAvailable(applicationContext)) {
            return false;
        }

        PinNodeVO currentFile = file;
        if (currentFile != null) {
            LogHelper.d("opus.download", "ID: " + currentFile.id + ", _Id: " + currentFile.id + ", name: " + currentFile.name);

            PinNodeDownloadItemVO fileVO;
            // A node that is neither downloadable nor owned gets a silent temp copy, with
            // notification set to 0. This matches how hasCopy looks for it.
            if (!currentFile.canDownload() && !currentFile.isMy()) {
                fileVO = new PinNodeDownloadItemVO(currentFile, getTempDownloadPath(applicationContext,
                        currentFile.name).getAbsolutePath(), LocalConstant.DOWNLOAD_TYPE_DOWNLOAD);
                fileVO.isNeedNotification = 0;
                fileVO.downloadFolderPath = getTempDownloadPath(applicationContext, currentFile.name).getAbsolutePath();
            } else {
                fileVO = new PinNodeDownloadItemVO(currentFile, getDownloadsPath(applicationContext, currentFile.name)
                        .getAbsolutePath(), LocalConstant.DOWNLOAD_TYPE_DOWNLOAD);
                fileVO.downloadFolderPath = getDownloadsPath(applicationContext, currentFile.name).getAbsolutePath();
            }

            // The type passed to the constructor is always replaced here, so execute alone decides
            // between read-after-download and plain download.
            if(execute) {
                fileVO.downloadType = LocalConstant.DOWNLOAD_TYPE_DOWNLOAD_TO_READ;
            }else{
                fileVO.downloadType = LocalConstant.DOWNLOAD_TYPE_DOWNLOAD;
            }

            DownloadService.start(applicationContext, fileVO, null);
            return true;
        } else {
            LogHelper.d("opus.download", "currentFile is NULL");
            return false;
        }
    }

    /**
     * Starts DownloadConvertedAsyncTask over the whole list after a connectivity check. The
     * comparator is passed through to the task, and the empty string is its only execute argument.
     */
    public static void createConvertedLocalCopies(Context context,
                                                  ArrayList<FileVO> filesToExecute,
                                                  IFileMimeComparator comparator) {
        if (!isMobileNetworkAvailable(context)) {
            return;
        }
        new DownloadConvertedAsyncTask(context, filesToExecute, comparator)
                .execute("");
    }

    /**
     * Wraps a single file in a one-element list so that single and batch conversions take the same
     * path.
     */
    public static void createConvertedLocalCopy(Context context,
                                                FileVO file,
                                                IFileMimeComparator comparator) {
        ArrayList<FileVO> list = new ArrayList<>();
        list.add(file);
        createConvertedLocalCopies(context, list, comparator);
    }

    /**
     * True only when external storage is mounted for reading and writing.
     */
    public static boolean isSDCardAvailable() {
        String externalMedia = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(externalMedia) &&
                !Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalMedia);
    }

    /**
     * Deletes the local copy folder two levels deep. Files in each direct subfolder are removed
     * first, then each subfolder, and last the root. A null listing, for example when the folder
     * cannot be read, skips straight to removing the root.
     */
    public static void removeLocalCopyDir() {
        File dir = getOpusLocalCopyDir();
        File[] internalDirs = dir.listFiles();

        if (internalDirs != null) {
            for (int i = 0; i < internalDirs.length; i++) {
                File[] files = internalDirs[i].listFiles();

                if (files != null) {
                    for (int f = 0; f < files.length; f++) {
                        FileHelper.removeFile(files[f]);
                    }
                }

                FileHelper.removeFile(internalDirs[i]);
            }
        }

        FileHelper.removeFile(dir);
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the ones an
     * implicit startActivity could launch.
     */
    public static final boolean hasActivities(final Context ctx, final Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && !activities.isEmpty();
    }

    /**
     * Returns false when there is no file or no location to point at. Otherwise it asks the
     * package manager whether any activity accepts the file's MIME type, preferring resourceUrl
     * over copyPath as the data URI.
     */
    public static final boolean hasApp(Context context, FileVO file) {
        if (file == null || (file.resourceUrl == null && file.copyPath == null)) {
            return false;
        }

        // setDataAndType is given intent.getType() because it replaces both data and type; passing
        // the existing type keeps the MIME chosen by getLaunchIntent.
        Intent intent = getLaunchIntent(MimeTypeHelper.getInstance().getMimeTypeFromExtension(file.ext));
        intent.setDataAndType(Uri.fromFile(new File(file.resourceUrl != null ?
                        file.resourceUrl : file.copyPath)),
                intent.getType());
        return hasActivities(context, intent);
    }

    /**
     * The folder name joins the id and resUrl with no separator, so id 42 with resUrl "abc" gives
     * "42abc" under the local copy folder. A resUrl holding slashes yields nested folders, and
     * mkdirs creates them all. The context argument is not read.
     */
    public static File getLocalStoragePath(Context context,
                                           long id,
                                           String resUrl,
                                           String name) {
        String dirName = "" + id;
        if (resUrl != null) {
            dirName += resUrl;
        }

        File rootDir = new File(getOpusLocalCopyDir(), dirName);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        return new File(rootDir, name);
    }

    /**
     * Builds the same "<id><resUrl>/<name>" path as getLocalStoragePath and creates the folder if
     * it is missing.
     */
    public static File getQueuedLocalPath(long id, String resUrl, String name) {
        String dirName = "" + id;
        if (resUrl != null) {
            dirName += resUrl;
        }

        File rootDir = new File(getOpusLocalCopyDir(), dirName);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        return new File(rootDir, name);
    }

    /**
     * The thumbnails folder is not created here; callers get a File that may not exist yet.
     */
    public static File getThumbnailDir() {
        return new File(getOpusLocalCopyDir(), "thumbnails");
    }

    /**
     * Only the last segment of name is kept, so "a/b/report.pdf" is stored as
     * "downloads/report.pdf" and cannot escape the folder.
     */
    public static File getDownloadsPath(Context context, String name) {
        return new File(getOpusDownloadsDir(), lastPathSegment(name));
    }

    /**
     * Temp copies go under ".MeltaVex_temp" in internal app storage with a leading dot, so
     * "report.pdf" becomes ".report.pdf".
     */
    public static File getTempDownloadPath(Context context, String name) {
        return new File(getOpusTempDir(), "." + lastPathSegment(name));
    }

    /**
     * File.getName returns the text after the last separator, and the name unchanged when it has
     * none.
     */
    private static String lastPathSegment(String name) {
        return new File(name).getName();
    }

    /**
     * Passes null for the context; the four-argument version builds the path from id, resUrl and
     * name only.
     */
    public static File getLocalStoragePath(long id, String resUrl, String name) {
        return getLocalStoragePath(null, id, resUrl, name);
    }

    /**
     * getOpusExternalStorage also drops a .nomedia marker into this folder, and into no other.
     */
    public static File getOpusLocalCopyDir() {
        return getOpusExternalStorage("AXEL local folder");
    }

    public static File getOpusDownloadsDir() {
        return getOpusExternalStorage("downloads");
    }

    public static File getOpusTempDir() {
        return getDataStorage(".MeltaVex_temp");
    }

    /**
     * mkdir is enough here because getOpusLocalCopyDir has already created the parent.
     */
    public static File getCachedDir() {
        File rootDir = getOpusLocalCopyDir();
        File cacheDir = new File(rootDir, "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        return cacheDir;
    }

    /**
     * A .nomedia file tells the Android media scanner to skip the folder, so cached copies do not
     * show up in galleries. An IOException is only printed.
     */
    private static void createNoMediaFile(File directory) {
        File file = new File(directory, ".nomedia");
        if (file.exists()) {
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) { e.printStackTrace();}
    }

    /**
     * Resolves name inside the application's private files directory through the application
     * context and creates it if needed.
     */
    private static File getDataStorage(String name) {
        File pubDir = MeltaVexApplication.getAppContext().getFilesDir();
        File dir = new File(pubDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Every call creates the folder under the external storage root when it is missing, so callers
     * can write into the returned path at once.
     */
    private static File getOpusExternalStorage(String name) {
        File pubDir = Environment.getExternalStorageDirectory();
        File dir = new File(pubDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if ("AXEL local folder".equals(name)) {
            createNoMediaFile(dir);
        }

        return dir;
    }

    /**
     * MIME types containing "text" get ACTION_EDIT and all others ACTION_VIEW, so "text/plain"
     * opens for editing and "application/pdf" for viewing. mime must not be null, since contains
     * is called on it.
     */
    public static Intent getLaunchIntent(String mime) {
        LogHelper.d("opus.download", new StringBuilder()
                .append("file : mime: ")
                .append(mime)
                .toString());

        Intent launchIntent;
        if(mime.contains("text")){
            launchIntent = new Intent(Intent.ACTION_EDIT);
        }else{
            launchIntent = new Intent(Intent.ACTION_VIEW);
        }

        launchIntent.setType(mime);
        return launchIntent;
    }

    /**
     * Returns -1 when external storage is not mounted or StatFs fails. Otherwise it returns the
     * available bytes on the external storage root.
     */
    public static long getFreeSpace() {
        long freeSpace = -1;

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // The product is taken in long, so 4096-byte blocks times 250,000 free blocks
                // gives 1,024,000,000 bytes without overflow.
                freeSpace = (blockSize * availableBlocks);
            }
        } catch (Exception ex) {
            LogHelper.e("opus.download", ex.getMessage());
            ex.printStackTrace();
        }

        return freeSpace;
    }

    /**
     * Requires strictly more free space than the target, so 1000 free bytes for a 1000-byte file
     * returns false. When getFreeSpace reports -1, every non-negative target fails.
     */
    public static boolean hasAvailableFreeSpace(long targetFileLength) {
        long availableSpace = getFreeSpace();
        boolean hasAvailableSpace = (availableSpace - targetFileLength) > 0;
        LogHelper.i("opus.download", "SD card available : " +
                (availableSpace - targetFileLength) +
                ", free space: " + availableSpace +
                ", targetFileLength: " + targetFileLength);
        return hasAvailableSpace;
    }

    /**
     * The overloads without a context use the application context, and those without a toast flag
     * default to showing the toast.
     */
    public static boolean isMobileNetworkAvailable() {
        return isMobileNetworkAvailable(MeltaVexApplication.getAppContext(), true);
    }

    public static boolean isMobileNetworkAvailable(Context applicationContext) {
        return isMobileNetworkAvailable(applicationContext, true);
    }

    public static boolean isMobileNetworkAvailable(boolean toast) {
        return isMobileNetworkAvailable(MeltaVexApplication.getAppContext(), toast);
    }

    /**
     * Only ConnectionHelper.isConnected is consulted; the toast is a side effect of a failed
     * check.
     */
    public static boolean isMobileNetworkAvailable(Context context, boolean toast) {
        if (!ConnectionHelper.isConnected(context)) {
            long toastShowCheck = System.currentTimeMillis() - leastToastShow;
            // Two failing calls 500 ms apart show a single toast. A third call 2500 ms after the
            // first toast shows another.
            if(toast && toastShowCheck > 2000) {
                Toast.makeText(context, R.string.error_network_unavailable, Toast.LENGTH_LONG).show();
                leastToastShow = System.currentTimeMillis();
            }
            return false;
        }
        return true;
    }

    /**
     * Fetches one thumbnail into private app storage as "<iconName>.png". It returns true only
     * after a 200 response has been copied in full, and false when offline, on any other status,
     * or on any exception. No toast is shown for a missing connection.
     */
    public static boolean downThumbnail(Context context, String urlPath, String iconName) {
        if (!isMobileNetworkAvailable(context, false)) {
            return false;
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // Without a URL, a profile resource request for iconName with a fixed thumbnail format is
        // built. A given URL only gets "&default=N" appended, so it must already have a query
        // string.
        if(urlPath == null){
            urlPath = "/opus/profile?_a=getresource&id=" + iconName + "&format=thumbnail%23image%2Fpng%3B320x320&default=N";
        }else{
            urlPath += "&default=N";
        }
        try {
            // OpusProxy.wrapUrl turns the relative path into the URL that is actually opened.
            String path = OpusProxy.wrapUrl(urlPath);
            URL serverUrl = new URL(path);
            // Before Lollipop, a default SSL socket factory from OKHttpSSLSocketFactory is
            // installed before the connection is opened.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                HttpsURLConnection.setDefaultSSLSocketFactory(new OKHttpSSLSocketFactory());
                conn = (HttpsURLConnection) serverUrl.openConnection();
                if (!serverUrl.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpURLConnection) serverUrl.openConnection();
                }
            } else {
                conn = (HttpURLConnection) serverUrl.openConnection();
            }

            // The session cookies held by Controller are sent so the server treats the request as
            // the logged-in user.
            conn.setRequestProperty("Cookie", Controller.getInstance().getAllCookieStr());
            if(conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                // MODE_PRIVATE overwrites any earlier icon with the same name.
                fos = context.openFileOutput(iconName + ".png", Context.MODE_PRIVATE);
                byte[] buffer = new byte[100];

                do {
                    int v = is.read(buffer);
                    if(v != -1) {
                        fos.write(buffer, 0, v);
                    }else{
                        break;
                    }
                }while(true);

                fos.flush();
                fos.close();
                is.close();
                return true;
            }
        } catch (Exception e) {
            // A file that was opened but failed midway is deleted, so isThumbnailInLocal never
            // reports a partial icon.
            e.printStackTrace();
            if (fos != null) {
                context.deleteFile(iconName + ".png");
            }
        }finally {
            IOUtil.closeQuietly(is);
            IOUtil.closeQuietly(fos);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * Decodes in two passes on the same stream: first only the bounds, then the pixels at the
     * sample size computed from them. It returns null when the icon file is missing, on an
     * IOException, or when memory runs out.
     */
    public static Bitmap readThumbnail(Context context, String iconName) {
        Runtime.getRuntime().gc();
        FileInputStream fis = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        options.inTempStorage = new byte[32 * 1024];
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;

        try {
            fis = context.openFileInput(iconName + ".png");
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calcInSampleSize(options, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
            return BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Opening the file succeeds only if "<iconName>.png" exists in private storage; the stream is
     * closed again at once.
     */
    public static boolean isThumbnailInLocal(Context context, String iconName) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(iconName + ".png");
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Takes the larger of the rounded height and width ratios and snaps it down to 1, 4, 8 or 16.
     * For a 1000x600 image against 100x100, the ratios are 10 and 6, and 10 snaps to 8. A 350x350
     * image gives round(3.5) = 4, so 4. A 300x300 image gives 3, so 1.
     */
    public static int calcInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        // Snap the ratio down to one of the fixed sample sizes
        if (inSampleSize < 4) {
            return 1;
        } else if (inSampleSize < 8) {
            return 4;
        } else if (inSampleSize < 16) {
            return 8;
        } else {
            return 16;
        }
    }

    /**
     * Returns false both when the cached "<fileName>.png" does not exist and when deleting it
     * fails.
     */
    public static boolean clearCacheFile(Context context, String fileName) {
        File cachedFile = context.getFileStreamPath(fileName + ".png");
        if (cachedFile.exists()) {
            return cachedFile.delete();
        }

        return false;
    }

    /**
     * Renames a cached icon; the result is whatever File.renameTo reports, and it is false if the
     * old icon is missing.
     */
    public static boolean changeFileName(Context context, String oldFileName, String newFileName){
        File oldFile = context.getFileStreamPath(oldFileName + ".png");
        File newFile = context.getFileStreamPath(newFileName + ".png");
        return oldFile.renameTo(newFile);
    }

    /**
     * Returns the format string of the widest H.264 MP4 copy strictly smaller than the screen in
     * both dimensions. When none fits, it falls back to the narrowest one. It returns null when
     * there is no converted copy or no entry carries a size.
     */
    public static String getMp4VideoFormat(FileVO file, int screenWidth, int screenHeight){
        if(file.hasConvertedCopy()){
            ArrayList<VideoFormat> formats_array = new ArrayList<>();
            String links[] = file.formats;
            for(String format : links) {
                // Only entries containing the H.264 MP4 cache marker are considered; their size is
                // the first "WxH" match in the string.
                if(format.indexOf("cache#video/mp4;h264;") != -1){
                    Pattern pattern = Pattern.compile("(\\d+)x(\\d+)");
                    Matcher matcher = pattern.matcher(format);
                    // Entries with no "WxH" part are dropped and never take part in selection.
                    if(matcher.find() && matcher.groupCount() == 2){
                        int width = Integer.valueOf(matcher.group(1));
                        int height = Integer.valueOf(matcher.group(2));
                        formats_array.add(new VideoFormat(format, width, height));
                    }
                }
            }

            // Pick the widest format that still fits the screen
            int selected_format = -1;
            for(int i = 0; i < formats_array.size(); i++) {
                VideoFormat videoFormat = formats_array.get(i);
                // The comparison is strict, so with a 1080x1920 screen a 1080-wide copy is
                // rejected. Given 640x360 and 1280x720, only 640x360 fits. On equal widths the
                // earlier entry wins.
                if (screenWidth > videoFormat.width && screenHeight > videoFormat.height) {
                    if (selected_format > -1) {
                        if (videoFormat.width > formats_array.get(selected_format).width) {
                            selected_format = i;
                        }
                    } else {
                        selected_format = i;
                    }
                }
            }
            if(selected_format != -1){
                return formats_array.get(selected_format).format;
            }else{
                // Nothing fits, fall back to the narrowest format
                if(formats_array.size() > 0) {
                    // Strict less-than keeps the first of several equally narrow formats.
                    int search_element = 0;
                    for (int i = 0; i < formats_array.size(); i++) {
                        if (formats_array.get(i).width < formats_array.get(search_element).width) {
                            search_element = i;
                        }
                    }
                    return formats_array.get(search_element).format;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first format entry containing the MPEG audio file marker, or null when there is
     * no converted copy or no such entry.
     */
    public static String getMp3AudioFormat(FileVO file){
        if(file.hasConvertedCopy()){
            String links[] = file.formats;
            for(String format : links) {
                if(format.indexOf("file#audio/mpeg") != -1){
                    return format;
                }
            }
        }

        return null;
    }

    public static boolean isUrlLocal(String url){
        return url != null && (!url.contains("http://") && !url.contains("https://"));
    }

    /**
     * The intent starts as ACTION_PICK, but setAction replaces it with ACTION_OPEN_DOCUMENT.
     * CATEGORY_OPENABLE limits results to URIs that can be opened as streams, with multi-select
     * and local-only content allowed.
     */
    public static Intent getUploadFileSelectIntent(String type){
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setType(type)
                .setAction(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        return intent;
    }

    /**
     * Resolves the URI to a filesystem path through FilePathUtil. If the path is null, new File
     * throws NullPointerException, which getSelectedFile treats like any other failure.
     */
    private static File createFileWithURI(final Activity context, Uri uri) {
        String fileName =  FilePathUtil.getPath(context, uri);
        return new File(fileName);
    }

    /**
     * Returns null for a null intent. Otherwise it returns a File per selected URI, resolved to a
     * real path. If any resolution throws, the list built so far is discarded and every URI is
     * copied instead through getFilesOnExceptionCase.
     */
    public static ArrayList<File> getSelectedFile(final Activity context, Intent data){
        if(data == null){
            return null;
        }

        ArrayList<File> selectedFiles = new ArrayList<>();

        try {
            ClipData clipData = data.getClipData();

            Uri uri = data.getData();

            // ClipData takes precedence because multi-select results arrive there, and then
            // getData is ignored.
            if(clipData != null){
                for(int i = 0; i < clipData.getItemCount(); i++){
                    uri = clipData.getItemAt(i).getUri();
                    selectedFiles.add(createFileWithURI(context, uri));
                }
            }else if(uri != null) {
                selectedFiles.add(createFileWithURI(context, uri));
            }

        } catch (Exception ex) {
            return getFilesOnExceptionCase(context, data, new ArrayList<File>());
        }

        return selectedFiles;
    }

    /**
     * Copies each picked URI's bytes into a fresh UUID-named folder under the local copy folder
     * and returns those copies. Here getData is checked before ClipData, the reverse of
     * getSelectedFile. It returns null, with a toast, as soon as one large picture or video is
     * met.
     */
    @Nullable
    private static ArrayList<File> getFilesOnExceptionCase(Activity context, Intent data, ArrayList<File> selectedFiles) {
        ArrayList<Uri> uris = new ArrayList<>();
        Uri uri = data.getData();

        ClipData clipData = data.getClipData();

        if (uri != null) {
            uris.add(uri);
        } else if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        }

        for (Uri value : uris) {
            uri = value;

            // The provider row supplies the display name and size. If the cursor is null or empty,
            // the copy is still made under the name "temp".
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            // "temp" is used when the provider has no row.
            String name = "temp";
            InputStream is = null;
            FileOutputStream os = null;
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int fileSize = cursor.getInt(sizeIndex);
                        // Keep only the last path segment so the copy stays inside the local folder
                        name = new File(cursor.getString(nameIndex)).getName();

                        if (name.contains(".")) {
                            String ext = name.substring(name.lastIndexOf("."));

                            // The limit is 1024 * 5 * 1024 = 5,242,880 bytes. Only names with an
                            // extension that MimeTypeHelper classes as picture or video are
                            // checked, and a name without a dot skips the check.
                            if (fileSize > 1024 * 5 * 1024) {
                                MimeTypeHelper mimeTypeHelper = MimeTypeHelper.getInstance();

                                if (mimeTypeHelper.isPicture(ext) || mimeTypeHelper.isVideo(ext)) {
                                    Toast.makeText(context, context.getResources()
                                            .getString(R.string.upload_other_files_hint), Toast.LENGTH_LONG).show();
                                    // Returning from inside the try still runs finally, which
                                    // closes the cursor that was not closed on this path.
                                    return null;
                                }
                            }
                        }
                    }

                    cursor.close();
                }

                is = context.getContentResolver().openInputStream(uri);

                // Each copy has a folder of its own, so two files of one name keep their own bytes.
                File dir = new File(getOpusLocalCopyDir(), UUID.randomUUID().toString());
                // Copies from different picks never share a folder, so a later file with the same
                // display name cannot overwrite an earlier one.
                dir.mkdirs();
                os = new FileOutputStream(dir + "/" + name);

                byte[] buffer = new byte[1024];
                int bytesRead;

                // The loop stops on -1 at end of stream, and also on a zero-length read.
                while ((bytesRead = is.read(buffer)) > 0) {
                    os.write(buffer, 0, bytesRead);
                }

                // The copy is added only when the whole stream was written. A failed URI is logged
                // and skipped, and the loop goes on with the next one.
                selectedFiles.add(new File(dir + "/" + name));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                LogHelper.e(e.getMessage());
            } catch (IllegalStateException e) {
                LogHelper.d(e.getMessage());
            } finally {
                // The cursor is closed here if the early return or an exception skipped the close
                // above; the isClosed check avoids closing it twice.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return selectedFiles;
    }

    /**
     * Reads the MediaStore DATA column for the URI. managedQuery ties the cursor to the activity's
     * lifecycle, which is why it is not closed here. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column.
     */
    public static String getPath(Activity context, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * One parsed MP4 entry: the original format string, returned as is to the caller, and the
     * width and height read from its "WxH" part.
     */
    private static class VideoFormat{
        public String format;
        public int width = 0;
        public int height = 0;

        public VideoFormat(String format, int width, int height){
            this.format = format;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Clears the files content provider data, the local copy folder, the ImageLoader cache and the
     * shared preferences held by SharedPreferencesHelper, in that order, all through the
     * application context.
     */
    public static void removeCache(){
        Context context = MeltaVexApplication.getAppContext();
        FilesContentProvider.clearData(context.getContentResolver());
        removeLocalCopyDir();
        ImageLoader.getInstance(context).clear();
        SharedPreferencesHelper.getInstance().clear();
    }

    /**
     * Moves the old local folder to the new name only when the new one does not yet exist and the
     * old one is a directory; two existing folders are never merged. Failures are logged and never
     * thrown.
     */
    public static void renameLocalFolder(){
        try {
            File destFolder = getLocalFolderStorage("AXEL local folder");
            File sourceFolder = getLocalFolderStorage("MeltaVex local folder");
            if (!destFolder.exists()) {
                if (sourceFolder.exists() && sourceFolder.isDirectory()) {
                    boolean success = sourceFolder.renameTo(destFolder);
                    Timber.i("(DownloadHelper) rename success = " + success);
                }
            }
        } catch (Exception ex) {
            Timber.e("(DownloadHelper) " + ex.getMessage());
        }
    }

    /**
     * Unlike getOpusExternalStorage, this does not create the folder. That matters because
     * renameLocalFolder must see whether the folders really exist.
     */
    private static File getLocalFolderStorage(String name) {
        File publicDirectory = Environment.getExternalStorageDirectory();
        return new File(publicDirectory, name);
    }

    /**
     * Deletes the direct children of the thumbnails folder and keeps the folder itself. It returns
     * true even when single deletes fail, and false only if an exception is thrown while deleting.
     */
    public static boolean removeThumbnailDir() {
        File dir = getThumbnailDir();

        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                try {
                    for (File file : files) {
                        file.delete();
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }

        return true;
    }
}
