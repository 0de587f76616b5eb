/*
 * Wraps one PinHostVO that is flagged as an Android tackapp as a cloud storage entry. At
 * construction it picks a LocalNodeRepository or a LegacyTackappNodeRepositoryImpl, and
 * getRootNode and getNodeRepository go through that choice. The host's device id serves as both
 * the entry id and the repository's storage id. The static getTackappList builds one entry per
 * Android tackapp host that the Controller singleton reports.
 */
package com.meltavex.storage2.data.entity.cloudstorage;

import android.support.annotation.NonNull;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage2.data.repository.node.LegacyTackappNodeRepositoryImpl;
import com.meltavex.storage2.data.repository.node.local.LocalNodeRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class AndroidTackappStorage implements CloudStorageEntity {

    @NonNull private NodeRepository nodeRepository;
    @NonNull private PinHostVO tackapp;


    public AndroidTackappStorage(@NonNull PinHostVO tackapp) {
        this.tackapp = tackapp;
        // isLocal is read once here to fix the repository, and read again by getType, so the type
        // string always matches the kind of repository built for the same host.
        if (tackapp.isLocal()) {
            // getId() reads tackapp, so the field has to be assigned before either repository is
            // created.
            this.nodeRepository = new LocalNodeRepository(getId(), this.tackapp);
        } else {
            this.nodeRepository = new LegacyTackappNodeRepositoryImpl(getId(), this.tackapp);
        }
    }

    @NonNull
    @Override
    public String getId() {
        return tackapp.getDeviceId();
    }

    @NonNull
    @Override
    public String getType() {
        return tackapp.isLocal() ? "AndroidLocalTackapp" : "AndroidRemoteTackapp";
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

        // Only Android tackapp hosts are kept; LegacyTackappCloudStorageImpl.getTackappList keeps
        // the rest of the same host list.
        for (PinHostVO pinHost : haList) {
            if (pinHost.isAndroidTackApp()) listStorage.add(new AndroidTackappStorage(pinHost));
        }

        return listStorage;
    }

}
