package com.meltavex.storage2.presentation.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.service.UploadService;

import timber.log.Timber;

/**
 * Cancels the upload or download behind a notification by binding to its service for the moment
 * of the cancel.
 */
public final class TaskCanceller {

    private TaskCanceller() {
    }

    public static void cancel(@NonNull Context context, INotificationMessage message) {
        final Context appContext = context.getApplicationContext();
        if (message instanceof FileUploadItemVO) {
            appContext.bindService(new Intent(appContext, UploadService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ((UploadService.LocalBinder) service).getService()
                            .canFindItemAndCancleTask((FileUploadItemVO) message);
                    appContext.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } else if (message instanceof FileDownloadItemVO) {
            appContext.bindService(new Intent(appContext, DownloadService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ((DownloadService.LocalBinder) service).getService()
                            .canFindItemAndCancelTask((FileDownloadItemVO) message);
                    appContext.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } else {
            Timber.d("Nothing to cancel for %s", message);
        }
    }
}
