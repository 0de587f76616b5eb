/*
 * Mutable holder of node properties for a viewer, filled through setters and read back through
 * getters with no validation or derived values. Fields start as empty strings, zero, empty lists
 * or -1, so an unset value reads as that default rather than null. The exception is type, which
 * stays null until setType is called. List fields are kept by reference, so changes made through a
 * setter's argument or a getter's result show up in the entity.
 */
package com.meltavex.storage2.domain.entity;

import java.util.ArrayList;

public class ViewerEntity {
    private String dbid = "";
    private String name = "";
    private String storageId = "";
    private String twofactorId = "";
    private String owner = "";
    private int permission = 0;
    private int playOffset = 0;
    /**
     * Starts as an empty list, so getListIds does not return null unless setListIds was given
     * null.
     */
    private ArrayList<Long> listIds = new ArrayList<>();
    private String path = "";
    /**
     * The only field without an initializer, so getType returns null until setType runs.
     */
    private NodeDescriptor.Type type;
    private long created = 0;
    private String shareUserId = "";
    private String shareOwnerUid = "";
    private String message = "";
    private long containersize = 0;
    /**
     * Starts at 0 like the other numeric fields; no rotation handling is done here.
     */
    private int tackedExifRotation = 0;
    private ArrayList<String> formats = new ArrayList<>();
    /**
     * Defaults to -1, unlike the other int fields, which start at 0.
     */
    private int queueState = -1;
    private String thumbnailPath = "";
    private ArrayList<String> users = new ArrayList<>();
    private String accountNode = "";
    private String parentId = "";
    private String basePath = "";
    private String resourceUrl = "";
    private String mimeType = "";


    /**
     * Setters store whatever they are given, including null, which then replaces the empty-string
     * default.
     */
    public void setAccountNode(String accountNode) {
        this.accountNode = accountNode;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setContainersize(long containersize) {
        this.containersize = containersize;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller are seen here.
     */
    public void setFormats(ArrayList<String> formats) {
        this.formats = formats;
    }

    /**
     * Same reference semantics as setFormats: the given list becomes the stored one.
     */
    public void setListIds(ArrayList<Long> listIds) {
        this.listIds = listIds;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPlayOffset(int playOffset) {
        this.playOffset = playOffset;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setShareOwnerUid(String shareOwnerUid) {
        this.shareOwnerUid = shareOwnerUid;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setTackedExifRotation(int tackedExifRotation) {
        this.tackedExifRotation = tackedExifRotation;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTwofactorId(String twofactorId) {
        this.twofactorId = twofactorId;
    }

    public void setType(NodeDescriptor.Type type) {
        this.type = type;
    }

    /**
     * The given list is kept as is, so a null argument makes getUsers return null.
     */
    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }

    public String getDbid() {
        return dbid;
    }

    public String getName() {
        return name;
    }

    public String getStorageId() {
        return storageId;
    }

    public String getTwofactorId() {
        return twofactorId;
    }

    public String getOwner() {
        return owner;
    }

    public int getPermission() {
        return permission;
    }

    public int getPlayOffset() {
        return playOffset;
    }

    /**
     * Returns the stored instance, so adding to or removing from it changes this entity.
     */
    public ArrayList<Long> getListIds() {
        return listIds;
    }

    public String getPath() {
        return path;
    }

    public NodeDescriptor.Type getType() {
        return type;
    }

    public long getCreated() {
        return created;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public String getShareOwnerUid() {
        return shareOwnerUid;
    }

    public String getMessage() {
        return message;
    }

    public long getContainersize() {
        return containersize;
    }

    public int getTackedExifRotation() {
        return tackedExifRotation;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<String> getFormats() {
        return formats;
    }

    public int getQueueState() {
        return queueState;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public ArrayList<String> getUsers() {
        return users;
    }

    public String getAccountNode() {
        return accountNode;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getMimeType() {
        return mimeType;
    }
}
