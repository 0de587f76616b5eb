package com.meltavex.storage.model.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.model.rest.IMultipleUrlLinkService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Loads, saves and deletes the public links of a shared object, one share holding several links
 * as parallel lists, and fetches their public URLs.
 */
public class MultipleUrlLinkProxy extends OpusProxy {

    private IMultipleUrlLinkService mService = mSARest.create(IMultipleUrlLinkService.class);
    private Gson mGson = new Gson();

    /**
     * Returns the link share with the given id, or null when the call fails.
     */
    public POJO.MultipleUrlLinkItem load(String dbid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get");
        params.put("id", dbid);
        try {
            POJOCommon.OpusResponse<POJO.MultipleUrlLinkItem> response =
                    mService.loadItem(params).execute().body();
            if (response != null && response.isSuccessful()) {
                return response.data;
            }
        } catch (Throwable e) {
            Timber.e(e, "(MultipleUrlLinkProxy.load) error");
        }
        return null;
    }

    /**
     * Saves every link of the item; returns the id of the share, or null when the call fails.
     */
    public String save(NodeDescriptor descriptor, POJO.MultipleUrlLinkItem item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "set");
        putIfSet(params, "object_id", getObjectId(item));
        params.put("share_type", String.valueOf(item.sharetype_id));
        if (descriptor != null && !TextUtils.isEmpty(descriptor.getStorageId())) {
            params.put("_access_key", "storage_id:" + descriptor.getStorageId());
        }
        params.put("users_json", toJson(item.users));
        params.put("shareuser_ids_json", toJson(item.ids));
        params.put("permissionbitmasks_json", toJson(item.permissionbitmasks));
        params.put("isprivates_json", toJson(item.isprivates));
        params.put("messages_json", toJson(item.messages));
        params.put("twofactoreds_json", toJson(item.twofactoreds));
        params.put("end_dates_json", toJson(item.end_dates));
        params.put("ttlplus_enableds_json", toJson(item.ttlplus_enableds));
        params.put("link_types_json", toJson(item.link_types));
        putIfSet(params, "mirrorstorage_id", item.mirrorstorage_id);
        try {
            POJOCommon.OpusResponse<POJOCommon.Item> response = mService.save(params).execute().body();
            if (response != null && response.isSuccessful() && response.data != null) {
                return response.data.id;
            }
        } catch (Throwable e) {
            Timber.e(e, "(MultipleUrlLinkProxy.save) error");
        }
        return null;
    }

    /**
     * Creates the item's last link as a TTL+ link; returns its URL, or null when the call fails.
     */
    public String createTtlPlusLink(POJO.MultipleUrlLinkItem item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "ttlplus");
        params.put("object_ids_json", toJson(Collections.singletonList(getObjectId(item))));
        params.put("ttlplus_enabled", "Y");
        putIfSet(params, "permissionbitmask", last(item.permissionbitmasks));
        putIfSet(params, "end_date", last(item.end_dates));
        putIfSet(params, "message", last(item.messages));
        putIfSet(params, "mirrorstorage_id", item.mirrorstorage_id);
        try {
            POJOCommon.OpusResponse<String> response = mService.createTtlPlusLink(params).execute().body();
            if (response != null && response.isSuccessful()) {
                return response.data;
            }
        } catch (Throwable e) {
            Timber.e(e, "(MultipleUrlLinkProxy.createTtlPlusLink) error");
        }
        return null;
    }

    /**
     * Deletes one link; returns the server's response code, or null when the call fails.
     */
    public String delete(String shareId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "delete");
        params.put("id", shareId);
        try {
            POJOCommon.PrimitiveResponse response = mService.delete(params).execute().body();
            return response == null ? null : response.code;
        } catch (Throwable e) {
            Timber.e(e, "(MultipleUrlLinkProxy.delete) error");
        }
        return null;
    }

    /**
     * Maps each link id to its public URL; empty when the call fails.
     */
    public HashMap<String, String> getUrl(ArrayList<String> ids) {
        try {
            POJOCommon.OpusResponse<HashMap<String, String>> response =
                    mService.getPublicUrls("get_url", toJson(ids)).execute().body();
            if (response != null && response.data != null) {
                return response.data;
            }
        } catch (Throwable e) {
            Timber.e(e, "(MultipleUrlLinkProxy.getUrl) error");
        }
        return new HashMap<>();
    }

    private static String getObjectId(POJO.MultipleUrlLinkItem item) {
        return !TextUtils.isEmpty(item.object_id) ? item.object_id : item.object_pinnedobjectid;
    }

    private String toJson(List<?> list) {
        return mGson.toJson(list == null ? new ArrayList<>() : list);
    }

    private static String last(List<?> list) {
        if (list == null || list.isEmpty() || list.get(list.size() - 1) == null) {
            return null;
        }
        return String.valueOf(list.get(list.size() - 1));
    }

    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
