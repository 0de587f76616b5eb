/*
 * Connects the screens to the storage data: its methods build local proxies over the
 * ContentResolver (folders, files, lists, contacts, notifications, two-factor sessions) or server
 * proxies, or start background tasks, and then tell the UI what changed through broadcasts or
 * UIHelper refreshes. One lazily created instance holds the resolver, the injected account and
 * storage repositories, the last started refresh tasks and the session renew timer. The refresh
 * methods use that shared state to skip, chain or merge work while another refresh is running.
 * Queue operations mark files as queued or in progress, push that state up to parent folders and
 * lists, and then have local copies made or removed by background tasks. Logout tears down the
 * account, tokens, services, network calls and cookies in a fixed order and can return to the home
 * screen.
 */
package com.meltavex.storage.controller;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;
import android.webkit.CookieManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.TextUtils;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.AccountSyncHelper;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.asynctasks.DataRefreshAsyncTask;
import com.meltavex.storage.asynctasks.DeleteFirebaseTokenTask;
import com.meltavex.storage.asynctasks.EndSessionTask;
import com.meltavex.storage.asynctasks.FileRefreshAsyncTask;
import com.meltavex.storage.asynctasks.LoadSharedObjectsAsyncTask;
import com.meltavex.storage.asynctasks.LocalFileRemoveTask;
import com.meltavex.storage.asynctasks.OpusAsyncTask;
import com.meltavex.storage.asynctasks.RenewPcdSessionTask;
import com.meltavex.storage.asynctasks.SetSeenForTackedTask;
import com.meltavex.storage.asynctasks.SetSeenTask;
import com.meltavex.storage.dagger.AppComponent;
import com.meltavex.storage.exception.ServerUnavailableException;
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.exception.UserFeatureExpiredException;
import com.meltavex.storage.helpers.AssignFolderProxyFactory;
import com.meltavex.storage.helpers.AutoUpdateAppVersionProxyFactory;
import com.meltavex.storage.helpers.ContactProxyFactory;
import com.meltavex.storage.helpers.ContactsGroupProxyFactory;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.DataRefreshHelper;
import com.meltavex.storage.helpers.DeviceProxyFactory;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.helpers.FolderProxyFactory;
import com.meltavex.storage.helpers.GetInviteUserUrlProxyFactory;
import com.meltavex.storage.helpers.HaProxyFactory;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ListProxyFactory;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusPermissions;
import com.meltavex.storage.helpers.PackageHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.ProfileProxyFactory;
import com.meltavex.storage.helpers.QuotaProxyFactory;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.TackProxyFactory;
import com.meltavex.storage.helpers.TwoFactorProxyFactory;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.UserFeatureProxyFactory;
import com.meltavex.storage.helpers.UserProxyFactory;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.helpers.http.Opus2FactorResponse;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.IFileLocalCopyApi;
import com.meltavex.storage.model.ListLocalProxy;
import com.meltavex.storage.model.NotificationLocalProxy;
import com.meltavex.storage.model.SearchLocalProxy;
import com.meltavex.storage.model.StorageDeviceLocalProxy;
import com.meltavex.storage.model.TacHostLocalProxy;
import com.meltavex.storage.model.TwoFactorLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.po.PinVO;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.po.ShareUserPO;
import com.meltavex.storage.model.po.SharedObjectDownloadPO;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.DebugProxy;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.server.ListProxy;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.MultipleUrlLinkProxy;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.server.PreferenceProxy;
import com.meltavex.storage.model.server.ProfileProxy;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.server.SharedObjectProxy;
import com.meltavex.storage.model.server.TackSendProxy;
import com.meltavex.storage.model.vo.AssignFolderVO;
import com.meltavex.storage.model.vo.AssignedUserVO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.HaVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.InviteUserVO;
import com.meltavex.storage.model.vo.IStorageNotification;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.model.vo.PinFileRedirectVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeDownloadItemVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.model.vo.QuotaVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.SharedOnDeviceVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.vo.TwoFactorVO;
import com.meltavex.storage.model.vo.UpdateInfoVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.service.TwoFactorService;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.menu.SortFolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.storage2.presentation.view.home.IHomeView;
import com.meltavex.tack.lib.helpers.TackHelper;
import com.meltavex.token.InstanceIdResponse;
import com.meltavex.token.InstanceProxy;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.token.storage.database.DatabaseTokenStorage;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;

import timber.log.Timber;

/**
 * Also serves as the IFileLocalCopyApi implementation, so deleteFolder, editFileInfo,
 * pasteCutedFile, saveLocalCopyFile and removeLocalCopyFile(FileVO) can be reached through that
 * interface as well as directly.
 */
public class Controller implements IFileLocalCopyApi {
    /**
     * Volatile, so the double-checked creation in getInstance gives other threads a fully built
     * object and not a partly constructed one.
     */
    private static volatile Controller controller;
    /**
     * Handed to the proxy factories, which use it for their database reads and writes.
     */
    private final ContentResolver contentResolver;
    /**
     * Last device refresh started; refreshAllDevices checks only this task, not the refresh-all
     * one.
     */
    private DataRefreshAsyncTask deviceRefreshAsyncTask = null;
    /**
     * Last refresh-all task. While it is not FINISHED, refreshFileList, refreshAllQuotas,
     * refreshSingleFile, refreshContactsList and refreshLists do nothing, and refreshAllFolders
     * and refreshFileListWithCounters start nothing unless they were given a callback.
     */
    private DataRefreshAsyncTask dataRefreshAsyncTask = null;
    /**
     * Last file refresh; refreshSingleFile attaches a caller's callback to it while it is still
     * running instead of starting a second task.
     */
    private FileRefreshAsyncTask filesRefreshAsyncTask = null;
    private DataRefreshAsyncTask foldersRefreshAsyncTask = null;
    private DataRefreshAsyncTask quotaRefreshAsyncTask = null;
    private DataRefreshAsyncTask listRefreshAsyncTask = null;
    /**
     * Replaced by refreshUser on every online call, without a check of its status.
     */
    private DataRefreshAsyncTask userRefreshAsyncTask = null;
    /**
     * Dbids with a single-file refresh in flight. The entry is put right after the task starts and
     * removed in its callback, so repeated refreshSingleFile calls for one dbid start only one
     * task.
     */
    private HashMap<String, Boolean> refreshingIdsMap = new HashMap<>();
    /**
     * Holds only the most recently started local file removal task; each new removal overwrites
     * the field without waiting for the previous task.
     */
    private LocalFileRemoveTask removeLocalAsyncTask = null;
    /**
     * Renews a two-factor session every 6 minutes; it is null when not running, which keeps
     * startRenewSessionTimer to one timer at a time.
     */
    private Timer renewSessionTimer = null;

    /**
     * Callbacks waiting for the next folder refresh that is started without its own callback. It
     * is a synchronized list, and refreshAllFolders still iterates it inside a synchronized block
     * because iteration is not covered by the list's own locking.
     */
    private List<ICallback> fileRefreshCallbacks = Collections.synchronizedList(new ArrayList<ICallback>());

    /**
     * The injected fields are filled from the application's component in the constructor and
     * filled again in logoutComplete before that method uses them.
     */
    @Inject
    SharedPreferencesHelper mPreferencesHelper;
    @Inject
    UserAccountManager mUserAcconutManager;
    @Inject
    CloudStorageRepository cloudStorageRepository;
    @Inject
    DropboxStorageAccountsRepository mDropboxStorageAccountsRepository;
    @Inject
    DriveStorageAccountRepository mDriveStorageAccountRepository;
    @Inject
    OkHttpClient mHttpClient;

    private Controller(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
        MeltaVexApplication.get(MeltaVexApplication.getAppContext()).appComponent().inject(this);
    }

    /**
     * Uses the application's content resolver.
     */
    public static Controller getInstance() {
        return getInstance(MeltaVexApplication.getAppContext().getContentResolver());
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls free of the lock, and
     * the second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static Controller getInstance(ContentResolver contentResolver) {
        if (controller == null) {
            synchronized (Controller.class) {
                if (controller == null) {
                    controller = new Controller(MeltaVexApplication.getAppContext().getContentResolver());
                    return controller;
                }
            }
        }
        return controller;
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW, and only when DownloadHelper reports a
     * mobile network; otherwise nothing happens and the caller is not told.
     */
    public void buy(Activity activity, String url) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(browserIntent);
        }
    }

    /**
     * Builds a Cookie header value from the stored login; a session value of abc gives
     * "opus_session=abc; OPUS_SSN_KEY=abc". Null when nobody is logged in.
     */
    public String getLoginCookieStr() {
        String cookieStr = null;
        LoginVO loginVO = LoginProxy.getIntance().getLoginVO();
        if (loginVO != null) {
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append("opus_session=").append(loginVO.getOpusSession())
                    .append("; ")
                    .append("OPUS_SSN_KEY=").append(loginVO.getOpusSession());
            cookieStr = cookieBuilder.toString();
        }
        return cookieStr;
    }

    /**
     * A null login gives an empty store and never null, so callers can attach the result without a
     * check.
     */
    public CookieStore getCookieStore(LoginVO loginVO) {
        CookieStore cookieStore = new BasicCookieStore();
        if (loginVO != null) {
            cookieStore.addCookie(OpusHelper.prepareCookie("opus_session", loginVO.getOpusSession()));
        }
        return cookieStore;
    }

    public CookieStore getLoginCookie() {
        return getCookieStore(LoginProxy.getIntance().getLoginVO());
    }

    public String getLoginEmail() {
        String login = null;
        LoginVO loginVO = LoginProxy.getIntance().getLoginVO();
        if (loginVO != null) {
            login = loginVO.getLogin();
        }
        return login;
    }

    /**
     * Joins the login cookie and the first stored two-factor session; either part may be null (no
     * login, no session), and OpusHelper does the joining.
     */
    public String getAllCookieStr() {
        return OpusHelper.mergeCookieStr(getLoginCookieStr(), getTwoFactorStringCookie());
    }

    public LoginVO getAuthData() {
        return LoginProxy.getIntance().getLoginVO();
    }

    /**
     * Redirects to the login screen, so the Firebase token deletion runs before the cleanup.
     */
    public void logout(boolean isRemoveQueuedFiles) {
        logout(isRemoveQueuedFiles, true, null);
    }

    public void logout(final boolean isRemoveQueuedFiles, final boolean isRedirectToLoginForm) {
        logout(isRemoveQueuedFiles, isRedirectToLoginForm, null);
    }

    /**
     * With a redirect, the Firebase token deletion task runs first and the local cleanup happens
     * in its onComplete; an activity that is an IHomeView shows and hides a progress dialog around
     * it. Without a redirect the cleanup runs at once and no token deletion starts.
     */
    public void logout(final boolean isRemoveQueuedFiles, final boolean isRedirectToLoginForm, final Activity activity) {
        if (isRedirectToLoginForm) {
            new DeleteFirebaseTokenTask(new DeleteFirebaseTokenTask.ICallBack() {
                @Override
                public void showProgressDialog() {
                    if (activity != null && activity instanceof IHomeView) {
                        ((IHomeView) activity).showLogoutingDialog();
                    }
                }

                @Override
                public void onComplete() {
                    if (activity != null && activity instanceof IHomeView) {
                        ((IHomeView) activity).hideLogoutingDialog();
                    }
                    logoutComplete(isRemoveQueuedFiles, isRedirectToLoginForm);
                }
            }).execute();
        } else {
            logoutComplete(isRemoveQueuedFiles, isRedirectToLoginForm);
        }
    }

    /**
     * Clears everything tied to the signed-in user: first the account row, then the cached cloud
     * storage data and the tree and send views, then the steps below in order, ending with the
     * logout broadcast and, when asked, the home screen.
     */
    private void logoutComplete(boolean isRemoveQueuedFiles, boolean isRedirectToLoginForm) {
        Context context = MeltaVexApplication.getAppContext();

        LoginProxy loginProxy = LoginProxy.getIntance();
        loginProxy.deleteAccount(isRemoveQueuedFiles);

        cloudStorageRepository.invalidateCache();

        PackageHelper.disableTreeView();
        PackageHelper.disableSendView();

        MeltaVexApplication app = MeltaVexApplication.get(context);
        AppComponent appComponent = app.appComponent();

        // Fills the injected fields again from the component before they are read below.
        appComponent.inject(this);

        Account currentAccount = mUserAcconutManager.getCurrentAccount();
        // The account name is kept as the previous account only when queued files are kept, that
        // is, on a logout that keeps local data.
        if (currentAccount != null && !isRemoveQueuedFiles) {
            mPreferencesHelper
                    .setPreviousAccount(currentAccount.name);
        }

        mUserAcconutManager.removeAllUserAccounts();

        // The tack service settings are reset before the service is stopped.
        TackServiceFacade tackServiceFacade = appComponent.getTackServiceFacade();
        tackServiceFacade.resetSettings();
        tackServiceFacade.stop(true);

        // Running and waiting OkHttp calls are both cancelled, so pending requests stop instead of
        // completing after the cleanup.
        if (mHttpClient != null) {
            for (Call call : mHttpClient.dispatcher().runningCalls()) {
                call.cancel();
            }
            for (Call call : mHttpClient.dispatcher().queuedCalls()) {
                call.cancel();
            }
        }
        // Clears the stored tokens, then asks NotificationHelper to cancel its notifications.
        DatabaseTokenStorage databaseTokenStorage = new DatabaseTokenStorage(context);
        databaseTokenStorage.clear();
        NotificationHelper notificationHelper = new NotificationHelper();
        notificationHelper.cancel(context);

        // Removes the thumbnail directory, the sync account and the pin token, and invalidates the
        // cloud account repositories.
        DownloadHelper.removeThumbnailDir();
        AccountSyncHelper.removeAccount(context);
        TackProxyFactory.buildServerProxy().invalidatePinToken();

        accountsInvalidate();

        // WebView cookies are cleared too; removeAllCookies exists from Lollipop on, and older
        // versions need the deprecated removeAllCookie.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        SharedPreferencesHelper.getInstance().putBoolean("is_first_time_open", false);

        // The broadcast lets other components react to the logout. The home activity is started
        // from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK drops
        // the old back stack.
        Intent intent = new Intent("com.meltavex.SA.logout");
        context.sendBroadcast(intent);
        if (isRedirectToLoginForm) {
            intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the server for the current app version info; ServerUnavailableException reaches the
     * caller.
     */
    public UpdateInfoVO getVersion() throws ServerUnavailableException {
        return AutoUpdateAppVersionProxyFactory.buildServerProxy(contentResolver).getVersion();
    }

    public String getCustomMessage(String dbid) {
        return new ShareProxy().getCustomMessage(dbid);
    }

    public String pinShareSave(SharePO po) throws UserFeatureExpiredException {
        return new ShareProxy().pinShareSave(po);
    }

    public String sharedShareSave(SharePO po, String shareuserId) throws UserFeatureExpiredException {
        return new ShareProxy().sharedShareSave(po, shareuserId);
    }

    /**
     * Same call as pinShareSave for callers that cannot handle the checked exception: an expired
     * feature prints the trace and yields null.
     */
    public String pinShareSaveForUrl(SharePO po) {
        try {
            return new ShareProxy().pinShareSave(po);
        } catch (UserFeatureExpiredException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts or updates: when a row with the same dbid and share user id exists, its local id is
     * copied into folderVO so editItem overwrites that row. The second argument is false on both
     * paths, and a null folder gives false.
     */
    public boolean addFolder(FolderVO folderVO) {
        boolean result = false;
        if (folderVO != null) {
            FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
            FolderVO containedFolderVO = (FolderVO) folderProxy.getItem(folderVO.dbid, folderVO.getShareUserId());
            if (containedFolderVO != null) {
                folderVO.id = containedFolderVO.id;
                result = folderProxy.editItem(folderVO, false);
            } else {
                result = folderProxy.addItem(folderVO, false);
            }
        }
        return result;
    }

    public boolean removeFolder(String dbid, String shareUserId) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.removeItem(dbid, shareUserId);
    }

    public boolean folderHasChildren(String folderId, boolean deleted) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.folderHasChildren(folderId, deleted);
    }

    /**
     * Parent-only overload with no share user id.
     */
    public ArrayList<FolderVO> getFolders(String parent, boolean ascending) {
        return getFolders(parent, null, ascending);
    }

    /**
     * The sort clause is SortFolder's order and direction joined by a space, and it goes to the
     * proxy unchanged.
     */
    public ArrayList<FolderVO> getFolders(String parent, String shareuserid, boolean ascending) {
        SortFolder sortInfo = new SortFolder(ascending);
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getFoldersList(parent, shareuserid, sortInfo.order + " " + sortInfo.direction);
    }

    public ArrayList<FolderVO> getParentFolders(FolderVO folder) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getParentFolders(folder);
    }

    /**
     * Reads the root folders, records PCD and online storage presence for analytics, then drops
     * roots with a common folder assigned; getCommonFolderAssigned returns those.
     */
    public ArrayList<FolderVO> getRootFolders() {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        ArrayList<FolderVO> folders = folderProxy.getRootFolders();

        folders = checkFoldersForAnalytics(folders);
        folders = checkFoldersForCommonFolder(folders);
        return folders;
    }

    /**
     * Sets the analytics profile flag once per matching folder; the list comes back unchanged.
     */
    private ArrayList<FolderVO> checkFoldersForAnalytics(ArrayList<FolderVO> folders) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isPCD()) {
                AnalyticsHelper.setPcdInProfile();
            }
            if (folders.get(i).isOnlineStorage()) {
                AnalyticsHelper.setOnlineStorageInProfile();
            }
        }
        return folders;
    }

    /**
     * Returns a new list without the folders whose common folder is assigned; order is kept.
     */
    private ArrayList<FolderVO> checkFoldersForCommonFolder(ArrayList<FolderVO> folders) {
        ArrayList<FolderVO> result = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            if (!folders.get(i).isCommonFolderAssigned()) {
                result.add(folders.get(i));
            }
        }
        return result;
    }

    public FolderVO getFolderByStorageId(String storageId) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getFolderByStorageId(storageId);
    }

    /**
     * Finds the folder, or the first folder below it at any depth, that is two-factor protected
     * but not verified; null when there is none. The folder itself is checked first, then its
     * descendants in the order getFoldersByParent lists them.
     */
    public FolderVO getVerifyNeedFolder(String folder) {
        FolderVO parent = getFolderById(folder);
        if (parent != null && parent.isTwofactored() && !parent.isVerified()) {
            return parent;
        }
        ArrayList<FolderVO> children = getFoldersByParent(folder);
        for (FolderVO child : children) {
            if (child.isTwofactored() && !child.isVerified()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Collects all descendants: first the direct children, sorted with ascending false, then each
     * child's own descendants in turn, so a tree A with children B (child D) and C yields B, C, D.
     * Recursion depth follows folder depth.
     */
    private ArrayList<FolderVO> getFoldersByParent(String parent) {
        ArrayList<FolderVO> folders = getFolders(parent, false);
        ArrayList<FolderVO> result = new ArrayList<>();

        for (FolderVO vo : folders) {
            result.add(vo);
        }

        for (FolderVO vo : folders) {
            ArrayList<FolderVO> childFolders = getFoldersByParent(vo.dbid);
            if (childFolders != null) {
                result.addAll(childFolders);
            }
        }
        return result;
    }

    public ArrayList<FolderVO> getFoldersByOwner(String owner, FolderVO parent, boolean ascending) {
        ArrayList<FolderVO> result = null;
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        result = folderProxy.getFoldersListByOwner(owner, parent, ascending);
        return result;
    }

    public List<FolderVO> getSharedByMeRootFolders() {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getSharedByMeRootFolders();
    }

    public List<FolderVO> getSharedByMeByFolder(String folderId) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getSharedByMeByFolder(folderId);
    }

    /**
     * Folders shared by the user: with no folder, the top shared folders (only those shared with
     * the contact when an email is given); otherwise the children of that folder.
     */
    public ArrayList<FolderVO> getFoldersBySharedContact(String email, String folderId) {
        // A folder id wins over the email: its children are returned without a contact filter.
        if (folderId != null) {
            return new ArrayList<>(getSharedByMeByFolder(folderId));
        }
        return filterBySharedContact(getSharedByMeRootFolders(), email);
    }

    public FolderVO getFolder(String id, String shareUserId) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return (FolderVO) folderProxy.getItem(id, shareUserId);
    }

    /**
     * Root folders of storages that have a common folder assigned (the ones getRootFolders
     * leaves out); with onDevice only those kept on the device.
     */
    public ArrayList<FolderVO> getCommonFolderAssigned(boolean onDevice) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        ArrayList<FolderVO> result = new ArrayList<>();
        for (FolderVO folder : folderProxy.getRootFolders()) {
            // onDevice keeps folders that are queued, partly queued or still queuing; without it
            // every assigned root is kept.
            if (folder.isCommonFolderAssigned()
                    && (!onDevice || folder.isQueued() || folder.isQueuedPartial() || folder.isQueuing())) {
                result.add(folder);
            }
        }
        return result;
    }

    public int getAssignedCommonFolderCount() {
        return getCommonFolderAssigned(false).size();
    }

    /**
     * Keeps items that OpusPermissions.isShare reports as shared with the email. A null email
     * keeps every item, and a null input list gives an empty result, never null.
     */
    private <T extends ShareVO> ArrayList<T> filterBySharedContact(List<T> items, String email) {
        ArrayList<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (email == null || OpusPermissions.isShare(email, item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Numeric overload; the id becomes its decimal string.
     */
    public FolderVO getFolderById(long id_parent) {
        return getFolderById(String.valueOf(id_parent));
    }

    public FolderVO getFolderById(String id_parent) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getFolderEitherByIdOrByLocalId(id_parent);
    }

    public FolderVO getFolderByShareUserId(String share_user_id) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getFolderByShareUserId(share_user_id);
    }

    public FolderVO getFolderByType(String type) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getFolderByType(type);
    }

    public String getFolderStorageId(String id_parent) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getObjectStorageId(id_parent);
    }

    /**
     * Only a folder still in sync status 105 is set to synced and saved, and a successful save
     * triggers a full UI refresh; any other status leaves the folder untouched.
     */
    public void movedFolderBetweenStorage(String folderId) {
        LogHelper.d("movedFolderBetweenStorage " + folderId);
        FolderVO vo = getFolderById(folderId);
        if (vo != null && vo.syncStatus == 105) {
            vo.syncStatus = AppVO.STATUS_SYNCED;
            FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
            boolean result = folderProxy.editItem(vo, false);
            processFileFolderOperationAnswer(result);
        }
    }

    /**
     * A folder in status 105 is saved with true as the second argument. Otherwise
     * prepareSyncStatus moves a synced folder to 101 and passes true, while an unsynced one keeps
     * its status and passes false. After a move, both the old parent and the target get their
     * queue state recalculated, and the On device tab is told to update if either changed.
     */
    public boolean editFolder(FolderVO vo) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        boolean result = folderProxy.editItem(vo, vo.syncStatus == 105 ? true : prepareSyncStatus(vo, 101));
        if (result) {
            if (vo.moveToNewFolder > 0) {
                ArrayList<Long> dbidList = new ArrayList<Long>();
                dbidList.add(Long.valueOf(vo.parentId));
                dbidList.add(vo.moveToNewFolder);
                if (recalculateFoldersQueueStates(dbidList, vo.getShareUserId())) {
                    updateOnDeviceTab();
                }
            }
            updateFolderItem(vo.dbid);
        }
        return result;
    }

    /**
     * New folders start in sync status 100. On a successful insert the parent's queue state is
     * recalculated and the folder and its shared on-device item are told to update.
     */
    public boolean createFolder(FolderVO vo) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        vo.syncStatus = 100;
        boolean result = folderProxy.addItem(vo);
        if (result) {
            recalculateFolderQueueState(Long.valueOf(vo.parentId), vo.getShareUserId(), vo.owner);
            updateFolderItem(vo.dbid);
            updateSharedObjectItemOnDevice(vo.dbid, vo.getShareUserId());
        }
        return result;
    }

    public String createNewFolderIntoSharedFolder(String folderId, String name, String shareUserId) {
        return FolderProxyFactory.buildServerProxy(contentResolver).postNewFolderToSharedFolder(folderId, name, shareUserId);
    }

    public String renameSharedFolder(String folderId, String name, String shareUserId, String owner) {
        return FolderProxyFactory.buildServerProxy(contentResolver).postRenamedSharedFolder(folderId, name, shareUserId, owner);
    }

    public String renameSharedFile(String fileId, String name, String shareUserId, String owner) {
        return FileProxyFactory.buildServerProxy(contentResolver).postRenamedSharedFile(fileId, name, shareUserId, owner);
    }

    public boolean deleteFolderFromSharedFolder(String folderId, String shareUserId) {
        return FolderProxyFactory.buildServerProxy(contentResolver).deleteFolderFromSharedFolder(folderId, shareUserId);
    }

    public boolean deleteFileFromSharedFolder(String fileId, String shareUserId) {
        return FileProxyFactory.buildServerProxy(contentResolver).deleteFileFromSharedFolder(fileId, shareUserId);
    }

    public String getStorageIdByFolderId(String id) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getStorageIdByFolderId(id);
    }

    /**
     * Built in memory with the fake DTA id and type; parentId is the text "null", not a Java null,
     * and the status is synced.
     */
    public FolderVO createFakeDtaFolder() {
        FolderVO folderVO = new FolderVO();
        folderVO.dbid = FolderProxy.FAKE_DTA_FOLDER_ID;
        folderVO.name = MeltaVexApplication.getAppContext().getString(R.string.fake_dta_name);
        folderVO.type = FolderProxy.TYPE_FAKE_DTA;
        folderVO.parentId = "null";
        folderVO.syncStatus = AppVO.STATUS_SYNCED;
        return folderVO;
    }

    /**
     * Same pattern as the fake DTA folder, with the trash id, name and type.
     */
    public FolderVO createLocalTrashFolder() {
        FolderVO folderVO = new FolderVO();
        folderVO.dbid = FolderProxy.TRASH_FOLDER_ID;
        folderVO.name = MeltaVexApplication.getAppContext().getString(R.string.trash_folder_name);
        folderVO.type = FolderProxy.TYPE_TRASH_FOLDER;
        folderVO.parentId = "null";
        folderVO.syncStatus = AppVO.STATUS_SYNCED;
        return folderVO;
    }

    /**
     * Builds the in-memory root that groups the common folders assigned to the user; like the
     * trash folder it is not stored.
     */
    public FolderVO createAssignedRootFolder() {
        FolderVO folderVO = new FolderVO();
        folderVO.dbid = FolderProxy.ASSIGNED_ROOT_FOLDER_ID;
        folderVO.name = MeltaVexApplication.getAppContext().getString(R.string.assigned_root_folder_name);
        folderVO.type = FolderProxy.TYPE_ASSIGNED_ROOT_FOLDER;
        folderVO.parentId = "null";
        folderVO.syncStatus = AppVO.STATUS_SYNCED;
        return folderVO;
    }

    /**
     * Counts the files the local proxy returns for the trash folder id and these extensions; a
     * null answer counts as 0.
     */
    public int getTrashFolderCountByExt(ArrayList<String> extensions) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        ArrayList<FileVO> files = fileProxy.getFilesListByOwner(null, FolderProxy.TRASH_FOLDER_ID, extensions);
        return files == null ? 0 : files.size();
    }

    /**
     * Moves the folder with this local row id to trash, then recalculates the parent's queue state
     * (updating the On device tab if it changed) and refreshes the folder and its shared on-device
     * item. The folder is read before the move, so its parent, owner and share user id are taken
     * from the row as it was.
     */
    @Override
    public boolean deleteFolder(int id) {
        boolean result = false;
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        FolderVO vo = (FolderVO) folderProxy.getItemById(id);
        result = folderProxy.moveToTrash(id);
        if (result) {
            if (recalculateFolderQueueState(Long.valueOf(vo.parentId), vo.getShareUserId(), vo.owner)) {
                updateOnDeviceTab();
            }
            updateFolderItem(vo.dbid);
            updateSharedObjectItemOnDevice(vo.dbid, vo.getShareUserId());
        }
        return result;
    }

    /**
     * Removes every local folder row of the storage.
     */
    public boolean deleteFoldersByStorageId(String storageId) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.deleteItemsByStorageId(storageId);
    }

    /**
     * Restores on the server first; only the answer "0" (compared ignoring case) triggers the
     * local restore and folder update. Any other answer is returned unchanged, and any exception
     * yields null. The local restore result does not change what is returned.
     */
    public String folderRestoreFromTrash(int id, String parentId, String storageId, int type) {
        try {
            String answer = FolderProxyFactory.buildServerProxy(contentResolver).postRestoreFromTrash(parentId, storageId, type);
            if ("0".equalsIgnoreCase(answer)) {
                FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
                boolean result = folderProxy.restoreFromTrash(id);
                result = newProcessFolderOperationAnswer(result, parentId);
                return answer;
            } else {
                return answer;
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Deletes the local trash row by local id and, on success, broadcasts the folder update; any
     * exception gives false.
     */
    public boolean deleteFromTrash(FolderVO vo) {
        try {
            FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
            boolean result = false;
            result = folderProxy.deleteFromTrash(vo.id);
            result = newProcessFolderOperationAnswer(result, vo.dbid);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The storage is looked up before the copy-path proxy handles the deleted folder, then that
     * storage's file list is refreshed.
     */
    public void folderWasDeleted(String folderId, Context context) {
        String storageId = getStorageIdByFolderId(folderId);
        FileProxyFactory.buildCopyPathProxy(contentResolver).folderWasDeleted(folderId);
        refreshFileList(context, storageId);
    }

    public int getFolderCount() {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.getFolderCount();
    }

    /**
     * Returns the proxy's result for the stored message, or -1 for a null notification.
     */
    public int createNotificationMessage(INotificationMessage notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.addNotificationMessageVO(notification);
        } else {
            return -1;
        }
    }

    public boolean isNotificarionForTaskAvailable(String taskId) {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.isNotificationForTaskAvailable(taskId);
    }

    /**
     * A null notification is not passed on and reports false; the update, save, restore and delete
     * methods below use the same guard.
     */
    public boolean updateNotificationFileTransferedSize(Object notification, long size) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.updateFileTransferedSize(notification, size);
        } else {
            return false;
        }
    }

    public boolean saveUploadFileSession(FileUploadItemVO notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.saveUploadFileSession(notification);
        } else {
            return false;
        }
    }

    public boolean restoreUploadFileSession(FileUploadItemVO notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.restoreUploadFileSession(notification);
        } else {
            return false;
        }
    }

    public boolean updateNotificationFileUploaded(FileUploadItemVO notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.updateFileUploaded(notification);
        } else {
            return false;
        }
    }

    public boolean updateNotificationFileStatus(Object notification, int status) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.updateFileStatus(notification, status);
        } else {
            return false;
        }
    }

    /**
     * get dbid for the object that was sent in notification object;
     *
     * @param notification - object that represents notification of processed something;
     * @return dbid of the object, or null if notification is null or no dbid could be found.
     */
    public String getNotificationItemDbid(Object notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.getNotificationItemDbid(notification);
        } else {
            return null;
        }
    }

    /**
     * fileSize is text; fileWasChanged builds it with size + "".
     */
    public FileUploadItemVO getNotification(String taskId, String fileSize) {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getNotification(taskId, fileSize);
    }

    public ArrayList<INotificationMessage> getProgressNotification() {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getProgressNotifications();
    }

    public boolean isNotificationForPathAvailable(String path) {
        if (path != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.isNotificationForPathAvailable(path);
        } else {
            return false;
        }
    }

    public boolean updateNotificationStatus(INotificationMessage notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.updateNotificationStatus(notification);
        } else {
            return false;
        }
    }

    public boolean deleteNotification(INotificationMessage notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.deleteNotification(notification);
        } else {
            return false;
        }
    }

    public boolean updateNotificationStatus(ArrayList<INotificationMessage> notifications) {
        if (notifications != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.updateNotificationStatus(notifications);
        } else {
            return false;
        }
    }

    public ArrayList<INotificationMessage> loadNotifications() {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getUnseenNotifications();
    }

    public INotificationMessage getNotificationByTaskId(String dbid) {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getNotificationByTaskId(dbid);
    }

    /**
     * Returns -1 for a null notification; otherwise the status the proxy reads.
     */
    public int getNotificationStatus(Object notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.getNotificationStatusString(notification);
        } else {
            return -1;
        }
    }

    public boolean isFileShared(FileUploadItemVO notification) {
        if (notification != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.isFileShared(notification);
        }
        return false;
    }

    public ArrayList<Integer> getNotificationCountByType(ArrayList<Integer> notificationsType) {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getNotificationCountByType(notificationsType);
    }

    public int getUnSeenNotificationsCount() {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getUnseenNotificationsCount();
    }

    /**
     * Paged read: type, startId and limit go to the proxy unchanged.
     */
    public ArrayList<INotificationMessage> getAllHistoryNotificationMessages(int type, int startId, int limit) {
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
        return notificationProxy.getAllHistoryNotificationMessages(type, startId, limit);
    }

    /**
     * Inserts or updates by dbid and share user id, like addFolder. On update the stored
     * resourceUrl is copied into fileVO, so the edit writes back the stored value rather than the
     * incoming one.
     */
    public boolean addFile(FileVO fileVO) {
        boolean result = false;
        if (fileVO != null) {
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            FileVO containedFileVO = (FileVO) fileProxy.getItem(fileVO.dbid, fileVO.getShareUserId());
            if (containedFileVO != null) {
                fileVO.id = containedFileVO.id;
                fileVO.resourceUrl = containedFileVO.resourceUrl;
                result = fileProxy.editFile(fileVO, false);
            } else {
                result = fileProxy.addItem(fileVO, false);
            }
        }
        return result;
    }

    public boolean removeFile(String id, String shareUserId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.removeItem(id, shareUserId);
    }

    /**
     * With syncFile the file gets sync status 11 and that flag goes to addItem; without it the
     * status stays as given. A successful insert triggers a full UI refresh, and a null file gives
     * false.
     */
    public boolean createFile(FileVO fvo, boolean syncFile) {
        boolean result = false;
        if (fvo != null) {
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            if (syncFile) {
                fvo.syncStatus = 11;
            }
            result = fileProxy.addItem(fvo, syncFile);
            result = processFileFolderOperationAnswer(result);
        }
        return result;
    }

    /**
     * Edits through the copy-path proxy and, on success, broadcasts an update for the file in its
     * folder.
     */
    @Override
    public boolean editFileInfo(FileVO fileVO) {
        boolean result = false;
        result = FileProxyFactory.buildCopyPathProxy(contentResolver).editFileInfo(fileVO);
        result = newProcessFileOperationAnswer(result, fileVO.dbid, fileVO.folderId);
        return result;
    }

    /**
     * Replaces toDel with toSave in four steps: remove the local copy, move to trash, delete from
     * trash, then save toSave's info. Only the last step's result is returned; an exception yields
     * false with the earlier steps already applied.
     */
    public boolean replaceFile(FileVO toDel, FileVO toSave) {
        boolean result = false;
        try {
            result = FileProxyFactory.buildCopyPathProxy(contentResolver).removeLocalCopyFile(toDel);
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            result = fileProxy.moveToTrash(toDel.id);
            result = fileProxy.deleteFromTrash(toDel.id);
            result = processFileFolderOperationAnswer(FileProxyFactory.buildCopyPathProxy(contentResolver).editFileInfo(toSave));
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After a cut and paste both the old and the new folder get their queue state recalculated; if
     * either changed the On device item is updated, otherwise the regular file item, in both cases
     * under the new folder id.
     */
    @Override
    public boolean pasteCutedFile(FileVO fileVO, Long newFolderId) {
        boolean result = false;
        result = FileProxyFactory.buildCopyPathProxy(contentResolver).pasteCutedFile(fileVO, newFolderId);
        if (result) {
            ArrayList<Long> dbidList = new ArrayList<Long>();
            dbidList.add(fileVO.folderId);
            dbidList.add(newFolderId);
            if (recalculateFoldersQueueStates(dbidList, fileVO.getShareUserId())) {
                updateOnDeviceFileItem(fileVO.dbid, newFolderId);
            } else {
                updateFileItem(fileVO.dbid, newFolderId);
            }
        }
        return result;
    }

    /**
     * Stores the local copy path; a successful save triggers a full UI refresh.
     */
    @Override
    public boolean saveLocalCopyFile(FileVO fileVO, String path) {
        boolean result = false;
        result = FileProxyFactory.buildCopyPathProxy(contentResolver).saveLocalCopyFile(fileVO, path);
        result = processFileFolderOperationAnswer(result);
        return result;
    }

    /**
     * Unlike saveLocalCopyFile, no UI refresh follows.
     */
    public boolean saveLocalFileState(FileVO fileVO) {
        boolean result = false;
        result = FileProxyFactory.buildCopyPathProxy(contentResolver).saveLocalFileState(fileVO);
        return result;
    }

    @Override
    public boolean removeLocalCopyFile(FileVO fileVO) {
        boolean result = false;
        result = FileProxyFactory.buildCopyPathProxy(contentResolver).removeLocalCopyFile(fileVO);
        result = processFileFolderOperationAnswer(result);
        return result;
    }

    /**
     * The packed id, folder, owner and type strings go to the copy-path proxy unchanged; a
     * successful removal triggers a full UI refresh.
     */
    public boolean removeLocalCopyFile(String dbidStr, String folderIds, String folderOwners, String folderTypes) {
        boolean result = false;
        result = FileProxyFactory.buildCopyPathProxy(contentResolver).removeLocalCopyFile(dbidStr, folderIds, folderOwners, folderTypes);
        result = processFileFolderOperationAnswer(result);
        return result;
    }

    /**
     * Returns whether moveToTrash succeeded, or false if an exception is thrown.
     */
    public boolean deleteFile(FileVO vo) {
        try {
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            boolean result = false;
            result = fileProxy.moveToTrash(vo.id);
            if (result) {
                // A queued file goes through unqueueFile, which starts a removal task; otherwise
                // only the folder's queue state is recalculated, with the full queue-state refresh
                // when it changed and the plain file item refresh when it did not.
                if (vo.isQueued()) {
                    unqueueFile(vo);
                } else {
                    if (recalculateFolderQueueState(vo.folderId, vo.getShareUserId(), vo.owner)) {
                        updateFileItemQueueState(vo.dbid, vo.folderId, vo.getShareUserId());
                    } else {
                        updateFileItem(vo.dbid, vo.folderId);
                    }
                }
                // A file with a local copy path also gets a LocalFileRemoveTask of type 1, stored
                // in removeLocalAsyncTask.
                if (vo.hasLocalCopyPathFile()) {
                    removeLocalAsyncTask = new LocalFileRemoveTask(contentResolver, vo, 1, true);
                    removeLocalAsyncTask.execute("");
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteFilesByStorageId(String storageId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.deleteItemsByStorageId(storageId);
    }

    /**
     * Same flow as folderRestoreFromTrash: only the server answer "0" restores the local row, and
     * an exception yields null.
     */
    public String fileRestoreFromTrash(FileVO vo, String folder, int type) {
        try {
            String answer = FileProxyFactory.buildServerProxy(contentResolver).postRestoreFromTrash(vo.dbid, folder, type);
            if ("0".equalsIgnoreCase(answer)) {
                FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
                boolean result = fileProxy.restoreFromTrash(vo.id);
                result = newProcessFileOperationAnswer(result, vo.dbid, vo.folderId);
                return answer;
            } else {
                return answer;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the trash row by local id and, on success, broadcasts the update with folder id 1.
     */
    public boolean deleteFromTrash(FileVO vo) {
        try {
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            boolean result = false;
            result = fileProxy.deleteFromTrash(vo.id);
            result = newProcessFileOperationAnswer(result, vo.dbid, 1);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks the id up as a file dbid, then as a folder, then as a list, returning the first hit;
     * the id must parse as a long, or NumberFormatException is thrown before any lookup. Each hit
     * is fetched twice, once to test and once to return.
     */
    public ShareVO getShareVOByID(String id) {
        if (getFileByDBID(Long.valueOf(id).longValue()) != null)
            return  getFileByDBID(Long.valueOf(id).longValue());
        if(getFolderById(id) != null)
            return getFolderById(id);
        if(getListById(id) != null)
            return getListById(id);
        return null;
    }

    /**
     * Deletes the local file row by dbid and broadcasts an update under folder id 1; any exception
     * gives false.
     */
    public boolean fileWasDeleted(String id) {
        try {
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            fileProxy.delete(id, null);
            updateFileItem(id, 1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A folder refresh for the storage starts only when the folder is unknown locally or already
     * synced; a folder that is not synced is left alone.
     */
    public void folderWasChanged(Context context, String folderId, String storageId) {
        FolderVO folderVO = getFolderById(folderId);
        if (folderVO == null || folderVO.isSynced())
            refreshAllFolders(context, storageId);
    }

    public void fileWasChanged(String fileId, String taskId, long size, String storageId, Context context) {
        fileWasChanged(fileId, taskId, size, storageId, context, null);
    }

    /**
     * Does nothing while an upload with this task id and size is still uploading. Otherwise the
     * file list and folder counters are refreshed when the file is unknown locally, synced, or in
     * sync status 1; a non-numeric file id is ignored without a message.
     */
    public void fileWasChanged(String fileId, String taskId, long size, String storageId, Context context, ICallback callback) {
        FileUploadItemVO notification = getNotification(taskId, size + "");
        if (notification != null && notification.status == LocalConstant.STATUS_UPLOADING)
            return;
        try {
            long id = Long.parseLong(fileId);
            FileVO fileVO = getFileByDBID(id);
            if (fileVO != null) {
                if (fileVO.isSynced() || fileVO.syncStatus == 1) {
                    refreshFileListWithCounters(context, storageId);
                }
            } else {
                refreshFileListWithCounters(context, storageId);
            }
        } catch (NumberFormatException e) {
        }
    }

    public void fileWasShared(Context context) {
        refreshContactsList(context);
        refreshFileList(context);
    }

    public ArrayList<FileVO> getFiles(String idFolder) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFilesList(idFolder);
    }

    public ArrayList<FileVO> getFiles(String idFolder, String shareUserId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFilesList(idFolder, shareUserId);
    }

    /**
     * The folder filter list goes to the proxy together with owner and share user id.
     */
    public ArrayList<FileVO> getFilesByOwner(String owner, String shareUserId, ArrayList<String> filterByFolders) {
        ArrayList<FileVO> result = null;
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        result = fileProxy.getFilesListByOwner(owner, shareUserId, filterByFolders);
        return result;
    }

    public ArrayList<FileVO> getFilesOnDevice(FolderVO parent, ArrayList<String> excludeExtensions) {
        return FileProxyFactory.buildLocalProxy(contentResolver).getFilesOnDevice(parent, excludeExtensions);
    }

    public ArrayList<FileVO> getFilesOnDevice(ArrayList<String> excludeExtensions) {
        return FileProxyFactory.buildLocalProxy(contentResolver).getFilesOnDevice(excludeExtensions);
    }

    public List<FileVO> getSharedByMeRootFiles() {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getSharedByMeRootFiles();
    }

    public List<FileVO> getSharedFilesByMeByFolder(String folderId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getSharedByMeByFolder(folderId);
    }

    /**
     * Files shared by the user: with no folder, the top shared files (only those shared with the
     * contact when an email is given); otherwise the files of that folder.
     */
    public ArrayList<FileVO> getFilesBySharedContact(String email, String folderId, ArrayList<String> extensions) {
        if (folderId != null) {
            return filterByExtensions(getSharedFilesByMeByFolder(folderId), extensions);
        }
        return filterByExtensions(filterBySharedContact(getSharedByMeRootFiles(), email), extensions);
    }

    /**
     * Every file the user shares with the contact, flat: the top shared files and the files of
     * each shared folder tree.
     */
    public ArrayList<FileVO> getFilesBySharedContact(String email, ArrayList<String> extensions) {
        // Starts from the top shared files and appends every file of each shared top folder at any
        // depth through getFilesByFolder; the extension filter runs last, over the whole list.
        ArrayList<FileVO> files = filterBySharedContact(getSharedByMeRootFiles(), email);
        for (FolderVO folder : getFoldersBySharedContact(email, null)) {
            ArrayList<FileVO> folderFiles = getFilesByFolder(folder.dbid);
            if (folderFiles != null) {
                files.addAll(folderFiles);
            }
        }
        return filterByExtensions(files, extensions);
    }

    /**
     * All of the owner's files in one storage, flat; with no storage, those of every storage.
     */
    public ArrayList<FileVO> getFilesListByStorageId(String owner, String storageId, ArrayList<String> extensions) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        // Sort order comes from the stored preferences, column and direction joined by a space.
        String sortOrder = PreferenceHelper.getInstance().getSortBy() + " " + PreferenceHelper.getInstance().getSortDir();
        ArrayList<String> storageIds = new ArrayList<>();
        if (storageId != null) {
            storageIds.add(storageId);
        } else {
            // Without a storage id, every known device that has a storage id is included, in
            // device order.
            for (StorageDeviceVO device : getAllDevices()) {
                if (device.storageId != null) {
                    storageIds.add(device.storageId);
                }
            }
        }
        ArrayList<FileVO> result = new ArrayList<>();
        for (String id : storageIds) {
            for (FileVO file : fileProxy.getAllFiles(id, extensions, null, sortOrder, 0, 0)) {
                // Owner matching ignores case; a null owner keeps all files.
                if (owner == null || owner.equalsIgnoreCase(file.owner)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Every file kept on the device, flat: loose files and the files of the folder trees and
     * lists on the device, each once.
     */
    public ArrayList<FileVO> getFilesAllOnDevice(ArrayList<String> extensions) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        // Copied into a new list, so the later additions do not change the list the proxy
        // returned.
        ArrayList<FileVO> files = new ArrayList<>(fileProxy.getFilesOnDevice(extensions));
        ArrayList<FolderVO> folders = folderProxy.getFoldersOnDevice();
        // The loop reads folders.size() on each pass while appending subfolders, so it walks the
        // whole on-device tree breadth first without recursion: roots A and B are followed by A's
        // subfolders, then B's, then theirs.
        for (int i = 0; i < folders.size(); i++) {
            files.addAll(fileProxy.getFilesOnDevice(folders.get(i), extensions));
            folders.addAll(folderProxy.getFoldersOnDevice(folders.get(i)));
        }
        // Adds the on-device files of each list the proxy returns for a null owner and the true
        // flag.
        ArrayList<ListVO> lists = ListProxyFactory.buildLocalProxy(contentResolver).getItemsList(null, true);
        for (ListVO list : lists) {
            files.addAll(fileProxy.getFilesByListOnDevice(list, extensions));
        }
        ArrayList<FileVO> result = new ArrayList<>();
        // A file can turn up loose, in a folder and in lists; keeping only the first occurrence of
        // each local id removes the repeats.
        HashSet<Integer> ids = new HashSet<>();
        for (FileVO file : files) {
            if (ids.add(file.id)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Each file extension is lower-cased before the lookup, so the list must hold lower-case
     * extensions: "JPG" matches "jpg". A null list keeps every file; otherwise files without an
     * extension are dropped, and a null file list gives an empty result.
     */
    private ArrayList<FileVO> filterByExtensions(List<FileVO> files, ArrayList<String> extensions) {
        ArrayList<FileVO> result = new ArrayList<>();
        if (files != null) {
            for (FileVO file : files) {
                if (extensions == null || (file.ext != null && extensions.contains(file.ext.toLowerCase()))) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Recursive: this folder's files, then for each child folder in turn all of its files at any
     * depth. A null first read is replaced by an empty list only when subfolders exist, so a
     * folder without subfolders can still return null.
     */
    public ArrayList<FileVO> getFilesByFolder(String idFolder) {
        ArrayList<FileVO> fileList = getFiles(idFolder);
        ArrayList<FolderVO> folders = getFolders(idFolder, false);
        for (FolderVO folder : folders) {
            ArrayList<FileVO> list = getFilesByFolder(folder.dbid);
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            if (list != null) {
                fileList.addAll(list);
            }
        }
        return fileList;
    }

    public ArrayList<FileVO> getFilesByPage(String pageId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFilesByPage(pageId);
    }

    public ArrayList<FileVO> getFilesByList(String idFolder, ArrayList<String> selectionArgs) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFilesByList(idFolder, selectionArgs);
    }

    public ArrayList<FileVO> getFilesByListOnDevice(ListVO tag, ArrayList<String> excludeExtensions) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFilesByListOnDevice(tag, excludeExtensions);
    }

    public FileVO getFile(int id) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return (FileVO) fileProxy.getItemById(id);
    }

    /**
     * Turns the number into its decimal string.
     */
    public FileVO getFileByDBID(long id) {
        return getFileByDBID(id + "");
    }

    public FileVO getFileByDBID(String id) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return (FileVO) fileProxy.getItemByDBID(id);
    }

    public FileVO getFile(String id, String shareUserId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return (FileVO) fileProxy.getItem(id, shareUserId);
    }

    public FileVO getFile(String folderId, long size) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFile(folderId, size);
    }

    public String getFileStorageId(String id_folder) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getObjectStorageId(id_folder);
    }

    public boolean unShareAll(String dbid) {
        return new ShareProxy().unShareAll(dbid);
    }

    /**
     * Dispatches on the runtime type; each branch moves a synced item to its own pending status
     * (22 for files, 103 for folders, the list constant for lists), passes whether that happened,
     * and broadcasts the item update on success. Any other type returns false.
     */
    public boolean setPermissions(ShareVO vo) {
        boolean result = false;
        if (vo instanceof FileVO) {
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            result = fileProxy.setPermissions(vo, prepareSyncStatus(vo, 22));
            result = newProcessFileOperationAnswer(result, vo.dbid, ((FileVO) vo).folderId);
        } else if (vo instanceof FolderVO) {
            FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
            result = folderProxy.setPermissions(vo, prepareSyncStatus(vo, 103));
            result = newProcessFolderOperationAnswer(result, vo.dbid);
        } else if (vo instanceof ListVO) {
            ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
            result = listProxy.setPermissions(vo, prepareSyncStatus(vo, FileDBMetaData.WAIT_FOR_LIST_SET_PERM_SYNC));
            result = newProcessListOperationAnswer(result, vo.dbid);
        }
        return result;
    }

    /**
     * Sets sync status 1 on the folder with this local row id.
     */
    public void markFolderAsInProgress(int id) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        folderProxy.updateSyncStatus(id, 1);
    }

    public boolean updateNotificationFileMoveTask(TaskVO taskVO) {
        if (taskVO != null) {
            NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);
            return notificationProxy.updateFileMoveTask(taskVO);
        } else {
            return false;
        }
    }

    public boolean setSeenForTacked(String sharedObjectId, String shareUserId, boolean download) {
        return TackProxyFactory.buildServerProxy().setSeen(sharedObjectId, shareUserId, download);
    }

    public boolean setSeenForTacked(SharedObjectVO sharedObj, boolean download) {
        return TackProxyFactory.buildServerProxy().setSeen(sharedObj, download);
    }

    public int getFileCount() {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.getFileCount();
    }

    /**
     * Insert or update by dbid and share user id, as in addFolder.
     */
    public boolean addList(ListVO listVO) {
        boolean result = false;
        if (listVO != null) {
            ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
            ListVO containedListVO = (ListVO) listProxy.getItem(listVO.dbid, listVO.getShareUserId());
            if (containedListVO != null) {
                listVO.id = containedListVO.id;
                result = listProxy.editItem(listVO, false);
            } else {
                result = listProxy.addItem(listVO, false);
            }
        }
        return result;
    }

    public boolean removeList(String dbid, String shareUserId) {
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        return listProxy.removeItem(dbid, shareUserId);
    }

    /**
     * Empty when nobody is logged in; otherwise the lists owned by the logged-in user, whose login
     * is wrapped as OpusProxy.wrapUsername does it.
     */
    public ArrayList<ListVO> getLists() {
        if (LoginProxy.getIntance().getLoginVO() == null)
            return new ArrayList<>();
        return getListsByOwner(OpusProxy.wrapUsername(LoginProxy.getIntance().getLoginVO().login));
    }

    /**
     * Null for a null or empty id or the text "null". The id is tried as a dbid first, then as a
     * local row id; a non-numeric id leaves id at -2, the error is logged, and -2 is still looked
     * up. The cast to int truncates ids beyond int range.
     */
    public ListVO getListById(String tag_id) {
        if (tag_id == null || tag_id.length() == 0 || "null".equalsIgnoreCase(tag_id))
            return null;
        ListVO result;
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        result = (ListVO) listProxy.getItemByDBID(tag_id);
        if (result == null) {
            long id = -2;
            try {
                id = Long.valueOf(tag_id);
            } catch (NumberFormatException e) {
                Timber.e(e, "error getListById");
            }
            result = (ListVO) listProxy.getItemById((int) id);
        }
        return result;
    }

    public ArrayList<ListVO> getListsByOwner(String owner) {
        return getListsByOwner(owner, false);
    }

    public ArrayList<ListVO> getListsByOwner(String owner, boolean ascending) {
        ArrayList<ListVO> result = null;
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        result = listProxy.getItemsList(owner, ascending);
        return result;
    }

    public List<ListVO> getSharedByMeList() {
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        return listProxy.getSharedByMeList();
    }

    /**
     * Lists shared with that email; a null email keeps all of them.
     */
    public ArrayList<ListVO> getListsBySharedContact(String email) {
        return filterBySharedContact(getSharedByMeList(), email);
    }

    public ListVO getList(String id, String shareUserId) {
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        return (ListVO) listProxy.getItem(id, shareUserId);
    }

    /**
     * The files of each list, by list dbid, for the list thumbnails: the owner's lists and the
     * lists shared with the owner, every one present even when empty.
     */
    public HashMap<String, ArrayList<FileVO>> getListsThumnailByOwner(String owner, ArrayList<String> extensions, boolean byDevice) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        ArrayList<ListVO> lists = new ArrayList<>(getListsByOwner(owner, byDevice));
        lists.addAll(getListsBySharedContact(owner));
        HashMap<String, ArrayList<FileVO>> result = new HashMap<>();
        for (ListVO list : lists) {
            // A list found among both owned and shared lists is read once; its first occurrence
            // fills the entry.
            if (list.dbid != null && !result.containsKey(list.dbid)) {
                result.put(list.dbid, byDevice ? fileProxy.getFilesByListOnDevice(list, extensions)
                        : fileProxy.getFilesByList(list.dbid, extensions));
            }
        }
        return result;
    }

    /**
     * The list's files as the server gives them (shared files included), less those the device
     * already holds in the list (getFilesByList lists them); an empty list when the request fails.
     */
    public List<FileVO> loadSharedFilesByListId(String listId, ArrayList<String> extensions) {
        HashSet<String> held = new HashSet<>();
        for (FileVO file : getFilesByList(listId, null)) {
            held.add(file.dbid);
        }
        // A null answer from the server becomes an empty list in filterByExtensions, which always
        // returns a new list that the loop below may edit.
        List<FileVO> files = filterByExtensions(getListFileByListId(listId), extensions);
        Iterator<FileVO> it = files.iterator();
        while (it.hasNext()) {
            if (held.contains(it.next().dbid)) {
                it.remove();
            }
        }
        return files;
    }

    /**
     * New lists get the insert-sync status and the logged-in user as owner, so a logged-in user is
     * required. A successful insert refreshes My lists.
     */
    public boolean createList(ListVO listVO) {
        boolean result = false;
        if (listVO != null) {
            ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
            listVO.syncStatus = FileDBMetaData.WAIT_FOR_LIST_INSERT_SYNC;
            listVO.owner = OpusProxy.wrapUsername(LoginProxy.getIntance().getLoginVO().login);
            result = listProxy.addItem(listVO);
            result = processListOperationAnswer(result);
        }
        return result;
    }

    /**
     * Stamps local_modified. Only a synced list moves to the edit-sync status, and that decision
     * goes to editItem as its second argument; on success the list item is broadcast.
     */
    public boolean editList(ListVO vo) {
        boolean result = false;
        if (vo != null) {
            ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
            vo.local_modified = OpusHelper.getCurrentTimeStamp();
            if (vo.isSynced()) {
                vo.syncStatus = FileDBMetaData.WAIT_FOR_LIST_EDIT_SYNC;
                result = true;
            }
            result = listProxy.editItem(vo, result);
            result = newProcessListOperationAnswer(result, vo.dbid);
        }
        return result;
    }

    /**
     * Deletes with the two status constants handed to the proxy and refreshes My lists on success,
     * then removes this list's id from each of its files. The files are read after the list row is
     * deleted; a failed delete stops before that and gives false.
     */
    public boolean deleteList(ListVO vo) {
        if (vo != null) {
            ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
            boolean result = listProxy.deleteItem(vo, FileDBMetaData.WAIT_FOR_LIST_INSERT_SYNC, FileDBMetaData.WAIT_FOR_LIST_DELETE_SYNC);
            result = processListOperationAnswer(result);
            if (!result) {
                return false;
            }
            ArrayList<FileVO> list = getFilesByList(vo.dbid, null);
            for (FileVO fvo : list) {
                removeFileFromList(vo, fvo);
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the paged server call when either page argument is non-empty, otherwise adds the list's
     * files in one call; false without a list or dbid.
     */
    public boolean addItemsToList(ListVO vo, String currentPage, String pageSize) {
        boolean result = false;
        if (vo != null && vo.dbid != null) {
            ListProxy listProxy = ListProxyFactory.buildServerProxy(contentResolver);
            if (TextUtils.isNotEmpty(currentPage) || TextUtils.isNotEmpty(pageSize)) {
                result = listProxy.addItemsToList(vo, currentPage, pageSize);
            } else {
                result = listProxy.addFilesToList(vo);
            }
        }
        return result;
    }

    /**
     * Same choice as addItemsToList: paged removal when either page argument is non-empty.
     */
    public boolean removeItemsFromList(ListVO vo, String currentPage, String pageSize) {
        boolean result = false;
        if (vo != null && vo.dbid != null) {
            ListProxy listProxy = ListProxyFactory.buildServerProxy(contentResolver);
            if (TextUtils.isNotEmpty(currentPage) || TextUtils.isNotEmpty(pageSize)) {
                result = listProxy.removeFilesFromList(vo, currentPage, pageSize);
            } else {
                result = listProxy.removeFilesFromList(vo);
            }
        }
        return result;
    }

    public boolean addFilesToList(ListVO vo) {
        boolean result = false;
        if (vo != null && vo.dbid != null) {
            ListProxy listProxy = ListProxyFactory.buildServerProxy(contentResolver);
            result = listProxy.addFilesToList(vo);
        }
        return result;
    }

    /**
     * Null for a null or empty id, without a server call.
     */
    public List<FileVO> getListFileByListId(String listId) {
        List<FileVO> fileList = null;
        if (listId != null && listId.length() > 0) {
            ListProxy listProxy = ListProxyFactory.buildServerProxy(contentResolver);
            fileList = listProxy.getListFilesById(listId);
        }
        return fileList;
    }

    /**
     * Writes the file's list ids, then refreshes the UI.
     */
    public void updateFilesList(String dbid, Long[] listId) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.updateListId(dbid, listId);
        UIHelper.refresh(contentResolver);
    }

    /**
     * Writes the folder's list ids, then refreshes files and folders; the folder refresh runs a
     * folder sync directly.
     */
    public void updateFolderList(String dbid, Long[] listId, Context context) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        folderProxy.updateListId(dbid, listId);
        refreshFileList(context);
        refreshFolderList(context);
    }

    /**
     * Builds an array one shorter than listIds with every id except this list's dbid, compared as
     * decimal text, and skips null entries. Example: ids [4, 7, 9] removing list "7" give [4, 9];
     * ids [7] give an empty array. The file's list ids must contain this list once for the sizes
     * to match.
     */
    private void removeFileFromList(ListVO vo, FileVO fvo) {
        int index = 0;
        Long[] newListIds = new Long[fvo.listIds.length - 1];
        for (int i = 0; i < fvo.listIds.length; i++) {
            if (fvo.listIds[i] != null && newListIds.length > 0)
                if (!String.valueOf(fvo.listIds[i]).equals(vo.dbid)) {
                    newListIds[index] = fvo.listIds[i];
                    index++;
                }
        }
        fvo.listIds = newListIds;
        updateFilesList(fvo.dbid, fvo.listIds);
    }

    public void processFileModified(Context context, int status, String fileId) {
        FileProxyFactory.buildLocalProxy(contentResolver).processFileModified(context, status, fileId);
    }

    /* Search methods */
    public ArrayList<FolderVO> searchFolders(SearchPO search) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.search(search);
    }

    public ArrayList<FileVO> search(SearchPO search) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.search(search);
    }

    public ArrayList<FileVO> searchInContact(SearchPO search) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.searchInContact(search);
    }

    /**
     * Contact search goes to the server by name and owner, not to the local database.
     */
    public ArrayList<SharedObjectVO> searchInContacts(SearchPO search) {
        return new SharedObjectProxy().search(search.name, search.owner);
    }

    public ArrayList<FileVO> searchSharedByMe(SearchPO search) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        return fileProxy.searchSharedByMe(search);
    }

    // queue items
    public boolean recalculateFolderQueueState(long folderId, String shareuserId, String owner) {
        // The folder id is sent as decimal text; the proxy reports whether the queue state
        // changed.
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        return folderProxy.recalculateQueueState("" + folderId, shareuserId, owner);
    }

    public boolean recalculateFoldersQueueStates(ArrayList<Long> dbidList) {
        return recalculateFoldersQueueStates(dbidList, null);
    }

    public boolean recalculateFoldersQueueStates(ArrayList<Long> dbidList, String shareUserId) {
        return recalculateFoldersQueueStates(dbidList, null, shareUserId);
    }

    /**
     * The arguments are forwarded as (dbid, shareUserId, owner), matching the declared order
     * (folderId, shareuserId, owner).
     */
    public boolean recalculateFoldersQueueStates(ArrayList<Long> dbidList, String owner, String shareUserId) {
        // Returns true when any folder's state changed, and still recalculates every folder in the
        // list instead of stopping at the first change.
        boolean result = false;
        for (Long dbid : dbidList) {
            if (recalculateFolderQueueState(dbid, shareUserId, owner)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when the folder proxy, or failing that the file proxy, reports children for this queue
     * state; the file check is skipped once the folder check succeeds.
     */
    public boolean isQueueObjectsWithAnotherQueueStateAvailable(String folderId, int queueState) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        if (folderProxy.isChildsWithQueueStateAvailable(folderId, queueState)) {
            return true;
        }
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        if (fileProxy.isChildsWithQueueStateAvailable(folderId, queueState)) {
            return true;
        }
        return false;
    }

    public boolean isFilesInListWithAnotherQueueStateAvailable(String listId, int queueState) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        if (fileProxy.isListChildsWithQueueStateAvailable(listId, queueState)) {
            return true;
        }
        return false;
    }

    /**
     * Queues only files the user owns or may download; other files of the list are dropped. No
     * comparator is passed, so every extension is queued.
     */
    public void queueList(Context context, ListVO list) {
        if (list != null) {
            ArrayList<FileVO> files = getFilesByList(list.dbid, null);
            ArrayList<FileVO> removedFiles = new ArrayList<FileVO>();
            for (FileVO file : files) {
                if (!file.isMy() && !file.isDownload()) {
                    removedFiles.add(file);
                }
            }
            if (removedFiles.size() > 0) {
                files.removeAll(removedFiles);
            }
            queueFiles(context, files, list.getShareUserId(), list.owner, null);
        }
    }

    /**
     * Removes the local copies of every file of the list in one background task.
     */
    public void unqueueList(String listId) {
        ArrayList<FileVO> files = getFilesByList(listId, null);
        removeLocalAsyncTask = new LocalFileRemoveTask(contentResolver, files);
        removeLocalAsyncTask.execute("");
    }

    /**
     * Cancels only the files still queuing, then sets the list itself unqueued and refreshes its
     * items.
     */
    public void cancelQueuingList(Context context, String listId, String owner, String shareUserId) {
        ArrayList<FileVO> files = getFilesByList(listId, null);
        ArrayList<FileVO> result = new ArrayList<FileVO>();
        for (FileVO file : files) {
            if (file.isQueuing()) {
                result.add(file);
            }
        }
        cancelQueueFiles(context, result, shareUserId, owner);
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        listProxy.setQueueState(listId, shareUserId, owner, LocalConstant.QUEUE_STATE_UNQUEUED);
        updateListItem(listId);
        updateSharedObjectItemOnDevice(listId, shareUserId);
    }

    /**
     * Stores the shared folder locally first, then loads its children in the background; when they
     * arrive, each subfolder is queued the same way and each file through queueSharedFile. The
     * recursion thus runs across callbacks, one load task per folder.
     */
    public void queueSharedFolder(final Context context, final SharedObjectVO folderVO, final IFileMimeComparator comparator) {
        FolderVO localFolder = folderVO.getFolderVO();
        this.addFolder(localFolder);
        updateFolderItem(folderVO.getId());
        updateSharedObjectItemOnDevice(folderVO.getId(), folderVO.shareuser_id);
        LoadSharedObjectsAsyncTask sharedObjectsTask = new LoadSharedObjectsAsyncTask(folderVO.share_owner_uid, folderVO, comparator, new LoadSharedObjectsAsyncTask.Ilistener() {
            @Override
            public void onComplete(ArrayList<SharedObjectVO> items) {
                if (items != null && items.size() > 0) {
                    for (SharedObjectVO item : items) {
                        if (item.isFolder()) {
                            queueSharedFolder(context, item, comparator);
                        } else if (item.isFile()) {
                            queueSharedFile(context, item);
                        }
                    }
                }
            }
        });
        sharedObjectsTask.execute();
    }

    /**
     * Reverse of queueSharedFolder: the folder row is removed first, then the children are loaded;
     * subfolders recurse, and the folder's files are removed together in one task.
     */
    public void unqueueSharedFolder(final SharedObjectVO folderVO, final IFileMimeComparator comparator) {
        removeFolder(folderVO.getId(), folderVO.shareuser_id);
        updateFolderItem(folderVO.getId());
        updateSharedObjectItemOnDevice(folderVO.getId(), folderVO.shareuser_id);
        LoadSharedObjectsAsyncTask sharedObjectsTask = new LoadSharedObjectsAsyncTask(folderVO.share_owner_uid, folderVO, comparator, new LoadSharedObjectsAsyncTask.Ilistener() {
            @Override
            public void onComplete(ArrayList<SharedObjectVO> items) {
                if (items != null && items.size() > 0) {
                    ArrayList<FileVO> files = new ArrayList<FileVO>();
                    for (SharedObjectVO item : items) {
                        if (item.isFolder()) {
                            unqueueSharedFolder(item, comparator);
                        } else if (item.isFile()) {
                            files.add(item.getFileVO());
                        }
                    }
                    if (files.size() > 0) {
                        removeLocalAsyncTask = new LocalFileRemoveTask(contentResolver, files, true);
                        removeLocalAsyncTask.execute();
                    }
                }
            }
        });
        sharedObjectsTask.execute();
    }

    /**
     * Same flow as queueSharedFolder, starting from a list row.
     */
    public void queueSharedList(final Context context, final SharedObjectVO listVO, final IFileMimeComparator comparator) {
        ListVO localList = listVO.getListVO();
        this.addList(localList);
        updateListItem(listVO.getId());
        updateSharedObjectItemOnDevice(listVO.getId(), listVO.shareuser_id);
        LoadSharedObjectsAsyncTask sharedObjectsTask = new LoadSharedObjectsAsyncTask(listVO.share_owner_uid, listVO, comparator, new LoadSharedObjectsAsyncTask.Ilistener() {
            @Override
            public void onComplete(ArrayList<SharedObjectVO> items) {
                if (items != null && items.size() > 0) {
                    for (SharedObjectVO item : items) {
                        if (item.isFolder()) {
                            queueSharedFolder(context, item, comparator);
                        } else if (item.isFile()) {
                            queueSharedFile(context, item);
                        }
                    }
                }
            }
        });
        sharedObjectsTask.execute();
    }

    /**
     * Unlike unqueueSharedFolder, each file is unqueued on its own through unqueueSharedFile.
     */
    public void unqueueSharedList(final SharedObjectVO listVO, final IFileMimeComparator comparator) {
        removeList(listVO.getId(), listVO.shareuser_id);
        updateListItem(listVO.getId());
        updateSharedObjectItemOnDevice(listVO.getId(), listVO.shareuser_id);
        LoadSharedObjectsAsyncTask sharedObjectsTask = new LoadSharedObjectsAsyncTask(listVO.share_owner_uid, listVO, comparator, new LoadSharedObjectsAsyncTask.Ilistener() {
            @Override
            public void onComplete(ArrayList<SharedObjectVO> items) {
                if (items != null && items.size() > 0) {
                    for (SharedObjectVO item : items) {
                        if (item.isFolder()) {
                            unqueueSharedFolder(item, comparator);
                        } else if (item.isFile()) {
                            unqueueSharedFile(item);
                        }
                    }
                }
            }
        });
        sharedObjectsTask.execute();
    }

    /**
     * Depth first: subfolders are queued before this folder's files, each level with its own share
     * user id and owner and the same comparator filter.
     */
    public void queueFolder(Context context, FolderVO folder, IFileMimeComparator comparator) {
        ArrayList<FolderVO> folders = getFolders(folder.dbid, folder.getShareUserId(), false);
        for (FolderVO f : folders) {
            queueFolder(context, f, comparator);
        }
        ArrayList<FileVO> files = getFiles(folder.dbid, folder.getShareUserId());
        queueFiles(context, files, folder.getShareUserId(), folder.owner, comparator);
    }

    /**
     * Removes this folder's local copies (only extensions the comparator accepts, when one is
     * given), then recurses into the subfolders. The task's flag is true when the folder has a
     * share user id.
     */
    public void unqueueFolder(FolderVO folder, IFileMimeComparator comparator) {
        ArrayList<FileVO> files = getFiles(folder.dbid, folder.getShareUserId());
        if (comparator != null) {
            ArrayList<FileVO> filteredFiles = new ArrayList<FileVO>();
            for (FileVO file : files) {
                if (comparator.compare(file.ext)) {
                    filteredFiles.add(file);
                }
            }
            removeLocalAsyncTask = new LocalFileRemoveTask(contentResolver, filteredFiles, folder.getShareUserId() != null);
        } else {
            removeLocalAsyncTask = new LocalFileRemoveTask(contentResolver, files, folder.getShareUserId() != null);
        }
        removeLocalAsyncTask.execute("");
        ArrayList<FolderVO> folders = getFolders(folder.dbid, false);
        for (FolderVO f : folders) {
            unqueueFolder(f, comparator);
        }
    }

    /**
     * Recurses into subfolders still in progress, cancels this folder's in-progress files, then
     * marks this folder unqueued, so children finish before their parent changes.
     */
    public void cancelQueuingFolder(Context context, String dbid, String shareUserId, String owner) {
        ArrayList<FolderVO> folders = FolderProxyFactory.buildLocalProxy(contentResolver).getFoldersByQueueState(dbid, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS);
        for (FolderVO folder : folders) {
            cancelQueuingFolder(context, folder.dbid, folder.getShareUserId(), owner);
        }
        ArrayList<FileVO> files = FileProxyFactory.buildLocalProxy(contentResolver).getFilesByQueueState(dbid, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS);
        cancelQueueFiles(context, files, shareUserId, owner);
        propagateFileParentFolderQueueState(dbid, shareUserId, owner, LocalConstant.QUEUE_STATE_UNQUEUED);
    }

    /**
     * The shared object is marked in progress and its on-device item refreshed even if the local
     * insert then fails; only a successful insert starts the download.
     */
    public void queueSharedFile(Context context, SharedObjectVO vo) {
        if (vo == null)
            return;

        FileVO file = vo.getFileVO();
        if (file == null)
            return;

        vo.setQueueState(LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS);
        updateSharedObjectItemOnDevice(vo.getId(), vo.shareuser_id);
        if (this.addFile(file)) {
            queueFile(context, file);
        }
    }

    /**
     * Marks the file in progress in memory and in the database, pushes that state to the parent
     * folder and lists, refreshes the item, then starts the converted local copy chosen for the
     * file's extension.
     */
    public void queueFile(Context context, FileVO fileVO) {
        fileVO.queueState = LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS;

        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.setQueueState(fileVO.dbid, fileVO.getShareUserId(), fileVO.owner, fileVO.queueState);

        propagateQueueState(fileVO);

        updateFileItem(fileVO.dbid, fileVO.folderId);
        DownloadHelper.createConvertedLocalCopy(context, fileVO, new FileMimeComparator(context).getCurrentComparator(fileVO.ext));
    }

    /**
     * Runs once a download has finished: stores the path and queued state, reads the row again so
     * propagation uses the stored folder and list ids, then refreshes the item in every view.
     */
    public void fileWasQueued(String dbid, long folderId, String path, String shareUserId, String owner) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.editFileQueuedPath(dbid, path, LocalConstant.QUEUE_STATE_QUEUED, shareUserId, owner);
        FileVO vo = (FileVO) fileProxy.getItem(dbid, shareUserId);
        propagateQueueState(vo);
        updateFileItemQueueState(dbid, folderId, shareUserId);
    }

    public void unqueueSharedFile(SharedObjectVO vo) {
        unqueueFile(vo.getFileVO(), 3, true);
    }

    /**
     * A null file, an own file or a file without a share user id uses removal type 2; files shared
     * to the user use type 3.
     */
    public void unqueueFile(FileVO fileVO) {
        if (fileVO == null || fileVO.isMy() || fileVO.getShareUserId() == null) {
            unqueueFile(fileVO, 2, true);
        } else {
            unqueueFile(fileVO, 3, true);
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets removals run in parallel, whereas plain execute() on Honeycomb and
     * later runs tasks one at a time.
     */
    public void unqueueFile(FileVO fileVO, int type, boolean update) {
        removeLocalAsyncTask = new LocalFileRemoveTask(contentResolver, fileVO, type, update);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeLocalAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            removeLocalAsyncTask.execute();
        }
    }

    /**
     * Clears the stored path, sets the file unqueued, propagates that to the parent and lists,
     * then refreshes every view of the file.
     */
    public void fileWasUnqueued(FileVO vo) {
        vo.queueState = LocalConstant.QUEUE_STATE_UNQUEUED;

        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.editFileQueuedPath(vo.dbid, "", vo.queueState, vo.getShareUserId(), vo.owner);

        propagateQueueState(vo);

        updateFileItemQueueState(vo.dbid, vo.folderId, vo.getShareUserId());
    }

    /**
     * With alternative false the files' queue states are set unqueued first; with true the rows
     * are deleted at the end instead. In between, each parent folder is set unqueued once, tracked
     * through folderIds, and the lists each file belongs to are set unqueued.
     */
    public void filesWasUnqueued(ArrayList<FileVO> files, ArrayList<String> dbids, String shareUserId, boolean alternative) {
        HashMap<Long, Boolean> folderIds = new HashMap<>();
        HashMap<Long, Boolean> listIds = new HashMap<>();

        if (!alternative) {
            updateFilesQueueState(dbids, LocalConstant.QUEUE_STATE_UNQUEUED);
        }

        for (FileVO file : files) {
            if (folderIds.get(file.folderId) == null || folderIds.get(file.folderId) == false) {
                propagateFileParentFolderQueueState(String.valueOf(file.folderId), file.getShareUserId(), file.owner, LocalConstant.QUEUE_STATE_UNQUEUED);
                folderIds.put(file.folderId, true);
            }
            Long[] listIdsArr = file.listIds;
            for (Long listId : listIdsArr) {
                if (!listIds.containsKey(listId)) {
                    propagateFileListQueueState(String.valueOf(listId), file.getShareUserId(), file.owner, LocalConstant.QUEUE_STATE_UNQUEUED);
                    folderIds.put(file.folderId, true);
                }

            }
        }

        if (alternative) { // for alternative storage
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            fileProxy.removeItems(dbids);
        }
    }

    /**
     * Reads the file through the singleton by dbid; an unknown dbid gives null, which the overload
     * ignores.
     */
    public void cancelQueuingFile(Context context, String dbid) {
        cancelQueuingFile(context, controller.getFileByDBID(dbid));
    }

    /**
     * Acts only on a file still queuing; after cancelling, it propagates unqueued to its folder
     * and lists and refreshes the item.
     */
    public void cancelQueuingFile(Context context, FileVO fileVO) {
        if (fileVO != null && fileVO.isQueuing()) {
            ArrayList<FileVO> files = new ArrayList<FileVO>();
            files.add(fileVO);
            cancelQueueFiles(context, files, fileVO.getShareUserId(), fileVO.owner);

            propagateQueueState(fileVO, LocalConstant.QUEUE_STATE_UNQUEUED);
            updateFileItem(fileVO.dbid, fileVO.folderId);
        }
    }

    /**
     * Marks the shared object unqueued and refreshes it first, then cancels by kind and deletes
     * the local row; an object that is neither file, folder nor list is only marked.
     */
    public void cancelQueuingSharedObject(Context context, SharedObjectVO vo) {
        if (vo == null)
            return;
        vo.setQueueState(LocalConstant.QUEUE_STATE_UNQUEUED);
        updateSharedObjectItemOnDevice(vo.getId(), vo.shareuser_id);
        if (vo.isFile()) {
            cancelQueuingFile(context, vo.getId());
            removeFile(vo.getId(), vo.shareuser_id);
        } else if (vo.isFolder()) {
            cancelQueuingFolder(context, vo.getId(), vo.shareuser_id, vo.share_owner);
            removeFolder(vo.getId(), vo.shareuser_id);
        } else if (vo.isList()) {
            cancelQueuingList(context, vo.getId(), vo.share_owner, vo.shareuser_id);
            removeList(vo.getId(), vo.shareuser_id);
        }
    }

    public void updateFilesQueueState(ArrayList<String> fileIds, int queueState) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.updateQueueState(fileIds, queueState);
    }

    /**
     * Skips files the comparator rejects and files already queued. Each remaining file is set in
     * progress in the database at once; the LongSparseArray maps serve as sets, so each parent
     * folder and list id is propagated once. Nothing after the loop runs when no file was picked,
     * and the local copies are created in one batch at the end.
     */
    private void queueFiles(Context context, ArrayList<FileVO> files, String shareUserId, String owner, IFileMimeComparator comparator) {
        ArrayList<FileVO> filesForUpdate = new ArrayList<FileVO>();
        LongSparseArray<Integer> folderIds = new LongSparseArray<Integer>();
        LongSparseArray<Integer> listIds = new LongSparseArray<Integer>();
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        for (FileVO file : files) {
            if (comparator == null || comparator.compare(file.ext)) {
                if (!file.isQueued()) {
                    file.queueState = LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS;
                    filesForUpdate.add(file);
                    folderIds.put(file.folderId, 1);
                    Long[] listIdsArr = file.listIds;
                    for (Long listId : listIdsArr) {
                        listIds.put(listId, 1);
                    }

                    fileProxy.setQueueState(file.dbid, file.getShareUserId(), file.owner, file.queueState);
                }
            }
        }

        if (filesForUpdate.size() > 0) {
            for (int i = 0; i < folderIds.size(); i++) {
                long folderId = folderIds.keyAt(i);
                propagateFileParentFolderQueueState(String.valueOf(folderId), shareUserId, owner, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS);
            }

            for (int i = 0; i < listIds.size(); i++) {
                long listId = listIds.keyAt(i);
                propagateFileListQueueState(String.valueOf(listId), shareUserId, owner, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS);
            }

            for (int i = 0; i < folderIds.size(); i++) {
                long folderId = folderIds.keyAt(i);
                propagateFileListQueueState(String.valueOf(folderId), shareUserId, owner, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS);
            }

            DownloadHelper.createConvertedLocalCopies(context, filesForUpdate, comparator);
        }
    }

    /**
     * Collects ids, parents and lists and marks each file's queue task cancelled, then sets the
     * files unqueued and propagates once per folder and list. The cancel broadcast with the ids is
     * sent even for an empty list.
     */
    private void cancelQueueFiles(Context context, ArrayList<FileVO> files, String shareUserId, String owner) {
        ArrayList<String> fileIds = new ArrayList<String>();
        NotificationLocalProxy notificationProxy = com.meltavex.storage.helpers.NotificationHelper.buildNotificationLocalProxy(contentResolver);

        LongSparseArray<Integer> folderIds = new LongSparseArray<Integer>();
        LongSparseArray<Integer> listIds = new LongSparseArray<Integer>();

        for (FileVO file : files) {
            fileIds.add(file.dbid);
            folderIds.put(file.folderId, 1);
            if (file.listIds != null) {
                for (Long listId : file.listIds) {
                    listIds.put(listId, 1);
                }
            }
            notificationProxy.updateQueueTaskStatus(file.dbid, LocalConstant.STATUS_CANCLED);
        }

        if (fileIds.size() > 0) {
            updateFilesQueueState(fileIds, LocalConstant.QUEUE_STATE_UNQUEUED);

            for (int i = 0; i < folderIds.size(); i++) {
                long folderId = folderIds.keyAt(i);
                propagateFileParentFolderQueueState(String.valueOf(folderId), shareUserId, owner, LocalConstant.QUEUE_STATE_UNQUEUED);
            }
            for (int i = 0; i < listIds.size(); i++) {
                long listId = listIds.keyAt(i);
                propagateFileListQueueState(String.valueOf(listId), shareUserId, owner, LocalConstant.QUEUE_STATE_UNQUEUED);
            }
        }

        Intent intent = new Intent("notification cancel queue items");
        Bundle extras = new Bundle();
        extras.putStringArrayList("notification bundle content", fileIds);
        extras.putString("notification bundle action", "cancelQueuing");
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    private void propagateQueueState(FileVO fileVO) {
        propagateQueueState(fileVO, fileVO.queueState);
    }

    /**
     * A folder id of 0 or less updates no parent folder; lists are always handled, and a null list
     * array is ignored there.
     */
    private void propagateQueueState(FileVO vo, int queueState) {
        if (vo.folderId > 0) {
            propagateFileParentFolderQueueState(String.valueOf(vo.folderId), vo.getShareUserId(), vo.owner, queueState);
        }
        propagateFileListsQueueState(vo.listIds, vo.getShareUserId(), vo.owner, queueState);
    }

    /**
     * The callback gets a folder dbid whenever the proxy reports a queue state change; that folder
     * and its shared on-device item are then refreshed.
     */
    private void propagateFileParentFolderQueueState(String folderId, final String shareUserId, String owner, int queueState) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        folderProxy.setQueueState(folderId, shareUserId, owner, queueState, new FolderLocalProxy.ICallback() {
            @Override
            public void folderQueueStateChanged(String folderDbId) {
                updateFolderItem(folderDbId);
                updateSharedObjectItemOnDevice(folderDbId, shareUserId);
            }
        });
    }

    /**
     * Each list is set, then its list item and shared on-device item are refreshed.
     */
    private void propagateFileListsQueueState(Long[] listsIds, String shareUserId, String owner, int queueState) {
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        if (listsIds != null) {
            for (Long listId : listsIds) {
                listProxy.setQueueState(String.valueOf(listId), shareUserId, owner, queueState);
                updateListItem(String.valueOf(listId));
                updateSharedObjectItemOnDevice(String.valueOf(listId), shareUserId);
            }
        }
    }

    private void propagateFileListQueueState(String listId, String shareUserId, String owner, int queueState) {
        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        listProxy.setQueueState(listId, shareUserId, owner, queueState);
        updateListItem(listId);
        updateSharedObjectItemOnDevice(listId, shareUserId);
    }

    /**
     * True when the considered files have more than one type and one of them is the given type;
     * fewer than two files at any depth give false. byNotQueued considers only files not queued,
     * otherwise only queued ones, since && binds tighter than ||. A change counts only once
     * lastType is above 0. Example: types 2 then 3 with type 3 give true.
     */
    public boolean isFolderMixed(Context context, String folderId, int type, boolean byNotQueued) {
        ArrayList<FileVO> files = getFilesByFolder(folderId);
        if (files.size() < 2)
            return false;
        FileMimeComparator comparator = new FileMimeComparator(context);
        int lastType = -1;
        boolean isMixed = false;
        boolean isAssignedContainFile = false;
        for (FileVO file : files) {
            if (byNotQueued && file.isQueued() || !byNotQueued && !file.isQueued())
                continue;
            int currentType = comparator.getType(file.ext);
            if (lastType > 0 && currentType != lastType) {
                isMixed = true;
            }
            if (currentType == type) {
                isAssignedContainFile = true;
            }
            lastType = currentType;
        }
        return (isMixed && isAssignedContainFile);
    }

    /**
     * Stores each shared object again as a local file, folder or list and refreshes it; a file's
     * folder_id must be numeric.
     */
    public void resyncSharedQueueItems(ArrayList<SharedObjectVO> items) {
        if (items == null || items.size() == 0)
            return;
        for (SharedObjectVO item : items) {
            if (item.isFile()) {
                addFile(item.getFileVO());
                updateFileItem(item.id, Long.parseLong(item.folder_id));
            } else if (item.isFolder()) {
                addFolder(item.getFolderVO());
                updateFolderItem(item.id);
            } else if (item.isList()) {
                addList(item.getListVO());
                updateListItem(item.id);
            }
            updateSharedObjectItemOnDevice(item.getId(), item.shareuser_id);
        }
    }

    /**
     * Entries must be SharedOnDeviceVO; ones with a null value, appType of 0 or less, or no dbid
     * are skipped.
     */
    public void removeSharedQueueItems(LongSparseArray items) {
        if (items == null || items.size() == 0)
            return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SharedOnDeviceVO item = (SharedOnDeviceVO) items.valueAt(i);
            if (item != null && item.appType > 0 && item.dbid != null) {
                if (item.isFile()) {
                    removeFile(item.dbid, item.shareuserId);
                    updateFileItem(item.dbid, item.folderId);
                } else if (item.isFolder()) {
                    removeFolder(item.dbid, item.shareuserId);
                    updateFolderItem(item.dbid);
                } else if (item.isList()) {
                    removeList(item.dbid, item.shareuserId);
                    updateListItem(item.dbid);
                }
                updateSharedObjectItemOnDevice(item.dbid, item.shareuserId);
            }
        }
    }

    /**
     * Syncs quotas from the server when online, then reads them locally. Unmounted devices are
     * left out; high-availability storages are named from their record, USB storages from their
     * root folder or else the device, and the system device's quota goes first with an empty name.
     * Quotas matching none of these are dropped.
     */
    public ArrayList<QuotaVO> getQuotas(Context context) {
        if (DownloadHelper.isMobileNetworkAvailable(context, false)) {
            QuotaProxyFactory.buildSync(contentResolver).sync();
        }
        ArrayList<QuotaVO> quotas = QuotaProxyFactory.buildLocalProxy(contentResolver).getItemsList();
        ArrayList<QuotaVO> result = new ArrayList<QuotaVO>();
        for (QuotaVO vo : quotas) {
            if (isQuotaAvaliable("" + vo.storage_id)) {
                HaVO hvo = getHAByStorageId("" + vo.storage_id);
                if (hvo != null) {
                    vo.storage_name = hvo.name;
                    vo.storage_type = context.getString(R.string.quota_cl);
                    result.add(vo);
                } else {
                    StorageDeviceVO device = getDeviceByStorageId("" + vo.storage_id);
                    if (device != null) {
                        if (device.isUsbDevice()) {
                            FolderVO folderVO = getFolderByStorageId("" + vo.storage_id);
                            if (folderVO != null) {
                                vo.storage_name = folderVO.name;
                            } else {
                                vo.storage_name = device.name;
                            }
                            vo.storage_type = context.getString(R.string.quota_usb);
                            result.add(vo);
                        } else if (device.isSystemDevice()) {
                            vo.storage_type = context.getString(R.string.online_storage);
                            vo.storage_name = "";
                            result.add(0, vo);
                        }
                    }

                }
            }
        }
        return result;
    }

    public ArrayList<StorageDeviceVO> getAllDevices() {
        return DeviceProxyFactory.buildLocalProxy(contentResolver).getAllDevices();
    }

    /**
     * Online storage is needed when a quota exists with a positive total or usage; no quota means
     * no.
     */
    public boolean needOnlineStorage(String storageId) {
        Controller controller = getInstance();
        QuotaVO quotaVO = controller.getQuotaByStorageId(storageId);
        if (quotaVO == null)
            return false;
        return quotaVO.total > 0 || quotaVO.used > 0;
    }

    public QuotaVO getQuotaByStorageId(String storageId) {
        return QuotaProxyFactory.buildLocalProxy(contentResolver).getItemByStorageId(storageId);
    }

    /**
     * Null without a host.
     */
    public ArrayList<QuotaVO> loadTacQuota(PinHostVO host) {
        if (host != null) {
            return TackProxyFactory.buildServerProxy().loadQuotaList(host);
        } else {
            return null;
        }
    }

    /**
     * An extra plan name wins over the current plan name when it is not empty.
     */
    public String getCurrentPlanName() {
        String result = UserFeatureProxyFactory.buildLocalProxy(contentResolver).getExtraPlanName();
        if (!StringHelper.isEmpty(result))
            return result;
        result = UserFeatureProxyFactory.buildLocalProxy(contentResolver).getCurrentPlanName();
        return result;
    }

    public boolean isDropboxAvailable() {
        return UserFeatureProxyFactory.buildLocalProxy(contentResolver).isDropboxAvailable();
    }

    public boolean isTwoFactorForShareAvailable() {
        return UserFeatureProxyFactory.buildLocalProxy(contentResolver).isTwoFactorForShareAvailable();
    }

    public boolean isGoogleDriveAvailable() {
        return UserFeatureProxyFactory.buildLocalProxy(contentResolver).isGoogleDriveAvailable();
    }

    public boolean isAsigningAvailable() {
        return UserFeatureProxyFactory.buildLocalProxy(contentResolver).isAsigningAvailable();
    }

    public boolean isTwoFactorAvailable(boolean isForShare) {
        if (isForShare) {
            return isTwoFactorForShareAvailable();
        }
        return UserFeatureProxyFactory.buildLocalProxy(contentResolver).isTwoFactorAvailable();
    }

    public ArrayList<AssignedUserVO> loadAssignedusers(String folderId) {
        return AssignFolderProxyFactory.buildServerProxy().loadAssignedusers(folderId);
    }

    public boolean postAssigning(AssignFolderVO vo) {
        return AssignFolderProxyFactory.buildServerProxy().postAssigning(vo);
    }

    public InviteUserVO getInviteUserVO(Activity activity) {
        return GetInviteUserUrlProxyFactory.buildServerProxy(activity.getContentResolver()).getInviteUserUrl();
    }

    /**
     * A storage was taken away from the user: devices and quotas are loaded again and the screens
     * redrawn.
     */
    public void storageWasUnassigned(String storageId) {
        Timber.d("storage unassigned %s", storageId);
        Context context = MeltaVexApplication.getAppContext();
        refreshAllDevices(context);
        refreshAllQuotas(context);
        UIHelper.refresh(contentResolver);
    }

    /**
     * Either repository may be null and is then skipped.
     */
    public void accountsInvalidate() {
        if (mDropboxStorageAccountsRepository != null)
            mDropboxStorageAccountsRepository.invalidate();
        if (mDriveStorageAccountRepository != null) {
            mDriveStorageAccountRepository.invalidate();
        }
    }

    public POJO.TwoFactorItem getTwoFactorItem() {
        return TwoFactorProxyFactory.buildServerProxy().getTwoFactorItem();
    }

    /**
     * A storage without a device record counts as available; a device counts only when mounted.
     */
    private boolean isQuotaAvaliable(String storage_id) {
        StorageDeviceVO deviceVO = getDeviceByStorageId(storage_id);
        if (deviceVO != null) {
            return deviceVO.isMounted();
        }
        return true;
    }

    public ArrayList<ContactVO> getContacts() {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getContactsList(null);
    }

    public ArrayList<ContactVO> getContacts(CharSequence filterstring) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getContactsList(filterstring);
    }

    public int getNumberOfContactsQuickList() {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getNumberOfContactsQuickList();
    }

    public ArrayList<ContactVO> getContactsQuickList() {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getContactsQuickList();
    }

    public ArrayList<ContactVO> getContactsByGroup(String groupDbId) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getContactsByGroup(groupDbId);
    }

    public ContactVO getContactByEmail(String email) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getContactByEmail(email);
    }

    /**
     * The contact's name, or the email itself when no named contact has it.
     */
    public String getContactNameByEmail(String email) {
        ContactVO contact = getContactByEmail(email);
        return contact != null && contact.name != null ? contact.name : email;
    }

    public List<ContactVO> getContactsByEmails(String[] emails) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getContactsByEmails(emails);
    }

    public HashMap<String, Integer> getUnseenCount() {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getUnseenCount();
    }

    public LongSparseArray getQueueStatesSharedDirectItems(String shareId) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getQueueStatesSharedDirectItems(shareId);
    }

    public LongSparseArray getQueueStatesFromSharedFolder(String folderId, String owner, String shareUserId) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getQueueStatesFromSharedFolder(folderId, owner, shareUserId);
    }

    public LongSparseArray getQueueStatesFromSharedList(String listId, String owner, String shareUserId) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getQueueStatesFromSharedList(listId, owner, shareUserId);
    }

    public LongSparseArray getQueueStatesFromList(String listId) {
        return ContactProxyFactory.buildLocalProxy(contentResolver).getQueueStatesFromList(listId);
    }

    public Single<Boolean> checkGroupNameDuplicate(String groupName) {
        return ContactsGroupProxyFactory.buildLocalProxy(contentResolver).checkNameDuplicate(groupName);
    }

    /**
     * The insert-sync status is set before the write so the row is stored with it; a successful
     * insert refreshes the share list.
     */
    public boolean addContact(ContactVO vo) {
        boolean result = false;
        vo.syncStatus = FileDBMetaData.WAIT_FOR_CONTACT_INSERT_SYNC;
        result = ContactProxyFactory.buildLocalProxy(contentResolver).addItem(vo);
        result = processContactOperationAnswer(result);
        return result;
    }

    /**
     * Sets the edit-sync status and stamps local_modified; no UI refresh follows.
     */
    public boolean editContact(ContactVO contactVO) {
        boolean result;
        contactVO.syncStatus = FileDBMetaData.WAIT_FOR_CONTACT_EDIT_SYNC;
        contactVO.local_modified = OpusHelper.getCurrentTimeStamp();
        result = ContactProxyFactory.buildLocalProxy(contentResolver).editContact(contactVO);
        return result;
    }

    public boolean addContactInToQuicklist(ContactVO contactVO) {
        boolean result;
        contactVO.syncStatus = FileDBMetaData.WAIT_FOR_CONTACT_EDIT_SYNC;
        contactVO.local_modified = OpusHelper.getCurrentTimestamp();
        result = ContactProxyFactory.buildLocalProxy(contentResolver).addContactToQuickList(contactVO);
        return result;
    }

    /**
     * Removes sharings with the contact and items tied to it from files, folders and lists before
     * deleting the contact row by local id; the share list is refreshed when that last delete
     * succeeds.
     */
    public boolean deleteContact(ContactVO contact) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.deleteSharingWithContact(contact);
        fileProxy.deleteItemsByDeletedContact(contact);

        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        folderProxy.deleteSharingWithContact(contact);
        folderProxy.deleteItemsByDeletedContact(contact);

        ListLocalProxy listProxy = ListProxyFactory.buildLocalProxy(contentResolver);
        listProxy.deleteSharingWithContact(contact);
        listProxy.deleteItemsByDeletedContact(contact);

        boolean result = ContactProxyFactory.buildLocalProxy(contentResolver).deleteContact(contact.id);
        result = processContactOperationAnswer(result);
        return result;
    }

    /**
     * Server first; the local groups array changes only after the server accepts. False without a
     * contact or its dbid.
     */
    public boolean addContactToGroup(ContactVO contactVO, String groupId) {
        boolean result = false;
        if (contactVO != null && contactVO.dbid != null) {
            result = ContactsGroupProxyFactory.buildServerProxy(contentResolver).addContactToGroup(groupId, contactVO.dbid);
            if (result) {
                addGroupInContact(contactVO, groupId);
            }
        }
        return result;
    }

    public boolean removeContactFromGroup(ContactVO contactVO, String groupId) {
        boolean result = false;
        if (contactVO != null && contactVO.dbid != null) {
            result = ContactsGroupProxyFactory.buildServerProxy(contentResolver).removeContactFromGroup(groupId, contactVO.dbid);
            if (result) {
                removeGroupInContact(contactVO, groupId);
            }
        }
        return result;
    }

    /**
     * Stores the groups array by the contact's local id and refreshes the UI.
     */
    public void updateContactsGroup(ContactVO contactVO) {
        ContactProxyFactory.buildLocalProxy(contentResolver).updateGroupId(contactVO.id, contactVO.groups);
        UIHelper.refresh(contentResolver);
    }

    public Bitmap loadContactThumbnail(String id, int scalePrecent) {
        return ContactProxyFactory.buildDeviceProxy(contentResolver).loadContactThumbnail(id, scalePrecent);
    }

    /**
     * IOException is printed and turned into null.
     */
    public Bitmap loadContactPhoto(String id, int scalePrecent) {
        try {
            return ContactProxyFactory.buildDeviceProxy(contentResolver).loadContactPhoto(id, scalePrecent);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<ContactVO> getContactsFromDevice(CharSequence filterstring) {
        return ContactProxyFactory.buildDeviceProxy(contentResolver).getContactsFromDevice(filterstring);
    }

    public ArrayList<ContactsGroupVO> getContactGroups(CharSequence filterstring) {
        return ContactsGroupProxyFactory.buildLocalProxy(contentResolver).getContactGroupsList(filterstring);
    }

    /**
     * Same pattern as addContact, with the group insert status and a group list refresh.
     */
    public boolean addContactGroup(ContactsGroupVO vo) {
        boolean result = false;
        vo.syncStatus = FileDBMetaData.WAIT_FOR_CONTACT_GROUP_INSERT_SYNC;
        result = ContactsGroupProxyFactory.buildLocalProxy(contentResolver).addItem(vo);
        result = processContactGroupOperationAnswer(result);
        return result;
    }

    public boolean editContactGroup(ContactsGroupVO contactsGroupVO) {
        boolean result;
        contactsGroupVO.syncStatus = FileDBMetaData.WAIT_FOR_CONTACT_GROUP_EDIT_SYNC;
        contactsGroupVO.local_modified = OpusHelper.getCurrentTimeStamp();
        result = ContactsGroupProxyFactory.buildLocalProxy(contentResolver).editItem(contactsGroupVO, true);
        return result;
    }

    /**
     * After the group row is deleted, the group id is taken out of each contact that listed it;
     * the contacts are looked up after the delete, and a failed delete returns false at once.
     */
    public boolean deleteContactGroup(String groupDbid) {
        boolean result;
        result = ContactsGroupProxyFactory.buildLocalProxy(contentResolver).deleteGroup(groupDbid);
        if (result) {
            ArrayList<ContactVO> contactVOs = getContactsByGroup(groupDbid);
            for (ContactVO contactVO : contactVOs) {
                removeGroupInContact(contactVO, groupDbid);
            }
            return true;
        } else {
            return result;
        }
    }

    /**
     * Group ids in contactVO.groups may be in quoted form ("id") or plain form, so both forms are
     * matched.
     */
    private void removeGroupInContact(ContactVO contactVO, String groupDbid) {
        if (groupDbid != null && groupDbid.length() != 0 && contactVO != null && contactVO.groups != null && contactVO.groups.length != 0) {
            // Example: groups ["\"5\"", "7"] with group "5" keep only "7".
            String groupDbidInQuotes = "\"" + groupDbid + "\"";
            ArrayList<String> arrayList = new ArrayList<>();
            for (String value : contactVO.groups) {
                if (!value.equals(groupDbidInQuotes) && !value.equals(groupDbid)) {
                    arrayList.add(value);
                }
            }
            contactVO.groups = arrayList.toArray(new String[arrayList.size()]);
            updateContactsGroup(contactVO);
        }
    }

    /**
     * Trims each existing id, appends the new one and saves; contactVO.groups must not be null
     * here.
     */
    private void addGroupInContact(ContactVO contactVO, String groupDbId) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (String value : contactVO.groups) {
            arrayList.add(StringHelper.trim(value));
        }
        arrayList.add(groupDbId);
        contactVO.groups = arrayList.toArray(new String[arrayList.size()]);
        updateContactsGroup(contactVO);
    }

    public int updateContactsNumberOfGroup(String dbid, int fixingValue) {
        return ContactsGroupProxyFactory.buildLocalProxy(contentResolver).updateContactsNumber(dbid, fixingValue);
    }

    public boolean inviteUsers(String emails) {
        return new ProfileProxy().inviteUsers(emails);
    }

    public ProfileVO loadProfile() {
        return ProfileProxyFactory.buildLocalProxy(contentResolver).getItem();
    }

    public ProfileVO loadProfileWithSync(String uid, Context context) {
        if (DownloadHelper.isMobileNetworkAvailable(context, false)) {
            ProfileProxyFactory.buildSync(contentResolver).sync(uid);
        }
        return ProfileProxyFactory.buildLocalProxy(contentResolver).getItem();
    }

    public boolean saveProfileThumbnail(@NonNull String userId, @NonNull String thumbnail) {
        return ProfileProxyFactory.buildServerProxy().saveProfileThumbnail(userId, thumbnail);
    }

    /**
     * The server save runs only after the local save succeeds; a failed local save gives false.
     */
    public boolean saveProfile(ProfileVO vo) {
        if (ProfileProxyFactory.buildLocalProxy(contentResolver).saveUserProfileToLocal(vo)) {
            return ProfileProxyFactory.buildServerProxy().saveUserProfileToNetwork(vo);
        }
        return false;
    }

    /**
     * The target folder id, parsed as a long, becomes both folderId and moveToNewFolder before the
     * copy; a non-numeric id throws NumberFormatException.
     */
    public boolean downloadFileToStorage(FileVO vo, String folderId, boolean gotoFolderWhenCopied) {
        vo.folderId = Long.valueOf(folderId);
        vo.moveToNewFolder = Long.valueOf(folderId);
        return downloadFileToStorage(vo, folderId, gotoFolderWhenCopied, null);
    }

    public boolean downloadFileToStorage(FileVO vo, String folderId, boolean gotoFolderWhenCopied, String shareUserId) {
        vo.folderId = Long.valueOf(folderId);
        vo.moveToNewFolder = Long.valueOf(folderId);
        return FileProxyFactory.buildServerProxy(contentResolver).postCopyItemToServer(vo, gotoFolderWhenCopied, shareUserId);
    }

    public boolean copySharedobjectFileToStorage(CopyVO vo, String oldFolderId) {
        return FileProxyFactory.buildServerProxy(contentResolver).postCopyItemToServer(vo, oldFolderId);
    }

    public String moveFileToSharedFolder(FileVO fileVO) {
        return FileProxyFactory.buildServerProxy(contentResolver).postMoveItemToServer(fileVO);
    }

    public boolean downloadFilesToStorage(ArrayList<FileVO> vos, String folderId, boolean gotoFolderWhenCopied, ArrayList<String> tasksIdForMoveToServer) {
        return FileProxyFactory.buildServerProxy(contentResolver).postCopyItemsToServer(vos, folderId, gotoFolderWhenCopied, tasksIdForMoveToServer);
    }

    public boolean copyFolderToStorage(FolderVO vo) {
        return copyFolderToStorage(vo, null);
    }

    public boolean copyFolderToStorage(FolderVO vo, String oldStorageId) {
        return FolderProxyFactory.buildServerProxy(contentResolver).postCopyItemToServer(vo, oldStorageId);
    }

    public boolean copySharedobjectFolderToStorage(CopyVO vo, String oldStorageId) {
        return FolderProxyFactory.buildServerProxy(contentResolver).postCopyItemToServer(vo, oldStorageId);
    }

    public boolean copyFoldersToStorage(ArrayList<FolderVO> vos, ArrayList<String> tasksIdForMoveToServer) {
        return FolderProxyFactory.buildServerProxy(contentResolver).postCopyItemsToServer(vos, tasksIdForMoveToServer);
    }

    /**
     * Cancels on the server, then rolls the local move back: a FolderMoveVO is handled as a
     * folder, anything else as a file by its fileId.
     */
    public boolean cancelMoveTask(TaskVO vo) {
        boolean result = FolderProxyFactory.buildServerProxy(contentResolver).postCancelCopyingToServer(vo);
        if (result && vo != null) {
            if (vo instanceof FolderMoveVO) {
                folderMoveWasCanceled(((FolderMoveVO) vo).folderId);
            } else {
                fileMoveWasCanceled(vo.fileId);
            }
        }
        return result;
    }

    /**
     * Acts only on a file with a move target above 0 that is not synced: cancelMove gets the file,
     * its target and its current folder, the item is refreshed under the target id, and the move
     * target is reset last.
     */
    public void fileMoveWasCanceled(String fileId) {
        FileVO file = getFileByDBID(fileId);
        if (file != null && file.moveToNewFolder > 0 && !file.isSynced()) {
            Timber.e("file cancelMove");
            FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
            fileProxy.cancelMove(fileId, file.moveToNewFolder, file.folderId);
            updateFileItem(fileId, file.moveToNewFolder);
            fileProxy.resetMoveFolderId(fileId);
            Timber.e("resetFile move");
        }
    }

    /**
     * Folder counterpart of fileMoveWasCanceled, with the same target and sync checks.
     */
    public void folderMoveWasCanceled(String folderId) {
        FolderVO folder = getFolderById(folderId);
        if (folder != null && folder.moveToNewFolder > 0 && !folder.isSynced()) {
            FolderProxyFactory.buildLocalProxy(contentResolver).cancelMove(folderId, folder.parentId, folder.moveToNewFolder);
            updateFolderItem(folderId);
        }
    }

    public Bitmap loadImage(ViewerItem viewerItem, final Activity activity) throws IOException {
        return FileHelper.loadImage(viewerItem, activity);
    }

    /**
     * Without a storage id it is looked up from the local file. With a storage the access key
     * names the storage, otherwise the share user; both ask for the same cached format. The ids go
     * into the URL as given.
     */
    public String getHtmlUrlForTextDocument(String fileId, String storageId, String shareuserId) {
        String result;
        if (storageId == null) {
            FileVO fileVO = controller.getFileByDBID(fileId);
            if (fileVO != null) {
                storageId = fileVO.storage_id;
            }
        }
        if (storageId == null) {
            result = OpusProxy.wrapUrl("opus/file?_a=getresource&id=" + fileId
                    + "&format=cache%23text%2Fhtml"
                    + "&_access_key=shareuser_id%3A"
                    + shareuserId
            );
        } else {
            result = OpusProxy.wrapUrl("opus/file?_a=getresource&id=" + fileId
                    + "&_access_key=storage_id%3A"
                    + storageId
                    + "&format=cache%23text%2Fhtml");
        }
        return result;
    }

    public UserVO getUserVO() {
        return UserProxyFactory.buildLocalProxy(contentResolver).getItem();
    }

    /**
     * With needSync the user record is synced first, then read locally.
     */
    public UserVO getUserVO(boolean needSync) {
        if (needSync) {
            UserProxyFactory.buildSync(contentResolver).sync();
        }
        return getUserVO();
    }

    /**
     * Offline calls do nothing.
     */
    public void refreshUser(Context context) {
        if (!DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return;
        }
        userRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_USER);
        userRefreshAsyncTask.execute("");
    }

    /**
     * Reads the local user; when missing it syncs once, without a network check, and reads again.
     * Null if still missing.
     */
    @Deprecated
    public String getUserId() {
        String result = null;
        UserVO userVO = UserProxyFactory.buildLocalProxy(contentResolver).getItem();
        if (userVO != null) {
            result = userVO.id;
        } else {
            UserProxyFactory.buildSync(contentResolver).sync();
            userVO = UserProxyFactory.buildLocalProxy(contentResolver).getItem();
            if (userVO != null) {
                result = userVO.id;
            }
        }
        return result;
    }

    /**
     * Like getUserId() but syncs only when the network is available.
     */
    @Deprecated
    public String getUserId(Context context) {
        UserVO userVO = UserProxyFactory.buildLocalProxy(contentResolver).getItem();
        if (userVO != null) {
            return userVO.id;
        } else if (DownloadHelper.isMobileNetworkAvailable(context, false)) {
            UserProxyFactory.buildSync(contentResolver).sync();
            userVO = UserProxyFactory.buildLocalProxy(contentResolver).getItem();
            if (userVO != null) {
                return userVO.id;
            }
        }
        return null;
    }

    public String getUid() {
        return LoginProxy.getIntance().getUid();
    }

    public boolean clearTemp() {
        return FileProxyFactory.buildServerProxy(contentResolver).clearTemp();
    }

    public void clearTempTackFile(String tempId) {
        FileProxyFactory.buildServerProxy(contentResolver).clearTempTackFile(tempId);
    }

    public String isAvailable(String dbid, String type) {
        return FileProxyFactory.buildServerProxy(contentResolver).isAvailable(dbid, type);
    }

    public ShareVO getPublicShare(String id) {
        return getShare(id);
    }

    public ShareVO createPublicUrl(ShareVO vo) {
        return createNewUrl(vo);
    }

    public ShareVO savePublicUrl(ShareVO vo) {
        // The proxy's save result is not read; the same object is returned.
        new ShareProxy().save(vo);
        return vo;
    }

    public boolean updateTTLPlusFile(String dbid, String accessKey) {
        return new ShareProxy().postMirrorFileUpdate(dbid, accessKey);
    }

    public Single<POJOCommon.PrimitiveResponse> skipUpdateTTLPlusFile(String dbid) {
        return new ShareProxy().postMirrorFileSkipUpdate(dbid);
    }

    public POJO.MultipleUrlLinkItem loadMultipleUrlLink(String dbid) {
        return new MultipleUrlLinkProxy().load(dbid);
    }

    public String saveMultipleUrlLink(POJO.MultipleUrlLinkItem item) {
        return saveMultipleUrlLink(null, item);
    }

    public String saveMultipleUrlLink(NodeDescriptor descriptor, POJO.MultipleUrlLinkItem item) {
        return new MultipleUrlLinkProxy().save(descriptor, item);
    }

    public String createTtlPlusLink(POJO.MultipleUrlLinkItem item) {
        return new MultipleUrlLinkProxy().createTtlPlusLink(item);
    }

    public String deleteMultipleUrlLink(String shareId) {
        return new MultipleUrlLinkProxy().delete(shareId);
    }

    public HashMap<String, String> getPublicMultipleUrlLink(ArrayList<String> ids) {
        return new MultipleUrlLinkProxy().getUrl(ids);
    }

    /**
     * A null id string yields an erroring Single instead of a request.
     */
    public Single<String> getUrlForSharedItems(String itemsIdStr) {
        if (itemsIdStr == null) {
            return Single.error(new Exception("getUrlForSharedItems data is null"));
        } else {
            return new TackSendProxy().getUrlForSharedItems(itemsIdStr);
        }
    }

    public boolean startConvertFile(String dbid, String type) {
        return FileProxyFactory.buildServerProxy(contentResolver).postForceConvertFile(dbid, type);
    }

    public boolean startDeleteConvertFile(String dbid, String type) {
        return FileProxyFactory.buildServerProxy(contentResolver).postForceDeleteConvertFile(dbid, type);
    }

    public boolean saveMediaMarker(String fileId, int mediaMarker, String storageId, String shareuserId) {
        return FileProxyFactory.buildServerProxy(contentResolver).postMediaMarkerToServer(fileId, mediaMarker, storageId, shareuserId);
    }

    /**
     * Reports true whatever the server answers.
     */
    public boolean savePictureRotation(String fileId, String pictureRotation, String storageId) {
        FileProxyFactory.buildServerProxy(contentResolver).postRotationToServer(fileId, pictureRotation, storageId);
        return true;
    }

    public void saveMediaMarkerLocally(String fileId, int mediaMarker) {
        FileProxyFactory.buildLocalProxy(contentResolver).updateMediaMarker(fileId, mediaMarker);
    }

    public void savePictureRotateLocally(String fileId, String pictureRotation) {
        FileProxyFactory.buildLocalProxy(contentResolver).updatePictureRotation(fileId, pictureRotation);
    }

    public boolean getShareConfirmed(Context c) {
        if (DownloadHelper.isMobileNetworkAvailable(c, false)) {
            boolean isConfirm = new PreferenceProxy().getShareConfirmed();
            if (isConfirm) {
                CopyrightNoticeHelper.getInstance().putCopyrightNotice(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the save in the background only when no notice is recorded locally.
     */
    public void setShareConfirmed() {
        if (!CopyrightNoticeHelper.getInstance().getCopyrightNoticeSaved())
            new OpusAsyncTask(OpusAsyncTask.ACTION_SAVE_SHARE_CONFIRMED).execute();
    }

    public boolean saveShareConfirmed() {
        return new PreferenceProxy().saveShareConfirmed();
    }

    public boolean saveLanguage(String lang) {
        return new PreferenceProxy().saveLanguage(lang);
    }

    public boolean saveSortOptions() {
        return new PreferenceProxy().saveSortInfo();
    }

    public HaVO getHAByStorageId(String storageId) {
        return HaProxyFactory.buildLocalProxy(contentResolver).getHAByStorageId(storageId);
    }

    /**
     * Null or empty ids return null without a query.
     */
    public StorageDeviceVO getDeviceByStorageId(String storageId) {
        if (StringHelper.isEmpty(storageId))
            return null;
        return DeviceProxyFactory.buildLocalProxy(contentResolver).getDeviceByStorageId(storageId);
    }

    public ArrayList<String> getAssignedUsbIds() {
        return DeviceProxyFactory.buildLocalProxy(contentResolver).getAsignedUsbDeviceIds();
    }

    public String getAllOnlineDeviceIds() {
        return DeviceProxyFactory.buildLocalProxy(contentResolver).getAllOnlineDeviceIds();
    }

    public HashMap<String, Boolean> getHAStatuses(String storageId) {
        return HaProxyFactory.buildLocalProxy(contentResolver).getStatuses(storageId);
    }

    /**
     * Renames each device after its storage's root folder; devices without such a folder keep
     * their name.
     */
    public void updateDeviceNames() {
        StorageDeviceLocalProxy deviceProxy = DeviceProxyFactory.buildLocalProxy(contentResolver);
        ArrayList<String> storageIDsForUpdate = deviceProxy.getAllDeviceStorageIds();
        FolderVO folder;
        for (String storageId : storageIDsForUpdate) {
            folder = getFolderByStorageId(storageId);
            if (folder != null) {
                deviceProxy.updateDeviceNameByStorageId(storageId, folder.name);
            }
        }
    }

    public String verifyPIN(TwoFactoryPO po, String pin) throws UnauthorizeException, TwoFServiceExpiredException {
        return TwoFactorProxyFactory.buildServerProxy().verifyPin(po, pin);
    }

    public String setup2Factor(PinVO pin) {
        return TwoFactorProxyFactory.buildServerProxy().setUpTwoFactor(pin);
    }

    public boolean confirmSetup2Factor(String oldPin, String newPin) {
        return TwoFactorProxyFactory.buildServerProxy().confirmSetup2Factor(oldPin, newPin);
    }

    public boolean resetPin(Context c, String oldPin, String newPin) {
        return TwoFactorProxyFactory.buildServerProxy().resetPin(c, oldPin, newPin);
    }

    /**
     * Verifies the token on the server. A response stores a session for the object, updating the
     * row if present and inserting it otherwise, with session_end set only when the max age is
     * positive; the object is then resynced. The result tells whether a response came back.
     */
    public boolean verifyToken(TwoFactoryPO po, String token) throws UnauthorizeException {
        Opus2FactorResponse res = TwoFactorProxyFactory.buildServerProxy().verifyToken(po.getUrl(), token, po.getObjectId());
        if (res != null) {
            TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);

            TwoFactorVO vo = new TwoFactorVO();
            vo.objectId = po.getObjectId();
            vo.session = res.finalSession;
            vo.isMy = po.isMy();

            if (res.sessionMaxAge > 0) {
                vo.session_end = res.sessionMaxAge;
            }
            if (!localProxy.editItem(vo)) {
                localProxy.addItem(vo);
            }
            resyncTwofactoredObject(po.isMy(), po.getObjectId());
        }
        return res != null;
    }

    /**
     * Objects that are not two-factor protected can always be viewed; protected ones need a stored
     * session for their share user id.
     */
    public boolean isShareCanBeViewed(SharedObjectVO shareObjectVO) {
        boolean result = true;
        if (shareObjectVO != null && shareObjectVO.isTwofactored()) {
            String shareUserId = shareObjectVO.shareuser_id;
            result = isShareCanBeViewed(shareUserId);
        }
        return result;
    }

    /**
     * Viewable without a session when neither the item nor a parent is two-factor protected.
     * Otherwise a stored session is required, keyed by the protected parent's share user id when
     * set, else by the item's own dbid.
     */
    public boolean isShareCanBeViewed(ShareVO vo) {
        String parentDbid = vo.parentTwofactoredShareUserId;
        boolean result = (parentDbid == null) && !vo.isTwofactored();
        if (!result) {
            TwoFactorVO twoFactorVO;
            if (parentDbid != null) {
                twoFactorVO = getTwoFactorSession(parentDbid);
            } else {
                twoFactorVO = getTwoFactorSession(vo.dbid);
            }
            result = twoFactorVO != null;
        }
        return result;
    }

    /**
     * True only when a session is stored for the dbid; null gives false.
     */
    public boolean isShareCanBeViewed(String dbid) {
        boolean result;

        TwoFactorVO twoFactorVO = null;
        if (dbid != null) {
            twoFactorVO = getTwoFactorSession(dbid);
        }
        result = twoFactorVO != null;

        return result;
    }

    /**
     * Built from the first stored session only; with no sessions, or any failure, the exception is
     * swallowed and null returned.
     */
    public CookieStore getTwoFactorCookie() {
        CookieStore store = null;

        try {
            ArrayList<TwoFactorVO> vos = getAllTwoFactorSessions();
            store = OpusHelper.prepare2FactorCookieStore(vos.get(0).session);
        } catch (Exception e) {

        }
        return store;
    }

    /**
     * Same as getTwoFactorCookie but returns the raw session text.
     */
    public String getTwoFactorStringCookie() {
        String result = null;

        try {
            ArrayList<TwoFactorVO> vos = getAllTwoFactorSessions();
            result = vos.get(0).session;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Starts the renew timer when the session needs it, calls the folder and then the file resync
     * for the object, and cancels the timer once both calls return.
     */
    public void resyncTwofactoredObject(boolean isFolder, String dbidForResync) {
        startRenewSessionTimer(dbidForResync);
        String storage_id = getStorageIdByFolderId(dbidForResync);
        FolderProxyFactory.buildSync(contentResolver).resyncItems(isFolder, dbidForResync, storage_id);
        FileProxyFactory.buildSync(MeltaVexApplication.getAppContext()).resyncItems(isFolder, dbidForResync, storage_id);
        endRenewSessionTimer();
    }

    public TwoFactorVO getTwoFactorSession(String dbid) {
        TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);
        return localProxy.getItem(dbid);
    }

    public ArrayList<TwoFactorVO> getAllTwoFactorSessions() {
        TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);
        return localProxy.getItems();
    }

    public boolean deleteTwoFactorSession(TwoFactorVO session) {
        TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);
        return localProxy.deleteItem(session);
    }

    public POJOCommon.UploadInfo getUploadInfo(String folderId, String oldStorageId, String currentStorageId, FileUploadItemVO notificationVO) {
        try {
            return FileProxyFactory.buildServerProxy(contentResolver).getUploadInfo(folderId, oldStorageId, currentStorageId, notificationVO);
        } catch (Exception e) {
            return null;
        }
    }

    public String postUploadData(HashMap<String, String> partsValues) throws IOException {
        return FileProxyFactory.buildServerProxy(contentResolver).postUploadData(partsValues);
    }

    public void postDebugInfoToServer(String report) {
        DebugProxy debugProxy = new DebugProxy();
        try {
            debugProxy.postDebugInfo(report);
        } catch (IOException e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * Returns at once when no session is stored. Sessions protecting the destination folder of an
     * upload in progress are kept open. Every other session is ended in the background; when its
     * object resolves to an expired folder, by numeric folder id or else by share user id, the
     * TwoFactorService is stopped first.
     */
    public void closeSecuredSessions() {
        TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);
        ArrayList<TwoFactorVO> activeSessions = localProxy.getItems();
        if (activeSessions == null || activeSessions.size() == 0)
            return;

        ArrayList<String> filterbyids = new ArrayList<String>();
        ArrayList<INotificationMessage> progressNotifications = getProgressNotification();
        if (progressNotifications != null) {
            for (INotificationMessage notification : progressNotifications) {
                if (notification instanceof IStorageNotification) {
                    FolderVO folderVO = getFolderById(((IStorageNotification) notification).getDestinationFolderId());
                    if (folderVO != null && folderVO.isTwofactored() && folderVO.twofactor != null) {
                        filterbyids.add(folderVO.twofactor.objectId);
                    }
                }
            }
        }
        FolderVO folderVO;
        for (TwoFactorVO oldSession : activeSessions) {
            int id = filterbyids.indexOf("" + oldSession.objectId);
            // sessions still used by an upload in progress are kept open
            if (id < 0) {
                try {
                    long objectId = Long.parseLong(oldSession.objectId);
                    folderVO = getFolderById(objectId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    folderVO = getFolderByShareUserId(oldSession.objectId);
                }
                if (folderVO != null && folderVO.isExpired()) {
                    TwoFactorService.stop();
                }
                endSession(oldSession);
            }
        }

    }

    public void endSession(TwoFactorVO session) {
        new EndSessionTask(session).execute();
    }

    /**
     * Starts a Timer only when a stored session for the dbid exists, reports expired and no timer
     * is running. It renews at once and then every 360 * 1000 ms, that is 6 minutes, on the
     * timer's own thread, with end time 0 and isMy true, until endRenewSessionTimer cancels it.
     */
    public void startRenewSessionTimer(String dbid) {
        if (StringHelper.isEmpty(dbid))
            return;
        TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);
        final TwoFactorVO twoFactorVO = localProxy.getItem(dbid);
        if (twoFactorVO != null && twoFactorVO.isExpired() && renewSessionTimer == null) {
            renewSessionTimer = new Timer();

            renewSessionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    renewSecuredSession(twoFactorVO, 0, true);
                }
            }, 0, 360 * 1000l);
        }
    }

    public void endRenewSessionTimer() {
        if (renewSessionTimer != null) {
            renewSessionTimer.cancel();
            renewSessionTimer = null;
        }
    }

    public void renewSecuredSessionIfNeeded(String dbid) {
        renewSecuredSessionIfNeeded(dbid, true);
    }

    /**
     * Renews once, with the stored session_end, when the session exists and reports expired; empty
     * ids are ignored.
     */
    public void renewSecuredSessionIfNeeded(String dbid, boolean isMy) {
        if (StringHelper.isEmpty(dbid))
            return;
        TwoFactorLocalProxy localProxy = TwoFactorProxyFactory.buildLocalProxy(contentResolver);
        final TwoFactorVO twoFactorVO = localProxy.getItem(dbid);
        if (twoFactorVO != null && twoFactorVO.isExpired()) {
            renewSecuredSession(twoFactorVO, twoFactorVO.session_end, isMy);
        }
    }

    public void renewSecuredSession(TwoFactorVO vo, int endTime, boolean isMy) {
        new RenewPcdSessionTask(vo, endTime, isMy).execute();
    }

    // Tack-related actions

    public ArrayList<PinHostVO> loadPinHosts() {
        return TackProxyFactory.buildServerProxy().loadPinHosts();
    }

    /**
     * idStr must contain "/": the part before the first one is the device id, so "dev1/a/b" gives
     * "dev1", and without a slash substring throws. Null when logged out.
     */
    public ArrayList<PinNodeVO> loadLocalPinNodes(String idStr, final TackHelper.BrowseVO mode) {
        String deviceId = idStr.substring(0, idStr.indexOf("/"));
        LoginVO loginVO = Controller.getInstance().getAuthData();
        if (loginVO != null) {
            return TackProxyFactory.buildTackLocalProxy(deviceId, loginVO.login, loginVO.uid).loadPinNodes(idStr, mode);
        } else {
            return null;
        }
    }

    /**
     * Uses the first stored pin host marked local; null when logged out or when no local host is
     * stored.
     */
    public List<PinNodeVO> loadLocalAllFiles(@NonNull List<String> exclusions, @Nullable String sortColumn, @Nullable String sortOrder, long timestamp, int serialId) {
        String deviceId = null;
        LoginVO loginVO = Controller.getInstance().getAuthData();

        for (PinHostVO pinHost : getPinHosts()) {
            if (pinHost.isLocal()) {
                deviceId = pinHost.getDeviceId();
                break;
            }
        }

        if (loginVO != null && deviceId != null) {
            return TackProxyFactory.buildTackLocalProxy(deviceId, loginVO.login, loginVO.uid).getAllFiles(exclusions, sortColumn, sortOrder, timestamp, serialId);
        } else {
            return null;
        }
    }

    /**
     * Same id rule as loadLocalPinNodes, but an empty list, not null, when logged out.
     */
    public ArrayList<PinNodeVO> searchLocalPinNodes(String idStr, final String searchString, String excludedString) {
        String deviceId = idStr.substring(0, idStr.indexOf("/"));
        LoginVO loginVO = Controller.getInstance().getAuthData();
        if (loginVO != null) {
            return TackProxyFactory.buildTackLocalProxy(deviceId, loginVO.login, loginVO.uid).searchPinNodes(idStr, searchString, excludedString);
        } else {
            return new ArrayList<PinNodeVO>();
        }

    }

    public boolean createFolder(String dbid, String name) {
        return TackProxyFactory.buildServerProxy().createFolder(dbid, name);
    }

    public boolean copyTackItems(ArrayList<CopyVO> vos) throws Throwable {
        return TackProxyFactory.buildServerProxy().copyItems(vos);
    }

    public boolean moveTackItems(ArrayList<MoveVO> vos) throws Throwable {
        return TackProxyFactory.buildServerProxy().moveItems(vos);
    }


    public void deleteFiles(ArrayList<FileVO> fileVOs) {
        FileLocalProxy fileProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        fileProxy.deleteItems(fileVOs, 11, 17);
    }


    public void deleteFolders(ArrayList<FolderVO> folderVOs) {
        FolderLocalProxy folderProxy = FolderProxyFactory.buildLocalProxy(contentResolver);
        folderProxy.deleteItems(folderVOs, 100, 102);
    }

    public void tackCloudDownloadToStorage(CopyVO vo) throws Throwable {
        tackCloudDownloadToStorage(vo, null);
    }

    /**
     * Stores the task id, null from the short overload, on the object before posting.
     */
    public void tackCloudDownloadToStorage(CopyVO vo, String taskId) throws Throwable {
        vo.taskId = taskId;
        TackProxyFactory.buildServerProxy().postDownload(vo);
    }

    public void tackMoveItem(MoveVO vo) throws Throwable {
        tackMoveItem(vo, null);
    }

    /**
     * Stores the task id, null from the short overload, before the move request.
     */
    public void tackMoveItem(MoveVO vo, String taskId) throws Throwable {
        vo.taskId = taskId;
        TackProxyFactory.buildServerProxy().move(vo);
    }

    public String getUploadUrl(String targetDirectory) {
        return TackProxyFactory.buildServerProxy().getUploadUrl(targetDirectory);
    }

    public PinFileRedirectVO getRedirectUrlVO(String dbid, String storage) {
        return TackProxyFactory.buildServerProxy().getRedirectUrlVO(dbid, storage, false);
    }

    public HttpGet createTackDownloadRequest(PinNodeDownloadItemVO vo) {
        return TackProxyFactory.buildServerProxy().createDownloadRequest(vo);
    }

    public ArrayList<PinNodeVO> loadPinNodes(String dbid, String storage, IFileMimeComparator comparator) {
        return TackProxyFactory.buildServerProxy().loadPinNodes(dbid, storage, comparator);
    }

    public PinNodeVO loadSingleNode(String dbId, String storage) {
        return TackProxyFactory.buildServerProxy().loadSinglePinNodeVO(dbId, storage);
    }

    public PinNodeVO loadPinNodeByDbId(String id) {
        String deviceId = id.substring(0, id.indexOf("/"));
        LoginVO loginVO = Controller.getInstance().getAuthData();
        if (loginVO != null) {
            return TackProxyFactory.buildTackLocalProxy(deviceId, loginVO.login, loginVO.uid).loadByDbId(id);
        } else {
            return null;
        }
    }

    public ArrayList<PinNodeVO> loadPinNodeFolders(String dbid) {
        return TackProxyFactory.buildServerProxy().loadPinNodeFolders(dbid);
    }

    /**
     * Fetches the hosts from the server and stores them locally.
     */
    public boolean setPinHosts() {
        return TackProxyFactory.buildLocalProxy(contentResolver).setItems(loadPinHosts());
    }

    public ArrayList<PinHostVO> getPinHosts() {
        return TackProxyFactory.buildLocalProxy(contentResolver).getItems();
    }

    /**
     * Returns the name of the first stored host whose id begins with dbid; null when none matches
     * or none is stored.
     */
    public String getPinHostNameByDbid(String dbid) {
        ArrayList<PinHostVO> tacks = getPinHosts();
        if (tacks != null && tacks.size() > 0) {
            for (PinHostVO tack : tacks) {
                if (tack.id.startsWith(dbid)) {
                    return tack.name;
                }
            }
        }
        return null;
    }

    public boolean isTackRoot(String dbId) {
        return TackProxyFactory.buildLocalProxy(contentResolver).isRoot(dbId);
    }

    /**
     * The device id is the text before the first "/", or the whole id when there is none: "dev1/x"
     * and "dev1" both give "dev1", while "/x" gives an empty id and null.
     */
    public PinHostVO getPinHostByTackId(String tackId) {
        int pos = 0;
        if (tackId.contains("/"))
            pos = tackId.indexOf("/");
        else
            pos = tackId.length();
        String deviceId = tackId.substring(0, pos);
        if (deviceId.length() == 0) {
            return null;
        }
        return TackProxyFactory.buildLocalProxy(contentResolver).getItemById(deviceId);
    }

    /**
     * A host already stored counts as mounted; otherwise the hosts are loaded from the server and
     * the proxy adds the one for this service name. A null name gives false.
     */
    public boolean pinHostMount(String serviceName) {
        boolean result = false;
        if ((serviceName != null)) {
            TacHostLocalProxy pinHostLocalProxy = TackProxyFactory.buildLocalProxy(contentResolver);
            PinHostVO pinHostVO = pinHostLocalProxy.getItemById(serviceName);
            if (pinHostVO != null) {
                result = true;
            } else {
                ArrayList<PinHostVO> hosts = loadPinHosts();
                result = pinHostLocalProxy.addItem(hosts, serviceName);
            }
        }
        return result;
    }

    public boolean pinHostUnmount(String serviceName) {
        boolean result;
        TacHostLocalProxy pinHostLocalProxy = TackProxyFactory.buildLocalProxy(contentResolver);
        result = pinHostLocalProxy.deleteItem(serviceName);
        return result;
    }

    public boolean deleteNode(PinNodeVO node) {
        return TackProxyFactory.buildServerProxy().deleteNode(node);
    }

    public String editNode(String dbid, String oldName, String newName) throws OpusErrorException {
        return TackProxyFactory.buildServerProxy().postEditNode(dbid, oldName, newName);
    }

    // share items - get / save / remove
    public boolean shareObjectSave(ShareUserPO po) {
        return new SharedObjectProxy().shareObjectSave(po);
    }

    public boolean shareObjectDelete(String internalId) {
        return new SharedObjectProxy().shareObjectDelete(internalId);
    }

    public ArrayList<SharedObjectVO> loadShareObject(String token, boolean updateCounters) {
        return new SharedObjectProxy().loadPinnedObjects(token, updateCounters);
    }

    public ArrayList<SharedObjectVO> loadPinnedUrlObject(String token) {
        return new SharedObjectProxy().loadPinnedUrlObjects(token);
    }

    public List<SharedObjectVO> loadSharedToMeItems() {
        return new SharedObjectProxy().loadSharedToMeItems();
    }

    public SharedObjectVO loadSharedToMeItem(String shareUserId) {
        return new SharedObjectProxy().getSharedObj(shareUserId);
    }

    public List<SharedObjectVO> loadSharedToMeByFolder(String shareuserId, String parent) {
        return new SharedObjectProxy().loadSharedToMeByFolder(shareuserId, parent);
    }

    public List<SharedObjectVO> loadSharedToMeByList(String shareuserId, String parent) {
        return new SharedObjectProxy().loadSharedToMeByList(shareuserId, parent);
    }

    public ArrayList<SharedObjectVO> loadSharedItems(String parentId, String shareUserId, IFileMimeComparator comparator) {
        return new SharedObjectProxy().loadSharedItems(parentId, shareUserId, comparator);
    }

    @NonNull
    public List<SharedObjectVO> loadSharedObjects(@NonNull String email) {
        return new SharedObjectProxy().loadSharedObjects(email);
    }

    public ArrayList<SharedObjectVO> loadSharedItems(String sharedFolderId, SharedObjectVO folderVO, IFileMimeComparator comparator) {
        return new SharedObjectProxy().loadSharedItems(sharedFolderId, folderVO, comparator, getTwoFactorStringCookie());
    }

    public ArrayList<SharedObjectVO> loadPinnedByMeItems(String folderId, IFileMimeComparator comparator) {
        return new SharedObjectProxy().loadPinnedByMeItems(folderId, comparator);
    }

    public ArrayList<SharedObjectVO> loadPinnedObjects(String token) {
        return loadPinnedObjects(token, true);
    }

    public ArrayList<SharedObjectVO> getObjectsFromTack(String deviceId, String path) {
        return new SharedObjectProxy().getObjectsFromTack(deviceId, path);
    }

    public ArrayList<SharedObjectVO> loadPinnedObjects(String token, boolean updateCounters) {
        return new SharedObjectProxy().loadPinnedObjects(token, updateCounters);
    }

    public SharedObjectVO loadSharedObject(String id, String token) {
        return new SharedObjectProxy().loadSharedObject(id, token);
    }

    public String moveSharedobjectFileToStorage(MoveVO vo) {
        return FileProxyFactory.buildServerProxy(contentResolver).postMoveItemToServer(vo);

    }

    public String moveSharedobjectFolderToStorage(MoveVO vo) {
        return FolderProxyFactory.buildServerProxy(contentResolver).postItemToServer(vo);
    }

    public boolean unshare(String internalId) {
        return new SharedObjectProxy().unshare(internalId);
    }

    public void setSeenView(PinNodeVO vo) {
        setSeen(vo, false);
    }

    /**
     * Only unseen nodes are reported; the task runs on the thread pool so it does not queue behind
     * other AsyncTasks.
     */
    public void setSeen(PinNodeVO vo, boolean isDownload) {
        if (vo != null && !vo.isSeen()) {
            SetSeenForTackedTask seenForTackedTask = new SetSeenForTackedTask(vo, isDownload);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                seenForTackedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                seenForTackedTask.execute();
            }
        }
    }

    public void setSeenDownload(AppItem item) {
        setSeen(item, true);
    }

    public void setSeenView(AppItem item) {
        setSeen(item, false);
    }

    /**
     * The unseen check uses the shared object behind the item; the item itself must be a
     * SharedObjectItem for the task.
     */
    public void setSeen(AppItem item, boolean isDownload) {
        SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
        if (sharedObjectVO != null && !sharedObjectVO.isSeen()) {
            SetSeenForTackedTask seenForTackedTask = new SetSeenForTackedTask((SharedObjectItem) item, isDownload);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                seenForTackedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                seenForTackedTask.execute();
            }
        }
    }


    /**
     * Node objects are not reported as downloads.
     */
    public void setSeenDownload(SharedObjectVO sharedObjectVO) {
        if (sharedObjectVO != null && !sharedObjectVO.isSeen() && !sharedObjectVO.isNode()) {
            SetSeenTask seenTask = new SetSeenTask(sharedObjectVO, true);
            seenTask.execute();
        }
    }

    public void setSeenView(SharedObjectVO sharedObjectVO) {
        if (sharedObjectVO != null && !sharedObjectVO.isSeen()) {
            SetSeenTask seenTask = new SetSeenTask(sharedObjectVO, false);
            seenTask.execute();
        }
    }

    /**
     * Marks the object seen locally before the server call, whatever that call returns.
     */
    public boolean setSeen(SharedObjectVO sharedObjectVO, boolean isDownload) {
        sharedObjectVO.setSeen(true);
        return new SharedObjectProxy().setSeen(sharedObjectVO, isDownload);
    }

    public boolean downloadSharedObject(SharedObjectDownloadPO sharedObjectDownloadPO) {
        return new SharedObjectProxy().download(sharedObjectDownloadPO);
    }

    /**
     * True while the last refresh-all task exists and has not FINISHED.
     */
    public boolean isRefreshAllRunning() {
        return dataRefreshAsyncTask != null && dataRefreshAsyncTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public boolean isRefreshFoldersRunning() {
        return isRefreshAllRunning() || (foldersRefreshAsyncTask != null && foldersRefreshAsyncTask.getStatus() != AsyncTask.Status.FINISHED);
    }

    /**
     * Requests a sync through the sync account with the refresh-all status in the "st" extra
     * instead of starting a task here, and records the time as the last silent refresh.
     */
    public void refreshAll(Context context) {
        LogHelper.d(" !!! SOMEONE is called REFRESH !!! ");
        Bundle data = new Bundle();
        data.putInt("st", FileDBMetaData.WAIT_FOR_REFRESH_ALL_SYNC);
        AccountSyncHelper.requestSync(MeltaVexApplication.getAppContext(), "com.meltavex.storage.model.db.filescontentprovider", data);
        SharedPreferencesHelper.getInstance().putLong("LAST_SILENCE_REFRESH", OpusHelper.getCurrentTimeStamp());
    }

    /**
     * Starts the refresh-all task unless one is running or the network is down; returns whether it
     * started, and only then records the time.
     */
    public boolean refreshAll(Context context, ICallback callback) {
        if (isRefreshAllRunning()
                || !DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return false;
        }

        dataRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_REFRESH_ALL, callback);
        dataRefreshAsyncTask.execute();
        SharedPreferencesHelper.getInstance().putLong("LAST_SILENCE_REFRESH", OpusHelper.getCurrentTimeStamp());
        return true;
    }

    public void refreshFileList(Context context) {
        refreshFileList(context, null, null);
    }

    public void refreshFileList(Context context, String storageId) {
        refreshFileList(context, storageId, null);
    }

    /**
     * Starts only when neither a refresh-all nor a file refresh is running and the network is up;
     * otherwise the call is dropped and the callback never runs.
     */
    public void refreshFileList(Context context, String storageId, ICallback callback) {
        if ((dataRefreshAsyncTask == null || dataRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && (filesRefreshAsyncTask == null || filesRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && DownloadHelper.isMobileNetworkAvailable(context, false)) {
            filesRefreshAsyncTask = new FileRefreshAsyncTask(context, callback);
            filesRefreshAsyncTask.execute(storageId);
        }
    }

    public void refreshFileListWithCounters(Context context) {
        refreshFileListWithCounters(context, null, null);
    }

    public void refreshFileListWithCounters(final Context c, final String storageId) {
        refreshFileListWithCounters(c, storageId, null);
    }

    public void refreshFileListWithCounters(final Context c, final String storageId, final ICallback callback) {
        // A refresh that a caller waits on is queued behind a running one (tasks run one after
        // another), which may have read the list before the caller's change.
        if ((callback != null || (dataRefreshAsyncTask == null || dataRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && (filesRefreshAsyncTask == null || filesRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED))
                && DownloadHelper.isMobileNetworkAvailable(c, false)) {
            // The file refresh's own callback chains a folder refresh for the same storage, and
            // the caller's callback is handed on to that folder refresh.
            filesRefreshAsyncTask = new FileRefreshAsyncTask(c, new ICallback() {
                @Override
                public void execute() {
                    refreshAllFolders(c, storageId, callback);
                }
            });
            filesRefreshAsyncTask.execute(storageId);

        }
    }

    public void refreshAllFolders(Context context) {
        refreshAllFolders(context, null, null);
    }

    public void refreshAllFolders(Context context, String storageId) {
        refreshAllFolders(context, storageId, null);
    }

    /**
     * Offline calls return at once. A caller callback always starts a new folder task; without one
     * it starts only when neither a refresh-all nor a folder refresh is running, and then it also
     * takes over every callback stored by addFileRefreshCallback and clears the store.
     */
    public void refreshAllFolders(Context context, String storageId, ICallback callback) {
        if (!DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return;
        }
        if (callback != null || !isRefreshFoldersRunning()) {
            foldersRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_FOLDERS, callback);
            if (callback == null && fileRefreshCallbacks != null && fileRefreshCallbacks.size() > 0) {
                synchronized (fileRefreshCallbacks) {
                    for (ICallback callbackStored : fileRefreshCallbacks) {
                        foldersRefreshAsyncTask.addCallback(callbackStored);
                    }
                    fileRefreshCallbacks.clear();
                }
            }
            foldersRefreshAsyncTask.execute(storageId);
        }
    }

    /**
     * Offline calls return at once; otherwise starts only when neither a refresh-all nor a quota
     * refresh is running.
     */
    public void refreshAllQuotas(Context context) {
        if (!DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return;
        }
        if ((dataRefreshAsyncTask == null || dataRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && (quotaRefreshAsyncTask == null || quotaRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            quotaRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_QUOTA);
            quotaRefreshAsyncTask.execute();
        }
    }

    /**
     * Starts only when no device refresh is running and the network is up.
     */
    public void refreshAllDevices(Context context) {
        if ((deviceRefreshAsyncTask == null || deviceRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && DownloadHelper.isMobileNetworkAvailable(context, false)) {
            deviceRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_DEVICES);
            deviceRefreshAsyncTask.execute();
        }
    }

    public void refreshSingleFile(Context context, String dbid) {
        refreshSingleFile(context, dbid, null, null);
    }

    /**
     * Offline or during a refresh-all nothing happens. With no file refresh running, an empty dbid
     * is ignored and a dbid already being refreshed is not started twice; the map entry is removed
     * in the task's callback before the caller's runs. While a file refresh is running, the
     * caller's callback is attached to it instead.
     */
    public void refreshSingleFile(final Context context, final String dbid, final String storageId, final ICallback callback) {
        if (!DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return;
        }
        if (dataRefreshAsyncTask != null && dataRefreshAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        if (filesRefreshAsyncTask == null || filesRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (StringHelper.isEmpty(dbid))
                return;
            if (!refreshingIdsMap.containsKey(dbid)) {
                new FileRefreshAsyncTask(context, new ICallback() {
                    @Override
                    public void execute() {
                        refreshingIdsMap.remove(dbid);
                        if (callback != null) {
                            callback.execute();
                        }
                    }
                }).execute(dbid);
                refreshingIdsMap.put(dbid, true);
            }
        } else if (callback != null) {
            filesRefreshAsyncTask.addCallback(callback);
        }
    }

    /**
     * The task goes into a local variable, so the refresh-all field keeps its value and the
     * contacts task is not tracked.
     */
    public void refreshContactsList(Context context) {
        if ((dataRefreshAsyncTask == null || dataRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && DownloadHelper.isMobileNetworkAvailable(context, false)) {
            DataRefreshAsyncTask dataRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_CONTACTS);
            dataRefreshAsyncTask.execute();
        }
    }

    public void refreshLists(Context context) {
        refreshLists(context, null);
    }

    /**
     * The callback runs right after the task is started, not when the task finishes, and only if
     * the task was started.
     */
    public void refreshLists(Context context, ICallback callback) {
        if ((dataRefreshAsyncTask == null || dataRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && (listRefreshAsyncTask == null
                || listRefreshAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
                && DownloadHelper.isMobileNetworkAvailable(context, false)) {
            listRefreshAsyncTask = new DataRefreshAsyncTask(context, DataRefreshAsyncTask.TYPE_LISTS);
            listRefreshAsyncTask.execute();
            if (callback != null) {
                callback.execute();
            }
        }
    }

    public void refreshFolderList(Context context) {
        refreshFolderList(context, null);
    }

    /**
     * Calls the folder sync directly rather than through a task, then refreshes the UI and runs
     * the callback; offline calls do nothing.
     */
    public void refreshFolderList(Context context, ICallback callback) {
        if (!DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return;
        }
        FolderProxyFactory.buildSync(contentResolver).sync();
        UIHelper.refresh(contentResolver);
        if (callback != null) {
            callback.execute();
        }
    }

    /**
     * Refreshes folders, files and lists through DataRefreshHelper without network or running-task
     * checks.
     */
    public void refreshUnshareAll(Context context) {
        DataRefreshHelper.refreshFolders(contentResolver);
        DataRefreshHelper.refreshFiles(context);
        DataRefreshHelper.refreshLists(contentResolver);
    }

    /**
     * A device change reported by the proxy refreshes devices, folders, quotas and files for the
     * device's storage; otherwise only the UI is redrawn.
     */
    public void refreshSingleDevice(StorageDeviceVO device) {
        StorageDeviceLocalProxy deviceProxy = DeviceProxyFactory.buildLocalProxy(contentResolver);
        if (deviceProxy.refreshSingleDevice(device)) {
            Context context = MeltaVexApplication.getAppContext();
            refreshAllDevices(context);
            refreshAllFolders(context, device.storageId);
            refreshAllQuotas(context);
            refreshFileList(context, device.storageId);
        } else {
            UIHelper.refresh(contentResolver);
        }
    }

    public boolean isAppInit() {
        return DataRefreshAsyncTask.getIsAppInitialized();
    }

    /**
     * These three helpers return the result unchanged and broadcast the item update only on
     * success.
     */
    private boolean newProcessFileOperationAnswer(boolean result, String dbid, long idFolder) {
        if (result) {
            updateFileItem(dbid, idFolder);
        }
        return result;
    }

    private boolean newProcessFolderOperationAnswer(boolean result, String dbid) {
        if (result) {
            updateFolderItem(dbid);
        }
        return result;
    }

    private boolean newProcessListOperationAnswer(boolean result, String dbid) {
        if (result) {
            updateListItem(dbid);
        }
        return result;
    }

    public void updateTacItem(String dbid) {
        updateTacItem(dbid, null);
    }

    /**
     * Sends UpdateNodeItem with the dbid and the optional access key; skipped without a context or
     * dbid.
     */
    public void updateTacItem(String dbid, String akey) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null || dbid == null)
            return;
        Intent intent = new Intent();
        intent.setAction("UpdateNodeItem");
        intent.putExtra("value", dbid);
        intent.putExtra("akey", akey);
        ctx.sendBroadcast(intent);
    }


    /**
     * Both ids are required; without either the broadcast is skipped.
     */
    public void updateSharedObjectItem(String dbid, String shareUserId) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null || dbid == null || shareUserId == null)
            return;

        Intent intent = new Intent();
        intent.setAction("UISharedObjectUpdateReceiver.UPDATE_SHARED_OBJECT_ITEM");
        intent.putExtra("UISharedObjectUpdateReceiver.SHARED_OBJECT_ID", dbid);
        intent.putExtra("UISharedObjectUpdateReceiver.SHARE_USER_ID", shareUserId);
        ctx.sendBroadcast(intent);
    }

    public void updateSharedObjectItemOnDevice(String dbid, String shareUserId) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null || dbid == null || shareUserId == null)
            return;

        Intent intent = new Intent();
        intent.setAction("UISharedObjectUpdateReceiver.UPDATE_ONDEVICE_SHARED_OBJECT_ITEM");
        intent.putExtra("UISharedObjectUpdateReceiver.SHARED_OBJECT_ID", dbid);
        intent.putExtra("UISharedObjectUpdateReceiver.SHARE_USER_ID", shareUserId);
        ctx.sendBroadcast(intent);
    }

    /**
     * The broadcast carries a long dbid, so a non-numeric dbid is printed and nothing is sent.
     */
    public void updateFileItem(String dbid, long folderId) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null || dbid == null)
            return;
        try {
            long dbidlong = Long.parseLong(dbid);
            Intent intent = new Intent();
            intent.setAction("UIUpdateAlternativeReceiver.UPDATE_FILE_ITEM");
            intent.putExtra("dbid", dbidlong);
            intent.putExtra("parent", folderId);
            ctx.sendBroadcast(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one UPDATE_FILES broadcast when all files share one folder, otherwise a full UI
     * refresh. Example: folder ids 5, 5, 7 stop at 7 and refresh everything, while 5, 5 send
     * parent 5; an empty list sends parent 0. Every entry must be a FileVO.
     */
    public void updateFiles(ArrayList<AppVO> list) {
        if (list != null) {
            Context ctx = MeltaVexApplication.getAppContext();
            long parentId = 0;
            boolean isOnePage = true;
            for (AppVO vo : list) {
                if (parentId > 0 && parentId != ((FileVO) vo).folderId) {
                    isOnePage = false;
                    break;
                }
                parentId = ((FileVO) vo).folderId;
            }
            if (isOnePage) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("UIUpdateAlternativeReceiver.UPDATE_FILES");
                    intent.putExtra("parent", parentId);
                    ctx.sendBroadcast(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                UIHelper.refresh(contentResolver);
            }
        }
    }

    /**
     * Sends the On device update with dbid "0" and parent 0.
     */
    public void updateOnDeviceTab() {
        updateOnDeviceFileItem("0", 0);
    }

    public void updateOnDeviceFileItem(String dbid, long folderId) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null)
            return;
        try {
            long dbidlong = Long.parseLong(dbid);
            Intent intent = new Intent();
            intent.setAction("UpdateOnDeviceFileItem");
            intent.putExtra("dbid", dbidlong);
            intent.putExtra("parent", folderId);
            ctx.sendBroadcast(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes one file in the On device list, the regular list and, when a share user id is
     * given, its shared on-device item.
     */
    public void updateFileItemQueueState(String dbid, long folderId, String shareUserId) {
        updateOnDeviceFileItem(dbid, folderId);
        updateFileItem(dbid, folderId);
        updateSharedObjectItemOnDevice(dbid, shareUserId);
    }

    /**
     * The dbid must parse as a long; otherwise it is printed and no broadcast is sent.
     */
    public void updateFolderItem(String dbid) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null)
            return;
        try {
            long dbidlong = Long.parseLong(dbid);
            Intent intent = new Intent();
            intent.setAction("UpdateFolderItem");
            intent.putExtra("dbid", dbidlong);
            ctx.sendBroadcast(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing rule as updateFolderItem.
     */
    public void updateListItem(String dbid) {
        Context ctx = MeltaVexApplication.getAppContext();
        if (ctx == null)
            return;
        try {
            long dbidlong = Long.parseLong(dbid);
            Intent intent = new Intent();
            intent.setAction("UpdateListItem");
            intent.putExtra("dbid", dbidlong);
            ctx.sendBroadcast(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full UI refresh only on success; the result is returned unchanged. The next three helpers
     * refresh the share list, the contact group list and My lists the same way.
     */
    private boolean processFileFolderOperationAnswer(boolean result) {
        if (result) {
            UIHelper.refresh(contentResolver);
        }
        return result;
    }

    private boolean processContactOperationAnswer(boolean result) {
        if (result) {
            UIHelper.refreshShareList(contentResolver);
        }
        return result;
    }

    private boolean processContactGroupOperationAnswer(boolean result) {
        if (result) {
            UIHelper.refreshContactGroupList(contentResolver);
        }
        return result;
    }

    private boolean processListOperationAnswer(boolean result) {
        if (result) {
            UIHelper.refreshMyList(contentResolver);
        }
        return result;
    }

    private ShareVO getShare(String dbid) {
        ShareVO shareVO = null;
        ShareProxy shareProxy = new ShareProxy();
        shareVO = (ShareVO) shareProxy.getItem(dbid);

        return shareVO;
    }

    /**
     * Sets shareType 3 on the caller's object before asking the server for a new URL.
     */
    private ShareVO createNewUrl(ShareVO shareVO) {
        ShareVO newShareUrl = null;
        ShareProxy shareProxy = new ShareProxy();
        shareVO.shareType = 3;
        newShareUrl = shareProxy.generateNewUrl(shareVO);

        return newShareUrl;
    }

    /**
     * Moves a synced item to the given pending status and returns true; an unsynced item keeps its
     * status and gives false. Example: a synced folder passed 101 gets status 101, and editFolder
     * hands true to editItem.
     */
    private boolean prepareSyncStatus(AppVO ovo, int status) {
        boolean result = false;
        if (ovo.isSynced()) {
            ovo.syncStatus = status;
            result = true;
        }
        return result;
    }

    public void insertSearchWord(String word) {
        new SearchLocalProxy(contentResolver).insert(word);
    }

    public Cursor getSuggestionSearchWord(String filter) {
        return new SearchLocalProxy(contentResolver).getItems(filter);
    }

    /**
     * Stores each callback once, compared with equals; they are run by the next folder refresh
     * started without its own callback.
     */
    public void addFileRefreshCallback(ICallback callback) {
        if (fileRefreshCallbacks != null && callback != null && !fileRefreshCallbacks.contains(callback)) {
            fileRefreshCallbacks.add(callback);
        }
    }

    public SharedObjectVO loadPinnedObject(String token, boolean updateCounters) {
        return new SharedObjectProxy().loadPinnedObject(token, updateCounters);
    }

    /**
     * Registers only when online and logged in, using the stored instance id or else the current
     * Firebase token. A response code of "0", or any code containing "-19", counts as registered
     * and stores the id; other answers and no response give false. With no id at all, a new
     * instance id is requested and false returned.
     */
    public boolean registerFirebaseToken(String token) {
        LogHelper.e("firebase", "registerFirebaseToken =");
        if (DownloadHelper.isMobileNetworkAvailable(false) && LoginProxy.getIntance().isUserLogined()) {
            com.meltavex.token.common.SharedPreferencesHelper sharedPreferencesHelper = new com.meltavex.token.common.SharedPreferencesHelper(MeltaVexApplication.getAppContext());
            String instanceId = sharedPreferencesHelper.getFirebaseFcmInstanceid();

            if (instanceId == null) {
                instanceId = FirebaseInstanceId.getInstance().getToken();
            }
            InstanceProxy instanceProxy = new InstanceProxy(MeltaVexApplication.getRetrofit());

            if (instanceId != null && instanceId.length() > 0) {
                InstanceIdResponse response = instanceProxy.registerOrReplayInstanceId(MeltaVexApplication.getAppContext(), instanceId, token);
                if (response != null) {
                    if (response.code != null && (response.code.equalsIgnoreCase("0") || response.code.contains("-19"))) {
                        sharedPreferencesHelper.saveInstanceId(instanceId);
                        return true;
                    }
                }
            } else {
                getNewFirebaseInstanceId();
            }
        }
        return false;
    }

    /**
     * Clears the stored Firebase preferences when an id is stored, deletes the Firebase instance
     * id, then asks for a new id and token; an IOException from these calls is logged.
     */
    private void getNewFirebaseInstanceId() {
        com.meltavex.token.common.SharedPreferencesHelper sharedPreferencesHelper = new com.meltavex.token.common.SharedPreferencesHelper(MeltaVexApplication.getAppContext());
        String instanceId = sharedPreferencesHelper.getFirebaseFcmInstanceid();

        if (instanceId != null && instanceId.length() > 0) {
            SharedPreferences.Editor editor = sharedPreferencesHelper.getFirebaseSharedPreferences().edit();
            editor.clear();
            editor.commit();
            LogHelper.d("firebase", "delete instanceId to get new firebaseInstanceId");
        }
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();

            FirebaseInstanceId.getInstance().getId();
            FirebaseInstanceId.getInstance().getToken();
        } catch (IOException e) {
            LogHelper.e("firebase", "deleteInstanceId error :" + e.getMessage());
        }
    }

    /**
     * Online only: deletes the stored instance id on the server and logs the answer; the stored id
     * itself is not cleared here.
     */
    public void deleteFirebaseToken() {
        if (DownloadHelper.isMobileNetworkAvailable(false)) {
            com.meltavex.token.common.SharedPreferencesHelper sharedPreferencesHelper = new com.meltavex.token.common.SharedPreferencesHelper(MeltaVexApplication.getAppContext());
            String instanceId = sharedPreferencesHelper.getFirebaseFcmInstanceid();
            LogHelper.e("firebase", " token =" + instanceId);
            InstanceProxy instanceProxy = new InstanceProxy(MeltaVexApplication.getRetrofit());
            if (instanceId != null && instanceId.length() > 0) {
                InstanceIdResponse response = instanceProxy.deleteInstanceId(instanceId);
                LogHelper.e("firebase", "logout delete response =" + ((response == null) ? "null" : response.code) +
                        " login value =" + LoginProxy.getIntance().getLogin());
            }
        }
    }
}
