/*
 * Adapts the singleton Controller to the NodeRepository interface for moving data between kinds of
 * nodes. copy and move choose a source lookup and a controller call from the pair of source and
 * destination descriptor types, and they run inside deferred Completables, so every lookup and
 * transfer happens at subscription rather than when the call returns. getSharedByMeItems merges
 * the user's shared folders, lists, files and pinned shared objects into one list, sorted by name
 * within each group. getMultipleUrlLink finds the public URL share of a node and attaches its
 * public URLs. All state is read through the single controller field.
 */
package com.meltavex.storage2.data.repository.node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.ErrorHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LegacyInterNodeRepositoryImpl implements NodeRepository {

    /**
     * Taken once from Controller.getInstance() in the constructor; every lookup and transfer in
     * this class goes through this instance.
     */
    private Controller controller;

    public LegacyInterNodeRepositoryImpl() {
        controller = Controller.getInstance();
    }

    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return null;
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor nodeDescriptor, @NonNull Pagination pagination) {
        return null;
    }

    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> listID, ArrayList<Long> filesIds, String oldFolderName, String newFolderName) {
        return null;
    }

    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor nodeDescriptor, @NonNull String pin) {
        return null;
    }

    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor, @NonNull String token, @NonNull String pin) {
        return null;
    }

    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> filesIds, ArrayList<Long> listIds, String fileLoginUserId, String listName) {
        return null;
    }

    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull boolean markOnDevice) {
        Timber.e("onDevice");
    }

    @Override
    public void download(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        Timber.e("download");
    }

    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull String nodeVOId, int page, @Nullable String orderColumn, int orderDirection, @Nullable String filter, @NonNull Pagination pagination) {
        return Observable.error(new UnsupportedOperationException("loadAllItems() for inter node repository not implemented"));
    }

    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor nodeDescriptor, Pagination pagination) {
        return null;
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor nodeDescriptor, @NonNull String name) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor nodeDescriptor, @NonNull String newname) {
        return null;
    }

    @NonNull
    @Override
    public Completable delete(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor) {
        // Emits -1 for every node without asking the controller, so callers always get a value
        // instead of an error.
        return Single.just(-1);
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity nodeVO, ArrayList<String> pinIds) {
        // Deferred so the four controller queries run again on each subscription, on the
        // subscribing thread, instead of once when the Single is built.
        return Single.defer(() -> {
            List<NodeEntity> sharedByMeItems = new ArrayList<>();
            List<NodeEntity> sharedByMeFolders = new ArrayList<>();
            List<NodeEntity> sharedByMeFiles = new ArrayList<>();
            List<NodeEntity> sharedByMeLists = new ArrayList<>();
            List<FolderVO> folders = controller.getSharedByMeRootFolders();
            List<FileVO> files = controller.getSharedByMeRootFiles();
            List<ListVO> fileslists = controller.getSharedByMeList();
            // The raw list is later cast to SharedObjectVO elements; both filters are passed as
            // null.
            List pinnedAndShared = controller.loadPinnedByMeItems(null, null);
            for (FolderVO item : folders) {
                // Folders carry their storage id into the entity, while lists and files are built
                // from the value object alone.
                sharedByMeFolders.add(new NodeEntity(item, item.storage_id));
            }
            for (ListVO item : fileslists) {
                sharedByMeLists.add(new NodeEntity(item));
            }
            for (FileVO item : files) {
                sharedByMeFiles.add(new NodeEntity(item));
            }
            // keeps only the first entry for each pinned object
            Map<Object, Object> map = new HashMap<>();
            for (SharedObjectVO item : (List<SharedObjectVO>) pinnedAndShared) {
                // Example: entries with pinned object ids A, B, A yield two entities, built from
                // the first A and from B. The map's values are only stored; only containsKey is
                // consulted.
                if (!map.containsKey(item.pinnedobjectid)) {
                    map.put(item.pinnedobjectid, item.getId());
                    NodeEntity nodeEntity = new NodeEntity(item);
                    // Each pinned entry is retyped as TACKAPP. An entry that is neither a pinned
                    // file nor a pinned folder still claims its id in the map but adds no entity,
                    // so a later duplicate with that id is skipped too.
                    nodeEntity.setType(NodeDescriptor.Type.TACKAPP);
                    if (item.isPinnedFile()) {
                        sharedByMeFiles.add(nodeEntity);
                    } else if (item.isPinnedFolder()) {
                        sharedByMeFolders.add(nodeEntity);
                    }
                }
            }
            // Each group is sorted on its own, then the groups are joined as folders, lists,
            // files. Example: folders Zed and alpha, file b.txt with ascending direction give
            // alpha, Zed, b.txt.
            Collections.sort(sharedByMeFolders, new SortByName());
            Collections.sort(sharedByMeLists, new SortByName());
            Collections.sort(sharedByMeFiles, new SortByName());
            sharedByMeItems.addAll(sharedByMeFolders);
            sharedByMeItems.addAll(sharedByMeLists);
            sharedByMeItems.addAll(sharedByMeFiles);
            return Single.just(sharedByMeItems);
        });
    }

    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nodeDescriptor) {
        return Single.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<NodeEntity> share(@NonNull NodeDescriptor nodeDescriptor, @NonNull List<DShareItem> item, String message) {
        return Single.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor, boolean allowUpload, boolean allowDownload, long timeInMls, @Nullable String expirationDate, @Nullable String password) {
        return Single.error(new Throwable("not implemented"));
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull POJO.MultipleUrlLinkItem item) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull String urlID) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nodeDescriptor) {
        // A null from this callable makes the Maybe complete empty, so flatMap never runs when the
        // node has no public URL share.
        return Maybe.fromCallable(() -> {
            String publicShareId = null;
            List<SharedObjectVO> list = controller.loadSharedObjects(nodeDescriptor.getId());
            // If several shared objects are public URL shares, the last one in the list decides
            // the id used.
            for (SharedObjectVO item : list) {
                if (item.share_type_id == ShareProxy.SHARE_TYPE_PUBLIC_URL) {
                    publicShareId = String.valueOf(item.publicshareId);
                }
            }
            // An empty or null id ends the first step with no value and no controller call.
            if (!TextUtils.isEmpty(publicShareId)) {
                return controller.loadMultipleUrlLink(publicShareId);
            }
            return null;
        }).flatMap(item -> Maybe.fromCallable(() -> controller.getPublicMultipleUrlLink(item.getIds())).map(map -> {
            item.setPublicUrls(map);
            return item;
        }));
    }

    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor source,
                            @NonNull NodeDescriptor destination, @NonNull String taskId) {
        // Four branches are tried in order: destination TACKAPP, ATA_LOCAL or ANDROID_TACKAPP;
        // pinned-kind source into ONLINE_FOLDER; destination SHARED_FOLDER; then SHARED_FILE or
        // SHARED_FOLDER source. The order decides ties, e.g. SHARED_FILE into TACKAPP takes the
        // first branch, never the last.
        return Completable.defer(() -> {
            CopyVO copyVO = null;
            if (destination.getType() == NodeDescriptor.Type.TACKAPP ||
                    destination.getType() == NodeDescriptor.Type.ATA_LOCAL ||
                    destination.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {
                // Each source kind has its own lookup: online files by database id, online folders
                // by id, shared items and shared pinned items by id plus the share-user id of the
                // descriptor.
                if (source.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                    FileVO item = controller.getFileByDBID(source.getId());
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                    FolderVO item = controller.getFolderById(source.getId());
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.SHARED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                    SharedObjectVO item = controller.loadSharedObject(source.getId(), source.getShareuserId());
                    copyVO = new CopyVO(item, destination);
                } else if (source.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                    PinNodeVO item = controller.loadSingleNode(source.getId(), source.getShareuserId());
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                }
                // Both catches log or parse the failure without returning, so a failed transfer
                // falls through to the generic error at the end instead of reporting its own
                // exception.
                if (copyVO != null) {
                    try {
                        // The task id travels with the call so the controller can tie the transfer
                        // to the caller's task.
                        controller.tackCloudDownloadToStorage(copyVO, taskId);
                        return Completable.complete();
                    } catch (OpusErrorException e) {
                        ErrorHelper.parseErrorException(e);
                    } catch (Throwable e) {
                        LogHelper.e("(PinProxy.postDownload) HTTP error", e);
                    }
                }
            } else if ((source.getType() == NodeDescriptor.Type.TACKAPP
                    || source.getType() == NodeDescriptor.Type.ANDROID_TACKAPP
                    || source.getType() == NodeDescriptor.Type.ATA_LOCAL
                    || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                    || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER)
                    && destination.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                // Every source kind here, including the user's own pinned kinds, is looked up with
                // the descriptor's share-user id.
                PinNodeVO item = controller.loadSingleNode(source.getId(), source.getShareuserId());
                if (item != null) {
                    copyVO = new CopyVO(item, destination);
                    if (copyVO != null) {
                        try {
                            controller.tackCloudDownloadToStorage(copyVO, taskId);
                            return Completable.complete();
                        } catch (OpusErrorException e) {
                            ErrorHelper.parseErrorException(e);
                        } catch (Throwable e) {
                            LogHelper.e("(PinProxy.postDownload) HTTP error", e);
                        }
                    }
                }
            } else if (destination.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                // Into a shared folder, every source kind builds a CopyVO and all of them use the
                // same tack download call below.
                if (source.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                    FileVO item = controller.getFileByDBID(source.getId());
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                    FolderVO item = controller.getFolderById(source.getId());
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.TACKAPP
                        || source.getType() == NodeDescriptor.Type.ANDROID_TACKAPP
                        || source.getType() == NodeDescriptor.Type.ATA_LOCAL) {
                    // The user's own pinned kinds are looked up with a null share-user id, unlike
                    // the shared pinned kinds in the next branch.
                    PinNodeVO item = controller.loadSingleNode(source.getId(), null);
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.SHARED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_FOLDER
                        || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                    // Shared and shared pinned sources are both loaded as shared objects here, not
                    // as pin nodes.
                    SharedObjectVO item = controller.loadSharedObject(source.getId(), source.getShareuserId());
                    if (item != null) {
                        copyVO = new CopyVO(item, destination);
                    }
                }
                if (copyVO != null) {
                    try {
                        controller.tackCloudDownloadToStorage(copyVO, taskId);
                        return Completable.complete();
                    } catch (OpusErrorException e) {
                        ErrorHelper.parseErrorException(e);
                    } catch (Throwable e) {
                        LogHelper.e("(PinProxy.postDownload) HTTP error", e);
                    }
                }
            } else if (source.getType() == NodeDescriptor.Type.SHARED_FILE
                    || source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                // Reached only by a shared file or folder whose destination matched none of the
                // earlier branches, such as ONLINE_FOLDER or PINNED_FOLDER.
                SharedObjectVO item = controller.loadSharedObject(source.getId(), source.getShareuserId());
                if (item != null) {
                    copyVO = new CopyVO(item, destination);
                    if (copyVO != null) {
                        try {
                            // An online folder gets the shared-object copy for the source kind and
                            // a pinned folder gets a tack download. For any other destination no
                            // call is made and the generic error is emitted.
                            if (destination.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                                if (source.getType() == NodeDescriptor.Type.SHARED_FILE) {
                                    controller.copySharedobjectFileToStorage(copyVO, taskId);
                                } else if (source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                                    controller.copySharedobjectFolderToStorage(copyVO, taskId);
                                }
                            } else if (destination.getType() == NodeDescriptor.Type.PINNED_FOLDER) {
                                controller.tackCloudDownloadToStorage(copyVO, taskId);
                            } else {
                                return Completable.error(new Throwable("Not implemented yet"));
                            }
                            return Completable.complete();
                        } catch (Throwable e) {
                            // This catch covers all three controller calls above and falls through
                            // to the generic error.
                            LogHelper.e("(FileProxy.postCopyItemToServer) HTTP error", e);
                        }
                    }
                }
            }
            // Emitted for any pair of types no branch handles, for a source lookup that found
            // nothing, and after any caught failure.
            return Completable.error(new Throwable("Not implemented yet"));
        });
    }

    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor source,
                            @NonNull NodeDescriptor destination, @NonNull String taskId) {
        // Uses the same four branches, in the same order, as copy, but builds MoveVO objects and
        // calls tackMoveItem instead of the download call.
        return Completable.defer(() -> {
            MoveVO moveVO = null;
            if (destination.getType() == NodeDescriptor.Type.TACKAPP ||
                    destination.getType() == NodeDescriptor.Type.ATA_LOCAL ||
                    destination.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {
                if (source.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                    FileVO item = controller.getFileByDBID(source.getId());
                    if (item != null) {
                        // Online sources moved into a pinned destination pass only the destination
                        // id, while shared and shared pinned sources pass the whole descriptor.
                        moveVO = new MoveVO(item, destination.getId());
                    }
                } else if (source.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                    FolderVO item = controller.getFolderById(source.getId());
                    if (item != null) {
                        moveVO = new MoveVO(item, destination.getId());
                    }
                } else if (source.getType() == NodeDescriptor.Type.SHARED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                    SharedObjectVO item = controller.loadSharedObject(source.getId(), source.getShareuserId());
                    moveVO = new MoveVO(item, destination);
                } else if (source.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                    PinNodeVO item = controller.loadSingleNode(source.getId(), source.getShareuserId());
                    if (item != null) {
                        moveVO = new MoveVO(item, destination);
                    }
                }
                // Unlike the other branches of copy and move, this one emits the caught exception
                // itself, so callers see the real cause.
                if (moveVO != null) {
                    try {
                        controller.tackMoveItem(moveVO, taskId);
                        return Completable.complete();
                    } catch (OpusErrorException e) {
                        ErrorHelper.parseErrorException(e);
                        return Completable.error(e);
                    } catch (Throwable e) {
                        LogHelper.e("(PinProxy.postDownload) HTTP error", e);
                        return Completable.error(e);
                    }
                }
            } else if ((source.getType() == NodeDescriptor.Type.TACKAPP
                    || source.getType() == NodeDescriptor.Type.ATA_LOCAL
                    || source.getType() == NodeDescriptor.Type.ANDROID_TACKAPP
                    || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                    || source.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER)
                    && destination.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                // Every source kind in this branch is looked up with the share-user id of the
                // descriptor, as copy does.
                PinNodeVO item = controller.loadSingleNode(source.getId(), source.getShareuserId());
                // A missing node ends the move at once with the generic error, without calling the
                // controller.
                if (item == null) {
                    return Completable.error(new Throwable("Not implemented yet"));
                }
                // MoveVO gets the destination id, not the descriptor, as for online sources moved
                // into pinned destinations.
                moveVO = new MoveVO(item, destination.getId());
                try {
                    controller.tackMoveItem(moveVO, taskId);
                    return Completable.complete();
                } catch (OpusErrorException e) {
                    // The exceptions caught in this branch are not emitted; control goes on to the
                    // generic error at the end.
                    ErrorHelper.parseErrorException(e);
                } catch (Throwable e) {
                    LogHelper.e("(PinProxy.postDownload) HTTP error", e);
                }
            } else if (destination.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                if (source.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                    FileVO item = controller.getFileByDBID(source.getId());
                    if (item != null) {
                        moveVO = new MoveVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                    FolderVO item = controller.getFolderById(source.getId());
                    if (item != null) {
                        moveVO = new MoveVO(item, destination);
                    }
                } else if (source.getType() == NodeDescriptor.Type.TACKAPP
                        || source.getType() == NodeDescriptor.Type.ATA_LOCAL
                        || source.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {
                    // Own pinned kinds are looked up without a share-user id; the result goes into
                    // the MoveVO unchecked.
                    PinNodeVO item = controller.loadSingleNode(source.getId(), null);
                    moveVO = new MoveVO(item, destination);
                } else if (source.getType() == NodeDescriptor.Type.SHARED_FILE
                        || source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                    // Unlike the matching branch of copy, shared pinned sources are not accepted
                    // into a shared folder and reach the generic error.
                    SharedObjectVO item = controller.loadSharedObject(source.getId(), source.getShareuserId());
                    if (item != null) {
                        moveVO = new MoveVO(item, destination);
                    }
                }
                if (moveVO != null) {
                    try {
                        controller.tackMoveItem(moveVO, taskId);
                        return Completable.complete();
                    } catch (OpusErrorException e) {
                        ErrorHelper.parseErrorException(e);
                    } catch (Throwable e) {
                        LogHelper.e("(PinProxy.postDownload) HTTP error", e);
                    }
                }
            } else if (source.getType() == NodeDescriptor.Type.SHARED_FILE
                    || source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                SharedObjectVO item = controller.loadSharedObject(source.getId(), source.getShareuserId());
                if (item != null) {
                    moveVO = new MoveVO(item, destination);
                    if (moveVO != null) {
                        // The shared-object move calls take no task id argument, so the id is set
                        // on the MoveVO; tackMoveItem still gets it as an argument.
                        moveVO.taskId = taskId;
                        try {
                            // Only ONLINE_FOLDER and PINNED_FOLDER destinations start a move; any
                            // other destination ends in the generic error.
                            if (destination.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                                if (source.getType() == NodeDescriptor.Type.SHARED_FILE) {
                                    controller.moveSharedobjectFileToStorage(moveVO);
                                } else if (source.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                                    controller.moveSharedobjectFolderToStorage(moveVO);
                                }
                            } else if (destination.getType() == NodeDescriptor.Type.PINNED_FOLDER) {
                                controller.tackMoveItem(moveVO, taskId);
                            } else {
                                return Completable.error(new Throwable("Not implemented yet"));
                            }
                            return Completable.complete();
                        } catch (Throwable e) {
                            // Covers all three controller calls; a failure falls through to the
                            // generic error rather than being emitted.
                            LogHelper.e("(FileProxy.postCopyItemToServer) HTTP error", e);
                        }
                    }
                }
            }
            // Reached by unhandled type pairs, failed lookups and failed transfers that were
            // caught and not returned.
            return Completable.error(new Throwable("Not implemented yet"));
        });
    }

    @Override
    public Completable upload(@NonNull Context context,
                              @NonNull NodeDescriptor destination,
                              @NonNull List<File> files) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    /**
     * Compares names ignoring case and multiplies the result by the sort direction from
     * preferences, read on every comparison. Example: alpha against Beta is negative; with a
     * direction of -1 it turns positive and Beta comes first.
     */
    private static class SortByName implements Comparator<NodeEntity> {

        @Override
        public int compare(NodeEntity lhs, NodeEntity rhs) {
            // A null entity or null name compares as equal to any other entity, so its final
            // position depends on where the sort leaves it.
            if (lhs == null || rhs == null) return 0;
            if (lhs.getName() == null || rhs.getName() == null) return 0;
            return lhs.getName().compareToIgnoreCase(rhs.getName()) * PreferenceHelper.getInstance().getSortDirInt();
        }
    }
}
