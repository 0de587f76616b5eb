/*
 * Manages lists of files on the server through the list service. It loads and saves lists as
 * ListVO, adds object ids to a list, removes them, and reads a list's files as FileVO in the sort
 * order saved in preferences. Removal takes two calls per id: getListItemIdByObjectId first finds
 * the record linking the object to the list, and then that record is deleted. The overloads that
 * take storageId and shareUserId also send a storage_id: or shareuser_id: access key.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.common.util.TextUtils;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.rest.IListService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.ListVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * List proxy.
 */
public class ListProxy extends ShareProxy {

    public static String APP_NAME = "list";

    private IListService mListService = mSARest.create(IListService.class);

    public ListProxy() {
        super("list");
    }

    /**
     * Wraps each returned share item in a ListVO. A response without data gives an empty list.
     */
    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> data) throws IOException {
        ArrayList<AppVO> ret = new ArrayList<>();
        POJOCommon.OpusResponse resp = (POJOCommon.OpusResponse) mListService.loadList(data).execute().body();
        ArrayList<POJOCommon.ShareItem> lists = (ArrayList<POJOCommon.ShareItem>) resp.data;
        if(lists != null) {
            for(int i=0;i<lists.size();i++)
                ret.add(new ListVO(lists.get(i)));
        }
        return ret;
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> data) throws IOException {
        POJOCommon.ShareItem list = (POJOCommon.ShareItem) ((POJOCommon.OpusResponse) mListService.loadItem(data).execute().body()).data;
        return new ListVO(list);
    }

    /**
     * Errors are logged and swallowed, and an empty list is returned, so a failed load looks the
     * same as having no changes.
     */
    @Override
    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> data) throws Exception {
        try {
            return (ArrayList<POJOCommon.SyncItem>) ((POJOCommon.OpusResponse) mListService.loadChanges(data).execute().body()).data;
        } catch (IllegalStateException |JsonSyntaxException isEx) {
            LogHelper.e("(HttpHelper) error", isEx);
        } catch (Exception e) {
            LogHelper.e("(HttpHelper) error", e);
        }
        return new ArrayList<>();
    }

    /**
     * Updates the list when it has a dbid and otherwise creates it by name. Returns the dbid from
     * the response, or null when vo is null or the call fails.
     */
    @Override
    public <T> String postItemToServer(T vo, boolean needSync) {
        ListVO listVO = (ListVO) vo;
        String listId = null;
        if(listVO != null) {
            // The owner is sent only when it is set and differs from the current user's wrapped
            // login.
            String owner = listVO.owner != null && !listVO.owner.equals(OpusProxy.wrapUsername(LoginProxy.getIntance().getLoginVO().login))? listVO.owner : null;

            try {
                // anymodified is sent only for an update with needSync set; otherwise it is null.
                String modified = needSync && listVO.dbid != null ? "" + listVO.anymodified : null;
                if (listVO.dbid != null) {
                    listId = ((POJOCommon.OpusResponse) mListService.update("save",
                            listVO.dbid, listVO.name, owner, modified).execute().body()).getDbId();
                } else {
                    listId = ((POJOCommon.OpusResponse) mListService.create("save", listVO.name).execute().body()).getDbId();
                }
                saveSharingIfNeeded(listVO, listId);
            } catch (Throwable e) {
                LogHelper.e("(FileProxy.postItemToServer) HTTP error", e);
            }
        }
        return listId;
    }

    /**
     * Sends all ids in one request as a string built by CommonHelper.arrayToStr. Returns whether
     * the response body reports success, or false for a null vo or on error.
     */
    public boolean addFilesToList(ListVO listVO) {
        if(listVO != null) {
            Timber.e("ids ="+listVO.ids);
            try {
                return mListService.updateFilesToList("add", listVO.dbid, CommonHelper.arrayToStr(listVO.ids,false)).execute().body().isSuccessful();
            } catch (Throwable e) {
                LogHelper.e("(ListProxy.addFilesToList) HTTP error", e);
            }
        }
        return false;
    }

    /**
     * Removes each id without an access key. A null vo gives false, and a null or empty id array
     * gives true with no request.
     */
    public boolean removeFilesFromList(ListVO listVO) {
        Timber.d("vo = "+listVO);
        if(listVO != null) {
            Timber.d("vo ids= "+listVO.ids);
            try {
                if(listVO.ids == null || listVO.ids.length <=0){
                    Timber.d("delete add list true  vo");
                    return true;
                }
                
                // Each id in the array is looked up and removed in turn.
                for (String objectId : listVO.ids) {
                    String recordId = getListItemIdByObjectId(objectId, listVO.dbid);

                    Timber.e("POST list to server");
                    mListService.deleteItemFromList("delete", recordId).execute();
                }

                Timber.d("delete add list true  vo");
                return true;
            } catch (Throwable e) {
                LogHelper.e("(ListProxy.removeFilesFromList) HTTP error", e);
            }
        }
        return false;
    }

    /**
     * Finds the record linking objectId to listId. Only the first match's id is used, and null
     * comes back when nothing matches or an IOException occurs.
     */
    public String getListItemIdByObjectId(String objectId, String listId){
        HashMap<String, String> data = new HashMap<>();
        data.put("_a", "getlist");
        data.put("object_id", objectId);
        data.put("list_id", listId);

        try {
            ArrayList<POJO.ListItem> lists = (ArrayList<POJO.ListItem>) ((POJOCommon.OpusResponse) mListService.getListItem( data).execute().body()).data;

            if (lists !=null && lists.size() >0 ){
                return lists.get(0).id;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Sends the saved sort field and direction as one-element JSON arrays; for example, name and
     * asc become ["name"] and ["asc"]. Returns an empty list when nothing matches, or null on an
     * IOException.
     */
    public List<FileVO> getListFilesById(String listId) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        String sortBy = helper.getSortBy();
        String sortDir = helper.getSortDir();
        HashMap<String, String> data = new HashMap<>();
        data.put("object_type", "file");
        data.put("list_id", listId);
        data.put("_sort_by_json", "[\"" + sortBy + "\"]");
        data.put("_sort_dir_json", "[\"" + sortDir + "\"]");
        
        try {
            ArrayList<POJO.ListItem> lists = (ArrayList<POJO.ListItem>) ((POJOCommon.OpusResponse) mListService.getListItem( data).execute().body()).data;
            List<FileVO> list = new ArrayList<>();
            if (lists !=null && lists.size() >0 ){
                for (POJO.ListItem listItem : lists) {
                    list.add(new FileVO(listItem));
                }
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Add files ids to list
     * @param listVO list object
     * */
    public boolean addItemsToList(ListVO listVO, String storageId,String shareUserId ) {
        if(listVO != null) {
            Timber.e("ids ="+listVO.ids);
            try {

                // A non-empty storageId takes precedence; otherwise the share-user key is built
                // from shareUserId.
                String accessType = TextUtils.isNotEmpty(storageId)? "storage_id:"+storageId : "shareuser_id:"+shareUserId;


                return mListService.updateAssignedFilesToList("add",
                        listVO.dbid,
                        CommonHelper.arrayToStr(listVO.ids,false),
                        accessType
                ).execute().body().isSuccessful();
            } catch (Throwable e) {
                LogHelper.e("(ListProxy.addFilesToList) HTTP error", e);
            }
        }
        return false;
    }

    /**
     * Returns true at once for a null or empty id array, without any request. Otherwise it returns
     * true after every id has been sent. On any exception it returns false, with the deletions
     * made before that point left in place.
     */
    public boolean removeFilesFromList(ListVO listVO, String storageId,String shareUserId) {
        if(listVO != null) {
            Timber.e("vo =" + listVO + " ids =" + listVO.ids);

            try {
                // As in the overload above, each id is looked up and removed in turn.
                if (listVO.ids == null || listVO.ids.length <=0) {
                    Timber.d("delete add list true");
                    return true;
                }
                String accessType = TextUtils.isNotEmpty(storageId) ? "storage_id:" + storageId : "shareuser_id:" + shareUserId;

                for (String objectId : listVO.ids) {
                    String recordId = getListItemIdByObjectId(objectId, listVO.dbid);

                    Timber.e("POST list to server");
                    mListService.deleteAssignedItemFromList("delete", recordId, accessType).execute();
                }
                Timber.d("delete add list true");

                return true;
            } catch (Throwable e) {
                LogHelper.e("(ListProxy.removeFilesFromList) HTTP error", e);
            }
        }

        return false;
    }
}
