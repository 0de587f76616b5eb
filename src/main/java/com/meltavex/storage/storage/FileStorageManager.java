/*
 * Keeps a registry of storage accounts keyed by storage identifier id and wires copy and move
 * handlers between pairs of registered accounts. register() first pairs the incoming storage with
 * each storage already in the map, in both directions. It then stores the storage and pushes a
 * snapshot of all storages to a BehaviorSubject, which getStorages() exposes. Pairing reads the
 * identifier type strings; for each supported source and target combination it registers one
 * handler instance on the target and a separate instance on the source. Lookups by id or by node
 * read the same map.
 */
package com.meltavex.storage.storage;

import android.support.annotation.Nullable;

import com.meltavex.storage.storage.base.BaseFileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyFromDriveToOnline;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyFromDriveToTacApp;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyFromOnlineToDrive;
import com.meltavex.storage.storage.googledrive.operation.copy.CopyFromTacAppToDrive;
import com.meltavex.storage.storage.googledrive.operation.move.MoveFromDriveToOnline;
import com.meltavex.storage.storage.googledrive.operation.move.MoveFromDriveToTacApp;
import com.meltavex.storage.storage.googledrive.operation.move.MoveFromOnlineToDrive;
import com.meltavex.storage.storage.googledrive.operation.move.MoveFromTacAppToDrive;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDriveToDropbox;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDriveToShared;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDriveToSharedTackapp;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDropboxToDrive;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDropboxToOnline;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDropboxToShared;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDropboxToSharedTackapp;
import com.meltavex.storage.storage.other.operation.copy.CopyFromDropboxToTackapp;
import com.meltavex.storage.storage.other.operation.copy.CopyFromOnlineToDropbox;
import com.meltavex.storage.storage.other.operation.copy.CopyFromSharedTackappToDrive;
import com.meltavex.storage.storage.other.operation.copy.CopyFromSharedTackappToDropbox;
import com.meltavex.storage.storage.other.operation.copy.CopyFromSharedToDrive;
import com.meltavex.storage.storage.other.operation.copy.CopyFromSharedToDropbox;
import com.meltavex.storage.storage.other.operation.copy.CopyFromTackappToDropbox;
import com.meltavex.storage.storage.other.operation.move.MoveFromDriveToDropbox;
import com.meltavex.storage.storage.other.operation.move.MoveFromDriveToShared;
import com.meltavex.storage.storage.other.operation.move.MoveFromDriveToSharedTackapp;
import com.meltavex.storage.storage.other.operation.move.MoveFromDropboxToDrive;
import com.meltavex.storage.storage.other.operation.move.MoveFromDropboxToOnlineStorage;
import com.meltavex.storage.storage.other.operation.move.MoveFromDropboxToShared;
import com.meltavex.storage.storage.other.operation.move.MoveFromDropboxToSharedTackapp;
import com.meltavex.storage.storage.other.operation.move.MoveFromDropboxToTackapp;
import com.meltavex.storage.storage.other.operation.move.MoveFromOnlineToDropbox;
import com.meltavex.storage.storage.other.operation.move.MoveFromSharedTackappToDrive;
import com.meltavex.storage.storage.other.operation.move.MoveFromSharedTackappToDropbox;
import com.meltavex.storage.storage.other.operation.move.MoveFromSharedToDrive;
import com.meltavex.storage.storage.other.operation.move.MoveFromSharedToDropbox;
import com.meltavex.storage.storage.other.operation.move.MoveFromTackappToDropbox;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Manager to hold information about all registered storage accounts
 */
public class FileStorageManager {

    /**
     * Keyed by getStorageIdentifier().getId(); register() keeps one storage per id, and its values
     * are what subscribers receive.
     */
    HashMap<String, FileStorage> mStorages = new HashMap<>();
    private boolean isCacheValid = false;
    private List<FileStorage> mStorageList = new ArrayList<FileStorage>();

    /**
     * Seeded with an empty list, so a subscriber that arrives before any register() call still
     * gets one emission at once: an empty collection.
     */
    private BehaviorSubject<Collection<FileStorage>> fileStoragesSubject = BehaviorSubject.createDefault(new ArrayList<>());
    /**
     * Handed to every handler whose source is Dropbox, and to handlers into Dropbox from Tackapp,
     * Online, Shared and SharedTackapp.
     */
    private DropboxFileServiceProxy meltavexDropboxService;
    /**
     * Handed to every handler whose source is Google Drive and to handlers into Drive from
     * Tackapp, Online, Shared and SharedTackapp; Dropbox-to-Drive handlers use the Dropbox service
     * instead.
     */
    private DriveFileServiceProxy driveFileService;
    private DropboxStorageAccountsRepository dropboxRepository;
    private DriveStorageAccountRepository driveRepository;
    private DriveFileStorage.GoogleConfiguration driveConfiguration;


    /**
     * Only stores the collaborators; the registry starts empty and nothing is emitted beyond the
     * subject's initial empty list.
     */
    public FileStorageManager(DropboxFileServiceProxy meltavexDropboxService,
                              DriveFileServiceProxy driveFileService,
                              DropboxStorageAccountsRepository dropboxRepository,
                              DriveStorageAccountRepository driveRepository,
                              DriveFileStorage.GoogleConfiguration driveConfiguration) {
        this.meltavexDropboxService = meltavexDropboxService;
        this.driveFileService = driveFileService;
        this.dropboxRepository = dropboxRepository;
        this.driveRepository = driveRepository;
        this.driveConfiguration = driveConfiguration;
    }

    /**
     * Registering a storage whose id is already present replaces the earlier entry and still emits
     * a fresh snapshot to subscribers.
     */
    public void register(FileStorage pFile){

        // Runs before the map is updated, so the loop sees only the storages present before this
        // call. The cast throws ClassCastException for a FileStorage that is not a
        // BaseFileStorage, and in that case the map is left unchanged.
        registerOperations((BaseFileStorage) pFile);
        // Drops any storage already held under the same id, so afterwards the id maps only to
        // pFile.
        if(mStorages.containsKey(pFile.getStorageIdentifier().getId()))
            mStorages.remove(pFile.getStorageIdentifier().getId());
        mStorages.put(pFile.getStorageIdentifier().getId(), pFile);
        // Emits a snapshot of the map's values. Later registrations do not change an emitted
        // collection; they arrive as a new emission.
        fileStoragesSubject.onNext(new ArrayList<>(mStorages.values()));
    }

    public FileStorage getStorageById(String pId)
    {
        // Returns null when no storage is registered under the id.
        return mStorages.get(pId);
    }

    @Nullable
    public FileStorage getStorageByNode(FileStorage.Node node) {
        // A null node yields null without a lookup; otherwise the node's own storage id selects
        // the registered storage, which can also be null.
        return node == null ? null : getStorageById(node.getStorageIdentifier().getId());
    }

    public void invalidate()
    {
        // Only resets the flag; the map stays as it is and subscribers get no new emission.
        isCacheValid = false;
    }

    public DriveFileStorage.GoogleConfiguration getDriveConfiguration() {
        // Returns the configuration passed to the constructor as is.
        return driveConfiguration;
    }

    // get all storages
    public Observable<Collection<FileStorage>> getStorages() {
        // Because this is a BehaviorSubject, each new subscriber first receives the latest
        // snapshot, then one snapshot per later register() call.
        return fileStoragesSubject;
    }

    /**
     * Pairs the new storage with each existing one in both directions. For example, registering a
     * Dropbox storage while a Google Drive storage is present runs (Dropbox, Drive), which adds
     * Dropbox-to-Drive copy and move handlers to both storages. It then runs (Drive, Dropbox),
     * which adds Drive-to-Dropbox handlers to both, so each storage gains four handlers from that
     * pair.
     */
    private void registerOperations(BaseFileStorage newStorage) {
        for (FileStorage storageAccount : mStorages.values()) {
            BaseFileStorage existedStorage = ((BaseFileStorage) storageAccount);
            // Direction new to existing; the mirror call below covers existing to new, because the
            // pair method only registers storage1-to-storage2 operations.
            registerOperations(newStorage, existedStorage);
            registerOperations(existedStorage, newStorage);
        }
    }

    /**
     * Registers operations between two storage accounts.
     * Operations are registering from storage1 to storage2.
     * To add bi-directional operations couple with registerOperations(storage2, storage1) too
     *
     * @param storage1 storage on the left side of the arrow
     * @param storage2 storage on the right side of the arrow
     */
    private void registerOperations(BaseFileStorage storage1, BaseFileStorage storage2) {
        // Dropbox
        if (isTypeOf(storage1, "DropBox")) {
            // Both storages get their own copy and move handler for Dropbox to Tackapp, each built
            // with the source's token resolver first and the target's second.
            if (isTypeOf(storage2, "Tackapp")) {
                storage2.registerCopyOperationHandler(new CopyFromDropboxToTackapp(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromDropboxToTackapp(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromDropboxToTackapp(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDropboxToTackapp(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // The copy and move classes here are named differently, but both receive the same
            // service and the same two resolvers.
            if(isTypeOf(storage2, "Online")) {
                storage2.registerCopyOperationHandler(new CopyFromDropboxToOnline(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromDropboxToOnlineStorage(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromDropboxToOnline(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDropboxToOnlineStorage(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // Dropbox is the source here, so these handlers use the Dropbox service rather than
            // the Drive service.
            if(isTypeOf(storage2, "Google Drive")) {
                storage2.registerCopyOperationHandler(new CopyFromDropboxToDrive(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromDropboxToDrive(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromDropboxToDrive(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDropboxToDrive(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // The Shared side contributes no token resolver; only the Dropbox source's resolver is
            // passed. Copy handlers are registered before move handlers in this block, unlike the
            // blocks above.
            if(isTypeOf(storage2, "Shared")) {
                storage2.registerCopyOperationHandler(new CopyFromDropboxToShared(meltavexDropboxService, storage1.getTokenResolver()));
                storage1.registerCopyOperationHandler(new CopyFromDropboxToShared(meltavexDropboxService, storage1.getTokenResolver()));

                storage2.registerMoveOperationHandler(new MoveFromDropboxToShared(meltavexDropboxService, storage1.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDropboxToShared(meltavexDropboxService, storage1.getTokenResolver()));
            }

            // Types are matched by exact string, so a "SharedTackapp" storage never enters the
            // "Shared" branch, and the reverse also holds.
            if(isTypeOf(storage2, "SharedTackapp")){
                storage2.registerCopyOperationHandler(new CopyFromDropboxToSharedTackapp(meltavexDropboxService, storage1.getTokenResolver()));
                storage1.registerCopyOperationHandler(new CopyFromDropboxToSharedTackapp(meltavexDropboxService, storage1.getTokenResolver()));

                storage2.registerMoveOperationHandler(new MoveFromDropboxToSharedTackapp(meltavexDropboxService, storage1.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDropboxToSharedTackapp(meltavexDropboxService, storage1.getTokenResolver()));
            }
        }

        // Google drive
        if (isTypeOf(storage1, "Google Drive")) {

            // Drive-sourced handlers receive the Drive service together with both token resolvers.
            if (isTypeOf(storage2, "Tackapp")) {
                storage2.registerCopyOperationHandler(new CopyFromDriveToTacApp(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromDriveToTacApp(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromDriveToTacApp(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDriveToTacApp(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            if(isTypeOf(storage2, "Online")) {
                storage2.registerCopyOperationHandler(new CopyFromDriveToOnline(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromDriveToOnline(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromDriveToOnline(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDriveToOnline(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // Uses the Drive service even though the target is Dropbox, because the source side's
            // service is chosen when both sides are cloud storages.
            if(isTypeOf(storage2, "DropBox")) {
                storage2.registerCopyOperationHandler(new CopyFromDriveToDropbox(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromDriveToDropbox(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromDriveToDropbox(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromDriveToDropbox(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // Drive-to-Shared handlers are built from the Drive service alone, with no token
            // resolver from either storage.
            if(isTypeOf(storage2, "Shared")) {
                storage2.registerCopyOperationHandler(new CopyFromDriveToShared(driveFileService));
                storage1.registerCopyOperationHandler(new CopyFromDriveToShared(driveFileService));

                storage2.registerMoveOperationHandler(new MoveFromDriveToShared(driveFileService));
                storage1.registerMoveOperationHandler(new MoveFromDriveToShared(driveFileService));
            }

            // Same shape as the Shared branch: the Drive service only, and a separate instance for
            // each storage.
            if(isTypeOf(storage2, "SharedTackapp")) {
                storage2.registerCopyOperationHandler(new CopyFromDriveToSharedTackapp(driveFileService));
                storage1.registerCopyOperationHandler(new CopyFromDriveToSharedTackapp(driveFileService));

                storage2.registerMoveOperationHandler(new MoveFromDriveToSharedTackapp(driveFileService));
                storage1.registerMoveOperationHandler(new MoveFromDriveToSharedTackapp(driveFileService));
            }
        }

        // Tackapp
        if (isTypeOf(storage1, "Tackapp")) {

            // Tackapp is paired only with Dropbox and Google Drive as targets; pairing it with
            // Online, Shared, SharedTackapp or another Tackapp registers nothing.
            if (isTypeOf(storage2, "DropBox")) {
                storage2.registerCopyOperationHandler(new CopyFromTackappToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromTackappToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromTackappToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromTackappToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // The Drive service is used because Tackapp has no service of its own here; both
            // resolvers are passed, the Tackapp source's first.
            if (isTypeOf(storage2, "Google Drive")) {
                storage2.registerCopyOperationHandler(new CopyFromTacAppToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromTacAppToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromTacAppToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromTacAppToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }
        }

        // Online
        if(isTypeOf(storage1, "Online")) {
            // Online is paired only with Dropbox and Google Drive as targets; other target types
            // leave both storages untouched.
            if (isTypeOf(storage2, "DropBox")) {
                storage2.registerCopyOperationHandler(new CopyFromOnlineToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromOnlineToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromOnlineToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromOnlineToDropbox(meltavexDropboxService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }

            // Mirrors the Dropbox branch above, but with the Drive service and the Drive handler
            // classes.
            if (isTypeOf(storage2, "Google Drive")) {
                storage2.registerCopyOperationHandler(new CopyFromOnlineToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage2.registerMoveOperationHandler(new MoveFromOnlineToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));

                storage1.registerCopyOperationHandler(new CopyFromOnlineToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromOnlineToDrive(driveFileService, storage1.getTokenResolver(), storage2.getTokenResolver()));
            }
        }

        // Shared
        if(isTypeOf(storage1, "Shared")) {
            // Only storage2's resolver, the Dropbox target's, is passed; the Shared source
            // contributes none.
            if (isTypeOf(storage2, "DropBox")) {
                storage2.registerCopyOperationHandler(new CopyFromSharedToDropbox(meltavexDropboxService, storage2.getTokenResolver()));
                storage1.registerCopyOperationHandler(new CopyFromSharedToDropbox(meltavexDropboxService, storage2.getTokenResolver()));

                storage2.registerMoveOperationHandler(new MoveFromSharedToDropbox(meltavexDropboxService, storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromSharedToDropbox(meltavexDropboxService, storage2.getTokenResolver()));
            }

            // Shared-to-Drive handlers take only the Drive service, like the Drive-to-Shared ones.
            if (isTypeOf(storage2, "Google Drive")) {
                storage2.registerCopyOperationHandler(new CopyFromSharedToDrive(driveFileService));
                storage1.registerCopyOperationHandler(new CopyFromSharedToDrive(driveFileService));

                storage2.registerMoveOperationHandler(new MoveFromSharedToDrive(driveFileService));
                storage1.registerMoveOperationHandler(new MoveFromSharedToDrive(driveFileService));
            }
        }

        // Mirrors the Shared block with its own handler classes; any storage1 type outside the six
        // checked strings falls through every block, and nothing is registered.
        if(isTypeOf(storage1, "SharedTackapp")) {
            if (isTypeOf(storage2, "DropBox")) {
                // As in the Shared case, only the Dropbox target's token resolver is used.
                storage2.registerCopyOperationHandler(new CopyFromSharedTackappToDropbox(meltavexDropboxService, storage2.getTokenResolver()));
                storage1.registerCopyOperationHandler(new CopyFromSharedTackappToDropbox(meltavexDropboxService, storage2.getTokenResolver()));

                storage2.registerMoveOperationHandler(new MoveFromSharedTackappToDropbox(meltavexDropboxService, storage2.getTokenResolver()));
                storage1.registerMoveOperationHandler(new MoveFromSharedTackappToDropbox(meltavexDropboxService, storage2.getTokenResolver()));
            }

            if (isTypeOf(storage2, "Google Drive")) {
                // Takes only the Drive service, so any access to the SharedTackapp side is left to
                // the handler itself.
                storage2.registerCopyOperationHandler(new CopyFromSharedTackappToDrive(driveFileService));
                storage1.registerCopyOperationHandler(new CopyFromSharedTackappToDrive(driveFileService));

                storage2.registerMoveOperationHandler(new MoveFromSharedTackappToDrive(driveFileService));
                storage1.registerMoveOperationHandler(new MoveFromSharedTackappToDrive(driveFileService));
            }
        }
    }

    /**
     * A case-sensitive exact match, so "Dropbox" would not match "DropBox". A null type from the
     * identifier throws NullPointerException.
     */
    private static boolean isTypeOf(FileStorage storage, String type) {
        return storage.getStorageIdentifier().getType().equals(type);
    }
}
