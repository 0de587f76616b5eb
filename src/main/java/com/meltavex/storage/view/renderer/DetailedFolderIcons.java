/*
 * Detailed-style IFolderIcons that maps each folder and storage kind to a constant drawable id.
 * Several kinds share one drawable in this set.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.R;

public class DetailedFolderIcons implements IFolderIcons {

	@Override
	public int getAndroidTackIcon() {
		return R.drawable.ic_tacked_device_list;
	}

	@Override
	public int getDropboxAccountIcon() {
		return R.drawable.ic_dropbox_48px;
	}

	/**
	 * Unlike in DashboardFolderIcons, empty folders get their own drawable here, distinct from the
	 * one getFolderIcon returns.
	 */
	@Override
	public int getEmptyIcon() {
		return R.drawable.ic_folder_empty_24_px;
	}

	@Override
	public int getFakeDtaIcon() {
		return R.drawable.ic_tacked_comp_list;
	}

	@Override
	public int getFolderIcon() {
		return R.drawable.ic_folder_24_px;
	}

	@Override
	public int getGoTransferIcon() {
		return R.drawable.ic_gotransfer_list;
	}

	@Override
	public int getGoogleDriveAccountIcon() {
		return R.drawable.ic_googledrive_48px;
	}

	/**
	 * Offline and online return the same drawable here, so this set does not show the online state
	 * through the icon.
	 */
	@Override
	public int getHaOfflineIcon() {
		return R.drawable.ic_cloudlocker;
	}

	@Override
	public int getHaOnlineIcon() {
		return R.drawable.ic_cloudlocker;
	}

	@Override
	public int getStorageIcon() {
		return R.drawable.ic_online_cloud_24dp;
	}

	/**
	 * Returns the same drawable as getFakeDtaIcon, so the two kinds cannot be told apart by icon
	 * in this set.
	 */
	@Override
	public int getTackIcon() {
		return R.drawable.ic_tacked_comp_list;
	}

	@Override
	public int getThumblockerIcon() {
		return R.drawable.ic_thumblocker_list;
	}

	@Override
	public int getTrashIcon() {
		return R.drawable.ic_trash_list;
	}

	@Override
	public int getUsbOfflineIcon() {
		return R.drawable.ic_usb_offline;
	}

	@Override
	public int getUsbOnlineIcon() {
		return R.drawable.ic_usb_flash_list;
	}
}
