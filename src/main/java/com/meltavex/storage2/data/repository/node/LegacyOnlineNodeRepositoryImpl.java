/*
 * Maps the app's node repository interface onto the older Controller layer for one online storage.
 * Each operation looks up a FileVO, FolderVO, ListVO or ShareVO by the node's id and type, calls
 * the matching Controller method, and wraps the outcome in an RxJava Single, Maybe or Completable.
 * Most lookups run inside defer or fromCallable, so they happen at subscription time on whatever
 * scheduler the caller picks. The UI-facing members (onDevice, download, upload) need an Activity
 * context, because they open dialogs, queue downloads or start the upload service.
 */
package com.meltavex.storage2.data.repository.node;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.OpusItemPathHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage2.data.repository.RepositoryHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Every NodeEntity built for a folder here is tagged with this repository's storageId. File
 * entities are built from the FileVO alone.
 */
public class LegacyOnlineNodeRepositoryImpl implements NodeRepository {

    /**
     * Shared Controller singleton, fetched in the constructor; every data operation in the class
     * goes through it.
     */
    private Controller controller;
    /**
     * The storage FolderVO passed to the constructor; rootFolder is derived from it once, at
     * construction time.
     */
    private FolderVO onlineStorage;
    /**
     * Storage id stamped onto folder NodeEntity objects built from lookups, listings and renames.
     */
    private String storageId;
    /**
     * Fixed root node returned by getRootNode; built once and never rebuilt, so later changes to
     * the storage folder do not reach it.
     */
    protected NodeEntity rootFolder;

    /**
     * Filled by the injection call at the end of the constructor and read by loadAllItems; it is
     * null until that call returns.
     */
    @Inject
    FileLocalProxy mFileLocalProxy;

    /**
     * Maps a mime-type code to file extensions for loadAllItems; injected together with
     * mFileLocalProxy.
     */
    @Inject
    FileMimeComparator mFileMimeComparator;

    /**
     * The id and the FolderVO both describe the same storage: the id becomes the entity's storage
     * id, and the VO supplies its db id, parent, two-factor flags and role.
     */
    public LegacyOnlineNodeRepositoryImpl(@NonNull String storageId,
            @NonNull FolderVO storage) {
        this.storageId = storageId;
        onlineStorage = storage;
        // The root's owner is the current login and its title is the literal "Online Storage",
        // whatever name the storage folder has.
        rootFolder = new NodeEntity(
            NodeDescriptor.Type.ONLINE_FOLDER,
            String.valueOf(storage.getDbid()),
            storage.parentId,
            storageId,
            "Online Storage",
            LoginProxy.getIntance().getLogin(),
            storage.isTwofactored(),
            storage.isVerified(),
            storage.roleName
        );


        controller = Controller.getInstance();
        // Injection is the last step, so nothing earlier in the constructor may use the injected
        // fields.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Emits the cached root immediately, with no lookup.
     */
    @NonNull
    @Override
    public Single<NodeEntity> getRootNode() {
        return Single.just(rootFolder);
    }

    /**
     * getItems always emits exactly one list, so singleOrError turns it into a Single with no
     * error path of its own.
     */
    @NonNull
    @Override
    public Single<List<NodeEntity>> loadItems(@NonNull NodeDescriptor node,
            @NonNull NodeRepository.Pagination pagination) {
        return getItems(node, pagination).singleOrError();
    }

    /**
     * Queries the local file proxy rather than the Controller, filtering by title, extension list
     * and an optional node id, with paging taken from pagination.
     */
    @NonNull
    @Override
    public Observable<NodeEntity> loadAllItems(@NonNull String title,
                                               int mimeType,
                                               @Nullable String nodeId,
                                               int filterType,
                                               @Nullable String sortDirection,
                                               @NonNull Pagination pagination) {
        // For example, a mime code for images turns into whatever extension list the comparator
        // returns; that list is handed to getAllFiles unchanged.
        List<String> types = mFileMimeComparator.getExtensions(mimeType);
        // May be null when filterType is not 0, 1 or 2. In that case no sort clause is sent.
        String sortString = buildSortOrderString(filterType, sortDirection);
        // getAllFiles runs as soon as loadAllItems is called, not at subscription, because
        // fromIterable receives an already built list.
        return Observable.fromIterable(
                mFileLocalProxy.getAllFiles(
                    title,
                    types,
                    nodeId,
                    sortString,
                    pagination.getCursor(),
                    pagination.getPageSize()))
                .map(NodeEntity::new);
    }

    /**
     * Builds the children of a folder with listFilesInFolder. The pagination argument is not read,
     * so the whole folder comes back in one list.
     */
    @NonNull
    @Override
    public Observable<List<NodeEntity>> getItems(@NonNull NodeDescriptor node,
                                                 Pagination pagination) {
        // defer postpones the Controller lookups until subscription, so they run on the
        // subscriber's scheduler.
        return Observable.defer(() ->
            Observable.just(this.listFilesInFolder(node.getId()))
        );
    }

    /**
     * Resolves a descriptor to a fresh NodeEntity by querying the Controller. An id that matches
     * nothing, or a type other than the three handled, ends in an error naming the id.
     */
    @NonNull
    @Override
    public Single<NodeEntity> getNodeEntityByNodeDescriptor(@NonNull NodeDescriptor node) {
        return Single.defer(() -> {
            String nodeId = node.getId();
            Timber.d("node =" + node);
            // ONLINE_FILE and ONLINE_FOLDER each query only their own table. File entities carry
            // the file's own storage, while folder entities get this repository's storageId.
            if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = controller.getFileByDBID(nodeId);
                if (file != null) {
                    Timber.e("file storageId =" + file.storage_id);
                    return Single.just(new NodeEntity(file));
                }
            } else if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = controller.getFolderById(nodeId);
                if (folder != null) {
                    return Single.just(new NodeEntity(folder, storageId));
                }
            } else if (node.getType() == NodeDescriptor.Type.NONE) {
                // A NONE descriptor tries the file table first, so when a file and a folder share
                // the same id, the file is returned.
                FileVO file = controller.getFileByDBID(nodeId);
                if (file != null) {
                    return Single.just(new NodeEntity(file));
                }

                FolderVO folder = controller.getFolderById(nodeId);
                if (folder != null) {
                    return Single.just(new NodeEntity(folder, storageId));
                }
            }
            // Reached for an unmatched id and for every type other than the three above; the
            // Single fails with a plain Throwable.
            return Single.error(new Throwable("Node not found " + nodeId));
        });
    }

    /**
     * Gathers items under the parent that the current user has shared: folders come first, then
     * files. The second list argument is not read.
     */
    @NonNull
    @Override
    public Single<List<NodeEntity>> getSharedByMeItems(NodeEntity parent, ArrayList<String> l) {
        return Single.defer(() -> {
            List<NodeEntity> itemsList = new ArrayList<>();

            // Both Controller calls use the parent's id; the results are only iterated, so the
            // code expects non-null lists.
            List<FolderVO> sharedFolders = controller.getSharedByMeByFolder(parent.getId());
            List<FileVO> sharedFiles = controller.getSharedFilesByMeByFolder(parent.getId());

            for (FolderVO folder : sharedFolders) {
                itemsList.add(new NodeEntity(folder, storageId));
            }
            for (FileVO file : sharedFiles) {
                itemsList.add(new NodeEntity(file));
            }

            return Single.just(itemsList);
        });
    }

    /**
     * Turns a file's or folder's share users into DShareItem rows. Other node types, or an id that
     * is not found, produce an error.
     */
    @NonNull
    @Override
    public Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor node) {
        return Single.defer(() -> {
            String nodeId = node.getId();
            if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = controller.getFileByDBID(nodeId);
                if (file != null) {
                    // Contacts are looked up only when the users array has at least one email.
                    // Otherwise an empty list is passed, so a node with no users yields share
                    // items built from the VO alone.
                    return Single.just(DShareItem.listFromShareVO(file,
                            file.users != null && file.users.length > 0
                                    ? controller.getContactsByEmails(file.users) : new ArrayList<>()));
                }
            } else if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = controller.getFolderById(nodeId);
                if (folder != null) {
                    return Single.just(DShareItem.listFromShareVO(folder,
                            folder.users != null && folder.users.length > 0
                                    ? controller.getContactsByEmails(folder.users) : new ArrayList<>()));
                }
            }
            return Single.error(new Throwable("Node not found " + nodeId));
        });
    }

    /**
     * Applies the given users and message as share permissions through RepositoryHelper and saves
     * them with setPermissions. The Single fails with "Failed share" if the node is missing, its
     * type is not an online file or folder, or the save returns false.
     */
    @NonNull
    @Override
    public Single<NodeEntity> share(@NonNull NodeDescriptor node, @NonNull List<DShareItem> users,
            String message) {
        return Single.defer(() -> {
            if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = controller.getFileByDBID(node.getId());
                if (file != null) {
                    // The helper's result is cast back to the same VO type passed in, and that
                    // result is what gets saved and returned.
                    FileVO sharedFile =
                            (FileVO) RepositoryHelper.setSharePermission(file, users, message);
                    boolean isSuccess = controller.setPermissions(sharedFile);
                    if (isSuccess) {
                        return Single.just(new NodeEntity(sharedFile));
                    }
                }
            } else if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = controller.getFolderById(node.getId());
                if (folder != null) {
                    FolderVO sharedFolder =
                            (FolderVO) RepositoryHelper.setSharePermission(folder, users,
                                    message);
                    boolean isSuccess = controller.setPermissions(sharedFolder);
                    if (isSuccess) {
                        // A shared folder is tagged with the folder's own storage_id rather than
                        // this repository's storageId.
                        return Single.just(new NodeEntity(sharedFolder, folder.storage_id));
                    }
                }
            }
            return Single.error(new Throwable("Failed share"));
        });
    }

    /**
     * Appends one public URL link entry to the node's multiple-URL-link record, creating the
     * record if there is none. It saves the record, reloads it, and emits the public URL of the
     * newest entry.
     */
    @NonNull
    @Override
    public Single<String> createUrlLink(@NonNull NodeDescriptor node, boolean canManage,
            boolean isRequireMail, long endDate, @Nullable String share, @Nullable String message) {

        return Single.defer(() -> {
            POJO.MultipleUrlLinkItem mpliLink = null;
            // A node with no public share id, including any type getPublicShareId does not handle,
            // starts from a new empty record.
            String mpliId = getPublicShareId(node);
            if (!TextUtils.isEmpty(mpliId)) {
                // The loaded record is cloned before entries are appended, so the appends go to
                // the copy and not to the instance the load returned.
                mpliLink = controller.loadMultipleUrlLink(mpliId).clone();
            } else {
                mpliLink = new POJO.MultipleUrlLinkItem();
            }

            //end_dates - end date for urllink
            String date = endDate > 0 ? String.valueOf(endDate) : "";
            // Each per-link list gets exactly one element in this call, which keeps all the lists
            // index-aligned for the new link. An endDate of 0 or less stores "" here.
            mpliLink.end_dates.add(date);

            //permissionbitmasks - permission for download
            Integer downloadPermission = canManage ? Constant.getDownloadPermission() :
                    Constant.getURLDefaultPermission();
            // canManage chooses between the download permission mask and the default URL mask from
            // Constant.
            mpliLink.permissionbitmasks.add(downloadPermission);

            //ttlplus_enableds - If ttlplus enable in this file/folder?
            mpliLink.ttlplus_enableds.add(isRequireMail ? "Y" : "N");

            // The message is appended even when null, so the messages list stays aligned with the
            // others.
            mpliLink.messages.add(message);

            // sharetype_id is a single value for the whole record, not per link; every call
            // overwrites it with the public-URL type.
            mpliLink.sharetype_id = ShareProxy.SHARE_TYPE_PUBLIC_URL;

            mpliLink.isprivates.add("N");

            mpliLink.twofactoreds.add("N");

            mpliLink.users.add("anonymous");

            mpliLink.object_pinnedobjectid = node.getId();

            // The empty id marks the new entry; after the save, the reloaded record carries the
            // real id at this position.
            mpliLink.ids.add("");

            mpliLink.link_types.add(POJO.MultipleUrlLinkItem.LINK_TYPE_REGULAR);
            //save mpli

            String mpliUID = controller.saveMultipleUrlLink(node, mpliLink);
            // A null UID from the save fails the Single at once. Otherwise the record is reloaded
            // from the server copy, replacing the local clone.
            if (mpliUID != null) {
                //load mpli
                mpliLink = controller.loadMultipleUrlLink(mpliUID);
            } else {
                return Single
                        .error(
                                new Throwable("Url Link not created"));
            }

            // id of the last added link
            if (mpliLink != null && mpliLink.ids != null && mpliLink.ids.size() > 0) {
                // The newly appended link is taken to be the last id in the reloaded list. For
                // example, ids [a, b, c] give uid c.
                String uid = mpliLink.ids.get(mpliLink.ids.size() - 1);
                // get associated public url links
                mpliLink.publicUrls = controller.getPublicMultipleUrlLink(mpliLink.ids);
                // publicUrls is looked up by link id. If the map is empty, or has no entry for the
                // uid, no URL is emitted from this branch.
                if (mpliLink.publicUrls != null && mpliLink.publicUrls.size() > 0) {
                    return Single.just(mpliLink.publicUrls.get(uid));
                }
            }
            return Single.error(
                    new Throwable("Url Link not created"));
        });
    }

    /**
     * The boolean result of saveMultipleUrlLink is not checked, so this completes whenever the
     * save throws no exception. The node argument is not read.
     */
    @Override
    public Completable editUrlLink(@NonNull NodeDescriptor node,
                                   @NonNull POJO.MultipleUrlLinkItem mpli) {
        return Completable.fromAction(() -> controller.saveMultipleUrlLink(mpli));
    }

    /**
     * Deletes by link id alone; the Completable completes unless deleteMultipleUrlLink throws.
     */
    @Override
    public Completable deleteUrlLink(@NonNull NodeDescriptor node,
                                     @NonNull String id) {
        return Completable.fromAction(() -> controller.deleteMultipleUrlLink(id));
    }

    /**
     * Emits the node's link record with its public URLs filled in, or completes empty when the
     * node has no public share id.
     */
    @Override
    public Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor node) {
        // Returning null from a Maybe callable completes the Maybe empty, so the flatMap below
        // never runs for nodes without a public share.
        return Maybe.fromCallable(() -> {
            String mpliId = getPublicShareId(node);
            return !TextUtils.isEmpty(mpliId) ? controller.loadMultipleUrlLink(mpliId) : null;
        }).flatMap(mpliLink -> Maybe.fromCallable(() -> controller.getPublicMultipleUrlLink(mpliLink.getIds())).map(publicUrls -> {
            mpliLink.setPublicUrls(publicUrls);
            return mpliLink;
        }));
    }

    /**
     * Creates a folder under parentNode. The new VO is given the Controller's NEW_FOLDER
     * placeholder id and is fetched back under that same id once creation succeeds.
     */
    @NonNull
    @Override
    public Single<NodeEntity> createNode(@NonNull NodeDescriptor parentNode,
            @NonNull String title) {
        return Single.defer(() -> {
            String name = StringHelper.reduceSpaceChar(title);
            FolderVO newFolder = new FolderVO();
            // The placeholder id is used twice: createFolder receives it, and getFolderById below
            // looks it up again to get the stored folder.
            newFolder.dbid = FolderLocalProxy.NEW_FOLDER;
            newFolder.name = name;
            newFolder.twofactored = "N";
            // The timestamp is stored in seconds; for example, 12,345 ms becomes 12.
            newFolder.created = Calendar.getInstance().getTimeInMillis() / 1000;
            newFolder.parentId = parentNode.getId();
            // If the parent is not found, the new folder keeps no storage_id, owner or roleName of
            // its own.
            FolderVO parent = controller.getFolderById(newFolder.parentId);

            //adding info about storage from parent folder
            if (parent != null) {
                newFolder.storage_id = parent.storage_id;
                newFolder.owner = parent.owner;
                newFolder.roleName = parent.roleName;
            }

            boolean isCreated = controller.createFolder(newFolder);
            // Both the success flag and the re-read are required; if either fails, the Single
            // errors with "Failed create folder".
            FolderVO createdFolder = controller.getFolderById(FolderLocalProxy.NEW_FOLDER);

            if (isCreated && createdFolder != null) {
                return Single.just(new NodeEntity(createdFolder, storageId));
            }
            return Single.error(new Throwable("Failed create folder"));
        });
    }

    /**
     * Sets the new name on the looked-up VO and saves it with editFileInfo or editFolder. An
     * unknown id, an unsupported type or a false save all end in an error.
     */
    @NonNull
    @Override
    public Single<NodeEntity> rename(@NonNull NodeDescriptor node, @NonNull String newName) {
        return Single.defer(() -> {
            String nodeId = node.getId();
            if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = controller.getFileByDBID(nodeId);
                if (file != null) {
                    file.name = newName;
                    boolean isSuccess = controller.editFileInfo(file);
                    if (isSuccess) {
                        return Single.just(new NodeEntity(file));
                    }
                }
            } else if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = controller.getFolderById(nodeId);
                if (folder != null) {
                    folder.name = newName;
                    boolean isSuccess = controller.editFolder(folder);
                    if (isSuccess) {
                        return Single.just(new NodeEntity(folder, storageId));
                    }
                }
            }
            return Single.error(new Throwable("Failed rename "));
        });
    }

    /**
     * Files are deleted by passing the VO, folders by their id. Any other type, or a missing node,
     * leaves isSuccess false and yields "Failed delete".
     */
    @NonNull
    @Override
    public Completable delete(@NonNull NodeDescriptor node) {
        return Completable.defer(() -> {
            String nodeId = node.getId();
            boolean isSuccess = false;

            if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = controller.getFileByDBID(nodeId);
                if (file != null) {
                    isSuccess = controller.deleteFile(file);
                }
            } else if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folder = controller.getFolderById(nodeId);
                if (folder != null) {
                    isSuccess = controller.deleteFolder(folder.getId());
                }
            }
            if (isSuccess) {
                return Completable.complete();
            }
            return Completable.error(new Throwable("Failed delete"));
        });
    }

    @Override
    public Completable restoreFromTrash(@NonNull NodeDescriptor node) {
        return Completable.error(new Throwable("not implemented"));
    }

    @Override
    public Completable deleteFromTrash(@NonNull NodeDescriptor node) {
        return Completable.error(new Throwable("not implemented"));
    }

    /**
     * Copies a file or folder into the destination folder. The copy proceeds only when the
     * destination exists, its syncStatus is not 11, and DownloadHelper reports a usable network;
     * if any check fails, it ends with "Failed copy node".
     */
    @NonNull
    @Override
    public Completable copy(@NonNull NodeDescriptor nodeToCopy, @NonNull NodeDescriptor destination, @NonNull String taskId) {
        return Completable.defer(() -> {

            String nodeId = nodeToCopy.getId();
            boolean isSuccess = false;

            if (nodeToCopy.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO fileToDownload = controller.getFileByDBID(nodeId);

                if (fileToDownload != null) {
                    FolderVO folderToDownload = controller.getFolderById(destination.getId());

                    if (folderToDownload != null
                            && folderToDownload.syncStatus != 11
                            && DownloadHelper.isMobileNetworkAvailable(false)) {
                        // A containerSize of zero or less skips the quota check entirely.
                        long newBytes = fileToDownload.containerSize;
                        if (newBytes > 0) {
                            // Any failure of the quota check, including NoAvailableQuotaException,
                            // is only logged, so the download below runs whether or not quota is
                            // available.
                            try {
                                UploadProxy uploadProxy = new UploadProxy();
                                uploadProxy.checkUserQuota(folderToDownload, newBytes);
                            } catch (NoAvailableQuotaException e) {
                                Timber.e(e.getMessage());
                            } catch (Throwable e) {
                                Timber.e(e.getMessage());
                            }
                        }
                        // The boolean passed as false and the taskId go straight to the
                        // Controller. A false result leads to the "Failed copy node" error.
                        isSuccess = controller.downloadFileToStorage(fileToDownload,
                                destination.getId(),
                                false,
                                taskId);
                        if (isSuccess) {
                            // After a successful copy, the session timer is restarted for the
                            // source parent's two-factor id, if that parent exists, and always for
                            // the destination's.
                            FolderVO parent = controller.getFolderById(nodeToCopy.getParentId());
                            if (parent != null) {
                                String startRenewParent = parent.getTwofactorId();
                                controller.startRenewSessionTimer(startRenewParent);
                            }
                            String startRenewDestination = folderToDownload.getTwofactorId();
                            controller.startRenewSessionTimer(startRenewDestination);
                        }
                    }
                }
            } else if (nodeToCopy.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                FolderVO folderToCopy = controller.getFolderById(nodeId);

                if (folderToCopy != null) {

                    FolderVO folderToDownload = controller.getFolderById(destination.getId());

                    if (folderToDownload != null
                            && folderToDownload.syncStatus != 11
                            && DownloadHelper.isMobileNetworkAvailable(false)) {

                        // The folder VO is modified before copyFolderToStorage: moveToNewFolder
                        // records the old parent and parentId becomes the destination. A parentId
                        // that is not numeric makes Long.valueOf throw, which defer turns into an
                        // error.
                        folderToCopy.moveToNewFolder = Long.valueOf(folderToCopy.parentId);
                        folderToCopy.parentId = destination.getId();
                        // The storage id is taken from the destination folder's storage, so a copy
                        // across storages lands in the destination's storage.
                        folderToCopy.storage_id = Controller.getInstance().getStorageIdByFolderId(folderToDownload.getDbid());

                        isSuccess = controller.copyFolderToStorage(folderToCopy, taskId);

                        if (isSuccess) {
                            FolderVO parent = controller.getFolderById(nodeToCopy.getParentId());
                            if (parent != null) {
                                String startRenewParent = parent.getTwofactorId();
                                controller.startRenewSessionTimer(startRenewParent);
                            }
                            String startRenewDestination = folderToDownload.getTwofactorId();
                            controller.startRenewSessionTimer(startRenewDestination);
                        }
                    }
                }
            }
            if (isSuccess) {
                return Completable.complete();
            }
            return Completable.error(new Throwable("Failed copy node"));
        });
    }

    /**
     * Moves a file or folder under a new parent. Any node that is missing, of another type or
     * rejected by the Controller ends in "Failed move node".
     */
    @NonNull
    @Override
    public Completable move(@NonNull NodeDescriptor nodeToCut, @NonNull NodeDescriptor destination, @NonNull String taskId) {
        return Completable.defer(() -> {
            String nodeId = nodeToCut.getId();
            boolean isSuccess = false;

            if (nodeToCut.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                FileVO file = controller.getFileByDBID(nodeId);

                if (file != null) {
                    FolderVO parentFolder = controller.getFolderById("" + file.folderId);
                    FolderVO destinationFolder = controller.getFolderById(destination.getId());

                    // moveToNewFolder is 0 when the file already sits in the destination;
                    // otherwise it holds the old parent's id. For example, moving from folder 7 to
                    // folder 9 stores 7.
                    if (parentFolder.dbid.equals(destinationFolder.dbid)) {
                        file.moveToNewFolder = 0L;
                    } else {
                        file.moveToNewFolder = Long.valueOf(parentFolder.dbid);
                    }

                    // storageChanged tells pasteCutedFile that the destination belongs to a
                    // different storage. The file's storage_id is then set to the destination's in
                    // either case.
                    boolean storageChanged = !parentFolder.storage_id.equals(destinationFolder.storage_id);

                    file.storageChanged = storageChanged;

                    file.storage_id = destinationFolder.storage_id;

                    // The destination id is parsed as a long here, so a non-numeric id throws and
                    // defer turns it into an error.
                    isSuccess = controller.pasteCutedFile(file, Long.valueOf(destination.getId()));
                    if (isSuccess) {
                        controller.startRenewSessionTimer(parentFolder.getTwofactorId());
                        controller.startRenewSessionTimer(destinationFolder.getTwofactorId());
                    }
                }
            } else if (nodeToCut.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {

                FolderVO folder = controller.getFolderById(nodeId);
                if (folder != null) {

                    // Same rule as for files: 0 for a move in place, otherwise the old parent id.
                    // parentId is changed only after this comparison.
                    if (folder.parentId.equals(destination.getId())) {
                        folder.moveToNewFolder = 0L;
                    } else {
                        folder.moveToNewFolder = Long.valueOf(folder.parentId);
                    }

                    folder.parentId = destination.getId();

                    FolderVO destination_folder = controller.getFolderById(destination.getId());
                    // syncStatus is set only when the storage changes; a move within one storage
                    // leaves it untouched.
                    if (!folder.storage_id.equals(destination_folder.storage_id)) {
                        folder.storage_id = destination_folder.storage_id;
                        folder.syncStatus = 105;
                    }

                    isSuccess = controller.editFolder(folder);
                    if (isSuccess) {
                        controller.startRenewSessionTimer(folder.getTwofactorId());
                        controller.startRenewSessionTimer(destination_folder.getTwofactorId());
                    }
                }
            }
            if (isSuccess) {
                return Completable.complete();
            }
            return Completable.error(new Throwable("Failed move node"));
        });
    }

    /**
     * Verifies a PIN for a share found by the node id and emits the token the Controller returns.
     * A missing share or a null token ends in a generic error that names the id.
     */
    @Override
    public Single<String> verifyPin(@NonNull NodeDescriptor node, @NonNull String pin) {
        return Single.defer(() -> {
            String nodeId = node.getId();
            ShareVO share = controller.getShareVOByID(nodeId);
            if (share != null) {
                // The -1 passed to the PO builder is the same argument used by verifyToken and
                // doOnDevice.
                TwoFactoryPO po = TwofactorHelper.buildTwofactorPO(share, -1);
                try {
                    String token = controller.verifyPIN(po, pin);
                    if (token != null) {
                        return Single.just(token);
                    }
                } catch (UnauthorizeException ex) {
                    // Only the message of UnauthorizeException survives, because it is rewrapped
                    // in a plain Throwable.
                    return Single.error(new Throwable(ex.getMessage()));
                } catch (TwoFServiceExpiredException ex) {
                    // TwoFServiceExpiredException is passed through unchanged, so subscribers can
                    // still test its type.
                    return Single.error(ex);
                }
            }
            return Single.error(new Throwable("Failed to opened object with id: " + nodeId));
        });
    }

    /**
     * Checks a token for the share's two-factor PO after setting the given url on it. A false
     * result, a missing share, or any exception other than UnauthorizeException ends in the
     * generic error or propagates.
     */
    @NonNull
    @Override
    public Completable verifyToken(@NonNull NodeDescriptor node, @NonNull String url, @NonNull String token) {
        return Completable.defer(() -> {
            String nodeId = node.getId();
            ShareVO share = controller.getShareVOByID(nodeId);
            if (share != null) {
                TwoFactoryPO po = TwofactorHelper.buildTwofactorPO(share, -1);
                po.setUrl(url);
                try {
                    // UnauthorizeException is forwarded as is, unlike in verifyPin, where only its
                    // message is kept.
                    if (controller.verifyToken(po, token)) {
                        return Completable.complete();
                    }
                } catch (UnauthorizeException e) {
                    return Completable.error(e);
                }
            }
            return Completable.error(new Throwable("Failed to opened object with id: " + nodeId));
        });
    }

    // ---- helper method -----
    private List<NodeEntity> listFilesInFolder(String folderId) {
        // Returns an empty list, not an error, when the folder id is not found, so getItems emits
        // [] for a missing folder.
        List<NodeEntity> list = new ArrayList<>();
        FolderVO folder = controller.getFolderById(folderId);

        if (folder == null) {
            return list;
        }
        // Subfolders are listed by the folder's owner with the folder as parent. The false flag is
        // passed through to the Controller.
        List<FolderVO> folders = controller.getFoldersByOwner(folder.owner, folder, false);


        // Files are fetched by owner and by the folder's db id as a string, with a null third
        // argument.
        ArrayList<FileVO> files = controller.getFilesByOwner(folder.owner, "" + folder.dbid, null);

        // The result holds subfolders first and then files, each in the order the Controller
        // returned them.
        for (FolderVO f : folders) {
            list.add(new NodeEntity(f, storageId));
        }
        for (FileVO f : files) {
            list.add(new NodeEntity(f));
        }
        return list;
    }

    /**
     * Resolves the node, converts it to a display item and, if it is a folder and a network is
     * available, starts UploadService with one item per file. Any other case only logs.
     */
    @Override
    public Completable upload(@NonNull Context context, @NonNull NodeDescriptor node, @NonNull List<File> files) {
        // fromAction subscribes the inner chain and returns at once, so this Completable finishes
        // before the lookup or upload has run. Lookup errors are only logged and never reach the
        // caller.
        return Completable.fromAction(() -> getNodeEntityByNodeDescriptor(node)
            .map(this::convert)
            .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
            .subscribe(displayable -> {
                    Timber.e("get folderInfo =" + displayable);
                    // A node that resolves to a file display item is ignored, and nothing is
                    // uploaded.
                    if (displayable instanceof DFolderItem) {
                        DFolderItem folder = (DFolderItem) displayable;
                        ArrayList<FileUploadItemVO> fileUploadItemList = new ArrayList<>();
                        String destinationPath =
                                OpusItemPathHelper.getDestinationPath(context, node.getId(), node.getName());

                        if (DownloadHelper.isMobileNetworkAvailable(context)) {

                            // The upload items are built on a new plain thread, off the main
                            // thread the subscriber runs on, and the service is started from that
                            // thread once the list is built.
                            new Thread(() -> {
                                for (int i = 0; i < files.size(); i++) {
                                    String absolutePath = files.get(i).getAbsolutePath();
                                    String fileName =
                                            new File(absolutePath).getName();

                                    FileUploadItemVO fileUploadItem =
                                            new FileUploadItemVO.Builder()
                                                    .setFile(absolutePath)
                                                    .setFolderId(node.getId())
                                                    .setFolderTitle(folder.getName())
                                                    .setId(0)
                                                    .setDbId(null)
                                                    .setFileName(fileName)
                                                    .setUploadToPinApp("N")
                                                    .setUploadFolderPath(destinationPath)
                                                    .build();
                                    fileUploadItemList.add(fileUploadItem);
                                }
                                Timber.e("start upload");
                                UploadService.start(MeltaVexApplication.getAppContext(),
                                        fileUploadItemList);
                            }).start();
                        }

                    }
                },
                throwable -> Timber.e("not get folderInfo")));
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onDevice(@NonNull Context context, @NonNull NodeDescriptor node, @NonNull boolean download) {
        Timber.d("onDevice");
        // download flags whether the node should be put on the device (true) or taken off it
        // (false).
        doOnDevice((FragmentActivity) context, node, download);
    }

    /**
     * Routes through the dangerous-file check before any download starts.
     */
    @Override
    public void download(@NonNull Context context, @NonNull NodeDescriptor node) {
        downloadToDevice(context, node);
    }

    /**
     * Emits the queueState of an online folder or file. The lookup runs when this is called, not
     * at subscription.
     */
    @Override
    public Single<Integer> getNodeOnDeviceStatus(@NonNull NodeDescriptor node) {
        if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
            FolderVO folder = controller.getFolderById(node.getId());
            if (folder != null) {
                return Single.just(folder.queueState);
            }
        } else if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
            FileVO file = controller.getFileByDBID(node.getId());
            if (file != null) {
                return Single.just(file.queueState);
            }
        }
        // -1 covers both an id that is not found and any node type other than online folder or
        // file.
        return Single.just(-1);
    }

    /**
     * EventBus handler for TestEvent; it only writes a debug log.
     */
    @Subscribe
    public void onTestEvent(Event.TestEvent event) {
        Timber.d("Finally I got here");
    }

    /**
     * Starts server conversion of a file, then stores fileStateId 1 locally and refreshes the file
     * list of the file's storage.
     */
    @Override
    public Completable convert(@NonNull Context context, @NonNull NodeDescriptor entity) {
        return Completable.defer(() -> {
            Timber.e("convert method");
            FileVO file = null;
            String storageId = entity.getStorageId();
            boolean isSuccess = false;
            String dbId = entity.getId();
            // The local storageId shadows the field and is built from the descriptor: "42" becomes
            // "storage_id:42", and null stays null.
            if (storageId != null) {
                storageId = "storage_id:" + storageId;
            }
            isSuccess = controller.startConvertFile(dbId, storageId);
            Timber.e("convert method isSuccess =" + isSuccess);
            if (isSuccess) {
                // The file is re-read only after the conversion call reports success, and its
                // state is saved before the list refresh.
                file = controller.getFileByDBID(dbId);
                // set converted state to db
                file.fileStateId = 1;
                controller.saveLocalFileState(file);
                // The refresh uses the application context from FacebookSdk, not the context
                // argument.
                controller.refreshFileList(FacebookSdk.getApplicationContext(), file.storage_id);
                Timber.e("success refresh file list");
                return Completable.complete();
            }
            return Completable.error(new Throwable("convert file failed"));
        });
    }

    /**
     * Mirrors convert: starts deletion of the converted copy, then stores fileStateId 9 and
     * refreshes the storage's file list.
     */
    @Override
    public Completable deleteConvert(@NonNull Context context, @NonNull NodeDescriptor entity) {
        return Completable.defer(() -> {
            Timber.e("delete convert method");
            FileVO file = null;
            String storageId = entity.getStorageId();
            boolean isSuccess = false;
            String dbId = entity.getId();
            if (storageId != null) {
                storageId = "storage_id:" + storageId;
            }
            // The storage argument is prefixed in the same way as in convert before it is passed
            // to the Controller.
            isSuccess = controller.startDeleteConvertFile(dbId, storageId);
            Timber.e("delete convert method isSuccess =" + isSuccess);
            if (isSuccess) {
                file = controller.getFileByDBID(dbId);
                // set original state to db
                file.fileStateId = 9;
                controller.saveLocalFileState(file);
                controller.refreshFileList(FacebookSdk.getApplicationContext(), file.storage_id);
                Timber.e("delete success refresh file list");
                return Completable.complete();
            }
            return Completable.error(new Throwable("delete convert file failed"));
        });
    }

    /**
     * Thin wrapper that runs the shared list update in add mode.
     */
    @Override
    public Single<Boolean> addToList(@NonNull Context context, @NonNull NodeDescriptor node,
            @NonNull ArrayList<String> listUids,
            ArrayList<Long> itemsListId, String shareUser, String folderStorageId) {
        return addOrRemoveFromList(context, node, true, listUids, itemsListId, shareUser, folderStorageId);
    }

    /**
     * Thin wrapper that runs the shared list update in remove mode.
     */
    @Override
    public Single<Boolean> removeFromList(@NonNull Context context, @NonNull NodeDescriptor node,
            @NonNull ArrayList<String> listUids, ArrayList<Long> itemsListId, String shareUser,
            String folderStorageId) {
        return addOrRemoveFromList(context, node, false, listUids, itemsListId, shareUser, folderStorageId);
    }

    /**
     * For each list id, loads the list, sets the node as its only item and adds or removes it on
     * the server, updating itemsListId in place. The result reflects only the last list whose call
     * ran, not whether all succeeded.
     */
    private Single<Boolean> addOrRemoveFromList(Context context, NodeDescriptor node,
            boolean isAdd, ArrayList<String> listUids, ArrayList<Long> itemsListId, String shareUser,
            String folderStorageId) {
        return Single.defer(() -> {
            boolean isSuccess = false;
            // A null or empty listUids skips everything, including updateAddListFile, and emits
            // false.
            if (listUids != null && listUids.size() > 0) {
                for (String listId : listUids) {
                    // get The List
                    ListVO list = controller.getListById(listId);
                    if (list != null) {
                        // add/remove item from list
                        list.ids = new String[]{node.getId()};
                        if (isAdd) {
                            Timber.e("add to list shareUser =" + shareUser + " storageId ="
                                    + folderStorageId + " mStorageId =");
                            isSuccess =
                                    controller.addItemsToList(list, folderStorageId, shareUser);
                            if (isSuccess) {
                                // itemsListId is the caller's list and is changed directly; for
                                // example, adding to list "17" appends 17L.
                                itemsListId.add(Long.valueOf(listId));
                            }
                        } else {
                            isSuccess =
                                    controller.removeItemsFromList(list, folderStorageId, shareUser);
                            if (isSuccess) {
                                // Because the argument is a Long, this removes the matching value
                                // rather than an index: with [5, 17], removing "17" leaves [5].
                                itemsListId.remove(Long.valueOf(listId));
                                Timber.e(
                                        "need remove id=" + listId + " listIds =" + itemsListId);
                            }
                        }
                    }
                }

                // Runs once after the loop, with whatever list ids have accumulated, even if every
                // call failed.
                updateAddListFile(context, node, itemsListId, shareUser);

            }

            // Lists that were not found leave isSuccess as it was; when all are missing, false is
            // emitted.
            return Single.just(isSuccess);
        });

    }

    /**
     * Writes the node's list membership back to local data. Online files and folders store the id
     * array, while the three shared types are refreshed by share user instead.
     */
    private void updateAddListFile(Context context, NodeDescriptor node, ArrayList<Long> listId,
            String shareUser) {
        if (node.getType().equals(NodeDescriptor.Type.ONLINE_FILE)) {
            controller.updateFilesList(node.getId(), listId.toArray(new Long[listId.size()]));

        } else if (node.getType().equals(NodeDescriptor.Type.ONLINE_FOLDER)) {

            controller.updateFolderList(node.getId(), listId.toArray(new Long[listId.size()]),
                    context);

        } else if (node.getType().equals(NodeDescriptor.Type.SHARED_FILE)
                || node.getType().equals(NodeDescriptor.Type.SHARED_FOLDER)
                || node.getType().equals(NodeDescriptor.Type.SHARED_LIST)) {
            // Shared items ignore listId here; only the node id and shareUser are sent.
            controller.updateSharedObjectItem(node.getId(), shareUser);
        }
    }

    /**
     * When isOnDevice is true, the node is queued for download, or a PIN dialog is shown first if
     * verification is needed. When it is false, the node is removed if already queued, or its
     * queuing is cancelled if it is still downloading. A null node does nothing.
     */
    private void doOnDevice(FragmentActivity context, NodeDescriptor node, boolean isOnDevice) {
        if (node != null) {
            if (isOnDevice) {
                if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                    // A non-null result means the folder needs two-factor verification, so the
                    // dialog opens with ACTION_VERIFY_QUEUE_ITEM instead of starting the download.
                    FolderVO folderOnDevice = controller.getVerifyNeedFolder(node.getId());
                    if (folderOnDevice == null) {
                        //start download
                        queuedFolder(context, node);
                    } else {
                        Timber.d("onDevice show PinVerifyDialog");
                        VerifyPinDialogFragement.show(context, node,
                                TwofactorHelper.buildFolderTwofactorPO(folderOnDevice,
                                        -1,
                                        RequestCode.ACTION_VERIFY_QUEUE_ITEM)
                        );
                    }
                } else if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                    FileVO file = controller.getFileByDBID(node.getId());
                    if (file != null) {
                        // A file the share lets the user view is queued if owned; otherwise only
                        // that one file is refreshed. A file that cannot be viewed goes to the PIN
                        // dialog.
                        boolean canBeViewed = controller.isShareCanBeViewed(file);
                        if (canBeViewed) {
                            if (file.isMy()) {
                                //start download
                                queuedFile(context, file);
                            } else {
                                controller.refreshSingleFile(context, file.dbid);
                            }
                        } else {
                            VerifyPinDialogFragement.show(context, node,
                                    TwofactorHelper.buildFileTwofactorPO(file,
                                            RequestCode.ACTION_VERIFY_QUEUE_ITEM));
                        }
                    }
                }
            } else {
                // The removal path reads folder and file fields straight after the lookup, with no
                // null check.
                if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                    FolderVO folder = controller.getFolderById(node.getId());

                    // QUEUE_STATE_QUEUED means the item is already on the device and is unqueued;
                    // any other state is treated as in progress and cancelled.
                    if (folder.queueState == LocalConstant.QUEUE_STATE_QUEUED) {
                        //delete from device
                        controller.unqueueFolder(folder, null);
                    } else {
                        //cancel downloading
                        controller.cancelQueuingFolder(context,
                                folder.dbid,
                                folder.getShareUserId(),
                                folder.owner);
                    }
                } else if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
                    FileVO file = controller.getFileByDBID(node.getId());

                    if (file.queueState == LocalConstant.QUEUE_STATE_QUEUED) {
                        controller.unqueueFile(file);
                    } else {
                        controller.cancelQueuingFile(context, file);
                    }
                }
            }
        }
    }

    /**
     * Queues a folder for download when it exists and DownloadHelper reports a network; otherwise
     * it returns with no feedback.
     */
    private void queuedFolder(FragmentActivity context, NodeDescriptor node) {
        if (node == null) {
            return;
        }
        FolderVO folder = controller.getFolderById(node.getId());
        // The network check comes after the folder lookup, so the lookup runs even when nothing is
        // queued.
        if (!DownloadHelper.isMobileNetworkAvailable(context)) {
            return;
        }
        if (folder != null) {
            controller.queueFolder(context, folder, null);
        }
    }

    /**
     * Queues the file when a network is available, or when isDownload returns false for it.
     */
    private void queuedFile(Activity context, FileVO file) {
        if (file != null) {
            if (DownloadHelper.isMobileNetworkAvailable(context)
                    || !isDownload(file)) {
                Controller.getInstance().queueFile(context, file);
            }
        }
    }

    /**
     * Returns false only for a file the user does not own whose role lacks download permission and
     * whose USB permission is -1 or lacks PERMISSION_DOWNLOAD. Owned files, or files whose role
     * allows downloading, return true.
     */
    private boolean isDownload(FileVO item) {
        if (!item.isMy() && !Constant.checkPermissionDownloadable(item.roleName)) {
            if (!item.isMy()) {
                int permission = ItemHelper.getUsbPermissionByFile(item);
                if (!(permission > -1 && Constant.hasPermission(permission, Constant.PERMISSION_DOWNLOAD))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the display type by isFolder: folders become DFolderItem, everything else DFileItem.
     */
    private Displayable convert(NodeEntity nodeEntity) {
        if (nodeEntity.isFolder()) {
            return DFolderItem.fromNode(nodeEntity);
        } else {
            return DFileItem.fromNode(nodeEntity);
        }
    }

    /**
     * Files that FileHelper flags as dangerous by name must be confirmed in a dialog first; all
     * others download at once.
     */
    private void downloadToDevice(Context context, NodeDescriptor item) {
        Timber.e("downloadToDevice item =" + item);
        if (FileHelper.isDangerousFile(item.getName())) {
            showAlertDangerousFileDilaog((FragmentActivity) context, item);
        } else {
            downloadFile(context, item);
        }
    }

    /**
     * Builds a warning dialog whose Yes button runs downloadFile and whose No button only
     * dismisses.
     */
    private void showAlertDangerousFileDilaog(FragmentActivity activity, NodeDescriptor item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // The layout is inflated with no parent, and only its message TextView is used as the
        // dialog view.
        TextView alertDialogHoloMessage = (TextView) activity.getLayoutInflater()
                .inflate(R.layout.layout_alert_dialog, null)
                .findViewById(R.id.alertHoloMessage);
        alertDialogHoloMessage.setText(R.string.download_dangerous_file_info);

        alertDialogBuilder.setTitle(R.string.warning_dialog_title)
                .setView(alertDialogHoloMessage)
                .setPositiveButton(com.meltavex.auth.R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        downloadFile(activity, item);
                    }
                })
                .setNegativeButton(com.meltavex.auth.R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // setIconAttribute exists on AlertDialog.Builder only from API 11, so older devices get a
        // fixed drawable instead.
        if (Build.VERSION.SDK_INT >= 11) {
            alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        } else {
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        }

        // show() returns the dialog, and outside-touch cancel is turned off on that instance, so
        // the user must press a button to close it.
        AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * The context must be an AppCompatActivity. Only ONLINE_FILE nodes are handed to MenuMediator;
     * any other type does nothing.
     */
    public void downloadFile(Context context, NodeDescriptor item) {
        AppCompatActivity activity = (AppCompatActivity) context;
        if (NodeDescriptor.Type.ONLINE_FILE == item.getType()) {
            MenuMediator.fileDownloadToDevice(activity, controller.getFileByDBID(item.getId()));
        }
    }

    /**
     * Returns the public share id of an online file, folder or list, or null when the type is
     * another one or the item is not found.
     */
    @Nullable
    private String getPublicShareId(@NonNull NodeDescriptor node) {
        String publicShareId = null;
        if (node.getType() == NodeDescriptor.Type.ONLINE_FILE) {
            FileVO file = controller.getFileByDBID(node.getId());
            if (file != null) {
                publicShareId = file.publicShareId;
            }
        } else if (node.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
            FolderVO folder = controller.getFolderById(node.getId());
            if (folder != null) {
                publicShareId = folder.publicShareId;
            }
        } else if (node.getType() == NodeDescriptor.Type.ONLINE_LIST) {
            ListVO list = controller.getListById(node.getId());
            if (list != null) {
                publicShareId = list.publicShareId;
            }
        }
        return publicShareId;
    }

    /**
     * Builds the sort clause for loadAllItems from the filter code and direction.
     */
    @Nullable
    private String buildSortOrderString(int filterType, @Nullable String sortDirection) {
        String order = null;
        // 0 and 1 sort by name, 2 sorts by creation date
        switch (filterType) {
            case 0:
            case 1:
                order = "name";
                break;
            case 2:
                order = "created";
                break;
        }

        // The direction is appended after a space; for example, filterType 2 with "DESC" gives
        // "created DESC". An unknown filterType returns null, and no clause is sent.
        return !TextUtils.isEmpty(order) ? order + " " + sortDirection : order;
    }
}
