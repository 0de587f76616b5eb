/*
 * Builds one storage-node record from whichever source produced it: server file, folder and list
 * value objects, shared objects and shared messages, pinned nodes, download items, or presentation
 * items. Server timestamps in seconds become milliseconds, and type, pin-lock status and viewer
 * data are derived along the way. Nearly all state is set in constructors, with a few setters to
 * adjust id, name, path, size and similar fields afterwards. Equality and hashing use only the id,
 * while getTag combines id, parent, storage and type. The shared-object constructor also reads
 * local queue state through the Controller singleton.
 */
package com.meltavex.storage2.domain.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ViewerEntityHelper;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.DSharedNodeItem;
import com.meltavex.storage2.presentation.item.Displayable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Most fields have no access modifier, so code in the same package can read and write them
 * directly; the private ones are reachable only through constructors, getters and setPath.
 */
public class NodeEntity implements NodeDescriptor {

    /**
     * Stays null where a constructor never assigns it: the no-arg constructor, and a shared
     * message whose app string matches none of the four known values.
     */
    NodeDescriptor.Type type;

    String id;
    String parentId;
    String storageId;
    String name;
    String owner;

    /**
     * Holds milliseconds wherever a constructor multiplies server seconds by 1000L; a created
     * value of 1700 becomes 1,700,000. Presentation-item constructors copy the item's date
     * unchanged.
     */
    long date;
    long modified;
    long size;
    long count;
    /**
     * Stays 0 unless a source supplies it: the value object itself, a presentation item, or a
     * local record looked up by id.
     */
    int queueState = 0;
    /**
     * Filled from a role name for files, folders and lists, and from a permission bitmask for
     * shared objects. The type-and-flags root constructors default it to 0.
     */
    int permission = 0;

    boolean isShared;
    boolean isFolder = false;
    boolean isRoot = false;
    boolean hasExternalSdCard = false;

    String publicshareId;

    private String isSeen;
    private String objectType;
    int fileStateId;
    NodeDescriptor.PinLockStatus pinLockStatus = NodeDescriptor.PinLockStatus.NONE;
    String shareuserId;
    String shareOwnerUid;
    /**
     * Null whenever no source provides viewer data, for example after the download-item
     * constructor for any non-on-device download.
     */
    ViewerEntity viewerEntity;

    private String path;
    private String thumbnailPath;
    private String[] formats;
    private long videoDuration;
    private int exifRotation;

    public NodeEntity() {
    }

    /**
     * Type is set to NONE; all other fields keep their defaults.
     */
    public NodeEntity(String id, String parentId, String storageId, String name) {
        this.type = Type.NONE;
        this.id = id;
        this.parentId = parentId;
        this.storageId = storageId;
        this.name = name;
    }

    /**
     * Parent and storage ids stay null here, so getTag includes them as the text "null".
     */
    public NodeEntity(String id, String name, String shareuserId, Type type, int permission) {
        this.id = id;
        this.shareuserId = shareuserId;
        this.name = name;
        this.type = type;
        this.permission = permission;
    }

    public NodeEntity(Type type, String id, String parentId, String storageId, String name, String owner, long date, long size, boolean isShared, String publicshareId, boolean isFolder) {
        this.type = type;
        this.id = id;
        this.parentId = parentId;
        this.storageId = storageId;
        this.name = name;
        this.owner = owner;
        this.date = date;
        this.size = size;
        this.isShared = isShared;
        this.publicshareId = publicshareId;
        this.isFolder = isFolder;
    }

    /**
     * Every entity built here is a folder and a root. Its lock status comes from the two flags
     * through getLockStatus.
     */
    public NodeEntity(Type type, String id, String parentId, String storageId, String name, String owner,
                      boolean hasExternalSdCard, boolean isTwofactored, boolean isVerified, int permission) {
        this.type = type;
        this.id = id;
        this.parentId = parentId;
        this.storageId = storageId;
        this.name = name;
        this.owner = owner;
        this.hasExternalSdCard = hasExternalSdCard;
        this.isFolder = true;
        this.isRoot = true;
        this.pinLockStatus = getLockStatus(isTwofactored, isVerified);
        this.permission = permission;
    }

    public NodeEntity(Type type, String id, String parentId, String storageId, String name, boolean isRoot) {
        this.type = type;
        this.id = id;
        this.parentId = parentId;
        this.storageId = storageId;
        this.name = name;
        this.isRoot = isRoot;
    }

    /**
     * Storage id is set to an empty string rather than left null. A viewer entity in the queued
     * state exists only for on-device downloads.
     */
    public NodeEntity(FileDownloadItemVO item) {
        this.type = Type.NONE;
        this.id = item.dbid;
        this.parentId = item.folderId;
        this.name = item.fileName;
        this.size = item.containerSize;
        this.shareuserId = item.shareuserId;
        this.storageId = "";
        if (item.downloadType == LocalConstant.DOWNLOAD_TYPE_ON_DEVICE) {
            viewerEntity = new ViewerEntity();
            viewerEntity.setQueueState(LocalConstant.QUEUE_STATE_QUEUED);
        }
    }

    /**
     * Maps the message's app string to a shared type; any other app string leaves type null. The
     * shared object's id becomes parentId.
     */
    public NodeEntity(SharedMessageVO vo) {
        if ("file".equals(vo.app)) {
            this.type = Type.SHARED_FILE;
        } else if ("folder".equals(vo.app)) {
            this.type = Type.SHARED_FOLDER;
        } else if ("pinnedfile".equals(vo.app)) {
            this.type = Type.SHARED_PINNED_FILE;
        } else if ("pinnedfolder".equals(vo.app)) {
            this.type = Type.SHARED_PINNED_FOLDER;
        }

        this.id = vo.id;
        this.shareuserId = vo.shareUserId;
        this.parentId = vo.objectId;
        this.name = vo.objectname;
    }

    /**
     * Built as an online file first, then re-typed as a shared file when the file is not the
     * user's own.
     */
    public NodeEntity(FileVO vo) {
        this(vo, Type.ONLINE_FILE);
        if (!vo.isMy()) {
            this.type = Type.SHARED_FILE;
        }
    }

    /**
     * A viewer entity is always created, so getViewerEntity is non-null for folders built here.
     * List ids are copied into a new mutable list, or an empty list when absent.
     */
    public NodeEntity(FolderVO vo, String storageId) {
        this.type = Type.ONLINE_FOLDER;
        this.id = String.valueOf(vo.dbid);
        this.parentId = vo.parentId;
        this.storageId = storageId;
        this.name = vo.name;
        this.owner = vo.owner;
        this.date = vo.getCreated() * 1000L;
        this.modified = vo.getModified() * 1000L;
        this.size = vo.size;
        this.count = vo.getCounts();
        this.isShared = vo.isSharedWithUsers();
        this.publicshareId = vo.publicShareId;
        this.isFolder = true;
        this.pinLockStatus = getLockStatus(vo);
        this.queueState = vo.queueState;
        this.permission = vo.roleName;
        if (viewerEntity == null) {
            viewerEntity = new ViewerEntity();
        }
        if (vo.listIds != null && vo.listIds.length > 0) {
            viewerEntity.setListIds(new ArrayList<>(Arrays.asList(vo.listIds)));
        } else {
            viewerEntity.setListIds(new ArrayList<>());
        }
    }

    /**
     * Lists are given the fixed parent and storage id "lists". Permission is only overwritten when
     * roleName is non-null, so a missing role keeps 0.
     */
    public NodeEntity(ListVO vo) {
        this.type = Type.ONLINE_LIST;
        this.id = String.valueOf(vo.dbid);
        this.parentId = "lists";
        this.storageId = "lists";
        this.name = vo.name;
        this.owner = vo.owner;
        this.date = vo.getCreated() * 1000L;
        this.modified = vo.getModified() * 1000L;
        this.isShared = vo.isSharedWithUsers();
        this.publicshareId = vo.publicShareId;
        this.pinLockStatus = getLockStatus(vo);
        this.queueState = vo.queueState;
        if (vo.roleName != null) {
            this.permission = vo.roleName;
        }
    }

    /**
     * The type is chosen in a fixed order: pinned file, then pinned folder, file, folder, list. If
     * none match, it stays NONE. For plain files, folders and lists, queue state comes from the
     * local copy with the same id and stays 0 when there is none.
     */
    public NodeEntity(SharedObjectVO vo) {
        this.type = Type.NONE;
        if (vo.isPinnedFile()) {
            this.type = Type.SHARED_PINNED_FILE;
        } else if (vo.isPinnedFolder()) {
            this.type = Type.SHARED_PINNED_FOLDER;
        } else if (vo.isFile()) {
            this.type = Type.SHARED_FILE;
            FileVO localVO = Controller.getInstance().getFileByDBID(vo.id);
            if (localVO != null) {
                this.queueState = localVO.queueState;
            }
        } else if (vo.isFolder()) {
            this.type = Type.SHARED_FOLDER;
            FolderVO localVO = Controller.getInstance().getFolderById(vo.id);
            if (localVO != null) {
                this.queueState = localVO.queueState;
            }
        } else if (vo.isList()) {
            this.type = Type.SHARED_LIST;
            ListVO localVO = Controller.getInstance().getListById(vo.id);
            if (localVO != null) {
                this.queueState = localVO.queueState;
            }
        }

        this.count = vo.getCounts();
        // Only file kinds get a size and a viewer entity from the helper. Plain folders get a
        // fresh viewer entity carrying the shared object's list ids; lists and pinned folders get
        // none.
        if (vo.isFile() || vo.isPinnedFile()) {
            this.size = vo.containersize;
            this.viewerEntity = ViewerEntityHelper.getViewerEntity(vo);
        } else if (vo.isFolder()) {
            if (viewerEntity == null) {
                viewerEntity = new ViewerEntity();
            }
            viewerEntity.setListIds(vo.list_ids);
        }

        this.id = vo.getId();
        // Lists have no parent folder, so they get an empty parent id.
        this.parentId = vo.isList() ? "" : vo.folder_id;
        this.storageId = vo.getStorageId();
        this.name = vo.name;
        this.owner = vo.share_owner;
        this.shareOwnerUid = vo.share_owner_uid;
        this.shareuserId = vo.shareuser_id;
        this.date = vo.created * 1000L;
        this.modified = vo.share_modified * 1000L;
        this.isShared = false;
        // Pinned folders count as folders here, although their type differs from SHARED_FOLDER.
        this.isFolder = vo.isFolder() || vo.isPinnedFolder();
        this.pinLockStatus = getLockStatus(vo);

        this.thumbnailPath = vo.getThumbnailPath();
        this.path = OpusProxy.wrapUrl(vo.getResourceUrl());
        this.permission = vo.share_permissionbitmask;
        this.isSeen = vo.isseen;
        this.objectType = vo.objecttype;
        // A node is treated as a root when the share points directly at it.
        this.isRoot = vo.isDirect();
        this.publicshareId = String.valueOf(vo.publicshareId);
    }

    /**
     * The pinned node's path, turned into a string, serves as the id. Size and viewer entity are
     * set only for files.
     */
    public NodeEntity(PinNodeVO vo, String storageId) {
        this.type = Type.TACKAPP;
        this.id = String.valueOf(vo.getPath());
        this.parentId = vo.getParentFolderId();
        this.storageId = storageId;
        this.shareuserId = vo.aKey;
        this.name = vo.name;
        this.owner = vo.owner;
        this.date = vo.created * 1000L;
        this.modified = vo.getModified() * 1000L;
        this.isShared = vo.isShared();
        this.isFolder = vo.isFolder();
        this.thumbnailPath = vo.getThumbnailPath();
        this.path = PinNodeHelper.getPath(vo);
        this.permission = vo.permission;
        this.exifRotation = vo.getExifRotation();

        if (vo.isFile()) {
            this.viewerEntity = ViewerEntityHelper.getViewerEntity(vo, this.storageId);
            this.size = vo.containersize;
        }
    }

    public NodeEntity(FileVO vo, Type type) {
        this.type = type;
        this.id = String.valueOf(vo.dbid);
        this.parentId = String.valueOf(vo.folderId);
        this.storageId = vo.storage_id;
        this.name = vo.name;
        this.owner = vo.owner;
        this.date = vo.getCreated() * 1000L;
        this.modified = vo.getModified() * 1000L;
        // Size uses the original file size.
        this.size = vo.origFileSize;
        this.isShared = vo.isSharedWithUsers();
        this.publicshareId = vo.publicShareId;
        this.pinLockStatus = PinLockStatus.NONE;
        this.viewerEntity = ViewerEntityHelper.getViewerEntity(vo);
        // Files the viewers do not open get no viewer entity from the helper; they still carry
        // their storage and list ids, as folders do.
        if (viewerEntity == null) {
            viewerEntity = new ViewerEntity();
            viewerEntity.setStorageId(vo.storage_id);
            viewerEntity.setListIds(vo.listIds != null ? new ArrayList<>(Arrays.asList(vo.listIds)) : new ArrayList<>());
        }

        // A non-empty copy path takes priority over the resource URL.
        this.path = !TextUtils.isEmpty(vo.getCopyPath()) ? vo.getCopyPath() : vo.getResourceUrl();
        this.thumbnailPath = vo.getThumbnailPath();

        this.queueState = vo.queueState;
        this.permission = vo.roleName;

        this.formats = vo.formats;
        this.fileStateId = vo.fileStateId;
        this.videoDuration = vo.getDuration();
        // Only an all-digit picRotation is parsed, so a signed or non-numeric value leaves
        // rotation at 0. An empty or out-of-range value also leaves rotation at 0.
        if (vo.picRotation != null && TextUtils.isDigitsOnly(vo.picRotation)) {
            try {
                this.exifRotation = Integer.parseInt(vo.picRotation);
            } catch (NumberFormatException ignored) {
                // rotation stays 0
            }
        }
    }

    /**
     * Chains through the hasExternalSdCard constructor into the root constructor with both flags
     * false, giving lock status NONE, permission 0, and isFolder and isRoot true.
     */
    public NodeEntity(Type type, String id, String parentId, String storageId, String name, String owner) {
        this(type, id, parentId, storageId, name, owner, false);
    }

    public NodeEntity(Type type, String id, String parentId, String storageId, String name, String owner,
                      boolean isTwofactored, boolean isVerified, int permission) {
        this(type, id, parentId, storageId, name, owner, false, isTwofactored, isVerified, permission);
    }

    public NodeEntity(NodeDescriptor.Type type, String id, String parentId, String storageId, String name,
                      String owner, boolean hasExternalSdCard) {
        this(type, id, parentId, storageId, name, owner, hasExternalSdCard, false, false, 0);
    }

    /**
     * Returns null for any other kind of item, including a null argument, because instanceof is
     * false for null.
     */
    public static NodeEntity fromDisplayable(Displayable displayable) {
        if (displayable instanceof DFolderItem) {
            return new NodeEntity((DFolderItem) displayable);
        } else if (displayable instanceof DFileItem) {
            return new NodeEntity((DFileItem) displayable);
        } else if (displayable instanceof DListItem) {
            return new NodeEntity((DListItem) displayable);
        }
        return null;
    }

    private PinLockStatus getLockStatus(ShareVO vo) {
        return getLockStatus(vo.isTwofactored(), vo.isVerified());
    }

    /**
     * Without two-factor the status is NONE whatever isVerified says. With two-factor it is
     * NOT_LOCKED when verified and LOCKED when not.
     */
    private PinLockStatus getLockStatus(boolean isTwofactored, boolean isVerified) {
        PinLockStatus newValue = PinLockStatus.NONE;
        if (isTwofactored) {
            newValue = isVerified ? PinLockStatus.NOT_LOCKED : PinLockStatus.LOCKED;
        }
        return newValue;
    }

    /**
     * Applies the same rule as the flag-based overload, reading both flags from the shared object.
     */
    private PinLockStatus getLockStatus(SharedObjectVO vo) {
        PinLockStatus newValue = PinLockStatus.NONE;
        if (vo.isTwofactored()) {
            newValue = vo.isVerified() ? PinLockStatus.NOT_LOCKED : PinLockStatus.LOCKED;
        }
        return newValue;
    }

    /**
     * A null item leaves every field at its default. Otherwise the entity is always marked as a
     * non-folder.
     */
    public NodeEntity(DFileItem item) {
        if (item != null) {
            this.type = item.getEntityType();
            this.id = item.getId();
            this.parentId = item.getParentId();
            this.storageId = item.getStorageId();
            this.name = item.getName();
            this.owner = item.getOwner();
            this.date = item.getDate();
            this.size = item.getSize();
            this.isShared = item.isShared();
            this.isFolder = false;
            this.queueState = item.getQueueState();
            this.permission = item.getPermission();
        }
    }

    /**
     * Unlike the file and list variants, this one also copies the item count.
     */
    public NodeEntity(DFolderItem item) {
        if (item != null) {
            this.type = item.getEntityType();
            this.id = item.getId();
            this.parentId = item.getParentId();
            this.storageId = item.getStorageId();
            this.name = item.getName();
            this.owner = item.getOwner();
            this.date = item.getDate();
            this.count = item.getCounts();
            this.size = item.getSize();
            this.isShared = item.isShared();
            this.isFolder = true;
            this.queueState = item.getQueueState();
            this.permission = item.getPermission();
        }
    }

    /**
     * Neither size nor count is copied for lists.
     */
    public NodeEntity(DListItem item) {
        if (item != null) {
            this.type = item.getEntityType();
            this.id = item.getId();
            this.parentId = item.getParentId();
            this.storageId = item.getStorageId();
            this.name = item.getName();
            this.owner = item.getOwner();
            this.date = item.getDate();
            this.isShared = item.isShared();
            this.isFolder = false;
            this.queueState = item.getQueueState();
            this.permission = item.getPermission();
        }
    }

    /**
     * There is no null check here, so a null item throws. Only SHARED_FOLDER marks the entity as a
     * folder, so a SHARED_PINNED_FOLDER item does not.
     */
    public NodeEntity(DSharedNodeItem item) {
        this.type = item.getType();
        this.id = item.getId();
        this.name = item.getName();
        this.owner = item.getOwnerId();
        this.shareuserId = item.getShareuserId();
        this.shareOwnerUid = item.getShareOwnerUid();
        this.date = item.getCreated();
        this.size = item.getSize();
        this.isFolder = item.getType() == Type.SHARED_FOLDER;
        this.permission = item.getPermission();
        this.objectType = item.getObjectType();
        this.isSeen = item.getIsseen();
    }

    /**
     * The id drives equals and hashCode, so changing it while the entity sits in a hash-based
     * collection makes it unfindable there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Replaces the viewer entity as given, and accepts null.
     */
    public void setViewerEntity(ViewerEntity viewerEntity) {
        this.viewerEntity = viewerEntity;
    }

    /**
     * A subclass can override this to refuse equality with plain NodeEntity instances; equals asks
     * the other object, not this one.
     */
    protected boolean canEqual(Object other) {
        return other instanceof NodeEntity;
    }

    // Two entities are equal when their ids are equal.
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NodeEntity)) {
            return false;
        }
        NodeEntity other = (NodeEntity) o;
        // Checking the other side's canEqual keeps equality symmetric when subclasses narrow it.
        if (!other.canEqual(this)) {
            return false;
        }
        String thisId = getId();
        String otherId = other.getId();
        // Two entities with null ids are equal.
        return thisId == null ? otherId == null : thisId.equals(otherId);
    }

    @Override
    public int hashCode() {
        String thisId = getId();
        // Uses only the id, matching equals. A null id gives 59 + 43 = 102.
        return 59 + (thisId == null ? 43 : thisId.hashCode());
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getStorageId() {
        return storageId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getShareuserId() {
        return shareuserId;
    }

    public String getShareOwnerUid() {
        return shareOwnerUid;
    }

    public long getDate() {
        return date;
    }

    public long getModified() {
        return modified;
    }

    public long getSize() {
        return size;
    }

    public long getCount() {
        return count;
    }

    public int getQueueState() {
        return queueState;
    }

    @Override
    public int getPermission() {
        return permission;
    }

    public boolean isShared() {
        return isShared;
    }

    public String getPublicshareId() {
        return publicshareId;
    }

    @Override
    public boolean isFolder() {
        return isFolder;
    }

    public int getFileStateId() {
        return fileStateId;
    }

    @Override
    public PinLockStatus getPinLockStatus() {
        return pinLockStatus;
    }

    public ViewerEntity getViewerEntity() {
        return viewerEntity;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String[] getFormats() {
        return formats;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public String getObjectType() {
        return objectType;
    }

    @Override
    @NonNull
    public String getTag() {
        // Joins the four values as strings, with null values written as "null". Entities that are
        // equal by id can still have different tags, for instance the same id under two storage
        // ids.
        return id + parentId + storageId + type;
    }

    @Override
    @NonNull
    public boolean isRoot() {
        return isRoot;
    }

    @Override
    @NonNull
    public void setPinLockStatus(PinLockStatus pinLockStatus) {
        this.pinLockStatus = pinLockStatus;
    }

}
