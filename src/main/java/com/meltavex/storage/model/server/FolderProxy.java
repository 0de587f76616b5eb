/*
 * Talks to the server's folder service through a Retrofit interface and turns its responses into
 * FolderVO objects for list, change and single-item loads. In the other direction it turns
 * FolderVO, MoveVO and CopyVO values into parameter maps whose "_a" entry names the action, such
 * as save, move, copy or delete. Access keys are sent as "storage_id:" or "shareuser_id:" strings.
 * When a folder has no storage id, the Controller supplies one. The post, copy, cancel, delete and
 * restore methods catch every Throwable, log it and return null or false, so callers see a failure
 * only in the return value. The paged list load also sets and clears the sync error state kept in
 * FolderSync.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.rest.IFolderService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.sync.FolderSync;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Folder proxy.
 */
public class FolderProxy extends ShareProxy {

    public static final String APP_NAME = "folder";
    public static final String CONTACT_APP_NAME = "contact";
    /**
     * Special folder ids are kept as negative strings, with matching type names below. Unlike
     * APP_NAME and CONTACT_APP_NAME, these fields are not final.
     */
    public static String TRASH_FOLDER_ID = "-2";
    public static String ASSIGNED_ROOT_FOLDER_ID = "-3";
    public static String FAKE_DTA_FOLDER_ID = "-4";
    public static String TYPE_ROOT ="ROOT";
    public static String TYPE_FOLDER ="folder";
    public static String TYPE_TRASH_FOLDER ="TRASH";
    public static String TYPE_FAKE_DTA ="fake_dta";
    public static String TYPE_ASSIGNED_ROOT_FOLDER ="ASSIGNED_ROOT";

    /**
     * Runs after the superclass constructor returns, so it uses whatever mSARest that constructor
     * left in place.
     */
    private IFolderService mFolderService = mSARest.create(IFolderService.class);

    public FolderProxy() {
        super(APP_NAME);
    }

    /**
     * Fills list in place with one page of folders, requested with anyModified and sorted
     * ascending on anymodified. Existing entries are reused by position and new FolderVO objects
     * are appended past the end. Entries beyond the returned count are left untouched. Returns the
     * number loaded, 0 for a response without data, or -1 when there is no network or every
     * attempt failed.
     */
    @Override
    public int loadListWithRetrofit(long anyModified, ArrayList<AppVO> list, String id) {
        int downloadCount = -1;
        int retries = 3;
        int count = 1;
        // Up to three attempts; a caught IOException or JsonSyntaxException falls through to the
        // next pass, while any response body, even one without data, returns at once.
        for ( int i=retries; i >0 ; --i){
            // Checked before each attempt, so losing the network between retries ends the loop at
            // once and saves the error state.
            if (!DownloadHelper.isMobileNetworkAvailable(false)) {
                FolderSync.saveSyncEror();
                return downloadCount;
            }
            try {
                // Example: on the second pass i is 2, count becomes 2 and "TRY #2" is logged. The
                // first pass logs nothing.
                if (i < retries) {
                    count = count + 1;
                    LogHelper.d("TRY #" + count);
                }
                // Cleared at the start of each attempt. An I/O failure sets it again, so after a
                // last failed I/O attempt it stays set.
                FolderSync.resetSyncEror();

                String emailOwner = null;
                // The owner login is looked up only when id is given, and is sent with the full
                // request below.
                if(!StringHelper.isEmpty(id)){
                    emailOwner = LoginProxy.getIntance().getLogin();
                }

                POJOCommon.OpusResponse resp;
                // With an id, the request also carries the type filter for folder and ROOT items,
                // the id and the owner login. Without one, only the paging and sort fields are
                // sent.
                if (!StringHelper.isEmpty(id)) {
                    resp = (POJOCommon.OpusResponse) mFolderService.getItems("getlist_shortcut4secured",
                            getPageCountBasedOnNetwork(),
                            "anymodified", "ASC",
                            anyModified, "[\"folder\",\"ROOT\"]",
                            id, emailOwner).execute().body();
                } else {
                    resp = (POJOCommon.OpusResponse) mFolderService.getItems("getlist_shortcut4secured",
                            getPageCountBasedOnNetwork(),
                            "anymodified", "ASC",
                            anyModified).execute().body();
                }

                // A missing body is retried like an I/O error; missing data returns 0, an empty
                // but successful load.
                if (resp == null)
                    throw new IOException("Empty response body");
                if (resp.data == null)
                    return 0;

                ArrayList<POJO.FolderItem> folders = (ArrayList<POJO.FolderItem>) resp.data;

                downloadCount = 0;

                FolderVO f;
                // Response position i maps to list index i. For a list of 2 and a page of 3, the
                // first two entries are refilled through initFromPojo, and the third is appended
                // when get(2) throws IndexOutOfBoundsException.
                for (POJO.FolderItem folder : folders) {
                    downloadCount = downloadCount + 1;
                    try {
                        f = (FolderVO) list.get(downloadCount - 1);
                        f.initFromPojo(folder);
                    } catch (IndexOutOfBoundsException e) {
                        f = new FolderVO(folder);
                        list.add(f);
                    }
                }

                return downloadCount;
            } catch (IOException ioEx) {
                LogHelper.d("opustemp", ioEx.toString());
                FolderSync.saveSyncEror();
            } catch (JsonSyntaxException jsEx) {
                Timber.e(jsEx, "FolderProxy loadListWithRetrofit error");
            }
        }

        return downloadCount;
    }


    /**
     * Sends the given parameters unchanged and wraps each returned item in a FolderVO. A response
     * with no data gives an empty list.
     */
    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> data) throws IOException {
        ArrayList<AppVO> ret = new ArrayList<>();
        POJOCommon.OpusResponse resp = (POJOCommon.OpusResponse) mFolderService.loadList(data).execute().body();
        ArrayList<POJO.FolderItem> folders = (ArrayList<POJO.FolderItem>) resp.data;
        if(folders != null) {
            for(int i=0;i<folders.size();i++)
                ret.add(new FolderVO(folders.get(i)));
        }
        return ret;
    }

    @Override
    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> data) throws Exception {
        try {
            // Any failure, including a null body, is logged and passed on to the caller.
            return (ArrayList<POJOCommon.SyncItem>) ((POJOCommon.OpusResponse) mFolderService.loadChanges(data).execute().body()).data;
        } catch (IllegalStateException | JsonSyntaxException isEx) {
            LogHelper.e("(HttpHelper) error", isEx);
            throw isEx;
        } catch (Exception e) {
            LogHelper.e("(HttpHelper) error", e);
            throw e;
        }
    }



    /**
     * Wraps the single item in the response data in a FolderVO.
     */
    @Override
    protected AppVO loadItem(HashMap<String, String> data) throws IOException {
        POJO.FolderItem pojo = (POJO.FolderItem) ((POJOCommon.OpusResponse) mFolderService.loadItem(data).execute().body()).data;
        return new FolderVO(pojo);
    }

    /**
     * Posts a move of one folder described by a MoveVO, with "_progress" set to Y and the task id
     * attached. Returns the response data as a string, or null after logging any failure.
     */
    public String postItemToServer(MoveVO vo) {
        HashMap<String, String> data = new HashMap<>();

        data.put("_a", "move");
        data.put("id", vo.id);
        data.put("name", vo.name);
        data.put("folder_id", vo.parentId);
        data.put("_progress", "Y");
        data.put("task_id", vo.taskId);
        data.put("src_access_key", vo.srcKey);
        data.put("dst_access_key", vo.dstKey);
        data.put("_channel", "firebase");
        try {
            return (String) ((POJOCommon.OpusResponse) mFolderService.postItemToServer(data).execute().body()).data;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postFolderToServer) error while HTTP posting event", e);
        }

        return null;
    
    }

    
    
    
    /**
     * Saves or moves a FolderVO. A positive moveToNewFolder makes it a move with source and
     * destination access keys; otherwise it is a save under parentId with the folder's storage
     * access key. A real dbid adds "id" and lets processSaveWithCheckParam add its fields, while a
     * missing or NEW_FOLDER dbid sends "_action" 2 instead. Returns the server id only when it
     * parses as a long, otherwise null.
     */
    @Override
    public <T> String postItemToServer(T in, boolean modifed) throws OpusErrorException {
        FolderVO vo = (FolderVO) in;
        HashMap<String, String> data = new HashMap<>();
        if (vo.moveToNewFolder > 0L) {
            data.put("_a", "move");
            data.put("folder_id", vo.parentId);
            data.put("src_access_key", getSrcAccessKey(vo));
            data.put("dst_access_key", getDstAccessKey(vo));
            data.put("_progress", "Y");
            data.put("_channel", "firebase");
        } else {
            data.put("_a", "save");
            if (OpusHelper.checkString(vo.parentId) != null) {
                data.put("parent_id", vo.parentId);
            }
            String access_key = vo.storage_id;
            // When the folder carries no storage id, the storage of its parent folder is looked up
            // through the Controller.
            if (access_key == null) {
                access_key = Controller.getInstance().getStorageIdByFolderId(vo.parentId);
            }
            data.put("_access_key", "storage_id:" + access_key);
        }
        String id = vo.dbid;
        if ((OpusHelper.checkString(id) != null) && (!FolderLocalProxy.NEW_FOLDER.equals(id))) {
            data.put("id", id);
            processSaveWithCheckParam(in, data, modifed);
        } else {
            data.put("_action", "2");
        }
        data.put("name", vo.name);
        try {
            // Marked before the network call, using the local id rather than dbid.
            Controller.getInstance().markFolderAsInProgress(vo.id);
            String serverId = (String) ((POJOCommon.OpusResponse) mFolderService.postItemToServer(data).execute().body()).data;
            // The NEW_FOLDER marker is cleared from vo only after the post has returned without
            // throwing.
            if(vo.dbid != null && vo.dbid.equals(FolderLocalProxy.NEW_FOLDER)){
                vo.dbid = null;
            }
            // A reply such as "123" is kept, while "12a" becomes null. A null reply also throws
            // NumberFormatException here, so it stays null.
            try {
                Long.parseLong(serverId);
            }catch(NumberFormatException e){
                serverId = null;
            }

            // Sharing is saved with the checked id, which may be null.
            saveSharingIfNeeded(vo, serverId);

            return serverId;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postFolderToServer) error while HTTP posting event", e);
        }
        return null;
    }




    /**
     * Creates a folder called name under parentId inside a share reached through the shareuser_id
     * token. Returns the response data, or null on failure.
     */
    public String postNewFolderToSharedFolder(String name,
                                             String parentId,
                                             String token) {


        HashMap<String, String> data = new HashMap<>();

        data.put("_a", "save");

        data.put("name", name);
        data.put("parent_id", parentId);

        data.put("_access_key", "shareuser_id:"+token);
        try {
            return (String) ((POJOCommon.OpusResponse) mFolderService.postItemToServer(data).execute().body()).data;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postFolderToServer) error while HTTP posting event", e);
        }
        return null;
    }

    /**
     * The same request as the create above, with "id" added so that the save applies to that
     * existing folder.
     */
    public String postRenamedSharedFolder(String name,
                                          String folderId,
                                          String parentId,
                                          String token) {


        HashMap<String, String> data = new HashMap<>();

        data.put("_a", "save");

        data.put("name", name);
        data.put("id", folderId);
        data.put("parent_id", parentId);

        data.put("_access_key", "shareuser_id:"+token);
        try {
            return (String) ((POJOCommon.OpusResponse) mFolderService.postItemToServer(data).execute().body()).data;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postRenamedSharedFolder) error while HTTP posting event", e);
        }
        return null;
    }

    /**
     * Returns true whenever the call completes without throwing, whatever status the server sent
     * back. Returns false only after a logged exception.
     */
    public boolean deleteFolderFromSharedFolder(String foldersDbId,
                                       String token) {


        HashMap<String, String> data = new HashMap<>();

        data.put("_a", "delete");
        data.put("_access_key", "shareuser_id:"+token);
        data.put("id", foldersDbId);
        try {
            String status = (String) ((POJOCommon.OpusResponse) mFolderService.postDelete(data).execute().body()).data;
            return true;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postFolderToServer) error while HTTP posting event", e);
        }
        return false;
    }


    /**
     * Sends the cancel action for the task's id. A true result means only that the request
     * completed without an exception.
     */
    public boolean postCancelCopyingToServer(TaskVO task) {
        try {
            mFolderService.postCancelCopyingToServer("cancel", task.taskId).execute();
            return true;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postCancelCopyingToServer) HTTP error", e);
            return false;
        }
    }

    /**
     * Pairs folders and taskIds by index and posts one copy for each pair. Returns false without
     * posting when either list is null or their sizes differ, and otherwise returns true even if
     * single copies fail.
     */
    @SuppressWarnings("unused")
    public boolean postCopyItemsToServer(ArrayList<FolderVO> folders, ArrayList<String> taskIds) {
        if (folders != null && taskIds != null && folders.size() == taskIds.size()) {
            for (int i = 0; i < folders.size(); i++) {
                FolderVO folder = folders.get(i);
                String taskId = taskIds.get(i);
                postCopyItemToServer(folder, taskId);
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the folder whose server id is dbid into parentId. The task id is sent only when
     * given. Returns true when the request completes without throwing.
     */
    public boolean postCopyItemToServer(FolderVO vo, String taskId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("_a", "copy");
        data.put("id", vo.dbid);
        data.put("folder_id", String.valueOf(vo.parentId));
        data.put("_progress", "Y");
        if (taskId != null) {
            data.put("task_id", taskId);
        }
        data.put("action", "2");
        // With moveToNewFolder at 0, the source key comes from vo.storage_id. A positive value
        // takes it from the folder with that id instead.
        data.put("src_access_key", getSrcAccessKey(vo));
        data.put("dst_access_key", getDstAccessKey(vo));
        data.put("_channel", "firebase");
        try {
            mFolderService.postCopyItemToServer(data).execute();
            return true;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
        }
        return false;
    }

    /**
     * The same request as the FolderVO overload, with ids and access keys taken directly from the
     * CopyVO.
     */
    public boolean postCopyItemToServer(CopyVO vo, String taskId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("_a", "copy");
        data.put("id", vo.sourceId);
        data.put("folder_id", vo.destination);
        data.put("_progress", "Y");
        if (taskId != null) {
            data.put("task_id", taskId);
        }
        data.put("action", "2");
        data.put("src_access_key", vo.getSrcKey());
        data.put("dst_access_key", vo.getDstKey());
        data.put("_channel", "firebase");
        try {
            mFolderService.postCopyItemToServer(data).execute();
            return true;
        } catch (Throwable e) {
            LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
        }
        return false;
    }

    /**
     * Wraps the id in square brackets, so "15" is sent as "[15]", a one-element list.
     */
    @Override
    public boolean postDelete(String id) {
        try {
            mFolderService.postDelete("delete", "[" + id + "]").execute();
            return true;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postDelete) HTTP error", e);
        }
        return false;
    }

    /**
     * Gives the generic code a blank FolderVO; the cast to T is unchecked.
     */
    protected <T> T getVO() {
        return (T) new FolderVO();
    }
    
    /**
     * Restores a trashed item into the given storage. The mode is sent only when it is 1 or 2 and
     * is null otherwise. Because code is assigned before the local folder lookup and the session
     * renewal for its two-factor id, the server code is still returned if either of those later
     * steps throws.
     */
    public String postRestoreFromTrash(String id, String storageId, int mode){
        String code=null;
        String modeStr = null;
        if(mode == 2 || mode == 1){
            modeStr = ""+mode; 
        }
        try {
            POJOCommon.PrimitiveResponse resp = mFolderService.postRestoreFromTrash("move_from_trash",
                    id,"storage_id:"+storageId,
                    modeStr).execute().body();
            code = resp.code;
            
            FolderVO vo =  Controller.getInstance().getFolderById(id);
            Controller.getInstance().renewSecuredSessionIfNeeded(vo.getTwofactorId());

            return code;
        } catch (Throwable e) {
            LogHelper.e("(FolderProxy.postRestoreFromTrash) HTTP error", e);
        }
        
        
        return code;
    }
    
    




    /**
     * When params already holds storage_id, copies it into "_access_key" with the storage_id:
     * prefix. The storage_id entry stays in the map, and the same map is returned.
     */
    private HashMap<String, String> changeStorageIdParam(HashMap<String, String> params) {
        if (params.containsKey("storage_id")) {
            params.put("_access_key", "storage_id:" + params.get("storage_id"));
        }
        return params;
    }

    /**
     * Prefers a storage_id already in data over the id argument. For example, {storage_id=7} with
     * id 9 gives _access_key storage_id:7.
     */
    private HashMap<String, String> setStorageIdParam(HashMap<String, String> data, String id) {
        if (data.containsKey("storage_id")) {
            return changeStorageIdParam(data);
        }
        data.put("_access_key", "storage_id:"+id);
        return data;
    }

    /**
     * Default list parameters: the same action and folder/ROOT type filter that
     * loadListWithRetrofit sends.
     */
    @Override
    protected HashMap<String, String> prepareLoadLitsParams() {
        HashMap<String, String> data = new HashMap<>();
        data.put("type_json", "[\"folder\",\"ROOT\"]");
        data.put("_a","getlist_shortcut4secured");
        return data;

    }

    /**
     * The same action as the list load, without the type filter.
     */
    @Override
    protected HashMap<String, String> prepareLoadItemParams() {
        HashMap<String, String> data = new HashMap<>();
        data.put("_a","getlist_shortcut4secured");
        return data;
    }

    /**
     * For a move, the source key comes from the storage of the folder whose id is moveToNewFolder.
     * If that lookup throws, the key stays empty. Otherwise it is built from the folder's own
     * storage id.
     */
    private String getSrcAccessKey(FolderVO vo) {
        String srcAccessKey = "";
        if (vo.moveToNewFolder > 0) {
            try {
                FolderVO srcFolder = Controller.getInstance().getFolderById(vo.moveToNewFolder);
                srcAccessKey = "storage_id:"+srcFolder.storage_id;
            } catch (Exception e) {}
        } else {
            srcAccessKey = "storage_id:"+vo.storage_id;
        }
        return srcAccessKey;
    }

    /**
     * Empty unless storage_id passes OpusHelper.checkString.
     */
    private String getDstAccessKey(FolderVO vo) {
        String dstAccessKey = "";
        if (OpusHelper.checkString(vo.storage_id)!=null) {
            try {
                dstAccessKey = "storage_id:" + vo.storage_id;
            } catch (Exception e) {
            }
        }
        return dstAccessKey;
    }

}
