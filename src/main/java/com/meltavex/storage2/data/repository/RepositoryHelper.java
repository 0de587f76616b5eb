/*
 * Turns nodes from several storage back ends into FileStorage.Node values, registering the
 * matching FileStorage with the injected FileStorageManager on the way, and sorts such nodes. The
 * constructor injects the viewer cache, storage manager and cloud storage repository through the
 * application component, so the app must exist before an instance is built. createFakeNode picks a
 * storage by type: online nodes get a new OnlineFileStorage and pinned or tackapp nodes a
 * TackAppFileStorage. Shared nodes get a storage keyed by share user id, and Dropbox or Drive
 * nodes reuse the storage held by the matching cloud repository. setSharePermission is a static
 * helper that copies share items into parallel arrays on a ShareVO.
 */
package com.meltavex.storage2.data.repository;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.online.OnlineFileStorage;
import com.meltavex.storage.storage.shared.SharedFileStorage;
import com.meltavex.storage.storage.shared.SharedTackappFileStorage;
import com.meltavex.storage.storage.tackapp.TackAppFileStorage;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.menu.SortFolder;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.data.repository.node.drive.DriveNodeRepository;
import com.meltavex.storage2.data.repository.node.dropxbox.DropboxNodeRepository;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class RepositoryHelper {

    /**
     * Filled by RepositoryHelper_MembersInjector during construction; left package-visible so the
     * injector can assign them directly.
     */
    @Inject ViewerCache viewerCache;
    @Inject FileStorageManager fileStorageManager;
    @Inject CloudStorageRepository cloudStorageRepository;

    public RepositoryHelper() {
        // Injection happens inside the constructor, so all three fields are set before any method
        // can run.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Fills seven parallel arrays where index i holds the i-th share item's values, with the same
     * message text in every slot. A null ShareVO or null list returns the argument unchanged, and
     * an empty list yields zero-length arrays. Example: items for A and B give users = [A's email,
     * B's email] and messages = [msgText, msgText].
     */
    public static ShareVO setSharePermission(ShareVO sharevo, List<DShareItem> shareItems,
            String msgText) {
        if (sharevo != null && shareItems != null) {
            int size = shareItems.size();
            String[] users = new String[size];
            Integer[] roles = new Integer[size];
            Boolean[] isPrivates = new Boolean[size];
            String[] messages = new String[size];
            String[] twofactoreds = new String[size];
            String[] end_dates = new String[size];
            String[] shareuserIds = new String[size];
            int i = 0;
            // i follows list order so all seven arrays stay aligned entry by entry.
            for (DShareItem shareItem : shareItems) {
                users[i] = shareItem.getEmail();
                roles[i] = shareItem.getRole();
                isPrivates[i] = shareItem.getIsPrivate();
                messages[i] = msgText;
                twofactoreds[i] = shareItem.getTwofactored();
                end_dates[i] = shareItem.getTtlDate();
                shareuserIds[i] = shareItem.getShareuserId();

                i++;
            }

            sharevo.users = users;
            sharevo.roles = roles;
            sharevo.isPrivates = isPrivates;
            sharevo.messages = messages;
            sharevo.twofactoreds = twofactoreds;
            sharevo.end_dates = end_dates;
            sharevo.shareuser_ids = shareuserIds;
            return sharevo;
        } else {
            return sharevo;
        }
    }


    /**
     * Handles only Dropbox and Google Drive viewer items. The storage is found by a
     * case-insensitive match of its id against item.storageId, and the first match wins. Any other
     * item type, an empty storage list or no match returns null.
     */
    public FileStorage.Node createFakeNode(ViewerItem item) {

        String fileName = null;
        String dbid = item.dbid;

        FileStorage fileStorage = null;
        List<CloudStorageEntity> storages = null;
        if (item.type == ViewerItem.TYPE_DROPBOX_FILE) {
            storages = cloudStorageRepository.getDropboxStorages();
        } else if (item.type == ViewerItem.TYPE_GOOGLE_DRIVE_FILE) {
            storages = cloudStorageRepository.getDriveStorages();
        }
        if (storages != null && storages.size() > 0) {
            for (CloudStorageEntity storage : storages) {
                if (storage.getId().equalsIgnoreCase(item.storageId)) {
                    NodeRepository nodeRepository = storage.getNodeRepository();
                    if (nodeRepository instanceof DropboxNodeRepository) {
                        fileStorage = ((DropboxNodeRepository) nodeRepository).getFileStorage();
                    } else if (nodeRepository instanceof DriveNodeRepository) {
                        fileStorage = ((DriveNodeRepository) nodeRepository).getFileStorage();
                    }
                    fileName = item.name;
                    // The storage is registered before the node is built, so the node's storage
                    // identifier points at a storage the manager holds.
                    fileStorageManager.register(fileStorage);
                    // A viewer item is always a file, with or without a dot in its name.
                    boolean isFolder = false;
                    Timber.d(
                            "fileStroage =" + fileStorage + " node name =" + item.name + " isFolder =" + isFolder + " name=" + fileName);
                    // Cloud viewer nodes get an empty parent id here, unlike the online branch of
                    // the descriptor overload.
                    return new FileStorage.Node(fileStorage.getStorageIdentifier(), fileName, dbid,
                            "", isFolder, 0, 0, "");
                }
            }
        }
        return null;
    }

    /**
     * Dispatches on the descriptor type across five branches, each registering a storage and
     * returning a node that carries its identifier. Only the final cloud branch can return null,
     * when no Dropbox or Drive storage matches the descriptor's storage id.
     */
    public FileStorage.Node createFakeNode(NodeDescriptor nodeDescriptor) {

        Timber.e("nodeDescriptor =" + nodeDescriptor);

        String fileName = nodeDescriptor.getName();
        String dbid = nodeDescriptor.getId();
        Boolean isFolder = false;
        FileStorage fileStorage = null;
        if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE
                || nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {

            StorageDeviceVO device =
                    Controller.getInstance().getDeviceByStorageId(nodeDescriptor.getStorageId());
            // The device label has the form name(owner), e.g. a device "Phone" owned by "ann"
            // gives "Phone(ann)".
            String deviceName = device.name + "(" + device.owner + ")";
            String rootFolderId = null;

            //TODO: optimize getting root folder
            ArrayList<FolderVO> rootFolders = Controller.getInstance().getRootFolders();
            // The loop does not stop at a match, so if several root folders share the storage id
            // the last one's dbid wins; with none, rootFolderId stays null.
            for (FolderVO rootFolder : rootFolders) {
                if (nodeDescriptor.getStorageId().equals(rootFolder.storage_id)) {
                    rootFolderId = rootFolder.dbid;
                }
            }
            fileStorage = new OnlineFileStorage(deviceName, nodeDescriptor.getStorageId(),
                    rootFolderId);
            fileStorageManager.register(fileStorage);
            fileName = nodeDescriptor.getName();
            dbid = nodeDescriptor.getId();
            String parentDbid = nodeDescriptor.getParentId();
            // Online folders are flagged as folders; online files keep the false default.
            return new FileStorage.Node(fileStorage.getStorageIdentifier(), fileName, dbid,
                    parentDbid,
                    nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FOLDER ? true : isFolder,
                    0, 0, "");
        } else if (nodeDescriptor.getType() == NodeDescriptor.Type.PINNED_FOLDER
                || nodeDescriptor.getType() == NodeDescriptor.Type.PINNED_FILE
                || nodeDescriptor.getType() == NodeDescriptor.Type.TACKAPP
                || nodeDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP
                || nodeDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL) {
            // The viewer cache, keyed by parent id and node id, is checked first; only on a miss
            // is the node loaded through the controller.
            NodeEntity fakeNode = viewerCache.getItem(nodeDescriptor.getParentId(), dbid);

            TackAppFileStorage.TackAppAccessTokenResolver resolver =
                    new TackAppFileStorage.TackAppAccessTokenResolver() {
                        @Override
                        public String getToken() {
                            // The token is read from LoginProxy on every getToken call and
                            // prefixed with "tkn:", so a refreshed pin token is picked up without
                            // rebuilding the storage.
                            return "tkn:" + LoginProxy.getIntance().getPinToken();
                        }
                    };

            if (fakeNode == null) {
                PinNodeVO pinNodeVO = Controller.getInstance().loadSingleNode(nodeDescriptor.getId(),
                        null);
                fakeNode = new NodeEntity(pinNodeVO, nodeDescriptor.getStorageId());
            }

            // The node id given to the storage is the encoded path, while the host id below is
            // taken from the raw id.
            String encodedID = OpusHelper.encodeTackedPath(fakeNode.getId());

            String deviceID = PinNodeHelper.getHostIdFromNodeId(fakeNode.getId());
            fileStorage = new TackAppFileStorage(resolver, deviceID, "Any name, not used for now");

            fileStorageManager.register(fileStorage);
            return new FileStorage.Node(fileStorage.getStorageIdentifier(), fakeNode.getName(),
                    encodedID, fakeNode.getParentId(), fakeNode.isFolder(), 0, 0, "");
        } else if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                || nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
            // For shared nodes the parent slot of the returned node holds the share user id.
            fileStorage = new SharedFileStorage(nodeDescriptor.getShareuserId());
            fileStorageManager.register(fileStorage);
            fileName = nodeDescriptor.getName();
            dbid = nodeDescriptor.getId();
            String shareuser_id = nodeDescriptor.getShareuserId();
            isFolder = nodeDescriptor.isFolder();
            return new FileStorage.Node(fileStorage.getStorageIdentifier(), fileName, dbid,
                    shareuser_id, isFolder, 0, 0, "");
        } else if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                || nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
            // Shared pinned nodes follow the same layout as shared nodes, with a tackapp-backed
            // shared storage instead.
            fileStorage = new SharedTackappFileStorage(nodeDescriptor.getShareuserId());
            fileStorageManager.register(fileStorage);
            fileName = nodeDescriptor.getName();
            dbid = nodeDescriptor.getId();
            String shareuser_id = nodeDescriptor.getShareuserId();
            isFolder = nodeDescriptor.isFolder();
            return new FileStorage.Node(fileStorage.getStorageIdentifier(), fileName, dbid,
                    shareuser_id, isFolder, 0, 0, "");
        } else {

            // Any type not matched above and not DROPBOX or DRIVE leaves storages null and ends in
            // the null return.
            List<CloudStorageEntity> storages = null;
            if (nodeDescriptor.getType() == NodeDescriptor.Type.DROPBOX) {
                storages = cloudStorageRepository.getDropboxStorages();
            } else if (nodeDescriptor.getType() == NodeDescriptor.Type.DRIVE) {
                storages = cloudStorageRepository.getDriveStorages();
            }
            if (storages != null && storages.size() > 0) {
                for (CloudStorageEntity storage : storages) {
                    // Matched case-insensitively against the descriptor's storage id; the first
                    // matching storage is used.
                    if (storage.getId().equalsIgnoreCase(nodeDescriptor.getStorageId())) {
                        NodeRepository nodeRepository = storage.getNodeRepository();
                        if (nodeRepository instanceof DropboxNodeRepository) {
                            fileStorage = ((DropboxNodeRepository) nodeRepository).getFileStorage();
                        } else if (nodeRepository instanceof DriveNodeRepository) {
                            fileStorage = ((DriveNodeRepository) nodeRepository).getFileStorage();
                        }
                        dbid = nodeDescriptor.getId();
                        fileName = nodeDescriptor.getName();
                        fileStorageManager.register(fileStorage);
                        isFolder = nodeDescriptor.isFolder();
                        Timber.e("fileStroage =" + fileStorage + " node name =" + nodeDescriptor
                                .getName() + " isFolder =" + isFolder + " name=" + fileName);

                        return new FileStorage.Node(fileStorage.getStorageIdentifier(), fileName,
                                dbid, "", isFolder, 0, 0, "");
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds a fresh SortFolder on every call, so the order comes from whatever that constructor
     * sets. The list is sorted in place with a stable sort; a null list is left alone.
     */
    public void sortNodes(List<FileStorage.Node> nodes) {
        SortFolder sortOrder = new SortFolder();
        Comparator<FileStorage.Node> comparator = getComparator(sortOrder);
        if (comparator != null && nodes != null) {
            Timber.d("nodes sort =");
            Collections.sort(nodes, comparator);
        }
    }


    /**
     * Order "created" compares last-modified timestamps, "size" compares byte sizes, and any other
     * order compares names case-insensitively. Direction "ASC" sorts ascending and any other
     * direction descending. Null is returned only when no SortFolder is given.
     */
    private Comparator<FileStorage.Node> getComparator(SortFolder sortFolder) {
        if (sortFolder != null) {
            Timber.d("sort order =" + sortFolder.order + " direction =" + sortFolder.direction);
            if (sortFolder.order.equalsIgnoreCase("created")) {
                if (sortFolder.direction.equalsIgnoreCase("ASC")) {
                    return new Comparator<FileStorage.Node>() {
                        @Override
                        public int compare(FileStorage.Node n1, FileStorage.Node n2) {
                            Long lastModified1 = n1.getLastModifiedTimestamp();
                            Long lastModified2 = n2.getLastModifiedTimestamp();

                            // Boxed Long comparison; ascending puts the oldest timestamp first.
                            return lastModified1.compareTo(lastModified2);
                        }
                    };
                } else {
                    return new Comparator<FileStorage.Node>() {
                        @Override
                        public int compare(FileStorage.Node n1, FileStorage.Node n2) {
                            Long lastModified1 = n1.getLastModifiedTimestamp();
                            Long lastModified2 = n2.getLastModifiedTimestamp();

                            // Swapping the operands reverses the order, putting the newest first.
                            return lastModified2.compareTo(lastModified1);
                        }
                    };
                }
            } else if (sortFolder.order.equalsIgnoreCase("size")) {
                if (sortFolder.direction.equalsIgnoreCase("ASC")) {
                    return new Comparator<FileStorage.Node>() {
                        @Override
                        public int compare(FileStorage.Node n1, FileStorage.Node n2) {
                            Long size1 = n1.getSizeBytes();
                            Long size2 = n2.getSizeBytes();

                            return size1.compareTo(size2);
                        }
                    };
                } else {
                    return new Comparator<FileStorage.Node>() {
                        @Override
                        public int compare(FileStorage.Node n1, FileStorage.Node n2) {
                            Long size1 = n1.getSizeBytes();
                            Long size2 = n2.getSizeBytes();

                            // Reversed operands list the largest node first.
                            return size2.compareTo(size1);
                        }
                    };
                }
            } else {
                if (sortFolder.direction.equalsIgnoreCase("ASC")) {
                    return new Comparator<FileStorage.Node>() {
                        @Override
                        public int compare(FileStorage.Node n1, FileStorage.Node n2) {
                            // Both names are lowercased with the default locale, so "Beta" and
                            // "alpha" compare as "beta" and "alpha", and ascending puts "alpha"
                            // first.
                            String lowerCaseName1 = n1.getName().toLowerCase();
                            String lowerCaseName2 = n2.getName().toLowerCase();
                            return lowerCaseName1.compareTo(lowerCaseName2);
                        }
                    };
                } else {
                    return new Comparator<FileStorage.Node>() {
                        @Override
                        public int compare(FileStorage.Node n1, FileStorage.Node n2) {

                            String lowerCaseName1 = n1.getName().toLowerCase();
                            String lowerCaseName2 = n2.getName().toLowerCase();
                            return lowerCaseName2.compareTo(lowerCaseName1);
                        }
                    };
                }
            }
        }
        return null;
    }
}
