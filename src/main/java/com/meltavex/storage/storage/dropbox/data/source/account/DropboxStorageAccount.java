package com.meltavex.storage.storage.dropbox.data.source.account;

/**
 * A Dropbox account connected to the user's storage: account id, display name and OAuth2 token.
 */
public class DropboxStorageAccount {

    private String account_id;
    private String display_name;
    private String access_token;

    public DropboxStorageAccount(String accountId, String displayName, String accessToken) {
        account_id = accountId;
        display_name = displayName;
        access_token = accessToken;
    }

    public String getAccountId() {
        return account_id;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getAccessToken() {
        return access_token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DropboxStorageAccount)) return false;
        DropboxStorageAccount that = (DropboxStorageAccount) o;
        return account_id != null ? account_id.equals(that.account_id) : that.account_id == null;
    }

    @Override
    public int hashCode() {
        return account_id != null ? account_id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DropboxStorageAccount{account_id='" + account_id + "', display_name='" + display_name + "'}";
    }
}
