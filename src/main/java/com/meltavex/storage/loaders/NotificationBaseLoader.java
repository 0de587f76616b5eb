/*
 * Base class for the notification loaders, built on the support AsyncTaskLoader. It gives
 * subclasses a controller handle and initPath, which fills display paths on notification messages.
 * initPath sorts each message by concrete type and passes it to an init method. That method sets
 * destPath, srcPath and, for uploads, isShared on the message itself. The init methods turn raw
 * storage, folder and file ids into readable text through getDestinationPath, getDropboxPath,
 * getGoogleDrivePath and getTacName, keyed on id shapes: pin node ids, ids containing "dropbox" or
 * "google", and JSON account nodes. Source paths are wrapped in the shared_file_from format
 * string.
 */
package com.meltavex.storage.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;

import java.util.ArrayList;

public abstract class NotificationBaseLoader extends
        AsyncTaskLoader<ArrayList<INotificationMessage>> {

	/**
	 * Used for string resources and passed to the static path helpers, which take a Context
	 * argument.
	 */
	private Context mContext;
	/**
	 * Controller singleton fetched once at construction; subclasses use it for their background
	 * loads and the init methods use it for share and pin lookups.
	 */
	protected Controller mController;

	public NotificationBaseLoader(Context context) {
		super(context);
		mContext = context;
		mController = Controller.getInstance();
	}
	
	/**
	 * Returns a new list in input order, and null or empty input yields an empty list. The
	 * messages are the same objects, updated in place, so anyone holding the input list sees the
	 * new paths too. The first matching instanceof check wins, and messages of other types are
	 * copied unchanged.
	 */
	public ArrayList<INotificationMessage> initPath(
			ArrayList<INotificationMessage> in) {
		ArrayList<INotificationMessage> out = new ArrayList<INotificationMessage>();

		if (in != null && in.size() > 0) {
			for (INotificationMessage msg : in) {
				if (msg instanceof FileUploadItemVO) {
					out.add(initUploadShareStateAndPath((FileUploadItemVO) msg));
				} else if (msg instanceof FileDownloadItemVO) {
					out.add(initDownloadPath((FileDownloadItemVO) msg));
				} else if (msg instanceof FolderMoveVO) {
					out.add(initFolderMovePath((FolderMoveVO) msg));
				} else if (msg instanceof FolderClonedVO) {
					out.add(initFolderClonePath((FolderClonedVO) msg));
				} else if (msg instanceof FileMoveVO
						|| msg instanceof DownloadStorageVO) {
					// Both task types share the TaskVO handling, which branches on the concrete
					// type again when building the source path.
					out.add(initTaskPath((TaskVO) msg));
				} else {
					out.add(msg);
				}
			}
		}

		return out;
	}

	/**
	 * Destination and source are resolved independently. For a pin node destination, the host name
	 * comes from mDestStorageId and the path from dstFolderId starting at its first slash. With
	 * host "Home" and dstFolderId "n/docs", destPath is "Home" plus the decoded "/docs". With no
	 * slash, destPath is null.
	 */
	private FolderClonedVO initFolderClonePath(FolderClonedVO msg) {
		if (PinNodeHelper.isPinNodeId(msg.dstFolderId)) {
			PinHostVO pinHost = Controller.getInstance().getPinHostByTackId(
					msg.mDestStorageId);
			if (msg.dstFolderId != null && msg.dstFolderId.contains("/")) {
				String pathName = OpusHelper.decodePath(msg.dstFolderId.substring(msg.dstFolderId
						.indexOf("/")));
				String pinName = "";
				if (pinHost != null && pinHost.name != null) {
					pinName = pinHost.name;
				}

				pathName = pinName + pathName;
				msg.destPath = pathName;
			} else {
				msg.destPath = null;
			}
		} else {
			// dstFolderName is passed only when the source and destination storages differ;
			// getDestinationPath uses that name only for Google Drive ids.
			if (msg.mDestStorageId != null
					&& msg.mDestStorageId.equals(msg.mSrcStorageId)) {
				msg.destPath = getDestinationPath(mContext, msg.dstFolderId,
						null);
			} else {
				msg.destPath = getDestinationPath(mContext, msg.dstFolderId,
						msg.dstFolderName);
			}

		}

		// The source side uses getTacName, so a Dropbox storage id gives the Dropbox label instead
		// of a pin host name. An empty decoded path leaves srcPath null.
		if (PinNodeHelper.isPinNodeId(msg.folderId)) {
			String tacName = getTacName(mContext, msg.mSrcStorageId);
			String path = "";
			if (msg.folderId != null && msg.folderId.contains("/")) {
				path = OpusHelper.decodePath(msg.folderId.substring(msg.folderId
						.indexOf("/")));
			}
			if (!TextUtils.isEmpty(path)) {
				String fullPath = tacName + path;
				msg.srcPath = String.format(
						mContext.getString(R.string.shared_file_from), fullPath);
			} else {
				msg.srcPath = null;
			}
		} else {
			// mDestStorageId is checked for null here, as in the destination branch above.
			if (msg.mDestStorageId != null
					&& msg.mDestStorageId.equals(msg.mSrcStorageId)) {
				msg.srcPath = String.format(
						mContext.getString(R.string.shared_file_from),
						getDestinationPath(mContext, msg.folderId, msg.folderName));
			} else {
				msg.srcPath = String.format(
						mContext.getString(R.string.shared_file_from),
						getDestinationPath(mContext, msg.folderId, msg.folderName));
			}

		}
		return msg;
	}

	/**
	 * Pin detection differs by side: the destination check tests mDestStorageId, while the source
	 * check tests folderId.
	 */
	private FolderMoveVO initFolderMovePath(FolderMoveVO msg) {
		if (PinNodeHelper.isPinNodeId(msg.mDestStorageId)) {
			// Dest path
			if (msg.dstFolderId != null && msg.dstFolderId.contains("/")) {
				String path = msg.dstFolderId.substring(msg.dstFolderId
						.indexOf("/"));
				String decodedPath = OpusHelper.decodePath(path);
				String tacName = getTacName(mContext, msg.mDestStorageId);
				// For Google Drive pin storages, the file name takes the place of the decoded
				// folder path after the label.
				if (msg.mDestStorageId.contains("google:dbid")) {
					msg.destPath = tacName + msg.fileName;
				} else {
					msg.destPath = tacName + decodedPath;
				}
			} else {
				msg.destPath = null;
			}
		} else {
			msg.destPath = getDestinationPath(mContext, msg.dstFolderId, null);
		}
		if (PinNodeHelper.isPinNodeId(msg.folderId)) {
			String path = "";
			if (msg.folderId != null && msg.folderId.contains("/")) {
				path = msg.folderId.substring(msg.folderId.indexOf("/"));
				path = OpusHelper.decodePath(path);
				String pinName = "";
				String tacName = getTacName(mContext, msg.mSrcStorageId);
				pinName = tacName;
				// mSrcStorageId must be non-null on this branch. Google sources likewise show the
				// label plus the file name.
				if (msg.mSrcStorageId.contains("google:")) {
					msg.srcPath = String.format(
							mContext.getString(R.string.shared_file_from),
							pinName + msg.fileName);
				} else {
					path = pinName + path;
					msg.srcPath = String.format(
							mContext.getString(R.string.shared_file_from),
							path);
				}
			} else {
				msg.srcPath = null;
			}

		} else {
			// Parent ids that begin with dropbox or google are handled before the storage
			// comparison. A Dropbox parent is rendered under the localized Dropbox label through
			// getDropboxPath.
			if (msg.srcParentId != null && msg.srcParentId.startsWith("dropbox")) {
				String dropboxName = mContext.getString(R.string.dropbox);
				msg.srcPath = String.format(
						mContext.getString(R.string.shared_file_from),
						getDropboxPath(dropboxName, msg.srcParentId));
			} else if (msg.srcParentId != null && msg.srcParentId.startsWith("google")) {

                msg.srcPath = String.format(
                        mContext.getString(R.string.shared_file_from),
                        getGoogleDrivePath(msg.srcParentId, msg.srcParentName));

            } else {
				// mSrcStorageId must be non-null here. Within one storage the path comes from
				// folderId; across storages it comes from srcParentId. Both pass folderName as the
				// Google Drive fallback.
				if (msg.mSrcStorageId.equals(msg.mDestStorageId)) {
					msg.srcPath = String.format(
							mContext.getString(R.string.shared_file_from),
							getDestinationPath(mContext, msg.folderId,
									msg.folderName));
				} else {
					msg.srcPath = String.format(
							mContext.getString(R.string.shared_file_from),
							getDestinationPath(mContext, msg.srcParentId,
									msg.folderName));
				}
			}

		}

		return msg;
	}

	/**
	 * Destination handling for pin storages matches the folder move case. Otherwise the folder
	 * name is added only when the storages differ and mDestStorageId is set.
	 */
	private TaskVO initTaskPath(TaskVO msg) {

		if (PinNodeHelper.isPinNodeId(msg.mDestStorageId)) {
			// Dest path
			if (msg.dstFolderId != null && msg.dstFolderId.contains("/")) {
				String path = msg.dstFolderId.substring(msg.dstFolderId
						.indexOf("/"));
				String decodedPath = OpusHelper.decodePath(path);
				String tacName = getTacName(mContext, msg.mDestStorageId);
				if (msg.mDestStorageId.contains("google:dbid")) {
					msg.destPath = tacName + msg.fileName;
				} else {
					msg.destPath = tacName + decodedPath;
				}
			} else {
				msg.destPath = null;
			}
		} else {
			msg.destPath = getDestinationPath(mContext, msg.dstFolderId, null);
			if (msg.mSrcStorageId != null
					&& msg.mSrcStorageId.equals(msg.mDestStorageId)) {
				msg.destPath = getDestinationPath(mContext, msg.dstFolderId,
						null);
			} else if (msg.mDestStorageId != null) {
				msg.destPath = getDestinationPath(mContext, msg.dstFolderId,
						msg.dstFolderName);
			}
		}

		// For pin source storages, the path comes from fileId for moves and from beClonedFileId
		// for storage downloads, always prefixed by getTacName.
		if (PinNodeHelper.isPinNodeId(msg.mSrcStorageId)) {
			String tacName = getTacName(mContext, msg.mSrcStorageId);
			String path = "";
			if (msg instanceof FileMoveVO) {
				if (msg.fileId != null && msg.fileId.contains("/")) {
					path = OpusHelper.decodePath(msg.fileId.substring(msg.fileId
							.indexOf("/")));
				}
			} else if (msg instanceof DownloadStorageVO) {
				if (msg.beClonedFileId != null
						&& msg.beClonedFileId.contains("/")) {
					path = OpusHelper.decodePath(msg.beClonedFileId
							.substring(msg.beClonedFileId.indexOf("/")));
				}
			}

			if (!TextUtils.isEmpty(path)) {
				String fullPath = tacName + path;
				msg.srcPath = String.format(
						mContext.getString(R.string.shared_file_from), fullPath);
			} else {
				msg.srcPath = null;
			}

		} else {
			FileVO fileVO = null;
			Controller.getInstance().getDeviceByStorageId(msg.mSrcStorageId);
			// A beClonedFileId longer than one character is looked up as a file. When it is found,
			// that file's folderId gives the source path, with no name fallback.
			if (msg.beClonedFileId != null && msg.beClonedFileId.length() > 1) {
				fileVO = Controller.getInstance().getFileByDBID(
						msg.beClonedFileId);
			}
			if (fileVO != null) {
				if (msg.mSrcStorageId != null
						&& msg.mSrcStorageId.equals(msg.mDestStorageId)) {
					msg.srcPath = String
							.format(mContext
									.getString(R.string.shared_file_from),
									getDestinationPath(mContext,
											String.valueOf(fileVO.folderId),
											null));
				} else {
					msg.srcPath = String
							.format(mContext
									.getString(R.string.shared_file_from),
									getDestinationPath(mContext,
											String.valueOf(fileVO.folderId),
											null));
				}
			} else {
				// Without a stored file, moves use their own srcFolderId. Google storages pass
				// srcFolderName as the Drive fallback and other storages pass none. A null storage
				// id shows srcFolderName as is.
				if (msg instanceof FileMoveVO) {
					if (msg.mSrcStorageId != null) {
						getTacName(mContext, msg.mSrcStorageId);
						if (msg.mSrcStorageId.contains("google")) {
							msg.srcPath = String
									.format(mContext
											.getString(R.string.shared_file_from),
											getDestinationPath(
													mContext,
													((FileMoveVO) msg).srcFolderId,
													((FileMoveVO) msg).srcFolderName));
						} else {
							msg.srcPath = String
									.format(mContext
											.getString(R.string.shared_file_from),
											getDestinationPath(mContext,
													String.valueOf(((FileMoveVO) msg).srcFolderId),
													null));
						}
					} else {
						msg.srcPath = String
								.format(mContext
										.getString(R.string.shared_file_from),
										((FileMoveVO) msg).srcFolderName);
					}
                } else if (msg instanceof DownloadStorageVO) {

                    // Downloads resolve beClonedFileId directly as a folder-style id.
                    String downloadPath = getDestinationPath(mContext,
                            ((DownloadStorageVO) msg).beClonedFileId, null);

                    if (downloadPath != null && downloadPath.trim().length() > 0) {
                        msg.srcPath = String
                                .format(mContext
                                        .getString(R.string.shared_file_from), downloadPath);
                    } else {
                        // Hide the source path when it can't be resolved
                        msg.srcPath = null;
                    }
				}
			}

		}

		return msg;
	}

	/**
	 * A non-null distFile is shown as is; otherwise the path is derived from folderId.
	 */
	private FileDownloadItemVO initDownloadPath(FileDownloadItemVO item) {

		// Dest path
		if (item.distFile != null) {
			item.destPath = item.distFile;
		} else {
			item.destPath = getDestinationPath(mContext, item.folderId, null);
		}

		return item;
	}

	/**
	 * Pinned uploads, detected by dbid, take their path from dbid and their share state from the
	 * pinned objects loaded by pin item id. Other uploads use folderId and the controller's
	 * isFileShared.
	 */
	private FileUploadItemVO initUploadShareStateAndPath(FileUploadItemVO item) {
		// Dest path

		if (PinNodeHelper.isPinNodeId(item.dbid)) {
			// For pinned uploads, isShared becomes true only if some pinned object is shared with
			// a contact. With no pinned objects, the previous isShared value is kept.
			item.destPath = getDestinationPath(mContext, item.dbid, null);

			ArrayList<SharedObjectVO> sharedObjects = mController
					.loadPinnedObjects(item.getPinItemId());

			// Share type
			if (sharedObjects != null && sharedObjects.size() > 0) {

				for (SharedObjectVO ob : sharedObjects) {
					if (ob.share_type_id == ShareProxy.SHARE_TYPE_USER) {
						item.isShared = true;
						break;
					} else {
						item.isShared = false;
					}
				}
			}

			return item;
		}

		item.destPath = getDestinationPath(mContext, item.folderId, null);

		// Share type
		item.isShared = mController.isFileShared(item);

		return item;
	}

	/**
	 * Returns "" for a null id. Pin node ids give the part from the first slash, or "/" when there
	 * is none, with no host name. Ids containing dropbox or google go to the matching helper, and
	 * orgFolderName matters only for Google ids.
	 */
	private static String getDestinationPath(Context context, String folderId,
			String orgFolderName) {
		String path = "";
		if (folderId == null) {
			return path;
		}
		if (PinNodeHelper.isPinNodeId(folderId)) {
			if (folderId.contains("/")) {
				path = folderId.substring(folderId.indexOf("/"));
			} else {
				path = "/";
			}
		} else if (folderId.contains("dropbox")) {
			path = getDropboxPath("dropbox", folderId);
		} else if (folderId.contains("google")) {
			path = getGoogleDrivePath(folderId, orgFolderName);
		} else {
			Controller.getInstance().getFolderById(folderId);

			path = new StringBuilder().toString();
		}

		return path;
	}

	/**
	 * Returns "" for null input, and null when the id lacks the lowercased label. An id starting
	 * with the label keeps the label plus everything from the first slash: "dropbox:x/Photos"
	 * gives "dropbox/Photos", and an id with no slash gives just the label. Other ids containing
	 * the label are parsed as JSON account nodes.
	 */
	private static String getDropboxPath(String dropboxName, String orgPath) {
		String parentPath = null;
		if(orgPath == null){
			return "";
		}
		if (orgPath.contains(dropboxName.toLowerCase())) {
			// The path starts with dropbox
			if (orgPath.startsWith(dropboxName.toLowerCase())) {
				if (orgPath.indexOf("/") < 2) {
					parentPath = dropboxName;
				} else {
					parentPath = dropboxName
							+ orgPath.substring(orgPath.indexOf("/"));
				}
			} else {
				parentPath = getUploadDropboxDisplayPath(dropboxName, orgPath);

			}
		}
		return parentPath;
	}

    /**
     * orgPath must be non-null. A google-prefixed id with no slash becomes "GoogleDrive"; one with
     * a slash falls through to the default. Other ids are parsed as JSON account nodes into
     * "GoogleDrive(display name)/node name". The default, used when no name was built, is
     * "GoogleDrive" plus "/" and orgFolderName when that is given; for example, "google:abc/x"
     * with "Docs" gives "GoogleDrive/Docs".
     */
    private static String getGoogleDrivePath(String orgPath, String orgFolderName) {
        String parentPath = null;
        if (orgPath.startsWith("google")) {
            if (orgPath.indexOf("/") < 2) {
                parentPath = "GoogleDrive";
            }
        } else {
            GoogleDriveHelper.AccountNode n = GoogleDriveHelper.accountNodeFromGson(orgPath);
            if (n != null && n.getAccount() != null && n.getNode() != null) {
                String driveName = "GoogleDrive(" + n.getAccount().getDisplay_name() + ")";
                parentPath = driveName + "/" + n.getNode().getName();
            }
        }
        if (TextUtils.isEmpty(parentPath)) {
            parentPath = "GoogleDrive";
            if (!TextUtils.isEmpty(orgFolderName)) {
                parentPath += ("/" + orgFolderName);
            }
        }

        return parentPath;
    }
	
	/**
	 * Builds the label, the account display name in parentheses, then the node path from a JSON
	 * account node. Returns "" when parsing yields no account or no node.
	 */
	private static String getUploadDropboxDisplayPath(String dropboxName, String orgPath) {
		DropboxHelper.AccountNode n = DropboxHelper.accountNodeFromGson(orgPath);

		if (n != null && n.getAccount() != null && n.getNode() != null) {
			String infoString = n.getAccount().getDisplayName();
			return dropboxName + "(" + infoString + ")" + n.getNode().getPath();
		}

		return "";
	}

	/**
	 * Dropbox ids map to the Dropbox label; the appended path supplies its own leading "/".
	 * Other ids use the pin host name, or "" when unknown.
	 */
	private static String getTacName(Context context, String tackId){
        // A null id skips the Dropbox test and goes to the pin host lookup.
        if (tackId != null && tackId.contains("dropbox:dbid")) {
			return context.getString(R.string.dropbox);
		} else {
			PinHostVO pinHost = Controller.getInstance().getPinHostByTackId(
					tackId);
			String pinName = "";
			if (pinHost != null && pinHost.name != null) {
				pinName = pinHost.name;
			}
			return pinName;
		}
	}
}
