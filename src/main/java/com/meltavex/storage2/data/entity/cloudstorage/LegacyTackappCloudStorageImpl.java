/*
 * Wraps a PinHostVO that is not an Android tackapp as a cloud storage entry backed by a
 * LegacyTackappNodeRepositoryImpl. The entry id is the host's id field, which is also given to the
 * repository, and name and description come from the host. getTackappList builds the entries from
 * the Controller singleton's host list.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage2.data.repository.node.LegacyTackappNodeRepositoryImpl;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class LegacyTackappCloudStorageImpl implements CloudStorageEntity {

    @NonNull
    private PinHostVO tackapp;
    private NodeRepository nodeRepository;

    public LegacyTackappCloudStorageImpl(@NonNull PinHostVO tackapp) {
        this.tackapp = tackapp;
        // getId() reads tackapp.id, so tackapp has to be assigned before this call.
        this.nodeRepository = new LegacyTackappNodeRepositoryImpl(getId(), tackapp);
    }

    @NonNull
    @Override
    public String getId() {
        // Uses the host's id field, while AndroidTackappStorage uses the device id for the same
        // purpose.
        return tackapp.id;
    }

    @NonNull
    @Override
    public String getName() {
        return tackapp.name;
    }

    @NonNull
    @Override
    public String getDescription() {
        return tackapp.owner;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return this.nodeRepository.getRootNode();
    }

    @NonNull
    @Override
    public NodeRepository getNodeRepository() {
        return this.nodeRepository;
    }

    @NonNull
    public static List<CloudStorageEntity> getTackappList() throws IllegalStateException {
        List<PinHostVO> haList = Controller.getInstance().getPinHosts();
        List<CloudStorageEntity> listStorage = new ArrayList<>();

        for (PinHostVO pinHost : haList) {
            // The negated check is the opposite of AndroidTackappStorage.getTackappList, so the
            // two methods divide one host list between them.
            if (!pinHost.isAndroidTackApp()) listStorage.add(new LegacyTackappCloudStorageImpl(pinHost));
        }

        return listStorage;
    }

    @NonNull
    @Override
    public String getType() {
        return "Tackapp";
    }
}
