/*
 * Pulls server data into local storage by building a sync object per data type through the proxy
 * factories and calling sync on it. refreshAll runs every step one after another: HA statuses,
 * devices, user, user features, profile, preferences, folders, quota, contacts, groups, lists,
 * files, then pin hosts. refreshUser also pushes an analytics uid and fills in a missing uid on
 * the stored user account.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;
import android.content.Context;

import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.analytics.model.UserInfo;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.server.PreferenceProxy;
import com.meltavex.storage.model.vo.PreferenceVO;

import java.util.ArrayList;

/**
 * Fetch all data from server.
 */
public class DataRefreshHelper {

    public static void refreshAll(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        initHaStatuses(contentResolver);
        refreshDevices(context);
        refreshUser(contentResolver);
        refreshUserFeatures(contentResolver);
        // Placed after refreshUser because it reads the user that sync just stored locally; with
        // no local user the profile step is skipped.
        refreshProfile(contentResolver);
        refreshPreference();
        refreshFolders(contentResolver);
        refreshQuota(contentResolver);
        refreshContacts(contentResolver);
        refreshContactsGroups(contentResolver);
        refreshLists(contentResolver);
        refreshFiles(context);
        initTacHosts();
    }

    public static void refreshQuota(ContentResolver contentResolver) {
        QuotaProxyFactory.buildSync(contentResolver).sync();
    }

    public static void refreshFolders(ContentResolver contentResolver) {
        FolderProxyFactory.buildSync(contentResolver).sync();
    }

    /**
     * Restricts the folder sync to the given path instead of syncing everything.
     */
    public static void refreshFolders(ContentResolver contentResolver, String path) {
        FolderProxyFactory.buildSync(contentResolver).sync(path);
    }

    /**
     * Unlike the void variants, returns the SyncVO from syncing the one folder with this uuid.
     */
    public static SyncVO refreshSingleFolder(Context context, String uuid) {
        return FolderProxyFactory.buildSync(context.getContentResolver()).syncSingleFolder(uuid);
    }

    public static void refreshDevices(Context context) {
        DeviceProxyFactory.buildSync(context.getContentResolver()).sync();
    }

    public static void refreshFiles(Context context) {
        FileProxyFactory.buildSync(context).sync();
    }

    /**
     * Same file sync as refreshFiles but limited to a path, returning its SyncVO to the caller.
     */
    public static SyncVO refreshFilesWithResult(Context context, String path) {
        return FileProxyFactory.buildSync(context).sync(path);
    }

    public static void refreshContacts(ContentResolver contentResolver) {
        ContactProxyFactory.buildSync(contentResolver).sync();
    }

    public static void refreshContactsGroups(ContentResolver contentResolver) {
        ContactsGroupProxyFactory.buildSync(contentResolver).sync();
    }

    public static void refreshLists(ContentResolver contentResolver) {
        ListProxyFactory.buildSync(contentResolver).sync();
    }

    public static void refreshSingleList(Context context, String uuid) {
    }

    /**
     * Synchronized on the class, so concurrent calls cannot interleave the sync and the account
     * update below.
     */
    public synchronized static void refreshUser(ContentResolver resolver) {
        UserProxyFactory.buildSync(resolver).sync();

        UserVO userVO = Controller.getInstance().getUserVO(false);
        if (userVO != null && userVO.id != null) {
            UserInfo uInfo = UserInfo.builder().uid(getUidFromUser(userVO)).build();
            Analytics.getInstance().updateUserInfo(uInfo);

            UserAccount userAccount = MeltaVexApplication.get(MeltaVexApplication.getApp())
                    .appComponent().getUserAccountManager().getCurrentUserAccount();

            // With no current account there is nothing to update; the analytics uid has already
            // been sent by this point.
            if (userAccount == null) {
                // something wrong
                return;
            }

            UserAccountManager userAccountManager = MeltaVexApplication.get(MeltaVexApplication.getApp())
                    .appComponent().getUserAccountManager();

            // update UserAccount with uid if needed
            String uid = userAccount.getUid();
            // Fills the uid only when it is null or empty, so an existing uid is never
            // overwritten. The account is rebuilt with every other field copied and stored under
            // the same email.
            if (uid == null || uid.length() == 0) {
                UserAccount updatedUserAccount = new UserAccount(userAccount.getEmail(),
                        userAccount.getSession(),
                        userAccount.getSessionSSn(),
                        userAccount.isPasswordExpired(),
                        getUidFromUser(userVO),
                        userAccount.getPinToken(),
                        userAccount.getAtaToken(),
                        userAccount.getAtaStorageId(),
                        userAccount.isEuAccount());
                userAccountManager.updateUserAccount(userAccount.getEmail(), updatedUserAccount);
            }
        }
    }

    /**
     * Wraps the id in a 'u' on each side, e.g. id 42 gives "u42u"; both analytics and the stored
     * account use this form.
     */
    private static String getUidFromUser(UserVO userVO) {
        return "u" + userVO.id + "u";
    }

    public static void refreshPreference() {
        PreferenceProxy proxy = new PreferenceProxy();
        ArrayList<PreferenceVO> preferenceVOList = proxy.getPreferences();
        // A null or empty list from the server leaves the stored preferences as they are;
        // otherwise each entry is saved in turn.
        if (preferenceVOList != null && preferenceVOList.size() > 0) {
            for (PreferenceVO preferenceVO : preferenceVOList) {
                PreferenceHelper.getInstance().savePreference(preferenceVO);
            }
        }
    }

    public static void refreshProfile(ContentResolver contentResolver) {
        // Reads the user from the local store, not the server, to get the id the profile sync
        // needs.
        UserVO userVO = UserProxyFactory.buildLocalProxy(contentResolver).getItem();
        if (userVO != null) {
            ProfileProxyFactory.buildSync(contentResolver).sync(userVO.id);
        }
    }

    public static void initHaStatuses(ContentResolver contentResolver) {
        HaProxyFactory.buildSync(contentResolver).sync();
    }

    public static void initTacHosts() {
        // Last step of refreshAll; delegates to the Controller to set the pin hosts.
        Controller.getInstance().setPinHosts();
    }

    public static void refreshUserFeatures(ContentResolver resolver) {
        UserFeatureProxyFactory.buildSync(resolver).sync();
    }
}
