/*
 * Implements NodeRepository for a FAKE_DTA node type backed by the Controller singleton.
 * getRootNode builds the root node from a folder that the Controller creates. loadAllItems ignores
 * its arguments and completes with no items.
 */
package com.meltavex.storage2.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LegacyFakeDtaRepository implements NodeRepository {
    /**
     * Fetched once per repository instance.
     */
    private Controller mController = Controller.getInstance();

    /**
     * Runs eagerly: createFakeDtaFolder is called on every invocation, before anyone subscribes,
     * and the Single then emits the prepared entity. The node is typed with the FAKE_DTA enum's
     * string form and marked as root.
     */
    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        FolderVO fakeDtaFolder = mController.createFakeDtaFolder();
        NodeEntity fakeDtaEntity = new NodeEntity(fakeDtaFolder, NodeDescriptor.Type.FAKE_DTA.toString());
        fakeDtaEntity.setRoot(true);

        return Single.just(fakeDtaEntity);
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor nd, @NonNull Pagination pager) {
        return null;
    }

    @NonNull
    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor nd, @NonNull String pin) {
        return null;
    }

    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor, @NonNull String linkToken, @NonNull String password) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nd) {
        return null;
    }

    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor nd, Pagination pager) {
        return null;
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity nodeEntity, ArrayList<String> paths) {
        return null;
    }

    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor source, @NonNull NodeDescriptor target, @NonNull String taskId) {
        return null;
    }

    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor source, @NonNull NodeDescriptor target, @NonNull String taskId) {
        return null;
    }

    @NonNull
    @Override
    public Completable delete(@NonNull NodeDescriptor node) {
        return null;
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor node) {
        return null;
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @NonNull
    @Override
    public Completable upload(@NonNull Context context, @NonNull NodeDescriptor source, @NonNull List<File> files) {
        return null;
    }

    @Override
    public void download(@NonNull Context context, @NonNull NodeDescriptor source) {

    }

    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor) {
        return null;
    }

    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull boolean isOnDevice) {

    }

    /**
     * Ignores the filter, media type, owner, field and pager, and completes at once without items.
     */
    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull String filter, int mediaType, @Nullable String owner, int consist, @Nullable String field, @NonNull Pagination pager) {
        return Observable.empty();
    }

    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor source, @NonNull ArrayList<String> paths, ArrayList<Long> tags, String note, String ownerId) {
        return null;
    }

    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor source, @NonNull ArrayList<String> paths, ArrayList<Long> tags, String note, String ownerId) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor nd, @NonNull String name) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor nd, @NonNull String name) {
        return null;
    }

    @NonNull
    @Override
    public Single<NodeEntity> share(@NonNull NodeDescriptor nd, @NonNull List<DShareItem> items, String note) {
        return null;
    }

    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nd) {
        return null;
    }

    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor nd, boolean isDownloadable, boolean isUploadable, long expireTime, @Nullable String message, @Nullable String pin) {
        return null;
    }

    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nd) {
        return null;
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor nd, @NonNull String linkToken) {
        return null;
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor nd, @NonNull POJO.MultipleUrlLinkItem item) {
        return null;
    }


}
