package com.meltavex.storage.model.server;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.model.rest.IQuotaService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.QuotaVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the user's storage quotas from the server's "opus/quota" endpoint.
 */
public class QuotaProxy extends AppProxy {

    public static final String APP_NAME = "quota";
    private IQuotaService mQuotaService = mSARest.create(IQuotaService.class);

    public QuotaProxy() {
        super(APP_NAME, MeltaVexApplication.getRetrofit());
    }

    @Override
    protected HashMap<String, String> prepareLoadLitsParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "list");
        return params;
    }

    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> params) throws IOException {
        ArrayList<AppVO> list = new ArrayList<>();
        POJOCommon.OpusResponse<ArrayList<POJO.OnlineQuotaItem>> response =
                mQuotaService.loadList(params).execute().body();
        if (response == null || response.data == null) {
            return null;
        }
        for (POJO.OnlineQuotaItem item : response.data) {
            list.add(new QuotaVO(item));
        }
        return list;
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> params) throws IOException {
        POJOCommon.OpusResponse<POJO.OnlineQuotaItem> response = mQuotaService.loadItem(params).execute().body();
        return response == null || response.data == null ? null : new QuotaVO(response.data);
    }
}
