/*
 * Opens, checks and downloads shared objects. showFile picks a path by file extension. For
 * natively supported pictures, audio and video it builds a viewer list from the sibling items and
 * opens an in-app viewer at the chosen item's position. Other media go to an external app through
 * a generic view intent. Documents open from a local copy when one exists. getViewerItem turns
 * each shared object into a ViewerItem, preferring local paths for queued files. downloadToStorage
 * first checks the destination for a duplicate, then either shows a keep/replace dialog or starts
 * a background download task.
 */
package com.meltavex.storage.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.DownloadSharedObjectTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.po.SharedObjectDownloadPO;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.IMenuView;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.DuplicateDialog;

import java.io.File;
import java.util.ArrayList;

public class SharedObjectHelper {

    /**
     * The siblings list is the source for the in-app viewers' next and previous items. Only the
     * picture, audio and video branches read it.
     */
    public static void showFile(AppCompatActivity activity, SharedObjectVO vo, ArrayList<AppItem> siblings) {
        MimeTypeHelper mimeHelper = MimeTypeHelper.getInstance();
        if (vo == null) {
            return;
        }

        // Marks the object as seen before any type check, so this happens even when the preview
        // turns out to be unsupported.
        Controller.getInstance().setSeenView(vo);

        String type = vo.getFileExt();

        // Checks run in the order picture, audio, video, document. Each outer test accepts a type
        // that is either generic or natively supported. Inside, native support chooses the in-app
        // viewer, and anything else goes to an external app.
        if (mimeHelper.isPicture(type) || mimeHelper.isNativeSupportedPicture(type)) {
            //pictures
            if (mimeHelper.isNativeSupportedPicture(type)) {
                //native supported picture formats
                showPictures(activity, mimeHelper, vo, siblings);
            } else {
                //not native supported
                openUnNativitySupportedPicture(activity, vo);
            }
        } else if (mimeHelper.isAudio(type) || mimeHelper.isNativeSupportedAudio(type)) {
            //audio
            //native supported
            if (mimeHelper.isNativeSupportedAudio(type)) {
                openAudio(activity, mimeHelper, vo, siblings);
            } else {
                //not native supported
                openUnNativeSupportedAudio(activity, vo);
            }
        } else if (mimeHelper.isVideo(type) || mimeHelper.isNativeSupportedVideo(type)) {
            //video
            if (mimeHelper.isNativeSupportedVideo(type)) {
                openVideoFile(activity, mimeHelper, vo, siblings);
            } else {
                openUnNativeSupportedVideo(activity, vo);
            }
        } else if (mimeHelper.isDocument(type)) {
            //document
            SharedObjectItem sharedObjectItem = new SharedObjectItem(vo);
            boolean canDownload = vo.canDownload();
            // A document with a local copy opens the stored file in an external viewer; the file
            // is looked up by the object's id.
            if (SharedObjectHelper.hasLocalCopy(sharedObjectItem)) {
                FileHelper.openFileWithExternalViewer(Controller.getInstance().getFileByDBID(vo.getId()));
            } else {
                // With no local copy, a plain file goes to the file viewer along with its download
                // permission, and a pinned file goes to the pin helper. Any other kind of object
                // does nothing here.
                if (vo.isFile())
                    FileHelper.viewFile((IMenuView) activity, mimeHelper, vo.getFileVO(), null, canDownload);
                else if (vo.isPinnedFile()) {
                    PinNodeHelper.showPinAppFile(activity, mimeHelper, vo, null);
                }
            }
        } else {
            ToastHelper.show(R.string.preview_unsupported);
        }
    }

    /**
     * Hands the file's resource URL to any app that can view the given MIME pattern. A null file
     * is ignored.
     */
    private static void startActivity(Context context, FileVO file, String query){
        if (file==null) return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(file.getResourceUrl()), query);
        // NEW_TASK lets a context that is not an Activity start the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no installed app matches, nothing happens, instead of startActivity throwing
        // because no activity was found.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void showPictures(Activity activity, MimeTypeHelper mimeHelper, SharedObjectVO vo , ArrayList<AppItem> siblings) {
        ArrayList<ViewerItem> vis = new ArrayList<>();
        int selectedIndex = 0;
        int i = 0;
        // The counter i advances only for added pictures, so selectedIndex is a position in vis,
        // not in siblings. Example: siblings [folder, pic A, doc, pic B], with B chosen, gives vis
        // [A, B] and selectedIndex 1. If the chosen object is not found, selectedIndex stays 0.
        for (AppItem sharedObjectItem : siblings) {
            SharedObjectVO node = ItemHelper.getSharedObject(sharedObjectItem);
            if (node == null || (!node.isFile() && !node.isPinnedFile())) {
                continue;
            }
            ViewerItem viewerItem = getViewerItem(node);
            if (mimeHelper.isNativeSupportedPicture(node.getFileExt())) {
                vis.add(viewerItem);
                if (vo.getId().equals((node.getId()))) {
                    selectedIndex = i;
                }
                i++;
            }
        }
        ArrayList<ViewerItem> viewerItems = new ArrayList<>();
        // The helper fills viewerItems with a limited window of vis and returns how many leading
        // items it dropped. Subtracting that offset keeps the index pointing at the same picture:
        // index 7 with offset 5 becomes 2.
        int offset = FileHelper.getLimitedViewerItemList(vis, viewerItems, selectedIndex);
        selectedIndex -= offset;
        FileHelper.openPictureView(activity, viewerItems, selectedIndex, viewerItems.size(), null);

    }


    public static void openVideoFile(Activity activity, MimeTypeHelper mimeHelper, SharedObjectVO vo, ArrayList<AppItem> siblings){
        ArrayList<ViewerItem> viewerItems = new ArrayList<>();
        // The returned position is already adjusted to the limited list that initMediaLst wrote
        // into viewerItems.
        int videoPosition = initMediaLst(mimeHelper, siblings, viewerItems, vo);
        FileHelper.openVideoView(activity, viewerItems, videoPosition, viewerItems.size(), null, null);
    }

    public static void openUnNativeSupportedVideo(Context activity, SharedObjectVO vo) {
        startActivity(activity, vo.getFileVO(), "video/*");
    }

    public static void openUnNativeSupportedAudio(Context activity, SharedObjectVO vo) {
        startActivity(activity, vo.getFileVO(), "audio/*");
    }

    public static void openUnNativitySupportedPicture(Context activity, SharedObjectVO vo) {
        startActivity(activity, vo.getFileVO(), "image/*");
    }

    public static void openAudio(Activity activity, MimeTypeHelper mimeHelper, SharedObjectVO vo, ArrayList<AppItem> siblings) {
        ArrayList<ViewerItem> viewerItems = new ArrayList<>();
        int audioPosition = initMediaLst(mimeHelper, siblings, viewerItems, vo);
        // The audio viewer opens only when at least one matching sibling was collected.
        if (viewerItems.size() > 0 )
            FileHelper.openAudioView(activity, viewerItems, audioPosition, viewerItems.size(), null, null);
    }

    /**
     * A FileItem is judged by its recorded copy path alone. A non-folder shared item or a pin node
     * is looked up in the database by id and then goes through the file check below, which also
     * tests the disk. Null items and folders give false.
     */
    public static boolean hasLocalCopy(AppItem item) {
        if (item == null)
            return false;
        if (item instanceof FileItem){
            return ((FileItem)item).file.copyPath != null;
        }else {

            SharedObjectItem sharedObjectItem = ItemHelper.getSharedObjectItem(item);
            if ((sharedObjectItem != null && !sharedObjectItem.isFolder()) || item instanceof PinNodeItem) {
                FileVO fileVO = Controller.getInstance().getFileByDBID(item.id);
                return hasLocalCopy(fileVO);
            }
            return false;
        }
    }

    public static boolean hasLocalCopy(FileVO fileVO) {
        if (fileVO == null) return false;
        String copyPath = fileVO.copyPath;
        if (copyPath == null) return false;
        File file = new File(copyPath);
        // A recorded path whose file is gone is dropped from the local-copy record before
        // returning false. Calling this therefore changes stored state and is not a pure query.
        if (!file.exists()) {
            Controller.getInstance().removeLocalCopyFile(fileVO);
            return false;
        }
        return true;
    }

    /**
     * Returns without doing anything if the object or the destination is null. Only folders and
     * plain files are checked for duplicates. Any other kind counts as not duplicate and downloads
     * at once.
     */
    public static void downloadToStorage(AppCompatActivity activity, SharedObjectVO vo, String destinationPath) {
        if (vo == null) return;
        if (destinationPath == null) return;
        String objectName = vo.getName();

        boolean isFolder = vo.isFolder();
        boolean isFile = vo.isFile();
        boolean isDuplicate = false;

        if (isFolder) {

            isDuplicate = FolderHelper.checkFolderDuplicate(activity, objectName, destinationPath, false);

        } else if (isFile) {
            isDuplicate = FileHelper.checkFileDuplicate(objectName, destinationPath);
        }

        // Both branches wrap the same object and destination. On a duplicate, the dialog carries
        // the download request, and the download starts only once the user has answered.
        if (isDuplicate)
            showAlertDuplicateDialog(activity, new SharedObjectDownloadPO(vo, destinationPath), RequestCode.COPY_DUPLICATE_SHARED_OBJECT);
        else
            download(activity, new SharedObjectDownloadPO(vo, destinationPath));
    }

    /**
     * Asks whether to keep both or replace; the activity's answer downloads the po with the choice.
     */
    private static void showAlertDuplicateDialog(AppCompatActivity activity, SharedObjectDownloadPO po, int requestCode) {
        Bundle bundle = new Bundle();
        // The folder message is chosen only when the po's appName is exactly "folder". Any other
        // value, including null, gets the file message, with the po's name filled in.
        bundle.putString("alertMessage", activity.getString("folder".equals(po.appName)
                ? R.string.duplicate_folder_message : R.string.duplicate_file_message, po.name));
        bundle.putInt("action", requestCode);
        bundle.putParcelable(DuplicateDialog.SHARED_OBJECT_DOWNLOAD_PO, po);

        DialogBuilder.showDuplicateDialog(activity, bundle);
    }

    public static void download(AppCompatActivity activity, SharedObjectDownloadPO po) {
        // The task starts only when the network check passes and the po is non-null. Otherwise the
        // request is dropped without feedback.
        if (DownloadHelper.isMobileNetworkAvailable(activity)) {
            if (po != null)
                new DownloadSharedObjectTask(activity, po).execute();
        }
    }

    /**
     * Fills viewerItems with siblings that are files or pinned files and whose file type matches
     * vo's. It returns vo's index in that list, adjusted for the window the limiting helper keeps.
     * A null vo gives 0 and leaves viewerItems empty.
     */
    private static int initMediaLst(MimeTypeHelper mimeHelper, ArrayList<AppItem> siblings, ArrayList<ViewerItem> viewerItems, SharedObjectVO vo) {
        if (vo == null) return 0;
        int audioPosition = 0;
        String vo_type = mimeHelper.getFileType(vo.getFileExt());

        ArrayList<ViewerItem> vis = new ArrayList<>();

        int i = 0;

        for (AppItem fileItem : siblings) {
            SharedObjectVO node = ItemHelper.getSharedObject(fileItem);
            if (node == null || (!node.isFile() && !node.isPinnedFile())) {
                continue;
            }
            // This test depends only on vo's type, so when it holds, every sibling is skipped. The
            // list then stays empty and the position stays 0.
            if (mimeHelper.isVideo(vo_type) && !mimeHelper.isNativeSupportedVideo(vo_type)
                    || (mimeHelper.isAudio(vo_type) && !mimeHelper.isNativeSupportedAudio(vo_type))) {
                continue;
            }
            // Items are compared by type category from getFileType, not by raw extension. Two
            // different extensions in the same category therefore share one viewer list.
            if (vo_type.equals(mimeHelper.getFileType(node.getFileExt()))) {
                ViewerItem viewerItem = getViewerItem(node);

                vis.add(viewerItem);
                if (vo.id.equals(node.id)) {
                    audioPosition = i;
                }
                i++;
            }
        }

        // Same windowing as in showPictures: the offset of dropped leading items is subtracted so
        // the position stays on vo.
        audioPosition -= FileHelper.getLimitedViewerItemList(vis, viewerItems, audioPosition);

        return audioPosition;
    }



    /**
     * The path starts as the proxy-wrapped remote URL. Objects that are neither files nor pinned
     * files keep ViewerItem's default type. The users list holds only the single share user point.
     */
    public static ViewerItem getViewerItem(SharedObjectVO node) {
        ViewerItem viewerItem = new ViewerItem();
        viewerItem.name = node.name;
        if (node.isFile())
            viewerItem.type = ViewerItem.TYPE_SHARED_FILE;
        else if (node.isPinnedFile())
            viewerItem.type = ViewerItem.TYPE_PINNED_FILE;

        viewerItem.twofactorId = null;
        viewerItem.dbid = node.getId();
        viewerItem.path = OpusProxy.wrapUrl(node.getResourceUrl());
        viewerItem.created = node.created;
        viewerItem.isUrlLink = 0;
        viewerItem.isShared = 1;
        viewerItem.owner = node.share_owner;
        viewerItem.permission = node.share_permissionbitmask;
        viewerItem.shareUserId = node.shareuser_id;
        viewerItem.shareOwnerUid = node.share_owner_uid;
        viewerItem.message = node.share_message;
        viewerItem.list_ids = node.list_ids;
        viewerItem.formats = node.formats;
        viewerItem.queueState = node.getQueueState();
        viewerItem.thumbnail_path = node.thumbnail_path;
        viewerItem.users = new ArrayList<>();
        viewerItem.users.add(node.share_userpoint);
        // A missing play offset becomes 0, so playback starts at the beginning.
        viewerItem.playOffset = node.play_offset != null ? node.play_offset : 0;
        // For a queued file that has a database record, a queued local path wins over a copy path,
        // and either one replaces the remote URL.
        if (node.isFile() && node.isQueued()) {
            FileVO file = Controller.getInstance().getFile(node.getId(), node.shareuser_id);
            if (file != null) {
                if (file.queuedPath != null)
                    viewerItem.path = file.queuedPath;
                else if (file.copyPath != null)
                    viewerItem.path = file.copyPath;
            }
        }

        // Semicolons are percent-encoded last, so local and remote paths alike are covered: "a;b"
        // becomes "a%3Bb".
        viewerItem.path = viewerItem.path.replace(";", "%3B");

        return viewerItem;
    }
}
