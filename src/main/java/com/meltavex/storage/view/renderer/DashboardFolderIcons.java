/*
 * Dashboard-style IFolderIcons that maps each folder and storage kind to a constant drawable id,
 * with no state held.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.R;

public class DashboardFolderIcons implements IFolderIcons {

	@Override
	public int getAndroidTackIcon() {
		return R.drawable.ic_tacked_device_thumb;
	}

	@Override
	public int getDropboxAccountIcon() {
		return R.drawable.ic_dropbox_64px;
	}

	/**
	 * Returns the same drawable as getFolderIcon, so empty and filled folders look alike in this
	 * set, unlike in DetailedFolderIcons.
	 */
	@Override
	public int getEmptyIcon() {
		return R.drawable.ic_folder_thumb;
	}

	/**
	 * Shares ic_tacked_comp_list with DetailedFolderIcons, whose getTackIcon and getFakeDtaIcon
	 * both return it.
	 */
	@Override
	public int getFakeDtaIcon() {
		return R.drawable.ic_tacked_comp_list;
	}

	@Override
	public int getFolderIcon() {
		return R.drawable.ic_folder_thumb;
	}

	@Override
	public int getGoTransferIcon() {
		return R.drawable.ic_gotransfer_thumb;
	}

	@Override
	public int getGoogleDriveAccountIcon() {
		return R.drawable.ic_googledrive_64px;
	}

	/**
	 * Offline and online use different drawables here, whereas DetailedFolderIcons returns one
	 * drawable for both.
	 */
	@Override
	public int getHaOfflineIcon() {
		return R.drawable.ic_cloudlocker_off_thumb;
	}

	@Override
	public int getHaOnlineIcon() {
		return R.drawable.ic_cloudlocker_thumb;
	}

	@Override
	public int getStorageIcon() {
		return R.drawable.ic_online_storage_thumb;
	}

	@Override
	public int getTackIcon() {
		return R.drawable.ic_tacked_comp_thumb;
	}

	@Override
	public int getThumblockerIcon() {
		return R.drawable.ic_thumblocker_thumb;
	}

	@Override
	public int getTrashIcon() {
		return R.drawable.ic_trash_thumb;
	}

	@Override
	public int getUsbOfflineIcon() {
		return R.drawable.storage_usb_offline_icon;
	}

	@Override
	public int getUsbOnlineIcon() {
		return R.drawable.ic_usb_flash_thumb;
	}
}
