/*
 * Stores the signed-in user as an Android AccountManager account of one fixed type, keeping the
 * session values, flags and tokens as string user data on it. Reads take the first account of that
 * type and rebuild a UserAccount from its user data. A flag shared by all methods hides the
 * account from reads from the moment removal starts until the removal callback reports success or
 * a new account is set.
 */
package com.meltavex.auth.account.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.common.account.AtaInfo;
import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;

import timber.log.Timber;

public class UserAccountManagerImpl implements UserAccountManager {

    /**
     * Every account this class creates, reads or removes is filtered by this type.
     */
    private static final String ACCOUNT_TYPE = "meltavex.com";

    // Keys of the user data stored with the account
    private static final String SESSION = "session";
    private static final String SSN = "ssn";
    private static final String IS_EXPIRED = "is password expired";
    private static final String USER_ID = "uid";
    private static final String PIN_TOKEN = "pin_token";
    private static final String IS_EU = "is_Eu";
    /**
     * The ATA keys are not written when the account is created; only updateATAInfo sets or clears
     * them.
     */
    private static final String ATA_TOKEN = "ata_token";
    private static final String ATA_STORAGE = "ata_storage_id";

    private AccountManager mAccountManager;

    /**
     * While true, getCurrentUserAccount and hasUserAccount act as if no account exists, even
     * though AccountManager may still list it.
     */
    private boolean accountRemoveInProgress = false;

    public UserAccountManagerImpl(Context context) {
        mAccountManager = AccountManager.get(context.getApplicationContext());
    }

    @Override
    @Nullable
    public Account getCurrentAccount() {
        // If several accounts of the type exist, only the first one returned is used.
        Account[] accounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return null;
        } else {
            return accounts[0];
        }
    }

    @Override
    public void setUserAccount(@NonNull UserAccount currentUser) {
        Account account = new Account(currentUser.getEmail(), ACCOUNT_TYPE);

        // addAccountExplicitly returns false when the account already exists or cannot be added;
        // the failure is only logged, so existing user data is left unchanged.
        if (!mAccountManager.addAccountExplicitly(account, null, userAccountToBundle(currentUser))) {
            Timber.d("User create failed");
        }
        // Clears the removal flag, so a fresh login makes the account visible again even if an
        // earlier removal never reported success.
        accountRemoveInProgress = false;
    }

    @Override
    public void updateUserAccount(@NonNull String accountId, @NonNull UserAccount userAccount) {
        // The account is found by email name and type; the ATA keys and the password are left
        // untouched.
        Account account = new Account(accountId, ACCOUNT_TYPE);

        mAccountManager.setUserData(account, SESSION, userAccount.getSession());
        mAccountManager.setUserData(account, SSN, userAccount.getSessionSSn());
        mAccountManager.setUserData(account, IS_EXPIRED, Boolean.toString(userAccount.isPasswordExpired()));
        mAccountManager.setUserData(account, USER_ID, userAccount.getUid());
        mAccountManager.setUserData(account, PIN_TOKEN, userAccount.getPinToken());
        mAccountManager.setUserData(account, IS_EU, Boolean.toString(userAccount.isEuAccount()));
    }

    @Override
    @Nullable
    public UserAccount getCurrentUserAccount() {
        if (accountRemoveInProgress) {
            return null;
        }
        Account account = getCurrentAccount();
        if (account != null) {
            return getUserAccount(account);
        } else {
            return null;
        }
    }

    @Override
    public boolean hasUserAccount() {
        return mAccountManager.getAccountsByType(ACCOUNT_TYPE).length > 0
                && !accountRemoveInProgress;
    }

    @Override
    public void removeAllUserAccounts() {
        // Set before any removal starts, so reads already return null while the asynchronous
        // removals run.
        accountRemoveInProgress = true;
        Account[] accounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : accounts) {
            mAccountManager.clearPassword(account);
            mAccountManager.invalidateAuthToken(ACCOUNT_TYPE, null);
            // With a null handler the callback runs on the main thread; the flag is cleared only
            // when a removal reports true, so after a failure it stays set until setUserAccount
            // runs.
            mAccountManager.removeAccount(account, r -> {
                try {
                    if (r.isDone() && r.getResult()) {
                        accountRemoveInProgress = false;
                    }
                } catch (Throwable e) {
                    Timber.d("Failed to remove account");
                }
            }, null);
        }
    }

    @Override
    public void updatePassword(String valueOld, String valueNew) {
        Account account = getCurrentAccount();
        if (valueOld != null && account != null) {
            mAccountManager.setPassword(account, valueNew);
        }
    }

    @Override
    public void updatePinToken(String pinToken) {
        Account account = getCurrentAccount();
        if (pinToken != null && account != null) {
            mAccountManager.setUserData(account, PIN_TOKEN, pinToken);
        }
    }

    @Override
    public String getPinToken() {
        // Goes through getCurrentUserAccount, so it also returns null while removal is in
        // progress.
        UserAccount account = getCurrentUserAccount();
        return account != null ? account.getPinToken() : null;
    }

    @Override
    public AtaInfo getATAInfo() {
        UserAccount userAccount = getCurrentUserAccount();
        // Both the ATA token and the storage id must be present, otherwise null is returned.
        if (userAccount == null || userAccount.getAtaToken() == null || userAccount.getAtaStorageId() == null) {
            return null;
        }
        return new AtaInfo(userAccount.getAtaToken(), userAccount.getAtaStorageId());
    }

    @Override
    public void updateATAInfo(AtaInfo ataInfo) {
        Account account = getCurrentAccount();
        if (ataInfo != null && account != null) {
            mAccountManager.setUserData(account, ATA_TOKEN, ataInfo.token);
            mAccountManager.setUserData(account, ATA_STORAGE, ataInfo.storageId);
        } else if (ataInfo == null && account != null) {
            mAccountManager.setUserData(account, ATA_TOKEN, null);
            mAccountManager.setUserData(account, ATA_STORAGE, null);
        }
    }

    private Bundle userAccountToBundle(@NonNull UserAccount account) {
        Bundle bundle = new Bundle();
        bundle.putString(SESSION, account.getSession());
        bundle.putString(SSN, account.getSessionSSn());
        // User data holds only strings, so booleans are stored as "true" or "false";
        // Boolean.valueOf reads a missing value back as false.
        bundle.putString(IS_EXPIRED, Boolean.toString(account.isPasswordExpired()));
        bundle.putString(USER_ID, account.getUid());
        bundle.putString(PIN_TOKEN, account.getPinToken());
        bundle.putString(IS_EU, Boolean.toString(account.isEuAccount()));
        return bundle;
    }

    private UserAccount getUserAccount(@NonNull Account account) {
        // The arguments are positional, so their order must match the UserAccount constructor.
        return new UserAccount(
                account.name,
                mAccountManager.getUserData(account, SESSION),
                mAccountManager.getUserData(account, SSN),
                Boolean.valueOf(mAccountManager.getUserData(account, IS_EXPIRED)),
                mAccountManager.getUserData(account, USER_ID),
                mAccountManager.getUserData(account, PIN_TOKEN),
                mAccountManager.getUserData(account, ATA_TOKEN),
                mAccountManager.getUserData(account, ATA_STORAGE),
                Boolean.valueOf(mAccountManager.getUserData(account, IS_EU))
        );
    }
}
