/*
 * Routes node operations for many storages to the NodeRepository of the storage a descriptor
 * belongs to, found by matching the descriptor's storage id against the list from
 * CloudStorageRepository. Most methods build a lazy chain: look up the storage, take its node
 * repository, then delegate the same call with the same arguments. Shared descriptor types are
 * sent to ISharedRepository instead, and a few cases fall back to interNodeRepository. Copy and
 * move pick which storage performs the transfer from the source and destination types. loadItems
 * also puts folders first and cuts one page out of the full result.
 */
package com.meltavex.storage2.data.repository.node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.data.repository.ISharedRepository;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements NodeRepository itself, so callers can use one object in place of any per-storage
 * repository. It keeps no state beyond the three collaborators given at construction.
 */
public class FacadeNodeRepository implements NodeRepository {

    /**
     * Supplies the list of storages that findStorageById searches on every routed call.
     */
    private CloudStorageRepository repository;
    /**
     * Fallback used when no single storage can serve the request: a null parent in
     * getSharedByMeItems, and copy or move pairs that match no routing rule.
     */
    private NodeRepository interNodeRepository;
    /**
     * Receives share and link calls for descriptors of the shared types, bypassing the storage
     * lookup.
     */
    private ISharedRepository sharedRepository;

    public FacadeNodeRepository(CloudStorageRepository repository, NodeRepository interNodeRepository, ISharedRepository sharedRepository) {
        this.repository = repository;
        this.interNodeRepository = interNodeRepository;
        this.sharedRepository = sharedRepository;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // Has no single root across storages, so the Single always fails with the "not supported"
        // error.
        return Single.error(new Throwable("not supported"));
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull final NodeDescriptor descriptor, final @NonNull Pagination pagination) {
        // singleOrError expects getItems to emit exactly one list and fails otherwise. The list is
        // reordered with folders first before paging, so page boundaries are counted over that
        // order, not the storage's own order.
        return getItems(descriptor, pagination).singleOrError()
                .map(this::sortWithFolderOrder)
                .flatMap(files -> {
                    // An empty listing is returned as a success here, even for page numbers that
                    // would be out of range below.
                    if (files.size() == 0) {
                        return Single.just(files);
                    }

                    // Local listings come back whole, ignoring the requested page.
                    if (descriptor.getType() == NodeDescriptor.Type.ATA_LOCAL) {
                        // paging NOT supported
                        return Single.just(files);
                    }

                    final int size = pagination.getPageSize();
                    final int currentPage = pagination.getCurrentPage();

                    // The page is the half-open range [offset, limit). For example, page size 20
                    // and current page 2 give offset 40 and limit 60.
                    final int offset = currentPage * size;
                    int limit = size * (currentPage + 1);

                    // Clamps the end so the final page can be short. With 45 items, the limit of
                    // 60 becomes 45, and page 2 returns the 5 items at 40..44.
                    if (limit > files.size()) {
                        limit = files.size();
                    }

                    // subList returns a view backed by the sorted list rather than a separate
                    // list.
                    if (offset < files.size()) {
                        return Single.just(files.subList(offset, limit));
                    }

                    // Reached when the offset is at or past the end. With 45 items and page size
                    // 20, page 3 has offset 60 and ends here with an error instead of an empty
                    // list.
                    return Single.error(new Throwable("Failed load data"));
                });
    }

    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull final String storageId, final int type, @Nullable String path, final int sortDirection, @Nullable String sorting, @NonNull Pagination pagination) {
        // Resolves the storage by storageId, then emits whatever that storage's own loadAllItems
        // emits. An unknown id ends the stream with the lookup's error.
        return findStorageById(storageId).toObservable()
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.loadAllItems(storageId, type, path, sortDirection, sorting, pagination));
    }

    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull final NodeDescriptor descriptor, Pagination pagination) {
        // The storage id comes from the descriptor, and pagination is passed through unchanged.
        // loadItems still pages the result again on its side.
        return findStorageById(descriptor.getStorageId()).toObservable()
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.getItems(descriptor, pagination));
    }

    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor descriptor) {
        // This lookup, map to the storage's repository, then delegate pattern is the same one the
        // remaining single-storage methods follow.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.getNodeEntityByNodeDescriptor(descriptor));
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity parent,ArrayList<String> mFoldIds) {
        // With no parent there is no storage id to look up, so the null parent goes to
        // interNodeRepository as is.
        if (parent==null){
            return interNodeRepository.getSharedByMeItems(parent,mFoldIds);
        }else {
            // A non-null parent is served by the repository of the storage that parent belongs to.
            return findStorageById(parent.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMap(nodeRepository -> nodeRepository.getSharedByMeItems(parent,mFoldIds));
        }
    }

    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor descriptor) {
        // All four shared types, both pinned and plain, are answered by the shared repository.
        // Every other type is looked up by storage.
        if (descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                || descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER
                || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER
                || descriptor.getType() == NodeDescriptor.Type.SHARED_FILE) {
            return sharedRepository.getShareItems(descriptor);
        }
        // The storage lookup is reached only for non-shared types.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.getShareItems(descriptor));
    }

    @NonNull
    @Override
    public Single<NodeEntity> share(@NonNull NodeDescriptor descriptor, @NonNull List<DShareItem> collaboratorEntityList,String msg) {
        // Uses the same four shared types as getShareItems, so listing and sharing collaborators
        // go through the same repository.
        if (descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER
                || descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                || descriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            return sharedRepository.share(descriptor, collaboratorEntityList,msg);
        }
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.share(descriptor, collaboratorEntityList,msg));
    }

    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor descriptor, boolean isDownloadable, boolean isWritable, long timeLeft, @Nullable String password, @Nullable String comment) {
        // Only plain SHARED_FILE and SHARED_FOLDER go to the shared repository for links. The
        // pinned shared types fall through to the storage lookup, unlike getShareItems and share.
        if (descriptor.getType() == NodeDescriptor.Type.SHARED_FILE || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            return sharedRepository.createUrlLink(descriptor, isDownloadable, isWritable, timeLeft,password,comment);
        }
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.createUrlLink(descriptor, isDownloadable, isWritable, timeLeft,password,comment));
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor descriptor, @NonNull POJO.MultipleUrlLinkItem multipleUrlLinkItem) {
        // The plain shared file and folder types use the shared repository, the same test
        // createUrlLink uses.
        if (descriptor.getType() == NodeDescriptor.Type.SHARED_FILE || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            return sharedRepository.editUrlLink(descriptor,multipleUrlLinkItem);
        }
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.editUrlLink(descriptor,multipleUrlLinkItem));
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor descriptor, @NonNull String shortLink) {
        // The type test matches createUrlLink, so a link is deleted through the same repository
        // that created it.
        if (descriptor.getType() == NodeDescriptor.Type.SHARED_FILE || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            return sharedRepository.deleteUrlLink(descriptor,shortLink);
        }
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.deleteUrlLink(descriptor,shortLink));
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor descriptor) {
        // The lookup is a Single, so flatMapMaybe keeps the delegate's Maybe. An empty result
        // means the delegate had no link, while a missing storage surfaces as an error.
        if (descriptor.getType() == NodeDescriptor.Type.SHARED_FILE || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            return sharedRepository.getMultipleUrlLink(descriptor);
        }
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapMaybe(nodeRepository -> nodeRepository.getMultipleUrlLink(descriptor));
    }

    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor descriptor, @NonNull String fileName) {
        // The descriptor names the storage where the node is created, and the new entity comes
        // from that storage's repository.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.createNode(descriptor, fileName));
    }

    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor descriptor, @NonNull String name) {
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.rename(descriptor, name));
    }

    @NonNull
    @Override
    public Completable delete(@NonNull NodeDescriptor descriptor) {
        // Deletion and the trash operations below all act on the storage that owns the descriptor.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.delete(descriptor));
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor descriptor){
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.restoreFromTrash(descriptor));
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor descriptor){
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.deleteFromTrash(descriptor));
    }

    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor srcDescriptor, @NonNull NodeDescriptor dstDescriptor, @NonNull String taskId) {
        // Because && binds tighter than ||, this reads: destination is not SHARED_FOLDER, and
        // either both types are equal or an ONLINE_FILE or ONLINE_FOLDER goes into an
        // ONLINE_FOLDER. Such copies are run by the destination's storage. The branches are tried
        // in order, so DROPBOX to DROPBOX matches here and never reaches the source-side Dropbox
        // branch.
        if (dstDescriptor.getType() != NodeDescriptor.Type.SHARED_FOLDER
                && (srcDescriptor.getType() == dstDescriptor.getType()
                || (srcDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE
                || srcDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER)
                && dstDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER)) {
            return findStorageById(dstDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.copy(srcDescriptor, dstDescriptor, taskId));
        } else if (srcDescriptor.getType() == NodeDescriptor.Type.DROPBOX
                || srcDescriptor.getType() == NodeDescriptor.Type.DRIVE) {
            // A DROPBOX or DRIVE source that failed the first test is handled by the source
            // storage, for example DRIVE into ONLINE_FOLDER or into any SHARED_FOLDER.
            return findStorageById(srcDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.copy(srcDescriptor, dstDescriptor, taskId));
        } else if(dstDescriptor.getType() == NodeDescriptor.Type.DROPBOX
                || dstDescriptor.getType() == NodeDescriptor.Type.DRIVE) {
            // Reached only when the source is not DROPBOX or DRIVE. For example, ONLINE_FILE into
            // DRIVE is run by the Drive destination's storage.
            return findStorageById(dstDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.copy(srcDescriptor, dstDescriptor, taskId));
        } else if ((srcDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL || srcDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP || srcDescriptor.getType() == NodeDescriptor.Type.TACKAPP)
                && (dstDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL || dstDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP || dstDescriptor.getType() == NodeDescriptor.Type.TACKAPP)) {
            // Transfers that stay among the local kinds of storage use the source storage. An
            // example is ATA_LOCAL into TACKAPP, which fails the first test because the types
            // differ.
            return findStorageById(srcDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.copy(srcDescriptor, dstDescriptor, taskId));
        } else {
            // Every pair left over goes to interNodeRepository. Examples are ONLINE_FILE into
            // ATA_LOCAL, and any non-Dropbox, non-Drive source into a SHARED_FOLDER.
            return interNodeRepository.copy(srcDescriptor, dstDescriptor, taskId);
        }
    }

    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor srcDescriptor, @NonNull NodeDescriptor dstDescriptor, @NonNull String taskId) {
        // Applies the same branch order and conditions as copy, so a given source and destination
        // pair is always moved by the same storage that would copy it.
        if (dstDescriptor.getType() != NodeDescriptor.Type.SHARED_FOLDER
                && (srcDescriptor.getType() == dstDescriptor.getType()
                || (srcDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE
                || srcDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER)
                && dstDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER)) {
            // Same-type moves, and online items into an online folder, are run by the destination
            // storage.
            return findStorageById(dstDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.move(srcDescriptor, dstDescriptor, taskId));
        } else if (srcDescriptor.getType() == NodeDescriptor.Type.DROPBOX
                || srcDescriptor.getType() == NodeDescriptor.Type.DRIVE) {
            // A DROPBOX or DRIVE source that failed the first test moves through its own storage.
            return findStorageById(srcDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.move(srcDescriptor, dstDescriptor, taskId));
        } else if(dstDescriptor.getType() == NodeDescriptor.Type.DROPBOX
                || dstDescriptor.getType() == NodeDescriptor.Type.DRIVE) {
            // A DROPBOX or DRIVE destination is reached here only when the source is neither of
            // those types.
            return findStorageById(dstDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.move(srcDescriptor, dstDescriptor, taskId));
        } else if ((srcDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL || srcDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP || srcDescriptor.getType() == NodeDescriptor.Type.TACKAPP)
                && (dstDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL || dstDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP || dstDescriptor.getType() == NodeDescriptor.Type.TACKAPP)) {
            // Moves among the local kinds of storage use the source storage.
            return findStorageById(srcDescriptor.getStorageId())
                    .map(CloudStorageEntity::getNodeRepository)
                    .flatMapCompletable(nodeRepository -> nodeRepository.move(srcDescriptor, dstDescriptor, taskId));
        } else {
            // Remaining pairs fall back to interNodeRepository, as in copy.
            return interNodeRepository.move(srcDescriptor, dstDescriptor, taskId);
        }
    }

    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor descriptor, @NonNull String pin) {
        // The pin is checked by the descriptor's own storage, and its string result is passed back
        // unchanged.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.verifyPin(descriptor, pin));
    }

    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor descriptor, @NonNull String accessToken, @NonNull String verification) {
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.verifyToken(descriptor, accessToken, verification));
    }

    @Override
    public Completable upload(@NonNull Context context,@NonNull NodeDescriptor descriptor, @NonNull List<File> files) {
        // A failed storage lookup still ends the returned Completable with that error, so the
        // upload is never started.
        return findStorageById(descriptor.getStorageId())
                .doOnError(e -> Completable.error(e))
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.upload(context,descriptor, files));
    }

    @Override
    public void onDevice(@NonNull final Context context, @NonNull final NodeDescriptor nodeDescriptor,@NonNull final boolean isDownload) {
        Timber.e("onDevice");
        // Unlike the methods that return Rx types, this subscribes at once and returns nothing.
        // The caller cannot wait for the storage lookup or observe its failure, which is only
        // logged below.
        findStorageById(nodeDescriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .subscribe(new Consumer<NodeRepository>() {
                    @Override
                    public void accept(NodeRepository nodeRepository) throws Exception {
                        Timber.e("onDevice NodeRepository =" + nodeRepository);
                        // Runs on whatever thread the lookup emits on, since this chain sets no
                        // scheduler.
                        nodeRepository.onDevice(context,nodeDescriptor,isDownload);
                    }
                },new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures, including an unknown storage id, stop here as a log entry
                        // only.
                        Timber.e("onDevice Exception :" + e.getMessage());
                    }
                });
    }

    @Override
    public void download(@NonNull final Context context, @NonNull final NodeDescriptor nodeDescriptor) {
        // Also subscribed immediately, fire-and-forget, as in onDevice.
        findStorageById(nodeDescriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .subscribe(new Consumer<NodeRepository>() {
                    @Override
                    public void accept(NodeRepository nodeRepository) throws Exception {
                        nodeRepository.download(context,nodeDescriptor);

                    }
                },new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Timber.e("download Exception :" + e.getMessage());
                    }
                });
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor descriptor) {
        // The status integer comes from the storage's repository as is, and its meaning is defined
        // there.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.getNodeOnDeviceStatus(descriptor));
    }

    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor descriptor) {
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.convert(context, descriptor));
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor descriptor) {
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMapCompletable(nodeRepository -> nodeRepository.deleteConvert(context, descriptor));
    }

    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull ArrayList<String> mNodeIds, ArrayList<Long> ids, String filters, String orders) {
        // The id lists, filters and orders are forwarded untouched to the storage's repository.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.addToList(context,descriptor,mNodeIds,ids,filters,orders));
    }

    @Override
    public  Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull ArrayList<String> mNodeIds, ArrayList<Long> ids, String filters, String orders) {
        // Mirrors addToList, delegating removal to the same storage.
        return findStorageById(descriptor.getStorageId())
                .map(CloudStorageEntity::getNodeRepository)
                .flatMap(nodeRepository -> nodeRepository.removeFromList(context,descriptor,mNodeIds,ids,filters,orders));
    }

    /**
     * Nothing runs until the Single is subscribed to. Each subscription searches the storage list
     * again, so no result is cached in this class.
     */
    private Single<CloudStorageEntity> findStorageById(@NonNull String id) {
        // Takes the first storage whose id equals the given one, so a duplicate id resolves to
        // whichever comes first. If nothing matches, firstOrError fails with
        // NoSuchElementException, and every routed call using this lookup fails with it.
        return repository.getAllStorages()
                .filter(cloudStorageEntity -> cloudStorageEntity.getId().equals(id))
                .firstOrError();
    }

    /**
     * Splits the list into folders and non-folders and joins them with folders first. Each group
     * keeps its input order, so [fileA, dirB, fileC, dirD] becomes [dirB, dirD, fileA, fileC]. The
     * input list is not modified.
     */
    private List<NodeEntity> sortWithFolderOrder(List<NodeEntity> list) {
        List<NodeEntity> withFolderOrder = new ArrayList<>();
        List<NodeEntity> foldersList = new ArrayList<>();
        List<NodeEntity> filesList = new ArrayList<>();

        for (NodeEntity file : list) {
            if (file.isFolder()) {
                foldersList.add(file);
            } else {
                filesList.add(file);
            }
        }

        // Folders are added before files, so a page taken afterwards shows folders before any
        // file.
        withFolderOrder.addAll(foldersList);
        withFolderOrder.addAll(filesList);

        return withFolderOrder;
    }
}
