/*
 * Row for a Dropbox account that takes its id and display name from the account and sets type
 * DROPBOX_ACCOUNT; with a null account, all three keep their AppItem defaults.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;

public class DropboxAccountItem extends AppItem {

    public DropboxStorageAccount account;

    public DropboxAccountItem(DropboxStorageAccount account) {
        super(null);

        if (account != null) {
            this.account = account;
            this.type = AppItem.DROPBOX_ACCOUNT;
            this.id = account.getAccountId();
            this.name = account.getDisplayName();
        }
    }
}
