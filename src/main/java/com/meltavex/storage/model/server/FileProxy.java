/*
 * Wraps the server's file service to list, load, search and sync files, to save, copy, move,
 * restore, rename and delete them, and to fetch upload data. Each call builds a parameter map or
 * argument list, runs it synchronously with execute().body() and reads the response's data or
 * code. Access keys are strings of the form "storage_id:<id>" or "shareuser_id:<id>". For a
 * FileVO, getSrcAccessKey and getDstAccessKey look up a folder's storage through Controller. Most
 * methods catch Throwable, log it and return false or null. loadItem, loadList and postUploadData
 * let IOException through, and postItemToServer rethrows OpusErrorException. clearTemp and
 * clearTempTackFile delete files from the local download cache.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.common.util.TextUtils;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.rest.IFileService;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.sync.FileSync;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.MoveVO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Server proxy for file operations.
 */
public class FileProxy extends ShareProxy {

    /**
     * Passed to the parent constructor by the no-argument constructor.
     */
    public static String APP_NAME = "file";

    /**
     * Sent as the conflict action by postItemToServer unless the file's syncStatus is 19.
     */
    public static String ACTION_KEEP_BOTH = "2";

    /**
     * Conflict action used for files with syncStatus 19 and as the default for moves.
     */
    public static String ACTION_REPLACE = "1";

    /**
     * Instance field initializers run after super() returns, so mSARest must already be set when
     * the parent constructor finishes.
     */
    private IFileService mFileService = mSARest.create(IFileService.class);

    public FileProxy() {
        super(APP_NAME);
    }


    /**
     * Makes up to three attempts and returns -1 on failure or the number of items received. Items
     * overwrite the entries of list in order, and new entries are appended when list is shorter.
     * Entries beyond count are left untouched, so callers must rely on the returned count rather
     * than list.size().
     */
    @SuppressWarnings("unchecked")
    @Override
    public int loadListWithRetrofit(long anyModified, ArrayList<AppVO> list, String storageId) {
        int count = -1;
        int retries = 3;
        int tries = 1;

        while (retries-- > 0) {
            if (DownloadHelper.isMobileNetworkAvailable(false)) {
                try {
                    // Trace: the first pass moves retries from 3 to 2 and does not log; the second
                    // pass leaves 1 and logs "TRY #2"; the third leaves 0 and logs "TRY #3".
                    if (retries < 2) {
                        tries++;
                        LogHelper.d("TRY #" + tries);
                    }

                    // Cleared at the start of every attempt, so a success clears an error recorded
                    // by an earlier failed attempt.
                    FileSync.resetSyncEror();

                    // Restarts at 0 on each attempt, so every attempt writes list from its first
                    // entry again.
                    count = 0;

                    // The login is sent as key only when storageId is not null. When storageId is
                    // an empty string the request goes without storageId, so key is never used.
                    String key = null;
                    if (storageId != null) {
                        key = LoginProxy.getIntance().getLogin();
                    }

                    POJOCommon.OpusResponse response = null;
                    // A non-empty storageId sends the storage id and key; otherwise the overload
                    // without them is used.
                    if (!StringHelper.isEmpty(storageId)) {
                        response = mFileService.getItems("getlist_shortcut4secured",
                                getPageCountBasedOnNetwork(), anyModified, "anymodified", "ASC", storageId, key).execute().body();
                    } else {
                        response = mFileService.getItems("getlist_shortcut4secured",
                                getPageCountBasedOnNetwork(), anyModified, "anymodified", "ASC").execute().body();
                    }

                    // A null body is turned into an IOException so that it goes through the same
                    // failure and retry path as a network error.
                    if (response != null) {
                        ArrayList<POJOCommon.FileItem> items = response.data != null
                                ? (ArrayList<POJOCommon.FileItem>) response.data : new ArrayList<POJOCommon.FileItem>();
                        for (POJOCommon.FileItem item : items) {
                            count++;
                            try {
                                // Existing entries are reused by position and must be FileVO
                                // instances. Item n goes into list[n-1].
                                FileVO co = (FileVO) list.get(count - 1);
                                co.initFromPojo(item);
                            } catch (IndexOutOfBoundsException e) {
                                // Running past the end of list means the item is new. Example:
                                // list holds 2 entries and 3 items arrive, so entries 1 and 2 are
                                // refilled and the third is appended.
                                list.add(new FileVO(item));
                            }
                        }
                    } else {
                        throw new IOException("Empty response body");
                    }

                    // A successful attempt stops the loop.
                    retries = 0;
                } catch (IOException e) {
                    // A failed attempt reports -1, and the loop retries while attempts remain.
                    count = -1;
                    LogHelper.d("opustemp", e.toString());
                    FileSync.saveSyncEror();
                }

            } else {
                // Without a network there is no retry, and the error is recorded at once.
                FileSync.saveSyncEror();
                retries = 0;
            }
        }

        return count;
    }

    /**
     * IOException from the call reaches the caller; the response data is read as a single FileItem
     * and wrapped in a FileVO.
     */
    @Override
    protected AppVO loadItem(HashMap<String, String> params) throws IOException {
        POJOCommon.OpusResponse response = mFileService.loadItem(params).execute().body();
        POJOCommon.FileItem item = (POJOCommon.FileItem) response.data;
        return new FileVO(item);
    }

    /**
     * Builds one FileVO per returned item and returns an empty list when the data is null.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> params) throws IOException {
        ArrayList<AppVO> files = new ArrayList<>();

        POJOCommon.OpusResponse response =  mFileService.loadList(params).execute().body();
        ArrayList<POJOCommon.FileItem> items = (ArrayList<POJOCommon.FileItem>) response.data;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                AppVO file = new FileVO(items.get(i));
                files.add(file);
            }
        }

        return files;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<FileVO> search(String name) {
        // Asks for non-trashed files matching name, sorted by name ascending, capped at 300. The
        // sort fields are sent as JSON arrays. Returns an empty list on IOException and never
        // returns null.
        ArrayList<FileVO> files = new ArrayList<>();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("_sort_by_json", "[\"name\"]");
            params.put("_sort_dir_json", "[\"ASC\"]");
            params.put("trashed", "N");
            params.put("name_ilike", name);
            params.put("_amount", "300");

            POJOCommon.OpusResponse response = mFileService.search(params).execute().body();
            ArrayList<POJOCommon.FileItem> items = (ArrayList<POJOCommon.FileItem>) response.data;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    FileVO file = new FileVO(items.get(i));
                    files.add(file);
                }
            }
        } catch (IOException e) {
            LogHelper.d("opustemp", e.toString());
        }

        return files;
    }


    /**
     * Any Exception is logged and turns into an empty list, so callers cannot tell a failed
     * request from a sync with no changes. On success the data is returned as is.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> params) throws Exception {

        try {
            POJOCommon.OpusResponse response = mFileService.loadChanges(params).execute().body();
            return (ArrayList<POJOCommon.SyncItem>) response.data;
        } catch (IllegalStateException | JsonSyntaxException exception) {
            LogHelper.e("(HttpHelper) error", exception);
            return new ArrayList<>();
        } catch (Exception exception) {
            LogHelper.e("(HttpHelper) error", exception);
            return new ArrayList<>();
        }
    }


    /**
     * POST forced file conversion.
     */
    public boolean postForceConvertFile(String fileDbId, String storageId) {
        try {

            // Shares its endpoint with postForceDeleteConvertFile and differs only in the code
            // argument. The response is not checked, so true only means the request completed
            // without throwing.
            mFileService.postForceConvertFile("save", fileDbId, "6", storageId).execute();
            return true;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postForceConvertFile) HTTP error", e);
        }

        return false;
    }

    /**
     * POST forced removal of the file's conversion.
     */
    public boolean postForceDeleteConvertFile(String fileDbId, String storageId) {
        try {

            // Same request as postForceConvertFile with a different code; any Throwable gives
            // false.
            mFileService.postForceConvertFile("save", fileDbId, "9", storageId).execute();
            return true;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postForceConvertFile) HTTP error", e);
        }

        return false;
    }

    /**
     * POSTs media markers to opus server.
     */
    public boolean postMediaMarkerToServer(String fileDbId, int marker_value, String storage_id, String sharuser_id) {
        String key = "";
        try {

            // The storage id takes precedence over the share user id. When checkString returns
            // null for both, the key stays an empty string and is sent that way.
            if (OpusHelper.checkString(storage_id) != null) {
                key = "storage_id:" + storage_id;
            } else if (OpusHelper.checkString(sharuser_id) != null) {
                key = "shareuser_id:" + sharuser_id;
            }

            // The marker integer is sent as its decimal string.
            mFileService.postMediaMarker("save", fileDbId, marker_value + "", key).execute();
            return true;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postMediaMarkerToServer) HTTP error", e);
        }

        return false;
    }

    /**
     * POST image rotation of the file.
     */
    public boolean postRotationToServer(String fileDbId, String storageId, String rotation) {
        try {
            // The body is read but not inspected.
            mFileService.postImgRotation("save", fileDbId, "storage_id:"+storageId, rotation).execute().body();
            return true;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postRotationToServer) HTTP error", e);
        }

        return false;
    }


    @Override
    public <T> String postItemToServer(T object, boolean doNotSendNullModified) throws OpusErrorException {

        // object must be a FileVO or null; the cast runs outside the try, and a null file returns
        // null without any request.
        FileVO file = (FileVO) object;
        String newDbId = null;

        if (file != null) {
            String anymod = null;
            // anymod is set only when no folder move is pending and the flag is true. In every
            // other case it stays null, which selects the move request. Example: moveToNewFolder =
            // 42 sends a move even when doNotSendNullModified is true.
            if (file.moveToNewFolder <= 0 && doNotSendNullModified) {
                anymod = file.anymodified + "";
            }

            String action = ACTION_KEEP_BOTH;
            // 19: duplicate found on the server
            if (file.syncStatus == 19) {
                action = ACTION_REPLACE;
            }

            // Defaults remarks to an empty string so the save request does not send null.
            if (file.remarks == null) {
                file.remarks = "";
            }


            try {
                if (anymod == null) {

                    newDbId = postMoveItemToServer(file, action);
                } else {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("_a", "save");
                    params.put("id", file.dbid);
                    params.put("name", file.name);
                    params.put("folder_id", file.folderId + "");
                    params.put("_action", action);
                    params.put("remarks", file.remarks);
                    params.put("alt_name", file.altName);
                    params.put("anymodified", anymod);

                    // The save request uses the file's own storage as its access key, with no
                    // folder lookup.
                    params.put("_access_key", "storage_id:" + file.storage_id);

                    POJOCommon.OpusResponse response = mFileService.postItemToServer(params).execute().body();

                    newDbId = response.getDbId();

                }


                // Checks the dbid the file had before the request, because newDbId is not written
                // back to file.dbid here. New files shared with users are then also passed to the
                // parent's single-argument postItemToServer.
                if (file.dbid == null && file.isSharedWithUsers()) {
                    super.postItemToServer(file);
                }

                // Runs only after the request succeeded, because any failure jumps to the catch
                // blocks.
                String twofactor_id = file.getTwofactorId();
                Controller.getInstance().renewSecuredSessionIfNeeded(twofactor_id);

            } catch (OpusErrorException e) {
                throw e;
            } catch (Throwable e) {
                LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
            }

        }

        return newDbId;
    }


    /**
     * POST copies of multiple files to a new folder.
     */
    public boolean postCopyItemsToServer(ArrayList<FileVO> files, String newFolderId, boolean newName, ArrayList<String> taskIds) {

        // files and taskIds are paired by index, so a size mismatch returns false before any
        // request.
        if (files == null || taskIds == null || files.size() != taskIds.size()) {
            return false;
        }

        for (int i = 0; i < files.size(); i++) {
            FileVO file = files.get(i);
            // newFolderId must parse as a long, or a NumberFormatException escapes. The passed
            // FileVOs are changed in place, and true is returned whatever each copy returns.
            file.folderId = Long.valueOf(newFolderId);
            file.moveToNewFolder = Long.valueOf(newFolderId);
            postCopyItemToServer(file, newName, taskIds.get(i));
        }
        return true;
    }


    /**
     * POST a copy of the file to a new folder.
     */
    public boolean postCopyItemToServer(FileVO file, boolean newName, String taskId) {
        // true sends "1" and false sends "2".
        String action = newName ? "1" : "2"; // 2 - keep both files

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("_a", "copy");
            params.put("id", file.dbid);
            params.put("folder_id", file.folderId + "");
            params.put("action", action);
            params.put("_progress", "Y");
            params.put("task_id", taskId);
            // The source key uses the file's own storage. The destination key comes from the
            // target folder's storage.
            params.put("src_access_key", "storage_id:" + file.storage_id);
            params.put("dst_access_key", getDstAccessKey(file));
            params.put("_channel", "firebase");


            // The response body is not inspected; progress for the copy is tied to taskId.
            mFileService.postCopyItemToServer(params).execute().body();
            return true;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
        }

        return false;
    }


    // copies the item described by the CopyVO
    public boolean postCopyItemToServer(CopyVO copyVO, String taskId) {
        // Unlike the FileVO variant, the keys come ready-made from the CopyVO and no folder lookup
        // is done.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("_a", "copy");
            params.put("id", copyVO.sourceId);
            params.put("folder_id", copyVO.destination);
            params.put("action", "2"); // always different name
            params.put("_progress", "Y");
            params.put("task_id", taskId);
            params.put("src_access_key", copyVO.getSrcKey());
            params.put("dst_access_key", copyVO.getDstKey());
            params.put("_channel", "firebase");


            mFileService.postCopyItemToServer(params).execute().body();
            return true;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
        }

        return false;
    }


    /**
     * POST file to new folder.
     */
    public String postMoveItemToServer(FileVO file) {
        // Moves default to ACTION_REPLACE.
        return postMoveItemToServer(file, ACTION_REPLACE);
    }

    /**
     * POST file to new folder.
     */
    public String postMoveItemToServer(FileVO file, String action) {

        String result = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "move");
        params.put("id", file.dbid);
        params.put("name", file.name);
        params.put("folder_id", file.folderId + "");
        params.put("action", action);
        // Remarks are sent only when non-empty, unlike the save path in postItemToServer, which
        // always sends them.
        if (TextUtils.isNotEmpty(file.remarks)) {
            params.put("remarks", file.remarks);
        }
        params.put("alt_name", file.altName);
        params.put("_progress","Y");

        // When moveToNewFolder is positive, the source key uses that folder's storage rather than
        // the file's own.
        params.put("src_access_key", getSrcAccessKey(file));
        params.put("dst_access_key", getDstAccessKey(file));
        params.put("_channel", "firebase");


        try {
            POJOCommon.OpusResponse response = mFileService.moveItem(params).execute().body();
            // The response data is read as a String id; any failure returns null.
            result = (String) response.data;
                    return result;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
        }

        return null;
    }

    // moves the item described by the MoveVO
    public String postMoveItemToServer(MoveVO moveVO) {

        // Sends empty remarks and alt_name with ACTION_REPLACE. The MoveVO keys are passed as
        // given, unlike the FileVO variant, which looks them up.
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "move");
        params.put("id", moveVO.id);
        params.put("name", moveVO.name);
        params.put("folder_id", moveVO.parentId);
        params.put("action", ACTION_REPLACE);
        params.put("remarks", "");
        params.put("alt_name", "");
        params.put("_progress","Y");

        params.put("task_id", moveVO.taskId);
        params.put("src_access_key", moveVO.srcKey);
        params.put("dst_access_key", moveVO.dstKey);
        params.put("_channel", "firebase");


        try {
            POJOCommon.OpusResponse response = mFileService.moveItem(params).execute().body();
            return (String) response.data;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);

        }

        return null;
    }


    /**
     * POST file restore from trash.
     */
    public String postRestoreFromTrash(String fileDbId, String storage_id, int keepBoth) {

        // Only 1 or 2 is forwarded; any other value, e.g. 0, sends null.
        String KEEPBOTH = null;
        if (keepBoth == 2 || keepBoth == 1) {
            KEEPBOTH = keepBoth + "";
        }
        String result = null;
        try {


            // Returns the response's code string rather than its data.
            result = mFileService.postRestoreFromTrash("move_from_trash", fileDbId, "storage_id:"+storage_id, KEEPBOTH).execute().body().code;
            // Runs after the restore request. If the file is not found locally, the session
            // renewal is skipped.
            FileVO fileVO = Controller.getInstance().getFileByDBID(fileDbId);
            if (fileVO != null) {
                String twofactor_id = fileVO.getTwofactorId();
                Controller.getInstance().renewSecuredSessionIfNeeded(twofactor_id);
            }
            return result;

        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postRestoreFromTrash) HTTP error", e);
        }

        return null;
    }


    /**
     * POST to server with delete event
     */
    @Override
    public boolean postDelete(String fileDbId) {

        try {
            // Returns the server's success flag; any Throwable gives false.
            return mFileService.postDelete("delete", fileDbId).execute().body().isSuccessful();
        } catch (Throwable e) {
            LogHelper.e("postDelete exception", e);
        }

        return false;
    }

    /**
     * POST new name of a file in a shared folder
     */
    public String postRenamedSharedFile(String fileName, String fileID, String anymod, String shareID) {
        // Renames through the share user's access key rather than a storage key.
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "save");
        params.put("name", fileName);
        params.put("id", fileID);
        params.put("_access_key", "shareuser_id:" + shareID);

        try {
            POJOCommon.OpusResponse response = mFileService.postSave(params).execute().body();
            return (String) response.data;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postRenamedSharedFile) error while HTTP posting event", e);
            return null;
        }
    }



    /**
     * Uses the map-based delete with a share user key; any Throwable gives false.
     */
    public boolean deleteFileFromSharedFolder(String id, String shareID) {

        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "delete");
        params.put("id", id);
        params.put("_access_key", "shareuser_id:" + shareID);

        try {
            return mFileService.postDelete(params).execute().body().isSuccessful();
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postFolderToServer) error while HTTP posting event", e);
        }

        return false;
    }

    @Override
    protected HashMap<String, String> prepareLoadLitsParams() {
        // Restricts the list to filetype_id 1, using the same action as loadListWithRetrofit.
        HashMap<String, String> params = new HashMap<>();
        params.put("filetype_id", "1");
        params.put("_a", "getlist_shortcut4secured");

        return params;
    }

    /**
     * Deletes only the direct entries of the cache directory, and a failed File.delete is ignored.
     * Returns false only when an exception is thrown, and true when the directory cannot be
     * listed.
     */
    public boolean clearTemp() {
        File cacheDir = new File(DownloadHelper.getCachedDir() + "/");
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                try {
                    for (File f : files) {
                        f.delete();
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes a single cached file by name if it exists; the outcome is not reported.
     */
    public void clearTempTackFile(String filename) {
        File file = new File(DownloadHelper.getCachedDir() + "/" + filename);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Returns the response code, or null on any exception.
     */
    public String isAvailable(String fileID, String storageID) {
        try {
            POJOCommon.OpusResponse response = mFileService.isAvailable("is_available", fileID, storageID).execute().body();

            return response.code;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Builds the source access key; uses the storage of the folder in moveToNewFolder when set.
     */
    private String getSrcAccessKey(FileVO fileVO) {
        // If the folder lookup throws, the key stays an empty string and is sent that way.
        // Example: moveToNewFolder = 7 gives "storage_id:" followed by the storage_id of folder 7.
        String key = "";
        if (fileVO.moveToNewFolder > 0) {
            try {
                key = "storage_id:" + Controller.getInstance().getFolderById(fileVO.moveToNewFolder).storage_id;
            } catch (Exception e) {
            }
        } else {
            key = "storage_id:" + fileVO.storage_id;
        }

        return key;
    }

    /**
     * Builds the destination access key from the storage of the target folder.
     */
    private String getDstAccessKey(FileVO fileVO) {
        // Same rule as getSrcAccessKey, based on folderId. A folderId of 0 or less falls back to
        // the file's own storage.
        String key = "";
        if (fileVO.folderId > 0) {
            try {
                key = "storage_id:" + Controller.getInstance().getFolderById(fileVO.folderId).storage_id;
            } catch (Exception e) {
            }
        } else {
            key = "storage_id:" + fileVO.storage_id;
        }

        return key;
    }

    public POJOCommon.UploadInfo getUploadInfo(String folderId, String storageId, String shareUserId, FileUploadItemVO fileUploadItemVO) {

        POJOCommon.UploadInfo info = null;

        String fileName = fileUploadItemVO.fileName;
        // With no dot, lastIndexOf returns -1 and the whole name becomes the extension. Example:
        // "report.pdf" gives "pdf", while "README" gives "README".
        int pos = fileName.lastIndexOf(".");
        String ext = fileName.substring(pos + 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get_upload_data");

        if (storageId != null) {
            params.put("_access_key", "storage_id:" + storageId);
        }
        // Both keys use _access_key, so a non-null shareUserId overwrites the storage key. With
        // both null, no access key is sent.
        if (shareUserId != null) {
            params.put("_access_key", "shareuser_id:" + shareUserId);
        }
        params.put("name", fileName);
        params.put("size", fileUploadItemVO.size + "");
        params.put("task_id", fileUploadItemVO.getTaskId());
        params.put("folder_id", folderId);
        // The MIME type is derived from the extension rather than from the file's content.
        params.put("mime", MimeTypeHelper.getInstance().getMimeTypeFromExtension(ext));

        try {
            // The response data is read as UploadInfo; any Throwable is logged and gives null.
            POJOCommon.OpusResponse response = mFileService.getUploadData(params).execute().body();
            info = (POJOCommon.UploadInfo) response.data;
            return info;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.getUploadData) HTTP error", e);
        }
        return null;
    }


    /**
     * Returns the response data as a String. An IOException is printed and then rethrown to the
     * caller.
     */
    public String postUploadData(HashMap<String, String> params) throws IOException {
        String result = null;
        try {
            POJOCommon.OpusResponse response = mFileService.postUploadData(params).execute().body();
            result = (String) response.data;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

}
