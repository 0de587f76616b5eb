/*
 * Reads items from the server's ha service and wraps each one in an HaVO. It uses the
 * application's Retrofit instance, which is passed to the AppProxy constructor, and it supports
 * loading only.
 */
package com.meltavex.storage.model.server;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.rest.IHaService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.HaVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HaProxy extends AppProxy {
    public static final String APP_NAME = "ha";
    private IHaService mHAService = mSARest.create(IHaService.class);

    public HaProxy() {
        super(APP_NAME,MeltaVexApplication.getRetrofit());
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> data) throws IOException {
        POJO.HAItem ha = (POJO.HAItem) ((POJOCommon.OpusResponse) mHAService.loadItem(data).execute().body()).data;
        return new HaVO(ha);
    }

    /**
     * Ignores anymodified and cursor and sends the default list parameters. Returns null when the
     * response has no items or when any error is caught and logged; otherwise it returns a new
     * list of HaVO.
     */
    @Override
    public ArrayList<AppVO> loadList(long anymodified, int cursor) {
        ArrayList<AppVO> ret = null;
        try {
            HashMap<String, String> data = prepareLoadLitsParams();
            POJOCommon.OpusResponse resp = (POJOCommon.OpusResponse) mHAService.loadList(data).execute().body();
            ArrayList<POJO.HAItem> has = (ArrayList<POJO.HAItem>) resp.data;
            if(has != null && has.size()>0)
                ret = new ArrayList<>();
            int size = has.size();
            for (int i = 0; i < size; i++) {
                ret.add(new HaVO(has.get(i)));
            }
        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
        }
        return ret;
    }

    /**
     * Posting is not supported here; this always returns null.
     */
    @Override
    public <T> String postItemToServer(T vo) {
        return null;
    }
}
