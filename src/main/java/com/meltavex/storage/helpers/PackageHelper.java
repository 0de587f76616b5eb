/*
 * Switches two of the app's components on or off at runtime through PackageManager, using the
 * application context. Each change passes DONT_KILL_APP, so the running process is not killed by
 * the toggle.
 */
package com.meltavex.storage.helpers;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.view.SendActivity;
import com.meltavex.storage.view.dialogs.UploadFolderTreeView;

public class PackageHelper {

  public static void enableTreeView() {
    configureTreeView(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
  }

  public static void disableTreeView() {
    configureTreeView(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
  }

  public static void enableSendView() {
    configureSendView(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
  }

  public static void disableSendView() {
    configureSendView(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
  }

  /**
   * COMPONENT_ENABLED_STATE_DEFAULT means no runtime override has been set, and it counts as
   * enabled here along with an explicit enable. Any other state, such as an explicit disable,
   * reads as false.
   */
  public static boolean isTreeViewEnabled() {
    PackageManager pm = MeltaVexApplication.getAppContext().getPackageManager();
    int enabledState = pm.getComponentEnabledSetting(new ComponentName(MeltaVexApplication.getAppContext(), UploadFolderTreeView.class));
      return (enabledState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
              enabledState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
  }

  private static void configureTreeView(int state) {
    PackageManager pm = MeltaVexApplication.getAppContext().getPackageManager();
    pm.setComponentEnabledSetting(new ComponentName(MeltaVexApplication.getAppContext(), UploadFolderTreeView.class),
            state, PackageManager.DONT_KILL_APP);
  }

  private static void configureSendView(int state) {
    PackageManager pm = MeltaVexApplication.getAppContext().getPackageManager();
    pm.setComponentEnabledSetting(new ComponentName(MeltaVexApplication.getAppContext(), SendActivity.class),
        state, PackageManager.DONT_KILL_APP);
  }
}
