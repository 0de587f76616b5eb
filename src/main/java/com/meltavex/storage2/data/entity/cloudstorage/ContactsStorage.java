/*
 * Presents contacts as a fixed cloud storage entry whose default id, "contacts", comes from
 * getStorage. Its root node is built in place and is not fetched from any repository.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

public class ContactsStorage implements CloudStorageEntity {

    private String storageId;

    /**
     * Factory for the usual instance; the id given here is also placed in the root node that
     * getRootNode builds.
     */
    public static ContactsStorage getStorage(){
        return new ContactsStorage("contacts");
    }

    public ContactsStorage(String id) {
        this.storageId  = id;
    }

    @NonNull
    @Override
    public String getId() {
        return storageId;
    }

    @NonNull
    @Override
    public String getType() {
        return "Contacts";
    }

    @NonNull
    @Override
    public String getName() {
        return "Contacts";
    }

    @NonNull
    @Override
    public String getDescription() {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // Single.just hands subscribers the node at once, with no lookup; it is built from the
        // literal "contacts", the storage id and getName().
        return Single.just(new NodeEntity("contacts", null, storageId, getName()));
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
       return null;
    }
}
