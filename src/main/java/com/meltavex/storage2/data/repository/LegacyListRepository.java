/*
 * Serves user lists as nodes of the node tree by adapting the legacy Controller singleton to the
 * NodeRepository contract. A made-up root with id "lists" stands for all lists. getItems sends
 * that root, or a descriptor with an empty id, to getLists, and sends any other id to openList,
 * which returns the files inside that list. Many operations wrap a Controller call in defer or
 * fromCallable so the lookup runs on subscription, and they turn a null or false Controller result
 * into an error. Share, link, rename and delete each start by fetching the ListVO again by the
 * descriptor's id.
 */
package com.meltavex.storage2.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.model.rest.POJO.MultipleUrlLinkItem;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.ListVO;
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

import timber.log.Timber;

public class LegacyListRepository implements NodeRepository {

    /**
     * Every method reads and writes through this one Controller instance, which is taken once when
     * the repository is constructed.
     */
    private Controller mController = Controller.getInstance();

    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        // Builds the root in memory with no Controller call. Its id "lists" is the value getItems
        // checks to decide whether to return all lists instead of one list's contents.
        ListVO listVO = new ListVO();
        listVO.name = "Lists";
        listVO.dbid = "lists"; // List root has no real DBID, set it manually
        NodeEntity nodeEntity = new NodeEntity(listVO);
        nodeEntity.setRoot(true);
        return Single.just(nodeEntity);
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor descriptor, @NonNull Pagination pagination) {
        // getItems emits exactly one value (a list from Observable.just) or an error, so
        // singleOrError always gets a single item or passes the error on.
        return getItems(descriptor, pagination).singleOrError();
    }

    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull String userId, int paginationStart,
                                               @Nullable String parentId, int recursive,
                                               @Nullable String rootId, @NonNull Pagination pagination) {
        return Observable.error(new UnsupportedOperationException("loadAllItems() for list not implemented"));
    }

    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull final NodeDescriptor descriptor, Pagination pagination) {
        // Returns an error stream instead of throwing when the descriptor is null.
        if (descriptor == null)
            return Observable.error(new Throwable("Error loading items"));
        // Case-insensitive, so "Lists" or "LISTS" also counts as the root. For example, id "" or
        // "lists" goes to getLists, and id "42" goes to openList("42").
        if (!TextUtils.isEmpty(descriptor.getId())
                && !"lists".equalsIgnoreCase(descriptor.getId())) {
            return openList(descriptor);
        }
        return getLists();
    }

    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull final NodeDescriptor descriptor) {
        // defer makes the getListById lookup happen at subscription time, not when this method is
        // called. An unknown id becomes an error instead of a null entity.
        return Single.defer(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            if (listVO != null)
                return Single.just(new NodeEntity(listVO));
            else
                return Single.error(new Throwable("Error loading list"));
        });
    }

    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity parent, ArrayList<String> nodeTypes) {
        return Single.defer(() -> {
            List<NodeEntity> nodeEntities = new ArrayList<>();
            // Same query as openList: the files in the list whose id is the parent's id, with null
            // as the second argument. A null result fails the Single; an empty list succeeds with
            // no entities.
            List<FileVO> list = mController.getFilesByList(parent.getId(), null);
            if (list != null) {
                for (FileVO fileVO : list) {
                    nodeEntities.add(new NodeEntity(fileVO));
                }
                return Single.just(nodeEntities);
            } else
                return Single.error(new Throwable("Error loading shared by list id = " + parent.getId()));
        });
    }

    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor descriptor) {
        return Single.defer(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            if (listVO != null) {
                // The contact lookup runs only when the list has at least one user email. A null
                // or empty users array gives an empty contact list, so listFromShareVO always gets
                // a non-null collection.
                return Single.just(DShareItem.listFromShareVO(listVO,
                        listVO.users != null && listVO.users.length > 0
                                ? mController.getContactsByEmails(listVO.users) : new ArrayList<>()));
            } else
                return Single.error(new Throwable("Node not found " + descriptor.getId()));
        });
    }

    @NonNull
    @Override
    public Single<NodeEntity> share(@NonNull final NodeDescriptor descriptor,
                                    @NonNull final List<DShareItem> shareItems,
                                    final String message) {
        return Single.defer(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            if (listVO != null) {
                // setPermissions must return true for success. If the list is missing or the
                // server call returns false, the code falls through to the single "Failed share"
                // error.
                ListVO shared = (ListVO) RepositoryHelper.setSharePermission(listVO, shareItems, message);
                if (mController.setPermissions(shared))
                    return Single.just(new NodeEntity(shared));
            }
            return Single.error(new Throwable("Failed share"));
        });
    }

    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull final NodeDescriptor descriptor,
                                        boolean downloadable, boolean hasExpiredDate, final long timestamp,
                                        @Nullable String password, @Nullable String message) {
        return Single.defer(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            Timber.e("list V0=" + listVO);
            String publicshareId = listVO != null ? listVO.publicShareId : null;
            Timber.e("publicshareId=" + publicshareId);
            // If the list already has a public share id, the existing multi-link record is loaded
            // and cloned, so the new entry is appended to a copy. Otherwise a fresh item is
            // started. Each of the parallel lists below gets exactly one element added, so all of
            // them stay aligned by index.
            MultipleUrlLinkItem item = !TextUtils.isEmpty(publicshareId)
                    ? mController.loadMultipleUrlLink(publicshareId).clone() : new MultipleUrlLinkItem();
            // A timestamp of zero or less is stored as an empty end date.
            item.end_dates.add(timestamp > 0 ? String.valueOf(timestamp) : "");
            // Choosing downloadable only changes the permission bitmask stored for this entry.
            item.permissionbitmasks.add(downloadable ? Constant.getDownloadPermission() : Constant.getURLDefaultPermission());
            item.ttlplus_enableds.add(hasExpiredDate ? "Y" : "N");
            item.messages.add(message);
            item.mirrorstorage_id = "";
            item.mirrorstorage_id = "";
            item.sharetype_id = ShareProxy.SHARE_TYPE_PUBLIC_URL;
            item.isprivates.add("N");
            item.twofactoreds.add("N");
            item.users.add("anonymous");
            item.object_pinnedobjectid = descriptor.getId();
            // The new entry goes in with an empty id. After saving, the record is reloaded and the
            // last id is taken as the new link's id. For example, ids [a, b] before saving become
            // [a, b, c] after, so new_id is c.
            item.ids.add("");
            item.link_types.add(MultipleUrlLinkItem.LINK_TYPE_REGULAR);
            // A null return means the save failed, and the Single then ends with "Url Link not
            // created".
            String url_id = mController.saveMultipleUrlLink(descriptor, item);
            if (url_id != null) {
                item = mController.loadMultipleUrlLink(url_id);
                if (item != null && item.ids != null && item.ids.size() > 0) {
                    String new_id = item.ids.get(item.ids.size() - 1);
                    // publicUrls maps each link id to its public URL. Only the URL for the newly
                    // added id is returned; a missing mapping yields a null value.
                    item.publicUrls = mController.getPublicMultipleUrlLink(item.ids);
                    if (item.publicUrls != null && item.publicUrls.size() > 0)
                        return Single.just(item.publicUrls.get(new_id));
                }
            }
            return Single.error(new Throwable("Url Link not created"));
        });
    }

    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor targetDescriptor, @NonNull MultipleUrlLinkItem item) {
        // The target descriptor is not used. fromAction makes the save run only when the
        // Completable is subscribed.
        return Completable.fromAction(() -> {
            mController.saveMultipleUrlLink(item);
        });
    }

    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor targetDescriptor, @NonNull String link_id) {
        // Deletes by link id alone. The descriptor plays no part.
        return Completable.fromAction(() -> {
            mController.deleteMultipleUrlLink(link_id);
        });
    }

    @Override
    public Maybe<MultipleUrlLinkItem> getMultipleUrlLink(@NonNull final NodeDescriptor descriptor) {
        // Returning null from fromCallable completes the Maybe empty, so a list with no public
        // share id (or no list at all) skips the flatMap and emits nothing.
        return Maybe.fromCallable(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            Timber.e("list V0=" + listVO);
            String publicshareId = listVO != null ? listVO.publicShareId : null;
            Timber.e("publicshareId=" + publicshareId);
            return !TextUtils.isEmpty(publicshareId) ? mController.loadMultipleUrlLink(publicshareId) : null;
        }).flatMap(item -> Maybe.fromCallable(() -> mController.getPublicMultipleUrlLink(item.getIds()))
                .map(stringStringMap -> {
                    item.setPublicUrls(stringStringMap);
                    return item;
                }));
    }

    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull final NodeDescriptor descriptor, @NonNull final String name) {
        return Single.defer(() -> {
            // The descriptor is not used, so a new list is always created at the top level with
            // only its name set.
            ListVO listVO = new ListVO();
            listVO.name = name;
            if (mController.createList(listVO)) {
                // Runs only after createList succeeds, so the returned entity carries "-1" instead
                // of an id from the server.
                listVO.dbid = "-1"; // TODO add setter
                return Single.just(new NodeEntity(listVO));
            } else
                return Single.error(new Throwable("Error create list with name " + name));
        });
    }

    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull final NodeDescriptor descriptor, @NonNull final String name) {
        return Single.defer(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            if (listVO != null) {
                // The fetched ListVO is changed in place before editList. A false result from
                // editList, or an unknown id, ends in "Failed rename".
                listVO.name = name;
                if (mController.editList(listVO))
                    return Single.just(new NodeEntity(listVO));
            }
            return Single.error(new Throwable("Failed rename "));
        });
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor descriptor) {
        // Always fails; lists have no trash handling here.
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor descriptor) {
        // Always fails, the same as restoreFromTrash.
        return Completable.error(new Throwable("not implemented"));
    }

    @NonNull
    @Override
    public Completable delete(@NonNull final NodeDescriptor descriptor) {
        return Completable.defer(() -> {
            ListVO listVO = mController.getListById(descriptor.getId());
            // An unknown id counts as a failed delete, so the list is gone only when deleteList
            // returns true.
            if ((listVO != null ? mController.deleteList(listVO) : false))
                return Completable.complete();
            else
                return Completable.error(new Throwable("Failed delete"));
        });
    }

    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor sourceDescriptor,
                            @NonNull NodeDescriptor targetDescriptor, @NonNull String taskId) {
        return null;
    }

    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor sourceDescriptor,
                            @NonNull NodeDescriptor targetDescriptor, @NonNull String taskId) {
        return null;
    }

    @NonNull
    @Override
    public Completable upload(@NonNull Context context,
                              @NonNull NodeDescriptor descriptor, @NonNull List<File> list) {
        return null;
    }

    @Override
    public void onDevice(@NonNull Context applicationContext, @NonNull NodeDescriptor descriptor, @NonNull boolean isOnDevice) {
        Timber.e("onDevice");
        // Only online lists are queued or unqueued. If getListById returns null, nothing is
        // unqueued.
        if (descriptor != null && descriptor.getType().equals(NodeDescriptor.Type.ONLINE_LIST)) {
            ListVO listVO = mController.getListById(descriptor.getId());
            // For queueing, the fetched ListVO is passed as it is. For unqueueing, only its dbid
            // is passed.
            if (isOnDevice)
                mController.queueList(applicationContext, listVO);
            else if (listVO != null)
                mController.unqueueList(listVO.getDbid());
        }
    }

    @Override
    public void download(@NonNull Context applicationContext, @NonNull NodeDescriptor descriptor) {
        Timber.e("download");
    }

    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor descriptor) {
        // Unlike most methods here, the lookup runs right away when the method is called, not on
        // subscription. An unknown list reports -1.
        ListVO listVO = mController.getListById(descriptor.getId());
        return listVO != null ? Single.just(listVO.queueState) : Single.just(-1);
    }

    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor descriptor) {
        // Always errors, as deleteConvert does.
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor descriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor listDescriptor, @NonNull ArrayList<String> nodeDescriptors, ArrayList<Long> timestamp, String noteToName, String note) {
        Timber.e("addToList re");
        return null;

    }

    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor listDescriptor, @NonNull ArrayList<String> nodeDescriptors, ArrayList<Long> timestamp, String noteToName, String note) {
        Timber.e("removeFromList re");
        return null;
    }

    @NonNull
    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor descriptor,
                                    @NonNull String pin) {
        return null;
    }

    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor descriptor,
                                   @NonNull String token, @NonNull String message) {
        return null;
    }

    /**
     * Wraps every ListVO from the Controller in a NodeEntity and emits the whole list once. A null
     * result is an error, while an empty result emits an empty list.
     */
    private Observable<List<NodeEntity>> getLists() {
        return Observable.defer(() -> {
            List<NodeEntity> nodeEntities = new ArrayList<>();
            List<ListVO> items = mController.getLists();
            Timber.e("getLists : items =" + items);

            if (items != null) {
                for (ListVO listVO : items) {
                    Timber.e("getLists : listVO =" + listVO.name);
                    nodeEntities.add(new NodeEntity(listVO));
                }
                return Observable.just(nodeEntities);
            } else
                return Observable.error(new Throwable("Error loading lists"));
        });
    }


    /**
     * Emits the files of one list as NodeEntity objects in one emission. A null result from the
     * Controller becomes an error, and an empty list is a valid empty result.
     */
    private Observable<List<NodeEntity>> openList(@NonNull final NodeDescriptor descriptor) {
        return Observable.defer(() -> {

            List<NodeEntity> nodeEntities = new ArrayList<>();
            List<FileVO> items = mController.getFilesByList(descriptor.getId(), null);

            if (items != null) {
                for (FileVO fileVO : items) {
                    nodeEntities.add(new NodeEntity(fileVO));
                }
                return Observable.just(nodeEntities);
            } else
                return Observable.error(new Throwable("Error loading lists"));

        });
    }


}
