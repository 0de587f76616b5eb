/*
 * Defines the storage-node operations the domain layer calls, keyed by NodeDescriptor and returned
 * as RxJava types: Single for one result, Completable for actions with no value, Maybe for an
 * optional link item and Observable for streams of nodes. Listing calls take a Pagination value
 * that bundles a cursor, page size and page number. download and onDevice return nothing, so their
 * outcome is not reported to the caller through this interface.
 */
package com.meltavex.storage2.domain.repository.node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface NodeRepository {

    /**
     * Returns lists page by page as an Observable, unlike loadItems, which yields a single list
     * for the same parent and pagination.
     */
    @NonNull
    Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor parent, Pagination pagination);

    @NonNull
    Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nodeDescriptor);

    @NonNull
    Single<NodeEntity> createNode(@NonNull NodeDescriptor parent, @NonNull String name);

    /**
     * Identifies the parent by uuid rather than a descriptor and emits nodes one by one; sortBy
     * and type may be null alongside the integer sorting and filtering codes.
     */
    @NonNull
    Observable<NodeEntity> loadAllItems(@NonNull String uuid,
                                        int cloudSorting,
                                        @Nullable String sortBy,
                                        int cloudFiltering,
                                        @Nullable String type,
                                        @NonNull Pagination pagination);

    @NonNull
    Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor parent,
                                       @NonNull Pagination pagination);

    @NonNull
    Single<List<NodeEntity>> getSharedByMeItems(NodeEntity nodeEntity, ArrayList<String> list);

    @NonNull
    Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nodeDescriptor);

    @NonNull
    Single<NodeEntity> share(@NonNull NodeDescriptor nodeDescriptor, @NonNull List<DShareItem> dShareItems, String message);

    @NonNull
    Single<NodeEntity> rename(@NonNull NodeDescriptor nodeDescriptor, @NonNull String name);

    Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor);

    Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor);

    void download(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor);

    @NonNull
    Completable delete(@NonNull NodeDescriptor nodeDescriptor);

    /**
     * copy and move carry a caller-chosen taskId alongside the source and target descriptors.
     */
    @NonNull
    Completable copy(@NonNull NodeDescriptor from, @NonNull NodeDescriptor to, @NonNull String taskId);

    @NonNull
    Completable move(@NonNull NodeDescriptor from, @NonNull NodeDescriptor to, @NonNull String taskId);

    @NonNull
    Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor, @NonNull String token,
                            @NonNull String dataType);

    @NonNull
    Single<String> verifyPin(@NonNull NodeDescriptor nodeDescriptor, @NonNull String pin);

    @NonNull
    Completable upload(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull List<File> filesDescriptor);

    @NonNull
    Single<NodeEntity> getRootNode();

    /**
     * expires is a long, and password and comment are optional; the Single yields the created link
     * as a string.
     */
    @NonNull
    Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor, boolean download,
                                 boolean upload, long expires, @Nullable String password,
                                 @Nullable String comment);

    Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nodeDescriptor);

    Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull POJO.MultipleUrlLinkItem linkItem);

    Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull String id);

    void onDevice(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull boolean onDevice);

    Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor);

    Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor);

    Completable convert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor);

    /**
     * Both list calls take paths and ids side by side, plus list name and top, and report success
     * as a Boolean.
     */
    Single<Boolean> addToList(@NonNull Context context,
                            @NonNull NodeDescriptor nodeDescriptor,
                            @NonNull ArrayList<String> paths,
                            ArrayList<Long> ids,
                            String listName,
                            String listTop);

    Single<Boolean> removeFromList(@NonNull Context context,
                           @NonNull NodeDescriptor nodeDescriptor,
                           @NonNull ArrayList<String> paths,
                           ArrayList<Long> ids,
                           String listName,
                           String listTop);


    /**
     * Immutable value object; equality and hash use all three fields, so two instances with the
     * same cursor, page size and page number are interchangeable as keys.
     */
    final class Pagination {
        private final long cursor;
        private final int pageSize;
        private final int currentPage;

        public Pagination(long cursor, int pageSize, int currentPage) {
            this.cursor = cursor;
            this.pageSize = pageSize;
            this.currentPage = currentPage;
        }

        public long getCursor() {
            return this.cursor;
        }

        public int getPageSize() {
            return this.pageSize;
        }

        public int getCurrentPage() {
            return this.currentPage;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Pagination)) return false;
            Pagination other = (Pagination) o;
            // Compares fields one at a time and stops at the first difference.
            if (this.getCursor() != other.getCursor()) return false;
            if (this.getPageSize() != other.getPageSize()) return false;
            if (this.getCurrentPage() != other.getCurrentPage()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            // For cursor 0, pageSize 20, currentPage 1: 1*59+0=59, then 59*59+20=3501, then
            // 3501*59+1=206560.
            int result = 1;
            final long cursor = this.getCursor();
            // Folds the 64-bit cursor into an int by XOR-ing its high and low halves.
            result = result * PRIME + (int) (cursor >>> 32 ^ cursor);
            result = result * PRIME + this.getPageSize();
            result = result * PRIME + this.getCurrentPage();
            return result;
        }

        @Override
        public String toString() {
            return "NodeRepository.Pagination(cursor=" + this.getCursor() + ", pageSize=" + this.getPageSize() + ", currentPage=" + this.getCurrentPage() + ")";
        }
    }
}
