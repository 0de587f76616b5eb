/*
 * Uploads a local file to Dropbox. The start overloads turn the account and parent node into JSON
 * strings with DropboxHelper and send them, together with the file path and name, as intent
 * extras. onStartCommand injects dependencies, rebuilds the account and node from those strings,
 * and passes the file, wrapped as a local node, to DropboxHelper.upload. The upload is started
 * from onStartCommand, after the superclass call, rather than from onHandleIntent.
 */
package com.meltavex.storage.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.local.LocalFileStorage;

import java.io.File;

public class DropboxUploadService extends IntentService {

    /**
     * Bundle keys shared by start and onStartCommand. The account and node values travel as JSON
     * strings, not objects.
     */
    public static String FILE_PATH = "file_path";
    public static String FILE_NAME = "file_name";
    public static String ACCOUNT = "account";
    public static String NODE = "node";

    FileStorageManager mFileStorageManager;

    public static void start(Context context, String filePath, String fileName, String dropboxAccountGson, String parentNodeGson) {
        Intent serviceIntent = new Intent(context, DropboxUploadService.class);
        Bundle data = new Bundle();
        data.putString(FILE_PATH, filePath);
        data.putString(FILE_NAME, fileName);
        data.putString(ACCOUNT, dropboxAccountGson);
        data.putString(NODE, parentNodeGson);
        serviceIntent.putExtras(data);
        context.startService(serviceIntent);
    }

    public static void start(Context context, String filePath, String fileName, DropboxStorageAccount dropboxStorageAccount, FileStorage.Node parentNode) {
        // Both objects are converted to JSON so they can travel as plain string extras and be
        // rebuilt with the matching fromGson helpers.
        start(context, filePath, fileName, DropboxHelper.accountToGson(dropboxStorageAccount), DropboxHelper.nodeToGson(parentNode));
    }

    /**
     * For callers that already hold the account as JSON; only the node is converted here.
     */
    public static void start(Context context, String filePath, String fileName, String dropboxAccountGson, FileStorage.Node parentNode) {
        start(context, filePath, fileName, dropboxAccountGson, DropboxHelper.nodeToGson(parentNode));
    }

    public static void stop(Context context) {
        // An explicit intent for this class stops the service whatever extras it was started with.
        Intent serviceIntent = new Intent(context, DropboxUploadService.class);
        context.stopService(serviceIntent);
    }

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public DropboxUploadService() {
        super("DropboxUploadService");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calling super keeps IntentService's normal handling of the intent before this method
        // does its own work.
        super.onStartCommand(intent, flags, startId);

        // A restart of a sticky service delivers a null intent. A null intent or missing extras
        // returns early, with no injection and no upload.
        if (intent == null) {
            return START_STICKY;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return START_STICKY;
        }

        // Injection happens on each start command, and only after the early returns, so starts
        // without extras never touch the component.
        MeltaVexApplication.get(this).appComponent().inject(this);

        String path = bundle.getString(FILE_PATH);
        String accountGson = bundle.getString(ACCOUNT);
        String nodeGson = bundle.getString(NODE);

        // The node and account are rebuilt from the JSON written by start, so both sides must use
        // the same DropboxHelper conversions.
        FileStorage.Node node = DropboxHelper.nodeFromGson(nodeGson);
        DropboxStorageAccount account = DropboxHelper.accountFromGson(accountGson);
        uploadFile(node, account, path);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void uploadFile(FileStorage.Node node, DropboxStorageAccount account, String path) {

        File file = new File(path);
        // A path with no file behind it is skipped without any error reaching the caller.
        if (file == null || !file.exists()) return;

        // The file is wrapped as a local-storage node because DropboxHelper.upload takes nodes for
        // both the source and the destination folder.
        FileStorage.Node nodeFile = LocalFileStorage.fileToNode(file);

        DropboxHelper.upload(nodeFile, account, node, null);
    }
}
