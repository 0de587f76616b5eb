/*
 * Launches the system camera to capture a photo or a video and keeps the output file for a later
 * upload. startCamera checks runtime permissions on newer platforms and calls openCamera only when
 * the camera permission is already granted. openCamera chooses the capture action from the request
 * code, creates a temporary file in the cached download directory, and passes a content URI for it
 * as the output target. The file is held in a static field, so getCameraFileForUpload returns
 * whatever the most recent openCamera created, shared by all callers.
 */
package com.meltavex.storage2.presentation.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class CameraFileHelper {

    private static File photoFile;

    public static void startCamera(int requestCode, Activity activity) {
        Timber.d("startCamera version =" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Timber.d("startCamera permission =" + PermissionHelper.isPermissionGranted(activity, Manifest.permission.CAMERA));
            // The storage permission request does not stop the flow; the camera check below runs
            // right after it is issued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    !PermissionHelper.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, LocalConstant.PERMISSION_REQUEST_WRITE_STORAGE);
            }
            // When camera permission is missing, the camera is not opened here; the permission
            // result comes back with the same requestCode, and nothing in this class opens the
            // camera after the grant.
            if (!PermissionHelper.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
                PermissionHelper.requestPermission(activity,
                        Manifest.permission.CAMERA, requestCode);
            } else {
                openCamera(requestCode, activity);
            }
        } else {
            openCamera(requestCode, activity);
        }
    }

    private static void openCamera(int requestCode, Activity activity) {
        Timber.e("openCamera");
        Intent intent = new Intent();
        // Request codes 4 and 9 ask for a photo, everything else for a video
        if (requestCode == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE
                || requestCode == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED) {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                if (requestCode == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE
                        || requestCode == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED) {
                    photoFile = createImageFile();
                } else {
                    photoFile = createVideoFile();
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                Timber.e(ex, "openCamera could not create file");
                // A failed file creation clears photoFile, so the check below skips the launch and
                // getCameraFileForUpload returns null.
                photoFile = null;
            }
            Timber.e("openCamera photoFile =" + photoFile);
            // Continue only if the File was successfully created
            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getUriForFile(activity, photoFile));
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    private static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = DownloadHelper.getCachedDir();
        // createTempFile adds a random part between the prefix and the suffix, so two captures
        // within the same second still get different names.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private static File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VIDEO_" + timeStamp + "_";
        File storageDir = DownloadHelper.getCachedDir();
        return File.createTempFile(imageFileName, ".3gp", storageDir);
    }

    /**
     * Returns null if no capture file was created yet or if the last creation failed. If the last
     * openCamera found no camera app, the file from an earlier call is returned.
     */
    public static File getCameraFileForUpload() {
        return photoFile;
    }
}
