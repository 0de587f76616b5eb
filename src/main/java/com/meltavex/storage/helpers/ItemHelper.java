/*
 * Classifies the adapter items shown in the storage UI and pulls out the value objects they wrap.
 * The is-methods guard the casts their paired get-methods make, so on a non-matching item those
 * getters return null. Some getters fall back across item kinds: getFolder accepts folder, tree
 * and shared-object items, and getShare and getPinNode build value objects from a
 * SharedObjectItem. Permission helpers resolve a file's storage device through the Controller
 * singleton. transferAppItemFromViewerItem and createFileVOfromFileDownloadVO build items or files
 * from viewer and download data.
 */
package com.meltavex.storage.helpers;

import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PermissionVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.adapters.items.DropboxAccountItem;
import com.meltavex.storage.view.adapters.items.DropboxItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.GoogleDriveAccountItem;
import com.meltavex.storage.view.adapters.items.GoogleDriveItem;
import com.meltavex.storage.view.adapters.items.ListItem;
import com.meltavex.storage.view.adapters.items.PinHostItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.menu.ActionsMenu;

import java.io.File;
import java.util.ArrayList;

public class ItemHelper {

	/**
	 * True only for a ContactItem that actually carries a contact. A null item and a contact item
	 * with a null contact both give false, so getContactItem and getContact return null for them.
	 */
	public static boolean isContact(AppItem item) {
		return item != null && item instanceof ContactItem && ((ContactItem) item).contact != null;
	}

	public static ContactItem getContactItem(AppItem item) {
		if (isContact(item)) {
			return (ContactItem) item;
		}
		return null;
	}

    public static ContactVO getContact(AppItem item) {
        if (isContact(item)) {
            return ((ContactItem) item).contact;
        }
        return null;
    }

	public static boolean isContactGroup(AppItem item) {
		return item != null && item instanceof ContactGroupItem && ((ContactGroupItem) item).contactGroup != null;
	}

	public static ContactGroupItem getContactGroupItem(AppItem item) {
		if (isContactGroup(item)) {
			return (ContactGroupItem) item;
		}
		return null;
	}

    public static ContactsGroupVO getContactGroup(AppItem item) {
        if (isContactGroup(item)) {
            return ((ContactGroupItem) item).contactGroup;
        }
        return null;
    }

	public static boolean isList(AppItem item) {
		return item != null && item instanceof ListItem && ((ListItem) item).list != null;
	}

	public static ListItem getListItem(AppItem item) {
		if (isList(item)) {
			return (ListItem) item;
		}
		return null;
	}

    public static ListVO getList(AppItem item) {
        if (isList(item)) {
            return ((ListItem) item).list;
        }
        return null;
    }

	public static boolean isFolder(AppItem item) {
		return item != null && item instanceof FolderItem && ((FolderItem) item).folder != null;
	}

	public static FolderItem getFolderItem(AppItem item) {
		if (isFolder(item)) {
			return (FolderItem) item;
		}
		return null;
	}

    /**
     * Tries three sources in order: a FolderItem, then a TreeItem with a folder, then a
     * SharedObjectItem whose shared object is a folder. isFolder only covers the first, so this
     * can return a folder for an item where isFolder is false.
     */
    public static FolderVO getFolder(AppItem item) {
        if (isFolder(item)) {
            return ((FolderItem) item).folder;
        }
        if (isTreeFolder(item)) {
            return ((TreeItem) item).folder;
        }
        if (isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = getSharedObject(item);
            if (sharedObjectVO != null && sharedObjectVO.isFolder()) {
                return sharedObjectVO.getFolderVO();
            }
        }

        return null;
    }

    public static boolean isTreeFolder(AppItem item) {
        return item != null && item instanceof TreeItem && ((TreeItem) item).folder != null;
    }

    public static boolean isTreeFile(AppItem item) {
        return item != null && item instanceof TreeItem && ((TreeItem) item).file != null;
    }

	public static boolean isFile(AppItem item) {
		return item != null && item instanceof FileItem && ((FileItem) item).file != null;
	}

	public static FileItem getFileItem(AppItem item) {
		if (isFile(item)) {
			return (FileItem) item;
		}
		return null;
	}

    public static FileVO getFile(AppItem item) {
        if (isFile(item)) {
            return ((FileItem) item).file;
        }
        return null;
    }

    /**
     * Returns the USB device permission for file or folder items and -1 for anything else. Because
     * isFolder gates the folder branch, folders reachable only through getFolder's tree or
     * shared-object fallbacks also give -1.
     */
    public static int getUsbPermissionByItem(AppItem item) {
        if (isFile(item)) {
            return getUsbPermissionByFile(getFile(item));
        } else if (isFolder(item)) {
            return getUsbPermissionByFolder(getFolder(item));
        }
        return -1;
    }

    /**
     * Looks up the file's storage device through the Controller singleton by storage_id. Only a
     * USB device yields its permission; a null file, an unknown device and a non-USB device all
     * give -1.
     */
    public static int getUsbPermissionByFile(FileVO file) {
        if (file != null) {
            StorageDeviceVO deviceVO = Controller.getInstance().getDeviceByStorageId(file.storage_id);

            if (deviceVO != null && deviceVO.isUsbDevice()) {
                return deviceVO.permission;
            }
        }
        return -1;
    }

    /**
     * Does the same lookup as getUsbPermissionByFile, but wraps the value only when it is
     * positive. A USB device with permission 0, like every -1 case, returns null instead of a
     * PermissionVO.
     */
    public static PermissionVO getPermissionVOByFile(FileVO file) {
        int permission = -1;
        if (file != null){
            StorageDeviceVO deviceVO = Controller.getInstance().getDeviceByStorageId(file.storage_id);
            if(deviceVO != null && deviceVO.isUsbDevice()){
                permission = deviceVO.permission;
            }
        }
        if (permission > 0) {
            return new PermissionVO(permission);
        }
        return null;
    }

    /**
     * True when the storage is a common folder assigned to the user.
     */
    public static boolean isItemInCommonFolder(String storageId) {
        StorageDeviceVO deviceVO = Controller.getInstance().getDeviceByStorageId(storageId);
        return deviceVO != null && deviceVO.isCommonFolderAssigned();
    }

    /**
     * Unlike the file variant, reads the device straight from folder.device instead of asking the
     * Controller, so the result reflects whatever device object the folder carries.
     */
    public static int getUsbPermissionByFolder(FolderVO folder) {
        if (folder != null) {
            StorageDeviceVO deviceVO = folder.device;
            if (deviceVO != null && deviceVO.isUsbDevice()) {
                return deviceVO.permission;
            }
        }
        return -1;
    }

	/**
	 * Passes share, folder, file and list items without looking at what they wrap. getShareItem
	 * and getShare then cast each passing item to ShareItem.
	 */
	public static boolean isShare(AppItem item) {
		return item != null && (item instanceof ShareItem || item instanceof FolderItem || item instanceof FileItem
                || item instanceof ListItem) && (ShareItem) item != null;
	}

	public static ShareItem getShareItem(AppItem item) {
		if (isShare(item)) {
			return (ShareItem) item;
		}
		return null;
	}

	/**
	 * For a SharedObjectItem, builds a new ShareVO holding only the owner, the owner uid and, when
	 * the message is non-empty, a one-element messages array. Other fields keep their defaults,
	 * and changes to the result are not written back to the shared object.
	 */
	public static ShareVO getShare(AppItem item) {
		if (isShare(item)) {
			return ((ShareItem) item).getShare();
		}
		if (item instanceof SharedObjectItem) {
			SharedObjectVO sharedObjectVO = ((SharedObjectItem) item).sharedObjectVO;

			ShareVO share = new ShareVO();
			share.owner = sharedObjectVO.share_owner;
			share.ownerUid = sharedObjectVO.share_owner_uid;
			if (TextUtils.isNotEmpty(sharedObjectVO.share_message)) {
				share.messages = new String[] { sharedObjectVO.share_message };
			}

			return share;
		}

		return null;
	}

	/**
	 * A SharedObjectItem counts as a pin node only when its objecttype is pinnedfile or
	 * pinnedfolder, and the method returns there. Otherwise the item must be a PinNodeItem with a
	 * non-null node.
	 */
	public static boolean isPinNode(AppItem item) {
		if (isSharedObject(item)) {
			SharedObjectVO sharedObjectVO = getSharedObject(item);
			return sharedObjectVO != null && ("pinnedfile".equals(sharedObjectVO.objecttype) || "pinnedfolder".equals(sharedObjectVO.objecttype));
		}
		return item != null && item instanceof PinNodeItem && ((PinNodeItem) item).node != null;
	}

	/**
	 * For a shared object, wraps a freshly created node in a new PinNodeItem on each call, so the
	 * result is a different object from the item passed in.
	 */
	public static PinNodeItem getPinNodeItem(AppItem item) {
		if (isPinNode(item)) {
			if (item instanceof PinNodeItem) {
				return (PinNodeItem) item;
			}

			if (item instanceof SharedObjectItem) {
				PinNodeVO pinNode = createNode(((SharedObjectItem) item).sharedObjectVO);
				if (pinNode != null) {
					return new PinNodeItem(pinNode);
				}
			}
		}
		return null;
	}

    /**
     * Builds a minimal FileVO from any non-null item: id, name, not trashed, and publicShareId set
     * to 1 when the menu action is URL-linked, otherwise null. actionMenuItem is read whenever
     * appItem is non-null, so it must be non-null then.
     */
    public static FileVO convertPinNodeItem(final AppItem appItem, final ActionsMenu.ActionMenuItem actionMenuItem) {
        if (appItem != null) {
            final FileVO fileVO = new FileVO();
            fileVO.dbid = appItem.id;
            fileVO.isTrashed = "N";
            fileVO.name = appItem.name;
            if (actionMenuItem.isUrlLinked) {
                fileVO.publicShareId = "1";
            } else {
                fileVO.publicShareId = null;
            }
            return fileVO;
        }
        return null;
    }

	/**
	 * Several kinds are recognised by a numeric getType code instead of instanceof, and the
	 * getters below cast on that code alone, so an item's type code and its class have to agree.
	 */
	public static boolean isFakeDta(AppItem item) {
		return item != null && item.getType() == 104;
	}

	public static boolean isDropboxAccount(AppItem item) {
		return item != null && item.getType() == 90;
	}

	public static DropboxStorageAccount getDropboxAccount(AppItem item) {
		if (isDropboxAccount(item)) {
			return ((DropboxAccountItem) item).account;
		}
		return null;
	}

	public static boolean isDropboxNode(AppItem item) {
		return item != null && (item.getType() == 91 || item.getType() == 92);
	}

	public static FileStorage.Node getDropboxNode(AppItem item) {
		if (isDropboxNode(item)) {
			return ((DropboxItem) item).getNode();
		}
		return null;
	}

	public static DriveStorageAccount getGoogleDriveAccount(AppItem item) {
		if (isGoogleDriveAccount(item)) {
			return ((GoogleDriveAccountItem) item).getAccount();
		}
		return null;
	}

	public static boolean isGoogleDriveAccount(AppItem item) {
		return item != null && item.getType() == 101;
	}

	public static boolean isGoogleDriveNode(AppItem item) {
		return item != null && (item.getType() == 102 || item.getType() == 103);
	}

	public static FileStorage.Node getGoogleDriveNode(AppItem item) {
		if (isGoogleDriveNode(item)) {
			return ((GoogleDriveItem) item).getNode();
		}
		return null;
	}

	/**
	 * Copies the id and owner from the download record, but takes name, extension, local path and
	 * containerSize from the downloaded file on disk, keeping the record's containerSize as
	 * origFileSize. It then registers the new FileVO with the Controller through createFile before
	 * returning it, so every call has that side effect.
	 */
	public static FileVO createFileVOfromFileDownloadVO(final FileDownloadItemVO file, final File downloadFile) {
        FileVO fileVO = new FileVO();
        fileVO.dbid = file.dbid;
        fileVO.isTrashed = "N";
        fileVO.name = downloadFile.getName();
        fileVO.ext = FileHelper.getFileExtension(downloadFile.getName()); //not always correct
        fileVO.copyPath = downloadFile.getAbsolutePath();
        fileVO.containerSize = downloadFile.length();
		fileVO.origFileSize = file.containerSize;
		fileVO.owner = file.owner;
        Controller.getInstance().createFile(fileVO, false);
		return fileVO;
    }

	/**
	 * BE CAREFUL - ensures isPinNode(item)
	 */
	public static PinNodeVO getPinNode(AppItem item) {
		// A PinNodeItem yields its stored node, while a SharedObjectItem yields a node built anew
		// from its shared object on each call.
		if (isPinNode(item)) {
			if (item instanceof PinNodeItem) {
				return ((PinNodeItem) item).node;
			}

			if (item instanceof SharedObjectItem) {
				return createNode(((SharedObjectItem) item).sharedObjectVO);
			}
		}

		return null;
	}

	public static PinNodeVO createNode(SharedObjectVO sharedObjectVO) {
		if (sharedObjectVO != null) {
			return sharedObjectVO.getNode();
		}

		return null;
	}

	/**
	 * Passes any PinHostItem whether or not its host is set, so getPinHost can return null for a
	 * matching item.
	 */
	public static boolean isPinHost(AppItem item) {
		return item != null && item instanceof PinHostItem && (PinHostItem) item != null;
	}

	public static PinHostVO getPinHost(AppItem item) {
		if (isPinHost(item)) {
			return ((PinHostItem) item).host;
		}
		return null;
	}

	public static boolean isSharedObject(AppItem item) {
		return item != null && item instanceof SharedObjectItem && (SharedObjectItem) item != null;
	}

	public static SharedObjectItem getSharedObjectItem(AppItem item) {
		if (isSharedObject(item)) {
			return (SharedObjectItem) item;
		}
		return null;
	}

	public static SharedObjectVO getSharedObject(AppItem item) {
		if (isSharedObject(item)) {
			return ((SharedObjectItem) item).sharedObjectVO;
		}
		return null;
	}

	/**
	 * Because && binds tighter than ||, this reads as (file and file-listed) or (folder and
	 * folder-listed); any other item is not listed.
	 */
	public static boolean isListed(AppItem item) {
		return ItemHelper.isFile(item) && getFileItem(item).isListed() || ItemHelper.isFolder(item) && getFolderItem(item).isListed();
	}

	/**
	 * Does nothing for non-share items. The permission flags are computed from the share only when
	 * OpusHelper.isMy rejects userId, so for the user's own items they keep their previous values.
	 * For file and folder items, the in-current-list flag is set to whether listVO is non-null.
	 */
	public static void setMenuParameters(AppItem item, String userId, ListVO listVO) {
		if (ItemHelper.isShare(item)) {

			if (!OpusHelper.isMy(userId)) {
				ShareVO share = getShare(item);
				((ShareItem) item).setPermissionDownload(OpusPermissions.isDownload(userId, share));
				((ShareItem) item).setPermissionPrivate(OpusPermissions.getPrivate(userId, share));
				((ShareItem) item).setPermissionTwofactored(TwofactorHelper.isTwofactored(userId, share));
				((ShareItem) item).setIsSharedWithTTL(OpusPermissions.isTTLed(userId, share));
			}

			if (item != null && (isFile(item) || isFolder(item))) {
				((ShareItem) item).setInCurrentList(listVO != null);
			}
		}
	}

	/**
	 * Returns false and shows the offline toast only for a file or folder whose share is the
	 * user's, is not queued, and whose item reports isHAOnline false. Every other item, including
	 * null, counts as available.
	 */
	public static boolean isAvailable(AppItem item) {
		ShareVO share = getShare(item);
		if (share != null && (isFile(item) || isFolder(item))) {
			if (!share.isQueued() && share.isMy() && !((ShareItem) item).isHAOnline) {
				ToastHelper.show(R.string.ha_offline);
				return false;
			}
		}
		return true;
	}

	/**
	 * Chooses the Controller lookup by kind: files by DBID, folders by id, and anything that is
	 * neither is looked up as a list.
	 */
	public static ShareVO getShareVOFromShareObjectVO(SharedObjectVO sharedObjectVO) {
		if(sharedObjectVO == null){
			return null;
		}
		if(sharedObjectVO.isFile()){
			return Controller.getInstance().getFileByDBID(sharedObjectVO.id);
		}else if(sharedObjectVO.isFolder()){
			return Controller.getInstance().getFolderById(sharedObjectVO.id);
		}else{
			return Controller.getInstance().getListById(sharedObjectVO.id);
		}
	}

	/**
	 * Checks run in a fixed order, so a viewer item matching several predicates takes the first
	 * branch: pin file, then pinned or shared file, then gallery, Dropbox and Google Drive, and
	 * finally a local file lookup by dbid.
	 */
	public static AppItem transferAppItemFromViewerItem(ViewerItem item){

		if(item == null){
			return null;
		}

		AppItem targetItem = null;
		if(item.isPinFile()){
			// A pin file becomes a PinNodeItem whose node has type f and carries the viewer's
			// URL-link and shared flags.
			PinNodeVO nodeVO = new PinNodeVO();
			nodeVO.id = item.dbid;
			nodeVO.name = item.name;
			nodeVO.type = "f";
			nodeVO.created = item.created;
			nodeVO.owner = item.owner;
			nodeVO.containersize = item.containersize;

			nodeVO.setSharedType(item.isUrlLink, item.isShared);
			targetItem = new PinNodeItem(nodeVO);
		}else if(item.isPinnedFile() || item.isSharedFile()){
			// pinnedobjectid reuses the viewer's dbid, and only the first entry of users becomes
			// share_userpoint; a null or empty users list leaves it unset.
			SharedObjectVO sharedObjectVO = new SharedObjectVO();
			sharedObjectVO.id = item.dbid;
			sharedObjectVO.name = item.name;
			sharedObjectVO.objecttype = item.objectType;
			sharedObjectVO.created = item.created;
			sharedObjectVO.share_owner = item.owner;
			sharedObjectVO.share_permissionbitmask = item.permission;
			sharedObjectVO.pinnedobjectid = item.dbid;
			sharedObjectVO.shareuser_id = item.shareUserId;
			sharedObjectVO.share_owner_uid = item.shareOwnerUid;
			sharedObjectVO.share_message = item.message;
			sharedObjectVO.containersize = item.containersize;
			sharedObjectVO.list_ids = item.list_ids;
            sharedObjectVO.formats = item.formats;
            sharedObjectVO.setQueueState(item.queueState);
            sharedObjectVO.thumbnail_path = item.thumbnail_path;

			if(item.users != null && item.users.size() > 0){
				sharedObjectVO.share_userpoint = item.users.get(0);
			}
			targetItem = new SharedObjectItem(sharedObjectVO);

		}else if(item.isFromGallery()){
			FileVO fileVO = new FileVO();
			fileVO.name = item.name;
			fileVO.isTrashed = "N";
			fileVO.dbid = null;
			targetItem = new FileItem(fileVO);
		}else if(item.isFromDropbox()){
			// Dropbox and Google Drive nodes are rebuilt from the viewer's accountNode through
			// each helper's accountNodeFromGson.
			FileStorage.Node node = DropboxHelper.accountNodeFromGson(item.accountNode).getNode();
			targetItem = new DropboxItem(node);
		}else if(item.isFromGoogleDrive()) {
            FileStorage.Node node = GoogleDriveHelper.accountNodeFromGson(item.accountNode).getNode();
            targetItem = new GoogleDriveItem(node);
        }else{

			// A FileVO the Controller already knows takes precedence over the viewer's own fields.
			FileVO fileVO = Controller.getInstance().getFileByDBID(item.dbid);
			if(fileVO != null){
				targetItem = new FileItem(fileVO);
			}else {

				// build the file item from the viewer item's data
				fileVO = new FileVO();
				fileVO.dbid = item.dbid;
				fileVO.name = item.name;
				fileVO.parentTwofactoredShareUserId = item.twofactorId;
				fileVO.storage_id = item.storageId;
				fileVO.owner = item.owner;
                fileVO.queueState = item.queueState;
				fileVO.roleName = item.permission;
				// A null or empty list_ids gives null listIds instead of an empty array.
				if(item.list_ids != null && item.list_ids.size() > 0){
					fileVO.listIds = item.list_ids.toArray(new Long[item.list_ids.size()]);
				}else{
					fileVO.listIds = null;
				}

				if(item.path != null && !StringHelper.isEmpty(item.path)){
					// path exists locally: use it as the local copy
					File f = new File(item.path);
					if(f.exists()) {
						fileVO.copyPath = item.path;
					}else {
						// otherwise treat the path as a remote resource
						fileVO.resourceUrl = item.path;
					}
				}

				targetItem = new FileItem(fileVO);
			}

		}

		return targetItem;

	}

	/**
	 * Makes a shallow copy: the new list can be reordered or trimmed on its own, but it holds the
	 * same ViewerItem objects, and a null source throws NullPointerException.
	 */
	public static ArrayList<ViewerItem> clonePlayList(ArrayList<ViewerItem> source){
		return new ArrayList<>(source);
	}
}
