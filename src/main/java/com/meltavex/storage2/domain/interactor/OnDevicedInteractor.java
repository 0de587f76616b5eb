/*
 * Passes requests for on-device items straight to LegacyOnDevicedRepository and returns its
 * NodeEntity list as a Single, holding nothing but that repository reference.
 */
package com.meltavex.storage2.domain.interactor;

import com.meltavex.storage2.data.repository.LegacyOnDevicedRepository;
import com.meltavex.storage2.domain.entity.NodeEntity;

import io.reactivex.Single;

import java.util.List;

public class OnDevicedInteractor {

    LegacyOnDevicedRepository mRepository;

    public OnDevicedInteractor(LegacyOnDevicedRepository repository) {
        this.mRepository = repository;
    }

    public Single<List<NodeEntity>> loadOnDevicedItems(){
        return mRepository.loadOnDevicedItems();
    }
}
