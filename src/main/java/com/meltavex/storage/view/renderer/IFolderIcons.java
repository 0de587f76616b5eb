/*
 * Contract for folder and storage-location icons. Each method returns an R.drawable resource id,
 * and DashboardFolderIcons and DetailedFolderIcons implement it.
 */
package com.meltavex.storage.view.renderer;

public interface IFolderIcons {

	int getAndroidTackIcon();

	int getDropboxAccountIcon();

	int getEmptyIcon();

	int getFakeDtaIcon();

	int getFolderIcon();

	int getGoTransferIcon();

	int getGoogleDriveAccountIcon();

	int getHaOfflineIcon();

	int getHaOnlineIcon();

	int getStorageIcon();

	int getTackIcon();

	int getThumblockerIcon();

	int getTrashIcon();

    int getUsbOfflineIcon();

    int getUsbOnlineIcon();
}
