/*
 * Fills in the human-readable destPath and srcPath strings on clone, move and task value objects
 * so they can be shown to the user. Each init method checks the ids on the object and picks a
 * branch: pin-node ids, Dropbox or Google Drive ids, or local folder ids. It writes the result
 * back onto the same object it returns. Pin-node ids carry a path after their first "/";
 * OpusHelper.decodePath decodes it and getTacName supplies a label in front. getDestinationPath
 * resolves local folders through Controller and FolderHelper. Source paths are wrapped in the
 * R.string.shared_file_from format string; destination paths are not.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;

import java.util.ArrayList;

public class OpusItemPathHelper {
  //........................................................................................
  // FolderCloned Path
  //........................................................................................
  public static FolderClonedVO initFolderClonePath(Context context, FolderClonedVO folderCloneVO) {
    // Destination: a pin-node destination folder id yields the pin host's name followed by the
    // decoded path from the id's first "/". The host is looked up by the destination storage id,
    // and a missing host or host name leaves just the decoded path.
    if (PinNodeHelper.isPinNodeId(folderCloneVO.dstFolderId)) {
      PinHostVO host = Controller.getInstance().getPinHostByTackId(folderCloneVO.mDestStorageId);
      if(folderCloneVO.dstFolderId != null && folderCloneVO.dstFolderId.contains("/")){
        String oPath = OpusHelper.decodePath(folderCloneVO.dstFolderId.substring(folderCloneVO.dstFolderId.indexOf("/")));
        if(host != null && host.name != null)
          folderCloneVO.destPath = host.name + oPath;
        else
          folderCloneVO.destPath = oPath;
      } else {
        // A pin-node id without "/" carries no path, so destPath is cleared rather than left with
        // an earlier value.
        folderCloneVO.destPath = null;
      }
    } else if (folderCloneVO.mDestStorageId != null && folderCloneVO.mDestStorageId.equals(folderCloneVO.mSrcStorageId)) {
        // When both sides share the same non-null storage, no folder name is passed. Otherwise
        // dstFolderName is passed, and for Google ids getGoogleDrivePath appends it to the label.
        folderCloneVO.destPath = getDestinationPath(context, folderCloneVO.dstFolderId, null);
    } else {
      folderCloneVO.destPath = getDestinationPath(context, folderCloneVO.dstFolderId, folderCloneVO.dstFolderName);
    }

    // Source: for a pin-node folder id, the storage label and decoded path are formatted, or
    // srcPath is set to null when the id has no path after "/". A non-pin folder with a null
    // source storage id matches neither branch below and keeps its current srcPath.
    if(PinNodeHelper.isPinNodeId(folderCloneVO.folderId)) {
      String tacPath = getTacName(context, folderCloneVO.mSrcStorageId);
      String oPath = "";
      if(folderCloneVO.folderId != null && folderCloneVO.folderId.contains("/"))
        oPath = OpusHelper.decodePath(folderCloneVO.folderId.substring(folderCloneVO.folderId.indexOf("/")));
      if (!TextUtils.isEmpty(oPath))
        folderCloneVO.srcPath = String.format(context.getString(R.string.shared_file_from), tacPath + oPath);
      else
        folderCloneVO.srcPath = null;
    } else if (folderCloneVO.mDestStorageId != null && folderCloneVO.mDestStorageId.equals(folderCloneVO.mSrcStorageId)) {
      folderCloneVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, folderCloneVO.folderId, folderCloneVO.folderName));
    } else if (folderCloneVO.mSrcStorageId != null) {
      folderCloneVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, folderCloneVO.folderId, folderCloneVO.folderName));
    }
    // The same instance is changed and returned, so callers may use either reference.
    return folderCloneVO;
  }

  //........................................................................................
  // Folder Move Path
  //........................................................................................
  public static FolderMoveVO initFolderMovePath(Context context, FolderMoveVO folderMoveVO) {
    // Here the pin-node test is on the destination storage id rather than the folder id. A storage
    // id containing "google:dbid" shows the label plus fileName instead of the decoded folder
    // path.
    if (PinNodeHelper.isPinNodeId(folderMoveVO.mDestStorageId)) {
      if(folderMoveVO.dstFolderId != null && folderMoveVO.dstFolderId.contains("/")){
        String oPath = OpusHelper.decodePath(folderMoveVO.dstFolderId.substring(folderMoveVO.dstFolderId.indexOf("/")));
        String tackName = getTacName(context, folderMoveVO.mDestStorageId);
        if(folderMoveVO.mDestStorageId.contains("google:dbid"))
          folderMoveVO.destPath = tackName + folderMoveVO.fileName;
        else
          folderMoveVO.destPath = tackName + oPath;
      } else {
        folderMoveVO.destPath = null;
      }
    } else {
      // Non-pin destinations never pass a folder name. So a Google id gives plain "GoogleDrive"
      // unless it resolves to an account node.
      folderMoveVO.destPath = getDestinationPath(context, folderMoveVO.dstFolderId, null);
    }

    // Source: a pin-node folder id follows the destination rule, except that any source storage id
    // containing "google:" uses fileName in place of the decoded path.
    if(PinNodeHelper.isPinNodeId(folderMoveVO.folderId)){
      if(folderMoveVO.folderId != null && folderMoveVO.folderId.contains("/")) {
        String oPath = OpusHelper.decodePath(folderMoveVO.folderId.substring(folderMoveVO.folderId.indexOf("/")));
        String tackName = getTacName(context, folderMoveVO.mSrcStorageId);
        if(folderMoveVO.mSrcStorageId.contains("google:")){
          folderMoveVO.srcPath = String.format(context.getString(R.string.shared_file_from), tackName + folderMoveVO.fileName);
        } else {
          folderMoveVO.srcPath = String.format(context.getString(R.string.shared_file_from), tackName + oPath);
        }
      } else {
        folderMoveVO.srcPath = null;
      }
    } else {
      // Non-pin sources are resolved from the parent folder id. Ids starting with "dropbox" use
      // the localized Dropbox label as prefix, ids starting with "google" use srcParentName, and
      // anything else goes through getDestinationPath.
      if(folderMoveVO.srcParentId != null && folderMoveVO.srcParentId.startsWith("dropbox")){
        String dropboxName = context.getString(R.string.dropbox);
        folderMoveVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDropboxPath(dropboxName, folderMoveVO.srcParentId));
      } else if (folderMoveVO.srcParentId != null && folderMoveVO.srcParentId.startsWith("google")) {
        folderMoveVO.srcPath = String.format(context.getString(R.string.shared_file_from), getGoogleDrivePath(folderMoveVO.srcParentId, folderMoveVO.srcParentName));
      } else {
        folderMoveVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, folderMoveVO.srcParentId, folderMoveVO.folderName));
      }
    }
    return folderMoveVO;
  }

  //........................................................................................
  // Task Path
  //........................................................................................
  public static <T extends TaskVO> T initTaskPath(Context context, T taskVO) {
    // Destination for any TaskVO subtype follows the same pin-node rule as folder moves, keyed on
    // the destination storage id.
    if (PinNodeHelper.isPinNodeId(taskVO.mDestStorageId)) {
      if(taskVO.dstFolderId != null && taskVO.dstFolderId.contains("/")){
        String oPath = OpusHelper.decodePath(taskVO.dstFolderId.substring(taskVO.dstFolderId.indexOf("/")));
        String tackName = getTacName(context, taskVO.mDestStorageId);
        if(taskVO.mDestStorageId.contains("google:dbid")){
          taskVO.destPath = tackName + taskVO.fileName;
        } else {
          taskVO.destPath = tackName + oPath;
        }
      } else {
        taskVO.destPath = null;
      }
    } else {
      // For non-pin destinations, matching storage ids resolve without a folder name. A non-null,
      // differing destination passes dstFolderName. A null destination storage id keeps the
      // nameless result of this first call.
      taskVO.destPath = getDestinationPath(context, taskVO.dstFolderId, null);
      if (taskVO.mSrcStorageId != null && taskVO.mSrcStorageId.equals(taskVO.mDestStorageId)) {
          taskVO.destPath = getDestinationPath(context, taskVO.dstFolderId, null);

      } else if(taskVO.mDestStorageId != null){
        taskVO.destPath = getDestinationPath(context, taskVO.dstFolderId, taskVO.dstFolderName);
      }
    }

    // Source, pin-node case: only FileMoveVO (fileId) and DownloadStorageVO (beClonedFileId)
    // supply a path. Any other subtype, or an id without "/", leaves oPath empty and sets srcPath
    // to null.
    if(PinNodeHelper.isPinNodeId(taskVO.mSrcStorageId)) {
      String tacPath = getTacName(context, taskVO.mSrcStorageId);
      String oPath = "";
      if (taskVO instanceof FileMoveVO) {
        if (taskVO.fileId != null && taskVO.fileId.contains("/")) {
          oPath = OpusHelper.decodePath(taskVO.fileId.substring(taskVO.fileId.indexOf("/")));
        }
      } else if (taskVO instanceof DownloadStorageVO) {
        if (taskVO.beClonedFileId != null && taskVO.beClonedFileId.contains("/")) {
          oPath = OpusHelper.decodePath(taskVO.beClonedFileId.substring(taskVO.beClonedFileId.indexOf("/")));
        }
      }
      if (!TextUtils.isEmpty(oPath))
        taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), tacPath + oPath);
      else
        taskVO.srcPath = null;
    } else {
      // Non-pin source: a cloned-file database id longer than one character is looked up first,
      // and a file found this way resolves through its folderId.
      String fileDBId = taskVO.beClonedFileId;
      Controller.getInstance().getDeviceByStorageId(taskVO.mSrcStorageId);
      FileVO fileVO = fileDBId != null && fileDBId.length() > 1 ? Controller.getInstance().getFileByDBID(fileDBId) : null;
      if (fileVO != null) {
        if (taskVO.mSrcStorageId != null && taskVO.mSrcStorageId.equals(taskVO.mDestStorageId)) {
          taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, String.valueOf(fileVO.folderId), null));
        } else {
          taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, String.valueOf(fileVO.folderId), null));
        }
      } else  if (taskVO instanceof FileMoveVO) {
        // FileMoveVO without a matching file: a Google source storage id resolves srcFolderId
        // together with srcFolderName, and any other non-null storage resolves srcFolderId alone.
        // A null storage id falls back to the raw srcFolderName, or null.
        if(((FileMoveVO) taskVO).mSrcStorageId != null){
          getTacName(context, taskVO.mSrcStorageId);
          if(taskVO.mSrcStorageId.contains("google")){
            taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, ((FileMoveVO) taskVO).srcFolderId, ((FileMoveVO) taskVO).srcFolderName));
          } else {
            taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), getDestinationPath(context, String.valueOf(((FileMoveVO) taskVO).srcFolderId), null));
          }
        } else {
          if(((FileMoveVO)taskVO).srcFolderName != null){
            taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), ((FileMoveVO) taskVO).srcFolderName);
          } else {
            taskVO.srcPath = null;
          }
        }
      } else if (taskVO instanceof DownloadStorageVO) {
        // DownloadStorageVO without a matching file resolves beClonedFileId directly, and a blank
        // result clears srcPath instead of formatting an empty "from" string. Other subtypes that
        // reach this point keep their previous srcPath.
        String path = getDestinationPath(context, ((DownloadStorageVO) taskVO).beClonedFileId, null);
        if (path != null && path.trim().length() > 0) {
          taskVO.srcPath = String.format(context.getString(R.string.shared_file_from), path);
        } else {
          taskVO.srcPath = null;
        }
      }
    }
    return taskVO;
  }

  //........................................................................................
  // Other
  //........................................................................................
  /**
   *  return real path for destination folder path
   */
  public static String getDestinationPath(Context context,String dstFolderId, String dstFolderName) {

    // A null id returns an empty string, which callers format into their "from" text as is.
    if(dstFolderId == null)
      return "";

    // A pin-node id is split at its first "/": the part before it goes to getTacName and the part
    // from the "/" on is decoded. An id with no "/" shows as the root "/".
    if (PinNodeHelper.isPinNodeId(dstFolderId)) {
      if(dstFolderId.contains("/")){
        String tackName = getTacName(context, dstFolderId.substring(0, dstFolderId.indexOf("/")));
        return tackName + OpusHelper.decodePath(dstFolderId.substring(dstFolderId.indexOf("/")));
      }
      return "/";
    }

    // Dropbox and Google ids are matched by substring anywhere in the id, before any local folder
    // lookup is tried.
    if (dstFolderId.contains("dropbox")) {
      return getDropboxPath("dropbox", dstFolderId);
    } else if(dstFolderId.contains("google")){
      return getGoogleDrivePath(dstFolderId, dstFolderName);
    }

    // Local folder: an id unknown to Controller gives "". A known folder is expanded to the chain
    // returned by FolderHelper.getParentFolders.
    FolderVO folderVO = Controller.getInstance().getFolderById(dstFolderId);
    if (folderVO == null) {
      return "";
    }
    ArrayList<FolderVO> folders = FolderHelper.getParentFolders(context, folderVO);

    // Every name, the last included, is followed by "/", so a chain of Home then Docs produces
    // "Home/Docs/".
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < folders.size(); i++) {
      builder.append(folders.get(i).name);
      builder.append("/");
    }

    return builder.toString();
  }

  /**
   * Turns the id into a Dropbox account node and renders "prefix(displayName)nodePath". Returns ""
   * when no node results or its account or node is missing.
   */
  private static String getUploadDropboxDisplayPath(String prefix, String dstFolderId) {
    DropboxHelper.AccountNode accountNode = DropboxHelper.accountNodeFromGson(dstFolderId);
    if (accountNode != null) {
      DropboxStorageAccount account = accountNode.getAccount();
      FileStorage.Node node = accountNode.getNode();
      if (account != null && node != null) {
        return prefix + "(" + account.getDisplayName() + ")" + node.getPath();
      }
    }
    return "";
  }

  /**
   * Resolves the label placed before a decoded path. A null id yields "", so concatenations never
   * begin with the text "null".
   */
  private static String getTacName(Context context, String taskId) {
    if (taskId == null) {
      return "";
    }
    String tackName = "";
    // Dropbox ids map to the localized Dropbox label (the appended path brings its own "/"); any
    // other id is looked up as a pin host, and an unknown host gives "".
    if(taskId != null && taskId.contains("dropbox:dbid")){
      tackName = context.getString(R.string.dropbox);
    } else {
      PinHostVO host = Controller.getInstance().getPinHostByTackId(taskId);
      tackName = host != null && host.name != null? host.name : "";
    }
    return tackName;
  }

  /**
   * An id starting with the lowercased prefix keeps everything from its first "/":
   * "dropbox:dbid/Docs" has "/" at index 12 and gives "dropbox/Docs". If "/" is missing or falls
   * within the first two characters, only the prefix is returned. An id that contains the prefix
   * elsewhere goes to getUploadDropboxDisplayPath. An id without the prefix returns null.
   */
  private static String getDropboxPath(String prefix, String dstFolderId) {
    if (dstFolderId == null) {
      return "";
    }
    if (dstFolderId.contains(prefix.toLowerCase())) {
      if (dstFolderId.startsWith(prefix.toLowerCase())) {
        if (dstFolderId.indexOf("/") < 2)
          return prefix;
        return prefix + dstFolderId.substring(dstFolderId.indexOf("/"));
      } else {
        return getUploadDropboxDisplayPath(prefix, dstFolderId);
      }
    }
    return null;
  }

  /**
   * Ids starting with "google" never contribute their own path: a "/" missing or within the first
   * two characters returns "GoogleDrive" at once, and otherwise only fileName matters. Ids that
   * merely contain "google" are read as an account node, giving
   * "GoogleDrive(displayName)/nodeName". If no node results, they fall back to the fileName rule.
   */
  private static String getGoogleDrivePath(String dstFolderId, String fileName){
    if(dstFolderId.startsWith("google")){
      if (dstFolderId.indexOf("/") < 2)
        return "GoogleDrive";
    } else {
      GoogleDriveHelper.AccountNode accountNode = GoogleDriveHelper.accountNodeFromGson(dstFolderId);
      if (accountNode != null) {
        DriveStorageAccount account = accountNode.getAccount();
        FileStorage.Node node = accountNode.getNode();
        if (account != null && node != null) {
          return "GoogleDrive" + "(" + account.getDisplay_name() + ")" + "/" + node.getName();
        }
      }
    }
    if (TextUtils.isEmpty(fileName)){
      return "GoogleDrive";
    }
    return "GoogleDrive/"+ fileName;
  }
}
