/*
 * Helpers for storage nodes in file lists: splitting a node name into base name and extension,
 * opening a local file in another app, and ordering folder and file items by the user's sort
 * preference. The comparators read the sort direction from PreferenceHelper on each comparison,
 * and the sorted result always puts folders before files.
 */
package com.meltavex.storage.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.meltavex.storage.R;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileStorageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileStorageHelper
{
    /**
     * Folders keep their full name. For files the text before the last dot is returned, so
     * "a.tar.gz" gives "a.tar" and ".env" gives an empty string. A file name without a dot gives
     * null, as does a null node or name.
     */
    public static String getNodeName(FileStorage.Node node)
    {
        if(node == null)
        {
            return null;
        }

        String name = node.getName();

        if(node.isFolder())
        {
            return name;
        }

        if(name != null)
        {
            int dot = name.lastIndexOf(".");
            if(dot != -1)
            {
                name = name.substring(0, dot);
            }
            else
            {
                name = null;
            }
        }

        return name;
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz" and "notes." gives an empty
     * string. Folders, null nodes and names without a dot give null.
     */
    public static String getNodeExt(FileStorage.Node node)
    {
        if(node == null || node.isFolder())
        {
            return null;
        }

        String name = node.getName();

        if(name != null)
        {
            int dot = name.lastIndexOf(".");
            if(dot != -1)
            {
                name = name.substring(dot + 1, name.length());
            }
            else
            {
                name = null;
            }
        }

        return name;
    }

    /**
     * Returns true once a viewer activity is started. It returns false, after a toast, only when
     * no app handles the type; other exceptions, such as FileProvider rejecting a file outside its
     * configured paths, are not caught.
     */
    public static boolean openFileWithExternalViewer(Context context, File file, String mimeType)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri photoURI;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoURI = FileProvider.getUriForFile(context,
                        context.getPackageName()+".fileprovider",
                        file);
            }
            else
            {
                photoURI = Uri.fromFile(file);
            }

            intent.setDataAndType(photoURI, mimeType);
            context.startActivity(intent);

            return true;
        }
        catch(ActivityNotFoundException e)
        {
            ToastHelper.show(R.string.error_no_app_to_view_file);
        }

        return false;
    }

    /**
     * Sorts both lists in place and returns folders followed by files. "containersize" sorts only
     * the files and leaves folders in their incoming order; an unknown sort type leaves both lists
     * as given.
     */
    public static ArrayList<AppItem> sort(ArrayList<FileStorageItem> folders, ArrayList<FileStorageItem> files)
    {
        ArrayList<AppItem> ret = new ArrayList<>();

        String sortType = PreferenceHelper.getInstance().getSortBy();

        if("name".equals(sortType))
        {
            Collections.sort(folders, new SortByName());
            Collections.sort(files, new SortByName());
        }
        else if("created".equals(sortType))
        {
            Collections.sort(folders, new SortByDate());
            Collections.sort(files, new SortByDate());
        }
        else if("containersize".equals(sortType))
        {
            Collections.sort(files, new SortBySize());
        }

        ret.addAll(folders);
        ret.addAll(files);

        return ret;
    }

    private static class SortByName implements Comparator<AppItem>
    {
        @Override
        public int compare(AppItem appItem, AppItem appItem1)
        {
            if(appItem == null || appItem1 == null || appItem.name == null
                    || appItem1.name == null)
            {
                return 0;
            }

            // The direction multiplies the result, so a negative value reverses the order: "b"
            // against "a" gives 1, and with -1 it gives -1.
            int sortDir = PreferenceHelper.getInstance().getSortDirInt();

            return appItem.name.compareToIgnoreCase(appItem1.name) * sortDir;
        }
    }

    private static class SortByDate implements Comparator<FileStorageItem>
    {
        @Override
        public int compare(FileStorageItem appItem, FileStorageItem appItem1)
        {
            if(appItem == null || appItem1 == null || appItem.getNode() == null
                    || appItem1.getNode() == null)
            {
                return 0;
            }

            int sortDir = PreferenceHelper.getInstance().getSortDirInt();

            Long time1 = appItem.getNode().getLastModifiedTimestamp();
            Long time2 = appItem1.getNode().getLastModifiedTimestamp();

            // Timestamps are compared as Long values and then scaled by the direction.
            return time1.compareTo(time2) * sortDir;
        }
    }

    private static class SortBySize implements Comparator<FileStorageItem>
    {
        @Override
        public int compare(FileStorageItem appItem, FileStorageItem appItem1)
        {
            if(appItem == null || appItem1 == null || appItem.getNode() == null
                    || appItem1.getNode() == null)
            {
                return 0;
            }

            int sortDir = PreferenceHelper.getInstance().getSortDirInt();

            long size1 = appItem.getNode().getSizeBytes();
            long size2 = appItem1.getNode().getSizeBytes();

            // Sizes 10 and 20 compare to -1, which puts the smaller file first when the direction
            // is 1 and last when it is -1.
            return Long.valueOf(size1).compareTo(size2) * sortDir;
        }
    }
}
