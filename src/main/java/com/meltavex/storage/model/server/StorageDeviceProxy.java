/*
 * Connects the storage-device REST service to AppProxy's overridden hooks. prepareLoadLitsParams
 * supplies the "getlist" action; loadList and loadItem turn DeviceItem payloads into
 * StorageDeviceVO objects; loadChanges returns raw sync items. None of these hooks swallows
 * errors: IOExceptions and runtime errors reach the caller.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.rest.IStorageDeviceService;
import com.meltavex.storage.model.rest.POJO.DeviceItem;
import com.meltavex.storage.model.vo.StorageDeviceVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class StorageDeviceProxy extends AppProxy {
    private IStorageDeviceService mStorageDeviceService;
    public static final String APP_NAME = "storage";

    public StorageDeviceProxy() {
        super(APP_NAME, MeltaVexApplication.getRetrofit());
        mStorageDeviceService = mSARest.create(IStorageDeviceService.class);
    }

    @Override
    protected HashMap<String, String> prepareLoadLitsParams() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("_a", "getlist");
        return parameters;
    }

    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> parameters) throws IOException {
        ArrayList<AppVO> storageDevices = new ArrayList<>();
        POJOCommon.OpusResponse<ArrayList<DeviceItem>> response = mStorageDeviceService.loadList(parameters).execute().body();
		// A null body makes response.data throw NullPointerException to the caller. A null data
		// list gives an empty result.
		if (response.data != null) {
			for (int i = 0; i < response.data.size(); i++) {
				StorageDeviceVO device = new StorageDeviceVO(response.data.get(i));
				storageDevices.add(device);
			}
		}
        return storageDevices;
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> parameters) throws IOException {
        POJOCommon.OpusResponse<DeviceItem> response = mStorageDeviceService.loadItem(parameters).execute().body();
        // The data is passed to StorageDeviceVO without a null check, and a null body throws here.
        return new StorageDeviceVO(response.data);
    }

    @Override
    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> parameters) throws Exception {
        // Every failure is logged and rethrown to the caller. A null data list from the server is
        // returned as is.
        try {
            POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>> response = mStorageDeviceService.loadChanges(parameters).execute().body();
            return response.data;
        } catch (JsonSyntaxException syntaxEx) {
            LogHelper.e("(HttpHelper) error", syntaxEx);
            throw syntaxEx;
        } catch (IllegalStateException illegalEx) {
            LogHelper.e("(HttpHelper) error", illegalEx);
            throw illegalEx;
        } catch (Exception ex) {
            LogHelper.e("(HttpHelper) error", ex);
            throw ex;
        }
    }

}
