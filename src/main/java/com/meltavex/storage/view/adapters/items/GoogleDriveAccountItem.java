/*
 * Row for a Google Drive account that takes its id and display name from the account and sets type
 * GOOGLE_DRIVE_ACCOUNT; a null account keeps the AppItem defaults.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;

public class GoogleDriveAccountItem extends AppItem {

    private DriveStorageAccount account;

    public DriveStorageAccount getAccount() {
        return account;
    }

    /**
     * Changes only the stored account; id, name and type keep the values the constructor gave
     * them.
     */
    public void setAccount(DriveStorageAccount account) {
        this.account = account;
    }

    public GoogleDriveAccountItem(DriveStorageAccount account) {
        super(null);

        if (account != null) {
            this.account = account;
            this.type = AppItem.GOOGLE_DRIVE_ACCOUNT;
            this.id = account.getAccount_id();
            this.name = account.getDisplay_name();
        }
    }
}
