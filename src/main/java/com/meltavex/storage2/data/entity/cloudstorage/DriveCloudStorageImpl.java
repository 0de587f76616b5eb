/*
 * Represents a Google Drive account as a cloud storage entry, or, through the no-argument
 * constructor, an entry that offers to add one. For a real account the constructor builds a
 * DriveFileStorage over the public Downloads directory and then a DriveNodeRepository that wraps
 * it. getRootNode and getNodeRepository delegate to that repository. Name and description depend
 * on whether an account is present.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage2.data.repository.node.drive.DriveNodeRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.io.File;

public class DriveCloudStorageImpl implements CloudStorageEntity {

    private String storageId;
    @NonNull
    private NodeRepository nodeRepository;
    private DriveStorageAccount account;
    private DriveFileStorage fileStorage;

    public DriveCloudStorageImpl(String storageId, DriveStorageAccount account, DriveFileStorage.GoogleConfiguration
            googleConfiguration) {
        this.account = account;
        this.storageId = storageId;
        // The public Downloads folder is passed to DriveFileStorage as its storage directory.
        File storageDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        fileStorage = new DriveFileStorage(account, googleConfiguration, storageDirectory);
        // Created after fileStorage because it wraps it, and given the same storageId that getId
        // reports.
        this.nodeRepository = new DriveNodeRepository(fileStorage, storageId);
    }

    // Placeholder entry shown before a Google Drive account is added
    public DriveCloudStorageImpl() {
        // The placeholder id "Drive" is the same as the value getType returns and the description
        // shown while there is no account.
        this.storageId = "Drive";
        this.account = null;
    }

    @NonNull
    @Override
    public String getId() {
        return storageId;
    }

    @NonNull
    @Override
    public String getName() {
        // With an account whose display name is "work", the name becomes "Google Drive (work)";
        // without one it reads "Add Google Drive".
        if (account != null) return "Google Drive (" + account.getDisplay_name() + ")";
        else return "Add Google Drive";
    }

    @NonNull
    @Override
    public String getDescription() {
        if (account != null) return account.getDisplay_name();
        else return "Drive";
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return nodeRepository.getRootNode();
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        return this.nodeRepository;
    }

    /**
     * Returns null for the placeholder entry, which lets callers tell it apart from a real
     * account.
     */
    public DriveStorageAccount getAccount() {
        return account;
    }

    @NonNull
    @Override
    public String getType() {
        return "Drive";
    }
}
