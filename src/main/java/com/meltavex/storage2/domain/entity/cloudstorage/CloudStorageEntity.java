/*
 * Describes one storage source: its id, name, description and type string, the NodeRepository that
 * serves its nodes, and its root node delivered as an RxJava Single; every member is annotated as
 * never returning null.
 */
package com.meltavex.storage2.domain.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

public interface CloudStorageEntity {
    @NonNull
    NodeRepository getNodeRepository();
    @NonNull
    String getId();
    @NonNull
    String getName();
    @NonNull
    Single<NodeEntity> getRootNode();
    @NonNull
    String getDescription();
    @NonNull
    String getType();

}
