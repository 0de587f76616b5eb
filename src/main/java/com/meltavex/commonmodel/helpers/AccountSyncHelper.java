package com.meltavex.commonmodel.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * Starts and stops the sync adapter runs of the signed-in account (account type "meltavex.com",
 * the one UserAccountManager keeps).
 */
public class AccountSyncHelper {

    public static final String ACCOUNT_TYPE = "meltavex.com";

    private AccountSyncHelper() {
    }

    /**
     * Asks for an immediate sync run of the authority with the given extras; does nothing while
     * no account is signed in.
     */
    public static void requestSync(Context context, String authority, Bundle extras) {
        Account account = getAccount(context);
        if (account == null) {
            LogHelper.d("(AccountSyncHelper.requestSync) no account, sync skipped");
            return;
        }
        Bundle syncExtras = extras != null ? new Bundle(extras) : new Bundle();
        syncExtras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        syncExtras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, authority, syncExtras);
    }

    /**
     * Cancels the pending syncs of the account and removes it from the device.
     */
    @SuppressWarnings("deprecation")
    public static void removeAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            ContentResolver.cancelSync(account, null);
            accountManager.removeAccount(account, null, null);
        }
    }

    private static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }
}
