/*
 * Uploads one local file into a Google Drive folder from a started service. The start overloads
 * turn the account and parent node into Gson strings and put them, with the file path, into the
 * Intent bundle. onStartCommand reads them back, injects the server config through the application
 * component and passes the file to GoogleDriveHelper.upload. The upload starts from onStartCommand
 * itself, which Android calls on the main thread, and not from onHandleIntent.
 */
package com.meltavex.storage.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.local.LocalFileStorage;

import java.io.File;

import javax.inject.Inject;

public class GoogleDriveUploadService extends IntentService {
    @Inject
    ServerConfig mGoogleServerConfig;
    @Inject
    FileStorageManager mFileStorageManager;

    /**
     * Bundle keys shared by start and onStartCommand; both sides must use the same constants or
     * the values read back as null.
     */
    public static String FILE_PATH = "file_path";
    public static String FILE_NAME = "file_name";
    public static String ACCOUNT = "account";
    public static String NODE = "node";

    /**
     * Every start overload ends here, so account and node must already be Gson strings that
     * GoogleDriveHelper's fromGson methods can parse back.
     */
    public static void start(Context context, String filePath, String fileName, String accountGson, String nodeGson) {
        Intent serviceIntent = new Intent(context, GoogleDriveUploadService.class);
        Bundle bundle = new Bundle();
        bundle.putString(FILE_PATH, filePath);
        bundle.putString(FILE_NAME, fileName);
        bundle.putString(ACCOUNT, accountGson);
        bundle.putString(NODE, nodeGson);
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
    }
    /**
     * Serialises both objects before delegating, so an account object becomes the string that
     * accountFromGson later rebuilds in onStartCommand.
     */
    public static void start(Context context, String filePath, String fileName, DriveStorageAccount account, FileStorage.Node node) {
        start(context, filePath, fileName, GoogleDriveHelper.accountToGson(account), GoogleDriveHelper.nodeToGson(node));
    }
    public static void start(Context context, String filePath, String fileName, String account, FileStorage.Node node) {
        start(context, filePath, fileName, account, GoogleDriveHelper.nodeToGson(node));
    }
    public static void stop(Context context) {
        Intent serviceIntent = new Intent(context, GoogleDriveUploadService.class);
        context.stopService(serviceIntent);
    }

    public GoogleDriveUploadService() {
        super("DriveUploadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The IntentService superclass still gets the start, but its return value is discarded and
        // START_STICKY is returned on every path.
        super.onStartCommand(intent, flags, startId);
        // A null intent, as on a sticky restart, or an intent without extras ends the call without
        // uploading.
        if (intent == null) return START_STICKY;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return START_STICKY;

        // Injection happens here, after the extras check, so mGoogleServerConfig is set before
        // uploadFile passes it on.
        MeltaVexApplication.get(this).appComponent().inject(this);
        String path = bundle.getString(FILE_PATH);
        String account = bundle.getString(ACCOUNT);
        FileStorage.Node parent = GoogleDriveHelper.nodeFromGson(bundle.getString(NODE));
        DriveStorageAccount googleAccount = GoogleDriveHelper.accountFromGson(account);
        uploadFile(parent, googleAccount, path);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void uploadFile(FileStorage.Node parent, DriveStorageAccount account, String filePath) {
        final File file = new File(filePath);
        // A path that names no file on disk is skipped silently, and no error is reported to the
        // caller.
        if (file == null || !file.exists()) return;
        // The local file is wrapped as a storage node and uploaded under the parent node decoded
        // from the bundle.
        GoogleDriveHelper.upload(LocalFileStorage.fileToNode(file), account, parent, null, mGoogleServerConfig);
    }
}
