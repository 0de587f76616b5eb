/*
 * Static helpers that build version strings from the package's versionName as reported by
 * PackageManager. Both methods catch a failed lookup, print its stack trace and still return the
 * text built so far.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meltavex.storage.MeltaVexApplication;

public class AppVersionHelper {


    /**
     * Returns "Touch_" followed by the versionName; for example, versionName "2.1" gives
     * "Touch_2.1". If the lookup fails, only "Touch_" is returned.
     */
    public static String getVersionName(Context context) {
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append("Touch").append("_");
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            mBuilder.append(pInfo.versionName);
            return mBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return mBuilder.toString();
        }
    }

    /**
     * Builds "MeltaVex Android <versionName> / <OS release>". If the lookup fails, the version
     * part is empty but the OS release is still appended.
     */
    public static String getClientInfo() {
         StringBuilder mBuilder = new StringBuilder("MeltaVex Android ");
         // Takes the application context from MeltaVexApplication, so no Context argument is
         // needed.
         Context context = MeltaVexApplication.getAppContext();
         try {
             PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                     context.getPackageName(), 0);
             mBuilder.append(pInfo.versionName);
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
         mBuilder.append(" / ");
         mBuilder.append(Build.VERSION.RELEASE);
         return mBuilder.toString();
     }

}
