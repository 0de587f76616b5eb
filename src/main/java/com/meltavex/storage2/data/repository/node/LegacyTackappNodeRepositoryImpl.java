/*
 * Serves folder listing, sharing, public links, create, rename, delete, copy, move, PIN checks and
 * uploads for one tackapp host by wrapping blocking calls on the shared Controller singleton in
 * RxJava sources. The constructor builds a fixed root NodeEntity from the PinHostVO and then runs
 * field injection, which supplies the viewer cache that createNode reads. Most operations resolve
 * the descriptor id into a PinNodeVO with loadSingleNode, call the controller, and map the result
 * to a NodeEntity or to an error Throwable. Work inside defer or fromAction runs at subscription
 * time, on whatever scheduler the caller picks, except rename and delete, which set their own
 * schedulers.
 */
package com.meltavex.storage2.data.repository.node;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.ErrorHelper;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.NodeEditTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusItemPathHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.Displayable;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class LegacyTackappNodeRepositoryImpl implements NodeRepository {

    /**
     * Built once in the constructor and emitted as the same instance by every getRootNode call, so
     * changes a caller makes to it are seen by later callers.
     */
    protected NodeEntity rootFolder;
    /**
     * Storage id stamped on every NodeEntity built from server nodes here, except in share, which
     * uses the descriptor's storage id.
     */
    protected String storageId;
    protected Controller controller;
    /**
     * Host whose owner decides owner permission on the root and on Android tackapp children in
     * listFilesInFolder.
     */
    protected PinHostVO tackapp;
    @Inject CloudStorageRepository mCloudStorageRepository;
    /**
     * Cached children per folder id, read only by createNode for its duplicate-name check.
     */
    @Inject ViewerCache mViewerCache;

    public LegacyTackappNodeRepositoryImpl(@NonNull String storageId, @NonNull PinHostVO tackapp) {
        this.storageId = storageId;
        this.tackapp = tackapp;
        // listFilesInFolder applies the same Android test per folder, but to the host looked up by
        // that folder's id.
        NodeDescriptor.Type type = tackapp.isAndroidTackApp() ? NodeDescriptor.Type.ANDROID_TACKAPP : NodeDescriptor.Type.TACKAPP;
        // The root id is the host id as text and the parent id is empty; the host's root dirs and
        // SD card flag go into the entity.
        rootFolder = new NodeEntity(type, String.valueOf(tackapp.id), "", storageId, tackapp.name,
                tackapp.rootDirs, tackapp.hasExternalSdcard());

        // Owner permission needs both conditions, so an owned host with an external SD card keeps
        // the entity's default permission on its root.
        if (OpusHelper.isMy((tackapp.owner)) && !tackapp.hasExternalSdcard()){
            rootFolder.setPermission(Constant.PERMISSION_OWNER);
        }

        controller = Controller.getInstance();
        // Injection runs last, so mViewerCache is still null during the steps above and nothing
        // before this line may use it.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override @NonNull public Single<NodeEntity> getRootNode() {
        return Single.just(rootFolder);
    }

    /**
     * getItems emits exactly one list, so singleOrError yields that list; pagination is not used.
     */
    @Override @NonNull public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor nodeDescriptor, @NonNull Pagination pagination) {
        return getItems(nodeDescriptor, pagination).singleOrError();
    }

    @Override @NonNull public Observable<NodeEntity> loadAllItems(@NonNull String root, int deep,
            @Nullable String name, int pageSizeLimit, @Nullable String nodeId, @NonNull Pagination pagination) {
        return Observable.error(new UnsupportedOperationException("loadAllItems() for tackapp repository not implemented"));
    }

    @Override @NonNull public Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor nodeDescriptor, Pagination pagination) {
        // The whole folder is listed in one blocking call at subscription time, whatever the
        // pagination asks for.
        return Observable.defer(() -> Observable.just(listFilesInFolder(nodeDescriptor.getId())));
    }

    @Override @NonNull public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor nodeDescriptor) {
        return Single.defer(() -> {
            PinNodeVO folder = controller.loadSingleNode(nodeDescriptor.getId(), null);
            // A null lookup result becomes an error instead of an entity with no backing node.
            return (folder == null) ? Single.error(new Throwable("Folder not found"))
                    : Single.just(new NodeEntity(folder, storageId));
        });
    }

    @Override
    @NonNull
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity folderPO, ArrayList<String> nodeTypes) {
        // Lists the direct children of folderPO; nodeTypes is not read, and unlike
        // listFilesInFolder no type or permission is adjusted.
        return Single.defer(() -> {
            List<PinNodeVO> files = controller.loadPinNodes(folderPO.getId(), null, null);
            List<NodeEntity> models =new ArrayList<>();
            for (PinNodeVO po : files) {
                models.add( new NodeEntity(po, storageId));}

            return Single.just(models);
        });


    }

    @Override @NonNull public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nodeDescriptor) {
        return Single.defer(() -> {
            @NonNull
            String objectId = nodeDescriptor.getId();
            ArrayList<SharedObjectVO> sharedObjectVOs = controller.loadPinnedObjects(objectId);
            // A null list means the object was not found and becomes an error; a non-null list,
            // even an empty one, is filtered down to user shares.
            return sharedObjectVOs != null
                    ? Single.just(listFromSharedObjects(sharedObjectVOs))
                    : Single.error(new Throwable("Node not found " + objectId));
        });
    }

    @Override @NonNull public Single<NodeEntity> share(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull List<DShareItem> items, String message) {

        return Single.defer(() -> {
            PinNodeVO vo = controller.loadSingleNode(nodeDescriptor.getId(), null);
            if (vo != null) {
                // Success is judged only by pinShareSave returning non-null; the node is reloaded
                // first because the share needs the server id.
                SharePO share = SharePO.fromPermissions(vo.getId(), items, message);
                boolean isSaved = controller.pinShareSave(share) != null;
                if (isSaved) {
                    // Refreshes the shared flags locally without reloading: the URL flag is kept
                    // from the node, and the user flag is 1 when the share names at least one
                    // user, e.g. an existing URL link plus two users gives (1, 1).
                    vo.setSharedType(vo.isUrlLinked() ? 1 : 0, share.users.length > 0 ? 1 : 0);
                    return Single.just(new NodeEntity(vo, nodeDescriptor.getStorageId()));
                }
            }

            // Reached when the node lookup returned null or the save returned null.
            return Single.error(new Throwable("Failed share node"));
        });
    }

    @NonNull @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor nodeDescriptor, boolean download,
            boolean ttlPlus, long expires, @Nullable String mirrorStorageId,
            @Nullable String message) {

        // Appends one public URL entry to the node's multi-link record, in which each list holds
        // one value per link at the same index, then saves it or creates a TTL+ link.
        return Single.defer(() -> {
            POJO.MultipleUrlLinkItem linkResult;
            String shareId = getPublicShareId(nodeDescriptor.getId());
            // With an existing public share, the new entry is appended after a clone of the stored
            // record, so earlier links are saved again with it.
            if (shareId != null) {
                linkResult = controller.loadMultipleUrlLink(shareId).clone();
                // Existing entries with a null link type are set to regular before the record is
                // saved.
                for (int i = 0; i < linkResult.link_types.size(); i++) {
                    if (linkResult.link_types.get(i) == null) {
                        linkResult.link_types.set(i, POJO.MultipleUrlLinkItem.LINK_TYPE_REGULAR);
                    }
                }
            } else {
                // With no public share yet, the record starts empty and the new entry becomes
                // index 0.
                linkResult = new POJO.MultipleUrlLinkItem();
            }
            // Every list gets exactly one value here to keep the indexes aligned; an expiry of 0
            // or less is stored as an empty string, while 5000 becomes "5000".
            linkResult.end_dates.add(expires > 0L ? String.valueOf(expires) : "");
            linkResult.permissionbitmasks.add(
                    download ? Constant.getDownloadPermission() : Constant.getURLDefaultPermission());
            linkResult.ttlplus_enableds.add(ttlPlus ? "Y" : "N");
            linkResult.messages.add(message);
            linkResult.sharetype_id = ShareProxy.SHARE_TYPE_PUBLIC_URL;
            linkResult.isprivates.add("N");
            linkResult.twofactoreds.add("N");
            linkResult.users.add("anonymous");
            linkResult.object_pinnedobjectid = nodeDescriptor.getId();
            // The new entry's id is empty, unlike the ids of entries loaded above.
            linkResult.ids.add("");
            linkResult.link_types.add(POJO.MultipleUrlLinkItem.LINK_TYPE_REGULAR);
            linkResult.mirrorstorage_id = mirrorStorageId;

            // TTL+ links skip the save below and return the URL from createTtlPlusLink directly.
            if (ttlPlus) {
                String url = controller.createTtlPlusLink(linkResult);
                return url != null ? Single.just(url) : Single.error(new Throwable("TTL+ Link not created"));
            }

            // The save returns a shared object id, which is used to reload the record and fetch
            // the public URL for each of its ids.
            String sharedObjectId = controller.saveMultipleUrlLink(nodeDescriptor, linkResult);
            if (sharedObjectId != null) {
                POJO.MultipleUrlLinkItem urlLink = controller.loadMultipleUrlLink(sharedObjectId);
                if (urlLink != null && urlLink.ids != null && urlLink.ids.size() > 0) {
                    // The new entry was appended last, so the last id is taken as its id and used
                    // as the key into the id-to-URL map.
                    String lastShareId = urlLink.ids.get(urlLink.ids.size() - 1);
                    urlLink.publicUrls =
                            controller.getPublicMultipleUrlLink(urlLink.ids);
                    if (urlLink.publicUrls != null && urlLink.publicUrls.size() > 0) {
                        return Single.just(urlLink.publicUrls.get(lastShareId));
                    }
                }
            }
            // Reached when the save, the reload, the id list or the URL map comes back null or
            // empty.
            return Single.error(new Throwable("Url Link not created"));
        });
    }

    @Override public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull POJO.MultipleUrlLinkItem linkResult) {
        // Saves the record exactly as given; the descriptor is not read.
        return Completable.fromAction(() -> controller.saveMultipleUrlLink(linkResult));
    }

    @Override public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull String id) {
        // Deletes one link by its link id; the descriptor is not read.
        return Completable.fromAction(() -> controller.deleteMultipleUrlLink(id));
    }

    @Override public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(
            @NonNull NodeDescriptor nodeDescriptor) {
        // The Maybe completes empty when the node has no public share or the stored record is
        // null, since a null from fromCallable gives an empty Maybe.
        return Maybe.fromCallable(() -> {
            String shareId = getPublicShareId(nodeDescriptor.getId());
            return !TextUtils.isEmpty(shareId) ? controller.loadMultipleUrlLink(shareId) : null;
        }).flatMap(result -> Maybe.fromCallable(
                () -> controller.getPublicMultipleUrlLink(result.getIds())).map(publicUrls -> {
            result.setPublicUrls(publicUrls);
            return result;
        }));
    }

    @NonNull @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor destinationPo, @NonNull String name) {

        return Single.defer(() -> {
            // The cache may hold no entry for this folder, in which case the duplicate check below
            // is skipped.
            List<NodeEntity> subFolderPOs = mViewerCache.getItems(destinationPo.getId());
            if(name == null || name.length() <= 0){
                return Single.error(new Throwable("The folder name must not be empty."));
            }

            if (subFolderPOs != null) {
                for (NodeEntity po : subFolderPOs) {
                    // Names are compared case-insensitively, so "Photos" is rejected when "photos"
                    // already exists.
                    if (po.getName().equalsIgnoreCase(name)) {
                        return Single.error(new Throwable("The name " + name + " already exists, please try another name."));
                    }
                }
            }
            boolean createSuccess = destinationPo !=null ? controller.createFolder(destinationPo.getId(), name) : false;
            // The new folder is reloaded by path: parent id "/a/b" and name "x" give "/a/b/x"; the
            // result needs both a successful create and a non-null reload.
            String path = destinationPo.getId() + "/" + name;
            PinNodeVO response = controller.loadSingleNode(path, null);
            return createSuccess && response != null
                    ? Single.just(new NodeEntity(response, storageId))
                    : Single.error(new Throwable("Failed create folder"));

        });
    }

    @NonNull @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor folderPO, @NonNull String name) {
        return Single.defer(() -> {
            try {
                // The server gets ACTION_ASK as the edit action; an OpusErrorException from it
                // turns into the error below.
                controller.editNode(folderPO.getId(), name, NodeEditTask.ACTION_ASK);
                // The new path is derived from the old one by dropping a trailing slash and
                // replacing the last segment: "/docs/old/" with name "new" becomes "/docs/old" and
                // then "/docs/new".
                String tempPath = folderPO.getId();
                if (tempPath.endsWith("/")) {
                    tempPath = tempPath.substring(0, tempPath.length() - 1);
                }
                tempPath = tempPath.substring(0, tempPath.lastIndexOf("/") + 1) + name;
                PinNodeVO response = controller.loadSingleNode(tempPath, null);
                Timber.d("rename Success");
                return Single.just(new NodeEntity(response, storageId));
            } catch (OpusErrorException e) {
                e.printStackTrace();
                return Single.error(new Throwable("Failed rename "));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull @Override
    public Completable delete(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.defer(() -> {
            // deleteNode takes a PinNodeVO, so the node is loaded first; the delete runs on io and
            // the result arrives on main.
            PinNodeVO node = controller.loadSingleNode(nodeDescriptor.getId(), null);
            Timber.d("node = " +node);
            boolean isDeleted = controller.deleteNode(node);
            Timber.d("deleteSuccess? =" +isDeleted);
            return isDeleted ? Completable.complete() : Completable.error(new Throwable("Failed delete"));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Completable restoreFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override public Completable deleteFromTrash(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("not implemented"));
    }

    @NonNull @Override
    public Completable copy(@NonNull NodeDescriptor from,
                            @NonNull NodeDescriptor to,
                            @NonNull String taskId) {

        return Completable.defer(() -> {
            // The copy target is the destination id prefixed with "pinapp:".
            String targetPlace = "pinapp:" + to.getId();
            PinNodeVO source = controller.loadSingleNode(from.getId(), null);
            CopyVO vo = new CopyVO(source, targetPlace);
            try {
                // The taskId is handed through to the controller unchanged.
                controller.tackCloudDownloadToStorage(vo, taskId);
                return Completable.complete();
            } catch (OpusErrorException e) {
                // Both catch branches only parse or log the exception, then fall through to a
                // generic error that does not carry it.
                ErrorHelper.parseErrorException(e);
            } catch (Throwable e) {
                LogHelper.e("(PinProxy.postDownload) HTTP error", e);
            }
            return Completable.error(new Throwable("Failed copy node"));
        });
    }

    @NonNull @Override
    public Completable move(@NonNull NodeDescriptor from,
                            @NonNull NodeDescriptor to,
                            @NonNull String taskId) {
        return Completable.defer(() -> {
            PinNodeVO nodeVO = controller.loadSingleNode(from.getId(), null);
            // The move target is the plain destination id, without the prefix that copy uses.
            MoveVO moveVO = new MoveVO(nodeVO, to.getId());
            try {
                controller.tackMoveItem(moveVO, taskId);
                return Completable.complete();
            } catch (OpusErrorException e) {
                ErrorHelper.parseErrorException(e);
            } catch (Throwable e) {
                LogHelper.e("(PinProxy.postDownload) HTTP error", e);
            }
            return Completable.error(new Throwable("not implemented yet"));
        });
    }

    @Override public Single<String> verifyPin(@NonNull NodeDescriptor nodeDescriptor,
            @NonNull String pinCode) {
        return Single.defer(() -> {
            @NonNull String objectId = nodeDescriptor.getId();
            // Loads the shared object with an empty second argument and builds its two-factor
            // record with -1, then trades the PIN for a token.
            SharedObjectVO sharedObject = controller.loadSharedObject(objectId, "");
            if (sharedObject != null) {
                TwoFactoryPO twoFactor = TwofactorHelper.buildTackTwofactorPO(sharedObject, -1);
                try {
                    String token = controller.verifyPIN(twoFactor, pinCode);
                    if (token != null) {
                        return Single.just(token);
                    }
                } catch (UnauthorizeException e) {
                    return Single.error(new Throwable(e.getMessage()));
                } catch (TwoFServiceExpiredException e) {
                    return Single.error(e);
                }
            }
            // Reached when no shared object is found or verifyPIN returns a null token.
            return Single.error(new Throwable("Failed send PIN "));
        });
    }

    @Override
    @NonNull
    public Completable verifyToken(@NonNull NodeDescriptor nodeDescriptor, @NonNull String url, @NonNull String token) {
        return Completable.defer(() -> {
            @NonNull String objectId = nodeDescriptor.getId();
            SharedObjectVO sharedObject = controller.loadSharedObject(objectId, "");
            if (sharedObject != null) {
                TwoFactoryPO twoFactor = TwofactorHelper.buildTackTwofactorPO(sharedObject, -1);
                // Same two-factor record as verifyPin, plus the URL being opened.
                twoFactor.setUrl(url);
                try {
                    // A false result falls through to the error naming the object id; only
                    // UnauthorizeException is passed on as is.
                    if (controller.verifyToken(twoFactor, token)) {
                        return Completable.complete();
                    }
                } catch (UnauthorizeException e) {
                    return Completable.error(e);
                }
            }
            return Completable.error(new Throwable("Failed to opened object with id: " + objectId));
        });
    }



    // private methods

    private List<NodeEntity> listFilesInFolder(String folderId) {
        // The host is looked up by the folder id; when it is an Android tackapp, each child gets
        // ANDROID_TACKAPP type and owner permission if this repository's own host is owned by the
        // current user. With a null or non-Android host, the entities are kept as built.
        PinHostVO folderHost = controller.getPinHostByTackId(folderId);
        List<PinNodeVO> files = controller.loadPinNodes(folderId, null, null);
        List<NodeEntity> models =new ArrayList<>();
        for (PinNodeVO po : files) {
            NodeEntity model = new NodeEntity(po, storageId);
            if(folderHost!=null){
                if(folderHost.isAndroidTackApp()){
                    model.setType(NodeDescriptor.Type.ANDROID_TACKAPP);
                    if (OpusHelper.isMy((tackapp.owner))){
                    model.setPermission(Constant.PERMISSION_OWNER);
                    }
                }
            }
            models.add( model);}


        return models;
    }

    private List<DShareItem> listFromSharedObjects(ArrayList<SharedObjectVO> objects) {
        List<DShareItem> items = new ArrayList<>();
        // Keeps only user shares: a list with one public URL share and two user shares gives two
        // items.
        for (SharedObjectVO object : objects) if (object.share_type_id == ShareProxy.SHARE_TYPE_USER) {
            items.add(new DShareItem(object));
        }

        return items;
    }

    @NonNull @Override
    public Completable upload(@NonNull Context context, @NonNull NodeDescriptor descriptor,
            @NonNull List<File> listFiles) {
        // The Completable completes as soon as the inner subscription starts, before the node
        // lookup or any upload, and lookup failures are only logged.
        return Completable.fromAction(
                () -> getNodeEntityByNodeDescriptor(descriptor).map(this::convert)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(i -> {
                            Timber.e("get folderInfo =" +String.valueOf(i));

                            // A descriptor that resolves to a file leads to no upload.
                            if (i instanceof DFolderItem) {
                                DFolderItem folderItem= (DFolderItem) i;

                                ArrayList<FileUploadItemVO> uploadItems=new ArrayList<>();
                                // Destination path built from the descriptor id and name.
                                String uploadFolderPath = OpusItemPathHelper
                                        .getDestinationPath(context, descriptor.getId(),
                                                descriptor.getName());

                                // Items are built and the upload starts only when DownloadHelper
                                // reports the mobile network available; otherwise nothing happens
                                // and no error is raised.
                                if(DownloadHelper.isMobileNetworkAvailable(context)){
                                    // Items are built on a new thread that fills uploadItems;
                                    // every item carries folder id "-2", item id 0 and the
                                    // descriptor id as its db id.
                                    new Thread(()->
                                    {
                                        for (int j = 0; j < listFiles.size(); j++) {
                                            String filePath = listFiles.get(j).getAbsolutePath();
                                            String fileName = new File(filePath).getName();
                                            FileUploadItemVO item =
                                                    new FileUploadItemVO.Builder()
                                                            .setFile(filePath)
                                                            .setFolderId("-2")
                                                            .setFolderTitle(descriptor.getName())
                                                            .setId(0)
                                                            .setDbId(descriptor.getId())
                                                            .setFileName(fileName)
                                                            .setUploadToPinApp("Y")
                                                            .setUploadFolderPath(
                                                                    uploadFolderPath)
                                                            .build();
                                            uploadItems.add(item);
                                        }
                                        Timber.e("start upload");
                                        // The whole list goes to UploadService in one start call,
                                        // using the application context rather than the caller's.
                                        UploadService.
                                                start(MeltaVexApplication.getAppContext(), uploadItems);

                                    }).start();
                                }
                            }
                        }, (throwable) -> {
                            Timber.e("not get folderInfo");
                        }));
    }

    private Displayable convert(NodeEntity entity) {
        // Folder entities become DFolderItem and all others DFileItem, which upload tests with
        // instanceof.
        if (entity.isFolder()) {
            return DFolderItem.fromNode(entity);
        } else {
            return DFileItem.fromNode(entity);
        }
    }

    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor descriptor, @NonNull boolean onDevice) {
        // Only logs; the onDevice flag is not used.
        Timber.e("onDevice");

    }

    @Override
    public void download(@NonNull  Context context,@NonNull  NodeDescriptor nodeDescriptor) {
        // The node lookup and the hand-off to MenuMediator run on a new thread, so the caller is
        // not blocked and gets no result or error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PinNodeVO node = controller.loadSingleNode(nodeDescriptor.getId(), null);
                MenuMediator.pinNodeDownloadToDevice(context, node);
            }
        }).start();



    }

    @Override public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor nodeDescriptor) {
        // Always reports -1 as the status.
        return Single.just(-1);
    }

    @Override public Completable convert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    @Override public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor) {
        return Completable.error(new Throwable("Not implemented yet"));
    }

    /**
     * Returns the share id of the first pinned URL object, or null when the list is null or empty;
     * createUrlLink and getMultipleUrlLink use it to find an existing public share.
     */
    @Nullable private String getPublicShareId(@NonNull String objectId) {
        List<SharedObjectVO> list = controller.loadPinnedUrlObject(objectId);
        if (list != null && list.size() > 0) {
            return list.get(0).share_id;
        }
        return null;
    }

    @Nullable
    @Override
    public Single<Boolean> addToList(@NonNull Context contex, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> deviceIds, ArrayList<Long> folderIds, String placeLabel, String fileName) {
        // Returns null instead of a Single, so callers must null-check before subscribing.
        return null;
    }

    @Nullable
    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor nodeDescriptor, @NonNull ArrayList<String> deviceIds, ArrayList<Long> folderIds, String placeLabel, String fileName) {
        // Returns null instead of a Single, as addToList does.
        return null;
    }
}
