package com.meltavex.common.account;

import android.accounts.Account;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Keeps the signed-in user's account (session, uid, pin token, ATA info).
 */
public interface UserAccountManager {

    @Nullable
    Account getCurrentAccount();

    void setUserAccount(@NonNull UserAccount currentUser);

    void updateUserAccount(@NonNull String accountId, @NonNull UserAccount userAccount);

    @Nullable
    UserAccount getCurrentUserAccount();

    boolean hasUserAccount();

    void removeAllUserAccounts();

    void updatePassword(String valueOld, String valueNew);

    void updatePinToken(String pinToken);

    String getPinToken();

    AtaInfo getATAInfo();

    void updateATAInfo(AtaInfo ataInfo);
}
