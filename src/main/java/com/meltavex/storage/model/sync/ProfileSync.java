package com.meltavex.storage.model.sync;

import com.meltavex.storage.model.ProfileLocalProxy;
import com.meltavex.storage.model.server.ProfileProxy;
import com.meltavex.storage.model.vo.ProfileVO;

/**
 * Copies the user's profile from the server into the local profile table.
 */
public class ProfileSync {

    private ProfileLocalProxy mLocalProxy;
    private ProfileProxy mProxy;

    public ProfileSync(ProfileLocalProxy localProxy, ProfileProxy proxy) {
        mLocalProxy = localProxy;
        mProxy = proxy;
    }

    /**
     * A failed load leaves the local profile as it is.
     */
    public void sync(String uid) {
        ProfileVO serverVO = mProxy.loadProfile(uid);
        if (serverVO != null) {
            mLocalProxy.saveUserProfileToLocal(serverVO);
        }
    }
}
