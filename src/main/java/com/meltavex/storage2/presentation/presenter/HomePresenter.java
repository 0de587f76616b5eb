/*
 * Drives the home screen. init registers listeners for host mount changes and Firebase token
 * changes, then either initialises storages and opens the default one or sends the user to login.
 * The remaining methods turn activity results into RxBus events: gallery and camera uploads, and
 * Google Drive and Dropbox mounts. Mount changes post MountChangeEvent, refresh the storage list
 * through CloudStoragesInteractor and, for a new cloud account, post MountEvent. Several methods
 * cast the attached view to an activity, so they need a view that is attached and is a
 * HomeActivity.
 */
package com.meltavex.storage2.presentation.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.event.FileTransferEvent;
import com.meltavex.storage.asynctasks.SubscriptionFirebaseTask;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.receiver.IHostMountListener;
import com.meltavex.storage.receiver.PinnedUnmountedReceiver;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.presentation.utils.CameraFileHelper;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.storage2.presentation.view.home.IHomeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class HomePresenter extends BaseMvpPresenter<IHomeView> {

    private final InitializationHelper mInitializationHelper;
    private final CloudStoragesInteractor mCloudStoragesInteractor;
    private final UserAccountManager mUserAccountManager;
    private final UserInteractor mUserInteractor;
    private final SharedPreferencesHelper mPreferencesHelper;
    private final GoogleDriveAuthHelper mGoogleDriveAuthHelper;
    private final DropboxAuthHelper mDropboxAuthHelper;
    /**
     * Despite its name this is the RxBus; it carries upload, mount and mount-change events to
     * whoever subscribes.
     */
    private final RxBus mEventBus;

    public HomePresenter(@NonNull CloudStoragesInteractor cloudStoragesInteractor,
                         @NonNull UserInteractor userInteractor,
                         @NonNull InitializationHelper initializationHelper,
                         @NonNull UserAccountManager userAccountManager,
                         @NonNull SharedPreferencesHelper preferencesHelper,
                         @NonNull GoogleDriveAuthHelper googleDriveAuthHelper,
                         @NonNull DropboxAuthHelper dropboxAuthHelper,
                         @NonNull RxBus eventBus) {

        mCloudStoragesInteractor = cloudStoragesInteractor;
        mUserInteractor = userInteractor;
        mInitializationHelper = initializationHelper;
        mUserAccountManager = userAccountManager;
        mPreferencesHelper = preferencesHelper;
        mGoogleDriveAuthHelper = googleDriveAuthHelper;
        mDropboxAuthHelper = dropboxAuthHelper;
        mEventBus = eventBus;
    }

    /**
     * The view must already be attached and be a HomeActivity, because subscribFirebaseToken casts
     * getView(). Each call registers new receiver and preference listeners.
     */
    public void init(AppCompatActivity activity) {
        initTackappReceiver();
        subscribFirebaseToken();

        boolean hasUserAccount = mUserAccountManager.hasUserAccount();
        boolean validAccount = mUserAccountManager.hasUserAccount();

        Timber.d("Has logged in user = %s, valid user = %s", hasUserAccount, validAccount);

        // Initialisation must finish before storages are refreshed, and the default storage is
        // opened only after both complete; an error in either step goes to showError.
        if (validAccount) {
            addSubscription(mInitializationHelper.init(activity)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .compose(applyLoadingTransformerForSingle())
                    .flatMapCompletable(b -> mCloudStoragesInteractor.updateStoragesCompletable())
                    .subscribe(() -> {
                        if (isViewAttached()) {
                            mCloudStoragesInteractor.openStorage("online storage");
                            getView().initCompleted();

                        }
                    }, this::showError));
        } else {
            // A missing preference counts as true, so a first install reports a first-time open to
            // the login screen.
            boolean isFirstTime = mPreferencesHelper.getBoolean("is_first_time_open", true);
            if (isViewAttached()) getView().openLoginScreen(isFirstTime);
        }
    }

    /**
     * The view must be an AppCompatActivity for the file lookup. A null or empty selection posts
     * an error event instead of a success.
     */
    public void uploadFiles(Intent data, FileTransferEvent.FileDestinationEnum destinationEnum) {
        ArrayList<File> files = DownloadHelper.getSelectedFile((AppCompatActivity) getView(), data);
        if (files != null && files.size() > 0) {
            mEventBus.post(Event.UploadFilesEvent.success(files, FileTransferEvent.FileSourceEnum.GALLERY,
                    destinationEnum));
        } else {
            mEventBus.post(Event.UploadFilesEvent.error(new Throwable("Haven't get selected files data")));
        }
    }

    public void uploadCameraFiles(FileTransferEvent.FileDestinationEnum destinationEnum) {
        // A null camera file posts the same error event that an empty gallery selection does.
        File file = CameraFileHelper.getCameraFileForUpload();
        Timber.e("upload file =" + file);
        if (file != null) {
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            mEventBus.post(Event.UploadFilesEvent.success(files, FileTransferEvent.FileSourceEnum.CAMERA,
                    destinationEnum));
        } else {
            mEventBus.post(Event.UploadFilesEvent.error(new Throwable("Haven't get selected files data")));
        }
    }

    public void startCamera(int startFrom) {
        CameraFileHelper.startCamera(startFrom, (HomeActivity)getView());
    }

    /**
     * The listener is added to a static receiver. Mount and unmount both tell the view, refresh
     * the host list and post a mount change with true.
     */
    private void initTackappReceiver() {
        PinnedUnmountedReceiver.addListener(new IHostMountListener() {
            @Override
            public void hostUnmounted(String hostName) {
                if(isViewAttached()){
                    getView().hostUnmounted();
                }

                mCloudStoragesInteractor.updateTackapps();
                pintMount();
            }

            @Override
            public void hostMounted() {
                if(isViewAttached()){
                    getView().hostMounted();
                }

                mCloudStoragesInteractor.updateTackapps();
                pintMount();
            }
        });
    }

    /**
     * A null account from the auth helper posts nothing. Otherwise a false mount change is posted,
     * storages are refreshed, and MountEvent carries the Drive account id.
     */
    public void mountDrive(int request, int result, Intent data) {
        // This subscription is added through addSubscription.
        addSubscription(mGoogleDriveAuthHelper.onActivityResult(request, result, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(driveAccount -> {
                    if (driveAccount != null) {
                        mEventBus.post(Event.MountChangeEvent.success(false));
                        mCloudStoragesInteractor.updateStorages();
                        mEventBus.post(Event.MountEvent.success(driveAccount.getAccount_id()));
                    }
                }, e -> Timber.e(e, "Drive mount failed")));
    }

    /**
     * Same order as mountDrive, but MountEvent carries the Dropbox display name rather than an id.
     */
    public void mountDropbox() {
        addSubscription(mDropboxAuthHelper.checkAuthAndStoreAccount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dropBoxAccount -> {
                    if (dropBoxAccount != null) {
                        mEventBus.post(Event.MountChangeEvent.success(false));
                        mCloudStoragesInteractor.updateStorages();
                        mEventBus.post(Event.MountEvent.success(dropBoxAccount.getDisplayName()));
                    }
                }, e -> Timber.e(e, "Dropbox mount failed")));
    }

    /**
     * Posts true; the cloud mount flows post false instead.
     */
    public void pintMount() {
        mEventBus.post(Event.MountChangeEvent.success(true));
    }

    /**
     * Watches the Firebase preferences and starts a new subscription task each time the
     * instance-id key changes; the key is matched case-insensitively.
     */
    private void subscribFirebaseToken() {
        HomeActivity context = (HomeActivity) getView();
        new com.meltavex.token.common.SharedPreferencesHelper(context)
                .getFirebaseSharedPreferences()
                .registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        Timber.d("firebase get new FirebaseInstanceId key =" + key);
                        if(key.equalsIgnoreCase(com.meltavex.token.common.SharedPreferencesHelper.getFirebaseInstanceIdKey())){
                            new SubscriptionFirebaseTask().execute();
                        }
                    }
                });
    }

    public void onNetworkResume() {
        mCloudStoragesInteractor.updateStorages();
    }

    /**
     * Every failure shows the wrong-old-password message, whatever its cause.
     */
    public void onResetPwd(int id, String oldPwd, String newPwd) {
        addSubscription(mUserInteractor.changePassword(id, oldPwd, newPwd)
                .compose(RxUtils.applyIOToMainThreadSchedulersForCompletable())
                .subscribe(() -> {
                    Timber.d("ChangePassword -- request result is success");
                    IHomeView view = getView();
                    if (view != null) {
                        view.showMessage(R.string.password_changed_succ);
                    }
                }, (e) -> {
                    Timber.e(e,"ChangePassword -- request result is error");
                    IHomeView view = getView();
                    if (view != null) {
                        view.showMessage(R.string.change_password_error_old_pasword);
                    }
                }));
    }
}
