/*
 * Supplies the application-scoped objects the UI layer shares: repositories, caches, helpers and
 * the event bus. Several providers take others' products as parameters, so one ViewerCache
 * instance reaches Helper, the cached node repository and CacheSharedRepository. The node
 * repository is layered: a facade over cloud storage, the inter-node repository and the shared
 * repository, wrapped in a cache. Factory classes call these methods to build each value.
 */
package com.meltavex.storage.dagger.ui;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage2.data.repository.IContactGroupRepository;
import com.meltavex.storage2.data.repository.IContactRepository;
import com.meltavex.storage2.data.repository.ISharedRepository;
import com.meltavex.storage2.data.repository.LegacyContactGroupRepository;
import com.meltavex.storage2.data.repository.LegacyContactRepository;
import com.meltavex.storage2.data.repository.LegacySharedRepository;
import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.data.repository.node.CachedRepository;
import com.meltavex.storage2.data.repository.node.FacadeNodeRepository;
import com.meltavex.storage2.data.repository.node.LegacyInterNodeRepositoryImpl;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.domain.tackapp.TackappHelper;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

public class UiModule {

  /**
   * Application scope means one TitleHolder per scoped component, so every screen that injects it
   * sees the same title state.
   */
  @ApplicationScope
  public TitleHolder provideTitleHolder() {
    return new TitleHolder();
  }

  /**
   * Helper is built on the shared ViewerCache, so it sees the same cached entries as the
   * repositories that also take that cache.
   */
  @ApplicationScope
  public Helper provideHelper(ViewerCache viewerCache) {
    return new Helper(viewerCache);
  }

  @ApplicationScope
  ViewerCache providesViewerCache() {
    return new ViewerCache();
  }

  @ApplicationScope
  NodeRepository provideInterNodeRepository() {
    return new LegacyInterNodeRepositoryImpl();
  }

  /**
   * Reads go through CachedRepository first, which holds the FacadeNodeRepository and the shared
   * ViewerCache. The facade merges three sources: cloud storage accounts, the inter-node
   * repository and the shared repository.
   */
  @ApplicationScope
  NodeRepository provideMockLabelFeedRepository(CloudStorageRepository cloudStorageRepository,
      NodeRepository interNodeRepository,
      ISharedRepository iSharedRepository,
      ViewerCache cache) {
    return new CachedRepository(
        new FacadeNodeRepository(cloudStorageRepository, interNodeRepository, iSharedRepository),
        cache);
  }

  /**
   * Google Drive access needs a web client id and secret, taken from ServerConfig here and packed
   * into a GoogleConfiguration. The Dropbox and Drive account repositories are passed through as
   * they are.
   */
  @ApplicationScope
  CloudStorageRepository provideCloudStorageRepository(
      DropboxStorageAccountsRepository dropboxStorageAccountsRepository,
      DriveStorageAccountRepository driveStorageAccountRepository,
      ServerConfig serverConfig) {
    return new CloudStorageRepository(
        dropboxStorageAccountsRepository,
        driveStorageAccountRepository,
        new DriveFileStorage.GoogleConfiguration(serverConfig.getGoogleDriveWebClientId(),
            serverConfig.getGoogleDriveWebClientSecret()));
  }

  /**
   * One RxBus per scope, so publishers and subscribers injected anywhere in that scope share the
   * same bus.
   */
  @ApplicationScope
  public RxBus providesRxBus() {
    return new RxBus();
  }

  @ApplicationScope
  public TackappHelper provideTackappHelper(TackServiceFacade tackServiceFacade) {
    return new TackappHelper(tackServiceFacade);
  }

  /**
   * A single PasteNodeHolder per scope lets a copy in one screen be pasted in another.
   */
  @ApplicationScope
  public PasteNodeHolder providePasteNodeHolder() {
    return new PasteNodeHolder();
  }

  @ApplicationScope
  public IContactRepository provideContactRepository() {
    return new LegacyContactRepository();
  }

  @ApplicationScope
  public IContactGroupRepository provideContactGroupRepository() {
    return new LegacyContactGroupRepository();
  }

  /**
   * The interactor combines the two contact repositories provided just above, so contacts and
   * contact groups are handled together.
   */
  @ApplicationScope
  public ContactInteractor provideContactInteractor(IContactRepository contactRepository,
      IContactGroupRepository contactGroupRepository) {
    return new ContactInteractor(contactRepository, contactGroupRepository);
  }

  @ApplicationScope
  public ISharedRepository provideShatedRepository() {
    return new LegacySharedRepository();
  }

  /**
   * Asks for the concrete LegacySharedRepository type, not the ISharedRepository interface
   * returned by provideShatedRepository, and pairs it with the shared ViewerCache.
   */
  @ApplicationScope
  public CacheSharedRepository provideCacheShatedRepository(LegacySharedRepository repository, ViewerCache viewerCache) {
    return new CacheSharedRepository(repository, viewerCache);
  }
}
