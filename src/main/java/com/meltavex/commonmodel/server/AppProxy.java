/*
 * Abstract base for per-app REST proxies that share one Retrofit instance; the constructor builds
 * IAppService from it. The public methods fill a HashMap of parameters, through overridable
 * prepare hooks, and hand it to the protected loadList, loadItem or loadChanges. Here those hooks
 * return empty lists or null, so subclasses supply the real fetching. Only post calls the network
 * itself. Exceptions are caught and logged, so callers get null, an empty list or false rather
 * than a throw.
 */
package com.meltavex.commonmodel.server;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.helpers.ConnectionHelper;
import com.meltavex.commonmodel.helpers.LogHelper;
import com.meltavex.commonmodel.rest.IAppService;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.AppVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class AppProxy {
    public static final String ACTION_EXTRA = "extra";

    public static final String ACTION_GET_LIST_SHORTCUT_4_SECURED = "getlist_shortcut4secured";

    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_SET = "set";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_MOVE = "move";
    public static final String ACTION_SET_SEEN = "set_seen";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_SAVE = "save";
    public static final String ACTION_UNSHARE_ALL = "unsetall";
    public static final String ACTION_MOVE_TO_TRASH = "move_to_trash";
    public static final String ACTION_RESTORE_FROM_TRASH = "move_from_trash";

    public static final String PARAM_ID = "id";

    /**
     * Fixed page size for the anymodified sync, whatever the network type.
     */
    public static final int PAGE_COUNT_MODIFIED = 100;

    /**
     * Page sizes used when paging is on: 500 rows over mobile, 5000 otherwise.
     */
    protected static final int PAGE_COUNT_MOBILE = 500;
    protected static final int PAGE_COUNT_WIFI = 5000;

    public static final int RESULT_OK = 0;
    /**
     * Sent as the first argument of every IAppService.post call; it is null when the one-argument
     * constructor is used.
     */
    protected String app;
    private IAppService mAppService;

    protected Retrofit mSARest;

    public AppProxy(Retrofit retrofit) {
        this(null, retrofit);
    }

    /**
     * retrofit must be non-null, because the service is created from it right away.
     */
    public AppProxy(String app, Retrofit retrofit) {
        this.app = app;
        mSARest = retrofit;
        mAppService = mSARest.create(IAppService.class);
    }

    public <T> String postItemToServer(T item) throws OpusErrorException {
        return postItemToServer(item, true);
    }

    /**
     * The base version saves nothing and returns null. The one-argument overload passes
     * checkAnymodified as true.
     */
    public <T> String postItemToServer(T item, boolean checkAnymodified) throws OpusErrorException {
        return null;
    }

    protected ArrayList<AppVO> loadList(HashMap<String, String> params) throws IOException {
        return new ArrayList<>();
    }

    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> params) throws Exception {
        return new ArrayList<>();
    }

    /**
     * With page 0 a single request goes out without paging keys. A positive page adds size, page
     * number and an ascending id sort; on mobile, page 2 sends _amount=500 and _pg=2. Any
     * throwable makes the result null.
     */
    public ArrayList<AppVO> loadList(long modifiedFrom, int page) {
        ArrayList<AppVO> list = null;
        try {
            HashMap<String, String> params = prepareLoadLitsParams();
            params.put("modified_from", String.valueOf(modifiedFrom));
            if (page > 0) {
                params.put("_amount", String.valueOf(getPageCountBasedOnNetwork()));
                params.put("_pg", String.valueOf(page));
                params.put("_sort_by", "id");
                params.put("_sort_dir", "ASC");
            }

            list = loadList(params);
        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
        }

        return list;
    }

    public ArrayList<AppVO> loadList(long modifiedFrom) {
        return loadList(modifiedFrom, 0);
    }

    /**
     * A non-null storage_id switches to the storage-scoped action. Rows come 100 at a time, sorted
     * ascending by anymodified; the sort keys are sent as JSON arrays. Returns null on any
     * exception.
     */
    public ArrayList<POJOCommon.SyncItem> loadAnymodifiedList(long modifiedFrom, String storage_id) {

        try {
            HashMap<String, String> params = prepareLoadLitsParams();

            if (storage_id != null) {
                params.put("_a", "list_storage_modified_since");
                params.put("storage_id", storage_id);
            } else {
                params.put("_a", "list_modified_since");
            }

            params.put("anymodified_from", String.valueOf(modifiedFrom));
            params.put("_amount", String.valueOf(PAGE_COUNT_MODIFIED));
            params.put("_sort_by_json", "[\"anymodified\"]");
            params.put("_sort_dir_json", "[\"ASC\"]");

            return loadChanges(params);
        } catch (IllegalStateException | JsonSyntaxException e) {
            LogHelper.e("(HttpHelper) error", e);
        } catch (Exception e) {
            LogHelper.e("(HttpHelper) error", e);
        }

        return null;
    }

    protected AppVO loadItem(HashMap<String, String> params) throws IOException {
        return null;
    }

    /**
     * A null or empty list returns without a request. The helper's string has its first and last
     * characters dropped, and prepareDeleteParams wraps the rest in brackets again.
     */
    public void postDelete(ArrayList<String> ids) {

        if (ids == null || ids.size() == 0) return;

        String strIds = CommonHelper.arrayListToSQLStr(ids);
        postDelete(strIds.substring(1, strIds.length() - 1));
    }

    /**
     * Returns false when post returns null, which it does when the call fails or the body is
     * missing.
     */
    public boolean postDelete(String ids) {
        try {
            final String response = post(prepareDeleteParams(ids));

            LogHelper.d("DELETE objects after DELETE(" + response + ")");

            return response != null;
        } catch (Throwable e) {
            LogHelper.e("(AppProxy.postDelete) error while HTTP posting", e);
        }

        return false;
    }

    /**
     * A missing body throws inside the try, and the result stays null. A body whose data is null
     * also gives null, so postDelete treats that as failure.
     */
    protected String post(HashMap<String, String> params) {
        String result = null;

        Response<POJOCommon.OpusResponse<String>> response = null;
        try {
            Call<POJOCommon.OpusResponse<String>> opusResponseCall = mAppService.post(app, params);
            response = opusResponseCall.execute();
            result = response.body().data;
        } catch (Exception e) {
            LogHelper.e("(AppProxy.post)", e.getMessage());
        }

        return result;

    }

    /**
     * The cast to T is unchecked, so a mismatched T shows up only where the caller uses the
     * result.
     */
    public <T> T getItem(String id) {
        try {
            HashMap<String, String> params = prepareLoadItemParams();
            params.put(PARAM_ID, id);

            return (T) loadItem(params);
        } catch (Throwable e) {
            LogHelper.e("(AppProxy.getItem) Problems with loading item", e);
        }

        return null;
    }

    /**
     * ids must be non-null, because the join loop runs outside the try. ["5","9"] becomes
     * id_json=[5,9], and an empty list gives "[]". Unlike loadList(long, int), a failure here
     * returns the empty list created above, not null.
     */
    public ArrayList<AppVO> getListByIDs(ArrayList<String> ids, String storageId, String shareuserId) {
        ArrayList<AppVO> list = new ArrayList<>();

        String idsStr = "";
        for (int i = 0; i < ids.size(); i++) {
            idsStr += ids.get(i);
            if (i < ids.size() - 1) {
                idsStr += ",";
            }
        }

        try {
            HashMap<String, String> params = prepareLoadLitsParams();

            params.put("id_json", "[" + idsStr + "]");

            if (!TextUtils.isEmpty(shareuserId)) {
                params.put("shareuser_id", shareuserId);
            }

            if (!TextUtils.isEmpty(storageId)) {
                params.put("_access_key", "storage_id:" + storageId);
            }

            list = loadList(params);
        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
        }

        return list;
    }

    public int getPageCountBasedOnNetwork() {
        // Mobile gets the smaller page; Wi-Fi and anything else get the larger one.
        switch (ConnectionHelper.geConnectionType()) {
            case ConnectionHelper.TYPE_MOBILE:
                return PAGE_COUNT_MOBILE;
            case ConnectionHelper.TYPE_WIFI:
                return PAGE_COUNT_WIFI;
            default:
                return PAGE_COUNT_WIFI;
        }
    }

    /**
     * The ids string must already be comma-separated; "1,2" becomes id_json=[1,2].
     */
    protected HashMap<String, String> prepareDeleteParams(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", ACTION_DELETE);
        params.put("id_json", "[" + ids + "]");

        return params;
    }

    /**
     * Returns a new mutable map on each call, because callers put their own keys into it.
     * Subclasses may override it to pre-fill common keys.
     */
    protected HashMap<String, String> prepareLoadLitsParams() {
        return new HashMap<>();
    }

    /**
     * getItem adds the id to this map after the action key is set.
     */
    protected HashMap<String, String> prepareLoadItemParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get");

        return params;
    }

    /**
     * When checkAnymodified is true, item is cast to AppVO, so any other type throws
     * ClassCastException. The timestamp is sent as its decimal string.
     */
    protected <T> void processSaveWithCheckParam(T item, Map<String, String> params, boolean checkAnymodified) {
        if (checkAnymodified)
            params.put("anymodified", "" + ((AppVO) item).anymodified);
    }

}
