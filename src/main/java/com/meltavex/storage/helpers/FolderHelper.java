/*
 * Folder operations for the list screens: creating, renaming, moving (pasting) and downloading
 * folders, finding name clashes, building folder list items and ordering root folders by kind.
 * Changes go through Controller after checks that the name clashes with no folder or file in the
 * target parent. Successful edits and started downloads also restart the session renewal timer for
 * the folders' two-factor ids. Folder name checks ignore case and show a warning toast unless told
 * not to.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.DownloadFolderToStorageTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.DuplicateDialog;

import java.util.ArrayList;

import timber.log.Timber;

public class FolderHelper
{
    /**
     * Returns true only when the controller created the folder; a null title, a missing parent, a
     * name clash or a controller failure returns false.
     */
    public static boolean createNewFolder(FragmentActivity activity, String title, String parentId)
    {
        if(title == null)
            return false;

        // Spaces are reduced before the duplicate check, so the check and the stored name use the
        // same text.
        title = StringHelper.reduceSpaceChar(title);

        FolderVO folder = new FolderVO();
        folder.dbid = FolderLocalProxy.NEW_FOLDER;
        folder.name = title;
        folder.twofactored = "N";

        if(parentId == null || parentId.length() <= 0)
        {
            // Creating a folder in the root is not supported
            Toast.makeText(activity, R.string.sync, Toast.LENGTH_LONG).show();
            return false;
        }
        else
        {
            folder.parentId = parentId;

            // Storage id and owner come from the parent; if the parent is unknown they stay unset
            // and creation still goes ahead.
            FolderVO parent = Controller.getInstance().getFolderById(parentId);

            if(parent != null)
            {
                folder.storage_id = parent.storage_id;
                folder.owner = parent.owner;
            }
        }

        if(checkFolderDuplicate(activity, title, parentId)
                || FileHelper.checkFileDuplicate(activity, title, parentId))
        {
            return false;
        }

        if(!Controller.getInstance(activity.getContentResolver()).createFolder(folder))
        {
            Toast.makeText(activity, R.string.error_failed_to_create_new_folder_please_try_again,
                    Toast.LENGTH_LONG).show();

            return false;
        }

        return true;
    }

    /**
     * Downloads the folder item into the folder dbId. A null item or id, or an item that is not a
     * folder, shows an error toast; a name clash, an unknown destination, syncStatus 11 or no
     * network return without starting anything.
     */
    public static void downloadToStorage(Context context, AppItem item, String dbId)
    {
        FolderVO folder;

        if(item == null || dbId == null
                || !ItemHelper.isFolder(item))
        {
            Toast.makeText(context, R.string.error_folder_download_exist, Toast.LENGTH_LONG).show();
            return;
        }
        else
        {
            Controller controller = Controller.getInstance(context.getContentResolver());
            folder = ItemHelper.getFolder(item);
            FolderVO destinationFolder = controller.getFolderById(dbId);

            if(FileHelper.checkFileDuplicate(context, item.name, dbId)
                    || checkFolderDuplicate(context, item.name, dbId))
            {
                return;
            }

            // An unknown dbId also returns here.
            if(destinationFolder == null || destinationFolder.syncStatus == 11)
            {
                return;
            }

            if(!DownloadHelper.isMobileNetworkAvailable(context))
            {
                return;
            }

            // The timers below restart once execute returns, not when the download ends.
            DownloadFolderToStorageTask task = new DownloadFolderToStorageTask(context, folder, destinationFolder.dbid);
            task.execute();

            // Postpone the session timer on destination and source
            controller.startRenewSessionTimer(folder.getTwofactorId());
            controller.startRenewSessionTimer(destinationFolder.getTwofactorId());
        }
    }

    /**
     * Returns the first folder in the parent whose name matches title ignoring case, so "Photos"
     * matches an existing "photos"; returns null when none matches or title is null.
     */
    public static FolderVO getFolderDuplicate(Context context, String title, String parentId)
    {
        if(title == null)
            return null;

        FolderVO folderDupl = null;

        for(FolderVO f : Controller.getInstance(context.getContentResolver()).getFolders(parentId, false))
        {
            if(title.equalsIgnoreCase(f.name))
            {
                folderDupl = f;
                break;
            }
        }

        return folderDupl;
    }

    public static boolean checkFolderDuplicate(Context context, String title, String parentId)
    {
        return checkFolderDuplicate(context, title, parentId, true);
    }

    /**
     * A null title or parentId never counts as a duplicate.
     */
    public static boolean checkFolderDuplicate(Context context, String title, String parentId, boolean showWarning)
    {
        boolean ret = false;

        if(title != null && parentId != null && getFolderDuplicate(context, title, parentId) != null)
        {
            if(showWarning)
            {
                ToastHelper.show(context.getString(R.string.error_name_exist));
            }

            ret = true;
        }

        return ret;
    }

    /**
     * The list item of a folder; its count is the number of the folder's files of the
     * comparator's group (all of them without a comparator).
     */
    public static AppItem createFolderItem(FolderVO folder, boolean isAvailable, IFileMimeComparator comparator)
    {
        FolderItem item = new FolderItem(folder, isAvailable);
        int type = comparator == null ? IFileMimeComparator.TYPE_ALL : comparator.getType();
        switch(type)
        {
            case IFileMimeComparator.TYPE_PICTURE:
                item.count = folder.cntPicture;
                break;
            case IFileMimeComparator.TYPE_AUDIO:
                item.count = folder.cntAudio;
                break;
            case IFileMimeComparator.TYPE_VIDEO:
                item.count = folder.cntVideo;
                break;
            case IFileMimeComparator.TYPE_DOCUMENT:
                // A document filter over 2 text files, 1 PDF and no presentations or spreadsheets
                // gives a count of 3.
                item.count = folder.cntText + folder.cntPdf + folder.cntPresentation + folder.cntSpreadsheet;
                break;
            default:
                item.count = folder.cntPicture + folder.cntAudio + folder.cntVideo + folder.cntText
                        + folder.cntPdf + folder.cntPresentation + folder.cntSpreadsheet + folder.cntOther;
                break;
        }
        return item;
    }

    /**
     * Moves the cut folder into the parent, the way a cut file is pasted: a clashing name opens
     * the folder edit dialog (which pastes under the new name), otherwise the folder is moved and
     * the cut is cleared.
     */
    public static void pasteFolder(FragmentActivity activity, FolderVO folder, String parentId)
    {
        // Pasting a folder onto itself does nothing, and so does an unknown destination.
        if(folder == null || parentId == null || parentId.equals(folder.dbid))
            return;

        Controller controller = Controller.getInstance(activity.getContentResolver());
        FolderVO destination = controller.getFolderById(parentId);
        if(destination == null)
            return;

        // The folder check passes false so it shows no toast, because the edit dialog handles the
        // clash.
        if(checkFolderDuplicate(activity, folder.name, destination.dbid, false)
                || FileHelper.checkFileDuplicate(folder.name, destination.dbid))
        {
            // The copy given to the dialog carries only the id, the destination and the current
            // name.
            FolderVO target = new FolderVO();
            target.dbid = folder.dbid;
            target.parentId = destination.dbid;
            target.name = folder.name;
            DialogBuilder.showFolderEditDialog(activity, R.id.pager_menu_paste, target);
            return;
        }

        // moveToNewFolder keeps the old parent, so both parents recompute their queue state.
        folder.moveToNewFolder = folder.parentId.equals(destination.dbid) ? 0L : Long.valueOf(folder.parentId);
        folder.parentId = destination.dbid;
        // Moving to another storage takes the destination's storage id and sets syncStatus 105;
        // within the same storage the status is unchanged.
        if(!folder.storage_id.equals(destination.storage_id))
        {
            folder.storage_id = destination.storage_id;
            folder.syncStatus = 105;
        }

        if(controller.editFolder(folder))
        {
            // The cut is cleared only after a successful edit, so a failed paste leaves it in
            // place for another try.
            OpusStorageBundle.getInstance().clearCut();
            controller.startRenewSessionTimer(folder.getTwofactorId());
            controller.startRenewSessionTimer(destination.getTwofactorId());
        }
        else
        {
            Timber.e("pasteFolder failed %s", folder.dbid);
        }
    }

    /**
     * Saves the folder of the item under the new name (the edit dialog has already checked it);
     * the change is synced to the server.
     */
    public static void renameFolder(FragmentActivity activity, AppItem item, String name)
    {
        FolderVO folder = ItemHelper.getFolder(item);
        if(folder == null || name == null)
            return;

        Controller controller = Controller.getInstance(activity.getContentResolver());
        // The name is changed on the VO in place before editFolder, so it stays changed in memory
        // even if the edit fails.
        folder.name = StringHelper.reduceSpaceChar(name);
        if(controller.editFolder(folder))
        {
            controller.startRenewSessionTimer(folder.getTwofactorId());
        }
        else
        {
            Timber.e("renameFolder failed %s", folder.dbid);
        }
    }

    public static void showAlertDuplicateDialog(AppCompatActivity activity, int localId, String newFolderTitle,
            String parentId, int ID)
    {
        // ID, localId and parentId are passed to the dialog unchanged; the message names the
        // clashing title.
        DialogBuilder.showDuplicateDialog(activity, ID, activity.getString(R.string.duplicate_folder_message, newFolderTitle),
                DuplicateDialog.ITEM_TYPE_FOLDER, localId, parentId);
    }

    public static ArrayList<FolderVO> getParentFolders(Context context, FolderVO currentFolder)
    {
        return Controller.getInstance(context.getContentResolver()).getParentFolders(currentFolder);
    }

    /**
     * Returns root folders grouped as online, then isPCD, then available USB, then isMirror,
     * keeping source order within each group. Null entries and roots of no listed kind are
     * dropped, and a USB root that is not available is kept only if isMirror holds for it.
     */
    public static ArrayList<FolderVO> sortAndFilterRootFolders(ArrayList<FolderVO> source)
    {
        ArrayList<FolderVO> dest = new ArrayList<>();
        ArrayList<FolderVO> online = new ArrayList<>();
        ArrayList<FolderVO> pcds = new ArrayList<>();
        ArrayList<FolderVO> usbs = new ArrayList<>();
        ArrayList<FolderVO> phones = new ArrayList<>();
        ArrayList<FolderVO> mirrors = new ArrayList<>();

        for(FolderVO item : source)
        {
            if(item != null)
            {
                if(item.isOnlineStorage())
                {
                    online.add(item);
                }
                else if(item.isPCD())
                {
                    pcds.add(item);
                }
                else if(item.isUSB() && item.isAvaliabe())
                {
                    usbs.add(item);
                }
                else if(item.isMirror())
                {
                    mirrors.add(item);
                }
            }
        }

        dest.addAll(online);
        dest.addAll(pcds);
        dest.addAll(usbs);
        dest.addAll(phones);
        dest.addAll(mirrors);

        return dest;
    }
}
