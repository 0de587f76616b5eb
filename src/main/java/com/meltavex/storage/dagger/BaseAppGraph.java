/*
 * Declares what the app's dependency graph offers. Its getters hand single objects, such as the
 * HTTP client, Retrofit, Picasso, repositories and managers, to callers that ask for them. Its
 * void inject methods take an object that already exists (activities, services, dialogs,
 * fragments, views, presenters, tasks and repositories) and supply its dependencies after it has
 * been constructed. Callers must run the matching inject before they read any injected member.
 * plusForceLogoutComponent opens a child graph for the force-logout feature that adds
 * ForceLogoutModule's bindings to this graph's bindings.
 */
package com.meltavex.storage.dagger;

import com.squareup.picasso.Picasso;
import com.meltavex.api.domain.api.PinTokenManager;
import com.meltavex.api.domain.api.UserApi;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.download.DownloadTask;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.helpers.upload.UploadTask;
import com.meltavex.storage.model.syncadapter.SyncAdapter;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.service.DropboxUploadService;
import com.meltavex.storage.service.GoogleDriveUploadService;
import com.meltavex.storage.service.OpusFirebaseMessage;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutComponent;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutModule;
import com.meltavex.storage.utils.DebugUtils;
import com.meltavex.storage.view.AbsBasicViewer;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.NotificationBaseActivity;
import com.meltavex.storage.view.ProfileActivity;
import com.meltavex.storage.view.SendActivity;
import com.meltavex.storage.view.ShowQuotaActivity;
import com.meltavex.storage.view.TokenActivity;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage.view.adapters.PicturePagerAdapter;
import com.meltavex.storage.view.dialogs.CheckPurchasePlansDialog;
import com.meltavex.storage.view.dialogs.OpusTreeListView;
import com.meltavex.storage.view.dialogs.TtlPulsHelpDialogFragment;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement;
import com.meltavex.storage.view.dialogs.VerifyTokenDialogFragement;
import com.meltavex.storage.view.mediators.DropboxMediator;
import com.meltavex.storage.view.mediators.GoogleDriveMediator;
import com.meltavex.storage.view.player.AudioViewActivity;
import com.meltavex.storage2.data.repository.RepositoryHelper;
import com.meltavex.storage2.data.repository.node.LegacyOnlineNodeRepositoryImpl;
import com.meltavex.storage2.data.repository.node.LegacyTackappNodeRepositoryImpl;
import com.meltavex.storage2.domain.manager.ErrorHandlerManager;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.notification.ProgressDialog;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.presenter.AddListPresenter;
import com.meltavex.storage2.presentation.presenter.ContactEditPresenter;
import com.meltavex.storage2.presentation.presenter.FilesPresenter;
import com.meltavex.storage2.presentation.presenter.OnDevicedPresenter;
import com.meltavex.storage2.presentation.view.ContactInfoActivity;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.bottom_menu.ContactActionBottomMenu;
import com.meltavex.storage2.presentation.view.bottom_menu.MemberActionBottomMenu;
import com.meltavex.storage2.presentation.view.component.MemberShortInfo;
import com.meltavex.storage2.presentation.view.component.NodeShortInfo;
import com.meltavex.storage2.presentation.view.component.SearchContact;
import com.meltavex.storage2.presentation.view.dialog.AddContactToGroupDialog;
import com.meltavex.storage2.presentation.view.dialog.CameraUploadMenu;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupCreateDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupEditDialog;
import com.meltavex.storage2.presentation.view.dialog.ConvertVideoDialog;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.dialog.DeleteConvertVideoDialog;
import com.meltavex.storage2.presentation.view.dialog.EraseTrashDialog;
import com.meltavex.storage2.presentation.view.dialog.FileEditDialog;
import com.meltavex.storage2.presentation.view.dialog.FolderEditDialog;
import com.meltavex.storage2.presentation.view.dialog.GrantSdCardPermissionDialog;
import com.meltavex.storage2.presentation.view.dialog.InviteToMeltavexDialog;
import com.meltavex.storage2.presentation.view.dialog.ListDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.ListEditDialog;
import com.meltavex.storage2.presentation.view.dialog.LogoutDialog;
import com.meltavex.storage2.presentation.view.dialog.MemberDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.MenuSortDialog;
import com.meltavex.storage2.presentation.view.dialog.NodeDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.TacAboutDialog;
import com.meltavex.storage2.presentation.view.dialog.TokenAboutDialog;
import com.meltavex.storage2.presentation.view.dialog.VideoQualityDialog;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersAddFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersManageFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersSelectFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersSharedFragment;
import com.meltavex.storage2.presentation.view.fragment.OnDevicedFragment;
import com.meltavex.storage2.presentation.view.fragment.SharedByMeFragment;
import com.meltavex.storage2.presentation.view.fragment.SharedToMeFragment;
import com.meltavex.storage2.presentation.view.fragment.TimeToLiveFragment;
import com.meltavex.storage2.presentation.view.home.navigationview.TackappSwitchDrawerItem;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Because it extends AuthInjector.AuthInjectionContract, any implementation of this graph also
 * fulfils that contract and can be passed to code that expects it.
 */
public interface BaseAppGraph extends AuthInjector.AuthInjectionContract {

    /**
     * CommonModule's Retrofit and Picasso providers both take an OkHttpClient. Whether a caller of
     * this getter shares one client with them depends on how that binding is scoped.
     */
    OkHttpClient getOkHttpClient();

    /**
     * In CommonModule, this config supplies the login API URL used as Retrofit's base URL and the
     * sign-up URL returned by the captcha URL resolver.
     */
    ServerConfig getServerConfig();

    /**
     * CommonModule reads the base URL once, when it builds this Retrofit. Services created from
     * it, such as UserService, keep pointing at that URL even if the server config changes later.
     */
    Retrofit getBaseRetrofit();

    /**
     * CommonModule configures this Picasso with the shared OkHttpClient as its downloader and with
     * extra request handlers for video and audio.
     */
    Picasso getPicasso();

    MimeTypeHelper getMimeTypeHelper();

    DebugUtils getDebugUtils();

    /**
     * Controller is both injectable here and exposed by getController. CommonModule supplies
     * Controller.getInstance() rather than building a new one, so this call fills the members of
     * an object that was created elsewhere.
     */
    void inject(Controller controller);

    void inject(MeltaVexApplication application);

    void inject(TackServiceFacade tackServiceFacade);

    /**
     * Returns a UserInteractor. CommonModule builds one in provideUserController from UserApi,
     * UserAccountManager, a StringPreference and a LoginAnalytics that wraps
     * Analytics.getInstance().
     */
    UserInteractor getUserController();

    ErrorHandlerManager getErrorHandlerManager();

    CloudStorageRepository getCloudStorageRepository();

	/**
	 * Returns the UserApi. In CommonModule this is a UserApiImpl wrapping the UserService that
	 * Retrofit creates, so its calls go to the login API base URL.
	 */
	UserApi getUserProxyImpl();

    /**
     * CommonModule builds this from UserApi, an XMPP resource resolver and UserAccountManager, so
     * PIN and token work reaches the server through that same UserApi.
     */
    PinTokenManager getPinTokenManager();

    UserAccountManager getUserAccountManager();

    FileStorageManager getFileStorageManager();

    RxBus getRxBus();

    /**
     * Each call returns a new child graph. It can use every binding of this graph plus those of
     * the given ForceLogoutModule, and the module instance passed in decides that child's module
     * state.
     */
    ForceLogoutComponent plusForceLogoutComponent(ForceLogoutModule module);

    void inject(GCSULoginFormActivity activity);

    StringPreference getDefaultServerConfigNamePref();

    Controller getController();

    TackServiceFacade getTackServiceFacade();

    /**
     * Tasks, the sync adapter and the services below receive their dependencies through a call
     * here rather than through a constructor. Until the call is made, their injected members are
     * unset.
     */
    void inject(DownloadTask downloadTask);

    void inject(UploadTask uploadTask);

    void inject(SyncAdapter syncAdapter);

    void inject(AudioPlayerService service);

    void inject(DropboxUploadService service);

    void inject(GoogleDriveUploadService service);

    void inject(OpusFirebaseMessage firebaseMessage);

    void inject(UploadService service);

    /**
     * An overload is chosen by the argument's compile-time type, and only the members visible on
     * that parameter type are injected. A subclass of AbsBasicViewer passed here gets only
     * AbsBasicViewer's injectable members, unless it has its own method.
     */
    void inject(AbsBasicViewer viewer);

    void inject(DashboardPage page);

    void inject(DashboardPager pager);

    /**
     * The rule above applies to subclasses of NotificationBaseActivity too: members declared only
     * in the subclass are not filled by this call.
     */
    void inject(NotificationBaseActivity activity);

    void inject(ProfileActivity activity);

    void inject(SendActivity activity);

    void inject(ShowQuotaActivity activity);

    void inject(TokenActivity activity);

    void inject(VideoViewComponent videoViewComponent);

    void inject(PicturePagerAdapter adapter);

    void inject(CheckPurchasePlansDialog dialog);

    void inject(OpusTreeListView treeListView);

    void inject(TtlPulsHelpDialogFragment dialog);

    void inject(VerifyPinDialogFragement dialog);

    void inject(VerifyTokenDialogFragement dialog);

    void inject(DropboxMediator mediator);

    void inject(GoogleDriveMediator mediator);

    void inject(AudioViewActivity activity);

    /**
     * The repository helper and the two legacy node repositories are injected after construction
     * like the views, so any work they do in their constructor cannot use injected members yet.
     */
    void inject(RepositoryHelper repositoryHelper);

    void inject(LegacyOnlineNodeRepositoryImpl repository);

    void inject(LegacyTackappNodeRepositoryImpl repository);

    void inject(InitializationHelper initializationHelper);

    void inject(ProgressDialog progressDialog);

    /**
     * Injection works per instance. Every ViewHolder of DFolderItem needs its own call, for
     * example when it is created, before it uses an injected member.
     */
    void inject(DFolderItem.ViewHolder viewHolder);

    /**
     * Presenters listed here get their dependencies by a call rather than through their
     * constructor, so they must be injected before they start loading data.
     */
    void inject(AddListPresenter presenter);

    void inject(ContactEditPresenter presenter);

    void inject(FilesPresenter presenter);

    void inject(OnDevicedPresenter presenter);

    void inject(ContactInfoActivity activity);

    void inject(MembersActivity activity);

    void inject(NodeInfoActivity activity);

    void inject(ActionMenuBottomSheetFragment fragment);

    void inject(ContactActionBottomMenu menu);

    void inject(MemberActionBottomMenu menu);

    void inject(MemberShortInfo memberShortInfo);

    void inject(NodeShortInfo nodeShortInfo);

    void inject(SearchContact searchContact);

    void inject(AddContactToGroupDialog dialog);

    void inject(CameraUploadMenu menu);

    void inject(CheckPurchaseDialog dialog);

    void inject(ConnectToDriveDialog dialog);

    void inject(ConnectToDropboxDialog dialog);

    void inject(ContactDeleteDialog dialog);

    void inject(ContactGroupCreateDialog dialog);

    void inject(ContactGroupEditDialog dialog);

    void inject(ConvertVideoDialog dialog);

    void inject(CopyrightDialog dialog);

    void inject(DeleteConvertVideoDialog dialog);

    void inject(EraseTrashDialog dialog);

    void inject(FileEditDialog dialog);

    void inject(FolderEditDialog dialog);

    void inject(GrantSdCardPermissionDialog dialog);

    void inject(InviteToMeltavexDialog dialog);

    void inject(ListDeleteDialog dialog);

    void inject(ListEditDialog dialog);

    void inject(LogoutDialog dialog);

    void inject(MemberDeleteDialog dialog);

    void inject(MenuSortDialog dialog);

    void inject(NodeDeleteDialog dialog);

    /**
     * Written with its full package name because another class named ProgressDialog, from the
     * notification package, is already imported above.
     */
    void inject(com.meltavex.storage2.presentation.view.dialog.ProgressDialog dialog);

    void inject(TacAboutDialog dialog);

    void inject(TokenAboutDialog dialog);

    void inject(VideoQualityDialog dialog);

    void inject(ContactsFragment fragment);

    void inject(MembersAddFragment fragment);

    void inject(MembersManageFragment fragment);

    void inject(MembersSelectFragment fragment);

    void inject(MembersSharedFragment fragment);

    void inject(OnDevicedFragment fragment);

    void inject(SharedByMeFragment fragment);

    void inject(SharedToMeFragment fragment);

    void inject(TimeToLiveFragment fragment);

    /**
     * Passing an object whose static type matches no parameter here, and no supertype of one, is a
     * compile error, so every new injectable class needs its own method in this interface.
     */
    void inject(TackappSwitchDrawerItem drawerItem);

}
