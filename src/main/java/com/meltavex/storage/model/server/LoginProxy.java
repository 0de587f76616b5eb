package com.meltavex.storage.model.server;

import android.content.ContentResolver;
import android.net.Uri;

import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.model.db.FileDBMetaData;

import timber.log.Timber;

/**
 * The signed-in user's session as kept by the account manager (login, uid, session cookies, tack
 * pin token), and the wipe of the user's local data on logout.
 */
public class LoginProxy {

    private static LoginProxy sInstance;

    public static synchronized LoginProxy getIntance() {
        if (sInstance == null) {
            sInstance = new LoginProxy();
        }
        return sInstance;
    }

    private UserAccountManager getAccountManager() {
        return MeltaVexApplication.getApp().appComponent().getUserAccountManager();
    }

    private UserAccount getAccount() {
        return getAccountManager().getCurrentUserAccount();
    }

    public boolean isUserLogined() {
        return getAccountManager().hasUserAccount() && getAccount() != null;
    }

    /**
     * The current session, or an empty LoginVO when nobody is signed in.
     */
    public LoginVO getLoginVO() {
        UserAccount account = getAccount();
        if (account == null) {
            return new LoginVO();
        }
        return new LoginVO(account.getEmail(), account.getSession(), account.getSessionSSn(),
                account.isPasswordExpired(), account.getUid());
    }

    public String getLogin() {
        return getLoginVO().login;
    }

    public String getUid() {
        return getLoginVO().uid;
    }

    public String getPinToken() {
        UserAccount account = getAccount();
        return account == null ? null : account.getPinToken();
    }

    /**
     * Deletes the user's rows from the local database; queued files and their folders stay when
     * isRemoveQueuedFiles is false.
     */
    public void deleteAccount(boolean isRemoveQueuedFiles) {
        ContentResolver resolver = MeltaVexApplication.getAppContext().getContentResolver();
        Uri[] uris = new Uri[]{FileDBMetaData.PROFILE_URI, FileDBMetaData.USER_URI,
                FileDBMetaData.USERFEATURE_URI, FileDBMetaData.QUOTA_URI, FileDBMetaData.ABOOK_URI,
                FileDBMetaData.ABOOK_GROUP_URI, FileDBMetaData.LIST_URI, FileDBMetaData.NOTIFICATION_URI,
                FileDBMetaData.HA_URI, FileDBMetaData.STORAGE_DEVICE_URI, FileDBMetaData.TWOFACTOR_URI,
                FileDBMetaData.TAC_HOST_URI};
        for (Uri uri : uris) {
            delete(resolver, uri, null, null);
        }
        if (isRemoveQueuedFiles) {
            delete(resolver, FileDBMetaData.FILE_URI, null, null);
            delete(resolver, FileDBMetaData.FOLDER_URI, null, null);
        } else {
            String unqueued = String.valueOf(LocalConstant.QUEUE_STATE_UNQUEUED);
            delete(resolver, FileDBMetaData.FOLDER_URI, "queueState <= ? AND id NOT IN (SELECT folder_id FROM file"
                    + " WHERE queueState > ? AND folder_id IS NOT NULL)",
                    new String[]{unqueued, unqueued});
            delete(resolver, FileDBMetaData.FILE_URI, "queueState <= ?", new String[]{unqueued});
        }
    }

    private void delete(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
        try {
            resolver.delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            Timber.e(e, "Failed to clear %s", uri);
        }
    }
}
