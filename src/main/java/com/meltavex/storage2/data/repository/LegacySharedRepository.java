/*
 * Turns blocking calls on the shared Controller singleton into RxJava results for items shared to
 * the current user and for the pinned nodes inside them. Most methods wrap controller work in
 * Single.defer, Completable or Maybe, so it runs when subscribed on whatever scheduler the caller
 * picks; delete alone sets io and main-thread schedulers, while onDevice and download start their
 * own threads. The listing methods attach each share user's two-factor session to the shared
 * objects and pass them through listFromSharedObjects, which filters and orders them for display.
 * Pin and token checks, URL-link editing and person-to-person sharing are forwarded to the same
 * controller. Failures mostly arrive as plain Throwable errors carrying a message; two controller
 * exceptions are passed through unchanged in the verify methods.
 */
package com.meltavex.storage2.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.OpusItemPathHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.TwoFactorVO;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class LegacySharedRepository implements ISharedRepository {

    /**
     * Singleton taken once when the repository is built. Every call on it blocks on whichever
     * thread runs the surrounding lambda.
     */
    private Controller mController = Controller.getInstance();

    /**
     * Fetches every shared-to-me object on subscription. Before filtering and sorting, a
     * two-factor session is attached to each object that needs one. A null list from the
     * controller becomes an error rather than an empty list.
     */
    public Single<List<NodeEntity>> loadSharedToMeItems() {
        return Single.defer(() -> {
            List<SharedObjectVO> sharedObjectVOList = mController.loadSharedToMeItems();
            if (sharedObjectVOList != null) {
                for (SharedObjectVO svo : sharedObjectVOList) {
                    // The session is looked up again for each two-factored item. Two items from
                    // the same share user therefore cause two lookups.
                    if (svo.isTwofactored()) {
                        TwoFactorVO twofactor = mController.getTwoFactorSession(svo.shareuser_id);
                        svo.setTwofactor(twofactor);
                    }
                }
                return Single.just(listFromSharedObjects(sharedObjectVOList));
            } else {
                Throwable t = new Throwable("Shared objects not found");
                return Single.error(t);
            }
        });
    }

    /**
     * Builds one entity from a descriptor. The three plain shared types are looked up by id alone.
     * Every other type is loaded as a pinned node through both its id and its share user id, then
     * retyped as a pinned folder or file.
     */
    public Single<NodeEntity> getNodeEntity(@NonNull NodeDescriptor node) {
        return Single.defer(() -> {
            if (node.getType().equals(NodeDescriptor.Type.SHARED_FOLDER)
                    || node.getType().equals(NodeDescriptor.Type.SHARED_FILE)
                    || node.getType().equals(NodeDescriptor.Type.SHARED_LIST)) {
                SharedObjectVO result = mController.loadSharedToMeItem(node.getId());
                if (result != null) {
                    NodeEntity nodeEntity = new NodeEntity(result);
                    // Pin lock status has three outcomes: NONE when the share has no two-factor
                    // protection, NOT_LOCKED when the controller says the share can already be
                    // viewed, and LOCKED otherwise.
                    if (result.isTwofactored()) {
                        if (mController.isShareCanBeViewed(result)) {
                            nodeEntity.setPinLockStatus(NodeDescriptor.PinLockStatus.NOT_LOCKED);
                        } else {
                            nodeEntity.setPinLockStatus(NodeDescriptor.PinLockStatus.LOCKED);
                        }
                    } else {
                        nodeEntity.setPinLockStatus(NodeDescriptor.PinLockStatus.NONE);
                    }
                    return Single.just(nodeEntity);
                }
            } else {
                PinNodeVO result = mController.loadSingleNode(node.getId(), node.getShareuserId());
                if (result != null) {
                    NodeEntity nodeEntity = new NodeEntity(result, null);
                    if (result.isFolder()) {
                        nodeEntity.setType(NodeDescriptor.Type.SHARED_PINNED_FOLDER);
                    } else {
                        nodeEntity.setType(NodeDescriptor.Type.SHARED_PINNED_FILE);
                    }
                    return Single.just(nodeEntity);
                }
            }
            // Reached when either lookup returns null, so the shared and pinned paths share one
            // error message.
            Throwable t = new Throwable("Shared object id not found");
            return Single.error(t);
        });
    }

    /**
     * Loads the children of an opened shared folder or pinned folder. The root object is marked as
     * seen before its children are loaded, even if loading them then fails. Any other parent type,
     * or a null child list, ends in the "Pinned items not found" error.
     */
    public Single<List<NodeEntity>> loadSharedToMeByFolder(NodeEntity parent) {
        return Single.defer(() -> {
            List<NodeEntity> list = new ArrayList<>();
            SharedObjectVO root = mController.loadSharedObject(parent.getId(), parent.getShareuserId());
            mController.setSeenView(root);
            if (parent.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                List<PinNodeVO> pinnedItems = mController.loadPinNodes(parent.getId(), parent.getShareuserId(), null);
                if (pinnedItems != null) {
                    for (PinNodeVO nvo : pinnedItems) {
                        NodeEntity nodeEntity = new NodeEntity(nvo, null);
                        if (nvo.isFolder()) {
                            nodeEntity.setType(NodeDescriptor.Type.SHARED_PINNED_FOLDER);
                        } else {
                            nodeEntity.setType(NodeDescriptor.Type.SHARED_PINNED_FILE);
                        }
                        // Pinned children have no permission of their own here; each one takes the
                        // permission of the parent entity passed in.
                        nodeEntity.setPermission(parent.getPermission());
                        list.add(nodeEntity);
                    }
                    return Single.just(list);
                }
            } else if (parent.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                List<SharedObjectVO> sharedItems = mController.loadSharedToMeByFolder(parent.getShareuserId(), parent.getId());
                if (sharedItems != null) {
                    // One session is fetched per parent share user and applied to every child.
                    // When it is null, the children keep whatever two-factor state they came with.
                    TwoFactorVO twoFactorVO = mController.getTwoFactorSession(parent.getShareuserId());
                    if (twoFactorVO != null) {
                        for (SharedObjectVO svo : sharedItems) {
                            svo.setTwofactor(twoFactorVO);
                        }
                    }
                    // Shared children go through the contact filter and the folder-list-file
                    // ordering. The pinned children above skip both and keep the controller's
                    // order.
                    return Single.just(listFromSharedObjects(sharedItems));
                }
            }
            Throwable t = new Throwable("Pinned items not found");
            return Single.error(t);
        });
    }

    /**
     * Plain lookup by id and share user id, turned into an error when the controller returns null.
     */
    public Single<SharedObjectVO> loadSharedObject(@NonNull NodeDescriptor sharedDescriptor) {
        return Single.defer(() -> {
            SharedObjectVO sharedObject = mController.loadSharedObject(
                    sharedDescriptor.getId(), sharedDescriptor.getShareuserId());
            if (sharedObject != null) {
                return Single.just(sharedObject);
            }
            Throwable t = new Throwable("Shared object not found");
            return Single.error(t);
        });
    }

    /**
     * Same steps as the shared-folder branch of loadSharedToMeByFolder, but children come from the
     * list endpoint. Its error message differs only for a null list.
     */
    public Single<List<NodeEntity>> loadSharedToMeByList(NodeEntity parent) {
        return Single.defer(() -> {
            SharedObjectVO root =
                    mController.loadSharedObject(parent.getId(), parent.getShareuserId());
            mController.setSeenView(root);
            List<SharedObjectVO> sharedItems =
                    mController.loadSharedToMeByList(parent.getShareuserId(), parent.getId());
            if (sharedItems != null) {
                TwoFactorVO twoFactorVO = mController.getTwoFactorSession(parent.getShareuserId());
                if (twoFactorVO != null) {
                    for (SharedObjectVO svo : sharedItems) {
                        svo.setTwofactor(twoFactorVO);
                    }
                }
                return Single.just(listFromSharedObjects(sharedItems));
            } else {
                Throwable t = new Throwable("Shared objects not found");
                return Single.error(t);
            }
        });
    }

    /**
     * Adds the node to, or removes it from, each list whose id is given. listDbIds is changed in
     * place as a side result for the caller. Each listId must parse as a long; a non-numeric id
     * makes Long.valueOf throw inside the deferred lambda, and the Single fails.
     */
    public Single<Boolean> addToList(
            @NonNull Context context,
            @NonNull NodeDescriptor node,
            @NonNull ArrayList<String> listIds,
            ArrayList<Long> listDbIds,
            String currentUserId,
            boolean isAddToList) {

        return Single.defer(() -> {
            if (listIds != null && listIds.size() > 0) {
                ListVO tmpList = null;
                boolean result = false;
                // result is overwritten on each pass, so only the last list decides the returned
                // value. Example: ids "5" then "7", where 5 succeeds and 7 fails, returns false
                // even though 5 was already added to listDbIds.
                for (String listId : listIds) {
                    tmpList = mController.getListById(listId);
                    if (tmpList != null) {
                        // The list object is reused as a request whose ids hold only this node, so
                        // each call moves exactly one item.
                        tmpList.ids = new String[]{node.getId()};

                        if (isAddToList) {
                            Timber.d("add to list shareUser =" + currentUserId);
                            result = mController.addItemsToList(tmpList, null, currentUserId);
                            if (result) {
                                listDbIds.add(Long.valueOf(listId));
                            }
                        } else {
                            result = mController.removeItemsFromList(tmpList, null, currentUserId);
                            if (result) {
                                // Long.valueOf yields an object, so this calls remove(Object) and
                                // drops the matching value, not the element at that index.
                                listDbIds.remove(Long.valueOf(listId));
                                Timber.d("need remove id=" + listId + " listIds =" + listDbIds);
                            }
                        }
                    }
                }

                // Runs after the loop whenever listIds is non-empty, even if no list was found or
                // changed.
                mController.updateSharedObjectItem(node.getId(), currentUserId);

                return Single.just(result);
            }

            // A null or empty listIds list makes no controller calls at all.
            return Single.just(false);
        });
    }

    /**
     * Converts shared objects into NodeEntities, keeping only items shared by contacts,
     * ordered as folders, then lists, then files, each group sorted by name.
     */
    private List<NodeEntity> listFromSharedObjects(List<SharedObjectVO> items) {

        List<NodeEntity> folders = new ArrayList<>();
        List<NodeEntity> files = new ArrayList<>();
        List<NodeEntity> lists = new ArrayList<>();
        List<NodeEntity> orderedResult = new ArrayList<>();

        // Group the results together by ACTUAL file type so we can sort each sublist

        for (SharedObjectVO object : items) {
            // restrict display to items from contacts only (that aren't my own)
            if (getContactsEmails().contains(object.share_owner) && object.share_type_id == ShareProxy.SHARE_TYPE_USER && !object.isMy()) {
                if (object.isPinnedFolder() || object.isFolder()) {
                    folders.add(new NodeEntity(object));
                } else if (object.isPinnedFile() || object.isFile()) {
                    files.add(new NodeEntity(object));
                } else if (object.isList()) {
                    lists.add(new NodeEntity(object));
                }
            }
        }

        // Each sort uses the same preference-driven direction, so all three groups are ascending
        // or all are descending together.
        Collections.sort(folders, new SortByName());
        Collections.sort(lists, new SortByName());
        Collections.sort(files, new SortByName());

        orderedResult.addAll(folders);
        orderedResult.addAll(lists);
        orderedResult.addAll(files);

        return orderedResult;
    }

    /**
     * Builds the contact email list from the controller. A null or empty contact list gives an
     * empty result, and then listFromSharedObjects keeps nothing.
     */
    private List<String> getContactsEmails() {
        List<ContactVO> contacts = mController.getContacts();
        List<String> emails = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            for (ContactVO contact : contacts) {
                emails.add(contact.email);
            }
        }
        return emails;
    }

    /**
     * Starts a background thread and returns at once, so callers get no completion signal or
     * error. Only the three plain shared types are handled; pinned types do nothing.
     */
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor node, @NonNull boolean download) {
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (node.getType().equals(NodeDescriptor.Type.SHARED_FOLDER)
                        || node.getType().equals(NodeDescriptor.Type.SHARED_FILE)
                        || node.getType().equals(NodeDescriptor.Type.SHARED_LIST)) {
                    SharedObjectVO svo = mController.loadSharedToMeItem(node.getId());
                    if (download) {
                        // download true queues the whole shared object. false removes it from the
                        // queue by a call chosen by its kind: file, folder or list.
                        MenuMediator.queueShared(context, svo, null);
                    } else {
                        if (svo.isFile()) {
                            mController.unqueueSharedFile(svo);
                        } else if (svo.isFolder()) {
                            mController.unqueueSharedFolder(svo, null);
                        } else if (svo.isList()) {
                            mController.unqueueSharedList(svo, null);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Unlike most methods, this looks up the item when called, not when subscribed, so it blocks
     * on the caller's thread. Files are found by database id, while folders and lists are found by
     * id.
     */
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor item) {
        if (item.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            FolderVO folder = mController.getFolderById(item.getId());
            if (folder != null) {
                return Single.just(folder.queueState);
            }
        } else if (item.getType() == NodeDescriptor.Type.SHARED_FILE) {
            FileVO file = mController.getFileByDBID(item.getId());
            if (file != null) {
                return Single.just(file.queueState);
            }
        } else if (item.getType() == NodeDescriptor.Type.SHARED_LIST) {
            ListVO list = mController.getListById(item.getId());
            if (list != null) {
                return Single.just(list.queueState);
            }
        }

        // -1 covers both an unsupported node type and a lookup that found nothing.
        return Single.just(-1);
    }

    /**
     * Like onDevice, runs on a new thread without a result. The shared branch casts the context to
     * AppCompatActivity, so for shared folders and files the caller must pass an activity.
     */
    public void download(@NonNull Context context, @NonNull NodeDescriptor node) {
        Timber.d("downloadToDevice shared item = " + node);
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (node.getType().equals(NodeDescriptor.Type.SHARED_FOLDER)
                        || node.getType().equals(NodeDescriptor.Type.SHARED_FILE)) {
                    SharedObjectVO rvo = mController.loadSharedToMeItem(node.getId());
                    MenuMediator.sharedFileDownloadToDevice((AppCompatActivity) context, rvo);
                } else {
                    PinNodeVO rvo = mController.loadSingleNode(node.getId(), node.getShareuserId());
                    MenuMediator.pinNodeDownloadToDevice(context, rvo);
                }
            }
        });
        thread.start();
    }

    /**
     * Queues uploads of local files into a shared folder. The Completable finishes as soon as the
     * inner thread has been started, so it signals neither upload success nor failure.
     */
    public Completable upload(
            @NonNull Context context,
            @NonNull String destinationId,
            @NonNull String destinationTitle,
            @NonNull String destinationShareUserId,
            @NonNull String userRootFolder,
            @NonNull List<File> files) {
        return Completable.fromAction(() -> {
            ArrayList<FileUploadItemVO> fileUploadItems = new ArrayList<>();
            // The destination path is computed on the subscribing thread, before the network
            // check.
            String destinationPath = OpusItemPathHelper.getDestinationPath(context, destinationId, destinationTitle);
            // If no mobile network is reported available, nothing is queued and the Completable
            // still completes normally.
            if (DownloadHelper.isMobileNetworkAvailable(context)) {
                new Thread(() -> {
                    for (int i = 0; i < files.size(); i++) {
                        String path = files.get(i).getAbsolutePath();
                        final String fileName = new File(path).getName();
                        // Each item gets id 0 and a null db id. When the computed path is blank
                        // the folder path falls back to root plus title; for example, root "Root"
                        // and title "Docs" give "Root/Docs".
                        FileUploadItemVO fileUploadItemVO = new FileUploadItemVO.Builder().setFile(path)
                                .setFolderId(destinationId).setFolderTitle(destinationTitle).setId(0).setDbId(null)
                                .setFileName(fileName).setUploadToPinApp("N")
                                .setUploadFolderPath(destinationPath.trim().length() == 0 ? userRootFolder + "/" + destinationTitle : destinationPath)
                                .setFolderShareuserId(destinationShareUserId).build();
                        fileUploadItems.add(fileUploadItemVO);
                    }

                    Timber.e("start upload");
                    // The whole batch goes to the service in one call, using the application
                    // context instead of the passed one.
                    UploadService.start(MeltaVexApplication.getAppContext(), fileUploadItems);
                }).start();
            }
        });
    }

    /**
     * Creates a folder inside a shared folder, then reloads it by the returned id so the entity
     * carries server-side fields. A null id or a failed reload both give "Failed create folder".
     */
    @NonNull
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor parent, @NonNull String name) {
        return Single.defer(() -> {

                    String sharedFolderId = mController.createNewFolderIntoSharedFolder(
                            name, parent.getId(), parent.getShareuserId()
                    );

                    if (sharedFolderId != null) {
                        SharedObjectVO node = mController.loadSharedToMeItem(sharedFolderId);
                        return node != null
                                ? Single.just(new NodeEntity(node))
                                : Single.error(new Throwable("Failed create folder"));
                    } else {
                        return Single.error(new Throwable("Failed create folder"));
                    }
                }
        );
    }

    /**
     * Deletes a shared folder or file. Other node types skip the controller and fail, because
     * result stays false. The error has an empty message, so callers cannot tell the causes apart.
     */
    @NonNull
    public Completable delete(@NonNull NodeDescriptor nodeDescriptor) {
        return Completable.defer(() -> {
                    boolean result = false;
                    if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                        result = mController.deleteFolderFromSharedFolder(
                                nodeDescriptor.getId(), nodeDescriptor.getShareuserId());
                    } else if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE) {
                        result = mController.deleteFileFromSharedFolder(
                                nodeDescriptor.getId(), nodeDescriptor.getShareuserId());
                    }

                    return result ? Completable.complete()
                            : Completable.error(new Throwable(""));
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Renames a shared folder or file through the parent and share user ids. The controller
     * returns the item's id after the rename, and that id is used to reload it.
     */
    @NonNull
    public Single<NodeEntity> rename(@NonNull NodeDescriptor nodeDescriptor, @NonNull String name) {
        return Single.defer(() -> {
                    String newId = null;
                    if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                        newId = mController.renameSharedFolder(name,
                                nodeDescriptor.getId(),
                                nodeDescriptor.getParentId(),
                                nodeDescriptor.getShareuserId()
                        );

                    } else if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE) {
                        newId = mController.renameSharedFile(name,
                                nodeDescriptor.getId(),
                                nodeDescriptor.getParentId(),
                                nodeDescriptor.getShareuserId()
                        );
                    }

                    if (newId != null) {
                        SharedObjectVO node = mController.loadSharedToMeItem(newId);
                        if (node != null) {
                            return Single.just(new NodeEntity(node));
                        }
                    }

                    // Reached when the type is not folder or file, the rename returned null, or
                    // the reload found nothing.
                    return Single.error(new Throwable("Failed rename node"));
                }
        );
    }

    /**
     * Checks a PIN for a shared or pinned node and emits the token the controller returns. Shared
     * types are loaded by id; pinned types go through loadPinnedObject.
     */
    public Single<String> verifyPin(@NonNull NodeDescriptor descriptor, @NonNull String pin) {
        return Single.defer(() -> {
            SharedObjectVO sharedObject = null;
            if (descriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                    || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER
                    || descriptor.getType() == NodeDescriptor.Type.SHARED_LIST) {
                sharedObject = mController.loadSharedToMeItem(descriptor.getId());
            } else if (descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                    || descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                sharedObject = mController.loadPinnedObject(descriptor.getId(), true);
            }

            if (sharedObject != null) {
                // The two-factor request is built from the loaded object; the -1 argument is
                // passed as given.
                TwoFactoryPO po = TwofactorHelper.buildSharedTwofactorPO(sharedObject, -1);
                try {
                    String token = mController.verifyPIN(po, pin);
                    if (token != null) {
                        return Single.just(token);
                    }
                } catch (UnauthorizeException e) {
                    // Only the message of the unauthorized error is kept, rewrapped in a plain
                    // Throwable. The expired-service exception, in contrast, is emitted as is, so
                    // callers can test its type.
                    Throwable error = new Throwable(e.getMessage());
                    return Single.error(error);
                } catch (TwoFServiceExpiredException e) {
                    return Single.error(e);
                }
            }

            // Covers an unsupported type, a missing object and a null token alike.
            Throwable error = new Throwable("Failed to opened object with id: " + descriptor.getId());
            return Single.error(error);
        });
    }

    /**
     * Completes when the controller accepts the token for the node. It uses the same lookup and
     * request building as verifyPin.
     */
    @NonNull
    public Completable verifyToken(
            @NonNull NodeDescriptor descriptor, @NonNull String password, @NonNull String token) {

        return Completable.defer(() -> {
            SharedObjectVO sharedObject = null;
            if (descriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                    || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER
                    || descriptor.getType() == NodeDescriptor.Type.SHARED_LIST) {
                sharedObject = mController.loadSharedToMeItem(descriptor.getId());
            } else if (descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                    || descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                sharedObject = mController.loadPinnedObject(descriptor.getId(), true);
            }

            if (sharedObject != null) {
                TwoFactoryPO po = TwofactorHelper.buildSharedTwofactorPO(sharedObject, -1);
                // The password travels on the request object through its setUrl field.
                po.setUrl(password);
                try {
                    if (mController.verifyToken(po, token)) {
                        return Completable.complete();
                    }
                } catch (UnauthorizeException e) {
                    // An unauthorized error is passed through unchanged here, unlike verifyPin,
                    // which rewraps it.
                    return Completable.error(e);
                }
            }

            Throwable error = new Throwable("Failed to opened " +
                    "object with id: " + descriptor.getId());
            return Completable.error(error);
        });
    }

    /**
     * Adds one public URL link to the node and emits its public URL. The link is appended to an
     * existing multiple-link record when the node already has a public share; otherwise a new
     * record starts.
     */
    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor descriptor,
                                        boolean isDownloadable,
                                        boolean isTtlPlusEnabled,
                                        long endDate,
                                        @Nullable String password,
                                        @Nullable String message) {
        return Single.defer(() -> {
                    String publicShareId = null;
                    List<SharedObjectVO> svos = mController.loadSharedObjects(descriptor.getId());
                    // There is no break, so if several objects carry a public share id the last
                    // one wins. getMultipleUrlLink keeps the first instead.
                    for (SharedObjectVO svo : svos) {
                        if (svo.publicshareId > 0) {
                            publicShareId = String.valueOf(svo.publicshareId);
                        }
                    }

                    final POJO.MultipleUrlLinkItem item;
                    if (!TextUtils.isEmpty(publicShareId)) {
                        // The loaded record is cloned before the new entry is appended, and the
                        // clone is what gets saved.
                        item = mController.loadMultipleUrlLink(publicShareId).clone();
                    } else {
                        item = new POJO.MultipleUrlLinkItem();
                    }

                    // Each parallel list gets exactly one new element, so one index reads the new
                    // link across all of them. An endDate of 0 or less is sent as an empty string.
                    item.end_dates.add(endDate > 0 ? String.valueOf(endDate) : "");
                    item.permissionbitmasks.add(isDownloadable ?
                            Constant.getDownloadPermission() : Constant.getURLDefaultPermission());
                    item.ttlplus_enableds.add(isTtlPlusEnabled ? "Y" : "N");
                    item.messages.add(message);
                    item.sharetype_id = ShareProxy.SHARE_TYPE_PUBLIC_URL;
                    item.isprivates.add("N");
                    item.twofactoreds.add("N");
                    item.users.add("anonymous");
                    item.object_pinnedobjectid = descriptor.getId();
                    // The new link gets an empty id, so the server assigns it one.
                    item.ids.add("");
                    item.link_types.add(POJO.MultipleUrlLinkItem.LINK_TYPE_REGULAR);

                    String result = mController.saveMultipleUrlLink(descriptor, item);

                    if (result != null) {
                        // After saving, the record is reloaded by the id the save returned. Its
                        // last id is taken as the newly created link.
                        POJO.MultipleUrlLinkItem linkItem = mController.loadMultipleUrlLink(result);
                        if (linkItem != null && linkItem.ids != null && linkItem.ids.size() > 0) {
                            String lastId = linkItem.ids.get(linkItem.ids.size() - 1);
                            // Public URLs come back keyed by link id, and only the URL for that
                            // last id is emitted.
                            linkItem.publicUrls = mController.getPublicMultipleUrlLink(linkItem.ids);
                            if (linkItem.publicUrls != null && linkItem.publicUrls.size() > 0) {
                                return Single.just(linkItem.publicUrls.get(lastId));
                            }
                        }
                    }

                    return Single.error(new Throwable("Url Link not created"));
                }
        );
    }

    /**
     * Saves the caller's edited record as it is. The descriptor is not used, and the controller's
     * return value is ignored.
     */
    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull POJO.MultipleUrlLinkItem item) {
        return Completable.fromAction(() -> mController.saveMultipleUrlLink(item));
    }

    /**
     * Deletes one link by id. The descriptor is not used.
     */
    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor nodeDescriptor, @NonNull String id) {
        return Completable.fromAction(() -> mController.deleteMultipleUrlLink(id));
    }

    /**
     * Emits the node's link record with its public URLs filled in. Returning null from the first
     * callable makes the Maybe complete empty, so nodes without a public share emit nothing.
     */
    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor node) {
        return Maybe.fromCallable(() -> {
            String publicShareId = null;
            List<SharedObjectVO> svos = mController.loadSharedObjects(node.getId());
            for (SharedObjectVO svo : svos) {
                if (svo.publicshareId > 0) {
                    publicShareId = String.valueOf(svo.publicshareId);
                    // Stops at the first object with a positive public share id.
                    break;
                }
            }
            if (!TextUtils.isEmpty(publicShareId)) {
                return mController.loadMultipleUrlLink(publicShareId);
            }

            return null;
        }).flatMap(item -> Maybe.fromCallable(() -> {
            // A second fetch turns the record's link ids into public URLs. A null result here also
            // completes the Maybe empty, and then the record is not emitted.
            return mController.getPublicMultipleUrlLink(item.getIds());
        }).map(publicUrls -> {
            item.setPublicUrls(publicUrls);
            return item;
        }));
    }

    /**
     * Lists the person-to-person shares (type 2) of a pinned or shared node. Shares to the current
     * login are left out for shared folders and files. Other node types end in an error.
     */
    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor node) {

        // The type is checked when the method is called. An unsupported type returns an error at
        // once, and no controller call happens at subscription.
        if (node.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER
                || node.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE) {
            return Single.defer(() -> {
                String nodeId = node.getId();

                // The pinned branch keeps every person-to-person share, including one made to the
                // current login.
                List<SharedObjectVO> pinnedShareObjects = mController.loadPinnedObjects(nodeId);
                if (pinnedShareObjects != null) {
                    List<DShareItem> result = new ArrayList<>();
                    for (SharedObjectVO svo : pinnedShareObjects) {
                        if (svo.share_type_id == ShareProxy.SHARE_TYPE_USER) {
                            result.add(new DShareItem(svo));
                        }
                    }

                    return Single.just(result);
                } else {
                    Throwable t = new Throwable("Node not found " + nodeId);
                    return Single.error(t);
                }
            });
        } else if (node.getType() == NodeDescriptor.Type.SHARED_FOLDER
                || node.getType() == NodeDescriptor.Type.SHARED_FILE) {
            return Single.defer(() -> {
                String nodeId = node.getId();

                List<SharedObjectVO> sharedObjects = mController.loadSharedObjects(nodeId);
                if (sharedObjects != null) {
                    List<DShareItem> result = new ArrayList<>();

                    // The current login is read once per subscription and compared with each
                    // share's userpoint.
                    final String me = LoginProxy.getIntance().getLogin();
                    for (SharedObjectVO svo : sharedObjects) {
                        if (svo.share_type_id == ShareProxy.SHARE_TYPE_USER && !me.equals(svo.share_userpoint)) {
                            result.add(new DShareItem(svo));
                        }
                    }
                    return Single.just(result);
                } else {
                    Throwable t = new Throwable("Node not found " + nodeId);
                    return Single.error(t);
                }
            });
        }

        return Single.error(new Throwable("Share items not available for node " + node.getId()));
    }

    /**
     * Saves person-to-person share permissions for a pinned or shared node. On success it emits an
     * entity built only from the descriptor's id, parent, storage and name, without reloading
     * anything from the controller.
     */
    @NonNull
    @Override
    public Single<NodeEntity> share(
            @NonNull NodeDescriptor node, @NonNull List<DShareItem> shareItems, String message) {

        if (node.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER
                || node.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE) {
            return Single.defer(() -> {
                SharePO po = SharePO.fromPermissions(node.getId(), shareItems, message);

                // Pinned nodes are saved without a share user id. Shared nodes below also send the
                // descriptor's share user id. A null return from either save counts as failure.
                if (mController.pinShareSave(po) != null) {
                    NodeEntity entity = new NodeEntity(node.getId(), node.getParentId(),
                            node.getStorageId(), node.getName());
                    return Single.just(entity);
                } else {
                    Throwable t = new Throwable("Failed share node");
                    return Single.error(t);
                }
            });

        } else if (node.getType() == NodeDescriptor.Type.SHARED_FILE
                || node.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            return Single.defer(() -> {
                SharePO po = SharePO.fromPermissions(node.getId(), shareItems, message);

                if (mController.sharedShareSave(po, node.getShareuserId()) != null) {
                    NodeEntity entity = new NodeEntity(node.getId(), node.getParentId(),
                            node.getStorageId(), node.getName());
                    return Single.just(entity);
                } else {
                    Throwable t = new Throwable("Failed share node");
                    return Single.error(t);
                }
            });
        }

        // Other node types fail at call time with the same message as a failed save.
        return Single.error(new Throwable("Failed share node"));
    }

    /**
     * Case-insensitive name order, multiplied by the sort-direction preference. A negative
     * preference value reverses the order, and zero makes all names compare equal.
     */
    private static class SortByName implements Comparator<NodeEntity> {

        @Override
        public int compare(NodeEntity op1, NodeEntity op2) {
            // A null entity or name compares equal to anything, so such items keep their place
            // relative to their neighbours in the stable sort.
            if (op1 != null && op2 != null
                    && op1.getName() != null && op2.getName() != null) {
                return op1.getName().compareToIgnoreCase(op2.getName()) *
                        PreferenceHelper.getInstance().getSortDirInt();
            } else {
                return 0;
            }
        }
    }
}
