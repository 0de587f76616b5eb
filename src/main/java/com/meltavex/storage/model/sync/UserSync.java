/*
 * Pulls the current user's profile from the server and stores it locally, adding a row when none
 * exists and otherwise updating the existing one. While converting the server entity, it also
 * pushes uid, creation date and registration details to analytics.
 */
package com.meltavex.storage.model.sync;

import android.support.annotation.NonNull;

import com.meltavex.api.domain.api.UserApi;
import com.meltavex.api.domain.entity.UserInfoEntity;
import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.model.UserInfo;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.UserLocalProxy;
import com.meltavex.storage.utils.DateUtils;

public class UserSync {

    private UserLocalProxy mLocalProxy;
    private UserApi mProxy;

    /**
     * Both collaborators are kept for the object's lifetime; sync needs both to be non-null.
     */
    public UserSync(UserLocalProxy localProxy, UserApi proxy) {
        this.mLocalProxy = localProxy;
        this.mProxy = proxy;
    }

    /**
     * Runs on the caller's thread, because blockingGet waits for the server reply. Any failure in
     * the request or in the conversion is logged and leaves serverVO null, so the local row is
     * left untouched.
     */
    public void sync() {
        UserVO vo = mLocalProxy.getItem();
        UserVO serverVO = null;
        try {
            serverVO = mProxy.getUserInfo()
                    .map(UserSync.this::convertFromUserInfo)
                    .blockingGet();
        } catch (Throwable e) {
            LogHelper.e(e.getMessage());
        }

        if (serverVO != null) {
            if (vo == null) {
                mLocalProxy.insert(serverVO);
            } else {
                // An existing row only gets updateServicePlan; fields such as email or uid change
                // locally only through insert.
                mLocalProxy.updateServicePlan(serverVO);
            }
        }
    }

    /**
     * Copies the entity field by field into a new UserVO. As a side effect it updates analytics,
     * so each successful fetch sends analytics again.
     */
    private UserVO convertFromUserInfo(@NonNull UserInfoEntity userInfo) {
        UserVO vo = new UserVO();
        vo.id = String.valueOf(userInfo.id);
        vo.jid = userInfo.jid;
        vo.active = userInfo.active;
        vo.expDate = userInfo.current_plan_expiration_date;
        vo.companyId = userInfo.partnercompany_id;
        vo.registrationTypeId = userInfo.registrationtype_id;
        vo.authService = userInfo.authservice;
        vo.email = userInfo.email;
        vo.uid = userInfo.uid;
        vo.created = userInfo.getCreated();
        vo.registrationApp = userInfo.getRegistration_app();
        vo.registrationType = userInfo.getRegistrationtype();

        // created is treated as seconds; 1000L keeps the product in long arithmetic, e.g.
        // 1500000000 becomes 1500000000000 ms before formatting.
        String formattedDate = DateUtils.formatDateToString(vo.created * 1000L);
        AnalyticsHelper.updateUserInfo(
                UserInfo.builder()
                        .uid(vo.uid)
                        .created(formattedDate)
                        .registrationType(vo.registrationType)
                        .registrationApp(vo.registrationApp)
                        .build());

        return vo;
    }
}
