/*
 * Builds the application's dependency graph with Dagger: a root component, plus nested components
 * for sign-in, forced logout, activities, a signed-in user, the home screen and fragments. The
 * constructor runs initialize and then initialize2. These assign one Provider or MembersInjector
 * field per binding, in dependency order. A provider wrapped with DoubleCheck creates its object
 * on first get() and then hands back that same object for the life of the component instance that
 * owns it; an unwrapped factory is asked again on every get(). The inject methods fill fields on
 * objects the platform creates, the getters expose selected shared objects, and the plus methods
 * create child components that read the parent's provider fields directly.
 */
package com.meltavex.storage.dagger;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;
import com.meltavex.api.data.api.PinTokenManagerImpl;
import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.proxy.CaptchaApiVerificationServiceProxy;
import com.meltavex.api.data.network.service.UserService;
import com.meltavex.api.domain.api.PinTokenManager;
import com.meltavex.api.domain.api.UserApi;
import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;
import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.activity.GCSULoginFormActivity_MembersInjector;
import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.LoginFormActivity_MembersInjector;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.auth.presentation.activity.TourActivity_MembersInjector;
import com.meltavex.auth.presentation.di.AuthComponent;
import com.meltavex.auth.presentation.di.AuthModule;
import com.meltavex.auth.presentation.di.AuthModule_ProvideCaptchaOkhttpClientFactory;
import com.meltavex.auth.presentation.di.AuthModule_ProvideCaptchaPicassoFactory;
import com.meltavex.auth.presentation.di.AuthModule_ProvideCaptchaVerificationProxyFactory;
import com.meltavex.auth.presentation.di.AuthModule_ProvidesPasswordPresenterFactory;
import com.meltavex.auth.presentation.di.AuthModule_ProvidesSignUPPresenterFactory;
import com.meltavex.auth.presentation.dialogs.ForgotPasswordDialog;
import com.meltavex.auth.presentation.dialogs.ForgotPasswordDialog_MembersInjector;
import com.meltavex.auth.presentation.dialogs.LoginSendEmailDialog;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.auth.presentation.fragment.LoginEmailFragment;
import com.meltavex.auth.presentation.fragment.LoginEmailFragment_MembersInjector;
import com.meltavex.auth.presentation.fragment.LoginSendEmailFragment;
import com.meltavex.auth.presentation.fragment.LoginSendEmailFragment_MembersInjector;
import com.meltavex.auth.presentation.fragment.ServerChoiceFragment;
import com.meltavex.auth.presentation.fragment.ServerChoiceFragment_MembersInjector;
import com.meltavex.auth.presentation.fragment.SignInFragment;
import com.meltavex.auth.presentation.fragment.SignInFragment_MembersInjector;
import com.meltavex.auth.presentation.fragment.SignUpFragment;
import com.meltavex.auth.presentation.fragment.SignUpFragment_MembersInjector;
import com.meltavex.auth.presentation.fragment.SocialLoginFragment;
import com.meltavex.auth.presentation.fragment.SocialLoginFragment_MembersInjector;
import com.meltavex.auth.presentation.ui.login.LoginFragment;
import com.meltavex.auth.presentation.ui.login.LoginFragment_MembersInjector;
import com.meltavex.auth.presentation.ui.signin.SignInContract;
import com.meltavex.auth.presentation.ui.signup.SignUpContract;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.MeltaVexApplication_MembersInjector;
import com.meltavex.storage.config.AppBuildConfig;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.controller.Controller_MembersInjector;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.dagger.component.HomeActivityComponent;
import com.meltavex.storage.dagger.component.UserComponent;
import com.meltavex.storage.dagger.module.ActivityModule;
import com.meltavex.storage.dagger.module.ActivityModule_ProvideActivityFactory;
import com.meltavex.storage.dagger.module.ActivityModule_ProvideContactSupportPresenterFactory;
import com.meltavex.storage.dagger.module.ActivityModule_ProvideShareLinkManagerFactory;
import com.meltavex.storage.dagger.module.FragmentModule;
import com.meltavex.storage.dagger.module.HomeActivityModule;
import com.meltavex.storage.dagger.module.HomeActivityModule_ProvideNavLeftMenuMediatorFactory;
import com.meltavex.storage.dagger.module.UserModule;
import com.meltavex.storage.dagger.module.UserModule_ProvideCloudStoragesInteractorFactory;
import com.meltavex.storage.dagger.module.UserModule_ProvideInitializationHelperFactory;
import com.meltavex.storage.dagger.tack.TackModule;
import com.meltavex.storage.dagger.tack.TackModule_ProvideTackServiceFacadeFactory;
import com.meltavex.storage.dagger.ui.UiModule;
import com.meltavex.storage.dagger.ui.UiModule_ProvideCacheShatedRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideCloudStorageRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideContactGroupRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideContactInteractorFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideContactRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideHelperFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideInterNodeRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideMockLabelFeedRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvidePasteNodeHolderFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideShatedRepositoryFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideTackappHelperFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvideTitleHolderFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvidesRxBusFactory;
import com.meltavex.storage.dagger.ui.UiModule_ProvidesViewerCacheFactory;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.download.DownloadTask;
import com.meltavex.storage.helpers.download.DownloadTask_MembersInjector;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.helpers.tack.TackServiceFacade_MembersInjector;
import com.meltavex.storage.helpers.upload.UploadTask;
import com.meltavex.storage.helpers.upload.UploadTask_MembersInjector;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.rest.ITwoFactorService;
import com.meltavex.storage.model.sync.FileSync;
import com.meltavex.storage.model.sync.FolderSync;
import com.meltavex.storage.model.sync.ListSync;
import com.meltavex.storage.model.syncadapter.SyncAdapter;
import com.meltavex.storage.model.syncadapter.SyncAdapter_MembersInjector;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.service.AudioPlayerService_MembersInjector;
import com.meltavex.storage.service.DropboxUploadService;
import com.meltavex.storage.service.DropboxUploadService_MembersInjector;
import com.meltavex.storage.service.GoogleDriveUploadService;
import com.meltavex.storage.service.GoogleDriveUploadService_MembersInjector;
import com.meltavex.storage.service.OpusFirebaseMessage;
import com.meltavex.storage.service.OpusFirebaseMessage_MembersInjector;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.service.UploadService_MembersInjector;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxServiceProxy;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveAccountDataSource;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;
import com.meltavex.storage.twofactor.forcelogout.ForceLogoutContract;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutComponent;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutModule;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutModule_ProvideForceLogoutPresenterFactory;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutModule_ProvideIwoFactorServiceFactory;
import com.meltavex.storage.twofactor.forcelogout.domain.ForceLogoutDataManager;
import com.meltavex.storage.twofactor.forcelogout.domain.ForceLogoutDataManager_Factory;
import com.meltavex.storage.twofactor.forcelogout.domain.network.TwoFactorServiceProxy;
import com.meltavex.storage.twofactor.forcelogout.domain.network.TwoFactorServiceProxy_Factory;
import com.meltavex.storage.twofactor.forcelogout.ui.activity.ForceLogoutDialogActivity;
import com.meltavex.storage.utils.DebugUtils;
import com.meltavex.storage.utils.NetworkChecker;
import com.meltavex.storage.view.AbsBasicViewer;
import com.meltavex.storage.view.AbsBasicViewer_MembersInjector;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.DashboardPager_MembersInjector;
import com.meltavex.storage.view.NotificationBaseActivity;
import com.meltavex.storage.view.NotificationBaseActivity_MembersInjector;
import com.meltavex.storage.view.ProfileActivity;
import com.meltavex.storage.view.ProfileActivity_MembersInjector;
import com.meltavex.storage.view.SendActivity;
import com.meltavex.storage.view.SendActivity_MembersInjector;
import com.meltavex.storage.view.ShowQuotaActivity;
import com.meltavex.storage.view.ShowQuotaActivity_MembersInjector;
import com.meltavex.storage.view.TokenActivity;
import com.meltavex.storage.view.TokenActivity_MembersInjector;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage.view.VideoViewComponent_MembersInjector;
import com.meltavex.storage.view.adapters.PicturePagerAdapter;
import com.meltavex.storage.view.adapters.PicturePagerAdapter_MembersInjector;
import com.meltavex.storage.view.dialogs.CheckPurchasePlansDialog;
import com.meltavex.storage.view.dialogs.CheckPurchasePlansDialog_MembersInjector;
import com.meltavex.storage.view.dialogs.OpusTreeListView;
import com.meltavex.storage.view.dialogs.OpusTreeListView_MembersInjector;
import com.meltavex.storage.view.dialogs.TtlPulsHelpDialogFragment;
import com.meltavex.storage.view.dialogs.TtlPulsHelpDialogFragment_MembersInjector;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement_MembersInjector;
import com.meltavex.storage.view.dialogs.VerifyTokenDialogFragement;
import com.meltavex.storage.view.dialogs.VerifyTokenDialogFragement_MembersInjector;
import com.meltavex.storage.view.mediators.DropboxMediator;
import com.meltavex.storage.view.mediators.DropboxMediator_MembersInjector;
import com.meltavex.storage.view.mediators.GoogleDriveMediator;
import com.meltavex.storage.view.mediators.GoogleDriveMediator_MembersInjector;
import com.meltavex.storage.view.player.AudioViewActivity;
import com.meltavex.storage.view.player.AudioViewActivity_MembersInjector;
import com.meltavex.storage2.data.network.manager.ShareFilesRestManager;
import com.meltavex.storage2.data.network.manager.ShareFilesRestManager_Factory;
import com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview.NavLeftMenuMediator;
import com.meltavex.storage2.data.repository.IContactGroupRepository;
import com.meltavex.storage2.data.repository.IContactRepository;
import com.meltavex.storage2.data.repository.ISharedRepository;
import com.meltavex.storage2.data.repository.LegacyOnDevicedRepository_Factory;
import com.meltavex.storage2.data.repository.LegacySharedRepository_Factory;
import com.meltavex.storage2.data.repository.RepositoryHelper;
import com.meltavex.storage2.data.repository.RepositoryHelper_MembersInjector;
import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.data.repository.node.LegacyOnlineNodeRepositoryImpl;
import com.meltavex.storage2.data.repository.node.LegacyOnlineNodeRepositoryImpl_MembersInjector;
import com.meltavex.storage2.data.repository.node.LegacyTackappNodeRepositoryImpl;
import com.meltavex.storage2.data.repository.node.LegacyTackappNodeRepositoryImpl_MembersInjector;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor_Factory;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.interactor.OnDevicedInteractor;
import com.meltavex.storage2.domain.interactor.OnDevicedInteractor_Factory;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.SharedInteractor_Factory;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor_Factory;
import com.meltavex.storage2.domain.manager.ErrorHandlerManager;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.domain.tackapp.TackappHelper;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.misc.InitializationHelper_Factory;
import com.meltavex.storage2.notification.ProgressDialog;
import com.meltavex.storage2.notification.ProgressDialog_MembersInjector;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DFolderItem_ViewHolder_MembersInjector;
import com.meltavex.storage2.presentation.manager.PreferenceManager;
import com.meltavex.storage2.presentation.manager.PreferenceManager_Factory;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.manager.ShareLinkManager_Factory;
import com.meltavex.storage2.presentation.manager.StringManager;
import com.meltavex.storage2.presentation.mapper.PhotoItemMapper;
import com.meltavex.storage2.presentation.mapper.PhotoItemMapper_Factory;
import com.meltavex.storage2.presentation.mapper.PhotoListItemMapper;
import com.meltavex.storage2.presentation.mapper.PhotoListItemMapper_Factory;
import com.meltavex.storage2.presentation.mapper.TrackItemMapper;
import com.meltavex.storage2.presentation.mapper.TrackItemMapper_Factory;
import com.meltavex.storage2.presentation.mapper.VideoItemMapper;
import com.meltavex.storage2.presentation.mapper.VideoItemMapper_Factory;
import com.meltavex.storage2.presentation.mapper.VideoListItemMapper;
import com.meltavex.storage2.presentation.mapper.VideoListItemMapper_Factory;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper_Factory;
import com.meltavex.storage2.presentation.presenter.AddEditShareLinkPresenter;
import com.meltavex.storage2.presentation.presenter.AddEditShareLinkPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.AddListPresenter;
import com.meltavex.storage2.presentation.presenter.AddListPresenter_MembersInjector;
import com.meltavex.storage2.presentation.presenter.ContactEditPresenter;
import com.meltavex.storage2.presentation.presenter.ContactEditPresenter_MembersInjector;
import com.meltavex.storage2.presentation.presenter.CreateNodePresenter;
import com.meltavex.storage2.presentation.presenter.CreateNodePresenter_Factory;
import com.meltavex.storage2.presentation.presenter.FilesPresenter;
import com.meltavex.storage2.presentation.presenter.HomePresenter;
import com.meltavex.storage2.presentation.presenter.HomePresenter_Factory;
import com.meltavex.storage2.presentation.presenter.ManageFilesPresenter;
import com.meltavex.storage2.presentation.presenter.ManageFilesPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.ManageShareLinksPresenter;
import com.meltavex.storage2.presentation.presenter.ManageShareLinksPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.MusicPresenter;
import com.meltavex.storage2.presentation.presenter.MusicPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.OnDevicedPresenter;
import com.meltavex.storage2.presentation.presenter.PhotosPresenter;
import com.meltavex.storage2.presentation.presenter.PhotosPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.ShareFilesDialogPresenter;
import com.meltavex.storage2.presentation.presenter.ShareFilesDialogPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.SharePermissionPresenter;
import com.meltavex.storage2.presentation.presenter.SharePermissionPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.VideosPresenter;
import com.meltavex.storage2.presentation.presenter.VideosPresenter_Factory;
import com.meltavex.storage2.presentation.presenter.ViewFilesPresenter;
import com.meltavex.storage2.presentation.presenter.ViewFilesPresenter_Factory;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;
import com.meltavex.storage2.presentation.view.ContactInfoActivity;
import com.meltavex.storage2.presentation.view.ContactInfoActivity_MembersInjector;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.FilesFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;
import com.meltavex.storage2.presentation.view.NodeInfoActivity_MembersInjector;
import com.meltavex.storage2.presentation.view.ShareFilesFragment;
import com.meltavex.storage2.presentation.view.ShareFilesFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.activity.ManageShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.adapter.PhotosAdapter;
import com.meltavex.storage2.presentation.view.adapter.PhotosAdapter_Factory;
import com.meltavex.storage2.presentation.view.adapter.ShareFilesAdapter;
import com.meltavex.storage2.presentation.view.adapter.ShareFilesAdapter_Factory;
import com.meltavex.storage2.presentation.view.adapter.ShareLinksAdapter;
import com.meltavex.storage2.presentation.view.adapter.ShareLinksAdapter_Factory;
import com.meltavex.storage2.presentation.view.adapter.TracksAdapter;
import com.meltavex.storage2.presentation.view.adapter.TracksAdapter_Factory;
import com.meltavex.storage2.presentation.view.adapter.VideosAdapter;
import com.meltavex.storage2.presentation.view.adapter.VideosAdapter_Factory;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.bottom_menu.ContactActionBottomMenu;
import com.meltavex.storage2.presentation.view.bottom_menu.ContactActionBottomMenu_MembersInjector;
import com.meltavex.storage2.presentation.view.bottom_menu.MemberActionBottomMenu;
import com.meltavex.storage2.presentation.view.bottom_menu.MemberActionBottomMenu_MembersInjector;
import com.meltavex.storage2.presentation.view.component.MemberShortInfo;
import com.meltavex.storage2.presentation.view.component.MemberShortInfo_MembersInjector;
import com.meltavex.storage2.presentation.view.component.NodeShortInfo;
import com.meltavex.storage2.presentation.view.component.NodeShortInfo_MembersInjector;
import com.meltavex.storage2.presentation.view.component.SearchContact;
import com.meltavex.storage2.presentation.view.component.SearchContact_MembersInjector;
import com.meltavex.storage2.presentation.view.contract.ContactSupportContract;
import com.meltavex.storage2.presentation.view.dialog.AddContactToGroupDialog;
import com.meltavex.storage2.presentation.view.dialog.AddContactToGroupDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.CameraUploadMenu;
import com.meltavex.storage2.presentation.view.dialog.CameraUploadMenu_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ContactDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactDeleteDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupCreateDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupCreateDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupEditDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupEditDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ConvertVideoDialog;
import com.meltavex.storage2.presentation.view.dialog.ConvertVideoDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.CreateFolderDialog;
import com.meltavex.storage2.presentation.view.dialog.CreateFolderDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.CreateListDialog;
import com.meltavex.storage2.presentation.view.dialog.CreateListDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.DeleteConvertVideoDialog;
import com.meltavex.storage2.presentation.view.dialog.DeleteConvertVideoDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.EraseTrashDialog;
import com.meltavex.storage2.presentation.view.dialog.EraseTrashDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.FileEditDialog;
import com.meltavex.storage2.presentation.view.dialog.FileEditDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.FolderEditDialog;
import com.meltavex.storage2.presentation.view.dialog.FolderEditDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.GrantSdCardPermissionDialog;
import com.meltavex.storage2.presentation.view.dialog.GrantSdCardPermissionDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.InviteToMeltavexDialog;
import com.meltavex.storage2.presentation.view.dialog.InviteToMeltavexDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ListDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.ListDeleteDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.ListEditDialog;
import com.meltavex.storage2.presentation.view.dialog.ListEditDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.LogoutDialog;
import com.meltavex.storage2.presentation.view.dialog.LogoutDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.MemberDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.MemberDeleteDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.MenuSortDialog;
import com.meltavex.storage2.presentation.view.dialog.MenuSortDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.NodeDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.NodeDeleteDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.TacAboutDialog;
import com.meltavex.storage2.presentation.view.dialog.TacAboutDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.TokenAboutDialog;
import com.meltavex.storage2.presentation.view.dialog.TokenAboutDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.UnmounDialog;
import com.meltavex.storage2.presentation.view.dialog.UnmounDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.dialog.VideoQualityDialog;
import com.meltavex.storage2.presentation.view.dialog.VideoQualityDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.AddEditShareLinkFragment;
import com.meltavex.storage2.presentation.view.fragment.AddEditShareLinkFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.IntervalPickerFragment;
import com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment;
import com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragment;
import com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.MembersAddFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersAddFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.MembersManageFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersManageFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.MembersSelectFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersSelectFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.MembersSharedFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersSharedFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.MusicFragment;
import com.meltavex.storage2.presentation.view.fragment.MusicFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.OnDevicedFragment;
import com.meltavex.storage2.presentation.view.fragment.OnDevicedFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.PhotosFragment;
import com.meltavex.storage2.presentation.view.fragment.PhotosFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog;
import com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.ShareLinksFragment;
import com.meltavex.storage2.presentation.view.fragment.ShareLinksFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.SharePermissionFragment;
import com.meltavex.storage2.presentation.view.fragment.SharePermissionFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.SharedByMeFragment;
import com.meltavex.storage2.presentation.view.fragment.SharedByMeFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.SharedToMeFragment;
import com.meltavex.storage2.presentation.view.fragment.SharedToMeFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.TimeToLiveFragment;
import com.meltavex.storage2.presentation.view.fragment.TimeToLiveFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.VideosFragment;
import com.meltavex.storage2.presentation.view.fragment.VideosFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.fragment.ViewFilesFragment;
import com.meltavex.storage2.presentation.view.fragment.ViewFilesFragment_MembersInjector;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity_MembersInjector;
import com.meltavex.storage2.presentation.view.home.navigationview.NavLeftMenuDrawer;
import com.meltavex.storage2.presentation.view.home.navigationview.NavLeftMenuDrawer_MembersInjector;
import com.meltavex.storage2.presentation.view.home.navigationview.TackappSwitchDrawerItem;
import com.meltavex.storage2.presentation.view.home.navigationview.TackappSwitchDrawerItem_MembersInjector;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelector;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorListDialog;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorListDialog_MembersInjector;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorListPresenter;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorListPresenter_Factory;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelector_MembersInjector;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;
import com.meltavex.storage2.presentation.view.view.ContactSupportActivity;
import com.meltavex.storage2.presentation.view.view.ContactSupportActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

/**
 * Root component behind AppComponent. It is created only through Builder.build(), which passes the
 * modules to the private constructor. Every field is assigned once during construction and not
 * changed afterwards. The nested component classes are inner classes, so they can read these
 * fields through DaggerAppComponent.this.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds one SocialConfig, built from configModule and ServerConfig in initialize2.
   * AuthComponentImpl passes it to LoginFragment and SocialLoginFragment, so both read the same
   * instance.
   */
  private Provider<SocialConfig> provideSocialConfigProvider;

  /**
   * Holds one AuthModuleNavigator from commonModule, built without inputs. The GCSU login
   * activity, SignUpFragment, SignInFragment, LoginFragment and SocialLoginFragment all receive
   * this same navigator.
   */
  private Provider<AuthModuleNavigator> provideAuthModuleNavigatorProvider;

  /**
   * Kept on the root component so that AuthComponentImpl.inject(GCSULoginFormActivity) can reuse
   * it. As a result the activity gets the same navigator and UserInteractor whichever component
   * injects it.
   */
  private MembersInjector<GCSULoginFormActivity> gCSULoginFormActivityMembersInjector;

  /**
   * Holds one Controller from commonModule; the module factory receives no other providers.
   * Controller's own fields are filled separately, through inject(Controller) and
   * controllerMembersInjector.
   */
  private Provider<Controller> provideControllerProvider;

  /**
   * Holds one TackServiceFacade, built from five root singletons. The facade's own RxBus field is
   * filled separately by tackServiceFacadeMembersInjector, through inject(TackServiceFacade).
   */
  private Provider<TackServiceFacade> provideTackServiceFacadeProvider;

  /**
   * Holds one ServerConfig for the whole root component. Retrofit, FileStorageManager, the cloud
   * storage repository, the Dropbox key, the captcha resolver and many injectors all take this
   * same instance.
   */
  private Provider<ServerConfig> provideServerConfigProvider;

  /**
   * Needs only the UserAccountManager, which is why it is the first injector built in initialize.
   */
  private MembersInjector<MeltaVexApplication> meltaVexApplicationMembersInjector;

  private MembersInjector<VideoViewComponent> videoViewComponentMembersInjector;

  /**
   * Holds one PreferenceManager, built straight from its own factory with the Context. Photo and
   * music screens in every fragment component share it.
   */
  private Provider<PreferenceManager> preferenceManagerProvider;

  private MembersInjector<ProfileActivity> profileActivityMembersInjector;

  /**
   * Holds one Picasso, configured with the thumbnail OkHttpClient rather than the main API client.
   * Viewers, adapters, NodeInfoActivity, ContactInfoActivity and the navigation drawer all use
   * this shared instance.
   */
  private Provider<Picasso> providePicassoProvider;

  /**
   * Holds one EventBus, which is a separate object from the RxBus in providesRxBusProvider.
   * UploadService, NotificationBaseActivity, ManageFilesPresenter, CreateNodePresenter and
   * ShareFilesFragment receive this bus, so events posted here reach only this bus's subscribers.
   */
  private Provider<EventBus> provideBusProvider;

  private MembersInjector<UploadService> uploadServiceMembersInjector;

  private MembersInjector<AudioPlayerService> audioPlayerServiceMembersInjector;

  private MembersInjector<ShowQuotaActivity> showQuotaActivityMembersInjector;

  private MembersInjector<TtlPulsHelpDialogFragment> ttlPulsHelpDialogFragmentMembersInjector;

  /**
   * Holds one Helper built on the ViewerCache. It is assigned after providesViewerCacheProvider,
   * because the factory captures that field's value when it is created.
   */
  private Provider<Helper> provideHelperProvider;

  private MembersInjector<NotificationBaseActivity> notificationBaseActivityMembersInjector;

  private MembersInjector<CheckPurchasePlansDialog> checkPurchasePlansDialogMembersInjector;

  private MembersInjector<AbsBasicViewer> absBasicViewerMembersInjector;

  private MembersInjector<DashboardPager> dashboardPagerMembersInjector;

  /**
   * Holds one SharedPreferencesHelper from commonModule, built without inputs. It is a different
   * object from the SharedPreferences held by provideSharedPreferencesProvider, which comes from
   * the Application.
   */
  private Provider<SharedPreferencesHelper> provideSharedPreferencesHelperProvider;

  private MembersInjector<Controller> controllerMembersInjector;

  private MembersInjector<DropboxMediator> dropboxMediatorMembersInjector;

  private MembersInjector<OpusTreeListView> opusTreeListViewMembersInjector;

  private MembersInjector<DropboxUploadService> dropboxUploadServiceMembersInjector;

  private MembersInjector<GoogleDriveUploadService> googleDriveUploadServiceMembersInjector;

  private Provider<GoogleDriveAuthHelper> provideGoogleDriveAuthHelperProvider;

  private MembersInjector<GoogleDriveMediator> googleDriveMediatorMembersInjector;

  private MembersInjector<AudioViewActivity> audioViewActivityMembersInjector;

  private MembersInjector<SyncAdapter> syncAdapterMembersInjector;

  /**
   * Holds the single RxBus, which is the most widely shared dependency in this graph. Any factory
   * or injector that takes it has to be created after it is assigned; NodeInteractor's factory,
   * for example, comes right after it.
   */
  private Provider<RxBus> providesRxBusProvider;

  /**
   * Holds one FileStorageManager, combining Retrofit, both storage account repositories and
   * ServerConfig. It is exposed by getFileStorageManager() and injected into viewers, mediators,
   * upload services and RepositoryHelper.
   */
  private Provider<FileStorageManager> provideFileStorageManagerProvider;

  /**
   * Holds one PasteNodeHolder for the root component. Viewers, fragments, menus and LogoutDialog
   * therefore share the same holder object and its state.
   */
  private Provider<PasteNodeHolder> providePasteNodeHolderProvider;

  /**
   * This provider is not wrapped in DoubleCheck, so each get(), including each injection, builds a
   * new NodeInteractor. The seven inputs are all DoubleCheck singletons, so those separate
   * interactors share the same repositories, sync objects, bus and cache.
   */
  private Provider<NodeInteractor> nodeInteractorProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  /**
   * Holds one FileLocalProxy, built over the shared ContentResolver. It is used only by the
   * LegacyOnlineNodeRepositoryImpl injector.
   */
  private Provider<FileLocalProxy> provideFileLocalProxyProvider;

  /**
   * Holds one FileMimeComparator, built from the Context. The same instance feeds
   * LegacyOnlineNodeRepositoryImpl and the ViewerItemMapper providers in every fragment component.
   */
  private Provider<FileMimeComparator> provideFileMimeComparatorProvider;

  private MembersInjector<LegacyOnlineNodeRepositoryImpl> legacyOnlineNodeRepositoryImplMembersInjector;

  /**
   * Injector for the ProgressDialog in the notification package. The ProgressDialog in the dialog
   * package has its own injector, progressDialogMembersInjector2.
   */
  private MembersInjector<ProgressDialog> progressDialogMembersInjector;

  private MembersInjector<DFolderItem.ViewHolder> viewHolderMembersInjector;

  /**
   * Not cached here: each get() asks OnDevicedInteractor's factory again. That factory is handed
   * an unwrapped LegacyOnDevicedRepository factory, so this component caches neither object.
   */
  private Provider<OnDevicedInteractor> onDevicedInteractorProvider;

  /**
   * Root-level CloudStoragesInteractor. It is not wrapped in DoubleCheck, so each consumer gets a
   * new interactor over the shared CloudStorageRepository. UserComponentImpl keeps its own cached
   * interactor, which the user-level screens use instead.
   */
  private Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private MembersInjector<OnDevicedFragment> onDevicedFragmentMembersInjector;

  /**
   * Not cached, so each get() yields a new SharedInteractor. The two repositories it wraps are
   * cached singletons, so the interactors share their data sources.
   */
  private Provider<SharedInteractor> sharedInteractorProvider;

  private MembersInjector<ActionMenuBottomSheetFragment> actionMenuBottomSheetFragmentMembersInjector;

  private MembersInjector<GrantSdCardPermissionDialog> grantSdCardPermissionDialogMembersInjector;

  /**
   * Root-level InitializationHelper, not cached, so each get() builds a new one. UserComponentImpl
   * holds a cached helper built from the same four inputs, and the user-level presenters and
   * StorageSelector use that one.
   */
  private Provider<InitializationHelper> initializationHelperProvider;

  /**
   * Holds one TackappHelper, built over the shared TackServiceFacade. LogoutDialog and
   * NavLeftMenuDrawer receive it.
   */
  private Provider<TackappHelper> provideTackappHelperProvider;

  private MembersInjector<LogoutDialog> logoutDialogMembersInjector;

  /**
   * The contact repository and the contact-group repository on the next field are singletons from
   * uiModule, built without inputs. They are combined only through ContactInteractor.
   */
  private Provider<IContactRepository> provideContactRepositoryProvider;

  private Provider<IContactGroupRepository> provideContactGroupRepositoryProvider;

  /**
   * Holds one ContactInteractor, built from both contact repositories. Contact search, lists,
   * dialogs, menus and member selection share this single instance.
   */
  private Provider<ContactInteractor> provideContactInteractorProvider;

  private MembersInjector<SearchContact> searchContactMembersInjector;

  /**
   * Holds one UserService, created from the shared Retrofit. Its only consumer in this class is
   * the UserApi provider.
   */
  private Provider<UserService> provideIUserServiceProvider;

  /**
   * Holds one UserApi wrapping UserService. It is exposed through getUserProxyImpl() and feeds
   * both UserInteractor and PinTokenManager.
   */
  private Provider<UserApi> provideUserControllerProxyProvider;

  /**
   * Holds the single UserAccountManager. Cookie storage, UserInteractor, TackServiceFacade,
   * Controller, PinTokenManager and several screens depend on it, so it is assigned right after
   * the Context.
   */
  private Provider<UserAccountManager> provideUserAccountManagerProvider;

  private MembersInjector<FileEditDialog> fileEditDialogMembersInjector;

  private MembersInjector<FolderEditDialog> folderEditDialogMembersInjector;

  private MembersInjector<NodeDeleteDialog> nodeDeleteDialogMembersInjector;

  /**
   * A second OkHttpClient, built from networkModule with the same Application and the same cookie
   * storage as the main client. In this class it is used only to build Picasso.
   */
  private Provider<OkHttpClient> provideThumbnailOkHttpClientProvider;

  private Provider<MimeTypeHelper> provideMimeTypeHelperProvider;

  /**
   * Holds the Application's Context as a singleton from appModule. It is the first field assigned,
   * because the account manager built next already needs it.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Dropbox account repository backed directly by DropboxServiceProxy. Its only use here is as the
   * input to provideDropboxStorageAccountsRepositoryProvider, which is the repository every
   * consumer actually receives.
   */
  private Provider<DropboxStorageAccountsRepository> provideNetworkDropboxStorageAccountsRepositoryProvider;

  private Provider<DropboxStorageAccountsRepository> provideDropboxStorageAccountsRepositoryProvider;

  /**
   * Holds one Drive account data source, created by driveModule from Retrofit. Its only consumer
   * is the Drive account repository provider.
   */
  private Provider<DriveAccountDataSource> provideGoogleDriveAccountDataSourceProvider;

  /**
   * Holds one Drive account repository. It is built by dropboxModule's factory, although its input
   * comes from driveModule.
   */
  private Provider<DriveStorageAccountRepository> provideDriveStorageAccountRepositoryProvider;

  /**
   * Holds one CloudStorageRepository, built from the Dropbox and Drive account repositories plus
   * ServerConfig. It is exposed by getCloudStorageRepository() and is the base of every
   * CloudStoragesInteractor.
   */
  private Provider<CloudStorageRepository> provideCloudStorageRepositoryProvider;

  /**
   * A NodeRepository from uiModule, built without inputs. Its only use is as one of the four parts
   * of provideMockLabelFeedRepositoryProvider.
   */
  private Provider<NodeRepository> provideInterNodeRepositoryProvider;

  /**
   * An ISharedRepository from uiModule. Like provideInterNodeRepositoryProvider, it is read only
   * when the composite NodeRepository is built.
   */
  private Provider<ISharedRepository> provideShatedRepositoryProvider;

  /**
   * Holds the single ViewerCache. The composite node repository, CacheSharedRepository,
   * NodeInteractor, Helper, LegacyTackappNodeRepositoryImpl and RepositoryHelper all share it.
   */
  private Provider<ViewerCache> providesViewerCacheProvider;

  /**
   * The NodeRepository that NodeInteractor and SharedInteractor actually receive. It combines the
   * cloud storage repository, the inter-node repository, the shared repository and the viewer
   * cache.
   */
  private Provider<NodeRepository> provideMockLabelFeedRepositoryProvider;

  /**
   * FolderSync, FileSync and ListSync are three Context-based singletons from commonModule. All
   * three are passed to NodeInteractor.
   */
  private Provider<FolderSync> provideFolderSyncProvider;

  private Provider<FileSync> provideFileSyncProvider;

  private Provider<ListSync> provideListSyncProvider;

  /**
   * Holds one CacheSharedRepository, built from an uncached LegacySharedRepository factory and the
   * ViewerCache. It is used by NodeInteractor and SharedInteractor.
   */
  private Provider<CacheSharedRepository> provideCacheShatedRepositoryProvider;

  private MembersInjector<NodeInfoActivity> nodeInfoActivityMembersInjector;

  private MembersInjector<NodeShortInfo> nodeShortInfoMembersInjector;

  private MembersInjector<MembersSharedFragment> membersSharedFragmentMembersInjector;

  private MembersInjector<VerifyPinDialogFragement> verifyPinDialogFragementMembersInjector;

  private MembersInjector<VerifyTokenDialogFragement> verifyTokenDialogFragementMembersInjector;

  private MembersInjector<VideoQualityDialog> videoQualityDialogMembersInjector;

  private MembersInjector<CopyrightDialog> copyrightDialogMembersInjector;

  private MembersInjector<MenuSortDialog> menuSortDialogMembersInjector;

  private MembersInjector<TokenActivity> tokenActivityMembersInjector;

  private MembersInjector<ListDeleteDialog> listDeleteDialogMembersInjector;

  private MembersInjector<ListEditDialog> listEditDialogMembersInjector;

  private MembersInjector<MembersAddFragment> membersAddFragmentMembersInjector;

  private MembersInjector<MembersManageFragment> membersManageFragmentMembersInjector;

  private MembersInjector<MemberShortInfo> memberShortInfoMembersInjector;

  private MembersInjector<MemberDeleteDialog> memberDeleteDialogMembersInjector;

  /**
   * Holds one TitleHolder from uiModule. The shared-with-me, shared-by-me, contacts, files and
   * share-files fragments and StorageSelector all see the same title state.
   */
  private Provider<TitleHolder> provideTitleHolderProvider;

  private MembersInjector<SharedToMeFragment> sharedToMeFragmentMembersInjector;

  private MembersInjector<SharedByMeFragment> sharedByMeFragmentMembersInjector;

  private MembersInjector<CameraUploadMenu> cameraUploadMenuMembersInjector;

  private MembersInjector<UploadTask> uploadTaskMembersInjector;

  private MembersInjector<DownloadTask> downloadTaskMembersInjector;

  /**
   * Injector for the ProgressDialog in the dialog package, which receives only the RxBus. The
   * suffix 2 tells it apart from progressDialogMembersInjector, which targets the notification
   * package's ProgressDialog.
   */
  private MembersInjector<com.meltavex.storage2.presentation.view.dialog.ProgressDialog> progressDialogMembersInjector2;

  private MembersInjector<LegacyTackappNodeRepositoryImpl> legacyTackappNodeRepositoryImplMembersInjector;

  private MembersInjector<ContactsFragment> contactsFragmentMembersInjector;

  private MembersInjector<RepositoryHelper> repositoryHelperMembersInjector;

  private MembersInjector<OpusFirebaseMessage> opusFirebaseMessageMembersInjector;

  private MembersInjector<TacAboutDialog> tacAboutDialogMembersInjector;

  private MembersInjector<PicturePagerAdapter> picturePagerAdapterMembersInjector;

  private MembersInjector<EraseTrashDialog> eraseTrashDialogMembersInjector;

  private MembersInjector<ContactActionBottomMenu> contactActionBottomMenuMembersInjector;

  private MembersInjector<ContactGroupCreateDialog> contactGroupCreateDialogMembersInjector;

  private MembersInjector<ContactGroupEditDialog> contactGroupEditDialogMembersInjector;

  private MembersInjector<ContactEditPresenter> contactEditPresenterMembersInjector;

  private MembersInjector<ContactInfoActivity> contactInfoActivityMembersInjector;

  private MembersInjector<ContactDeleteDialog> contactDeleteDialogMembersInjector;

  private MembersInjector<TokenAboutDialog> tokenAboutDialogMembersInjector;

  private MembersInjector<ConvertVideoDialog> convertVideoDialogMembersInjector;

  private MembersInjector<DeleteConvertVideoDialog> deleteConvertVideoDialogMembersInjector;

  private MembersInjector<ConnectToDriveDialog> connectToDriveDialogMembersInjector;

  /**
   * A String binding that holds the Dropbox app key, derived from ServerConfig by dropboxModule.
   * DropboxAuthHelper is its only consumer.
   */
  private Provider<String> provideDropboxAppKeyProvider;

  /**
   * Holds one DropboxAuthHelper, built from the Dropbox account repository and the app key.
   * ConnectToDropboxDialog, DashboardPager and HomePresenter share it.
   */
  private Provider<DropboxAuthHelper> provideDropboxAuthHelperProvider;

  private MembersInjector<ConnectToDropboxDialog> connectToDropboxDialogMembersInjector;

  private MembersInjector<CheckPurchaseDialog> checkPurchaseDialogMembersInjector;

  private MembersInjector<AddListPresenter> addListPresenterMembersInjector;

  private MembersInjector<TackServiceFacade> tackServiceFacadeMembersInjector;

  private MembersInjector<TackappSwitchDrawerItem> tackappSwitchDrawerItemMembersInjector;

  private MembersInjector<MembersSelectFragment> membersSelectFragmentMembersInjector;

  private MembersInjector<InviteToMeltavexDialog> inviteToMeltavexDialogMembersInjector;

  private MembersInjector<AddContactToGroupDialog> addContactToGroupDialogMembersInjector;

  private MembersInjector<MemberActionBottomMenu> memberActionBottomMenuMembersInjector;

  private MembersInjector<TimeToLiveFragment> timeToLiveFragmentMembersInjector;

  /**
   * Root-level ShareLinkManager, built from the Context, not cached, and given a no-op members
   * injector. The activity components hold their own cached ShareLinkManager built from an
   * Activity, so SendActivity's instance is separate from theirs.
   */
  private Provider<ShareLinkManager> shareLinkManagerProvider;

  private MembersInjector<SendActivity> sendActivityMembersInjector;

  /**
   * Holds one StringPreference over SharedPreferences. ServerConfig, UserInteractor, LoginFragment
   * and ServerChoiceFragment all read it, and getDefaultServerConfigNamePref() exposes it.
   */
  private Provider<StringPreference> provideDefaultServerConfigNamePrefProvider;

  /**
   * Holds one TermsOfUseConfig, derived from ServerConfig. LoginFragment, TourActivity and
   * AuthComponentImpl.getTermsOfUseConfig() share it.
   */
  private Provider<TermsOfUseConfig> provideTermsOfUseConfigProvider;

  /**
   * Holds one CaptchaServiceUrlResolver, derived from ServerConfig. AuthComponentImpl uses it both
   * for the verification proxy and for ForgotPasswordDialog.
   */
  private Provider<CaptchaServiceUrlResolver> provideCaptchaUrlResolverProvider;

  private Provider<PhotoItemMapper> photoItemMapperProvider;

  /**
   * Holds one AppBuildConfig from releaseConfigModule, built without inputs. It is one of the two
   * inputs to ServerConfig.
   */
  private Provider<AppBuildConfig> provideAppBuildConfigProvider;

  /**
   * The Application from appModule. It is kept separate from the Context provider because
   * SharedPreferences, the network checker and both OkHttpClients ask for the Application type.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * One cookie storage, built with the UserAccountManager. It is shared by the main and thumbnail
   * OkHttpClients, so both clients read and write the same cookies.
   */
  private Provider<CustomCookiesInterceptor.CookieStorage> provideCustomCookiesStorageProvider;

  private Provider<DebugUtils> provideDebugUtilsProvider;

  /**
   * Holds one DropboxServiceProxy created from Retrofit. It is the lowest layer of the Dropbox
   * account repository chain.
   */
  private Provider<DropboxServiceProxy> provideDropboxServiceProxyProvider;

  private Provider<ErrorHandlerManager> provideErrorHandlerManagerProvider;

  private Provider<NetworkChecker> provideNetworkCheckerProvider;

  /**
   * Holds the main OkHttpClient from releaseNetworkModule. It is passed into Retrofit and
   * Controller and exposed by getOkHttpClient().
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Holds one PinTokenManager, combining UserApi, the XMPP resource resolver and the
   * UserAccountManager. Its only outlet in this class is getPinTokenManager().
   */
  private Provider<PinTokenManager> providePinTokenManagerProvider;

  /**
   * Holds one Retrofit, built from the main OkHttpClient and ServerConfig. The same instance feeds
   * UserService, the Dropbox proxy, the Drive data source, FileStorageManager,
   * ShareFilesRestManager and the two-factor service. Because it is cached, later reads do not
   * rebuild it.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Holds one SharedPreferences, obtained from the Application. The default-server preference,
   * DebugUtils and TackServiceFacade read it.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<StringManager> provideStringManagerProvider;

  /**
   * Holds one UserInteractor, combining UserApi, UserAccountManager and the default-server
   * preference. Most sign-in screens, ProfileActivity, DashboardPager and HomePresenter share it.
   */
  private Provider<UserInteractor> provideUserControllerProvider;

  private Provider<PinTokenManagerImpl.XmppResourceResolver> provideXmppResourceResolverProvider;

  /**
   * The three item mappers (track here, then video and photo) are cached at root level. The
   * fragment components therefore reuse one instance of each, while their list mappers are created
   * per get().
   */
  private Provider<TrackItemMapper> trackItemMapperProvider;

  private Provider<VideoItemMapper> videoItemMapperProvider;

  /**
   * Reached only from Builder.build(). initialize2 reads providers assigned by initialize, such as
   * sharedInteractorProvider and providesRxBusProvider, so the two calls must keep this order.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Starts configuration. build() fails unless appModule(...) has been called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the first group of bindings. Each create call captures the current value of the
   * provider fields it is given, and a field that is not yet assigned is still null at that point.
   * A provider therefore has to be assigned above every line that passes it on.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck does not call the factory here. The first get() builds the Context, and later
    // get() calls return that same object.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    // Needs the Context provider assigned on the line above; putting this line first would hand
    // the factory a null provider.
    this.provideUserAccountManagerProvider = DoubleCheck.provider(CommonModule_ProvideUserAccountManagerFactory.create(builder.commonModule, provideContextProvider));
    this.meltaVexApplicationMembersInjector = MeltaVexApplication_MembersInjector.create(this.provideUserAccountManagerProvider);
    this.provideAuthModuleNavigatorProvider = DoubleCheck.provider(CommonModule_ProvideAuthModuleNavigatorFactory.create(builder.commonModule));
    // Taken from appModule, like the Context. The Application is a separate binding because later
    // providers ask for that type.
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.provideCustomCookiesStorageProvider = DoubleCheck.provider(NetworkModule_ProvideCustomCookiesStorageFactory.create(builder.networkModule, provideUserAccountManagerProvider));
    // The main HTTP client combines the Application with the shared cookie storage.
    this.provideOkHttpClientProvider = DoubleCheck.provider(ReleaseNetworkModule_ProvideOkHttpClientFactory.create(builder.releaseNetworkModule, provideApplicationProvider, provideCustomCookiesStorageProvider));
    this.provideAppBuildConfigProvider = DoubleCheck.provider(ReleaseConfigModule_ProvideAppBuildConfigFactory.create(builder.releaseConfigModule));
    // SharedPreferences comes from the Application provider, not the Context provider.
    this.provideSharedPreferencesProvider = DoubleCheck.provider(CommonModule_ProvideSharedPreferencesFactory.create(builder.commonModule, provideApplicationProvider));
    this.provideDefaultServerConfigNamePrefProvider = DoubleCheck.provider(ConfigModule_ProvideDefaultServerConfigNamePrefFactory.create(builder.configModule, provideSharedPreferencesProvider));
    // ServerConfig combines the build config with the stored default server name. The chain runs
    // Application, then SharedPreferences, then StringPreference, then ServerConfig, and no part
    // of it is built until something calls get().
    this.provideServerConfigProvider = DoubleCheck.provider(ConfigModule_ProvideServerConfigFactory.create(builder.configModule, provideAppBuildConfigProvider, provideDefaultServerConfigNamePrefProvider));
    // Retrofit's first get() builds its whole chain. The OkHttpClient needs cookie storage, which
    // needs the account manager, which needs the Context; ServerConfig needs the build config and
    // the preference, which needs SharedPreferences, which needs the Application.
    this.provideRetrofitProvider = DoubleCheck.provider(CommonModule_ProvideRetrofitFactory.create(builder.commonModule, provideOkHttpClientProvider, provideServerConfigProvider));
    this.provideIUserServiceProvider = DoubleCheck.provider(CommonModule_ProvideIUserServiceFactory.create(builder.commonModule, provideRetrofitProvider));
    this.provideUserControllerProxyProvider = DoubleCheck.provider(CommonModule_ProvideUserControllerProxyFactory.create(builder.commonModule, provideIUserServiceProvider));
    this.provideUserControllerProvider = DoubleCheck.provider(CommonModule_ProvideUserControllerFactory.create(builder.commonModule, provideUserControllerProxyProvider, provideUserAccountManagerProvider, provideDefaultServerConfigNamePrefProvider));
    // Both inputs are assigned above: the navigator at 726 and UserInteractor at 737.
    this.gCSULoginFormActivityMembersInjector = GCSULoginFormActivity_MembersInjector.create(provideAuthModuleNavigatorProvider, provideUserControllerProvider);
    this.provideDropboxServiceProxyProvider = DoubleCheck.provider(DropboxModule_ProvideDropboxServiceProxyFactory.create(builder.dropboxModule, provideRetrofitProvider));
    this.provideNetworkDropboxStorageAccountsRepositoryProvider = DoubleCheck.provider(DropboxModule_ProvideNetworkDropboxStorageAccountsRepositoryFactory.create(builder.dropboxModule, provideDropboxServiceProxyProvider));
    this.provideDropboxStorageAccountsRepositoryProvider = DoubleCheck.provider(DropboxModule_ProvideDropboxStorageAccountsRepositoryFactory.create(builder.dropboxModule, provideNetworkDropboxStorageAccountsRepositoryProvider));
    this.provideGoogleDriveAccountDataSourceProvider = DoubleCheck.provider(DriveModule_ProvideGoogleDriveAccountDataSourceFactory.create(builder.driveModule, provideRetrofitProvider));
    this.provideDriveStorageAccountRepositoryProvider = DoubleCheck.provider(DropboxModule_ProvideDriveStorageAccountRepositoryFactory.create(builder.dropboxModule, provideGoogleDriveAccountDataSourceProvider));
    this.provideFileStorageManagerProvider = DoubleCheck.provider(DropboxModule_ProvideFileStorageManagerFactory.create(builder.dropboxModule, provideRetrofitProvider, provideDropboxStorageAccountsRepositoryProvider, provideDriveStorageAccountRepositoryProvider, provideServerConfigProvider));
    this.providePasteNodeHolderProvider = DoubleCheck.provider(UiModule_ProvidePasteNodeHolderFactory.create(builder.uiModule));
    this.provideCloudStorageRepositoryProvider = DoubleCheck.provider(UiModule_ProvideCloudStorageRepositoryFactory.create(builder.uiModule, provideDropboxStorageAccountsRepositoryProvider, provideDriveStorageAccountRepositoryProvider, provideServerConfigProvider));
    this.provideInterNodeRepositoryProvider = DoubleCheck.provider(UiModule_ProvideInterNodeRepositoryFactory.create(builder.uiModule));
    this.provideShatedRepositoryProvider = DoubleCheck.provider(UiModule_ProvideShatedRepositoryFactory.create(builder.uiModule));
    this.providesViewerCacheProvider = DoubleCheck.provider(UiModule_ProvidesViewerCacheFactory.create(builder.uiModule));
    this.provideMockLabelFeedRepositoryProvider = DoubleCheck.provider(UiModule_ProvideMockLabelFeedRepositoryFactory.create(builder.uiModule, provideCloudStorageRepositoryProvider, provideInterNodeRepositoryProvider, provideShatedRepositoryProvider, providesViewerCacheProvider));
    this.provideFolderSyncProvider = DoubleCheck.provider(CommonModule_ProvideFolderSyncFactory.create(builder.commonModule, provideContextProvider));
    this.provideFileSyncProvider = DoubleCheck.provider(CommonModule_ProvideFileSyncFactory.create(builder.commonModule, provideContextProvider));
    this.provideListSyncProvider = DoubleCheck.provider(CommonModule_ProvideListSyncFactory.create(builder.commonModule, provideContextProvider));
    // The LegacySharedRepository factory is passed in unwrapped. Any caching of what it produces
    // comes from the DoubleCheck around the outer CacheSharedRepository provider.
    this.provideCacheShatedRepositoryProvider = DoubleCheck.provider(UiModule_ProvideCacheShatedRepositoryFactory.create(builder.uiModule, LegacySharedRepository_Factory.create(), providesViewerCacheProvider));
    this.providesRxBusProvider = DoubleCheck.provider(UiModule_ProvidesRxBusFactory.create(builder.uiModule));
    this.nodeInteractorProvider = NodeInteractor_Factory.create(provideMockLabelFeedRepositoryProvider, provideFolderSyncProvider, provideFileSyncProvider, provideListSyncProvider, provideCacheShatedRepositoryProvider, providesRxBusProvider, providesViewerCacheProvider);
    // The network checker is a singleton built from the Application, and it is needed next by
    // VideoViewComponent and later by TackServiceFacade.
    this.provideNetworkCheckerProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkCheckerFactory.create(builder.networkModule, provideApplicationProvider));
    // Each VideoViewComponent injected receives a new NodeInteractor, plus the shared storage
    // manager, paste holder, RxBus, network checker and ServerConfig.
    this.videoViewComponentMembersInjector = VideoViewComponent_MembersInjector.create(provideFileStorageManagerProvider, providePasteNodeHolderProvider, nodeInteractorProvider, providesRxBusProvider, provideNetworkCheckerProvider, provideServerConfigProvider);
    this.profileActivityMembersInjector = ProfileActivity_MembersInjector.create(provideUserControllerProvider, provideUserAccountManagerProvider, provideServerConfigProvider);
    this.provideBusProvider = DoubleCheck.provider(CommonModule_ProvideBusFactory.create(builder.commonModule));
    this.provideControllerProvider = DoubleCheck.provider(CommonModule_ProvideControllerFactory.create(builder.commonModule));
    // UploadService receives the EventBus and the Controller, which are the singletons built on
    // the two lines above.
    this.uploadServiceMembersInjector = UploadService_MembersInjector.create(provideBusProvider, provideControllerProvider);
    this.audioPlayerServiceMembersInjector = AudioPlayerService_MembersInjector.create(provideServerConfigProvider);
    this.showQuotaActivityMembersInjector = ShowQuotaActivity_MembersInjector.create(provideServerConfigProvider, provideDropboxStorageAccountsRepositoryProvider, provideDriveStorageAccountRepositoryProvider);
    this.ttlPulsHelpDialogFragmentMembersInjector = TtlPulsHelpDialogFragment_MembersInjector.create(provideServerConfigProvider);
    this.provideHelperProvider = DoubleCheck.provider(UiModule_ProvideHelperFactory.create(builder.uiModule, providesViewerCacheProvider));
    // NotificationBaseActivity is injected with both the EventBus and the RxBus, plus Helper and
    // ServerConfig.
    this.notificationBaseActivityMembersInjector = NotificationBaseActivity_MembersInjector.create(provideServerConfigProvider, provideBusProvider, provideHelperProvider, providesRxBusProvider);
    this.checkPurchasePlansDialogMembersInjector = CheckPurchasePlansDialog_MembersInjector.create(provideServerConfigProvider);
    this.absBasicViewerMembersInjector = AbsBasicViewer_MembersInjector.create(provideFileStorageManagerProvider, providePasteNodeHolderProvider, nodeInteractorProvider, providesRxBusProvider);
    this.provideSharedPreferencesHelperProvider = DoubleCheck.provider(CommonModule_ProvideSharedPreferencesHelperFactory.create(builder.commonModule));
    this.controllerMembersInjector = Controller_MembersInjector.create(provideUserAccountManagerProvider, provideDropboxStorageAccountsRepositoryProvider, provideDriveStorageAccountRepositoryProvider, provideOkHttpClientProvider, provideCloudStorageRepositoryProvider, provideSharedPreferencesHelperProvider);
    this.dropboxMediatorMembersInjector = DropboxMediator_MembersInjector.create(provideDropboxStorageAccountsRepositoryProvider, provideFileStorageManagerProvider);
    this.opusTreeListViewMembersInjector = OpusTreeListView_MembersInjector.create(provideDropboxStorageAccountsRepositoryProvider, provideDriveStorageAccountRepositoryProvider, provideServerConfigProvider, providesRxBusProvider);
    this.dropboxUploadServiceMembersInjector = DropboxUploadService_MembersInjector.create(provideFileStorageManagerProvider);
    this.googleDriveUploadServiceMembersInjector = GoogleDriveUploadService_MembersInjector.create(provideFileStorageManagerProvider, provideServerConfigProvider);
    // The Drive auth helper has to exist before the GoogleDriveMediator injector on the next line,
    // which takes it.
    this.provideGoogleDriveAuthHelperProvider = DoubleCheck.provider(DriveModule_ProvideGoogleDriveAuthHelperFactory.create(builder.driveModule, provideDriveStorageAccountRepositoryProvider, provideServerConfigProvider));
    this.googleDriveMediatorMembersInjector = GoogleDriveMediator_MembersInjector.create(provideGoogleDriveAuthHelperProvider, provideFileStorageManagerProvider, provideServerConfigProvider);
    this.audioViewActivityMembersInjector = AudioViewActivity_MembersInjector.create(providePasteNodeHolderProvider, nodeInteractorProvider, providesRxBusProvider);
    this.syncAdapterMembersInjector = SyncAdapter_MembersInjector.create(providesRxBusProvider);
    this.provideContentResolverProvider = DoubleCheck.provider(CommonModule_ProvideContentResolverFactory.create(builder.commonModule, provideContextProvider));
    this.provideFileLocalProxyProvider = DoubleCheck.provider(CommonModule_ProvideFileLocalProxyFactory.create(builder.commonModule, provideContentResolverProvider));
    this.provideFileMimeComparatorProvider = DoubleCheck.provider(CommonModule_ProvideFileMimeComparatorFactory.create(builder.commonModule, provideContextProvider));
    this.legacyOnlineNodeRepositoryImplMembersInjector = LegacyOnlineNodeRepositoryImpl_MembersInjector.create(provideFileLocalProxyProvider, provideFileMimeComparatorProvider);
    // Fully qualified because two ProgressDialog classes are in scope. This one is injected with a
    // new NodeInteractor and the RxBus.
    this.progressDialogMembersInjector = com.meltavex.storage2.notification.ProgressDialog_MembersInjector.create(nodeInteractorProvider, providesRxBusProvider);
    this.viewHolderMembersInjector = DFolderItem_ViewHolder_MembersInjector.create(provideHelperProvider);
    // Both the interactor and its LegacyOnDevicedRepository come from uncached factories.
    this.onDevicedInteractorProvider = OnDevicedInteractor_Factory.create(LegacyOnDevicedRepository_Factory.create());
    this.cloudStoragesInteractorProvider = CloudStoragesInteractor_Factory.create(provideCloudStorageRepositoryProvider);
    // Each OnDevicedFragment injected gets new OnDeviced, Node and CloudStorages interactors,
    // alongside the shared RxBus, paste holder and Helper.
    this.onDevicedFragmentMembersInjector = OnDevicedFragment_MembersInjector.create(onDevicedInteractorProvider, nodeInteractorProvider, providesRxBusProvider, providePasteNodeHolderProvider, cloudStoragesInteractorProvider, provideHelperProvider);
    this.sharedInteractorProvider = SharedInteractor_Factory.create(provideCacheShatedRepositoryProvider, provideMockLabelFeedRepositoryProvider);
    this.actionMenuBottomSheetFragmentMembersInjector = ActionMenuBottomSheetFragment_MembersInjector.create(providePasteNodeHolderProvider, nodeInteractorProvider, providesRxBusProvider, sharedInteractorProvider);
    this.grantSdCardPermissionDialogMembersInjector = GrantSdCardPermissionDialog_MembersInjector.create(provideHelperProvider);
    // TackServiceFacade needs the Context, the network checker, SharedPreferences,
    // FileStorageManager and the account manager, all of which are assigned above.
    this.provideTackServiceFacadeProvider = DoubleCheck.provider(TackModule_ProvideTackServiceFacadeFactory.create(builder.tackModule, provideContextProvider, provideNetworkCheckerProvider, provideSharedPreferencesProvider, provideFileStorageManagerProvider, provideUserAccountManagerProvider));
    this.initializationHelperProvider = InitializationHelper_Factory.create(provideControllerProvider, provideSharedPreferencesHelperProvider, provideTackServiceFacadeProvider, provideUserAccountManagerProvider);
    this.provideTackappHelperProvider = DoubleCheck.provider(UiModule_ProvideTackappHelperFactory.create(builder.uiModule, provideTackServiceFacadeProvider));
    this.logoutDialogMembersInjector = LogoutDialog_MembersInjector.create(provideHelperProvider, initializationHelperProvider, providePasteNodeHolderProvider, provideTackappHelperProvider);
    this.provideContactRepositoryProvider = DoubleCheck.provider(UiModule_ProvideContactRepositoryFactory.create(builder.uiModule));
    this.provideContactGroupRepositoryProvider = DoubleCheck.provider(UiModule_ProvideContactGroupRepositoryFactory.create(builder.uiModule));
    // ContactInteractor needs both contact repositories from the two lines above.
    this.provideContactInteractorProvider = DoubleCheck.provider(UiModule_ProvideContactInteractorFactory.create(builder.uiModule, provideContactRepositoryProvider, provideContactGroupRepositoryProvider));
    this.searchContactMembersInjector = SearchContact_MembersInjector.create(provideContactInteractorProvider);
    this.fileEditDialogMembersInjector = FileEditDialog_MembersInjector.create(nodeInteractorProvider, provideHelperProvider);
    this.folderEditDialogMembersInjector = FolderEditDialog_MembersInjector.create(nodeInteractorProvider, provideHelperProvider);
    this.nodeDeleteDialogMembersInjector = NodeDeleteDialog_MembersInjector.create(nodeInteractorProvider);
    // The thumbnail client reuses the main client's Application and cookie storage but comes from
    // networkModule rather than releaseNetworkModule.
    this.provideThumbnailOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideThumbnailOkHttpClientFactory.create(builder.networkModule, provideApplicationProvider, provideCustomCookiesStorageProvider));
    this.provideMimeTypeHelperProvider = DoubleCheck.provider(CommonModule_ProvideMimeTypeHelperFactory.create(builder.commonModule));
    // Picasso needs the thumbnail client and MimeTypeHelper from the two lines above, plus the
    // Context.
    this.providePicassoProvider = DoubleCheck.provider(CommonModule_ProvidePicassoFactory.create(builder.commonModule, provideContextProvider, provideThumbnailOkHttpClientProvider, provideMimeTypeHelperProvider));
    // NodeInfoActivity gets new Node and CloudStorages interactors, together with the shared
    // Picasso and RxBus.
    this.nodeInfoActivityMembersInjector = NodeInfoActivity_MembersInjector.create(nodeInteractorProvider, cloudStoragesInteractorProvider, providePicassoProvider, providesRxBusProvider);
    this.nodeShortInfoMembersInjector = NodeShortInfo_MembersInjector.create(nodeInteractorProvider);
    this.membersSharedFragmentMembersInjector = MembersSharedFragment_MembersInjector.create(nodeInteractorProvider);
    // The PIN and token verification dialogs each receive new NodeInteractor and SharedInteractor
    // instances; the token dialog also gets the RxBus.
    this.verifyPinDialogFragementMembersInjector = VerifyPinDialogFragement_MembersInjector.create(nodeInteractorProvider, sharedInteractorProvider);
    this.verifyTokenDialogFragementMembersInjector = VerifyTokenDialogFragement_MembersInjector.create(nodeInteractorProvider, providesRxBusProvider, sharedInteractorProvider);
    this.videoQualityDialogMembersInjector = VideoQualityDialog_MembersInjector.create(providesRxBusProvider);
    this.copyrightDialogMembersInjector = CopyrightDialog_MembersInjector.create(providesRxBusProvider);
    this.menuSortDialogMembersInjector = MenuSortDialog_MembersInjector.create(providesRxBusProvider);
    this.tokenActivityMembersInjector = TokenActivity_MembersInjector.create(provideUserAccountManagerProvider);
    this.listDeleteDialogMembersInjector = ListDeleteDialog_MembersInjector.create(nodeInteractorProvider);
    this.listEditDialogMembersInjector = ListEditDialog_MembersInjector.create(nodeInteractorProvider, provideHelperProvider);
    // MembersAddFragment combines a new NodeInteractor with the shared ContactInteractor and
    // RxBus.
    this.membersAddFragmentMembersInjector = MembersAddFragment_MembersInjector.create(nodeInteractorProvider, provideContactInteractorProvider, providesRxBusProvider);
    this.membersManageFragmentMembersInjector = MembersManageFragment_MembersInjector.create(nodeInteractorProvider, providesRxBusProvider);
    this.memberShortInfoMembersInjector = MemberShortInfo_MembersInjector.create(nodeInteractorProvider);
    this.memberDeleteDialogMembersInjector = MemberDeleteDialog_MembersInjector.create(providesRxBusProvider);
    this.provideTitleHolderProvider = DoubleCheck.provider(UiModule_ProvideTitleHolderFactory.create(builder.uiModule));
    this.sharedToMeFragmentMembersInjector = SharedToMeFragment_MembersInjector.create(sharedInteractorProvider, provideHelperProvider, providesRxBusProvider, nodeInteractorProvider, providePasteNodeHolderProvider, cloudStoragesInteractorProvider, provideTitleHolderProvider);
  }

  private void initialize2(final Builder builder) {
    this.sharedByMeFragmentMembersInjector = SharedByMeFragment_MembersInjector.create(sharedInteractorProvider, provideHelperProvider, provideTitleHolderProvider, providesRxBusProvider);
    this.cameraUploadMenuMembersInjector = CameraUploadMenu_MembersInjector.create(providesRxBusProvider);
    this.uploadTaskMembersInjector = UploadTask_MembersInjector.create(providesRxBusProvider);
    this.downloadTaskMembersInjector = DownloadTask_MembersInjector.create(providesRxBusProvider);
    this.progressDialogMembersInjector2 = com.meltavex.storage2.presentation.view.dialog.ProgressDialog_MembersInjector.create(providesRxBusProvider);
    this.legacyTackappNodeRepositoryImplMembersInjector = LegacyTackappNodeRepositoryImpl_MembersInjector.create(provideCloudStorageRepositoryProvider, providesViewerCacheProvider);
    // Also used by the fragment components' inject(ContactsFragment), so contacts screens get the
    // same dependencies whichever component injects them.
    this.contactsFragmentMembersInjector = ContactsFragment_MembersInjector.create(provideContactInteractorProvider, provideTitleHolderProvider, providesRxBusProvider);
    this.repositoryHelperMembersInjector = RepositoryHelper_MembersInjector.create(providesViewerCacheProvider, provideFileStorageManagerProvider, provideCloudStorageRepositoryProvider);
    // OpusFirebaseMessage receives the RxBus, TackServiceFacade and a new CloudStoragesInteractor.
    this.opusFirebaseMessageMembersInjector = OpusFirebaseMessage_MembersInjector.create(providesRxBusProvider, provideTackServiceFacadeProvider, cloudStoragesInteractorProvider);
    this.tacAboutDialogMembersInjector = TacAboutDialog_MembersInjector.create(provideServerConfigProvider);
    this.picturePagerAdapterMembersInjector = PicturePagerAdapter_MembersInjector.create(provideServerConfigProvider);
    this.eraseTrashDialogMembersInjector = EraseTrashDialog_MembersInjector.create(nodeInteractorProvider);
    this.contactActionBottomMenuMembersInjector = ContactActionBottomMenu_MembersInjector.create(provideContactInteractorProvider);
    this.contactGroupCreateDialogMembersInjector = ContactGroupCreateDialog_MembersInjector.create(provideContactInteractorProvider, providesRxBusProvider);
    this.contactGroupEditDialogMembersInjector = ContactGroupEditDialog_MembersInjector.create(provideContactInteractorProvider, providesRxBusProvider);
    this.contactEditPresenterMembersInjector = ContactEditPresenter_MembersInjector.create(provideContactInteractorProvider, providesRxBusProvider);
    this.contactInfoActivityMembersInjector = ContactInfoActivity_MembersInjector.create(provideContactInteractorProvider, providePicassoProvider);
    this.contactDeleteDialogMembersInjector = ContactDeleteDialog_MembersInjector.create(provideContactInteractorProvider, providesRxBusProvider);
    this.tokenAboutDialogMembersInjector = TokenAboutDialog_MembersInjector.create(provideServerConfigProvider);
    this.convertVideoDialogMembersInjector = ConvertVideoDialog_MembersInjector.create(nodeInteractorProvider, providesRxBusProvider);
    this.deleteConvertVideoDialogMembersInjector = DeleteConvertVideoDialog_MembersInjector.create(nodeInteractorProvider, providesRxBusProvider);
    this.connectToDriveDialogMembersInjector = ConnectToDriveDialog_MembersInjector.create(provideGoogleDriveAuthHelperProvider);
    // The Dropbox key is derived from ServerConfig, so a different server configuration can
    // produce a different key the first time this provider is read.
    this.provideDropboxAppKeyProvider = DoubleCheck.provider(DropboxModule_ProvideDropboxAppKeyFactory.create(builder.dropboxModule, provideServerConfigProvider));
    this.provideDropboxAuthHelperProvider = DoubleCheck.provider(DropboxModule_ProvideDropboxAuthHelperFactory.create(builder.dropboxModule, provideDropboxStorageAccountsRepositoryProvider, provideDropboxAppKeyProvider));
    this.connectToDropboxDialogMembersInjector = ConnectToDropboxDialog_MembersInjector.create(provideDropboxAuthHelperProvider);
    this.dashboardPagerMembersInjector = DashboardPager_MembersInjector.create(provideUserControllerProvider, provideTackServiceFacadeProvider, provideSharedPreferencesHelperProvider, provideDropboxAuthHelperProvider, provideGoogleDriveAuthHelperProvider, provideFileStorageManagerProvider, provideServerConfigProvider, provideUserAccountManagerProvider);
    this.checkPurchaseDialogMembersInjector = CheckPurchaseDialog_MembersInjector.create(provideServerConfigProvider);
    this.addListPresenterMembersInjector = AddListPresenter_MembersInjector.create(nodeInteractorProvider, providesRxBusProvider);
    this.tackServiceFacadeMembersInjector = TackServiceFacade_MembersInjector.create(providesRxBusProvider);
    this.tackappSwitchDrawerItemMembersInjector = TackappSwitchDrawerItem_MembersInjector.create(providesRxBusProvider);
    this.membersSelectFragmentMembersInjector = MembersSelectFragment_MembersInjector.create(provideContactInteractorProvider, providesRxBusProvider);
    this.inviteToMeltavexDialogMembersInjector = InviteToMeltavexDialog_MembersInjector.create(provideHelperProvider);
    this.addContactToGroupDialogMembersInjector = AddContactToGroupDialog_MembersInjector.create(provideContactInteractorProvider, providesRxBusProvider);
    this.memberActionBottomMenuMembersInjector = MemberActionBottomMenu_MembersInjector.create(providesRxBusProvider, cloudStoragesInteractorProvider);
    this.timeToLiveFragmentMembersInjector = TimeToLiveFragment_MembersInjector.create(providesRxBusProvider);
    // The no-op members injector means no field injection follows construction of a
    // ShareLinkManager. The only other input is the Context.
    this.shareLinkManagerProvider = ShareLinkManager_Factory.create(MembersInjectors.<ShareLinkManager>noOp(), provideContextProvider);
    this.sendActivityMembersInjector = SendActivity_MembersInjector.create(provideSharedPreferencesHelperProvider, shareLinkManagerProvider);
    this.provideDebugUtilsProvider = DoubleCheck.provider(CommonModule_ProvideDebugUtilsFactory.create(builder.commonModule, provideSharedPreferencesProvider));
    this.provideXmppResourceResolverProvider = DoubleCheck.provider(CommonModule_ProvideXmppResourceResolverFactory.create(builder.commonModule, provideContextProvider));
    this.providePinTokenManagerProvider = DoubleCheck.provider(CommonModule_ProvidePinTokenManagerFactory.create(builder.commonModule, provideUserControllerProxyProvider, provideXmppResourceResolverProvider, provideUserAccountManagerProvider));
    this.provideErrorHandlerManagerProvider = DoubleCheck.provider(CommonModule_ProvideErrorHandlerManagerFactory.create(builder.commonModule, provideContextProvider));
    this.provideTermsOfUseConfigProvider = DoubleCheck.provider(ConfigModule_ProvideTermsOfUseConfigFactory.create(builder.configModule, provideServerConfigProvider));
    this.provideCaptchaUrlResolverProvider = DoubleCheck.provider(CommonModule_ProvideCaptchaUrlResolverFactory.create(builder.commonModule, provideServerConfigProvider));
    this.provideSocialConfigProvider = DoubleCheck.provider(ConfigModule_ProvideSocialConfigFactory.create(builder.configModule, provideServerConfigProvider));
    this.provideStringManagerProvider = DoubleCheck.provider(CommonModule_ProvideStringManagerFactory.create(builder.commonModule, provideContextProvider));
    // The item mapper factories also take no-op injectors. Wrapping them in DoubleCheck gives one
    // shared mapper per root component for photos, videos (873) and tracks (874).
    this.photoItemMapperProvider = DoubleCheck.provider(PhotoItemMapper_Factory.create(MembersInjectors.<PhotoItemMapper>noOp()));
    this.preferenceManagerProvider = DoubleCheck.provider(PreferenceManager_Factory.create(provideContextProvider));
    this.videoItemMapperProvider = DoubleCheck.provider(VideoItemMapper_Factory.create(MembersInjectors.<VideoItemMapper>noOp()));
    this.trackItemMapperProvider = DoubleCheck.provider(TrackItemMapper_Factory.create(MembersInjectors.<TrackItemMapper>noOp()));
  }

  /**
   * Filling the application's fields is the first point at which UserAccountManager, and through
   * it the Context, is actually created.
   */
  @Override
  public void inject(MeltaVexApplication app) {
    meltaVexApplicationMembersInjector.injectMembers(app);
  }

  /**
   * Same injector that AuthComponentImpl delegates to, so both paths give this activity the shared
   * navigator and UserInteractor.
   */
  @Override
  public void inject(GCSULoginFormActivity target) {
    gCSULoginFormActivityMembersInjector.injectMembers(target);
  }

  /**
   * Gives the component its own new NodeInteractor, alongside singletons such as
   * FileStorageManager and the network checker.
   */
  @Override
  public void inject(VideoViewComponent target) {
    videoViewComponentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ProfileActivity target) {
    profileActivityMembersInjector.injectMembers(target);
  }

  /**
   * Sets the EventBus and the Controller; neither comes from the RxBus side of the graph.
   */
  @Override
  public void inject(UploadService target) {
    uploadServiceMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AudioPlayerService target) {
    audioPlayerServiceMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ShowQuotaActivity target) {
    showQuotaActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TtlPulsHelpDialogFragment target) {
    ttlPulsHelpDialogFragmentMembersInjector.injectMembers(target);
  }

  /**
   * Sets ServerConfig, both buses and Helper on the activity.
   */
  @Override
  public void inject(NotificationBaseActivity target) {
    notificationBaseActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CheckPurchasePlansDialog target) {
    checkPurchasePlansDialogMembersInjector.injectMembers(target);
  }

  /**
   * Each viewer gets its own new NodeInteractor but shares FileStorageManager, the paste holder
   * and the RxBus.
   */
  @Override
  public void inject(AbsBasicViewer basicViewer) {
    absBasicViewerMembersInjector.injectMembers(basicViewer);
  }

  /**
   * Leaves the page untouched, because the no-op injector sets no fields.
   */
  @Override
  public void inject(DashboardPage target) {
    MembersInjectors.<DashboardPage>noOp().injectMembers(target);
  }

  /**
   * Sets eight dependencies, including both cloud auth helpers and the TackServiceFacade.
   */
  @Override
  public void inject(DashboardPager target) {
    dashboardPagerMembersInjector.injectMembers(target);
  }

  /**
   * Fills Controller's fields from six singletons. This is separate from the Controller that
   * provideControllerProvider hands out.
   */
  @Override
  public void inject(Controller target) {
    controllerMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(DropboxMediator target) {
    dropboxMediatorMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(OpusTreeListView target) {
    opusTreeListViewMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(DropboxUploadService target) {
    dropboxUploadServiceMembersInjector.injectMembers(target);
  }

  /**
   * Gives the upload service the shared FileStorageManager and ServerConfig.
   */
  @Override
  public void inject(GoogleDriveUploadService target) {
    googleDriveUploadServiceMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(GoogleDriveMediator target) {
    googleDriveMediatorMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AudioViewActivity target) {
    audioViewActivityMembersInjector.injectMembers(target);
  }

  /**
   * Sets only the RxBus on the sync adapter.
   */
  @Override
  public void inject(SyncAdapter target) {
    syncAdapterMembersInjector.injectMembers(target);
  }

  /**
   * Gives the repository the shared FileLocalProxy and FileMimeComparator.
   */
  @Override
  public void inject(LegacyOnlineNodeRepositoryImpl target) {
    legacyOnlineNodeRepositoryImplMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(com.meltavex.storage2.notification.ProgressDialog target) {
    progressDialogMembersInjector.injectMembers(target);
  }

  /**
   * Leaves the helper untouched; the no-op injector assigns nothing.
   */
  @Override
  public void inject(InitializationHelper target) {
    MembersInjectors.<InitializationHelper>noOp().injectMembers(target);
  }

  @Override
  public void inject(DFolderItem.ViewHolder target) {
    viewHolderMembersInjector.injectMembers(target);
  }

  /**
   * Leaves the presenter untouched; the no-op injector assigns nothing.
   */
  @Override
  public void inject(OnDevicedPresenter target) {
    MembersInjectors.<OnDevicedPresenter>noOp().injectMembers(target);
  }

  /**
   * Builds new OnDeviced, Node and CloudStorages interactors for the fragment on this call.
   */
  @Override
  public void inject(OnDevicedFragment target) {
    onDevicedFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ActionMenuBottomSheetFragment target) {
    actionMenuBottomSheetFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(GrantSdCardPermissionDialog target) {
    grantSdCardPermissionDialogMembersInjector.injectMembers(target);
  }

  /**
   * The InitializationHelper set here is a fresh root-level one, not the cached helper held by
   * UserComponentImpl.
   */
  @Override
  public void inject(LogoutDialog target) {
    logoutDialogMembersInjector.injectMembers(target);
  }

  /**
   * No fields are set on MembersActivity by the root component; the no-op injector does nothing.
   */
  @Override
  public void inject(MembersActivity target) {
    MembersInjectors.<MembersActivity>noOp().injectMembers(target);
  }

  /**
   * Sets the shared ContactInteractor, so searches run against the same contact repositories as
   * the contact screens.
   */
  @Override
  public void inject(SearchContact target) {
    searchContactMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(FileEditDialog target) {
    fileEditDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(FolderEditDialog target) {
    folderEditDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(NodeDeleteDialog target) {
    nodeDeleteDialogMembersInjector.injectMembers(target);
  }

  /**
   * Reuses the shared Picasso, so node thumbnails here go through the thumbnail OkHttpClient.
   */
  @Override
  public void inject(NodeInfoActivity target) {
    nodeInfoActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(NodeShortInfo target) {
    nodeShortInfoMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MembersSharedFragment target) {
    membersSharedFragmentMembersInjector.injectMembers(target);
  }

  /**
   * Gives the dialog new NodeInteractor and SharedInteractor instances.
   */
  @Override
  public void inject(VerifyPinDialogFragement target) {
    verifyPinDialogFragementMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(VerifyTokenDialogFragement target) {
    verifyTokenDialogFragementMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(VideoQualityDialog target) {
    videoQualityDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CopyrightDialog target) {
    copyrightDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MenuSortDialog target) {
    menuSortDialogMembersInjector.injectMembers(target);
  }

  /**
   * Sets only the UserAccountManager.
   */
  @Override
  public void inject(TokenActivity target) {
    tokenActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ListDeleteDialog target) {
    listDeleteDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ListEditDialog target) {
    listEditDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MembersAddFragment target) {
    membersAddFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MembersManageFragment target) {
    membersManageFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MemberShortInfo target) {
    memberShortInfoMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MemberDeleteDialog target) {
    memberDeleteDialogMembersInjector.injectMembers(target);
  }

  /**
   * Sets seven dependencies, including the shared TitleHolder, so the title state it changes is
   * visible to other TitleHolder users.
   */
  @Override
  public void inject(SharedToMeFragment target) {
    sharedToMeFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(SharedByMeFragment target) {
    sharedByMeFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CameraUploadMenu target) {
    cameraUploadMenuMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(UploadTask target) {
    uploadTaskMembersInjector.injectMembers(target);
  }

  /**
   * Leaves the presenter untouched; the no-op injector assigns nothing.
   */
  @Override
  public void inject(FilesPresenter target) {
    MembersInjectors.<FilesPresenter>noOp().injectMembers(target);
  }

  @Override
  public void inject(DownloadTask target) {
    downloadTaskMembersInjector.injectMembers(target);
  }

  /**
   * Targets the dialog package's ProgressDialog; the only dependency it receives is the RxBus.
   */
  @Override
  public void inject(com.meltavex.storage2.presentation.view.dialog.ProgressDialog target) {
    progressDialogMembersInjector2.injectMembers(target);
  }

  @Override
  public void inject(LegacyTackappNodeRepositoryImpl target) {
    legacyTackappNodeRepositoryImplMembersInjector.injectMembers(target);
  }

  /**
   * The fragment components call this same injector from their own inject(ContactsFragment).
   */
  @Override
  public void inject(ContactsFragment target) {
    contactsFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(RepositoryHelper target) {
    repositoryHelperMembersInjector.injectMembers(target);
  }

  /**
   * Gives the messaging service the shared TackServiceFacade, the RxBus and a new
   * CloudStoragesInteractor.
   */
  @Override
  public void inject(OpusFirebaseMessage target) {
    opusFirebaseMessageMembersInjector.injectMembers(target);
  }

  /**
   * Fills the facade's RxBus field. The facade that provideTackServiceFacadeProvider hands out
   * gets that field only if this method is called on it.
   */
  @Override
  public void inject(TackServiceFacade target) {
    tackServiceFacadeMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TacAboutDialog target) {
    tacAboutDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(PicturePagerAdapter target) {
    picturePagerAdapterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(EraseTrashDialog target) {
    eraseTrashDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactActionBottomMenu target) {
    contactActionBottomMenuMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactGroupCreateDialog target) {
    contactGroupCreateDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactGroupEditDialog target) {
    contactGroupEditDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactEditPresenter target) {
    contactEditPresenterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactInfoActivity target) {
    contactInfoActivityMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ContactDeleteDialog target) {
    contactDeleteDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TokenAboutDialog target) {
    tokenAboutDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ConvertVideoDialog target) {
    convertVideoDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(DeleteConvertVideoDialog target) {
    deleteConvertVideoDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ConnectToDriveDialog target) {
    connectToDriveDialogMembersInjector.injectMembers(target);
  }

  /**
   * Supplies the Dropbox auth helper, which in turn reads the key derived from ServerConfig.
   */
  @Override
  public void inject(ConnectToDropboxDialog target) {
    connectToDropboxDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(CheckPurchaseDialog target) {
    checkPurchaseDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AddListPresenter target) {
    addListPresenterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TackappSwitchDrawerItem target) {
    tackappSwitchDrawerItemMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(MembersSelectFragment target) {
    membersSelectFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(InviteToMeltavexDialog target) {
    inviteToMeltavexDialogMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AddContactToGroupDialog target) {
    addContactToGroupDialogMembersInjector.injectMembers(target);
  }

  /**
   * The fragment components also delegate here, so this menu always gets the root RxBus and a new
   * root-level CloudStoragesInteractor.
   */
  @Override
  public void inject(MemberActionBottomMenu target) {
    memberActionBottomMenuMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TimeToLiveFragment target) {
    timeToLiveFragmentMembersInjector.injectMembers(target);
  }

  /**
   * Gives SendActivity the Context-based ShareLinkManager, not one built from an Activity.
   */
  @Override
  public void inject(SendActivity target) {
    sendActivityMembersInjector.injectMembers(target);
  }

  /**
   * Returns the cached Controller, so repeated calls give back the same object.
   */
  @Override
  public Controller getController() {
    return provideControllerProvider.get();
  }

  @Override
  public TackServiceFacade getTackServiceFacade() {
    return provideTackServiceFacadeProvider.get();
  }

  /**
   * Returns the shared Retrofit. Its first call builds the HTTP client, cookie storage and
   * ServerConfig chain.
   */
  @Override
  public Retrofit getBaseRetrofit() {
    return provideRetrofitProvider.get();
  }

  /**
   * Returns the cached ServerConfig, which is the same object Retrofit was built with.
   */
  @Override
  public ServerConfig getServerConfig() {
    return provideServerConfigProvider.get();
  }

  @Override
  public FileStorageManager getFileStorageManager() {
    return provideFileStorageManagerProvider.get();
  }

  @Override
  public Picasso getPicasso() {
    return providePicassoProvider.get();
  }

  /**
   * Returns the main API client, not the thumbnail client used by Picasso.
   */
  @Override
  public OkHttpClient getOkHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public MimeTypeHelper getMimeTypeHelper() {
    return provideMimeTypeHelperProvider.get();
  }

  /**
   * Returns the cached UserApi that UserInteractor and PinTokenManager also wrap.
   */
  @Override
  public UserApi getUserProxyImpl() {
    return provideUserControllerProxyProvider.get();
  }

  @Override
  public UserInteractor getUserController() {
    return provideUserControllerProvider.get();
  }

  @Override
  public UserAccountManager getUserAccountManager() {
    return provideUserAccountManagerProvider.get();
  }

  @Override
  public DebugUtils getDebugUtils() {
    return provideDebugUtilsProvider.get();
  }

  @Override
  public StringPreference getDefaultServerConfigNamePref() {
    return provideDefaultServerConfigNamePrefProvider.get();
  }

  /**
   * The first call builds UserApi, the XMPP resolver and the account manager if they do not exist
   * yet.
   */
  @Override
  public PinTokenManager getPinTokenManager() {
    return providePinTokenManagerProvider.get();
  }

  @Override
  public CloudStorageRepository getCloudStorageRepository() {
    return provideCloudStorageRepositoryProvider.get();
  }

  @Override
  public RxBus getRxBus() {
    return providesRxBusProvider.get();
  }

  @Override
  public ErrorHandlerManager getErrorHandlerManager() {
    return provideErrorHandlerManagerProvider.get();
  }

  /**
   * Builds a new auth component on each call. Its cached captcha client, captcha Picasso and
   * presenters belong to that instance only.
   */
  @Override
  public AuthComponent plusAuthSubComponent(AuthModule module) {
    return new AuthComponentImpl(module);
  }

  /**
   * Builds a new force-logout component on each call. That component caches nothing of its own.
   */
  @Override
  public ForceLogoutComponent plusForceLogoutComponent(ForceLogoutModule module) {
    return new ForceLogoutComponentImpl(module);
  }

  /**
   * Returns a root-level activity component. Its fragments get the uncached root
   * CloudStoragesInteractor and InitializationHelper rather than the user-scoped ones.
   */
  @Override
  public ActivityComponent plusActivityComponent(ActivityModule module) {
    return new ActivityComponentImpl(module);
  }

  /**
   * Builds a new user component on each call. Each one gets its own cached CloudStoragesInteractor
   * and InitializationHelper, which its nested components then share.
   */
  @Override
  public UserComponent plusUserComponent(UserModule module) {
    return new UserComponentImpl(module);
  }

  /**
   * Collects modules before build(). Each field stays null until its setter runs, and build()
   * fills in every missing module except AppModule.
   */
  public static final class Builder {
    private AppModule appModule;

    private CommonModule commonModule;

    private NetworkModule networkModule;

    private ReleaseNetworkModule releaseNetworkModule;

    private ReleaseConfigModule releaseConfigModule;

    private ConfigModule configModule;

    private DropboxModule dropboxModule;

    private DriveModule driveModule;

    private UiModule uiModule;

    private TackModule tackModule;

    private Builder() {}

    /**
     * Validates and completes the module set, then constructs the component. Example: a builder
     * with only appModule set ends up with nine default modules created through their no-argument
     * constructors.
     */
    public AppComponent build() {
      // AppModule has no default because it supplies the Context and Application. A missing
      // AppModule fails here with IllegalStateException rather than later inside a factory.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (commonModule == null) {
        this.commonModule = new CommonModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (releaseNetworkModule == null) {
        this.releaseNetworkModule = new ReleaseNetworkModule();
      }
      if (releaseConfigModule == null) {
        this.releaseConfigModule = new ReleaseConfigModule();
      }
      if (configModule == null) {
        this.configModule = new ConfigModule();
      }
      if (dropboxModule == null) {
        this.dropboxModule = new DropboxModule();
      }
      if (driveModule == null) {
        this.driveModule = new DriveModule();
      }
      if (uiModule == null) {
        this.uiModule = new UiModule();
      }
      if (tackModule == null) {
        this.tackModule = new TackModule();
      }
      // The constructor reads the module fields straight from this builder, so they must all be
      // non-null at this point.
      return new DaggerAppComponent(this);
    }

    /**
     * A null argument is rejected with a NullPointerException from Preconditions. Calling the
     * setter twice keeps the last module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Replaces the default TackModule, the module used to build TackServiceFacade; null is
     * rejected.
     */
    public Builder tackModule(TackModule tackModule) {
      this.tackModule = Preconditions.checkNotNull(tackModule);
      return this;
    }

    /**
     * Lets a caller supply the module behind the main OkHttpClient; null is rejected.
     */
    public Builder releaseNetworkModule(ReleaseNetworkModule releaseNetworkModule) {
      this.releaseNetworkModule = Preconditions.checkNotNull(releaseNetworkModule);
      return this;
    }

    /**
     * Replaces the module behind cookie storage, the network checker and the thumbnail client;
     * null is rejected.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * CommonModule backs the largest share of bindings, including Retrofit, UserInteractor and
     * Picasso; null is rejected.
     */
    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }

    /**
     * Supplies AppBuildConfig, and through it part of ServerConfig; null is rejected.
     */
    public Builder releaseConfigModule(ReleaseConfigModule releaseConfigModule) {
      this.releaseConfigModule = Preconditions.checkNotNull(releaseConfigModule);
      return this;
    }

    /**
     * Replaces the module for ServerConfig, the default-server preference, TermsOfUseConfig and
     * SocialConfig; null is rejected.
     */
    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    /**
     * DropboxModule also builds the Drive account repository and FileStorageManager, so replacing
     * it affects more than Dropbox; null is rejected.
     */
    public Builder dropboxModule(DropboxModule dropboxModule) {
      this.dropboxModule = Preconditions.checkNotNull(dropboxModule);
      return this;
    }

    /**
     * Replaces the module behind the Drive data source and the Drive auth helper; null is
     * rejected.
     */
    public Builder driveModule(DriveModule driveModule) {
      this.driveModule = Preconditions.checkNotNull(driveModule);
      return this;
    }

    /**
     * Replaces the module behind most repositories, RxBus, Helper and TitleHolder; null is
     * rejected.
     */
    public Builder uiModule(UiModule uiModule) {
      this.uiModule = Preconditions.checkNotNull(uiModule);
      return this;
    }
  }

  /**
   * Activity component created from the root component. Its cached objects (the support presenter,
   * the Activity and the ShareLinkManager) live as long as this instance. Fragment components
   * built from it reach root providers through DaggerAppComponent.this.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private Provider<Activity> provideActivityProvider;

    private Provider<ContactSupportContract.ContactSupportPresenter> provideContactSupportPresenterProvider;

    private MembersInjector<ContactSupportActivity> contactSupportActivityMembersInjector;

    private Provider<ShareLinkManager> provideShareLinkManagerProvider;

    private final ActivityModule activityModule;

    /**
     * Checks the module for null before initialize() reads it.
     */
    private ActivityComponentImpl(ActivityModule module) {
      this.activityModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * The support presenter comes before the ContactSupportActivity injector that takes it, and
     * the Activity comes before the ShareLinkManager built from it.
     */
    private void initialize() {
      this.provideContactSupportPresenterProvider = DoubleCheck.provider(ActivityModule_ProvideContactSupportPresenterFactory.create(activityModule));
      this.contactSupportActivityMembersInjector = ContactSupportActivity_MembersInjector.create(provideContactSupportPresenterProvider);
      this.provideActivityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(activityModule));
      // This ShareLinkManager is built from the Activity and cached per activity component. It
      // differs from the root's Context-based, uncached ShareLinkManager.
      this.provideShareLinkManagerProvider = DoubleCheck.provider(ActivityModule_ProvideShareLinkManagerFactory.create(activityModule, provideActivityProvider));
    }

    /**
     * The no-op injector sets no fields.
     */
    @Override
    public void inject(MembersActivity target) {
      MembersInjectors.<MembersActivity>noOp().injectMembers(target);
    }

    @Override
    public void inject(ShareLinksMvpActivity target) {
      MembersInjectors.<ShareLinksMvpActivity>noOp().injectMembers(target);
    }

    @Override
    public void inject(ManageShareLinksMvpActivity target) {
      MembersInjectors.<ManageShareLinksMvpActivity>noOp().injectMembers(target);
    }

    /**
     * Gives ContactSupportActivity this component's cached presenter.
     */
    @Override
    public void inject(ContactSupportActivity target) {
      contactSupportActivityMembersInjector.injectMembers(target);
    }

    /**
     * Creates a new fragment component on each call. Its uncached presenter and adapter providers
     * create new objects on each injection.
     */
    @Override
    public FragmentComponent plusFragmentComponent(FragmentModule module) {
      return new FragmentComponentImpl(module);
    }

    /**
     * Fragment component under the root activity component. It has no DoubleCheck of its own, so
     * presenters, adapters and list mappers are created on each get(). Cloud-storage access uses
     * the root's uncached CloudStoragesInteractor.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private Provider<ShareLinksAdapter> shareLinksAdapterProvider;

      private Provider<ShareFilesRestManager> shareFilesRestManagerProvider;

      private Provider<ManageShareLinksPresenter> manageShareLinksPresenterProvider;

      private Provider<AddEditShareLinkPresenter> addEditShareLinkPresenterProvider;

      private Provider<SharePermissionPresenter> sharePermissionPresenterProvider;

      private Provider<ManageFilesPresenter> manageFilesPresenterProvider;

      private Provider<ViewFilesPresenter> viewFilesPresenterProvider;

      private Provider<PhotoListItemMapper> photoListItemMapperProvider;

      private Provider<ViewerItemMapper> viewerItemMapperProvider;

      private Provider<PhotosPresenter> photosPresenterProvider;

      private Provider<PhotosAdapter> photosAdapterProvider;

      private Provider<VideoListItemMapper> videoListItemMapperProvider;

      private Provider<VideosPresenter> videosPresenterProvider;

      private Provider<VideosAdapter> videosAdapterProvider;

      private Provider<CreateNodePresenter> createNodePresenterProvider;

      private Provider<ShareFilesAdapter> shareFilesAdapterProvider;

      private Provider<ShareFilesDialogPresenter> shareFilesDialogPresenterProvider;

      private Provider<StorageSelectorListPresenter> storageSelectorListPresenterProvider;

      private Provider<TracksAdapter> tracksAdapterProvider;

      private Provider<MusicPresenter> musicPresenterProvider;

      private MembersInjector<ManageShareLinksFragment> manageShareLinksFragmentMembersInjector;

      private MembersInjector<AddEditShareLinkFragment> addEditShareLinkFragmentMembersInjector;

      private MembersInjector<SharePermissionFragment> sharePermissionFragmentMembersInjector;

      private MembersInjector<ManageFilesFragment> manageFilesFragmentMembersInjector;

      private MembersInjector<ViewFilesFragment> viewFilesFragmentMembersInjector;

      private MembersInjector<PhotosFragment> photosFragmentMembersInjector;

      private MembersInjector<VideosFragment> videosFragmentMembersInjector;

      private MembersInjector<ShareFilesFragment> shareFilesFragmentMembersInjector;

      private MembersInjector<CreateFolderDialog> createFolderDialogMembersInjector;

      private MembersInjector<CreateListDialog> createListDialogMembersInjector;

      private MembersInjector<ShareFilesDialog> shareFilesDialogMembersInjector;

      private MembersInjector<StorageSelectorListDialog> storageSelectorListDialogMembersInjector;

      private MembersInjector<FilesFragment> filesFragmentMembersInjector;

      private MembersInjector<UnmounDialog> unmounDialogMembersInjector;

      private MembersInjector<MusicFragment> musicFragmentMembersInjector;

      private MembersInjector<ShareLinksFragment> shareLinksFragmentMembersInjector;

      private final FragmentModule fragmentModule;

      private FragmentComponentImpl(FragmentModule module) {
        this.fragmentModule = Preconditions.checkNotNull(module);
        initialize();
      }

      /**
       * Each presenter provider is assigned just before the fragment injector that takes it. The
       * ShareLinkManager comes from the enclosing ActivityComponentImpl, which finished
       * initializing before this component could be created.
       */
      private void initialize() {
        // ManageShareLinksPresenter combines a new NodeInteractor, the activity's cached
        // ShareLinkManager and the root StringManager.
        this.manageShareLinksPresenterProvider = ManageShareLinksPresenter_Factory.create(MembersInjectors.<ManageShareLinksPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, ActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.provideStringManagerProvider);
        this.shareLinksAdapterProvider = ShareLinksAdapter_Factory.create(MembersInjectors.<ShareLinksAdapter>noOp());
        this.manageShareLinksFragmentMembersInjector = ManageShareLinksFragment_MembersInjector.create(manageShareLinksPresenterProvider, shareLinksAdapterProvider);
        // Each AddEditShareLinkPresenter gets new Node and CloudStorages interactors from the
        // root.
        this.addEditShareLinkPresenterProvider = AddEditShareLinkPresenter_Factory.create(MembersInjectors.<AddEditShareLinkPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.cloudStoragesInteractorProvider);
        this.addEditShareLinkFragmentMembersInjector = AddEditShareLinkFragment_MembersInjector.create(addEditShareLinkPresenterProvider);
        this.sharePermissionPresenterProvider = SharePermissionPresenter_Factory.create(MembersInjectors.<SharePermissionPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider);
        this.sharePermissionFragmentMembersInjector = SharePermissionFragment_MembersInjector.create(sharePermissionPresenterProvider);
        this.manageFilesPresenterProvider = ManageFilesPresenter_Factory.create(MembersInjectors.<ManageFilesPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.provideBusProvider);
        this.manageFilesFragmentMembersInjector = ManageFilesFragment_MembersInjector.create(manageFilesPresenterProvider);
        // ViewFilesPresenter uses the uncached root InitializationHelper, which the user-level
        // fragment components replace with UserComponentImpl's cached helper.
        this.viewFilesPresenterProvider = ViewFilesPresenter_Factory.create(MembersInjectors.<ViewFilesPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.initializationHelperProvider);
        this.viewFilesFragmentMembersInjector = ViewFilesFragment_MembersInjector.create(viewFilesPresenterProvider);
        this.photoListItemMapperProvider = PhotoListItemMapper_Factory.create(MembersInjectors.<PhotoListItemMapper>noOp());
        this.viewerItemMapperProvider = ViewerItemMapper_Factory.create(MembersInjectors.<ViewerItemMapper>noOp(), DaggerAppComponent.this.provideFileMimeComparatorProvider);
        // Mixes the root-cached PhotoItemMapper with this component's uncached PhotoListItemMapper
        // and ViewerItemMapper.
        this.photosPresenterProvider = PhotosPresenter_Factory.create(MembersInjectors.<PhotosPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.photoItemMapperProvider, photoListItemMapperProvider, viewerItemMapperProvider);
        this.photosAdapterProvider = PhotosAdapter_Factory.create(MembersInjectors.<PhotosAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
        // PhotosFragment gets the shared Picasso, Helper and PreferenceManager, plus a new
        // presenter and adapter on each injection.
        this.photosFragmentMembersInjector = PhotosFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, photosPresenterProvider, photosAdapterProvider, DaggerAppComponent.this.preferenceManagerProvider);
        this.videoListItemMapperProvider = VideoListItemMapper_Factory.create(MembersInjectors.<VideoListItemMapper>noOp());
        this.videosPresenterProvider = VideosPresenter_Factory.create(MembersInjectors.<VideosPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.videoItemMapperProvider, videoListItemMapperProvider, viewerItemMapperProvider);
        this.videosAdapterProvider = VideosAdapter_Factory.create(MembersInjectors.<VideosAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
        this.videosFragmentMembersInjector = VideosFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, videosPresenterProvider, videosAdapterProvider);
        // ShareFilesFragment receives both the EventBus and the RxBus, together with the shared
        // TitleHolder.
        this.shareFilesFragmentMembersInjector = ShareFilesFragment_MembersInjector.create(DaggerAppComponent.this.provideBusProvider, DaggerAppComponent.this.provideTitleHolderProvider, DaggerAppComponent.this.providesRxBusProvider);
        // One uncached provider feeds both the folder and the list dialog, so each dialog still
        // receives its own CreateNodePresenter.
        this.createNodePresenterProvider = CreateNodePresenter_Factory.create(MembersInjectors.<CreateNodePresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.provideBusProvider);
        this.createFolderDialogMembersInjector = CreateFolderDialog_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.sharedInteractorProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providesRxBusProvider, createNodePresenterProvider);
        this.createListDialogMembersInjector = CreateListDialog_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.sharedInteractorProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providesRxBusProvider, createNodePresenterProvider);
        // ShareFilesRestManager is built from the root Retrofit, so share requests use the same
        // server configuration as the rest of the app.
        this.shareFilesRestManagerProvider = ShareFilesRestManager_Factory.create(DaggerAppComponent.this.provideRetrofitProvider);
        // Uses the enclosing activity's ShareLinkManager and all three root item mappers.
        this.shareFilesDialogPresenterProvider = ShareFilesDialogPresenter_Factory.create(MembersInjectors.<ShareFilesDialogPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.cloudStoragesInteractorProvider, shareFilesRestManagerProvider, ActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.photoItemMapperProvider, DaggerAppComponent.this.videoItemMapperProvider, DaggerAppComponent.this.trackItemMapperProvider);
        this.shareFilesAdapterProvider = ShareFilesAdapter_Factory.create(MembersInjectors.<ShareFilesAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
        this.shareFilesDialogMembersInjector = ShareFilesDialog_MembersInjector.create(shareFilesDialogPresenterProvider, shareFilesAdapterProvider, DaggerAppComponent.this.providePicassoProvider);
        this.storageSelectorListPresenterProvider = StorageSelectorListPresenter_Factory.create(MembersInjectors.<StorageSelectorListPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider);
        this.storageSelectorListDialogMembersInjector = StorageSelectorListDialog_MembersInjector.create(storageSelectorListPresenterProvider);
        this.filesFragmentMembersInjector = FilesFragment_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providePasteNodeHolderProvider, DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.provideTitleHolderProvider);
        this.unmounDialogMembersInjector = UnmounDialog_MembersInjector.create(DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.providesRxBusProvider);
        // MusicPresenter shares this component's ViewerItemMapper provider with the photo and
        // video presenters, but that provider is uncached, so each presenter gets its own mapper.
        this.musicPresenterProvider = MusicPresenter_Factory.create(MembersInjectors.<MusicPresenter>noOp(), DaggerAppComponent.this.cloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, viewerItemMapperProvider, DaggerAppComponent.this.trackItemMapperProvider, DaggerAppComponent.this.preferenceManagerProvider);
        this.tracksAdapterProvider = TracksAdapter_Factory.create(MembersInjectors.<TracksAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
        this.musicFragmentMembersInjector = MusicFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, musicPresenterProvider, tracksAdapterProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.providePasteNodeHolderProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.cloudStoragesInteractorProvider);
        // The adapter provider is shared with ManageShareLinksFragment, but because it is uncached
        // each fragment still gets its own adapter.
        this.shareLinksFragmentMembersInjector = ShareLinksFragment_MembersInjector.create(shareLinksAdapterProvider, DaggerAppComponent.this.nodeInteractorProvider, ActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.provideStringManagerProvider, DaggerAppComponent.this.cloudStoragesInteractorProvider);
      }

      @Override
      public void inject(ManageShareLinksFragment target) {
        manageShareLinksFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(AddEditShareLinkFragment target) {
        addEditShareLinkFragmentMembersInjector.injectMembers(target);
      }

      /**
       * The no-op injector sets no fields on the picker.
       */
      @Override
      public void inject(IntervalPickerFragment intervalPickerFragment) {
        MembersInjectors.<IntervalPickerFragment>noOp().injectMembers(intervalPickerFragment);
      }

      @Override
      public void inject(SharePermissionFragment target) {
        sharePermissionFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(ManageFilesFragment target) {
        manageFilesFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(ViewFilesFragment target) {
        viewFilesFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(PhotosFragment target) {
        photosFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(VideosFragment target) {
        videosFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(ShareFilesFragment target) {
        shareFilesFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(CreateFolderDialog target) {
        createFolderDialogMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(CreateListDialog target) {
        createListDialogMembersInjector.injectMembers(target);
      }

      /**
       * Delegates to the root injector, so this fragment gets the same dependencies here as
       * through DaggerAppComponent.inject(ContactsFragment).
       */
      @Override
      public void inject(ContactsFragment target) {
        DaggerAppComponent.this.contactsFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(ShareFilesDialog target) {
        shareFilesDialogMembersInjector.injectMembers(target);
      }

      /**
       * Delegates to the root injector, which supplies a root-level CloudStoragesInteractor, not a
       * user-scoped one.
       */
      @Override
      public void inject(MemberActionBottomMenu menu) {
        DaggerAppComponent.this.memberActionBottomMenuMembersInjector.injectMembers(menu);
      }

      /**
       * Each injection builds a new StorageSelectorListPresenter.
       */
      @Override
      public void inject(StorageSelectorListDialog target) {
        storageSelectorListDialogMembersInjector.injectMembers(target);
      }

      /**
       * FilesFragment receives the shared TitleHolder and paste holder with new Node and
       * CloudStorages interactors.
       */
      @Override
      public void inject(FilesFragment target) {
        filesFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(UnmounDialog target) {
        unmounDialogMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(MusicFragment target) {
        musicFragmentMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(ShareLinksFragment target) {
        shareLinksFragmentMembersInjector.injectMembers(target);
      }
    }
  }

  /**
   * Component for a signed-in user. CloudStoragesInteractor and InitializationHelper are cached
   * per instance, so every screen built through this component shares one of each. A later
   * plusUserComponent() call starts a new pair.
   */
  private final class UserComponentImpl implements UserComponent {
    private Provider<InitializationHelper> provideInitializationHelperProvider;

    private Provider<CloudStoragesInteractor> provideCloudStoragesInteractorProvider;

    private final UserModule userModule;

    private UserComponentImpl(UserModule module) {
      this.userModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * The cloud storages interactor comes from userModule with the root repository; the
     * initialization helper uses the same four root singletons as the root factory, but is cached
     * here.
     */
    private void initialize() {
      this.provideCloudStoragesInteractorProvider = DoubleCheck.provider(UserModule_ProvideCloudStoragesInteractorFactory.create(userModule, DaggerAppComponent.this.provideCloudStorageRepositoryProvider));
      this.provideInitializationHelperProvider = DoubleCheck.provider(UserModule_ProvideInitializationHelperFactory.create(userModule, DaggerAppComponent.this.provideControllerProvider, DaggerAppComponent.this.provideSharedPreferencesHelperProvider, DaggerAppComponent.this.provideTackServiceFacadeProvider, DaggerAppComponent.this.provideUserAccountManagerProvider));
    }

    @Override
    public ActivityComponent plusActivityComponent(ActivityModule module) {
      return new ActivityComponentImpl(module);
    }

    /**
     * Creates a new home component on each call. Its navigation mediator, Activity and
     * ShareLinkManager are cached for that instance.
     */
    @Override
    public HomeActivityComponent plusHomeActivityComponent(HomeActivityModule module) {
      return new HomeActivityComponentImpl(module);
    }

    /**
     * Home screen component. It adds HomeActivity, the navigation drawer and StorageSelector
     * bindings on top of the activity bindings, drawing on both UserComponentImpl and root
     * providers.
     */
    private final class HomeActivityComponentImpl implements HomeActivityComponent {
      private Provider<ContactSupportContract.ContactSupportPresenter> provideContactSupportPresenterProvider;

      private MembersInjector<ContactSupportActivity> contactSupportActivityMembersInjector;

      private Provider<HomePresenter> homePresenterProvider;

      private MembersInjector<HomeActivity> homeActivityMembersInjector;

      private Provider<Activity> provideActivityProvider;

      private Provider<ShareLinkManager> provideShareLinkManagerProvider;

      private Provider<NavLeftMenuMediator> provideNavLeftMenuMediatorProvider;

      private MembersInjector<NavLeftMenuDrawer> navLeftMenuDrawerMembersInjector;

      private MembersInjector<StorageSelector> storageSelectorMembersInjector;

      private final HomeActivityModule homeActivityModule;

      /**
       * Checks the module for null before initialize() uses it.
       */
      private HomeActivityComponentImpl(HomeActivityModule module) {
        this.homeActivityModule = Preconditions.checkNotNull(module);
        initialize();
      }

      /**
       * Passes homeActivityModule to the same ActivityModule factories the activity components
       * use, so the support presenter, Activity and ShareLinkManager come from this module.
       */
      private void initialize() {
        this.provideContactSupportPresenterProvider = DoubleCheck.provider(ActivityModule_ProvideContactSupportPresenterFactory.create(homeActivityModule));
        this.contactSupportActivityMembersInjector = ContactSupportActivity_MembersInjector.create(provideContactSupportPresenterProvider);
        // HomePresenter is uncached and takes eight inputs. Its CloudStoragesInteractor and
        // InitializationHelper are the user component's cached ones, and the cloud auth helpers
        // come from the root.
        this.homePresenterProvider = HomePresenter_Factory.create(MembersInjectors.<HomePresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideUserControllerProvider, UserComponentImpl.this.provideInitializationHelperProvider, DaggerAppComponent.this.provideUserAccountManagerProvider, DaggerAppComponent.this.provideSharedPreferencesHelperProvider, DaggerAppComponent.this.provideGoogleDriveAuthHelperProvider, DaggerAppComponent.this.provideDropboxAuthHelperProvider, DaggerAppComponent.this.providesRxBusProvider);
        // HomeActivity gets a new HomePresenter and the user component's cached
        // CloudStoragesInteractor.
        this.homeActivityMembersInjector = HomeActivity_MembersInjector.create(homePresenterProvider, DaggerAppComponent.this.providesRxBusProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
        this.provideNavLeftMenuMediatorProvider = DoubleCheck.provider(HomeActivityModule_ProvideNavLeftMenuMediatorFactory.create(homeActivityModule));
        // The drawer combines this component's cached mediator with the user-scoped interactor and
        // root TackappHelper, Picasso, RxBus and TackServiceFacade.
        this.navLeftMenuDrawerMembersInjector = NavLeftMenuDrawer_MembersInjector.create(provideNavLeftMenuMediatorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideTackappHelperProvider, DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.provideTackServiceFacadeProvider);
        // StorageSelector shares the user component's interactor and initialization helper with
        // HomePresenter.
        this.storageSelectorMembersInjector = StorageSelector_MembersInjector.create(UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideTitleHolderProvider, UserComponentImpl.this.provideInitializationHelperProvider);
        this.provideActivityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(homeActivityModule));
        // Assigned last, but fragment components read it only after they are created through
        // plusFragmentComponent, which cannot happen before this constructor returns.
        this.provideShareLinkManagerProvider = DoubleCheck.provider(ActivityModule_ProvideShareLinkManagerFactory.create(homeActivityModule, provideActivityProvider));
      }

      @Override
      public void inject(MembersActivity target) {
        MembersInjectors.<MembersActivity>noOp().injectMembers(target);
      }

      @Override
      public void inject(ManageShareLinksMvpActivity manageShareLinksMvpActivity) {
        MembersInjectors.<ManageShareLinksMvpActivity>noOp().injectMembers(manageShareLinksMvpActivity);
      }

      @Override
      public void inject(ShareLinksMvpActivity target) {
        MembersInjectors.<ShareLinksMvpActivity>noOp().injectMembers(target);
      }

      @Override
      public void inject(ContactSupportActivity target) {
        contactSupportActivityMembersInjector.injectMembers(target);
      }

      /**
       * Injects the activity with a presenter that is new for this call.
       */
      @Override
      public void inject(HomeActivity target) {
        homeActivityMembersInjector.injectMembers(target);
      }

      @Override
      public void inject(NavLeftMenuDrawer target) {
        navLeftMenuDrawerMembersInjector.injectMembers(target);
      }

      /**
       * The selector and HomePresenter see the same cached CloudStoragesInteractor, because both
       * come from UserComponentImpl.
       */
      @Override
      public void inject(StorageSelector target) {
        storageSelectorMembersInjector.injectMembers(target);
      }

      /**
       * Creates a new home fragment component on each call.
       */
      @Override
      public FragmentComponent plusFragmentComponent(FragmentModule module) {
        return new FragmentComponentImpl(module);
      }

      /**
       * Same fragment bindings as the root variant. CloudStoragesInteractor and
       * InitializationHelper come from UserComponentImpl, and the ShareLinkManager comes from this
       * home component.
       */
      private final class FragmentComponentImpl implements FragmentComponent {
        private Provider<ShareLinksAdapter> shareLinksAdapterProvider;

        private Provider<ShareFilesRestManager> shareFilesRestManagerProvider;

        private Provider<ManageShareLinksPresenter> manageShareLinksPresenterProvider;

        private Provider<AddEditShareLinkPresenter> addEditShareLinkPresenterProvider;

        private Provider<SharePermissionPresenter> sharePermissionPresenterProvider;

        private Provider<ManageFilesPresenter> manageFilesPresenterProvider;

        private Provider<ViewFilesPresenter> viewFilesPresenterProvider;

        private Provider<PhotoListItemMapper> photoListItemMapperProvider;

        private Provider<ViewerItemMapper> viewerItemMapperProvider;

        private Provider<PhotosPresenter> photosPresenterProvider;

        private Provider<PhotosAdapter> photosAdapterProvider;

        private Provider<VideoListItemMapper> videoListItemMapperProvider;

        private Provider<VideosPresenter> videosPresenterProvider;

        private Provider<VideosAdapter> videosAdapterProvider;

        private Provider<CreateNodePresenter> createNodePresenterProvider;

        private Provider<ShareFilesAdapter> shareFilesAdapterProvider;

        private Provider<ShareFilesDialogPresenter> shareFilesDialogPresenterProvider;

        private Provider<StorageSelectorListPresenter> storageSelectorListPresenterProvider;

        private Provider<TracksAdapter> tracksAdapterProvider;

        private Provider<MusicPresenter> musicPresenterProvider;

        private MembersInjector<ManageShareLinksFragment> manageShareLinksFragmentMembersInjector;

        private MembersInjector<AddEditShareLinkFragment> addEditShareLinkFragmentMembersInjector;

        private MembersInjector<SharePermissionFragment> sharePermissionFragmentMembersInjector;

        private MembersInjector<ManageFilesFragment> manageFilesFragmentMembersInjector;

        private MembersInjector<ViewFilesFragment> viewFilesFragmentMembersInjector;

        private MembersInjector<PhotosFragment> photosFragmentMembersInjector;

        private MembersInjector<VideosFragment> videosFragmentMembersInjector;

        private MembersInjector<ShareFilesFragment> shareFilesFragmentMembersInjector;

        private MembersInjector<CreateFolderDialog> createFolderDialogMembersInjector;

        private MembersInjector<CreateListDialog> createListDialogMembersInjector;

        private MembersInjector<ShareFilesDialog> shareFilesDialogMembersInjector;

        private MembersInjector<StorageSelectorListDialog> storageSelectorListDialogMembersInjector;

        private MembersInjector<FilesFragment> filesFragmentMembersInjector;

        private MembersInjector<UnmounDialog> unmounDialogMembersInjector;

        private MembersInjector<MusicFragment> musicFragmentMembersInjector;

        private MembersInjector<ShareLinksFragment> shareLinksFragmentMembersInjector;

        private final FragmentModule fragmentModule;

        private FragmentComponentImpl(FragmentModule module) {
          this.fragmentModule = Preconditions.checkNotNull(module);
          initialize();
        }

        /**
         * Apart from the interactor, initialization helper and ShareLinkManager sources, this
         * wiring matches the root fragment component line for line.
         */
        private void initialize() {
          // Takes HomeActivityComponentImpl's cached ShareLinkManager, so link actions use the
          // home Activity.
          this.manageShareLinksPresenterProvider = ManageShareLinksPresenter_Factory.create(MembersInjectors.<ManageShareLinksPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, HomeActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.provideStringManagerProvider);
          this.shareLinksAdapterProvider = ShareLinksAdapter_Factory.create(MembersInjectors.<ShareLinksAdapter>noOp());
          this.manageShareLinksFragmentMembersInjector = ManageShareLinksFragment_MembersInjector.create(manageShareLinksPresenterProvider, shareLinksAdapterProvider);
          // The presenter receives the user component's cached CloudStoragesInteractor instead of
          // a new root one.
          this.addEditShareLinkPresenterProvider = AddEditShareLinkPresenter_Factory.create(MembersInjectors.<AddEditShareLinkPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          this.addEditShareLinkFragmentMembersInjector = AddEditShareLinkFragment_MembersInjector.create(addEditShareLinkPresenterProvider);
          this.sharePermissionPresenterProvider = SharePermissionPresenter_Factory.create(MembersInjectors.<SharePermissionPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          this.sharePermissionFragmentMembersInjector = SharePermissionFragment_MembersInjector.create(sharePermissionPresenterProvider);
          this.manageFilesPresenterProvider = ManageFilesPresenter_Factory.create(MembersInjectors.<ManageFilesPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideBusProvider);
          this.manageFilesFragmentMembersInjector = ManageFilesFragment_MembersInjector.create(manageFilesPresenterProvider);
          // ViewFilesPresenter gets the user component's cached InitializationHelper, the same one
          // HomePresenter and StorageSelector use.
          this.viewFilesPresenterProvider = ViewFilesPresenter_Factory.create(MembersInjectors.<ViewFilesPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, UserComponentImpl.this.provideInitializationHelperProvider);
          this.viewFilesFragmentMembersInjector = ViewFilesFragment_MembersInjector.create(viewFilesPresenterProvider);
          this.photoListItemMapperProvider = PhotoListItemMapper_Factory.create(MembersInjectors.<PhotoListItemMapper>noOp());
          this.viewerItemMapperProvider = ViewerItemMapper_Factory.create(MembersInjectors.<ViewerItemMapper>noOp(), DaggerAppComponent.this.provideFileMimeComparatorProvider);
          this.photosPresenterProvider = PhotosPresenter_Factory.create(MembersInjectors.<PhotosPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.photoItemMapperProvider, photoListItemMapperProvider, viewerItemMapperProvider);
          this.photosAdapterProvider = PhotosAdapter_Factory.create(MembersInjectors.<PhotosAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.photosFragmentMembersInjector = PhotosFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, photosPresenterProvider, photosAdapterProvider, DaggerAppComponent.this.preferenceManagerProvider);
          this.videoListItemMapperProvider = VideoListItemMapper_Factory.create(MembersInjectors.<VideoListItemMapper>noOp());
          this.videosPresenterProvider = VideosPresenter_Factory.create(MembersInjectors.<VideosPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.videoItemMapperProvider, videoListItemMapperProvider, viewerItemMapperProvider);
          this.videosAdapterProvider = VideosAdapter_Factory.create(MembersInjectors.<VideosAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.videosFragmentMembersInjector = VideosFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, videosPresenterProvider, videosAdapterProvider);
          this.shareFilesFragmentMembersInjector = ShareFilesFragment_MembersInjector.create(DaggerAppComponent.this.provideBusProvider, DaggerAppComponent.this.provideTitleHolderProvider, DaggerAppComponent.this.providesRxBusProvider);
          this.createNodePresenterProvider = CreateNodePresenter_Factory.create(MembersInjectors.<CreateNodePresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.provideBusProvider);
          this.createFolderDialogMembersInjector = CreateFolderDialog_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.sharedInteractorProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providesRxBusProvider, createNodePresenterProvider);
          this.createListDialogMembersInjector = CreateListDialog_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.sharedInteractorProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providesRxBusProvider, createNodePresenterProvider);
          this.shareFilesRestManagerProvider = ShareFilesRestManager_Factory.create(DaggerAppComponent.this.provideRetrofitProvider);
          // The share dialog presenter combines the user-scoped interactor, the home
          // ShareLinkManager and the three root-cached item mappers.
          this.shareFilesDialogPresenterProvider = ShareFilesDialogPresenter_Factory.create(MembersInjectors.<ShareFilesDialogPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider, shareFilesRestManagerProvider, HomeActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.photoItemMapperProvider, DaggerAppComponent.this.videoItemMapperProvider, DaggerAppComponent.this.trackItemMapperProvider);
          this.shareFilesAdapterProvider = ShareFilesAdapter_Factory.create(MembersInjectors.<ShareFilesAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.shareFilesDialogMembersInjector = ShareFilesDialog_MembersInjector.create(shareFilesDialogPresenterProvider, shareFilesAdapterProvider, DaggerAppComponent.this.providePicassoProvider);
          this.storageSelectorListPresenterProvider = StorageSelectorListPresenter_Factory.create(MembersInjectors.<StorageSelectorListPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          this.storageSelectorListDialogMembersInjector = StorageSelectorListDialog_MembersInjector.create(storageSelectorListPresenterProvider);
          // FilesFragment here shares its CloudStoragesInteractor with the other user-level
          // screens.
          this.filesFragmentMembersInjector = FilesFragment_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providePasteNodeHolderProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideTitleHolderProvider);
          this.unmounDialogMembersInjector = UnmounDialog_MembersInjector.create(UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.providesRxBusProvider);
          this.musicPresenterProvider = MusicPresenter_Factory.create(MembersInjectors.<MusicPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, viewerItemMapperProvider, DaggerAppComponent.this.trackItemMapperProvider, DaggerAppComponent.this.preferenceManagerProvider);
          this.tracksAdapterProvider = TracksAdapter_Factory.create(MembersInjectors.<TracksAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.musicFragmentMembersInjector = MusicFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, musicPresenterProvider, tracksAdapterProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.providePasteNodeHolderProvider, DaggerAppComponent.this.nodeInteractorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          // Takes the home component's ShareLinkManager together with the user-scoped interactor.
          this.shareLinksFragmentMembersInjector = ShareLinksFragment_MembersInjector.create(shareLinksAdapterProvider, DaggerAppComponent.this.nodeInteractorProvider, HomeActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.provideStringManagerProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
        }

        @Override
        public void inject(ManageShareLinksFragment target) {
          manageShareLinksFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(AddEditShareLinkFragment target) {
          addEditShareLinkFragmentMembersInjector.injectMembers(target);
        }

        /**
         * The no-op injector sets no fields on the picker.
         */
        @Override
        public void inject(IntervalPickerFragment intervalPickerFragment) {
          MembersInjectors.<IntervalPickerFragment>noOp().injectMembers(intervalPickerFragment);
        }

        @Override
        public void inject(SharePermissionFragment target) {
          sharePermissionFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ManageFilesFragment target) {
          manageFilesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ViewFilesFragment target) {
          viewFilesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(PhotosFragment target) {
          photosFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(VideosFragment target) {
          videosFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ShareFilesFragment target) {
          shareFilesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(CreateFolderDialog target) {
          createFolderDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(CreateListDialog target) {
          createListDialogMembersInjector.injectMembers(target);
        }

        /**
         * Delegates to the root contacts injector; nothing from the user component is involved.
         */
        @Override
        public void inject(ContactsFragment target) {
          DaggerAppComponent.this.contactsFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ShareFilesDialog target) {
          shareFilesDialogMembersInjector.injectMembers(target);
        }

        /**
         * Delegates to the root injector, so this menu's CloudStoragesInteractor comes from the
         * root, not from UserComponentImpl.
         */
        @Override
        public void inject(MemberActionBottomMenu menu) {
          DaggerAppComponent.this.memberActionBottomMenuMembersInjector.injectMembers(menu);
        }

        @Override
        public void inject(StorageSelectorListDialog target) {
          storageSelectorListDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(FilesFragment target) {
          filesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(UnmounDialog target) {
          unmounDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(MusicFragment target) {
          musicFragmentMembersInjector.injectMembers(target);
        }

        /**
         * Shares nothing cached with ManageShareLinksFragment: the adapter provider is uncached.
         */
        @Override
        public void inject(ShareLinksFragment target) {
          shareLinksFragmentMembersInjector.injectMembers(target);
        }
      }
    }

    /**
     * Activity component nested in UserComponentImpl. Its own bindings match the root activity
     * component, but its fragment component draws on the user-scoped interactor and initialization
     * helper.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
      private Provider<Activity> provideActivityProvider;

      private Provider<ContactSupportContract.ContactSupportPresenter> provideContactSupportPresenterProvider;

      private MembersInjector<ContactSupportActivity> contactSupportActivityMembersInjector;

      private Provider<ShareLinkManager> provideShareLinkManagerProvider;

      private final ActivityModule activityModule;

      /**
       * Checks the module for null before initialize() reads it.
       */
      private ActivityComponentImpl(ActivityModule module) {
        this.activityModule = Preconditions.checkNotNull(module);
        initialize();
      }

      /**
       * Keeps the same order as the root activity component: presenter before its injector,
       * Activity before the ShareLinkManager built from it.
       */
      private void initialize() {
        this.provideContactSupportPresenterProvider = DoubleCheck.provider(ActivityModule_ProvideContactSupportPresenterFactory.create(activityModule));
        this.contactSupportActivityMembersInjector = ContactSupportActivity_MembersInjector.create(provideContactSupportPresenterProvider);
        this.provideActivityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(activityModule));
        this.provideShareLinkManagerProvider = DoubleCheck.provider(ActivityModule_ProvideShareLinkManagerFactory.create(activityModule, provideActivityProvider));
      }

      /**
       * The no-op injector sets no fields.
       */
      @Override
      public void inject(ManageShareLinksMvpActivity target) {
        MembersInjectors.<ManageShareLinksMvpActivity>noOp().injectMembers(target);
      }

      @Override
      public void inject(MembersActivity target) {
        MembersInjectors.<MembersActivity>noOp().injectMembers(target);
      }

      @Override
      public void inject(ShareLinksMvpActivity target) {
        MembersInjectors.<ShareLinksMvpActivity>noOp().injectMembers(target);
      }

      /**
       * Gives ContactSupportActivity this component's cached presenter.
       */
      @Override
      public void inject(ContactSupportActivity target) {
        contactSupportActivityMembersInjector.injectMembers(target);
      }

      /**
       * Creates a new fragment component on each call.
       */
      @Override
      public FragmentComponent plusFragmentComponent(FragmentModule module) {
        return new FragmentComponentImpl(module);
      }

      /**
       * Differs from the home fragment component only in where the ShareLinkManager comes from:
       * here it is this activity component's cached instance.
       */
      private final class FragmentComponentImpl implements FragmentComponent {
        private Provider<ShareLinksAdapter> shareLinksAdapterProvider;

        private Provider<ShareFilesRestManager> shareFilesRestManagerProvider;

        private Provider<ManageShareLinksPresenter> manageShareLinksPresenterProvider;

        private Provider<AddEditShareLinkPresenter> addEditShareLinkPresenterProvider;

        private Provider<SharePermissionPresenter> sharePermissionPresenterProvider;

        private Provider<ManageFilesPresenter> manageFilesPresenterProvider;

        private Provider<ViewFilesPresenter> viewFilesPresenterProvider;

        private Provider<PhotoListItemMapper> photoListItemMapperProvider;

        private Provider<ViewerItemMapper> viewerItemMapperProvider;

        private Provider<PhotosPresenter> photosPresenterProvider;

        private Provider<PhotosAdapter> photosAdapterProvider;

        private Provider<VideoListItemMapper> videoListItemMapperProvider;

        private Provider<VideosPresenter> videosPresenterProvider;

        private Provider<VideosAdapter> videosAdapterProvider;

        private Provider<CreateNodePresenter> createNodePresenterProvider;

        private Provider<ShareFilesAdapter> shareFilesAdapterProvider;

        private Provider<ShareFilesDialogPresenter> shareFilesDialogPresenterProvider;

        private Provider<StorageSelectorListPresenter> storageSelectorListPresenterProvider;

        private Provider<TracksAdapter> tracksAdapterProvider;

        private Provider<MusicPresenter> musicPresenterProvider;

        private MembersInjector<ManageShareLinksFragment> manageShareLinksFragmentMembersInjector;

        private MembersInjector<AddEditShareLinkFragment> addEditShareLinkFragmentMembersInjector;

        private MembersInjector<SharePermissionFragment> sharePermissionFragmentMembersInjector;

        private MembersInjector<ManageFilesFragment> manageFilesFragmentMembersInjector;

        private MembersInjector<ViewFilesFragment> viewFilesFragmentMembersInjector;

        private MembersInjector<PhotosFragment> photosFragmentMembersInjector;

        private MembersInjector<VideosFragment> videosFragmentMembersInjector;

        private MembersInjector<ShareFilesFragment> shareFilesFragmentMembersInjector;

        private MembersInjector<CreateFolderDialog> createFolderDialogMembersInjector;

        private MembersInjector<CreateListDialog> createListDialogMembersInjector;

        private MembersInjector<ShareFilesDialog> shareFilesDialogMembersInjector;

        private MembersInjector<StorageSelectorListDialog> storageSelectorListDialogMembersInjector;

        private MembersInjector<FilesFragment> filesFragmentMembersInjector;

        private MembersInjector<UnmounDialog> unmounDialogMembersInjector;

        private MembersInjector<MusicFragment> musicFragmentMembersInjector;

        private MembersInjector<ShareLinksFragment> shareLinksFragmentMembersInjector;

        private final FragmentModule fragmentModule;

        private FragmentComponentImpl(FragmentModule module) {
          this.fragmentModule = Preconditions.checkNotNull(module);
          initialize();
        }

        /**
         * Follows the same order as the other fragment components. Every provider used here was
         * assigned by an enclosing component before this one could be created.
         */
        private void initialize() {
          // The ShareLinkManager comes from this UserComponentImpl.ActivityComponentImpl, tied to
          // its Activity.
          this.manageShareLinksPresenterProvider = ManageShareLinksPresenter_Factory.create(MembersInjectors.<ManageShareLinksPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, ActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.provideStringManagerProvider);
          this.shareLinksAdapterProvider = ShareLinksAdapter_Factory.create(MembersInjectors.<ShareLinksAdapter>noOp());
          this.manageShareLinksFragmentMembersInjector = ManageShareLinksFragment_MembersInjector.create(manageShareLinksPresenterProvider, shareLinksAdapterProvider);
          this.addEditShareLinkPresenterProvider = AddEditShareLinkPresenter_Factory.create(MembersInjectors.<AddEditShareLinkPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          this.addEditShareLinkFragmentMembersInjector = AddEditShareLinkFragment_MembersInjector.create(addEditShareLinkPresenterProvider);
          this.sharePermissionPresenterProvider = SharePermissionPresenter_Factory.create(MembersInjectors.<SharePermissionPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          this.sharePermissionFragmentMembersInjector = SharePermissionFragment_MembersInjector.create(sharePermissionPresenterProvider);
          this.manageFilesPresenterProvider = ManageFilesPresenter_Factory.create(MembersInjectors.<ManageFilesPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideBusProvider);
          this.manageFilesFragmentMembersInjector = ManageFilesFragment_MembersInjector.create(manageFilesPresenterProvider);
          // Uses UserComponentImpl's cached InitializationHelper, the same one HomePresenter
          // receives.
          this.viewFilesPresenterProvider = ViewFilesPresenter_Factory.create(MembersInjectors.<ViewFilesPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, UserComponentImpl.this.provideInitializationHelperProvider);
          this.viewFilesFragmentMembersInjector = ViewFilesFragment_MembersInjector.create(viewFilesPresenterProvider);
          this.photoListItemMapperProvider = PhotoListItemMapper_Factory.create(MembersInjectors.<PhotoListItemMapper>noOp());
          this.viewerItemMapperProvider = ViewerItemMapper_Factory.create(MembersInjectors.<ViewerItemMapper>noOp(), DaggerAppComponent.this.provideFileMimeComparatorProvider);
          this.photosPresenterProvider = PhotosPresenter_Factory.create(MembersInjectors.<PhotosPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.photoItemMapperProvider, photoListItemMapperProvider, viewerItemMapperProvider);
          this.photosAdapterProvider = PhotosAdapter_Factory.create(MembersInjectors.<PhotosAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.photosFragmentMembersInjector = PhotosFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, photosPresenterProvider, photosAdapterProvider, DaggerAppComponent.this.preferenceManagerProvider);
          this.videoListItemMapperProvider = VideoListItemMapper_Factory.create(MembersInjectors.<VideoListItemMapper>noOp());
          this.videosPresenterProvider = VideosPresenter_Factory.create(MembersInjectors.<VideosPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.videoItemMapperProvider, videoListItemMapperProvider, viewerItemMapperProvider);
          this.videosAdapterProvider = VideosAdapter_Factory.create(MembersInjectors.<VideosAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.videosFragmentMembersInjector = VideosFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, videosPresenterProvider, videosAdapterProvider);
          this.shareFilesFragmentMembersInjector = ShareFilesFragment_MembersInjector.create(DaggerAppComponent.this.provideBusProvider, DaggerAppComponent.this.provideTitleHolderProvider, DaggerAppComponent.this.providesRxBusProvider);
          this.createNodePresenterProvider = CreateNodePresenter_Factory.create(MembersInjectors.<CreateNodePresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.provideBusProvider);
          this.createFolderDialogMembersInjector = CreateFolderDialog_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.sharedInteractorProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providesRxBusProvider, createNodePresenterProvider);
          this.createListDialogMembersInjector = CreateListDialog_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.sharedInteractorProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providesRxBusProvider, createNodePresenterProvider);
          this.shareFilesRestManagerProvider = ShareFilesRestManager_Factory.create(DaggerAppComponent.this.provideRetrofitProvider);
          // The share dialog presenter takes this activity's ShareLinkManager and the user
          // component's interactor.
          this.shareFilesDialogPresenterProvider = ShareFilesDialogPresenter_Factory.create(MembersInjectors.<ShareFilesDialogPresenter>noOp(), DaggerAppComponent.this.nodeInteractorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider, shareFilesRestManagerProvider, ActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.photoItemMapperProvider, DaggerAppComponent.this.videoItemMapperProvider, DaggerAppComponent.this.trackItemMapperProvider);
          this.shareFilesAdapterProvider = ShareFilesAdapter_Factory.create(MembersInjectors.<ShareFilesAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.shareFilesDialogMembersInjector = ShareFilesDialog_MembersInjector.create(shareFilesDialogPresenterProvider, shareFilesAdapterProvider, DaggerAppComponent.this.providePicassoProvider);
          this.storageSelectorListPresenterProvider = StorageSelectorListPresenter_Factory.create(MembersInjectors.<StorageSelectorListPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          this.storageSelectorListDialogMembersInjector = StorageSelectorListDialog_MembersInjector.create(storageSelectorListPresenterProvider);
          this.filesFragmentMembersInjector = FilesFragment_MembersInjector.create(DaggerAppComponent.this.nodeInteractorProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.provideHelperProvider, DaggerAppComponent.this.providePasteNodeHolderProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.provideTitleHolderProvider);
          this.unmounDialogMembersInjector = UnmounDialog_MembersInjector.create(UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.providesRxBusProvider);
          this.musicPresenterProvider = MusicPresenter_Factory.create(MembersInjectors.<MusicPresenter>noOp(), UserComponentImpl.this.provideCloudStoragesInteractorProvider, DaggerAppComponent.this.nodeInteractorProvider, viewerItemMapperProvider, DaggerAppComponent.this.trackItemMapperProvider, DaggerAppComponent.this.preferenceManagerProvider);
          this.tracksAdapterProvider = TracksAdapter_Factory.create(MembersInjectors.<TracksAdapter>noOp(), DaggerAppComponent.this.provideContextProvider, DaggerAppComponent.this.providePicassoProvider);
          this.musicFragmentMembersInjector = MusicFragment_MembersInjector.create(DaggerAppComponent.this.providePicassoProvider, DaggerAppComponent.this.provideHelperProvider, musicPresenterProvider, tracksAdapterProvider, DaggerAppComponent.this.providesRxBusProvider, DaggerAppComponent.this.providePasteNodeHolderProvider, DaggerAppComponent.this.nodeInteractorProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
          // Combines the activity's ShareLinkManager with the user-scoped interactor and the root
          // StringManager.
          this.shareLinksFragmentMembersInjector = ShareLinksFragment_MembersInjector.create(shareLinksAdapterProvider, DaggerAppComponent.this.nodeInteractorProvider, ActivityComponentImpl.this.provideShareLinkManagerProvider, DaggerAppComponent.this.provideStringManagerProvider, UserComponentImpl.this.provideCloudStoragesInteractorProvider);
        }

        @Override
        public void inject(ManageShareLinksFragment target) {
          manageShareLinksFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(AddEditShareLinkFragment target) {
          addEditShareLinkFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(IntervalPickerFragment intervalPickerFragment) {
          // The no-op injector sets no fields on the picker.
          MembersInjectors.<IntervalPickerFragment>noOp().injectMembers(intervalPickerFragment);
        }

        @Override
        public void inject(SharePermissionFragment target) {
          sharePermissionFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ManageFilesFragment target) {
          manageFilesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ViewFilesFragment target) {
          viewFilesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(PhotosFragment target) {
          photosFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(VideosFragment target) {
          videosFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ShareFilesFragment target) {
          shareFilesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(CreateFolderDialog target) {
          createFolderDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(CreateListDialog target) {
          createListDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ContactsFragment target) {
          // Delegates to the root contacts injector, the same as in the other fragment components.
          DaggerAppComponent.this.contactsFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ShareFilesDialog target) {
          shareFilesDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(MemberActionBottomMenu menu) {
          // Delegates to the root injector, so this menu receives a new root-level
          // CloudStoragesInteractor.
          DaggerAppComponent.this.memberActionBottomMenuMembersInjector.injectMembers(menu);
        }

        @Override
        public void inject(StorageSelectorListDialog target) {
          storageSelectorListDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(FilesFragment target) {
          filesFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(UnmounDialog target) {
          unmounDialogMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(MusicFragment target) {
          musicFragmentMembersInjector.injectMembers(target);
        }

        @Override
        public void inject(ShareLinksFragment target) {
          shareLinksFragmentMembersInjector.injectMembers(target);
        }
      }
    }
  }

  /**
   * Sign-in and sign-up component. Its captcha OkHttpClient, captcha Picasso, verification proxy
   * and two presenters are cached per instance, while UserInteractor, the navigator and the
   * configs come from the root.
   */
  private final class AuthComponentImpl implements AuthComponent {
    private Provider<OkHttpClient> provideCaptchaOkhttpClientProvider;

    private Provider<Picasso> provideCaptchaPicassoProvider;

    private Provider<CaptchaApiVerificationServiceProxy> provideCaptchaVerificationProxyProvider;

    private MembersInjector<ForgotPasswordDialog> forgotPasswordDialogMembersInjector;

    private MembersInjector<LoginFragment> loginFragmentMembersInjector;

    private MembersInjector<LoginFormActivity> loginFormActivityMembersInjector;

    private MembersInjector<SignUpFragment> signUpFragmentMembersInjector;

    private MembersInjector<SignInFragment> signInFragmentMembersInjector;

    private MembersInjector<TourActivity> tourActivityMembersInjector;

    private MembersInjector<LoginEmailFragment> loginEmailFragmentMembersInjector;

    private MembersInjector<LoginSendEmailFragment> loginSendEmailFragmentMembersInjector;

    private MembersInjector<ServerChoiceFragment> serverChoiceFragmentMembersInjector;

    private MembersInjector<SocialLoginFragment> socialLoginFragmentMembersInjector;

    private Provider<SignInContract.Presenter> providesPasswordPresenterProvider;

    private Provider<SignUpContract.Presenter> providesSignUPPresenterProvider;

    private final AuthModule authModule;

    /**
     * Checks the module for null before initialize() reads it.
     */
    private AuthComponentImpl(AuthModule module) {
      this.authModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * SignUpFragment's injector comes first because it reads only root providers. The captcha
     * client must precede the captcha Picasso and the proxy, which both take it.
     */
    private void initialize() {
      this.signUpFragmentMembersInjector = SignUpFragment_MembersInjector.create(DaggerAppComponent.this.provideUserControllerProvider, DaggerAppComponent.this.provideAuthModuleNavigatorProvider);
      // A captcha-specific OkHttpClient from authModule. It does not use the root cookie storage
      // or the main client.
      this.provideCaptchaOkhttpClientProvider = DoubleCheck.provider(AuthModule_ProvideCaptchaOkhttpClientFactory.create(authModule));
      this.provideCaptchaPicassoProvider = DoubleCheck.provider(AuthModule_ProvideCaptchaPicassoFactory.create(authModule, DaggerAppComponent.this.provideContextProvider, provideCaptchaOkhttpClientProvider));
      // The verification proxy shares the captcha client with the captcha Picasso and takes the
      // root URL resolver.
      this.provideCaptchaVerificationProxyProvider = DoubleCheck.provider(AuthModule_ProvideCaptchaVerificationProxyFactory.create(authModule, DaggerAppComponent.this.provideCaptchaUrlResolverProvider, provideCaptchaOkhttpClientProvider));
      // ForgotPasswordDialog gets the captcha Picasso, the URL resolver and the proxy, all of
      // which are assigned above.
      this.forgotPasswordDialogMembersInjector = ForgotPasswordDialog_MembersInjector.create(provideCaptchaPicassoProvider, DaggerAppComponent.this.provideCaptchaUrlResolverProvider, provideCaptchaVerificationProxyProvider);
      // LoginFragment draws only on root singletons: terms config, navigator, social config,
      // UserInteractor and the default-server preference.
      this.loginFragmentMembersInjector = LoginFragment_MembersInjector.create(DaggerAppComponent.this.provideTermsOfUseConfigProvider, DaggerAppComponent.this.provideAuthModuleNavigatorProvider, DaggerAppComponent.this.provideSocialConfigProvider, DaggerAppComponent.this.provideUserControllerProvider, DaggerAppComponent.this.provideDefaultServerConfigNamePrefProvider);
      this.loginFormActivityMembersInjector = LoginFormActivity_MembersInjector.create(DaggerAppComponent.this.provideUserControllerProvider);
      this.signInFragmentMembersInjector = SignInFragment_MembersInjector.create(DaggerAppComponent.this.provideUserControllerProvider, DaggerAppComponent.this.provideAuthModuleNavigatorProvider);
      this.tourActivityMembersInjector = TourActivity_MembersInjector.create(DaggerAppComponent.this.provideTermsOfUseConfigProvider);
      this.loginEmailFragmentMembersInjector = LoginEmailFragment_MembersInjector.create(DaggerAppComponent.this.provideUserControllerProvider);
      this.loginSendEmailFragmentMembersInjector = LoginSendEmailFragment_MembersInjector.create(DaggerAppComponent.this.provideUserControllerProvider);
      this.serverChoiceFragmentMembersInjector = ServerChoiceFragment_MembersInjector.create(DaggerAppComponent.this.provideDefaultServerConfigNamePrefProvider);
      this.socialLoginFragmentMembersInjector = SocialLoginFragment_MembersInjector.create(DaggerAppComponent.this.provideSocialConfigProvider, DaggerAppComponent.this.provideUserControllerProvider, DaggerAppComponent.this.provideAuthModuleNavigatorProvider);
      // Both presenters are cached per auth component and built around the root UserInteractor.
      this.providesPasswordPresenterProvider = DoubleCheck.provider(AuthModule_ProvidesPasswordPresenterFactory.create(authModule, DaggerAppComponent.this.provideUserControllerProvider));
      this.providesSignUPPresenterProvider = DoubleCheck.provider(AuthModule_ProvidesSignUPPresenterFactory.create(authModule, DaggerAppComponent.this.provideUserControllerProvider));
    }

    @Override
    public void inject(SignUpFragment target) {
      signUpFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(ForgotPasswordDialog target) {
      forgotPasswordDialogMembersInjector.injectMembers(target);
    }

    /**
     * The no-op injector sets no fields on the dialog.
     */
    @Override
    public void inject(LoginSendEmailDialog target) {
      MembersInjectors.<LoginSendEmailDialog>noOp().injectMembers(target);
    }

    @Override
    public void inject(LoginFragment target) {
      loginFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(LoginFormActivity target) {
      loginFormActivityMembersInjector.injectMembers(target);
    }

    /**
     * Delegates to the root injector, so this activity is wired the same way as through
     * DaggerAppComponent.inject(GCSULoginFormActivity).
     */
    @Override
    public void inject(GCSULoginFormActivity target) {
      DaggerAppComponent.this.gCSULoginFormActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(SignInFragment target) {
      signInFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(TourActivity target) {
      tourActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(LoginEmailFragment target) {
      loginEmailFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(LoginSendEmailFragment target) {
      loginSendEmailFragmentMembersInjector.injectMembers(target);
    }

    /**
     * Sets only the default-server preference, which is the same StringPreference that
     * ServerConfig reads.
     */
    @Override
    public void inject(ServerChoiceFragment target) {
      serverChoiceFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(SocialLoginFragment target) {
      socialLoginFragmentMembersInjector.injectMembers(target);
    }

    /**
     * Returns the root-cached TermsOfUseConfig, so every auth component gives back the same
     * object.
     */
    @Override
    public TermsOfUseConfig getTermsOfUseConfig() {
      return DaggerAppComponent.this.provideTermsOfUseConfigProvider.get();
    }

    /**
     * Returns the same presenter on each call for this auth component; a component from another
     * plusAuthSubComponent() call has its own.
     */
    @Override
    public SignInContract.Presenter getSignInPresenter() {
      return providesPasswordPresenterProvider.get();
    }

    @Override
    public SignUpContract.Presenter getSignUpPresenter() {
      return providesSignUPPresenterProvider.get();
    }
  }

  /**
   * Force-logout component with no DoubleCheck providers. The presenter chain is rebuilt from the
   * module whenever it is requested, and only Retrofit is reused from the root.
   */
  private final class ForceLogoutComponentImpl implements ForceLogoutComponent {
    private Provider<ITwoFactorService> provideIwoFactorServiceProvider;

    private Provider<TwoFactorServiceProxy> twoFactorServiceProxyProvider;

    private Provider<ForceLogoutDataManager> forceLogoutDataManagerProvider;

    private Provider<ForceLogoutContract.Presenter> provideForceLogoutPresenterProvider;

    private final ForceLogoutModule forceLogoutModule;

    private ForceLogoutComponentImpl(ForceLogoutModule module) {
      this.forceLogoutModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * Each provider feeds the next: the service is built from root Retrofit, the proxy from the
     * service, the data manager from the proxy and the presenter from the data manager. The
     * assignments must stay in this order.
     */
    private void initialize() {
      this.provideIwoFactorServiceProvider = ForceLogoutModule_ProvideIwoFactorServiceFactory.create(forceLogoutModule, DaggerAppComponent.this.provideRetrofitProvider);
      this.twoFactorServiceProxyProvider = TwoFactorServiceProxy_Factory.create(provideIwoFactorServiceProvider);
      this.forceLogoutDataManagerProvider = ForceLogoutDataManager_Factory.create(twoFactorServiceProxyProvider);
      this.provideForceLogoutPresenterProvider = ForceLogoutModule_ProvideForceLogoutPresenterFactory.create(forceLogoutModule, forceLogoutDataManagerProvider);
    }

    /**
     * Nothing here is cached, so each call runs the whole chain again: the module's service
     * method, a new proxy, a new data manager and the module's presenter method. Two calls give
     * two presenters unless the module itself reuses objects.
     */
    @Override
    public ForceLogoutContract.Presenter getPresenter() {
      return provideForceLogoutPresenterProvider.get();
    }

    /**
     * The no-op injector sets no fields on the activity.
     */
    @Override
    public void inject(ForceLogoutDialogActivity target) {
      MembersInjectors.<ForceLogoutDialogActivity>noOp().injectMembers(target);
    }
  }
}
