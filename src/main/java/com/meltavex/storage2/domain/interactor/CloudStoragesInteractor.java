/*
 * Keeps track of the known cloud storages and of which one is current and which was opened. The
 * constructor subscribes to the repository's storage list and caches the latest non-null list,
 * which findStorageById searches. openStorage and updateCurrentStorage resolve an id against that
 * cache and push the result onto BehaviorSubject buses, which replay their last value to new
 * subscribers. The remaining methods pass through to the repository or read availability flags
 * from Controller.
 */
package com.meltavex.storage2.domain.interactor;

import android.support.annotation.NonNull;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage2.data.entity.cloudstorage.ContactsStorage;
import com.meltavex.storage2.data.entity.cloudstorage.LegacyOnlineCloudStorageImpl;
import com.meltavex.storage2.data.entity.cloudstorage.ListStorageImpl;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CloudStoragesInteractor {
    private final CloudStorageRepository mCloudStorageRepository;
    /**
     * Holds the current storage; setStorageEntity also compares each new id against its last
     * value.
     */
    private BehaviorSubject<CloudStorageEntity> updatedCloudStorageBus = BehaviorSubject.create();
    /**
     * Emits only through openStorage, never for updateCurrentStorage.
     */
    private BehaviorSubject<CloudStorageEntity> openedCloudStorageBus = BehaviorSubject.create();
    /**
     * Replaced in full by each non-null list from the repository, and empty until the first one
     * arrives.
     */
    private List<CloudStorageEntity> mStorages = new ArrayList<>();

    public CloudStoragesInteractor(@NonNull CloudStorageRepository cloudStorageRepository) {
        mCloudStorageRepository = cloudStorageRepository;
        // Every later list the repository emits replaces the cache as well, not only the first
        // one.
        mCloudStorageRepository.getStorages().subscribe(this::setStorages);
    }


    private void setStorages(List<CloudStorageEntity> storages) {
        if (storages != null) {
            mStorages = storages;
        }
    }

    public void updateTackapps() {
        mCloudStorageRepository.updateTackapps();
    }

    public void updateStorages() {
        mCloudStorageRepository.updateStorages();
    }

    public Completable updateStoragesCompletable() {
        // Unlike updateStorages, the repository call runs only when the Completable is subscribed,
        // and runs again for each subscription.
        return Completable.fromAction(mCloudStorageRepository::updateStorages);
    }

    public Observable<List<CloudStorageEntity>> getStorages() {
        return mCloudStorageRepository.getStorages();
    }

    public Observable<CloudStorageEntity> getAllStorages() {
        return mCloudStorageRepository.getAllStorages();
    }

    public Observable<CloudStorageEntity> updatedCloudStorageObservable() {
        return updatedCloudStorageBus;
    }

    public Observable<CloudStorageEntity> openedCloudStorageObservable() {
        return openedCloudStorageBus;
    }

    public void openStorage(String storageId) {
        // Emits on both buses, so subscribers to the current storage also see the opened one.
        setStorageEntity(storageId, new OpenedSetting());
    }

    public void updateCurrentStorage(String storageId) {
        setStorageEntity(storageId, new UpdatedSetting());
    }

    private void setStorageEntity(String storageId, SettingEntity settingEntity) {
        Timber.d("Update current StorageId to %s", storageId);
        CloudStorageEntity oldEntity = updatedCloudStorageBus.getValue();
        // Returns early when the id matches the current storage or is empty, but only once a
        // storage has been set; before that, an empty id goes on to findStorageById and its
        // fallback. openStorage is checked against the updated bus too, so opening the storage
        // that is already current emits nothing on the opened bus.
        if (oldEntity != null && (oldEntity.getId().equals(storageId) || "".equals(storageId))) {
            return;
        }
        settingEntity.setEntity(findStorageById(storageId));
    }

    public CloudStorageEntity findStorageById(String id) {
        // Linear search over the cached list, comparing ids exactly.
        for (CloudStorageEntity entity : mStorages) {
            if (entity.getId().equals(id)) {
                Timber.d("storage =" + entity);
                return entity;
            }

        }
        Timber.w("Storage id %s not found, return default one", id);

        // Ids not in the cache are matched against three fixed ids that have built-in storages.
        // Any other id returns the first cached storage, and get(0) throws
        // IndexOutOfBoundsException while the cache is empty.
        if ("online storage".equals(id)) {
            return LegacyOnlineCloudStorageImpl.getOnlineStorage();
        } else if ("lists".equals(id)) {
            return ListStorageImpl.getListStorage();
        } else if ("contacts".equals(id)) {
            return ContactsStorage.getStorage();
        } else return mStorages.get(0);
    }



    public Single<Boolean> isOpenAccount(String storageId) {
        // The lookup happens when this method is called, not when the Single is subscribed, and it
        // inherits findStorageById's fallback for unknown ids.
        CloudStorageEntity cloudStorageEntity = findStorageById(storageId);

        // Drive and Dropbox entries carrying these add-account names count as not open.
        if (cloudStorageEntity.getType().equals("Drive") && cloudStorageEntity.getName().equals("Add Google Drive")) {
            return Single.just(false);
        }
        if (cloudStorageEntity.getType().equals("Dropbox") && cloudStorageEntity.getName().equals("Add Dropbox")) {
            return Single.just(false);
        }

        // A name equal to the id, ignoring case, also counts as not open; for example, id "lists"
        // with name "Lists" gives false.
        if (cloudStorageEntity.getName().equalsIgnoreCase(cloudStorageEntity.getId())) {
            return Single.just(false);
        }

        return Single.just(true);
    }

    public Single<Boolean> unMountDropbox() {
        return mCloudStorageRepository.removeDropboxAccount();
    }

    public Completable unMountDrive() {
        return mCloudStorageRepository.removeDriveAccount();
    }

    private interface SettingEntity {
        void setEntity(CloudStorageEntity entity);
    }

    private class UpdatedSetting implements SettingEntity {
        @Override
        public void setEntity(CloudStorageEntity entity) {
            if (entity != null) {
                updatedCloudStorageBus.onNext(entity);
            }
        }
    }

    private class OpenedSetting implements SettingEntity {
        @Override
        public void setEntity(CloudStorageEntity entity) {
            if (entity != null) {
                openedCloudStorageBus.onNext(entity);
                updatedCloudStorageBus.onNext(entity);
            }
        }
    }

    public boolean isDriveAvailable() {
        return Controller.getInstance().isGoogleDriveAvailable();
    }

    public boolean isDropboxAvailable() {
        return Controller.getInstance().isDropboxAvailable();
    }

    public Single<Boolean> isTwoFactorForShareAvailable() {
        // The flag is read once, at call time, and the Single gives that same value to every
        // subscriber.
        return Single.just(Controller.getInstance().isTwoFactorForShareAvailable());
    }
}
