package com.meltavex.storage.storage.googledrive.data.source.account;

/**
 * A Google Drive account connected to the user's storage, with its OAuth2 tokens.
 */
public class DriveStorageAccount {

    private String access_token;
    private String display_name;
    private String refresh_token;
    private String account_id;

    public DriveStorageAccount(String accessToken, String displayName, String refreshToken, String accountId) {
        access_token = accessToken;
        display_name = displayName;
        refresh_token = refreshToken;
        account_id = accountId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getAccount_id() {
        return account_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DriveStorageAccount)) return false;
        DriveStorageAccount that = (DriveStorageAccount) o;
        return account_id != null ? account_id.equals(that.account_id) : that.account_id == null;
    }

    @Override
    public int hashCode() {
        return account_id != null ? account_id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DriveStorageAccount{account_id='" + account_id + "', display_name='" + display_name + "'}";
    }
}
