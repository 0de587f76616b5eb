/*
 * Prepares on-device downloads for a list of files, converting the format where the comparator
 * reports one, and hands each item to DownloadService. getDownloadList runs in the background: for
 * each file it registers a local copy, builds a destination path under the file's folder and share
 * user, and packages the request with the FileDownloadItemVO builder. onPostExecute starts one
 * service download per item on the UI thread. It then shows a file-operation notification carrying
 * the item count.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.service.DownloadService;

import java.util.ArrayList;

public class DownloadConvertedAsyncTask extends AsyncTask<String, Void, ArrayList<FileDownloadItemVO>> {
    private Controller controller;
    private ArrayList<FileVO> fileLst;
    private IFileMimeComparator comparator;
    private Context context;
    /**
     * Counts files skipped in getDownloadList because their syncStatus is 11.
     */
    private int localCopyErrorCount = 0;
    private int convertedErrorCount = 0;

    public DownloadConvertedAsyncTask(Context context, ArrayList<FileVO> fileLst, IFileMimeComparator comparator) {
        this.context = context;
        this.controller = Controller.getInstance(context.getContentResolver());
        this.fileLst = fileLst;

        // A null comparator falls back to a FileMimeComparator built from the context.
        if (comparator != null) {
            this.comparator = comparator;
        } else {
            this.comparator = new FileMimeComparator(context);
        }
    }

    @Override
    protected ArrayList<FileDownloadItemVO> doInBackground(String... params) {
        ArrayList<FileDownloadItemVO> downloadLst = getDownloadList(fileLst);

        if (downloadLst != null && downloadLst.size() > 0) {
            for (FileDownloadItemVO item : downloadLst) {
            }
        }

        return downloadLst;
    }

    @Override
    protected void onPostExecute(ArrayList<FileDownloadItemVO> downloadLst) {
        // getDownloadList always returns a list, so this is never null. When it is empty, no
        // download starts but the notification still shows a count of 0.
        for (FileDownloadItemVO item : downloadLst) {
            startDownload(item);
        }

        NotificationHelper.showNotification(context, downloadLst.size(), Integer.valueOf(LocalConstant.NOTIFICATION_FILEOPERATION));
    }

    private ArrayList<FileDownloadItemVO> getDownloadList(final ArrayList<FileVO> filesLst) {
        ArrayList<FileDownloadItemVO> downloadList = new ArrayList<>();

        for (FileVO item : filesLst) {

            String shareUserDownloadFolder = null;

            // Such files get no local copy and no download item.
            if (item.syncStatus == 11) {
                localCopyErrorCount++;
                continue;
            }

            // Every file that is not skipped is registered as a local copy before its download
            // item is built.
            OpusStorageBundle.getInstance().addLocalCopy(item);

            String converted = comparator.getConvertedFormat(item);

            // A non-empty converted format swaps the file name's extension for the comparator's
            // converted extension, so the saved file carries the converted type.
            if (converted != null && converted.length() > 0) {
                String extension = comparator.getConvertedExtension();
                String name = FileHelper.changeExtension(item.name, extension);
                shareUserDownloadFolder = DownloadHelper.getQueuedLocalPath(item.folderId, item.getShareUserId(), name).getAbsolutePath();
            } else {
                shareUserDownloadFolder = DownloadHelper.getQueuedLocalPath(item.folderId, item.getShareUserId(), item.name).getAbsolutePath();
            }

            // Both the destination file and the download folder path get the same full path, and
            // the converted format (possibly null or empty) is passed on for the service to use.
            FileDownloadItemVO fileItem = new FileDownloadItemVO.Builder()
                    .setResourceUrlPath(item.resourceUrl)
                    .setDistFile(shareUserDownloadFolder)
                    .setFolderId(String.valueOf(item.folderId))
                    .setContainerSize(item.origFileSize)
                    .setOwner(item.owner)
                    .setDbId(item.dbid)
                    .setDownloadType(LocalConstant.DOWNLOAD_TYPE_ON_DEVICE)
                    .setShareUserId(item.getShareUserId())
                    .setConvertedFormat(converted)
                    .setDownloadFolderPath(shareUserDownloadFolder)
                    .setNeedNotification(true)
                    .build();

            // The item id is taken from the built item's own hashCode.
            fileItem.itemId = fileItem.hashCode();
            downloadList.add(fileItem);
        }

        return downloadList;
    }

    private void startDownload(FileDownloadItemVO item) {
        DownloadService.start(context, item);
    }
}
