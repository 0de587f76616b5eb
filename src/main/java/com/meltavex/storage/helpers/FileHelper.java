/*
 * Static helpers that move files between folders, route a chosen file to an in-app viewer or an
 * external app, and decode images at a reduced size. For a tap, showFile picks a branch by
 * extension. Media and pictures go through playFile or viewFile into show* methods, which collect
 * matching items as ViewerItems, cut them to a window around the selected one with getSubLst, and
 * start a viewer activity with the list as intent extras. Copy, paste, clone and edit first look
 * for a file or folder of the same name in the target, and a clash goes to a dialog or toast.
 * State lives in other classes: openFile records an MD5 in DownloadHelper before handing a file
 * out, and fileEdited reads that value with the last opened path and then clears both, so the two
 * must run in that order; the cut-file slot in OpusStorageBundle is cleared after paste, replace,
 * or delete of that file.
 */
package com.meltavex.storage.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.meltavex.common.util.Md5Utils;
import com.meltavex.common.util.RxUtils;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.DownloadToStorageAsyncTask;
import com.meltavex.storage.asynctasks.GetPinFileRedirectionTask;
import com.meltavex.storage.asynctasks.StartConvertFileTask;
import com.meltavex.storage.asynctasks.StartDeleteConvertFileTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.listener.OnDownloadEventListener;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PaginationVO;
import com.meltavex.storage.model.vo.PinFileRedirectVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.xmpp.vo.QuotaPurchaseVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.local.LocalFileStorage;
import com.meltavex.storage.view.IMenuView;
import com.meltavex.storage.view.OpusPDFRender;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.DuplicateDialog;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage.view.player.AudioViewActivity;
import com.meltavex.storage2.data.repository.RepositoryHelper;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.domain.entity.ViewerEntity;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class FileHelper {
    /**
     * Window size for the viewer lists built here. It is odd, so getSubLst returns the selected
     * item with 50 items on each side, and the selected item sits at index perPageNum / 2 = 50 of
     * the 101-item window.
     */
    public final static int perPageNum = 100 + 1;
    /**
     * Intent extra keys shared by the picture, audio and video launchers. TOTAL_FILES carries the
     * count before windowing, so a viewer can know how many items exist beyond the window it
     * received.
     */
    public final static String TOTAL_FILES = "total files";
    public final static String PARENT_FOLDER = "parentFolder";
    public final static String PAGINATION_VO = "pagination vo";
    private static final String TAG = "FileHelper";
    /**
     * Bundle value put in the broadcast sent by showBuyQuotaNotification, under the "notification
     * bundle content" key.
     */
    public final static String XMMPPSERVICE_NOTIFY = "xmppservice_notify";
    /**
     * Sentinel for computeInitialSampleSize: a minSideLength or maxNumOfPixels equal to -1 lifts
     * that limit.
     */
    private static final int UNCONSTRAINED = -1;
    /**
     * Placeholder in remote image URLs. loadImage swaps its first occurrence for the display
     * resolution as "widthxheight", for example "1080x1920".
     */
    public static String SIZES = "%SIZES%";

    /**
     * Upper-case extensions checked by isDangerousFile. The match is case-insensitive, so the
     * lower-case value from getFileExtension still matches.
     */
    private static final String[] FILE_DANGEROUS_BLACK_LIST = new String[]{
            "ADE",
            "ADP",
            "BAT",
            "CHM",
            "CMD",
            "COM",
            "CPL",
            "EXE",
            "HTA",
            "INS",
            "ISP",
            "JAR",
            "JSE",
            "LIB",
            "LNK",
            "MDE",
            "MSC",
            "MSP",
            "MST",
            "PIF",
            "SCR",
            "SCT",
            "SHB",
            "SYS",
            "VB",
            "VBE",
            "VBS",
            "VXD",
            "WSC",
            "WSF",
            "WSH"};

    /**
     * Return file extension
     * @param fileName
     * @return String file extension
     */
    public static final String getFileExtension(String fileName) {
        // A null name yields "" rather than null, so callers such as isDangerousFile can test for
        // emptiness without a null check.
        if (fileName == null)
            return "";

        // Only the last dot counts, so "archive.tar.GZ" gives "gz". A name with no dot gives "". A
        // name ending in a dot gives "" too, because the substring after it is empty.
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            String ext = fileName.substring(index + 1, fileName.length());
            if (ext != null)
                ext = ext.toLowerCase();
            return ext;
        }

        return "";
    }

    /**
     * Copies src to dst byte for byte and reports success as a boolean instead of throwing. A
     * missing source, an unwritable target, or a read error is logged and returns false. A failure
     * part-way can leave a partial dst, and nothing here deletes it.
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // An 8 KB buffer. Each read may return fewer bytes, so only the first length bytes are
            // written.
            byte[] buffer = new byte[1024 * 8];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

        } catch (Exception e) {
            LogHelper.e("opus.FileHelper", "Can't copy file " + src.getName());
            // The return inside catch still runs the finally block, so both streams get closed on
            // failure as well.
            return false;
        } finally {
            // Each close has its own try so a failing input close can't stop the output from being
            // closed. Close errors are dropped and don't change the result.
            if (in != null) {
                try{
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try{
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        LogHelper.i("opus.FileHelper", "File " +  src + " copied successfully to " + dst);
        return true;
    }

    /**
     * Returns the result of File.delete. A directory is removed only when it is empty. Runtime
     * exceptions such as a SecurityException are printed and give false.
     */
    public static boolean removeFile(File root) {
        boolean success = false;

        try {
            success = root.delete();
            if (success) {
                LogHelper.i("opus.FileHelper", "File " + root.getPath() + " removed successfully");
            } else {
                LogHelper.i("opus.FileHelper", "File " + root.getPath() + " failed to remove");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Deletes a FileVO through the Controller after clearing two other links to it. A queued
     * transfer is cancelled first so it can't act on a deleted file. A null fileVO does nothing
     * and returns false.
     */
    public static boolean deleteFile(Context context, FileVO fileVO) {
        if (null != fileVO) {
            Controller controller = Controller.getInstance();
            controller.cancelQueuingFile(context, fileVO);

            // Unset cutted file if one of its file is deleting
            OpusStorageBundle opusStorageBundle = OpusStorageBundle.getInstance();
            FileVO cuttedFile = opusStorageBundle.getCutFile();
            // The match is by dbid, so this expects fileVO.dbid to be non-null. A cut file that is
            // a different file stays cut.
            if (null != cuttedFile && fileVO.dbid.equals(cuttedFile.dbid)) {
                opusStorageBundle.clearCutFile();
            }

            return controller.deleteFile(fileVO);
        }

        return false;
    }

    /**
     * Completes a duplicate-name move. It reloads the file by local id, marks it replaced, points
     * it at the target folder, and passes the same-named file already there, or null when there is
     * none, to replaceFile with it. folderID must be a decimal number, because Long.valueOf throws
     * NumberFormatException otherwise.
     */
    public static void fileReplace(Context context, int fileID, String folderID) {
        Controller controller = Controller.getInstance(context.getContentResolver());
        FileVO fileVO = controller.getFile(fileID);
        if (null != fileVO) {
            fileVO.isReplaced = true;
            fileVO.folderId = Long.valueOf(folderID);
            // The lookup runs by name in the target folder, and fileVO already has the new
            // folderId by now. The moved file itself is not in that folder's stored list, so what
            // comes back is the other same-named file.
            controller.replaceFile(getFileDuplicate(fileVO.getFileName(), folderID), fileVO);

            // Unset cutted file after pasting it
            OpusStorageBundle.getInstance().clearCutFile();
        }
    }

    /** This method is called after external viewer will be closed. 2 cases:
     * - if file belong to user - process the modified file;
     * - otherwise - warn if the copy was changed and remove the opened copy.
     * @param context
     * @param appItem
     */
    public static void fileEdited(Context context, AppItem appItem) {
        FileVO fileVO = ItemHelper.getFile(appItem);
        // The owner is compared with the logged-in user's login after the same wrapping the proxy
        // applies, so a raw login string would not match. This line dereferences fileVO.owner and
        // the login chain, so they must be set for a non-null file.
        if (fileVO != null && fileVO.owner.equals(OpusProxy.wrapUsername(LoginProxy.getIntance().getLoginVO().login))) {
            Controller controller = Controller.getInstance(context.getContentResolver());
            // Hands the controller the MD5 that openFile recorded before the external app opened
            // the file, so it can decide whether the local copy changed and needs processing.
            controller.processFileModified(context, fileVO.id, DownloadHelper.lastProcessedFileModified);
        } else {
            // for shared files
            if (DownloadHelper.lastFilePathOpenedForEdit != null) {
                File file = new File(DownloadHelper.lastFilePathOpenedForEdit);
                // With no recorded MD5 there is nothing to compare, and the copy is just removed.
                // When the hashes differ, the user is told the edit of a shared file can't be
                // saved. The copy is deleted in both cases.
                if (!StringHelper.isEmpty(DownloadHelper.lastProcessedFileModified)) {
                    String md5 = Md5Utils.calcMD5(file);
                    if (!md5.equals(DownloadHelper.lastProcessedFileModified)) {
                        Toast.makeText(
                                context, R.string.notification_failed_to_save_shred_file, Toast.LENGTH_LONG).show();
                    }
                }
                removeFile(file);
            }
        }
        // Clearing both fields means a later fileEdited without a new openFile sees no path and no
        // hash, and does nothing for shared files.
        DownloadHelper.lastProcessedFileModified = null;
        DownloadHelper.lastFilePathOpenedForEdit = null;
    }

    /**
     * Saves changed file info only when the file's current name clashes with neither a file nor a
     * folder in its folder. Returns the Controller's result, or false for a null file or a name
     * clash. The file check shows a toast on a clash.
     */
    public static boolean editFile(AppCompatActivity activity, FileVO fileVO) {
        if (null != fileVO) {
            String folderId = String.valueOf(fileVO.folderId);
            String fileName = fileVO.getFileName();
            if (!checkFileDuplicate(activity, fileName, folderId) && !FolderHelper.checkFolderDuplicate(activity, fileName, folderId)) {
                return Controller.getInstance().editFileInfo(fileVO);
            }
        }

        return false;
    }

    /**
     * Deletes a file and then its parent folder if that folder is left empty. The result is the
     * file deletion outcome, or the folder deletion outcome once the folder is tried. Deleting the
     * last file in "a/" removes "a/" too, and returns false if "a/" itself can't be deleted even
     * though the file is gone.
     */
    public static boolean removeFileWithEmptyFolder(File file) {
        boolean success = false;

        try {
            File folder = file.getParentFile();
            success = file.delete();

            if (success) {
                LogHelper.i("opus.FileHelper", "File " + file.getPath() + " removed successfully");
                String[] children = folder.list();
                // list() gives null when the parent can't be listed, and this treats that like an
                // empty folder.
                if (children == null || children.length <= 0) {
                    success = folder.delete();
                    LogHelper.d("opus.FileHelper", "folder deleted: " + folder);
                }
            } else {
                LogHelper.i("opus.FileHelper", "File " + file.getPath() + " failed to remove");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Copies a file into folderId from the "download to storage" action. A folder with the same
     * name stops the copy. A file with the same name opens the duplicate dialog, tagged
     * COPY_DUPLICATE_FILE, so the user can choose replace. Otherwise the clone starts at once. A
     * null file or folder id returns with nothing done.
     */
    public static void downloadToStorage(AppCompatActivity appCompatActivity, FileVO fileVO, String folderId) {
        if (null == fileVO || null == folderId)
            return;

        String fileName = fileVO.getFileName();
        if (!FolderHelper.checkFolderDuplicate(appCompatActivity, fileName, folderId)) {
            // An existing file with the same name leads to the duplicate dialog instead of
            // cloning.
            if (checkFileDuplicate(fileName, folderId)) {
                showAlertDuplicateDialog(appCompatActivity, fileVO.id, fileName, folderId, RequestCode.COPY_DUPLICATE_FILE);
            } else {
                cloneFile(appCompatActivity, fileVO.id, folderId);
            }
        }
    }

    public static void cloneFile(Context context, int fileID, String folderID) {
        cloneFile(context, fileID, folderID, false);
    }

    public static void cloneAndReplaceFile(Context context, int fileID, String folderID) {
        cloneFile(context, fileID, folderID, true);
    }

    /**
     * Starts the asynchronous copy of a file into a folder. Nothing happens if either is missing
     * locally, if the folder's syncStatus is 11, or if there is no network. replace is passed to
     * the task so it overwrites the same-named file rather than adding one beside it.
     */
    private static void cloneFile(Context context, int fileID, String folderID, boolean replace) {
        Controller controller = Controller.getInstance(context.getContentResolver());
        FileVO fileVO = controller.getFile(fileID);
        FolderVO folderVO = controller.getFolderById(folderID);
        if (null != fileVO && null != folderVO
                && folderVO.syncStatus != 11) {
            if (DownloadHelper.isMobileNetworkAvailable(context)) {
                DownloadToStorageAsyncTask task = new DownloadToStorageAsyncTask(context, fileVO, folderVO.dbid, replace);
                // execute returns at once, and the copy runs in the background. The session timers
                // below start right after, not when the copy ends.
                task.execute();

                // Both the target folder's and the source folder's secured sessions are renewed,
                // because the copy reads from one and writes to the other.
                controller.startRenewSessionTimer(folderVO.getTwofactorId());
                FolderVO fileParentFolder = controller.getFolderById(fileVO.folderId);
                if (fileParentFolder != null) {
                    controller.startRenewSessionTimer(fileParentFolder.getTwofactorId());
                }
            }
        }
    }

    /**
     * Moves a cut file into folderId. It works out whether the folder and the storage change, then
     * sends a name clash to a dialog or carries out the move. A null file or folder id, or an
     * unknown source folder, returns with nothing done.
     */
    public static void pasteFile(AppCompatActivity appCompatActivity, FileVO fileVO, String folderId) {
        if (null == fileVO || null == folderId)
            return;

        Controller controller = Controller.getInstance(appCompatActivity.getContentResolver());
        String fileName = fileVO.getFileName();
        // The source folder is looked up by the string form of the numeric folderId, for example
        // 42L gives "42".
        String sourceFolderID = "" + fileVO.folderId;
        Long folderID = Long.valueOf(folderId);
        FolderVO sourcefolderVO = controller.getFolderById(sourceFolderID);
        FolderVO destinationfolderVO = controller.getFolderById(folderId);
        if (null == sourcefolderVO) {
            return;
        }

        // moveToNewFolder is 0 when source and destination are the same folder. Otherwise it holds
        // the source folder's dbid as a number, which requires that dbid to be numeric.
        if (sourcefolderVO.dbid.equals(destinationfolderVO.dbid))
            fileVO.moveToNewFolder = 0L;
        else
            fileVO.moveToNewFolder = Long.valueOf(sourcefolderVO.dbid);

        // Storage ids are compared so the controller knows the paste crosses storages. For a paste
        // that goes ahead, the new storage id is written onto fileVO below.
        fileVO.storageChanged = !sourcefolderVO.storage_id.equals(destinationfolderVO.storage_id);
        // Duplicate file names go to the duplicate dialog with the target folder id already set
        // on fileVO. A clashing folder name goes to the edit dialog. Only when neither clashes is
        // the paste carried out.
        if (checkFileDuplicate(fileName, folderId)) {
            // The target folder is written onto fileVO before the dialog, so the follow-up action
            // started from the dialog acts on the destination rather than the source.
            if (fileVO.folderId != folderID.longValue()) {
                fileVO.folderId = folderID;
            }
            showAlertDuplicateDialog(appCompatActivity, fileVO.id, fileName, String.valueOf(folderID), RequestCode.PASTE_DUPLICATE_FILE);
        } else if (FolderHelper.checkFolderDuplicate(appCompatActivity, fileName, folderId)) {
            DialogBuilder.showFileEditDialog(appCompatActivity, fileVO.id, folderId, RequestCode.PASTE_FILE);
        } else {
            fileVO.storage_id = destinationfolderVO.storage_id;
            controller.pasteCutedFile(fileVO, folderID);

            // Unset cutted file after pasting it
            OpusStorageBundle.getInstance().clearCutFile();
            controller.startRenewSessionTimer(sourcefolderVO.getTwofactorId());
            controller.startRenewSessionTimer(destinationfolderVO.getTwofactorId());
        }
    }

    /**
     * Same test as the two-argument form, plus a toast naming the error when a duplicate exists.
     * Callers use it where the user must be told why nothing happened.
     */
    public static boolean checkFileDuplicate(Context context, String fileName, String folderId) {
        boolean duplicate = checkFileDuplicate(fileName, folderId);
        if (duplicate) {
            ToastHelper.show(context.getString(R.string.error_name_exist));
        }
        return duplicate;
    }

    /**
     * Null-safe wrapper: a null name or folder id counts as no duplicate.
     */
    public static boolean checkFileDuplicate(String fileName, String folderId) {
        return (fileName != null && folderId != null && getFileDuplicate(fileName, folderId) != null);
    }

    /**
     * Linear scan of the folder's files for a name match that ignores case, so "Report.PDF" finds
     * "report.pdf". The first match in the list order from Controller.getFiles is returned, or
     * null if none matches or either argument is null.
     */
    public static FileVO getFileDuplicate(String file_name, String folder_id) {
        if (null == file_name || null == folder_id)
            return null;

        List<FileVO> files = Controller.getInstance().getFiles(folder_id);
        for (FileVO fileVO : files) {
            if (null != fileVO) {
                if (file_name.equalsIgnoreCase(fileVO.getFileName())) {
                    return fileVO;
                }
            }
        }

        return null;
    }

    public static void showFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs) {
        showFile(view, mimeHelper, selectedVO, fileVOs, null);
    }


    /**
     * Dispatches a tapped file by extension. Audio or video goes to playFile, pictures go to the
     * picture viewer, documents go to either an external app or the in-app viewers, and anything
     * else gets a toast. The order of tests matters: an extension in more than one set takes the
     * first branch that matches. The view must also be an Activity, because it is cast for both
     * context and launch.
     */
    public static void showFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs, PaginationVO paginationVO) {
        if (null != selectedVO) {
            String ext = selectedVO.ext;
            // Computed before the branches, so the installed-app lookup runs for every type,
            // though only the document branch uses it.
            boolean isReaderAvailable = DownloadHelper.hasApp((Context)view, selectedVO);
            if (mimeHelper.mime_audio.contains(ext) || mimeHelper.mime_video.contains(ext)) {
                playFile((Activity)view, mimeHelper, selectedVO, fileVOs, paginationVO);
            } else if (mimeHelper.mime_picture.contains(ext)) {
                viewFile(view, mimeHelper, selectedVO, fileVOs, paginationVO);
            } else if (mimeHelper.isDocument(ext)) {
                // A document opens straight in an external app only when all three hold: the user
                // owns it, a reader app is installed, and a queued local copy exists. Any other
                // case goes to the in-app viewers.
                if (!(selectedVO.isMy() && isReaderAvailable && selectedVO.isQueued())) {
                    viewFile(view, mimeHelper, selectedVO, fileVOs);
                } else {
                    openFile(view, mimeHelper, selectedVO);
                }
            } else {
                Activity activity = (Activity) view;
                String messageToDisplay = activity.getString(R.string.preview_unsupported);
                // A planned, queued or running conversion selects the converting message, and a
                // failed one the convert-failed message. All other values keep the generic
                // unsupported-preview text.
                switch (selectedVO.fileStateId) {
                    case Constant.CONVERT_STATUS_PLANNED:
                    case Constant.CONVERT_STATUS_QUEUED:
                    case Constant.CONVERT_STATUS_CONVERTING:
                        messageToDisplay = activity.getString(R.string.cannot_play_converting);
                        break;
                    case Constant.CONVERT_STATUS_FAILED:
                    case Constant.CONVERT_STATUS_FAILED_DUE_QUOTA:
                        messageToDisplay = String.format(activity.getString(R.string.cannot_open_convert_failed_file),
                                selectedVO.name);
                        break;
                }
                Toast.makeText(activity, messageToDisplay, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the picture viewer list from every picture in fileVOs and opens it at the selected
     * picture. imageIndex counts pictures only, so other items in fileVOs don't shift it.
     */
    public static void showPictures(Activity activity, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs, PaginationVO paginationVO) {
        ArrayList<ViewerItem> images = new ArrayList<>();
        int imageIndex = 0;
        int i = 0;
        for (Iterator<AppItem> it = fileVOs.iterator(); it.hasNext(); ) {
            AppItem item = it.next();
            FileVO file = ItemHelper.getFile(item);
            if (null != file && mimeHelper.isPicture(file.ext)) {
                images.add(getPictureItem(file));
                // Pictures are matched by dbid, and a null on either side never matches. If the
                // selected picture is not found, the viewer opens at index 0.
                if (null != selectedVO.dbid && null != file.dbid) {
                    if (selectedVO.dbid.equals(file.dbid)) {
                        imageIndex = i;
                    }
                }
                i++;
            }
        }

        int total = images.size();

        // Pass a bounded list around the selected item; the selected item is then in the middle.
        images = getSubLst(images, imageIndex, perPageNum);
        // At 101 pictures or fewer, getSubLst returns the full list, and imageIndex stays the
        // picture's real position. With more, the window is centred, so the index becomes 50.
        if (total > perPageNum) {
            imageIndex = perPageNum / 2;
        }

        openPictureView(activity, images, imageIndex, total, paginationVO, null);
    }

    /**
     * Returns a window of total items centred on index from, wrapping past either end of the list.
     * For example, with 5 items, from = 0 and total = 3: curPage = 1, start = -1, end = 2, so it
     * takes item 4 and then items 0 and 1, giving [4, 0, 1] with the selected item at index 1 =
     * total / 2. from must be a valid index.
     */
    public static <T> ArrayList<T> getSubLst(ArrayList<T> lst, int from, int total) {
        int curPage;
        int startIndex;
        int endIndex;

        int lstPage = lst.size();
        // When the window would cover the whole list, the same list object is returned uncut, and
        // callers then keep their own index.
        if (total >= lstPage) {
            return lst;
        }

        ArrayList<T> subList = new ArrayList<>();

        curPage = total / 2;
        startIndex = from - curPage;
        endIndex = from + curPage;

        // With an odd total the extra slot goes after the selected item: for total = 101 the
        // window spans from - 50 up to and including from + 50.
        if (total % 2 == 1) {
            endIndex++;
        }

        if (startIndex >= 0 && endIndex < lst.size()) {
            subList.addAll(0, lst.subList(startIndex, endIndex));
        } else if (startIndex < 0) {
            // Wrap at the start: the negative start is shifted by the list size, so the tail items
            // come first, then the head up to endIndex.
            subList.addAll(lst.subList(startIndex + lstPage, lstPage));
            subList.addAll(lst.subList(0, endIndex));
        } else if (endIndex >= lstPage) {
            // Wrap at the end: items from startIndex to the end, then as many from the head as
            // overflowed. For size 10, from 9 and total 3, that is items 8 and 9, then item 0.
            subList.addAll(lst.subList(startIndex, lstPage));
            subList.addAll(lst.subList(0, endIndex - lstPage));
        }

        return subList;
    }

    /**
     * Copies the fields that viewers need from a FileVO into a parcelable ViewerItem. The path is
     * set only from local storage, with a queued copy taking precedence over a downloaded copy.
     * Remote URLs are added by the type-specific builders below. A null file yields null.
     */
    public static ViewerItem getViewerItem(FileVO fileVO) {
        if (fileVO == null)
            return null;

        ViewerItem viewerItem = new ViewerItem();

        viewerItem.dbid = fileVO.dbid;
        viewerItem.name = fileVO.name;
        viewerItem.twofactorId = fileVO.getTwofactorId();
        viewerItem.storageId = fileVO.storage_id;
        viewerItem.owner = fileVO.owner;
        viewerItem.permission = fileVO.roleName;
        viewerItem.playOffset = fileVO.playOffset;

        // The id array is copied into a new list, so list_ids is an empty list rather than null
        // when the file has no ids.
        if (fileVO.listIds != null && fileVO.listIds.length > 0)
            viewerItem.list_ids = new ArrayList<>(Arrays.asList(fileVO.listIds));
        else
            viewerItem.list_ids = new ArrayList<>();

        if (fileVO.isSharedWithUsers()) {
            viewerItem.isShared = 0;
        }

        if(fileVO.isQueued()) {
            viewerItem.path = fileVO.queuedPath;
        } else if (fileVO.hasLocalCopyPathFile()) {
            viewerItem.path = fileVO.copyPath;
        }

        // for debug mp3 playOffset
        LogHelper.e("mp3", "playOffset =" + viewerItem.playOffset + " path=" + viewerItem.path + " name=" + viewerItem.name);
        return viewerItem;
    }

    /**
     * Picture item: with no queued or downloaded copy, the path falls back to the server resource
     * URL, if there is one. Because getViewerItem is called first, this expects a non-null file.
     */
    public static ViewerItem getPictureItem(FileVO fileVO) {
        ViewerItem pictureItem = getViewerItem(fileVO);
        if (!(fileVO.isQueued()) && !fileVO.hasLocalCopyPathFile() && fileVO.getResourceUrl() != null && fileVO.getResourceUrl().length() > 0) {
            pictureItem.path = fileVO.getResourceUrl();
        }

        return pictureItem;
    }

    /**
     * Audio item streamed from the server. The resource URL gets a fixed view parameter and, when
     * DownloadHelper offers an MP3 format, a URL-encoded "&format=" parameter. This appends with
     * "&", so it relies on the resource URL already having a query string.
     */
    public static ViewerItem getAudioItem(FileVO fileVO) {
        ViewerItem audioItem = getViewerItem(fileVO);
        if (!(fileVO.isQueued()) && !fileVO.hasLocalCopyPathFile() && fileVO.getResourceUrl() != null && fileVO.getResourceUrl().length() > 0) {
            String format = DownloadHelper.getMp3AudioFormat(fileVO);
            audioItem.path = fileVO.getResourceUrl() + "&_view=mlt";
            if (format != null) {
                audioItem.path += "&format=" + URLEncoder.encode(StringHelper.unwrap((format)));
            }
        }

        return audioItem;
    }

    /**
     * Video item: the screen width and height are passed so DownloadHelper can choose an MP4
     * format for the display. Without a format, the plain resource URL is used.
     */
    public static ViewerItem getVideoItem(FileVO fileVO, int width, int height) {
        ViewerItem movieItem = getViewerItem(fileVO);
        if (!(fileVO.isQueued()) && !fileVO.hasLocalCopyPathFile() && fileVO.getResourceUrl() != null && fileVO.getResourceUrl().length() > 0) {
            String format = DownloadHelper.getMp4VideoFormat(fileVO, width, height);
            if (format != null) {
                movieItem.path = fileVO.getResourceUrl() + "&format=" + URLEncoder.encode(StringHelper.unwrap((format)));
            } else {
                movieItem.path = fileVO.getResourceUrl();
            }
        }

        return movieItem;
    }

    public static void playFile(Activity activity, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs, PaginationVO paginationVO) {
        // Audio always plays. Video plays only with a converted copy, an automatic conversion or a
        // failed one, and otherwise a can't-play toast is shown.
        if (mimeHelper.mime_audio.contains(selectedVO.ext))
            showAudios(activity, mimeHelper, selectedVO, fileVOs, paginationVO);
        else if (mimeHelper.mime_video.contains(selectedVO.ext)) {
            if (selectedVO.hasConvertedCopy() || selectedVO.fileStateId == Constant.CONVERT_STATUS_AUTOCONVERSION
                    || selectedVO.fileStateId == Constant.CONVERT_STATUS_FAILED
                    || selectedVO.fileStateId == Constant.CONVERT_STATUS_FAILED_DUE_QUOTA) {
                showVideos(activity, mimeHelper, selectedVO, fileVOs, paginationVO);
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_video_cant_be_played),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both convert methods only start an asynchronous task and return at once. The conversion
     * state is updated later by the task through the Controller.
     */
    public static void convertFile(Context context, String dbid, String folderDbid) {
        Controller controller = Controller.getInstance(context.getContentResolver());
        new StartConvertFileTask(controller, dbid, folderDbid).execute();
    }

    public static void deleteConvertFile(Context context, String dbid, String folderDbid) {
        Controller controller = Controller.getInstance(context.getContentResolver());
        new StartDeleteConvertFileTask(controller, dbid, folderDbid).execute();
    }

    public static void viewFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs,
            boolean needOpenOnline) {
        viewFile(view, mimeHelper, selectedVO, fileVOs, null, needOpenOnline);
    }

    public static void viewFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs) {
        viewFile(view, mimeHelper, selectedVO, fileVOs, null);
    }

    /**
     * The main view routine for pictures, text-like files and PDF-like files. Other extensions,
     * and a null file or extension, do nothing. The view must be an Activity, and it is
     * invalidated after a text or PDF branch runs, and after a picture opens.
     */
    public static void viewFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO selectedVO,
                                ArrayList<AppItem> fileVOs, PaginationVO paginationVO, boolean needOpenOnline) {
        if (selectedVO == null || selectedVO.ext == null)
            return;

        String ext = selectedVO.ext;
        Activity activity = (Activity) view;
        Context context = activity.getApplicationContext();
        if (mimeHelper.mime_picture.contains(ext)) {
            // A picture opens only if it can be read locally or the network is up. Otherwise the
            // call does nothing, with no message.
            if (selectedVO.isQueued() || selectedVO.hasLocalCopyPathFile() || DownloadHelper.isMobileNetworkAvailable(context)) {
                showPictures((Activity) view, mimeHelper, selectedVO, fileVOs, paginationVO);
                view.invalidate();
            }
        } else if (mimeHelper.mime_text.contains(ext) || mimeHelper.mime_spreadsheet.contains(ext)) {
            // A file that isn't queued goes straight to the server-rendered text view. A queued
            // file tries the external app first, and falls back to the text view only if that app
            // couldn't be started.
            boolean needShowText = !selectedVO.isQueued();
            if (!needShowText) {
                needShowText = !openFile(view, mimeHelper, selectedVO, false);
            }

            if (needShowText) {
                if (DownloadHelper.isMobileNetworkAvailable(activity)) {
                    showText(activity, selectedVO);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            view.invalidate();
        } else if (mimeHelper.mime_pdf.contains(ext) || mimeHelper.mime_presentation.contains(ext)) {
            boolean needShowPdf = !selectedVO.isQueued();
            if (!needShowPdf) {
                needShowPdf = !openFile(view, mimeHelper, selectedVO, false);
            }

            if (needShowPdf) {
                if (DownloadHelper.isMobileNetworkAvailable(context)) {
                    // An "epub" file is in the PDF or presentation group but is shown through the
                    // HTML text view, not the PDF path. Without a network nothing is shown here,
                    // unlike the toast in the text branch.
                    if (selectedVO.ext.equals("epub")) {
                        showText(activity, selectedVO);
                    } else {
                        showPdf(activity, selectedVO, needOpenOnline);
                    }
                }
            }
            view.invalidate();
        }
    }

    /**
     * The default opens online: needOpenOnline is true.
     */
    public static void viewFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO selectedVO, ArrayList<AppItem> fileVOs,
            PaginationVO paginationVO) {
        viewFile(view, mimeHelper, selectedVO, fileVOs, paginationVO, true);
    }

    public static boolean openFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO fileVO) {
        return openFile(view, mimeHelper, fileVO, true);
    }

    public static boolean openFile(IMenuView view, MimeTypeHelper mimeHelper, FileVO fileVO, boolean needOpenOnline) {
        return openFile((Activity) view, mimeHelper, fileVO, needOpenOnline);
    }

    /**
     * Opens the local copy in an external app and records its MD5 first, so fileEdited can later
     * tell whether the app changed it. A queued path takes precedence over a downloaded copy.
     * Returns false when there is no local copy, true for a null file, and otherwise whether an
     * app was started.
     */
    private static boolean openFile(Activity activity, MimeTypeHelper mimeHelper, FileVO fileVO, boolean needOpenOnline) {
        if (fileVO == null) {
            return true;
        }

        String localPath;
        if (fileVO.isQueued()) {
            localPath = fileVO.queuedPath;
        } else {
            if (StringHelper.isEmpty(fileVO.copyPath)) {
                return false;
            }
            localPath = fileVO.copyPath;
        }

        // The hash must be taken before the app starts, because the app may write the file at
        // once.
        DownloadHelper.lastProcessedFileModified = Md5Utils.calcMD5(new File(localPath));
        return openFileWithExternalViewer(localPath, fileVO.ext);
    }

    /**
     * Prefers the file's own downloaded copy. Without one it falls back to the path last opened
     * for editing, which may belong to a different file or be null; a null path returns false.
     */
    public static boolean openFileWithExternalViewer(FileVO fileVO) {
        if (fileVO == null) return false;

        return openFileWithExternalViewer(
                (fileVO.copyPath != null) ? fileVO.copyPath : DownloadHelper.lastFilePathOpenedForEdit, fileVO.ext);
    }

    /**
     * Starts an ACTION_VIEW intent for a local file, with the MIME type taken from the extension.
     * Returns false for a null path, a temp-area path, or when no installed app can handle the
     * type. In that last case a toast is shown too.
     */
    public static boolean openFileWithExternalViewer(String copyPath, String fileExt) {
        boolean needShowFile = true;

        if (copyPath != null) {
            // Paths in the ".MeltaVex_temp" area are never handed to an external app, and the call
            // reports false.
            if (copyPath.contains(".MeltaVex_temp")) {
                needShowFile = false;
            } else {
                copyPath = copyPath.startsWith("file") ?
                        copyPath.substring(copyPath.indexOf(":") + 3) : copyPath;
                File fileToOpen = new File(copyPath);
                Uri path = getUriForFile(MeltaVexApplication.getAppContext(), fileToOpen);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(path, MimeTypeHelper.getInstance().getMimeTypeFromExtension(fileExt));
                // The activity is started from the application context, not an Activity, and that
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android 7.0 and later the URI is a content URI from FileProvider, and the
                    // receiving app needs this read grant to open it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                try {
                    MeltaVexApplication.getAppContext().startActivity(intent);
                    needShowFile = true;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            MeltaVexApplication.getAppContext(),
                            MeltaVexApplication.getAppContext().getString(R.string.error_no_app_to_view_file),
                            Toast.LENGTH_SHORT).show();
                    needShowFile = false;
                }
            }
        } else {
            needShowFile = false;
        }

        return needShowFile;
    }

    public static Uri getUriForFile(Context context, File localCopy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.meltavex.storage.fileprovider", localCopy);
        } else {
            return Uri.fromFile(localCopy);
        }
    }

    /**
     * Replaces everything after the last dot: ("a.txt", "pdf") gives "a.pdf". With no dot,
     * lastIndexOf gives -1, the kept prefix is empty, and the result is just the new extension. A
     * null extension returns the name unchanged.
     */
    public static String changeExtension(String filename, String newExtension) {
        if (newExtension != null)
            filename = filename.substring(0, filename.lastIndexOf(".") + 1) + newExtension;
        return filename;
    }

    /**
     * Builds a SQL fragment to append to an existing WHERE clause, filtering the lower-cased
     * "_ext" column by the given extensions. A null list returns "", which adds no filter.
     */
    public static String getMimeTypeQuery(List<String> mimeTypeValues) {
        return mimeTypeValues != null ? (" AND LOWER(_ext) IN " + CommonHelper.arrayListToSQLStr(mimeTypeValues)) : "";
    }

    /**
     * The audio counterpart of showPictures. The selected item is matched by local id and name,
     * and the index counts audio items only. The list is windowed around it the same way.
     */
    private static void showAudios(Activity activity, MimeTypeHelper mimeHelper, FileVO selectedVO,
            ArrayList<AppItem> fileVOs, PaginationVO paginationVO) {

        ArrayList<ViewerItem> audios = new ArrayList<>();
        int audioIndex = 0;
        int i = 0;
        for (Iterator<AppItem> it = fileVOs.iterator(); it.hasNext(); ) {
            AppItem item = it.next();

            FileVO file = ItemHelper.getFile(item);
            if (null != file && mimeHelper.mime_audio.contains(file.ext)) {
                // selectedVO.name is dereferenced here, so the selected file must have a name. If
                // nothing matches, playback starts at the first audio item.
                if (selectedVO.id == file.id && selectedVO.name.equals(file.name)) {
                    audioIndex = i;
                }
                i++;
                audios.add(getAudioItem(file));
            }
        }

        int total = audios.size();
        audios = getSubLst(audios, audioIndex, perPageNum);
        if (total > perPageNum) {
            audioIndex = perPageNum / 2;
        }
        openAudioView(activity, audios, audioIndex, total, paginationVO, null);
    }

    /**
     * Starts the audio player for audios[audioIndex]. This needs a non-empty list, an index inside
     * it, and a local path or a network. A secured item on old Android stops with a toast.
     * Pagination and parent folder extras are added only when given.
     */
    public static void openAudioView(Activity activity, ArrayList<ViewerItem> audios,
            int audioIndex, int total, PaginationVO paginationVO, ParcelableNodeDescriptor parentFolder) {

        if (audios.size() > 0 && (DownloadHelper.isUrlLocal(audios.get(audioIndex).path)
                || DownloadHelper.isMobileNetworkAvailable(activity))) {
                // Secured items can't be played on old Android versions.
                if (!isMediaItemAvaliable(audios.get(audioIndex), activity.getApplicationContext())) {
                    return;
                }
                LogHelper.d("(FileHelper.openAudioView) url:" + audios.get(audioIndex).path);
                Intent intent = new Intent(activity, AudioViewActivity.class);
                intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
                intent.putParcelableArrayListExtra("audios", audios);
                intent.putExtra("audio_index", audioIndex);
                intent.putExtra(TOTAL_FILES, total);
                if (parentFolder != null) {
                    intent.putExtra(PARENT_FOLDER, parentFolder);
                }
                if (paginationVO != null) {
                    intent.putExtra(PAGINATION_VO, paginationVO);
                }

                activity.startActivity(intent);
        }
    }

    /**
     * A twofactorId other than null or "0" marks a secured item, and such items are refused below
     * Android 4.0.
     */
    private static boolean isMediaItemAvaliable(ViewerItem audios, Context ctx) {
        // Secured items can't be played before Ice Cream Sandwich.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && audios.twofactorId != null
                && !audios.twofactorId.equals("0")) {
            Toast.makeText(ctx, ctx.getString(R.string.file_cannot_play), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private static boolean isLoadLocalCopy(String path) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH || path.endsWith(".mp3");
    }

    /**
     * Reads the screen size to pick video formats, then builds and windows the video list the same
     * way showAudios does. Display.getSize exists only from API 13, so older versions use the
     * deprecated getWidth and getHeight. That split is also why the NewApi lint warning is
     * suppressed.
     */
    @SuppressLint("NewApi")
    private static void showVideos(Activity activity, MimeTypeHelper mimeHelper, FileVO selectedVO,
            ArrayList<AppItem> fileVOs, PaginationVO paginationVO) {

        WindowManager manager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        final Display display = manager.getDefaultDisplay();

        Point point = new Point();
        int width;
        int height;

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            display.getSize(point);
            width = point.x;
            height = point.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        ArrayList<ViewerItem> movies = new ArrayList<>();
        int videoIndex = 0;
        int i = 0;
        for (Iterator<AppItem> it = fileVOs.iterator(); it.hasNext(); ) {
            AppItem item = it.next();

            FileVO file = ItemHelper.getFile(item);
            if (null != file && mimeHelper.mime_video.contains(file.ext)) {
                // Matched by local id and name, as in showAudios, so the index refers to the
                // video-only list.
                if (selectedVO.id == file.id && selectedVO.name.equals(file.name)) {
                    videoIndex = i;
                }
                i++;

                movies.add(getVideoItem(file, width, height));
            }
        }

        int total = movies.size();
        movies = getSubLst(movies, videoIndex, perPageNum);
        if (total > perPageNum) {
            videoIndex = perPageNum / 2;
        }
        openVideoView(activity, movies, videoIndex, total, paginationVO, null);
    }

    /**
     * Overload without pagination, for callers that open pictures from a folder descriptor.
     */
    public static void openPictureView(Activity activity, ArrayList<ViewerItem> images,
            int imageIndex, int total, ParcelableNodeDescriptor parentFolder) {
        openPictureView(activity, images, imageIndex, total, null, parentFolder);
    }

    /**
     * Starts the picture viewer at images[imageIndex]. It needs a non-empty list with a valid
     * index, and a local first item or a network. Unlike the audio and video launchers, it has no
     * secured-item check.
     */
    public static void openPictureView(Activity activity, ArrayList<ViewerItem> images,
            int imageIndex, int total, PaginationVO paginationVO, ParcelableNodeDescriptor parentFolder) {
        if (images.size() > 0 && (DownloadHelper.isUrlLocal(images.get(imageIndex).path)
                || DownloadHelper.isMobileNetworkAvailable(activity))) {
            Intent intent = new Intent(activity, PictureViewComponent.class);
            intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
            intent.putParcelableArrayListExtra(PictureViewComponent.IMAGES, images);
            intent.putExtra(PictureViewComponent.IMAGE_INDEX, imageIndex);
            intent.putExtra(TOTAL_FILES, total);
            if (parentFolder != null) {
                intent.putExtra(PARENT_FOLDER, parentFolder);
            }
            if (paginationVO != null) {
                intent.putExtra(PAGINATION_VO, paginationVO);
            }

            activity.startActivity(intent);
        }
    }

    /**
     * Video launcher with the same preconditions and secured-item check as openAudioView, started
     * on the video viewer activity.
     */
    public static void openVideoView(Activity activity, ArrayList<ViewerItem> movies,
            int videoIndex, int total, PaginationVO paginationVO, ParcelableNodeDescriptor parentFolder) {

        if (movies.size() > 0 && (DownloadHelper.isUrlLocal(movies.get(videoIndex).path)
                || DownloadHelper.isMobileNetworkAvailable(activity))) {

            // Secured items can't be played on old Android versions.
            if (!isMediaItemAvaliable(movies.get(videoIndex), activity.getApplicationContext())) {
                return;
            }
            LogHelper.d("(FileHelper.openVideoView) url:" + movies.get(videoIndex).path);
            Intent intent = new Intent(activity, VideoViewComponent.class);
            intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
            intent.putParcelableArrayListExtra("videos", movies);
            intent.putExtra("video_index", videoIndex);
            intent.putExtra(TOTAL_FILES, total);
            if (parentFolder != null) {
                intent.putExtra(PARENT_FOLDER, parentFolder);
            }
            if (paginationVO != null) {
                intent.putExtra(PAGINATION_VO, paginationVO);
            }

            activity.startActivity(intent);

        }
    }

    /**
     * Asks the controller for a server URL that renders the document as HTML, and shows it in a
     * dialog. It passes the share user id so shared documents resolve for the viewer.
     */
    private static void showText(Activity activity, FileVO fileVO) {
        Controller controller = Controller.getInstance(activity.getContentResolver());
        String url = controller.getHtmlUrlForTextDocument(fileVO.dbid, fileVO.storage_id, fileVO.getShareUserId());
        DialogBuilder.showText(activity, fileVO.name, url);
    }

    /**
     * Opens a PDF-like file. A local copy goes to the external app, or to the built-in renderer as
     * a fallback. Otherwise DownloadHelper.hasCopy gives a usable path, or null when a download is
     * needed. With a path, the external app is tried first and the built-in renderer is used if
     * that fails.
     */
    private static void showPdf(Activity activity, FileVO fileVO, boolean needOpenOnline) {
        if (fileVO == null)
            return;
        if (SharedObjectHelper.hasLocalCopy(fileVO)) {
            openFile(activity, fileVO);
        } else {
            String fileUrl = DownloadHelper.hasCopy(activity, fileVO, needOpenOnline);
            if (fileUrl == null) {
                OnDownloadEventListener onDownloadEventListener = null;
                if (activity instanceof OnDownloadEventListener) {
                    onDownloadEventListener = (OnDownloadEventListener)activity;
                }
                // The download is started with its first flag set to true and with the caller's
                // needOpenOnline. The file is not opened in this call.
                DownloadHelper.download(activity, fileVO, true, needOpenOnline);
            } else if (!openFileWithExternalViewer(fileUrl, fileVO.ext)) {
                Intent intent = new Intent(activity, OpusPDFRender.class);
                intent.putExtra("file_path", fileUrl);
                activity.startActivity(intent);
            }
        }

    }

    /**
     * Loads a picture as a Bitmap from local storage or over HTTP with the session cookies. A pin
     * item is downloaded into the cache once and then loaded from there. Remote images go through
     * two passes: one reads only the bounds, then a downsampled decode. May return null if
     * decoding fails, and throws IOException on network errors.
     */
    public static Bitmap loadImage(ViewerItem img, Activity activity) throws IOException {
        Bitmap bitmap;
        // An unescaped '#' would be read as the start of a URL fragment and cut off the rest of
        // the path, so it is encoded as %23.
        String url = img.path.replaceAll("#", "%23");
        boolean isPinned = false;
        // A pin item looks first in the cache folder, then in the downloads folder, by its display
        // name. A hit turns the URL into a local path.
        if (img.isPinItem()) {
            isPinned = true;
            File cachedDir = new File(DownloadHelper.getCachedDir(), img.name);
            File externalDir = new File(DownloadHelper.getOpusDownloadsDir(), img.name);

            if (cachedDir.exists()) {
                url = cachedDir.getAbsolutePath();
            } else if (externalDir.exists()) {
                url = externalDir.getAbsolutePath();
            }
        }

        if (DownloadHelper.isUrlLocal(url)) {
            bitmap = loadBitmapFromLocal(url);
            LogHelper.d("(PictureViewComponent.loadImage) from LOCAL: " + url);
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = null;
            InputStream is;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int h = dm.heightPixels;
            int w = dm.widthPixels;
            String resolution = w + "x" + h;
            url = url.replaceFirst(SIZES, resolution);
            LogHelper.d("(PictureViewComponent.loadImage) from WEB: " + url);
            if (isPinned) {
                // A pin item is fetched through its redirect URL when the controller has one, and
                // otherwise as a stream from the server proxy.
                String tfurl = Controller.getInstance().getRedirectUrlVO(img.dbid, img.shareUserId).getUrl();
                if (tfurl != null) {
                    is = openHttpConnection(tfurl);
                } else {
                    is = TackProxyFactory.buildServerProxy().getStreamForTackFile(img.dbid, img.shareUserId);
                }
            } else {
                is = openHttpConnection(url);
            }

            // After the pin item is saved to the cache, the recursive call finds the cached file
            // first and decodes it as a local file. If the save left no file, this falls through
            // to the remote decode.
            if (img.isPinItem()) {
                // Cache pin items locally and load them from the cached copy.
                File cachedFile = new File(DownloadHelper.getCachedDir(), img.name);
                inputstreamToFile(is, cachedFile);
                is.close();
                if (cachedFile.exists()) {
                    return loadImage(img, activity);
                }
            }


            if (is != null) {
                // The first decode reads only the width and height and allocates no pixels. It
                // uses up the stream, which is why the connection is opened again below.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                LogHelper.d(TAG, "bitmap original size:[" + options.outWidth + ", " + options.outHeight + "]");
                // One unit of downsampling per 4 Mi pixels, using integer division. A 4000x3000
                // image gives 12,000,000 / 4,194,304 = 2, so every second pixel is kept. Images
                // under 8 Mi pixels keep a sample size of 1.
                int bmpRate = options.outWidth * options.outHeight / (4 * 1024 * 1024);
                is.close();
                is = openHttpConnection(url);

                options.inJustDecodeBounds = false;


                // ARGB_8888: Each pixel is stored on 4 bytes.
                // ARGB_4444: This field was deprecated in API level 13. Because of the poor quality of this configuration, it is advised to use ARGB_8888 instead. Each pixel is stored on 2 bytes.
                // RGB_565: Each pixel is stored on 2 bytes and only the RGB channels are encoded: red is stored with 5 bits of precision (32 possible values), green is stored with 6 bits of precision (64 possible values) and blue is stored with 5 bits of precision.
                // ALPHA_8: Each pixel is stored on 1 byte. Only the alpha is stored.

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // These two flags are deprecated and ignored on newer Android versions. They
                // affect only how older versions may free and re-decode the pixels.
                options.inPurgeable = true;
                options.inInputShareable = true;
                if (bmpRate > 1) {
                    options.inSampleSize = bmpRate;
                    LogHelper.d(TAG, "Re-sample size is:" + options.inSampleSize);
                }
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }

            // A remote load goes through the secured session, so its timer is renewed afterwards.
            // A local load skips this.
            Controller.getInstance().renewSecuredSessionIfNeeded(img.twofactorId, false);
        }
        return bitmap;
    }

    /**
     * Copies a stream into a file in 8 KB chunks and closes both streams, including the caller's
     * input stream. Errors are printed, not thrown, and can leave a partial file behind.
     */
    public static void inputstreamToFile(InputStream is, File f) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(f);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decodes a local image file in two passes. The first computes a sample size that fits about
     * 1024x1024 pixels, and the second decodes with it. A file that can't be opened gives null.
     */
    private static Bitmap loadBitmapFromLocal(String filePath) {

        Bitmap bitmap = null;
        BufferedInputStream bufferedInputStream = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled = false keeps Android from scaling the image by screen density, so sample size
        // is the only reduction.
        options.inScaled = false;

        // 32-bits Bitmap
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // get better quality if using true
        options.inDither = true;

        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath), 16 * 1024);
        } catch (FileNotFoundException fileNotFoundException) {
            LogHelper.e("(PictureViewComponent.loadBitmapFromLocal)", fileNotFoundException.getMessage());
        }
        if (null == bufferedInputStream) {
            return null;
        }

        // These give computeSampleSize a minimum side of 512 and a pixel budget of 1,048,576. For
        // a 4000x3000 photo that works out to a sample size of 8, a 500x375 bitmap.
        int w = 1024;
        int h = 1024;
        // The bounds pass reads through the stream, so it is closed and the file opened again for
        // the real decode.
        options.inSampleSize = computeSampleSize(bufferedInputStream, w, h);

        try {
            bufferedInputStream.close();
        } catch (IOException ioException) {
            LogHelper.e("(PictureViewComponent.IOException)", ioException.getMessage());
        }

        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath), 16 * 1024);
        } catch (FileNotFoundException fileNotFoundException) {
            LogHelper.e("(PictureViewComponent.loadBitmapFromLocal2)", fileNotFoundException.getMessage());
            bufferedInputStream = null;
        }

        if (null != bufferedInputStream) {
            options.inDither = false;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);

            try {
                bufferedInputStream.close();
            } catch (IOException ioException) {
                LogHelper.e("(PictureViewComponent.IOException2)", ioException.getMessage());
            }

        }

        return bitmap;
    }

    private static InputStream openHttpsConnection(String urlString)
            throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
        String cookie = Controller.getInstance().getAllCookieStr();
        LogHelper.d("Cookie set");
        conn.setRequestProperty("Cookie", cookie);

        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Opens a GET connection with every cookie the Controller holds attached, so server requests
     * that need the session succeed. The caller owns the returned stream and must close it. HTTP
     * error statuses surface as IOException from getInputStream.
     */
    private static InputStream openHttpConnection(String urlString)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(true);
        String cookie = Controller.getInstance().getAllCookieStr();
        LogHelper.d("Cookie set");
        conn.setRequestProperty("Cookie", cookie);

        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Reads only the image bounds, then derives the limits from the target box: the minimum side
     * is half the smaller edge, and the pixel budget is w * h.
     */
    private static int computeSampleSize(InputStream in, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(in, null, options);
        int minSideLength = Math.min(w, h) / 2;
        int maxNumOfPixels = w * h;
        return computeSampleSize(options, minSideLength,
                maxNumOfPixels);
    }

    /**
     * Rounds the initial estimate to a sample size: up to the next power of two while it is at
     * most 8, and above 8 up to a multiple of 8. So 3 gives 4, 5 gives 8, 9 gives 16 and 17 gives
     * 24.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Picks an initial downsampling factor from two limits. lowerBound is the smallest factor that
     * keeps the pixel count within the budget. upperBound is the largest factor that keeps both
     * sides at or above minSideLength. For 4000x3000 with a budget of 1,048,576 and a minimum of
     * 512, lower = ceil(sqrt(11.44)) = 4 and upper = min(7, 5) = 5, so 5 is returned.
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options,
                                               int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128 : (int) Math
                .min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // A very narrow image can push the side limit below the pixel limit. For 2000x200 with a
        // minimum of 512, upper = min(3, 0) = 0 and lower = 1, so 1 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are given and overlap, the side limit wins and the decode keeps the
        // smallest side as large as allowed.
        if ((maxNumOfPixels == UNCONSTRAINED)
                && (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Stores a new quota purchase notification through the Controller, keeps its returned id on
     * the VO, then broadcasts an update. Receivers listening for that action can then refresh
     * their notification list.
     */
    public static void showBuyQuotaNotification(Context context) {
        QuotaPurchaseVO purchase = new QuotaPurchaseVO();
        purchase.notificationId = Controller.getInstance().createNotificationMessage(purchase);

        Intent broadcastIntent = new Intent("notification message update");
        Bundle b = new Bundle();
        b.putString("notification bundle content", XMMPPSERVICE_NOTIFY);
        broadcastIntent.putExtra("notification message update", b);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Doubles the sample size until halving once more would put the width below the requested
     * width and the height below the requested height. For 4000x3000 asking for 1000x1000, it
     * stops after two doublings and returns 4. The width is halved before each test, but the
     * height is tested as half of its current value.
     */
    public static int calcInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;

        // Note: insampleSize is always power of 2
        int inSampleSize = 1;

        while (true) {
            sourceWidth /= 2;
            if (sourceWidth < requestedWidth && sourceHeight / 2 < requestedHeight) {
                break;
            }
            sourceHeight /= 2;
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Flags a name only by its final extension, ignoring case: "setup.EXE" is flagged,
     * "setup.exe.txt" is not. Names with no extension return false.
     */
    public static boolean isDangerousFile(String name) {
        String ext = getFileExtension(name);
        if (!TextUtils.isEmpty(ext)) {
            for (String blackListExt : FILE_DANGEROUS_BLACK_LIST) {
                if (blackListExt.equalsIgnoreCase(ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty id is ignored. An id with no local file gives a null FileVO, and openFile
     * returns on it without starting anything.
     */
    public static void openPdfFile(Context context, String meltavexId) {
        if (meltavexId != null && meltavexId.length() > 0) {
            Controller controller = Controller.getInstance();
            FileVO file = controller.getFileByDBID(meltavexId);
            openFile(context, file);
        }
    }

    /**
     * Tries an external app first. Only PDFs then fall back to the built-in renderer, and only on
     * Android 5.0 and later. The renderer gets the downloaded path, the queued path and the local
     * id so it can read whichever copy exists.
     */
    public static void openFile(Context context, FileVO file) {
        if (openFileWithExternalViewer(file)) {
            return;
        }

        if (file != null && file.isPDF()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(context, OpusPDFRender.class);
                intent.putExtra("file_path", file.copyPath);
                intent.putExtra("file_ext", file.ext);
                intent.putExtra("file_id", file.id);
                intent.putExtra("file_queue_path", file.queuedPath);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Looks up the file by server id and opens it with needOpenOnline true.
     */
    public static void openDocumentFile(Activity activity, String meltavexId, MimeTypeHelper mimeHelper) {
        Controller controller = Controller.getInstance();
        FileVO file = controller.getFileByDBID(meltavexId);
        openDocumentFile(activity, file, mimeHelper, true);
    }

    /**
     * Activity-based version of the text and PDF branches of viewFile, for callers that have no
     * IMenuView: text goes to the text view and PDF-like files to showPdf. The view is not
     * invalidated afterwards. Other extensions and a null file do nothing.
     */
    public static void openDocumentFile(Activity activity, FileVO file, MimeTypeHelper mimeHelper, boolean needOpenOnline) {
        if (file == null) return;

        String ext = file.ext;
        if (mimeHelper.mime_text.contains(ext) || mimeHelper.mime_spreadsheet.contains(ext)) {
            boolean needShowText = !file.isQueued();
            if (!needShowText) {
                needShowText = !openFile(activity, mimeHelper, file, false);
            }

            if (needShowText) {
                if (DownloadHelper.isMobileNetworkAvailable(activity)) {
                    showText(activity, file);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (mimeHelper.mime_pdf.contains(ext) || mimeHelper.mime_presentation.contains(ext)) {
            LogHelper.e("pdf :show Pdf isQueued =" + file.isQueued() + " needOpenOnline=true");
            boolean needShowPdf = !file.isQueued();
            if (!needShowPdf) {
                needShowPdf = !openFile(activity, mimeHelper, file, false);
            }

            if (needShowPdf) {
                if (DownloadHelper.isMobileNetworkAvailable(activity)) {
                    if (file.ext.equals("epub")) {
                        LogHelper.e("show epub");
                        showText(activity, file);
                    } else {
                        LogHelper.e("show pdf");
                        showPdf(activity, file, needOpenOnline);
                    }
                }
            }
        }
    }

    /**
     * Routes a viewer item to the opener for its kind. Pin items come first, then items from the
     * two cloud drives, then shared or pinned items, and otherwise the user's own file is looked
     * up by dbid. Since isPinItem is tested first, a pin item never reaches the type comparisons.
     */
    public static void openDocumentFile(Activity activity, ArrayList<ViewerItem> imageList, int imageIndex, MimeTypeHelper mimeHelper) {
        ViewerItem viewerItem = imageList.get(imageIndex);
        if (viewerItem.isPinItem()) {
            openPinDocumentFile(activity, viewerItem, mimeHelper);
        } else if (viewerItem.type.equalsIgnoreCase(ViewerItem.TYPE_GOOGLE_DRIVE_FILE)) {
            openDriveDropboxDocumentFile(activity, imageList, imageIndex, mimeHelper, true);
        } else if (viewerItem.type.equalsIgnoreCase(ViewerItem.TYPE_DROPBOX_FILE)) {
            openDriveDropboxDocumentFile(activity, imageList, imageIndex, mimeHelper, false);
        } else if (viewerItem.isSharedFile() || viewerItem.isPinnedFile()) {
            openSharedDocumentFile(activity, imageList, imageIndex, mimeHelper);
        } else {
            ViewerItem vitem = imageList.get(imageIndex);
            openDocumentFile(activity, vitem.dbid, mimeHelper);
        }
    }

    /**
     * Opens a document from the shared view. A local copy goes to the external app. A shared file
     * goes through openDocumentFile, where the viewer's download permission becomes
     * needOpenOnline. A pinned file goes to the pin-node opener.
     */
    public static void openSharedDocumentFile(Activity activity, ArrayList<ViewerItem> imageList, int imageIndex, MimeTypeHelper mimeHelper) {
        ViewerItem vitem = imageList.get(imageIndex);
        AppItem appItem = ItemHelper.transferAppItemFromViewerItem(vitem);

        SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(appItem);
        PermissionEntity permissionEntity = new PermissionEntity(vitem.permission);
        boolean canDownload = permissionEntity.canDownload();
        if (SharedObjectHelper.hasLocalCopy(appItem)) {
            Controller controller = Controller.getInstance();
            FileVO fileVO = controller.getFileByDBID(sharedObjectVO.id);
            openFileWithExternalViewer(fileVO);
        } else if (sharedObjectVO.isFile()) {
            FileVO fileVO = sharedObjectVO.getFileVO();

            openDocumentFile(activity, fileVO, mimeHelper, canDownload);
        } else if (sharedObjectVO.isPinnedFile()) {
            PinNodeHelper.showPinAppFile(activity, mimeHelper, sharedObjectVO, null);
        }
    }

    /**
     * Turns the viewer item into a storage node so the drive-specific openers can work on nodes.
     * isDrive selects the Drive branch, and false selects the Dropbox branch.
     */
    public static void openDriveDropboxDocumentFile(Activity activity, ArrayList<ViewerItem> imageList, int imageIndex, MimeTypeHelper mimeHelper, boolean isDrive) {
        ViewerItem vitem = imageList.get(imageIndex);
        RepositoryHelper repositoryHelper = new RepositoryHelper();
        FileStorage.Node fileNode = repositoryHelper.createFakeNode(vitem);
        if (isDrive) {
            openDriveDocumentFile(activity, fileNode, mimeHelper);
        } else {
            openDropboxDocumentFile(activity, fileNode, mimeHelper);
        }
    }

    /**
     * Opens a Drive document in the browser through its web link. The account is restored from the
     * JSON carried in the viewer item.
     */
    public static void openDocumentByGoogleDocs(Activity activity, ArrayList<ViewerItem> imageList, int imageIndex) {
        ViewerItem vitem = imageList.get(imageIndex);
        DriveStorageAccount driveStorageAccount = GoogleDriveHelper.accountNodeFromGson(vitem.accountNode).getAccount();

        RepositoryHelper repositoryHelper = new RepositoryHelper();
        FileStorage.Node fileNode = repositoryHelper.createFakeNode(vitem);

        openDocumentByGoogleDocs(activity, fileNode, driveStorageAccount);
    }

    /**
     * Same as the list overload, but starting from a domain node. Nodes without a viewer entity
     * are ignored.
     */
    public static void openDocumentByGoogleDocs(Activity activity, NodeEntity node) {
        ViewerEntity viewerItem = node.getViewerEntity();
        if (viewerItem != null) {
            DriveStorageAccount driveStorageAccount = GoogleDriveHelper.accountNodeFromGson(viewerItem.getAccountNode())
                    .getAccount();

            RepositoryHelper repositoryHelper = new RepositoryHelper();
            FileStorage.Node fileNode = repositoryHelper.createFakeNode(node);

            openDocumentByGoogleDocs(activity, fileNode, driveStorageAccount);
        }
    }

    /**
     * Asks the Drive helper for the document's web link and opens it in a browser. Needs a
     * network, and a null node is ignored. Because startActivity runs on the passed context inside
     * the callback, that context must be able to start activities.
     */
    private static void openDocumentByGoogleDocs(Context context, FileStorage.Node fileNode, DriveStorageAccount driveStorageAccount) {
        if (fileNode == null) return;
        if (DownloadHelper.isMobileNetworkAvailable(context)) {
            GoogleDriveHelper.openDocumentFile(fileNode, (fNode, link) -> {
                // The browser opens the plain Drive link and signs in itself; the account's access
                // token stays out of the URL, the browser's history and its logs.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (resolveInfo != null) {
                    intent.setComponent(
                            new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                                    resolveInfo.activityInfo.name));
                }

                context.startActivity(intent);
            });
        }
    }


    /**
     * Dropbox files with an html, htm or txt extension are fetched and shown as text in a dialog.
     * All other types are downloaded and opened with an external app.
     */
    private static void openDropboxDocumentFile(Activity activity, FileStorage.Node fileNode, MimeTypeHelper mimeHelper) {
        String ext = getFileExtension(fileNode.getName());
        if (mimeHelper.mime_text.contains(ext) && (ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("txt"))) {
            if (DownloadHelper.isMobileNetworkAvailable(activity)) {
                DropboxHelper.openMediaFile(fileNode, (node, content) ->
                        DialogBuilder.showText(activity, node.getName(), content));
            }
        } else {
            openDownloadDropboxFile(activity, fileNode);
        }
    }

    /**
     * Downloads the node on an IO thread, then opens the local file on the main thread through
     * FileStorageHelper. When no target node comes back, a "Download finished" toast is shown
     * instead. Errors are only logged.
     */
    private static void openDownloadDropboxFile(Activity activity, FileStorage.Node fileNode) {
        if (DownloadHelper.isMobileNetworkAvailable(activity)) {
            FileStorage storage = getStorage(fileNode);
            if (storage == null) return;

            storage.download(fileNode).compose(RxUtils.applyIOToMainThreadSchedulersForSingle()).subscribe(result -> {
                if (result != null && result.getTargetNode() != null) {
                    String ext = getFileExtension(fileNode.getName());
                    FileStorageHelper.openFileWithExternalViewer(activity,
                            new File(LocalFileStorage.nodeToFile(result.getTargetNode()), fileNode.getName()),
                            MimeTypeHelper.getInstance().getMimeTypeFromExtension(ext));
                } else {
                    ToastHelper.show("Download finished");
                }

            }, error -> Timber.e(error, "Error "));
        }
    }

    /**
     * The Drive version of the Dropbox opener, with the same text-versus-download split.
     */
    private static void openDriveDocumentFile(Activity activity, FileStorage.Node fileNode, MimeTypeHelper mimeHelper) {
        String ext = getFileExtension(fileNode.getName());
        if (mimeHelper.mime_text.contains(ext) && (ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("txt"))) {
            if (DownloadHelper.isMobileNetworkAvailable(activity)) {
                GoogleDriveHelper.openMediaFile(fileNode, (node, content) ->
                        DialogBuilder.showText(activity, node.getName(), content));
            }
        } else {
            openDownloadDriveFile(activity, fileNode);
        }
    }

    private static void openDownloadDriveFile(Activity activity, FileStorage.Node fileNode) {
        if (DownloadHelper.isMobileNetworkAvailable(activity)) {
            FileDownloadItemVO fileDownloadItemVO = new FileDownloadItemVO();
            fileDownloadItemVO.fileName = fileNode.getName();

            FileStorage storage = getStorage(fileNode);
            if (storage == null) return;

            // Same flow as the Dropbox download, plus a fallback: if no external app opens a PDF,
            // the built-in renderer is started on Android 5.0 and later.
            storage.download(fileNode).compose(RxUtils.applyIOToMainThreadSchedulersForSingle()).subscribe(result -> {
                if (result != null && result.getTargetNode() != null) {
                    String ext = getFileExtension(fileNode.getName());
                    if (!FileStorageHelper.openFileWithExternalViewer(activity,
                            new File(LocalFileStorage.nodeToFile(result.getTargetNode()), fileNode.getName()),
                            MimeTypeHelper.getInstance().getMimeTypeFromExtension(ext))) {
                        if (MimeTypeHelper.getInstance().isPDF(ext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(activity, OpusPDFRender.class);
                            // The renderer gets the node's own path, not the downloaded file built
                            // above.
                            intent.putExtra("file_path", fileNode.getPath());
                            activity.startActivity(intent);
                        }
                    }
                } else {
                    ToastHelper.show("Download finished");
                }

            }, error -> Timber.e(error, "Error "));
        }
    }

    /**
     * A null node yields null, and callers return without downloading.
     */
    private static FileStorage getStorage(FileStorage.Node node) {
        FileStorage storage = null;
        if (node != null) {
            storage = GoogleDriveHelper.getStorage(node);
        }
        return storage;
    }

    /**
     * Opens a pin document by preference. A stored local copy comes first, then a file: path in
     * the item, then a text view for text types other than word-processing formats. Anything else
     * becomes a download to the device, which needs an AppCompatActivity.
     */
    private static void openPinDocumentFile(Activity activity, ViewerItem viewerItem, MimeTypeHelper mimeHelper) {
        if (viewerItem == null) return;

        FileVO fileVO = Controller.getInstance().getFileByDBID(viewerItem.dbid);
        // The extension is everything after the last dot, so "a.b.txt" gives "txt".
        String ext = viewerItem.name.substring(viewerItem.name.lastIndexOf(".") + 1);
        if (fileVO != null && SharedObjectHelper.hasLocalCopy(fileVO)) {
            openFileWithExternalViewer(fileVO);
        } else if (viewerItem.path.startsWith("file")) {
            openFileWithExternalViewer(viewerItem.path, ext);
        } else if (mimeHelper.mime_text.contains(ext) && !(ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("doc")
                || ext.equalsIgnoreCase("odt") || ext.equalsIgnoreCase("rtf") || ext.equalsIgnoreCase("sxw"))) {
            // The redirect lookup runs asynchronously. When it gives no URL, the item's resource
            // URL is shown in the text dialog instead.
            GetPinFileRedirectionTask task = new GetPinFileRedirectionTask(viewerItem.dbid, viewerItem.shareUserId, new GetPinFileRedirectionTask.ICallback() {
                @Override
                public void onResult(PinFileRedirectVO retObject) {
                    String url = retObject.getUrl();
                    if (url == null) {
                        url = viewerItem.resourceUrl;
                    }

                    DialogBuilder.showText(activity, viewerItem.name, url);
                }
            });
            task.execute();
        } else {
            AppCompatActivity appCompatActivity = null;
            try {
                // A plain Activity fails the cast, which is caught. The method then returns
                // without downloading.
                appCompatActivity = (AppCompatActivity)activity;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (appCompatActivity == null) return;

            // "f" marks the node as a file for the download flow. The item's share user id is
            // carried as aKey.
            PinNodeVO pinNodeVO = new PinNodeVO();
            pinNodeVO.id = viewerItem.dbid;
            pinNodeVO.owner = viewerItem.owner;
            pinNodeVO.name = viewerItem.name;
            pinNodeVO.aKey = viewerItem.shareUserId;
            pinNodeVO.type = "f";
            pinNodeVO.containersize = viewerItem.containersize;
            pinNodeVO.permission = viewerItem.permission;

            MenuMediator.pinNodeDownloadToDevice(appCompatActivity, pinNodeVO, true);
        }
    }

    public static ArrayList<String> getMimeTypes(String filename) {
        return getMimeComporator(filename).getExtensions();
    }

    /**
     * Picks the comparator registered for the name's extension, and getMimeTypes returns that
     * comparator's extension list.
     */
    public static IFileMimeComparator getMimeComporator(String filename) {
        String extension = getFileExtension(filename);
        return new FileMimeComparator(MeltaVexApplication.getAppContext()).getCurrentComparator(extension);
    }

    /**
     * Formats a byte count with 1024-based units and at most one decimal. digitGroups =
     * floor(log10(size) / log10(1024)), so 1536 gives 1 and "1.5 KB", and 5,000,000 gives 2 and
     * "4.8 MB". Zero or negative sizes give "0" with no unit.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

// ------------------- Images list display functionality -------------------- //

    public static int getLimitedViewerItemList(List<ViewerItem> origin_lst, List<ViewerItem> limitList, int currentIndicate) {
        // Appends to limitList a window of at most maxSize items around currentIndicate, moved
        // inward at either end instead of wrapping. It returns the window's start so the caller
        // can convert the index. For a maximum of 10, 25 items and index 22: from = 17, pulled
        // back to 15, and to = 25, so the item sits at 22 - 15 = 7. limitList is not cleared
        // first.
        int maxSize = PictureViewComponent.TAC_IMAGES_LIST_MAX_SIZE;
        int totalSize = origin_lst.size();

        int fromIndex = 0;
        int toIndex = 0;

        fromIndex = currentIndicate - (maxSize / 2);
        if (currentIndicate + (maxSize / 2) > totalSize) {
            fromIndex = totalSize - maxSize;
        }

        if (fromIndex < 0) {
            fromIndex = 0;
        }

        toIndex = maxSize + fromIndex;
        if (toIndex > totalSize) {
            toIndex = totalSize;
        }

        List<ViewerItem> subList = origin_lst.subList(fromIndex, toIndex);

        for (ViewerItem item : subList) {
            limitList.add(item);
        }
        return fromIndex;
    }

// -------------- pin items methods ------------------- //
    public static String getLocalPinFile(String resourcePath, String nodeName) {
        ArrayList<PinHostVO> pinHosts = Controller.getInstance().getPinHosts();
        MimeTypeHelper mimeTypeHelper = MimeTypeHelper.getInstance();
        String ext = getFileExtension(nodeName);
        if (pinHosts != null && pinHosts.size() > 0) {
            for (PinHostVO pinHostVO : pinHosts) {
                int index = resourcePath.indexOf("/");
                if (index > 0) {
                    String rootValue = resourcePath.substring(0, index);

                    if (pinHostVO.id.substring(0, pinHostVO.id.indexOf("/")).equalsIgnoreCase(rootValue)) {
                        if (pinHostVO.isLocal()) {
                            if (mimeTypeHelper.isPicture(ext)) {
                                return DeviceHelper.getAbsolutePath(resourcePath.substring(index));
                            } else {
                                return "file://" + DeviceHelper.getAbsolutePath(resourcePath.substring(index));
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sums the sizes MediaStore has indexed for a pinned folder and everything under it. Files
     * MediaStore has not indexed are not counted. A path that doesn't resolve to a local folder
     * gives 0.
     */
    public static long getLocalFolderSize(Context context, String resourcePath) {
        long totalSize = 0;
        String localPath = PinNodeHelper.getLocalPath(resourcePath);
        if (localPath == null) {
            return 0;
        }
        localPath = localPath.replaceFirst("file://", "");
        File folder = new File(localPath);
        // Symbolic links are resolved so the query compares against the canonical folder path.
        File file = readlink(folder);
        localPath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");

        String[] projection = new String[] {
                MediaStore.Files.FileColumns.SIZE
        };

        // The folder row and the LIKE prefix sum the sizes of every indexed entry under the
        // folder, including nested ones. The separator keeps a sibling such as "dir2" out.
        String selection = MediaStore.Files.FileColumns.DATA + " = ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?";
        String[] selectionArgs = new String[] {
                localPath,
                localPath + File.separator + "%"
        };

        Cursor c = null;
        try {
            // The cursor is closed in finally, even if reading a row throws.
            c = cr.query(uri, projection, selection, selectionArgs, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        totalSize += c.getLong(0);
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return totalSize;
    }

    /**
     * Applies getCanonicalFile until the absolute path stops changing, following chained links. If
     * resolution fails, it returns the last path that resolved.
     */
    public static File readlink(File f)
    {
        File old_f;
        do
        {
            old_f = f;
            try {
                f = f.getCanonicalFile();
            } catch (IOException e) {
                return old_f;
            }
        } while (!f.getAbsolutePath().equals(old_f.getAbsolutePath()));
        return f;
    }

    /**
     * action_marker tells the duplicate dialog which flow it completes, such as
     * COPY_DUPLICATE_FILE or PASTE_DUPLICATE_FILE. That way its answer can lead to the matching
     * replace action for file_id in folder_id.
     */
    public static void showAlertDuplicateDialog(AppCompatActivity activity, int file_id, String file_name, String folder_id, int action_marker) {
        DialogBuilder.showDuplicateDialog(activity, action_marker, activity.getString(R.string.duplicate_file_message, file_name),
                DuplicateDialog.ITEM_TYPE_FILE, file_id, folder_id);
    }
}
