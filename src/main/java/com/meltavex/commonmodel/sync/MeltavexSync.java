package com.meltavex.commonmodel.sync;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;

import java.util.ArrayList;

/**
 * AppSync for the larger server lists, which are loaded page by page (page size follows the
 * network type) before they are merged.
 */
public class MeltavexSync extends AppSync {

    public MeltavexSync(AppLocalProxy localProxy, AppProxy serverProxy) {
        super(localProxy, serverProxy);
    }

    @Override
    protected ArrayList<AppVO> loadServerList() {
        ArrayList<AppVO> result = new ArrayList<>();
        int pageSize = mServerProxy.getPageCountBasedOnNetwork();
        int page = 1;
        while (true) {
            ArrayList<AppVO> items = mServerProxy.loadList(0, page);
            if (items == null) {
                return null;
            }
            result.addAll(items);
            if (items.size() < pageSize) {
                return result;
            }
            page++;
        }
    }
}
