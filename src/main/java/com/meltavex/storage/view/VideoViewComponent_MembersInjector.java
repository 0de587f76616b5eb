/*
 * Dagger members injector that fills the fields of a VideoViewComponent from six providers.
 * injectMembers sets the component's own fields directly and hands the paste-node holder and node
 * interactor to BaseAbsView_MembersInjector, so those two go through that class's static helpers.
 * Three static helpers let single fields be set on their own.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.utils.NetworkChecker;
import com.meltavex.storage.view.player.BaseAbsView_MembersInjector;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoViewComponent_MembersInjector implements MembersInjector<VideoViewComponent> {
    private final Provider<FileStorageManager> mFileStorageManagerProvider;
    private final Provider<PasteNodeHolder> pasteNodeHolderProvider;
    private final Provider<NodeInteractor> nodeInteractorProvider;
    private final Provider<RxBus> rxBusProvider;
    private final Provider<NetworkChecker> mNetworkCheckerProvider;
    private final Provider<ServerConfig> serverConfigProvider;

    /**
     * Providers are only stored here; no dependency is obtained until injectMembers or a static
     * helper calls get().
     */
    public VideoViewComponent_MembersInjector(Provider<FileStorageManager> mFileStorageManagerProvider, Provider<PasteNodeHolder> pasteNodeHolderProvider, Provider<NodeInteractor> nodeInteractorProvider, Provider<RxBus> rxBusProvider, Provider<NetworkChecker> mNetworkCheckerProvider, Provider<ServerConfig> serverConfigProvider) {
        this.mFileStorageManagerProvider = mFileStorageManagerProvider;
        this.pasteNodeHolderProvider = pasteNodeHolderProvider;
        this.nodeInteractorProvider = nodeInteractorProvider;
        this.rxBusProvider = rxBusProvider;
        this.mNetworkCheckerProvider = mNetworkCheckerProvider;
        this.serverConfigProvider = serverConfigProvider;
    }

    public static MembersInjector<VideoViewComponent> create(Provider<FileStorageManager> mFileStorageManagerProvider, Provider<PasteNodeHolder> pasteNodeHolderProvider, Provider<NodeInteractor> nodeInteractorProvider, Provider<RxBus> rxBusProvider, Provider<NetworkChecker> mNetworkCheckerProvider, Provider<ServerConfig> serverConfigProvider) {
        return new VideoViewComponent_MembersInjector(mFileStorageManagerProvider, pasteNodeHolderProvider, nodeInteractorProvider, rxBusProvider, mNetworkCheckerProvider, serverConfigProvider);
    }

    @Override
    public void injectMembers(VideoViewComponent instance) {
        if (instance == null) {
            // A null target is rejected before any provider is consulted.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mFileStorageManager = mFileStorageManagerProvider.get();
        // These two fields are set through the BaseAbsView_MembersInjector static helpers, which
        // take the providers themselves.
        BaseAbsView_MembersInjector.injectPasteNodeHolder(instance, pasteNodeHolderProvider);
        BaseAbsView_MembersInjector.injectNodeInteractor(instance, nodeInteractorProvider);
        // rxBusProvider.get() is called twice, for eventBus and for rxBus; they hold the same
        // object only if the provider returns the same one each time.
        instance.eventBus = rxBusProvider.get();
        instance.mNetworkChecker = mNetworkCheckerProvider.get();
        instance.rxBus = rxBusProvider.get();
        instance.serverConfig = serverConfigProvider.get();
    }

    /**
     * Sets one field without the null check done in injectMembers.
     */
    public static void injectMNetworkChecker(VideoViewComponent instance, Provider<NetworkChecker> mNetworkCheckerProvider) {
        instance.mNetworkChecker = mNetworkCheckerProvider.get();
    }

    /**
     * Sets rxBus only; eventBus is left untouched by this helper.
     */
    public static void injectRxBus(VideoViewComponent instance, Provider<RxBus> rxBusProvider) {
        instance.rxBus = rxBusProvider.get();
    }

    /**
     * Reads the provider once per call, so repeated calls may assign different objects depending
     * on the provider's scope.
     */
    public static void injectServerConfig(VideoViewComponent instance, Provider<ServerConfig> serverConfigProvider) {
        instance.serverConfig = serverConfigProvider.get();
    }
}
