/*
 * Runs the app's startup sequence from an activity and reports when it is done through a Single.
 * init stores the activity, clears the download cache if the signed-in account changed, starts a
 * server version check, decides whether to refresh data, closes secured sessions, turns on account
 * sync and renames the local folder. Completion is a true pushed into mInitializationSubject by
 * one of the appInitialization paths, either at once, after refreshAll calls back, or at the end
 * of appInitializationCompleted on first start. If the first-start branch finds no mobile network,
 * this class pushes nothing, and the returned Single stays pending.
 */
package com.meltavex.storage2.misc;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.auth.presentation.dialogs.ChangePasswordDialog;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.asynctasks.GetServerAppVersion;
import com.meltavex.storage.asynctasks.SubscriptionFirebaseTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.UpdateInfoVO;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.view.AutoUpdateCallBack;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage2.presentation.view.dialog.AppUpdateDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public class InitializationHelper {

    private final Controller mController;
    private final SharedPreferencesHelper mPreferencesHelper;
    private final TackServiceFacade mTackServiceFacade;
    private final UserAccountManager mUserAccountManager;

    private AppCompatActivity mActivity;
    private UpdateInfoVO updateInfoVO = null;
    /**
     * Created without a default, so it holds no value until a path in appInitialization pushes
     * true; later subscribers then receive that latest value at once.
     */
    private BehaviorSubject<Boolean> mInitializationSubject = BehaviorSubject.create();

    public InitializationHelper(Controller controller, SharedPreferencesHelper preferencesHelper,
                                TackServiceFacade tackServiceFacade, UserAccountManager userAccountManager) {
        mController = controller;
        mPreferencesHelper = preferencesHelper;
        mTackServiceFacade = tackServiceFacade;
        mUserAccountManager = userAccountManager;
    }

    public Single<Boolean> init(AppCompatActivity activity) {
        // Stored before any step runs, because the version callback, the refresh calls and the
        // dialogs all use mActivity.
        mActivity = activity;

        checkWhetherRemoveCacheData();

        checkLatestVersion();
        appInitialization();
        mController.closeSecuredSessions();

        enableAccountAutoSync();

        DownloadHelper.renameLocalFolder();

        // Completes with the first value the subject holds or receives, so the caller waits until
        // initialization pushes true.
        return mInitializationSubject.firstOrError();
    }

    private void checkWhetherRemoveCacheData() {
        Account currentAccount = mUserAccountManager.getCurrentAccount();
        String previousLogin = mPreferencesHelper.getPreviousAccount();

        // The cache is cleared only when both names are known and differ, for example previous "a"
        // and current "b"; if either is null, nothing happens.
        if (currentAccount != null && previousLogin != null && !currentAccount.name.equals(previousLogin)) {
            DownloadHelper.removeCache();
        }
    }

    public Observable<Boolean> isInitializationCompleted() {
        // Returns the subject itself, so subscribers see the current completion value and any
        // later ones.
        return mInitializationSubject;
    }

    private void checkLatestVersion() {
        if (DownloadHelper.isMobileNetworkAvailable(false))
            new GetServerAppVersion(mActivity, new AutoUpdateCallBack() {
                @Override
                public void execute(UpdateInfoVO updateInfoVO) {
                    if (updateInfoVO != null) {
                        InitializationHelper.this.updateInfoVO = updateInfoVO;
                        // Compares the server versionCode with the installed one; for example,
                        // server 42 against installed 41 leads to showUpdateInfo, and 41 against
                        // 41 does nothing.
                        if (InitializationHelper.this.updateInfoVO.versionCode > InitializationHelper.this.getAppCurrentVersion().versionCode) {
                            showUpdateInfo();
                        }
                    }
                }

                @Override
                public void showServerMaintenanceDialog() {
                    // The dialog is posted with runOnUiThread so that it is built on the
                    // activity's UI thread, whatever thread runs the callback.
                    mActivity.runOnUiThread(() -> DialogBuilder.showServerMaintenceDialog(mActivity));
                }
            }).execute();
    }

    @Nullable
    private UpdateInfoVO getAppCurrentVersion() {
        Context context = MeltaVexApplication.getAppContext();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new UpdateInfoVO(info.versionCode, false, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showUpdateInfo() {
        if (DownloadHelper.isMobileNetworkAvailable(false)) {
            // The network is checked again, and isHaveNewVersion against the installed version
            // decides whether the dialog is shown.
            boolean isNeedToast = updateInfoVO.isHaveNewVersion(getAppCurrentVersion());
            isNeedToastAlert(updateInfoVO, isNeedToast);
        }
    }

    private void isNeedToastAlert(UpdateInfoVO updateVO, boolean isNeedToast) {
        if (isNeedToast) {
            // The "isUpdated" flag is set to false before the dialog appears.
            mPreferencesHelper.putBoolean("isUpdated", false);
            String notes = null;
            // Builds a bulleted text from the notes; for ["Fix A", "Fix B"] it gives "- Fix A\n-
            // Fix B", and a null or empty array leaves notes null.
            if (updateVO.updateNotes != null && updateVO.updateNotes.length > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("- ");
                for (int i = 0; i < updateVO.updateNotes.length; i++) {
                    buffer.append(updateVO.updateNotes[i]);
                    if (i != updateVO.updateNotes.length - 1) {
                        buffer.append("\n").append("- ");
                    }
                }
                notes = buffer.toString();
            }

            show(notes, updateVO.isUpdateCritical);
        }
    }

    private void show(String notes, boolean isCritical) {
        mActivity.runOnUiThread(() -> AppUpdateDialog.show(mActivity, notes, isCritical));
    }

    private void appInitialization() {
        long currentTimestamp = OpusHelper.getCurrentTimestamp();
        // On a later start, completion is pushed right away unless the stored refresh stamp is
        // stale, in which case refreshAll runs first and pushes true from its callback.
        if (mController.isAppInit()) {
            checkUnfinishedDownloadProcess();
            // The stored stamp defaults to 0, so a missing value always counts as stale; the limit
            // is SILENCE_REFRESH_PERIOD, two hours in the seconds of getCurrentTimestamp.
            if (currentTimestamp - mPreferencesHelper.getLong("LAST_SILENCE_REFRESH", 0) > Constant.SILENCE_REFRESH_PERIOD) {
                LogHelper.d("xmpp", "Old data in the local DB. Let's REFRESH !!!");
                mController.refreshAll(mActivity, () -> mInitializationSubject.onNext(true));
            } else {
                mInitializationSubject.onNext(true);
            }
        } else {
            // On first start, the stamp is written before refreshing, so the next start measures
            // staleness from this moment.
            mPreferencesHelper.putLong("LAST_SILENCE_REFRESH", currentTimestamp);
            if (DownloadHelper.isMobileNetworkAvailable(true)) {
                mController.accountsInvalidate();
                // Only this path reaches appInitializationCompleted, and only when the network
                // check passes.
                mController.refreshAll(mActivity, InitializationHelper.this::appInitializationCompleted);
            }
        }
    }

    private void checkUnfinishedDownloadProcess() {
        ArrayList<INotificationMessage> mDataNotifications = mController.getProgressNotification();
        // Downloads are resumed only when progress notifications exist, the network is available
        // and DownloadService is not already running.
        if (mDataNotifications != null && mDataNotifications.size() > 0
                && DownloadHelper.isMobileNetworkAvailable(false)
                && !OpusHelper.isServiceRunning(mActivity, DownloadService.class)) {
            int restartedCount = 0;
            for (INotificationMessage itemVO : mDataNotifications) {
                if (itemVO instanceof FileDownloadItemVO) {
                    startDownload((FileDownloadItemVO) itemVO);
                    restartedCount++;
                }
            }
            if (restartedCount > 0) {
                // Subtracts only the restarted downloads from the badge count; for example, 5
                // pending with 2 restarted leaves 3, and the ongoing count is then reset to 0.
                NotificationHelper.setNotificationCount(mActivity, NotificationHelper.getNotificationCount(mActivity) - restartedCount);
                NotificationHelper.setNotificationOngoingCount(mActivity, 0);
                NotificationHelper.showNotification(mActivity, mDataNotifications.size(), 4);
            }
        }
    }

    private void startDownload(FileDownloadItemVO itemVO) {
        DownloadService.start(mActivity, itemVO);
    }

    private void appInitializationCompleted() {
        // The tack service, the password dialog, the Firebase topics and analytics are all started
        // before true is pushed, so subscribers see completion after these calls.
        mTackServiceFacade.start();
        LoginVO loginVO = LoginProxy.getIntance().getLoginVO();
        if (loginVO != null && loginVO.isPasswordExpired()) {
            // getUserId must hold a decimal integer, or parseInt throws NumberFormatException.
            int userId = Integer.parseInt(mController.getUserId());
            mActivity.runOnUiThread(() -> ChangePasswordDialog.show(mActivity, userId));
        }

        subscriptionFirebase();
        AnalyticsHelper.initCleverTap();

        mInitializationSubject.onNext(true);
    }

    private void enableAccountAutoSync() {
        Account currentAccount = mUserAccountManager.getCurrentAccount();
        if (currentAccount != null) {
            // Turns on automatic sync for the current account on the files content provider
            // authority, and does nothing when no account is signed in.
            ContentResolver.setSyncAutomatically(currentAccount, "com.meltavex.storage.model.db.filescontentprovider", true);
        }
    }

    private void subscriptionFirebase() {
        // Each topic gets its own task, and a topic is skipped when the preferences say it is
        // already subscribed.
        if (!SharedPreferencesHelper.getInstance().isSubscriptFirebase("tokenapp")) {
            new SubscriptionFirebaseTask().execute("tokenapp");
        }

        if (!SharedPreferencesHelper.getInstance().isSubscriptFirebase("storage")) {
            new SubscriptionFirebaseTask().execute("storage");
        }
    }
}
