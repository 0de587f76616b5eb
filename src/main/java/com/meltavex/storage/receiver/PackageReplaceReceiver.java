/*
 * Handles package-replaced broadcasts for this app's own package only. It refreshes the user when
 * a login exists but the controller holds no uid, and then renames the local download folder.
 */
package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.server.LoginProxy;

public class PackageReplaceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent data is a package URI whose scheme-specific part is the package name, so
        // getData must not be null.
        String pkgName = intent.getData().getSchemeSpecificPart();
        if ("com.meltavex.storage".equals(pkgName)) {
            LogHelper.i("(PackageReplaceReceiver) MeltaVex app has been updated !!!");
            if (LoginProxy.getIntance().isUserLogined() && Controller.getInstance().getUid() == null) {
                Controller.getInstance().refreshUser(context);
            }
            DownloadHelper.renameLocalFolder();
        }
    }

}
