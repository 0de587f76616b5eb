/*
 * Builds the ViewerItem used to open a file, or returns null when FileMimeComparator does not
 * accept the name's extension. Non-documents, and documents from TACKAPP, ANDROID_TACKAPP, DROPBOX
 * or DRIVE, get a full copy of the entity's ViewerEntity. ATA_LOCAL documents get the same copy,
 * with the path swapped for a local pin file when one exists. Any other document gets a minimal
 * item holding only id, name and type.
 */
package com.meltavex.storage2.presentation.mapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.ViewerEntity;
import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;

public class ViewerItemMapper extends BaseItemMapper<ViewerItem, NodeEntity, Void> {

	private final FileMimeComparator mFileMimeComparator;

	public ViewerItemMapper(@NonNull FileMimeComparator fileMimeComparator) {
		mFileMimeComparator = fileMimeComparator;
	}

	@Override
	public ViewerItem transform(final @NonNull NodeEntity nodeEntity,
	                            final @Nullable Void unused) {

		// The compare result decides whether any item is produced; getType is consulted only after
		// compare has returned true for this extension.
		if (mFileMimeComparator.compare(FileHelper.getFileExtension(nodeEntity.getName()))) {
			// type 4: document
			if (mFileMimeComparator.getType() == FileMimeComparator.TYPE_DOCUMENT) {
				if (nodeEntity.getType() == NodeDescriptor.Type.TACKAPP ||
						nodeEntity.getType() == NodeDescriptor.Type.ANDROID_TACKAPP ||
						nodeEntity.getType() == NodeDescriptor.Type.DROPBOX ||
						nodeEntity.getType() == NodeDescriptor.Type.DRIVE) {
					return toViewerItem(nodeEntity, false);
				} else if (nodeEntity.getType() == NodeDescriptor.Type.ATA_LOCAL) {
					return toViewerItem(nodeEntity, true);
				}
				// Reached for document types not listed above, such as ONLINE_FILE, SHARED_FILE or
				// PINNED_FILE.
				return transferIntoDocViewerItem(nodeEntity);
			} else {
				return toViewerItem(nodeEntity, false);
			}
		} else {
			return null;
		}
	}

	private ViewerItem toViewerItem(NodeEntity nodeEntity, boolean isEncrypted) {
		ViewerItem viewerItem = new ViewerItem();
		viewerItem.parentId = nodeEntity.getParentId();

		if (nodeEntity == null) {
			return viewerItem;
		}

		// Without a ViewerEntity the item carries only the parent id, and every other field keeps
		// its default.
		ViewerEntity viewerEntity = nodeEntity.getViewerEntity();

		if (viewerEntity == null) {
			return viewerItem;
		}

		viewerItem.storageId = viewerEntity.getStorageId();
		viewerItem.dbid = viewerEntity.getDbid();
		viewerItem.name = viewerEntity.getName();
		viewerItem.containersize = viewerEntity.getContainersize();
		viewerItem.created = viewerEntity.getCreated();
		viewerItem.list_ids = viewerEntity.getListIds();
		viewerItem.message = viewerEntity.getMessage();
		viewerItem.owner = viewerEntity.getOwner();
		viewerItem.shareOwnerUid = viewerEntity.getShareOwnerUid();
		viewerItem.shareUserId = viewerEntity.getShareUserId();
		if (!isEncrypted) {
			viewerItem.path = viewerEntity.getPath();
		} else {
			// The pin file is looked up by dbid and name; a null result falls back to the entity's
			// own path.
			String encryptedFilePath = FileHelper.getLocalPinFile(viewerEntity.getDbid(), viewerItem.name);
			if (encryptedFilePath != null) {
				viewerItem.path = encryptedFilePath;
			} else {
				viewerItem.path = viewerEntity.getPath();
			}
		}
		viewerItem.permission = viewerEntity.getPermission();
		viewerItem.playOffset = viewerEntity.getPlayOffset();
		viewerItem.queueState = viewerEntity.getQueueState();
		viewerItem.shareUserId = viewerEntity.getShareUserId();
		// size is filled from the container size, the same source as containersize.
		viewerItem.size = viewerEntity.getContainersize();
		viewerItem.tackedExifRotation = viewerEntity.getTackedExifRotation();
		viewerItem.twofactorId = viewerEntity.getTwofactorId();
		viewerItem.thumbnail_path = viewerEntity.getThumbnailPath();
		viewerItem.type = convertType(viewerEntity.getType());
		viewerItem.users = viewerEntity.getUsers();
		viewerItem.basePath = viewerEntity.getBasePath();
		viewerItem.formats = viewerEntity.getFormats();
		viewerItem.resourceUrl = viewerEntity.getResourceUrl();
		viewerItem.accountNode = viewerEntity.getAccountNode();

		return viewerItem;
	}

	/**
	 * Both TACKAPP variants share TYPE_NODE, and PINNED_FILE and ATA_LOCAL share TYPE_PINNED_FILE,
	 * so the encrypted local case is typed as pinned.
	 */
	private String convertType(NodeDescriptor.Type type) {
		switch (type) {
			case ONLINE_FILE:
				return ViewerItem.TYPE_FILE;
			case DRIVE:
				return ViewerItem.TYPE_GOOGLE_DRIVE_FILE;
			case DROPBOX:
				return ViewerItem.TYPE_DROPBOX_FILE;
			case TACKAPP:
			case ANDROID_TACKAPP:
				return ViewerItem.TYPE_NODE;
			case SHARED_FILE:
				return ViewerItem.TYPE_SHARED_FILE;
			case PINNED_FILE:
			case ATA_LOCAL:
				return ViewerItem.TYPE_PINNED_FILE;
			// Unlisted types get an empty string rather than null.
			default:
				return "";
		}
	}

	private ViewerItem transferIntoDocViewerItem(NodeEntity nodeEntity) {
		ViewerItem viewerItem = new ViewerItem();

		if (nodeEntity != null) {
			// The minimal item uses the entity id as dbid, whereas toViewerItem takes dbid from
			// the ViewerEntity.
			viewerItem.dbid = nodeEntity.getId();
			viewerItem.name = nodeEntity.getName();
			viewerItem.type = convertType(nodeEntity.getType());
		}

		return viewerItem;
	}
}
