/*
 * Receives the result of a share chooser and resolves the chosen component to a readable app
 * label. It then logs share analytics events, choosing the event label by the tab currently
 * recorded in AnalyticsScope.
 */
package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;

import timber.log.Timber;

public class SelectedAppNameReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system sets EXTRA_CHOSEN_COMPONENT when a chooser started with a callback completes;
        // without it nothing is logged.
        ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (componentName != null) {
            String appName = getAppLabel(context, componentName.getPackageName());
            // Falls back to the short flattened component name, such as
            // com.example/.ShareActivity, when the label lookup returned null or an empty string.
            if (TextUtils.isEmpty(appName)) {
                appName = componentName.flattenToShortString();
            }
            Timber.d("Files was shared via %s", appName);
            // The generic share event is always logged first, and the tab-specific event is logged
            // in addition.
            AnalyticsHelper.logEvent(Events.shareLink(appName));

            final AnalyticsScope analyticsScope = AnalyticsScope.getInstance();
            // The view tab gets its own event label. Every other tab is logged as a plain share
            // link.
            if (analyticsScope.getTabIndex() == AnalyticsScope.VIEW_FILES_TAB_POSITION) {
                AnalyticsHelper.logEvent("Share through " + appName, analyticsScope.getContentCategoryByScope(), "Share(View Tab)");
            } else {
                AnalyticsHelper.logEvent("Share through " + appName, analyticsScope.getContentCategoryByScope(), "Share Link");
            }
        }
    }

    /**
     * Returns null instead of throwing when the package is not installed, and the caller treats
     * that like an empty label. Flags 0 asks for basic ApplicationInfo only.
     */
    private static String getAppLabel(@NonNull Context context, @NonNull String packageName) {
        String applicationName = null;

        final PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                applicationName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("Can't get app info by package: %s", packageName);
        }

        return applicationName;
    }
}
