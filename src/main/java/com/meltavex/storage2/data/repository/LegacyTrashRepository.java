/*
 * Exposes the local trash folder through the NodeRepository contract, using the shared Controller
 * singleton for every lookup. getRootNode and getItems both ask the controller for the local trash
 * folder. They then wrap that folder, or its child folders and files, into NodeEntity objects
 * tagged with the TRASH type name as storage id. Node lookup, restore, permanent delete and
 * on-device status turn a descriptor's id into a FolderVO or FileVO and branch only on
 * ONLINE_FOLDER versus ONLINE_FILE. Listing, lookup, restore and delete wrap their work in defer,
 * so controller calls run when the stream is subscribed, not when it is built.
 */
package com.meltavex.storage2.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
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
import java.util.List;

import timber.log.Timber;

public class LegacyTrashRepository implements NodeRepository {

    /**
     * Captured once at construction; every query and trash operation below goes through this
     * controller.
     */
    private Controller mController;

    public LegacyTrashRepository() {
        mController = Controller.getInstance();
    }

    @Override
    @NonNull
    public Single<NodeEntity> getRootNode() {
        // The root is the folder returned by createLocalTrashFolder, wrapped with the TRASH type
        // name as its storage id and then marked with the TRASH type and the root flag.
        FolderVO dummy = mController.createLocalTrashFolder();
        NodeEntity fake = new NodeEntity(dummy, NodeDescriptor.Type.TRASH.toString());
        fake.setType(NodeDescriptor.Type.TRASH);
        fake.setRoot(true);
        return Single.just(fake);
    }

    @Override
    @NonNull
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull Pagination pagination) {

        // getItems emits exactly one list or one error, so singleOrError turns it into that list;
        // pagination is passed through but getItems does not read it.
        return getItems(nodeDescriptor, pagination).singleOrError();
    }

    @Override
    @NonNull
    public Observable<NodeEntity> loadAllItems(@NonNull String nodeId, int storageItem,
            @Nullable String sortOrder, int sortDir, @Nullable String filter,
            @NonNull Pagination pagination) {
        // Trash offers no sorted or filtered full listing; subscribers receive an
        // UnsupportedOperationException instead.
        return Observable.error(new UnsupportedOperationException("loadAllItems() for trash not implemented"));
    }


    @Override
    @NonNull
    public Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor nodeDescriptor,
            Pagination pagination) {

        // Deferring runs the controller queries per subscription, so each subscriber sees the
        // trash contents as they are at that moment.
        return Observable.defer(() -> {
            // Only this null check decides success; the descriptor's id and type are never read,
            // so every non-null descriptor lists the same trash folder.
            if (nodeDescriptor != null) {
                FolderVO dummy = mController.createLocalTrashFolder();
                // Children are looked up by the trash folder's owner: subfolders by the folder
                // object itself, files by the folder's dbid converted to a string.
                ArrayList<FolderVO> folders = mController.getFoldersByOwner(dummy.owner, dummy, false);

                ArrayList<FileVO> files = mController.getFilesByOwner(dummy.owner, String.valueOf(dummy.dbid), null);

                List<NodeEntity> items = new ArrayList<>();


                // Folders are added before files, so the emitted list holds all subfolders first,
                // then all files, each group in the controller's order.
                for (FolderVO folder : folders) {
                    items.add(new NodeEntity(folder, NodeDescriptor.Type.TRASH.toString()));
                }

                for (FileVO file : files) {
                    // The file constructor takes no storage id, so TRASH is set afterwards to
                    // match the folders, which receive it through their constructor.
                    NodeEntity fileEntity = new NodeEntity(file);
                    fileEntity.setStorageId(NodeDescriptor.Type.TRASH.toString());
                    items.add(fileEntity);
                }

                return Observable.just(items);
            } else {
                return Observable.error(new Throwable("Error loading items"));
            }
        });
    }


    @Override
    @NonNull
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nodeDescriptor) {
        // Only online files (looked up by database id) and online folders (by id) can be found;
        // any other type, or a missing record, ends in the "Node not found" error.
        return Single.defer(() -> {
            String nodeId = nodeDescriptor.getId();

            if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO fileVO = mController.getFileByDBID(nodeId);
                if (fileVO != null) {
                    return Single.just(new NodeEntity(fileVO));
                }
            } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = mController.getFolderById(nodeId);
                if (folder != null) {
                    // Folders carry the descriptor's storage id, while the file branch above takes
                    // none from the descriptor.
                    return Single.just(new NodeEntity(folder, nodeDescriptor.getStorageId()));
                }
            }

            return Single.error(new Throwable("Node not found " + nodeId));
        });
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.defer(() -> {

            if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {

                FolderVO folder = mController.getFolderById(nodeDescriptor.getId());
                if (folder != null) {
                    // A returned status of "0" is the only success; any other status falls through
                    // to the error at the end of the lambda.
                    String status = mController.folderRestoreFromTrash(folder.id, folder.dbid, folder.storage_id, -1);
                    if ("0".equalsIgnoreCase(status)) {
                        return Completable.complete();
                    }
                    "folder.save-19".equalsIgnoreCase(status);
                }
            } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = mController.getFileByDBID(nodeDescriptor.getId());
                if (file != null) {
                    String status = mController.fileRestoreFromTrash(file, file.storage_id, -1);
                    if ("0".equalsIgnoreCase(status)) {
                        return Completable.complete();
                    }
                    "file.save-19".equalsIgnoreCase(status);
                }
            }

            // Reached for any type other than online folder or file, a missing record, or a
            // restore status other than "0".
            return Completable.error(new Throwable("Node not restored from trash " + nodeDescriptor.getId()));
        });

    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.defer(() -> {

            if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = mController.getFolderById(nodeDescriptor.getId());
                // The short-circuit skips the controller call when the folder is missing; a false
                // result from the controller also leads to the error below.
                if (folder != null && mController.deleteFromTrash(folder)) {
                    return Completable.complete();
                }
            } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = mController.getFileByDBID(nodeDescriptor.getId());
                if (file != null && mController.deleteFromTrash(file)) {
                    return Completable.complete();
                }
            }


            return Completable.error(new Throwable("Node not deleted from trash " + nodeDescriptor.getId()));
        });
    }


    @Override
    public void download(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        Timber.e("download");
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor) {
        // Unlike the lookups above, this runs at call time, not on subscription, and never emits
        // an error: it yields the record's queueState or falls back to -1.
        if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
            FolderVO folder = mController.getFolderById(nodeDescriptor.getId());
            if (folder != null) {
                return Single.just(folder.queueState);
            }
        } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE) {
            FileVO file = mController.getFileByDBID(nodeDescriptor.getId());
            if (file != null) {
                return Single.just(file.queueState);
            }
        }

        // -1 covers unsupported types and records that could not be found.
        return Single.just(-1);
    }

    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull boolean isOnDevice) {

    }

    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }


    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor nodes,
            @NonNull ArrayList<String> srcPaths,
            ArrayList<Long> ids, String listName, String listIcon) {
        return null;
    }


    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor nodes,
            @NonNull ArrayList<String> srcPaths,
            ArrayList<Long> ids, String listName, String listIcon) {
        return null;
    }

    @Override
    @NonNull
    public Completable copy(@NonNull NodeDescriptor sourceNode, @NonNull NodeDescriptor targetNode,
            @NonNull String taskId) {
        return null;
    }

    @Override
    @NonNull
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor parentNode, @NonNull String fullPath) {
        return null;
    }

    @Override
    @NonNull
    public Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor, boolean resetToken,
            boolean oneTime, long date, @Nullable String pwd, @Nullable String title) {
        return null;
    }


    @Override
    @NonNull
    public Completable delete(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }


    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull String id) {
        return null;
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull POJO.MultipleUrlLinkItem urlLinkItem) {
        return null;
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @Override
    @NonNull
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nodeDescriptor) {
        return Single.error(new Throwable("Not implemented yet"));
    }

    @Override
    @NonNull
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity entity, ArrayList<String> users) {
        return null;

    }

    @Override
    @NonNull
    public Completable move(@NonNull NodeDescriptor sourceNode, @NonNull NodeDescriptor targetNode,
            @NonNull String taskId) {
        return null;
    }


    @Override
    @NonNull
    public Single<NodeEntity> rename(@NonNull NodeDescriptor sourceNode, @NonNull String newName) {
        return null;
    }


    @Override
    @NonNull
    public Single<NodeEntity> share(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull List<DShareItem> shareItems, String message) {
        return null;
    }


    @Override
    @NonNull
    public Completable upload(@NonNull Context context, @NonNull NodeDescriptor destinationNode,
            @NonNull List<File> files) {
        return null;
    }

    @Override
    @NonNull
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor, @NonNull String token,
            @NonNull String ip) {
        return null;
    }

    @NonNull
    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor destinationNode, @NonNull String pin) {
        return null;
    }

}
