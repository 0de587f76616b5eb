/*
 * Keeps the ordered list of storage entries shown to the user and publishes it through a
 * BehaviorSubject. updateStorages clears every per-kind cache and fills the local kinds right
 * away. When a mobile network is reported available, it also starts Dropbox and Google Drive
 * account lookups, whose results arrive later on the main thread. Every change goes through
 * updateStorageList, which rebuilds mStorages from the per-kind lists in a fixed order and
 * re-emits it. Tackapp entries can be refreshed or removed between full rebuilds. The Dropbox and
 * Drive entries also serve as the handles used to remove their accounts.
 */
package com.meltavex.storage2.domain.repository.cloudstorage;

import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage2.data.entity.cloudstorage.AndroidTackappStorage;
import com.meltavex.storage2.data.entity.cloudstorage.DriveCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.DropboxCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.FakeDtaImpl;
import com.meltavex.storage2.data.entity.cloudstorage.LegacyHaUsbCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.LegacyOnlineCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.LegacyTackappCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.ListStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.MirrorCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.PcdCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.TrashImpl;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CloudStorageRepository {

    /**
     * The one list instance published by storagesSubscription; it is cleared and refilled in
     * place, so each emission hands out this same mutable object.
     */
    List<CloudStorageEntity> mStorages = new ArrayList<>();
    /**
     * Set once createStorageList has built the list; addTackapps does nothing while it is false,
     * and invalidateCache resets it.
     */
    private boolean onlineStorageAddedToListFlag = false;

    /**
     * Replays the latest list to each new subscriber, starting with mStorages while it is still
     * empty.
     */
    BehaviorSubject<List<CloudStorageEntity>> storagesSubscription = BehaviorSubject.createDefault(mStorages);

    /**
     * Per-kind caches that updateStorageList concatenates; a rebuild reads them but does not clear
     * them, so they are emptied only by invalidateCache or by the method that reloads that kind.
     */
    private List<CloudStorageEntity> onlineStorages = new ArrayList<>();
    private List<CloudStorageEntity> haStorages = new ArrayList<>();
    private List<CloudStorageEntity> haUsbStorages = new ArrayList<>();
    private List<CloudStorageEntity> tackappStorages = new ArrayList<>();
    private List<CloudStorageEntity> dropboxStorages = new ArrayList<>();
    private List<CloudStorageEntity> driveStorages = new ArrayList<>();

    /**
     * Mirror entries are kept out of the published list and appear only in getAllStorages.
     */
    private List<CloudStorageEntity> mMirrorStorages = new ArrayList<>();


    private DropboxStorageAccountsRepository dropboxStorageAccountsRepository;
    private DriveStorageAccountRepository driveStorageAccountRepository;
    private DriveFileStorage.GoogleConfiguration googleConfiguration;


    public CloudStorageRepository(
        DropboxStorageAccountsRepository dropboxStorageAccountsRepository,
        DriveStorageAccountRepository driveStorageAccountRepository,
        DriveFileStorage.GoogleConfiguration googleConfiguration
    ) {
        this.dropboxStorageAccountsRepository = dropboxStorageAccountsRepository;
        this.driveStorageAccountRepository = driveStorageAccountRepository;
        this.googleConfiguration = googleConfiguration;
    }

    /**
     * Always starts from empty caches, so the guard in createStorageList lets the build run.
     */
    public void updateStorages() {
        invalidateCache();
        createStorageList();
    }

    private void createStorageList() {
        CloudStorageEntity onlineStorage = LegacyOnlineCloudStorageImpl.getOnlineStorage();

        // Lets the build run once per cache generation; a repeat call before invalidateCache
        // returns early.
        if (!onlineStorageAddedToListFlag) {
            onlineStorageAddedToListFlag = true;
        } else {
            return;
        }

        // A null online storage just leaves that kind empty.
        if (onlineStorage != null) {
            onlineStorages.add(onlineStorage);
        }

        haStorages.addAll(PcdCloudStorageImpl.getHaList());

        haUsbStorages.addAll(LegacyHaUsbCloudStorageImpl.getHaUsbList());

        mMirrorStorages.addAll(MirrorCloudStorageImpl.getMirrorStorages());

        // updateTackapps already calls updateStorageList, so the list is published once here and
        // again at the end of this method.
        updateTackapps();

        // The cloud kinds are looked up only when this check passes; otherwise they stay empty
        // after invalidateCache and no Dropbox or Drive entry is shown.
        if (DownloadHelper.isMobileNetworkAvailable()) {
            subscribeOnDropboxUpdates();
            subscribeOnDriveUpdates();
        }

        // Publishes the local kinds now; the Dropbox and Drive lookups each trigger another
        // rebuild when they finish.
        updateStorageList();
    }

    private void updateStorageList() {
        // Order of the published list: online, HA, HA USB, tackapps, an optional fake DTA
        // placeholder, Dropbox, Drive, and Trash always last.
        mStorages.clear();
        mStorages.addAll(onlineStorages);

        mStorages.addAll(haStorages);

        mStorages.addAll(haUsbStorages);

        mStorages.addAll(tackappStorages);

        // The placeholder is added only when no tackapp has type "Tackapp"; for example, an empty
        // tackapp list puts the placeholder just before the Dropbox entry.
        if (!isContainsDta() && !isContainsFakeDta()) {
            mStorages.add(FakeDtaImpl.getFakeDtaImpl());
        }

        mStorages.addAll(dropboxStorages);

        mStorages.addAll(driveStorages);

        mStorages.add(TrashImpl.getTrash());

        // Pushes the same mStorages instance again, so subscribers re-read the refilled list.
        storagesSubscription.onNext(mStorages);
    }

    private boolean isContainsFakeDta() {
        for (int i = 0; i < mStorages.size(); i++) {
            if (mStorages.get(i).getType().equals("FAKE_DTA")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only tackappStorages, with the literal first so a null type counts as no match.
     */
    private boolean isContainsDta() {
        for (int i = 0; i < tackappStorages.size(); i++) {
            if ("Tackapp".equals(tackappStorages.get(i).getType())) {
                return true;
            }
        }
        return false;
    }

    public Observable<List<CloudStorageEntity>> getStorages() {
        return storagesSubscription;
    }


    /**
     * The copy is taken when a subscriber subscribes, not when this is called, and entries are
     * emitted one at a time: the published list, then mirrors, then the list storage.
     */
    public Observable<CloudStorageEntity> getAllStorages() {
        return Observable.fromCallable(() -> {

            List<CloudStorageEntity> storages = new ArrayList<>(mStorages);
            storages.addAll(mMirrorStorages);
            storages.add(ListStorageImpl.getListStorage());
            return storages;
        }).flatMapIterable(storages -> storages);
    }

    /**
     * Emits nothing; subscribers holding the mStorages instance see it empty until the next
     * rebuild publishes again.
     */
    public void invalidateCache() {
        mStorages.clear();
        onlineStorages.clear();
        haStorages.clear();
        haUsbStorages.clear();
        tackappStorages.clear();
        dropboxStorages.clear();
        driveStorages.clear();
        mMirrorStorages.clear();
        onlineStorageAddedToListFlag = false;
    }

    public void addTackapps() {
        // Ignored until a build has run, so tackapps are never published before the other kinds
        // exist.
        if (!onlineStorageAddedToListFlag) {
            return;
        }

        updateTackapps();
        // updateTackapps has just emitted, so subscribers receive the list twice.
        storagesSubscription.onNext(mStorages);
    }


    public void removeTackapp(String id) {
        if (id == null) {
            return;
        }


        // Removes at most one entry, the first whose id ends with the given id; with no match
        // nothing changes, but the list is still re-emitted.
        List<CloudStorageEntity> removedTackappList = new ArrayList<>();
        for (CloudStorageEntity storage : mStorages) {
            if (storage.getId().endsWith(id)) {
                removedTackappList.add(storage);
                break;
            }
        }
        // Only the published list changes; tackappStorages still holds the entry, so the next
        // updateStorageList brings it back.
        mStorages.removeAll(removedTackappList);

        storagesSubscription.onNext(mStorages);
    }

    public void updateTackapps() {
        // Reloads tackapps from both sources, then republishes the whole list.
        tackappStorages.clear();

        tackappStorages.addAll(LegacyTackappCloudStorageImpl.getTackappList());
        tackappStorages.addAll(AndroidTackappStorage.getTackappList());

        updateStorageList();
    }


    private void subscribeOnDropboxUpdates() {
        // Accounts are read on the io scheduler and applied on the main thread. No account yields
        // an account-less Dropbox entry; otherwise only the first account is shown. Errors are
        // only logged, and the subscription is not kept.
        dropboxStorageAccountsRepository.getAllAccounts().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSuccess(dropboxStorageAccounts -> {
                if (dropboxStorageAccounts.size() == 0) {
                    dropboxStorages.clear();
                    dropboxStorages.add(new DropboxCloudStorageImpl());
                    updateStorageList();
                } else {
                    dropboxStorages.clear();
                    DropboxStorageAccount dropboxStorageAccount = dropboxStorageAccounts.get(0);
                    dropboxStorages.add(new DropboxCloudStorageImpl(dropboxStorageAccount.getDisplayName(), dropboxStorageAccount));
                    updateStorageList();
                }
            }).subscribe(
            dropboxStorageAccounts -> {
            },
            throwable -> Timber.e(throwable, throwable.getMessage())
        );
    }

    private void subscribeOnDriveUpdates() {
        // Same flow as the Dropbox lookup: no account gives an account-less Drive entry, else the
        // first account is paired with googleConfiguration.
        driveStorageAccountRepository.getAllAccounts().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSuccess(driveStorageAccounts -> {
                if (driveStorageAccounts.size() == 0) {
                    driveStorages.clear();
                    driveStorages.add(new DriveCloudStorageImpl());
                    updateStorageList();
                } else {
                    driveStorages.clear();
                    DriveStorageAccount driveStorageAccount = driveStorageAccounts.get(0);
                    driveStorages.add(new DriveCloudStorageImpl(
                        driveStorageAccount.getAccount_id(), driveStorageAccount, googleConfiguration));
                    updateStorageList();
                }
            }).subscribe(
            driveStorageAccounts -> {
            },
            e -> Timber.e(e, e.getMessage())
        );
    }

    /**
     * Returns the live cache, not a copy; changes made through it show up at the next rebuild.
     */
    public List<CloudStorageEntity> getDropboxStorages() {
        return dropboxStorages;
    }

    public List<CloudStorageEntity> getDriveStorages() {
        return driveStorages;
    }


    /**
     * Uses the first Dropbox entry's account; with no entry it returns false without calling the
     * account repository.
     */
    public Single<Boolean> removeDropboxAccount() {
        if (dropboxStorages != null
            && dropboxStorages.size() > 0) {
            // The cast holds because only DropboxCloudStorageImpl instances are put into
            // dropboxStorages.
            DropboxCloudStorageImpl entity = (DropboxCloudStorageImpl) dropboxStorages.get(0);
            return dropboxStorageAccountsRepository.removeAccount(entity.getAccount());
        } else return Single.just(false);
    }

    public Completable removeDriveAccount() {
        if (driveStorages != null
            && driveStorages.size() > 0) {
            DriveCloudStorageImpl entity = (DriveCloudStorageImpl) driveStorages.get(0);
            if (entity != null) {
                return driveStorageAccountRepository.removeAccount(entity.getAccount());
            }
        }
        // Reached when there is no Drive entry, so the caller gets an error rather than a silent
        // completion.
        return Completable.error(new Throwable("unmount fail"));
    }
}
