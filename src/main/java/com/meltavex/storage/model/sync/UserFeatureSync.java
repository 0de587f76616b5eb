package com.meltavex.storage.model.sync;

import com.meltavex.commonmodel.server.UserFeatureProxy;
import com.meltavex.commonmodel.vo.UserFeatureVO;
import com.meltavex.storage.model.UserFeatureLocalProxy;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Replaces the local list of the user's activated features with the server's.
 */
public class UserFeatureSync {

    private UserFeatureLocalProxy mLocalProxy;
    private UserFeatureProxy mProxy;

    public UserFeatureSync(UserFeatureLocalProxy localProxy, UserFeatureProxy proxy) {
        mLocalProxy = localProxy;
        mProxy = proxy;
    }

    /**
     * A failed load leaves the local features as they are.
     */
    public void sync() {
        ArrayList<UserFeatureVO> serverList;
        try {
            serverList = mProxy.loadList();
        } catch (Throwable e) {
            Timber.e(e, "(UserFeatureSync.sync) error");
            return;
        }
        mLocalProxy.deleteAll();
        for (UserFeatureVO vo : serverList) {
            mLocalProxy.insert(vo);
        }
    }
}
