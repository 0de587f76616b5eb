/*
 * Dispatches commands that arrive over a socket.io connection to handlers for local device storage
 * and for Dropbox, Google Drive and Amazon S3 transfers, and answers through "result" and
 * "progress" events tagged with the connection id and the command id. rout picks a handler by a
 * case-insensitive action name, and every handler casts its payload to a JSONObject. Local
 * handlers map paths through DeviceHelper, act through FileHelper and reply with an error code (0
 * on success) or a string status such as "tackapp.EPERM-1". Dropbox and Drive transfers register a
 * fresh storage with the shared FileStorageManager, while downloads from a plain URL run in an
 * AsyncTask that resumes and retries. Progress for transfers goes through a Progress0Emitter made
 * for each command, which is scheduled when a transfer starts and cancelled when it ends.
 */
package com.meltavex.tack.lib.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.users.FullAccount;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;
import com.meltavex.storage.storage.dropbox.data.DropboxClientFactory;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.local.LocalFileStorage;
import com.meltavex.tack.lib.Constant;
import com.meltavex.tack.lib.ContextDirtyHack;
import com.meltavex.tack.lib.TackConfig;
import com.meltavex.tack.lib.TackManager;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.tack.lib.http.csrf.CsrfTokenStorage;
import com.meltavex.tack.lib.http.csrf.TokenInfo;
import com.meltavex.tack.lib.http.path.PathLinkStorage;
import com.meltavex.tack.lib.utils.Progress0Emitter;

import io.socket.client.Socket;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One instance serves one connection and one storage: every reply carries mConnId, and every id
 * sent back is built from mStorageId by DeviceHelper.createIdByPath.
 */
public class CommandRouter {

    /**
     * Passed to TransferUtility and HttpUtil.downloadItem; the local file operations use
     * ContextDirtyHack.getContext() instead.
     */
    private Context mContext;
    /**
     * Socket on which every result and progress event of this router is emitted.
     */
    private Socket mClient;
    /**
     * Builds the per-file info JSON used by info, nodeback and search replies, and lists directory
     * children for nodeback.
     */
    private TackHelper mTackApi;
    /**
     * First argument of every emitted event, so the server can match replies to this connection.
     */
    private String mConnId;
    /**
     * Read from Constant.sLocalRootPath at construction; routRename refuses to rename exactly this
     * path.
     */
    private String mLocalRootPath;
    /**
     * Prefix for all ids from createIdByPath, and part of the "pinned/storage/<id>" marker that
     * DownloadFromUrlTask treats as a link back to this device.
     */
    private String mStorageId;
    /**
     * Receives the tokens sent by the store_access_token command.
     */
    private CsrfTokenStorage tokenStorage;
    /**
     * Records links from encoded paths to decoded paths for store_encoded_path.
     */
    private PathLinkStorage mPathLinkStorage;
    /**
     * Shared registry into which each Dropbox or Drive transfer registers its storage; it also
     * supplies the Drive configuration.
     */
    private FileStorageManager mFileStorageManager;
    /**
     * Bound to the socket and connection id at construction; create(commandId) gives each transfer
     * its own emitter.
     */
    private Progress0Emitter.Builder progressEmitterBuilder;

    /**
     * userName and userUid are only handed to TackHelper; the router keeps neither.
     */
    public CommandRouter(
            Context context, Socket client,
            CsrfTokenStorage tokenStorage, PathLinkStorage pathLinkStorage, String connId, String storageId,
            String userName, String userUid, FileStorageManager manager) {
        mContext = context;
        mClient = client;
        this.tokenStorage = tokenStorage;
        mPathLinkStorage = pathLinkStorage;
        mConnId = connId;
        mLocalRootPath = Constant.sLocalRootPath;
        mStorageId = storageId;
        mTackApi = new TackHelper(mStorageId, userName, userUid);
        mFileStorageManager = manager;
        progressEmitterBuilder = new Progress0Emitter.Builder(mClient, mConnId);
    }

    /**
     * Returns false only when routStoreAccessToken does (accessMode "tunnel"); an unknown action
     * does nothing and still returns true. Handlers emit their own replies, so the return value
     * says nothing about success.
     */
    public boolean rout(String action, int commandId, Object data) {
        if ("info".equalsIgnoreCase(action)) {
            routInfo(commandId, data);
        } else if ("nodeback".equalsIgnoreCase(action)) {
            routNodeBack(commandId, data);
        } else if ("download_url".equalsIgnoreCase(action)) {
            routDownloadUrl(commandId, data);
        } else if ("upload_file".equalsIgnoreCase(action)) {
            routUploadToThirdPartyStorages(commandId, data);
        } else if ("mkdir".equalsIgnoreCase(action)) {
            routMakeDir(commandId, data);
        } else if ("delete".equalsIgnoreCase(action)) {
            routDelete(commandId, data);
        } else if ("rename".equalsIgnoreCase(action)) {
            routRename(commandId, data);
        } else if ("stat".equalsIgnoreCase(action)) {
            routStat(commandId, data);
        } else if ("store_access_token".equalsIgnoreCase(action)) {
            return routStoreAccessToken(commandId, data);
        } else if ("store_encoded_path".equalsIgnoreCase(action)) {
            routStoreEncodedPath(commandId, data);
        } else if ("search".equalsIgnoreCase(action)) {
            routSearch(commandId, data);
        } else if ("copy".equalsIgnoreCase(action)) {
            routCopyOnLocal(commandId, data);
        }
        return true;
    }

    /**
     * Uploads one local file to Dropbox by building an account from id, name and token,
     * registering a new DropboxFileStorage and copying into a node named after the local file
     * under remoteDir. Of the copy callbacks only progress is forwarded; the outcome reaches the
     * caller through the subscription, and listener.onError is not used here.
     */
    private void copyFromLocalToDropbox(File file, String remoteDir, String id, String accessToken,
                                        String name, final Listener listener) {

        final String fileName = file.getName();
        DropboxStorageAccount account = new DropboxStorageAccount(id, name, accessToken);
        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The public Downloads directory is handed to the storage as its local directory.
        final DropboxFileStorage storage = new DropboxFileStorage("client version", account, dirFile);
        mFileStorageManager.register(storage);

        final FileStorage.Node dest = new FileStorage.Node(
                storage.getStorageIdentifier(), fileName, remoteDir, null, true, 0, 0, "");
        final FileStorage.CopyOperation.Listener l = new FileStorage.CopyOperation.Listener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(long total, long current, long progress) {
                listener.onProgress(total, current, progress);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(String message) {

            }
        };

        // On success the caller gets the destination node built above, not the copy result, so
        // dest.getPath() is the path the caller reports.
        storage.copy(LocalFileStorage.fileToNode(file), dest, l)
                .subscribe((result) -> listener.onSuccess(dest), (e) -> listener.onFailed(e));
    }

    /**
     * Downloads the Dropbox entry remoteDir into the local path download. As called from
     * downloadFileFromDropbox, download is a directory, fileName is the command's fileName and id
     * is "dropbox:" plus the account id.
     */
    private void copyFromDropboxToLocal(final String download,
                                       String remoteDir,
                                       String fileName,
                                       String id,
                                       String accessToken,
                                       String name,
                                       final Listener listener,
                                       final Progress0Emitter emitter) {


        DropboxStorageAccount account = new DropboxStorageAccount(id, name, accessToken);
        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final DropboxFileStorage storage = new DropboxFileStorage("client version", account, dirFile);
        mFileStorageManager.register(storage);

        FileStorage.Node source = new FileStorage.Node(
                storage.getStorageIdentifier(), fileName,
                remoteDir, null, false, 0, 0, "");


        // The total comes from the node built just above with zero size fields, not from the
        // remote file's metadata.
        emitter.setTotalBytes(source.getSizeBytes());

        final FileStorage.CopyOperation.Listener l = new FileStorage.CopyOperation.Listener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(long total, long current, long progress) {
                // Copy progress goes only to the emitter; the Listener's onProgress is not called
                // on this path.
                emitter.pendingEmit(progress);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(String message) {

            }
        };
        final FileStorage.Node dest = LocalFileStorage.fileToNode(new File(download));

        // Emission starts before the copy is subscribed; both subscribe branches cancel it, so
        // success and failure each stop the emitter after the listener has replied.
        emitter.schedule();

        storage.copy(source, dest, l)
                .subscribe((result) -> {
                    listener.onSuccess(dest);
                    emitter.cancel();
                }, (e) -> {
                    listener.onFailed(e);
                    emitter.cancel();
                });
    }

    /**
     * Uploads a local file into the Drive folder parentFolder and replies itself: the destination
     * path on success, code 500 on failure. uploadToGoogleDrive passes the token taken from the
     * Authorization header as id.
     */
    private void copyFromLocalToGoogleDrive(File file, String parentFolder, String id,
                                            String refreshToken,
                                            final int commandId, final Progress0Emitter emitter) {

        DriveStorageAccount account = new DriveStorageAccount(id, "", refreshToken, "");
        DriveFileStorage.GoogleConfiguration configuration = mFileStorageManager.getDriveConfiguration();

        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final DriveFileStorage storage = new DriveFileStorage(account, configuration, dirFile);
        mFileStorageManager.register(storage);


        FileStorage.CopyOperation.Listener l = new FileStorage.CopyOperation.Listener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(long total, long current, long progress) {
                emitter.pendingEmit(progress);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(String message) {

            }
        };

        // The local file length gives the emitter its total before scheduling, so progress has a
        // known upper bound from the start.
        emitter.setTotalBytes(file.length());
        emitter.schedule();
        final FileStorage.Node dest = new FileStorage.Node(
                storage.getStorageIdentifier(), file.getName(),
                parentFolder, null, false, 0, 0, "");
        storage.copy(LocalFileStorage.fileToNode(file), dest, l)
                .subscribe((result) -> {
                            emitResult(commandId, dest.getPath());
                            emitter.cancel();
                        },
                        (t) -> {
                            emitResult(commandId, 500, "failed copy file from local to google drive");
                            emitter.cancel();
                        });
    }

    /**
     * Downloads a Drive file into the local directory download. As called from
     * downloadFileFromGoogleDrive, fileFullPath holds the Drive file id (or the
     * "<id>/<mimeType>/export" form), id holds the header token and fileId holds the local id used
     * in the success reply.
     */
    private void copyFromGoogleDriveToLocal(String download,
                                            String fileFullPath,
                                            CopyCommand copyCommand,
                                            String id, final int commandId,
                                            final String fileId, final Progress0Emitter emitter) {
        String fileName = copyCommand.getFileName();
        String refreshToken = copyCommand.getRefreshToken();
        // The refresh token comes from the command's sourceInfo; without it the call replies 500
        // before any storage is registered.
        if (refreshToken == null) {
            emitResult(commandId, 500, "google drive refresh_token required from pinapp server.");
            return;
        }
        DriveStorageAccount account = new DriveStorageAccount(id, "", refreshToken, "");
        DriveFileStorage.GoogleConfiguration configuration = mFileStorageManager.getDriveConfiguration();

        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final DriveFileStorage storage = new DriveFileStorage(account, configuration, dirFile);
        mFileStorageManager.register(storage);


        FileStorage.Node source = new FileStorage.Node(
                storage.getStorageIdentifier(), fileName,
                fileFullPath, null, false, 0, 0, "");

        // As in the Dropbox download, the total comes from a node built with zero size fields.
        emitter.setTotalBytes(source.getSizeBytes());

        FileStorage.CopyOperation.Listener l = new FileStorage.CopyOperation.Listener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(long total, long current, long progress) {
                emitter.pendingEmit(progress);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(String message) {
            }
        };

        // The destination node is the local directory given as download; the name of the written
        // file is left to the storage copy.
        final FileStorage.Node dest = LocalFileStorage.fileToNode(new File(download));

        emitter.schedule();

        storage.copy(source, dest, l)
                .subscribe((r) -> {
                    emitResult(commandId, fileId);
                    emitter.cancel();
                }, (t) -> {
                    emitResult(commandId, 500, "failed download from google drive");
                    emitter.cancel();
                });
    }

    /**
     * Success reply with code 0 and a bare Object as payload, for commands that return no data.
     */
    private void emitCommandSuccess(int commandId) {
        emitResult(commandId, 0, new Object());
    }

    /**
     * Progress events use the same slot layout as results: connection id, a null slot, command id,
     * then the byte value.
     */
    private void emitProgress(int commandId, long progress) {
        mClient.emit("progress", mConnId, null, commandId, progress);
    }

    /**
     * Every numeric reply goes through here, so the argument order (connId, null, id, code,
     * payload) is the wire format the server expects.
     */
    private void emitResult(int taskId, int errCode, Object fullInfo) {
        mClient.emit("result", mConnId, null, taskId, errCode, fullInfo);
    }

    private void emitResult(int commandId, Object obj) {
        // Calls with two arguments land here and always carry code 0, even when the payload is an
        // Integer such as 2 or 3.
        emitResult(commandId, 0, obj);
    }

    /**
     * Puts a string such as "tackapp.EPERM-1" in the slot where the numeric code would go.
     */
    private void emitResult(int taskId, String status, Object fullInfo) {
        mClient.emit("result", mConnId, null, taskId, status, fullInfo);
    }

    /**
     * Builds a one-element array with free, total and folder_id. A non-empty path is normalized
     * and cut to its card root, for example "internal sdcard/DCIM/" becomes "/internal
     * sdcard/DCIM" and then "/internal sdcard". A path on neither card is looked up as is. A
     * JSONException only logs, and if it happens before the put, an empty array is returned.
     */
    private JSONArray getDeviceSpaceBody(String path) {
        JSONArray array = new JSONArray();
        try {
        JSONObject item;
        if (path != null && path.length() > 0) { // storage usage for certain path
            String realPath = path;
            if(!realPath.startsWith("/")) {
                realPath = "/" + realPath;
            }
            if(realPath.endsWith("/")) {
                realPath = realPath.substring(0, realPath.length() - 1);
            }

            if (realPath.startsWith("/internal sdcard")) {
                realPath = "/internal sdcard";
            } else if (realPath.startsWith("/external sdcard")) {
                realPath = "/external sdcard";
            }
            String folderId = DeviceHelper.createIdByPath(mStorageId, realPath, true);// id of path
            JSONObject obj = DeviceHelper.getSpaceObj(realPath);// for space
            item = new JSONObject();
            item.put("free", obj.getString("free"));
            item.put("total", obj.getString("total"));
            item.put("folder_id", folderId);
        } else { // storage usage for all path
            // With no path the internal card is reported first, under the internal card's id.
            String id = DeviceHelper.createIdByPath(mStorageId, "/internal sdcard", true);// internal id
            JSONObject internalObj = DeviceHelper.getInternalSpaceObj();
            item = new JSONObject();
            item.put("free", internalObj.getString("free"));
            item.put("total", internalObj.getString("total"));
            item.put("folder_id", id);
            if (DeviceHelper.getInstance().hasExternalSdcard()) {
                // the combined usage of both cards replaces the internal values
                String id2 = DeviceHelper.createIdByPath(mStorageId, "/", true);// id of root path
                JSONObject externalObj = DeviceHelper.getExternalSpaceObj();
                // Example: internal free "10" and external free "5" give 15. These combined values
                // are stored as longs, while the other branches store the strings from
                // DeviceHelper.
                long free = Long.parseLong(externalObj.getString("free")) + Long.parseLong(internalObj.getString("free"));
                long total = Long.parseLong(externalObj.getString("total")) + Long.parseLong(internalObj.getString("total"));
                item.put("free", free);
                item.put("total", total);
                item.put("folder_id", id2);
            }
        }
        array.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.d("device space body: %s",array.toString());
        return array;
    }

    /**
     * Reads the "Authorization" header and keeps what follows the first space, trimmed, so "Bearer
     * abc" gives "abc". A value with no space is returned whole; a null object or a missing key
     * gives "". The Google Drive paths also use it for their token.
     */
    private String getDropboxToken(JSONObject obj) {
        String ret = "";
        if (obj != null) {
            try {
                if (obj.has("Authorization")) {
                    ret = obj.getString("Authorization");
                    if (ret != null) {
                        if (ret.indexOf(" ")>=0)
                            ret = ret.substring(ret.indexOf(" ")).trim();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private String getFilenameFromUrl(String url) {
        String name = "";
        if (url.indexOf("name=")>0) {
            name = url.substring(url.indexOf("name=")+5);
            if (name.indexOf("&")>0) {
                name = name.substring(0,name.indexOf("&"));
            }
        } else if (url.indexOf("pinned/storage")>0) {
            int end = url.lastIndexOf("?");
            name = url.substring(url.lastIndexOf("/")+1, end < 0 ? url.length() : end);
        }
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Accepts null and empty names and rejects anything holding "/" or equal to "." or "..", so
     * "../a" and "a/b" fail while "a.txt" passes.
     */
    private static boolean isPlainFileName(String name) {
        return name == null
                || (name.indexOf('/') < 0 && !".".equals(name) && !"..".equals(name));
    }

    /**
     * Copies srcPath to dstPath on the device under overwrite mode 0 (fail if dstPath exists), 1
     * (copy onto it) or 2 (copy to a keep-both path). Replies code 2 when the source is missing or
     * when any exception is thrown, and otherwise replies the id of the final destination.
     */
    private void routCopyOnLocal(int commandId, Object object) {
        try {
            final JSONObject data = (JSONObject) object;
            final int overwrite = data.getInt("overwrite");
            String srcPath = DeviceHelper.getAbsolutePath(data.getString("srcPath"));
            String dstPath = DeviceHelper.getAbsolutePath(data.getString("dstPath"));

            // Trailing slashes are cut so that the existence, keep-both and parent-child checks
            // below all compare plain paths.
            if (srcPath.endsWith("/")) {
                srcPath = srcPath.substring(0, srcPath.length() - 1);
            }
            if (dstPath.endsWith("/")) {
                dstPath = dstPath.substring(0, dstPath.length() - 1);
            }

            if (!FileHelper.exists(srcPath)) {
                emitResult(commandId, 2, null);
                return;
            }

            if (overwrite == 0) { //does not exist
                if (FileHelper.exists(dstPath)) {
                    emitResult(commandId, -19, "File already exists");
                    return;
                }
            } else if (overwrite == 1) {//replace
                // Mode 1 removes nothing first; the copy below writes onto the existing
                // destination.
                Timber.d("copy from local, replace, srcPath: %s, dstPath: %s", srcPath, dstPath);
            } else if(overwrite == 2) {//keep both
                // The keep-both path is derived as a folder or a file according to the source's
                // type, so a folder copy gets a folder-style name.
                dstPath = FileHelper.createKeepBothPath(dstPath, FileHelper.getType(srcPath) == FileHelper.FILE_TYPE_DIRECTORY);
                Timber.d("copy from local, keep both, srcPath: %s, dstPath: %s", srcPath, dstPath);
            } else {
                emitResult(commandId, -19, "Unknown overwrite mode");
                return;
            }

            int type = FileHelper.getType(srcPath);
            if (type == FileHelper.FILE_TYPE_FILE) {
                FileHelper.copy(ContextDirtyHack.getContext(), srcPath, dstPath);
            } else {
                // Copying a folder into itself or into one of its own descendants is refused with
                // -20 before any file is written.
                if (FileHelper.isParentChildFolders(srcPath, dstPath)) {
                    emitResult(commandId, -20, "Cannot copy a folder inside itself");
                    return;
                }
                FileHelper.copyFolder(ContextDirtyHack.getContext(), srcPath, dstPath);
            }

            // The id marks a directory according to the source's type, because dstPath may not
            // have been checked after the copy.
            emitResult(commandId, DeviceHelper.createIdByPath(mStorageId, dstPath, FileHelper.getType(srcPath) == FileHelper.FILE_TYPE_DIRECTORY));
        } catch (Exception e) {
            e.printStackTrace();
            emitResult(commandId, 2, null);
        }
    }

    /**
     * Replies TackHelper's info JSON for an existing path, or code 2 with "Invalid path". A
     * malformed payload only logs and sends no reply.
     */
    private void routInfo(int commandId, Object object) {
        try {
            JSONObject data = (JSONObject) object;
            String fullPath = DeviceHelper.getAbsolutePath(data.getString("path"));
            File file = new File(fullPath);
            if (file.exists()) {
                emitResult(commandId, mTackApi.getFileInfo(file));
            } else {
                emitResult(commandId, 2, "Invalid path");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists one page of a folder's children, each turned into info JSON. A missing path, pg or
     * amount throws JSONException, which is answered as "tackapp.EPERM-1". The path is passed to
     * getChildren without getAbsolutePath.
     */
    private void routNodeBack(int commandId, Object object) {
        try {
            AnalyticsHelper.logEvent("folder", "press");
            JSONObject data = (JSONObject) object;

            String path = data.getString("path");
            String filter = null;
            if (data.has("mime_in")) {
                // Backslashes are removed so that escaped text such as "image\/png" becomes
                // "image/png" before it is used as a MIME filter.
                filter = data.getString("mime_in").replaceAll("\\\\", "");
                Timber.d("mimeTypes:" + filter);
            }
            int currentPage = data.getInt("pg");
            int perPage = data.getInt("amount");
            String type = "";
            if (data.has("type")) {
                type = data.getString("type");
            }
            String sortBy = null;
            if (data.has("sort_by")) {
                // Brackets and quotes are stripped, so a JSON-array string like ["name"] becomes
                // name.
                sortBy = data.getString("sort_by").replace("[", "").replace("]","").replaceAll("\"", "");
            }

            String sortDir = null;
            if (data.has("sort_dir")) {
                sortDir = data.getString("sort_dir").replace("[", "").replace("]","").replaceAll("\"", "");
            }

            TackHelper.BrowseVO params = new TackHelper.BrowseVO(sortBy, sortDir, filter, type, currentPage, perPage);
            ArrayList<File> files = mTackApi.getChildren(path, params);

            JSONArray jsonArray = new JSONArray();
            for(File file : files) {
                JSONObject obj = mTackApi.getFileInfo(file);
                jsonArray.put(obj);
            }
            emitResult(commandId, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            emitResult(commandId, "tackapp.EPERM-1", "no permission");
        }
    }

    /**
     * Downloads a URL, Dropbox file or Drive file into a local folder. The name comes from the URL
     * or else from the fileName field, and names that are not plain are refused with code 2.
     * Overwrite modes: 0 fails if the target exists, 1 downloads beside it to a keep-both path and
     * swaps it in afterwards, 2 keeps both. The reply id is made from the chosen target path.
     */
    private void routDownloadUrl(int commandId, Object object) {
        try {
            JSONObject obj = (JSONObject) object;
            // The same payload is read twice: through Gson for overwrite, type, header and
            // sourceInfo, and as JSON for path, url and fileName.
            CopyCommand copyCommand = new Gson().fromJson(obj.toString(), CopyCommand.class);
            String path = obj.getString("path");
            String fileToDownload = DeviceHelper.getAbsolutePath(path);
            boolean external = DeviceHelper.isExternalPath(path);
            String urlToDownload = obj.getString("url");
            String fileName = getFilenameFromUrl(urlToDownload);
            if (fileName == null || fileName.length() == 0) {
                if (obj.has("fileName")) {
                    fileName = obj.getString("fileName");
                }
            }
            if (!isPlainFileName(fileName)) {
                emitResult(commandId, 2, "Invalid path");
                return;
            }
            // The name is appended unless the path already ends with it. Example: "internal
            // sdcard/Download" and "a.txt" give ".../Download/a.txt", while a path ending in
            // "a.txt" is kept as it is.
            if (!fileToDownload.endsWith(fileName)) {
                if (!fileToDownload.endsWith("/")) {
                    fileToDownload += "/";
                }
                fileToDownload += fileName;
            }
            // Only DownloadFromUrlTask receives needReplace and originalFile; the Dropbox and
            // Drive branches download to file exactly as computed here.
            boolean needReplace = false;
            // downloading file name
            String file = null;//目标文件名

            //覆盖模式
            final int overwrite = copyCommand.getOverride();
            String originalFile = "";
            if (overwrite == 0) { // fail if exists
                if (FileHelper.exists(fileToDownload)) {
                    emitResult(commandId, -19, "File already exists");
                    return;
                }
                file = fileToDownload;
            } else if(overwrite == 1) {// replace
                    // Mode 1 downloads to a keep-both path first, so the existing file stays in
                    // place until the download has finished.
                    file = FileHelper.createKeepBothPath(fileToDownload, false);
                    Timber.d("download from url, path: %s",fileToDownload);
                    originalFile = fileToDownload;
                    needReplace = true;
            } else if(overwrite == 2) {//keep both
                file = FileHelper.createKeepBothPath(fileToDownload, false);
            } else {
                emitResult(commandId, -19, "Unknown overwrite mode");
                return;
            }

            // Computed before the transfer and sent back on success; in replace mode it describes
            // the keep-both path, not the original path.
            String id = DeviceHelper.createIdByPath(mStorageId, file, false);
            final Progress0Emitter emitter = progressEmitterBuilder.create(commandId);
            if (copyCommand.isDropboxCopyCommand()) {//cloud type like dropbox
                Timber.d("Download file from Dropbox");
                downloadFileFromDropbox(copyCommand, file, new DropboxListener(commandId, id), emitter);
            } else if (copyCommand.isGoogleDriveCopyCommand()) {
                Timber.d("Download file from Google Drive");
                downloadFileFromGoogleDrive(copyCommand, file, id, commandId, emitter);
            } else {// like public share link
                Timber.d("Download file from URL");
                DownloadHelper.executeTask(new DownloadFromUrlTask(urlToDownload, file, originalFile, id, emitter, commandId, needReplace, external));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the remote path from the JSON string in the "Dropbox-API-Arg" header, then looks up
     * the account with the Authorization token to get its id and display name. A lookup failure or
     * a null account ends in listener.onError with 500. Only the directory part of file goes on to
     * the copy. Example: "/a/b/c.txt" gives "/a/b".
     */
    private void downloadFileFromDropbox(CopyCommand copyCommand, final String file, final Listener listener, final Progress0Emitter emitter) throws JSONException {

        JSONObject header = new JSONObject(copyCommand.getHeader().toString());
        JSONObject fileInfo = new JSONObject(header.getString("Dropbox-API-Arg"));
        final String path = fileInfo.getString("path");

        FullAccount account = null;
        boolean hasError = false;
        try {
            account = DropboxClientFactory.create("client version", getDropboxToken(header)).users()
                    .getCurrentAccount();
        } catch (DbxException e) {
            e.printStackTrace();
            hasError =  true;
        }
        if (hasError || account == null) {
            Timber.d("cannot get dropbox account info.");
            listener.onError(500, "cannot get dropbox account info.");
            return;
        }
        final String fileName = copyCommand.getFileName();
        final String token = getDropboxToken(header);
        final String dir = file.substring(0,file.lastIndexOf("/"));
        if(account!=null) {
            copyFromDropboxToLocal(dir, path, fileName, "dropbox:" + account.getAccountId(), token, account.getName().getDisplayName(), listener, emitter);
        } else {
            listener.onError(500, "cannot get dropbox account id");
        }
    }

    /**
     * Links the copy helpers to the reply code: onSuccess gets the destination node, onFailed a
     * failed copy, and onError failures reported before any copy starts.
     */
    private interface Listener {
        void onSuccess(FileStorage.Node dest);
        void onFailed(Throwable error);
        void onProgress(long total, long current, long progress);
        void onError(int errorCode, String message);
    }

    /**
     * Replies the precomputed local fileId on success, 500 on a failed copy, and passes onError's
     * code and message through unchanged. Progress is ignored here because the Dropbox download
     * reports it through its emitter.
     */
    private class DropboxListener implements Listener {
        private int commandId;
        private String fileId;

        public DropboxListener(int commandId, String fileId) {
            this.commandId = commandId;
            this.fileId = fileId;
        }

        @Override
        public void onSuccess(FileStorage.Node dest) {
            emitResult(commandId, fileId);
        }

        @Override
        public void onFailed(Throwable error) {
            emitResult(commandId, 500, "failed download from dropbox");
        }

        @Override
        public void onProgress(long total, long current, long progress) {

        }

        @Override
        public void onError(int errorCode, String message) {
            emitResult(commandId, errorCode, message);
        }
    }

    /**
     * Derives the Drive file id from the URL segment between the last "/" and the first "?".
     * Example: ".../files/ABC?alt=media" gives "ABC". The local directory is fileFullPath up to
     * its last "/", and the Authorization token is passed on in the account id position.
     */
    private void downloadFileFromGoogleDrive(CopyCommand copyCommand, String fileFullPath, String id, final int commandId, Progress0Emitter emitter) throws JSONException {
        JSONObject header = new JSONObject(copyCommand.getHeader().toString());

        final String token = getDropboxToken(header);
        String dir = fileFullPath.substring(0,fileFullPath.lastIndexOf("/"));
        String urlPath = copyCommand.getUrl();
        String fileId = urlPath.substring(urlPath.lastIndexOf("/")+1, urlPath.indexOf("?"));
        String fileIdReal = fileId;
        // Example: ".../files/ABC/export?mimeType=text%2Fplain" has the segment "export", so the
        // id becomes "ABC/text%2Fplain/export". When no "&" follows, indexOf gives -1 and the mime
        // type runs to the end of the URL.
        if(fileIdReal.equals("export")) {
            // exported documents are addressed as "<id>/<mimeType>/export"
            String parent = urlPath.substring(0,urlPath.lastIndexOf("/"));
            String temp = urlPath.substring(urlPath.lastIndexOf("mimeType="));
            int end = temp.indexOf("&");
            if(end<1) {
                end = temp.length();
            }
            String mimeType = temp.substring(temp.indexOf("=") + 1, end);
            fileIdReal = parent.substring(parent.lastIndexOf("/")+1) + "/" + mimeType + "/export";
        }

        copyFromGoogleDriveToLocal(dir, fileIdReal, copyCommand, token, commandId, id, emitter);
    }

    /**
     * Creates a folder, or handles an existing one by mode: 0 fails with -19, 2 creates a
     * keep-both sibling, 1 removes and recreates it, and 3 replies the existing id unchanged. If
     * removal or creation fails in modes 1 or 2, or the mode is outside 0–3, no result is emitted;
     * a malformed payload also only logs.
     */
    private void routMakeDir(int commandId, Object object) {
        try {
            JSONObject obj = (JSONObject) object;
            final int overwrite = obj.getInt("overwrite");
            String path = obj.getString("path");
            String fullPath = DeviceHelper.getAbsolutePath(path);
            String id = DeviceHelper.createIdByPath(mStorageId, fullPath, true);
            if (!FileHelper.exists(fullPath)) {
                if (FileHelper.makeDir(ContextDirtyHack.getContext(), fullPath, null)) {
                    emitResult(commandId, id);
                } else {
                    emitResult(commandId, "tackapp.EPERM-1", "no permission");
                }
            } else if (overwrite == 0) {
                emitResult(commandId, -19, "Folder already exists");
            } else if (overwrite == 2) {//keep both
                String newPath = FileHelper.createKeepBothPath(fullPath, true);
                String newId = DeviceHelper.createIdByPath(mStorageId, newPath, true);
                if (FileHelper.makeDir(ContextDirtyHack.getContext(), newPath, null)) {
                    emitResult(commandId, newId);
                }
            } else if (overwrite == 1) {//replace
                if (FileHelper.remove(ContextDirtyHack.getContext(), fullPath, null) && FileHelper.makeDir(ContextDirtyHack.getContext(), fullPath, null)) {
                    emitResult(commandId, id);
                }
            } else if(overwrite == 3) {//merge
                emitResult(commandId, id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads the local file at path to the remote location dstPath, with the storage chosen by
     * the command's type. header is null when the payload has none, and a type other than dropbox,
     * amazon or googledrive sends no reply.
     */
    private void routUploadToThirdPartyStorages(int commandId, Object object){
        try {
            JSONObject obj = (JSONObject) object;
            CopyCommand copyCommand = new Gson().fromJson(obj.toString(), CopyCommand.class);
            JSONObject header = copyCommand.getHeader() != null ? new JSONObject(copyCommand.getHeader().toString()) : null;
            String localFilePath = obj.getString("path");
            String localFile = DeviceHelper.getAbsolutePath(localFilePath);
            String remoteFile = obj.getString("dstPath");//remote dst path
            final Progress0Emitter emitter = progressEmitterBuilder.create(commandId);
            if (copyCommand.isDropboxCopyCommand()) {
                uploadToDropbox(commandId, header, localFile, remoteFile, emitter);
            } else if(copyCommand.isAmazonS3CopyCommand()){
                uploadToAmazonS3(commandId, localFile, remoteFile, emitter);
            } else if (copyCommand.isGoogleDriveCopyCommand()){
                String refreshToken = copyCommand.getRefreshToken();
                if (refreshToken != null) {
                    uploadToGoogleDrive(commandId, header, refreshToken, localFile, remoteFile, emitter);
                } else {
                    emitResult(commandId, 500, "google drive refresh_token required from pinapp server.");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the Dropbox account from the Authorization token, then uploads into the folder part of
     * remoteFile. Example: "/Apps/a.txt" goes into "/Apps", while "/a.txt" or a path with no slash
     * goes into "/". The success reply is the destination path; an account lookup failure or a
     * failed copy replies 500.
     */
    private void uploadToDropbox(int commandId, JSONObject header, String localFile, String remoteFile, final Progress0Emitter emitter) {

        FullAccount account = null;
        boolean hasError = false;
        try {
            account = DropboxClientFactory.create("client version", getDropboxToken(header)).users()
                    .getCurrentAccount();
        } catch (DbxException e) {
            e.printStackTrace();
            hasError =  true;
        }
        if (hasError || account == null) {
            Timber.d("cannot get dropbox account info.");
            emitResult(commandId, 500, "cannot get dropbox account info.");
            return;
        }
        final String id = account.getAccountId();
        final String token = getDropboxToken(header);
        if(id!=null) {
            String dir = remoteFile.lastIndexOf("/") > 0 ? remoteFile.substring(0, remoteFile.lastIndexOf("/")) : "/";

            File file = new File(localFile);

            // The local file length is the emitter's total, set before scheduling so the first
            // emission has a bound.
            emitter.setTotalBytes(file.length());

            emitter.schedule();
            copyFromLocalToDropbox(file, dir, "dropbox:" + id, token, account.getName().getDisplayName(), new Listener() {
                @Override
                public void onSuccess(FileStorage.Node dest) {
                    // On success the emitter is cancelled before the reply, so no progress event
                    // follows the result.
                    String fullFile = dest.getPath();
                    emitter.cancel();
                    emitResult(commandId, fullFile);
                }

                @Override
                public void onFailed(Throwable error) {
                    emitResult(commandId, 500, "failed copy file from local to dropbox");
                    emitter.cancel();
                }

                @Override
                public void onProgress(long total, long current, long progress) {
                    emitter.pendingEmit(progress);
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        } else {
            Timber.d("cannot get dropbox account id.");
            emitResult(commandId, 500, "cannot get dropbox account id.");
        }
    }

    /**
     * The header token is passed in copyFromLocalToGoogleDrive's id position, and remoteFile is
     * used as the parent folder.
     */
    private void uploadToGoogleDrive(int commandId, JSONObject header, String refreshToken, String localFile, String remoteFile, final Progress0Emitter emitter){
        final String token = getDropboxToken(header);
        File file = new File(localFile);
        copyFromLocalToGoogleDrive(file, remoteFile, token, refreshToken, commandId, emitter);
    }

    /**
     * Uploads to S3 with the access key, secret and region from TackConfig. dstPath must look like
     * "amazon:<bucket>@<key>": "amazon:mybucket@docs/a.txt" gives bucket "mybucket" and key
     * "docs/a.txt". Only the first two "@" pieces are used, and without "@" the command is only
     * logged and gets no reply.
     */
    private void uploadToAmazonS3(final int commandId, String localFilePath, String remoteFilePath, final Progress0Emitter emitter){
        TackConfig tackConfig = TackManager.getInstance().getTackConfig();

        final String accessKeyId = tackConfig.getAmazonS3AccessKey();
        final String secretAccessKey = tackConfig.getAmazonS3SecretKey();
        final String bucketRegion = tackConfig.getAmazonS3Region();

        String bucketName = null;
        String fileName = null;
        if(remoteFilePath != null){//remote dst path
            String[] dstPathArr = remoteFilePath.split("@");
            if(dstPathArr.length > 1){
                bucketName = dstPathArr[0];
                if(bucketName != null){
                    bucketName = bucketName.replaceFirst("amazon:", "");
                }
                fileName = dstPathArr[1];
            }
        }

        if(bucketName != null && fileName != null){
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretAccessKey);
            ClientConfiguration config = new ClientConfiguration();
            // Connection timeout of 55 seconds, in milliseconds.
            config.setConnectionTimeout(55 * 1000);
            AmazonS3Client s3 = new AmazonS3Client(credentials, config);

            s3.setRegion(RegionUtils.getRegion(bucketRegion));

            TransferUtility transferUtility = new TransferUtility(s3, mContext);

            // A one-element array lets the anonymous listener keep the last byte count between
            // callbacks.
            final long[] bytesCurrent = {0};

            final String finalRemoteFilePath = remoteFilePath;
            TransferListener transferListener = new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Timber.i("transferring amazon s3 %s", state.toString());
                    // Only COMPLETED produces a reply, with the original dstPath string; every
                    // other state is only logged.
                    if(TransferState.COMPLETED.equals(state)){
                        emitter.cancel();
                        emitResult(commandId, finalRemoteFilePath);
                    }
                }
                @Override
                public void onProgressChanged(int id, long bytesCurrent1, long bytesTotal) {
                    // Progress is sent as a delta, not a running total. Example: callbacks at 100
                    // and 250 bytes send 100 and then 150. It goes out directly through
                    // emitProgress; the emitter here is only scheduled and cancelled.
                    long delta = bytesCurrent1 - bytesCurrent[0];
                    bytesCurrent[0] = bytesCurrent1;

                    Timber.i("transferring amazon progress: %d, bytesTotal: %d, bytesCurrent: %d, delta: %d", id, bytesTotal, bytesCurrent1, delta);
                    emitProgress(commandId, delta);

                }
                @Override
                public void onError(int id, Exception ex) {
                    Timber.e(ex, "transferring amazon error");
                    emitter.cancel();
                    emitResult(commandId, 500, "failed upload to amazon s3 " + ex.getMessage());
                }
            };
            File file = new File(localFilePath);

            emitter.schedule();
            transferUtility.upload(bucketName, fileName, file).setTransferListener(transferListener);
        } else {
            Timber.d("socket io command format error, require bucket name.");
        }
    }

    /**
     * Deletes a file or folder after cutting a trailing slash. Replies 2 with null when the path
     * is missing, 0 with null when removal succeeds, and "tackapp.EPERM-1" when it fails. Any
     * exception is only logged, with no reply.
     */
    private void routDelete(int commandId, Object object) {
        try {
            JSONObject obj = (JSONObject) object;
            String path = obj.getString("path");
            String fullPath = DeviceHelper.getAbsolutePath(path);
            if (fullPath.endsWith("/")) {
                fullPath = fullPath.substring(0, fullPath.length() - 1);
            }
            if (!FileHelper.exists(fullPath)) {
                emitResult(commandId, 2, null);
                return;
            }

            if (FileHelper.remove(ContextDirtyHack.getContext(), fullPath, null)) {
                emitResult(commandId, 0, null);
            } else {
                emitResult(commandId, "tackapp.EPERM-1", "no permission");
            }
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Moves oldPath to newPath, where both are full paths passed through getAbsolutePath. The
     * checks run in order: bad new name, missing source, storage root, target inside source, then
     * an existing target handled by mode. On success the reply is the array [oldId, newId].
     */
    private void routRename(int commandId, Object object) {
        try {
            JSONObject obj = (JSONObject) object;
            String oldName = obj.getString("oldPath");
            oldName = DeviceHelper.getAbsolutePath(oldName);
            File oldFile = new File(oldName);
            boolean isDirectory = oldFile.isDirectory();
            // Only directories lose a trailing slash, so the id and the checks below use the bare
            // folder path.
            if (isDirectory && oldName.endsWith("/")) {
                oldName = oldName.substring(0, oldName.length() - 1);
            }
            String newName = obj.getString("newPath");
            final int overwrite = obj.getInt("overwrite");
            String newFullPath = DeviceHelper.getAbsolutePath(newName);
            String oldId = DeviceHelper.createIdByPath(mStorageId, oldName, isDirectory);
            // This test uses the raw newPath, before it is made absolute.
            if (newName.equals("..") || newName.length() == 0) {//the new name is not allowed
                // This and the next two replies go through the two-argument emitResult, so they
                // carry code 0 with 3 or 2 as the payload.
                emitResult(commandId, Integer.valueOf(3));
                return;
            }

            if (!FileHelper.exists(oldName)) {//the source file is not exists
                emitResult(commandId, Integer.valueOf(2));
                return;
            }

            if (oldName.equals(mLocalRootPath)) {//the root path cannot be rename
                emitResult(commandId, Integer.valueOf(3));
                return;
            }

            if (FileHelper.isParentChildFolders(oldName, newFullPath)) {
                emitResult(commandId, -20, "The source file cannot be overwritten by the destination.");
                return;
            }

            if (FileHelper.exists(newFullPath)) {//check duplicate name
                if (overwrite == 0) {//fail if exists
                    emitResult(commandId, -19, "File already exists.");
                    return;
                } else if (overwrite == 1) {//replace
                    // Replace mode first renames the source to a keep-both name beside the target
                    // and then renames that onto the target path. Both renames must succeed for
                    // the reply to be sent; otherwise the reply is -20.
                    String newName1 = FileHelper.createKeepBothPath(newFullPath, isDirectory);
                    if (FileHelper.rename(ContextDirtyHack.getContext(), oldName, newName1, null)
                            && FileHelper.rename(ContextDirtyHack.getContext(), newName1, newFullPath, null)) {
                        JSONArray array = new JSONArray();
                        array.put(oldId);
                        array.put(DeviceHelper.createIdByPath(mStorageId, newFullPath, isDirectory));
                        emitResult(commandId, 0, array);
                    } else {
                        emitResult(commandId, -20, "The source file cannot be rename by system.");
                    }
                    return;
                } else if (overwrite == 2) {//keep both
                    newFullPath = FileHelper.createKeepBothPath(newFullPath, isDirectory);

                    // The media scan here is for the keep-both path before anything has been
                    // renamed to it; the scan after the rename below covers the same path again.
                    MIMETypeHelper.notifyMediaScan(new File(newFullPath), ContextDirtyHack.getContext());
                } else {//unknown mode
                    emitResult(commandId, -20, null);
                    return;
                }
            }

            String newId = DeviceHelper.createIdByPath(mStorageId, newFullPath, isDirectory);
            if (FileHelper.rename(ContextDirtyHack.getContext(), oldName, newFullPath, null)) {
                MIMETypeHelper.notifyMediaScan(new File(newFullPath), ContextDirtyHack.getContext());

                JSONArray array = new JSONArray();
                array.put(oldId);
                array.put(newId);
                emitResult(commandId, 0, array);
            } else {
                emitResult(commandId, "tackapp.EPERM-1", "no permission");
            }
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * A payload without path leaves path empty, so getDeviceSpaceBody reports whole-device usage
     * instead.
     */
    private void routStat(int commandId, Object object) {
        JSONObject obj = (JSONObject) object;
        String path = "";
        try {
            path = obj.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emitResult(commandId, getDeviceSpaceBody(path));
    }

    /**
     * Stores a token built from tkn, sum, ttl and cnt and stamped with the current time. A null or
     * missing ttl counts as 0. When accessMode is "tunnel", it returns false and sends no reply;
     * on any exception it replies 500; otherwise it replies success.
     */
    private boolean routStoreAccessToken(int commandId, Object object) {
        JSONObject obj = (JSONObject) object;
        try {
            long ttl = 0;
            if (!obj.isNull("ttl")) {
                ttl = obj.getLong("ttl");
            }

            TokenInfo token = TokenInfo.of(obj.getString("tkn"),
                    obj.getString("sum"),
                    ttl,
                    obj.getInt("cnt"),
                    new Date().getTime());
            tokenStorage.addOrUpdateAccessToken(token);
            // optString gives "" for a missing key, so equals is not called on null.
            String accessMode = obj.optString("accessMode");
            if (accessMode.equals("tunnel")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            emitResult(commandId, 500, "failed to store access token");
            return true;
        }
        emitCommandSuccess(commandId);
        return true;
    }

    /**
     * Records the link between the encoded and decoded path. A missing field only logs, and
     * success is still emitted.
     */
    private void routStoreEncodedPath(int commandId, Object object) {
        JSONObject obj = (JSONObject) object;
        try {
            String encPath = obj.getString("encPath");
            String decPath = obj.getString("decPath");
            mPathLinkStorage.add(encPath,decPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emitCommandSuccess(commandId);
    }

    /**
     * Searches for file names that contain the query, with an optional MIME filter. A query
     * wrapped in double quotes is unwrapped: "\"abc\"" becomes "abc". A path that resolves to "/"
     * searches every real storage root; any other path is searched recursively.
     */
    private void routSearch(int commandId, Object object) {
        try {
            JSONObject obj = (JSONObject) object;
            String path = obj.getString("path");
            String k = obj.getString("query");
            if (k != null) {
                if (k.startsWith("\"") && k.endsWith("\"")) {
                    k = k.substring(1, k.length()-1);
                }
            }

            String filter = null;
            if (obj.has("mime_in")) {
                filter = obj.getString("mime_in").replaceAll("\\\\", "");
                Timber.d("mimeTypes:" + filter);
            }

            JSONArray jsonArray = new JSONArray();
            String dir = DeviceHelper.getAbsolutePath(path);
            if (k != null) {
                if ("/".equals(dir)) {//search from the root
                    jsonArray = searchFromRoot(k, filter);
                } else {//search in directory
                    searchInDir(k, new File(dir), filter, jsonArray);
                }
            }

            emitResult(commandId, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects matches from each root returned by DeviceHelper into one shared array; a
     * JSONException stops the loop and returns whatever has been gathered so far.
     */
    private JSONArray searchFromRoot(String k, String filter) {
        List<String> roots = DeviceHelper.getInstance().getRealRoots();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i<roots.size(); i++) {
                String dir = roots.get(i);
                searchInDir(k, new File(dir), filter, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Depth-first, case-insensitive substring search that appends matches to jsonArray. Hidden
     * folders are neither descended into nor matched. A visible folder's children are added before
     * the folder itself. An unreadable folder, where listFiles gives null, adds nothing, and an
     * empty query matches every name that passes the MIME filter.
     */
    private void searchInDir(String k, File dir, String filter, JSONArray jsonArray) throws JSONException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        boolean result;
        JSONObject jsonObject;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory() && file.isHidden()) {//skip the hidden folders
                continue;
            }
            if (file.isDirectory()) {//search the subfolders too
                searchInDir(k, file, filter, jsonArray);
            }
            result = file.getName().toLowerCase().indexOf(k.toLowerCase()) >= 0;
            if (result) {
                result = MIMETypeHelper.matchMimeTypes(file, filter);//check mime type
                if (!result) {
                    continue;
                }
                jsonObject = mTackApi.getFileInfo(file);
                jsonArray.put(jsonObject);
            }
        }
    }

    /**
     * Gson target for download and upload payloads: the JSON key "overwrite" fills override, and
     * header and sourceInfo stay untyped and are reparsed as JSON from their toString() when
     * needed.
     */
    private static final class CopyCommand {
        private String path;
        private String url;

        @SerializedName(value = "overwrite")
        private int override;
        private String type;

        private String fileName;
        private String taskId;
        private String signature;
        @Nullable
        private Object header;
        @Nullable
        private Object sourceInfo;

        /**
         * An explicit type wins; otherwise the "type" key of sourceInfo is used; otherwise null,
         * which makes all three is...CopyCommand checks false.
         */
        private String getType() {
            if (type != null) {
                return type;
            }

            if (sourceInfo != null) {
                try {
                    return new JSONObject(sourceInfo.toString()).getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getFileName() {
            return this.fileName;
        }


        @Nullable
        public Object getHeader() {
            return this.header;
        }

        public int getOverride() {
            return this.override;
        }

        public String getPath() {
            return this.path;
        }

        /**
         * Read from sourceInfo's "refresh_token"; null when sourceInfo is absent, cannot be parsed
         * or has no such key.
         */
        public String getRefreshToken() {
            if (sourceInfo != null) {

                try {
                    return new JSONObject(sourceInfo.toString()).getString("refresh_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getSignature() {
            return this.signature;
        }

        @Nullable
        public Object getSourceInfo() {
            return this.sourceInfo;
        }

        public String getTaskId() {
            return this.taskId;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * Combines every field through its getter with multiplier 59 and 43 for null, over the
         * same fields that equals compares. type is read through getType, so a command typed only
         * by sourceInfo hashes its derived type.
         */
        public int hashCode() {
            int result = 1;
            Object $path = getPath();
            result = result * 59 + ($path == null ? 43 : $path.hashCode());
            Object $url = getUrl();
            result = result * 59 + ($url == null ? 43 : $url.hashCode());
            result = result * 59 + getOverride();
            Object $type = getType();
            result = result * 59 + ($type == null ? 43 : $type.hashCode());
            Object $fileName = getFileName();
            result = result * 59 + ($fileName == null ? 43 : $fileName.hashCode());
            Object $taskId = getTaskId();
            result = result * 59 + ($taskId == null ? 43 : $taskId.hashCode());
            Object $signature = getSignature();
            result = result * 59 + ($signature == null ? 43 : $signature.hashCode());
            Object $header = getHeader();
            result = result * 59 + ($header == null ? 43 : $header.hashCode());
            Object $sourceInfo = getSourceInfo();
            result = result * 59 + ($sourceInfo == null ? 43 : $sourceInfo.hashCode());
            return result;
        }

        /**
         * Compares the same fields in the same order as hashCode, treating two nulls as equal and
         * using getType for the type.
         */
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof CopyCommand)) {
                return false;
            } else {
                CopyCommand other = (CopyCommand) o;
                Object this$path = getPath();
                Object other$path = other.getPath();
                if (this$path == null) {
                    if (other$path != null) {
                        return false;
                    }
                } else if (!this$path.equals(other$path)) {
                    return false;
                }

                Object this$url = getUrl();
                Object other$url = other.getUrl();
                if (this$url == null) {
                    if (other$url != null) {
                        return false;
                    }
                } else if (!this$url.equals(other$url)) {
                    return false;
                }
                if (getOverride() != other.getOverride()) {
                    return false;
                }

                Object this$type = getType();
                Object other$type =  other.getType();
                if (this$type == null) {
                    if (other$type != null) {
                        return false;
                    }
                } else if (!this$type.equals(other$type)) {
                    return false;
                }

                Object this$fileName = getFileName();
                Object other$fileName = other.getFileName();
                if (this$fileName == null) {
                    if (other$fileName != null) {
                        return false;
                    }
                } else if (!this$fileName.equals(other$fileName)) {
                    return false;
                }
                Object this$taskId = getTaskId();
                Object other$taskId = other.getTaskId();
                if (this$taskId == null) {
                    if (other$taskId != null) {
                        return false;
                    }
                } else if (!this$taskId.equals(other$taskId)) {
                    return false;
                }
                Object this$signature = getSignature();
                Object other$signature =  other.getSignature();
                if (this$signature == null) {
                    if (other$signature != null) {
                        return false;
                    }
                } else if (!this$signature.equals(other$signature)) {
                    return false;
                }
                Object this$header = getHeader();
                Object other$header = other.getHeader();
                if (this$header == null) {
                    if (other$header != null) {
                        return false;
                    }
                } else if (!this$header.equals(other$header)) {
                    return false;
                }
                Object this$sourceInfo = getSourceInfo();
                Object other$sourceInfo = other.getSourceInfo();
                if (this$sourceInfo == null) {
                    if (other$sourceInfo != null) {
                        return false;
                    }
                } else if (!this$sourceInfo.equals(other$sourceInfo)) {
                    return false;
                }

                return true;
            }
        }

        public String toString() {
            return "CommandRouter.CopyCommand(path=" + getPath() + ", url=" + getUrl() + ", override=" + getOverride() + ", type=" + getType() + ", fileName=" + getFileName() + ", taskId=" + getTaskId() + ", signature=" + getSignature() + ", header=" + getHeader() + ", sourceInfo=" + getSourceInfo() + ")";
        }

        /**
         * Type checks ignore case, so "Dropbox" and "DROPBOX" both select the Dropbox branch.
         */
        public boolean isAmazonS3CopyCommand() {
            return "amazon".equalsIgnoreCase(getType());
        }

        public boolean isDropboxCopyCommand() {
            return "dropbox".equalsIgnoreCase(getType());
        }

        public boolean isGoogleDriveCopyCommand() {
            return "googledrive".equalsIgnoreCase(getType());
        }
    }
    /**
     * Orders files by String.compareTo on their names, which is case-sensitive: "B" sorts before
     * "a".
     */
    private Comparator<File> fileComp = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    /**
     * Downloads url into downFile on a background thread and serves as HttpUtil's progress
     * callback. The loop in doInBackground and the transferred callback share mCurPos, mTotal,
     * mRetry and the two flags: the callback moves the resume position forward and sets the flags
     * that end or repeat the loop.
     */
    private class DownloadFromUrlTask extends AsyncTask<Object, Void, Void> implements HttpUtil.ProgressListener {
        String downFile;
        String url;
        long mCurPos = 0;
        long mTotal = 0;
        int mRetry = 0;
        int mCommandId;
        String fileId;
        private boolean isDownloadExcepted = false;
        private boolean isDownloadCancelled = false;
        String originalFile;
        boolean need_replace = false;
        Progress0Emitter mEmitter;
        boolean isDownloadToExternal = false;

        public DownloadFromUrlTask(String url, String file, String originalFile, String fileId, Progress0Emitter emitter, int iCommandId, boolean replace, boolean toExternal) {
            this.url = url;
            this.downFile = file;
            this.mCommandId = iCommandId;
            this.need_replace = replace;
            this.originalFile = originalFile;
            this.fileId = fileId;
            this.isDownloadToExternal = toExternal;
            this.mEmitter = emitter;
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Emission starts before any bytes move; onPostExecute and onCancelled cancel it.
            mEmitter.schedule();

            // A URL containing "pinned/storage/<mStorageId>" points back to this device. The part
            // after the marker, up to "?", is decoded under the local root and copied with
            // FileHelper. Progress goes out as 0 and then the file size, then the reply id of
            // downFile; need_replace plays no part on this path.
            String tmp = "pinned/storage/" + mStorageId;
            if (url.indexOf(tmp)>0) {
                // the link points to this device, so copy the file locally
                int start = url.indexOf(tmp) + tmp.length();
                int end = url.lastIndexOf("?" );
                String fileName = HttpUtil.decodePath(Constant.sLocalRootPath + url.substring(start, end < 0 ? url.length() : end), false);
                emitProgress(mCommandId, 0);
                FileHelper.copy(ContextDirtyHack.getContext(),fileName, downFile);
                long length = FileHelper.getSize(fileName);
                emitProgress(mCommandId, length);
                String id = DeviceHelper.createIdByPath(mStorageId, downFile, false);
                emitResult(mCommandId,id);
                Timber.d("copy file on local device");
                return null;
            }

            long curPos = 0;
            // Repeats while the total is not reached, while nothing has arrived yet, or after a
            // failed attempt, and stops once transferred sets isDownloadCancelled. Example: total
            // 1000, a failure at 400, and the next pass resumes from 400.
            while (mCurPos < mTotal || mCurPos==0 || isDownloadExcepted) {
                if (isDownloadCancelled) {
                    break;
                }
                curPos = mCurPos;
                Timber.d("retrying file section[%s, %s]", curPos, mTotal);
                isDownloadExcepted = false;

                // The total learned from earlier callbacks is passed on each pass, because the
                // first pass starts with mTotal at 0.
                mEmitter.setTotalBytes(mTotal);
                downloadFile(curPos, mTotal, isDownloadToExternal);
            }

            // Positions are reset so the same task object holds no stale range afterwards.
            mCurPos = 0;
            mTotal = 0;
            return null;
        }

        /**
         * Spaces in the URL become "%20" before the request. A start beyond end is only logged,
         * and the flags stay unchanged.
         */
        private void downloadFile(long start, long end, boolean toExternal) {
            String actualUrl = url.replaceAll(" ", "%20");
            if (start > end) {
                Timber.e("Can not download from %s due to invalid section[%s, %s]", actualUrl, start, end);
                return;
            }

            HttpUtil.downloadItem(mContext, actualUrl, downFile, this, start, end, toExternal);
        }

        @Override
        protected void onCancelled() {
            mEmitter.cancel();
        }

        @Override
        protected void onPostExecute(Void result) {
            mEmitter.cancel();
        }

        /**
         * A length of -1 marks a failed attempt. Ten failures in a row stop the task, reset the
         * positions and delete the partial file without any reply; any good callback resets the
         * count. Otherwise the length goes to the emitter, curLen becomes the resume point and a
         * positive total is kept.
         */
        @Override
        public void transferred(int percent, long curLen, long total, long length) {
            Timber.d("transferred: %s, total:%s", curLen, total);
            if (length==-1) { //on exception
                mRetry++;

                if (mRetry>= 10){//maximum retry
                    Timber.w("Maximum retry times reached, failed after all");
                    isDownloadCancelled = true;
                    mCurPos = 0;
                    mTotal = 0;
                    File file = new File(downFile);
                    if ( file.exists()) {
                        Timber.d("Delete failed file");
                        file.delete();
                    }
                } else {
                    isDownloadExcepted = true;
                    Timber.w("fail to download and retry later");
                }
                return;
            }
            mEmitter.pendingEmit(length);
            mCurPos = curLen;
            if (total> 0) {
                mTotal = total;
            }
            mRetry = 0;
            // When curLen equals total, the loop is stopped. In replace mode the original is
            // removed and the download is renamed onto it, and the reply is sent only if both
            // steps succeed. fileId was made from downFile, so it is that path's id.
            if (curLen==total) {//on finished
                isDownloadCancelled = true;
                Timber.e("Copy done");
                if(need_replace){//覆盖文件处理
                    if(FileHelper.remove(ContextDirtyHack.getContext(), originalFile, null) && FileHelper.rename(ContextDirtyHack.getContext(), downFile, originalFile, null)){
                        emitResult(mCommandId, fileId);
                    }
                } else {
                    emitResult(mCommandId, fileId);
                }
            }
        }
    }
}
