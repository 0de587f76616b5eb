/*
 * Represents a Dropbox account as a cloud storage entry, or, through the no-argument constructor,
 * an entry that offers to add one. For a real account the constructor builds a DropboxFileStorage
 * over the public Downloads directory and then a DropboxNodeRepository that wraps it. Root node
 * and repository requests go through that repository. Name and description depend on whether an
 * account is present.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.meltavex.storage.storage.dropbox.DropboxFileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage2.data.repository.node.dropxbox.DropboxNodeRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.io.File;

public class DropboxCloudStorageImpl implements CloudStorageEntity {
    private String storageId;
    @NonNull
    private NodeRepository nodeRepository;
    private DropboxStorageAccount dropboxStorageAccount;
    private DropboxFileStorage fileStorage;

    /**
     * The account must be non-null here because getAccountId is called on it; the no-argument
     * constructor covers the case with no account.
     */
    public DropboxCloudStorageImpl(String storageId, DropboxStorageAccount dropboxStorageAccount) {
        this.dropboxStorageAccount = dropboxStorageAccount;
        this.storageId = storageId;
        final File storageDirectory = Environment.getExternalStoragePublicDirectory(
                (Environment.DIRECTORY_DOWNLOADS));
        // The account id is passed alongside the account object itself, together with the
        // Downloads directory.
        fileStorage = new DropboxFileStorage(dropboxStorageAccount.getAccountId(), dropboxStorageAccount,
                storageDirectory);
        // Built after fileStorage because it wraps it, and given the same storageId that getId
        // reports.
        this.nodeRepository = new DropboxNodeRepository(fileStorage, storageId);
    }

    // Placeholder entry shown before a Dropbox account is added
    public DropboxCloudStorageImpl() {
        // The placeholder id "Dropbox" is the same as getType and the description shown while
        // there is no account.
        this.storageId = "Dropbox";
        this.dropboxStorageAccount = null;
    }

    @NonNull
    @Override
    public String getId() {
        return storageId;
    }

    @NonNull
    @Override
    public String getName() {
        // With an account whose display name is "work", the name becomes "Dropbox (work)"; without
        // one it reads "Add Dropbox".
        if (dropboxStorageAccount != null) return "Dropbox (" + dropboxStorageAccount.getDisplayName() + ")";
        else return "Add Dropbox";
    }

    @NonNull
    @Override
    public String getDescription() {
        if (dropboxStorageAccount != null) return dropboxStorageAccount.getDisplayName();
        else return "Dropbox";
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return nodeRepository.getRootNode();
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        return nodeRepository;
    }

    /**
     * Null for the placeholder entry, which marks it as having no account yet.
     */
    public DropboxStorageAccount getAccount() {
        return dropboxStorageAccount;
    }

    @NonNull
    @Override
    public String getType() {
        return "Dropbox";
    }
}
