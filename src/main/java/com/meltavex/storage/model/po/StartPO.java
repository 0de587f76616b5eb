/*
 * Bundles the starting point for opening storage content: owner, list, folder or file id, a
 * file-type filter, sharing and page state, permissions and the storage backend. It travels as a
 * Parcelable. The setters normalise input: list and folder ids are stored as strings, pin-node
 * folder ids are decoded, and MIME types are mapped to a filter. isList and isFolder report
 * whether the matching id is set. The Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.meltavex.storage.model.po;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StartPO implements Parcelable {

    /**
     * The three storage backends, tested by isStorageOnline, isTackApp and isDropbox.
     */
    public static final int STORAGE_TYPE_ONLINE = 0;
    public static final int STORAGE_TYPE_TACKAPP = 1;
    public static final int STORAGE_TYPE_DROPBOX = 2;



    /**
     * A marker annotation for storage-type parameters and return values. It is kept only in source
     * and is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StorageTypeDef {}

    public static final Creator CREATOR = new Creator() {
        @Override
        public StartPO createFromParcel(Parcel in) {
            return new StartPO(in);
        }

        @Override
        public StartPO[] newArray(int size) {
            return new StartPO[size];
        }
    };

    private String owner;
    private String ownerUid;

    private String listId;
    private String folderId;
    private String fileId;

    /**
     * Starts as ALL, so an unset filter matches every file type.
     */
    private Constant.FileFilter mFileFilter = Constant.FileFilter.ALL;

    private int sharedState = 0;

    private int pageType = 0;

    private String storageId;
    private String shareUserId;
    private int permissionbitmask = 0;

    private String objectName;

    /**
     * Defaults to 0, which equals STORAGE_TYPE_ONLINE, so a new instance reports isStorageOnline()
     * as true.
     */
    private int storageType;

    public StartPO() {
    }

    /**
     * Field order must mirror writeToParcel exactly. mFileFilter is restored by Java serialization
     * and cast back to its enum type.
     */
    public StartPO(Parcel in) {
        owner = in.readString();
        ownerUid = in.readString();
        listId = in.readString();
        folderId = in.readString();
        fileId = in.readString();
        mFileFilter = (Constant.FileFilter) in.readSerializable();
        sharedState = in.readInt();
        pageType = in.readInt();
        storageId = in.readString();
        shareUserId = in.readString();
        permissionbitmask = in.readInt();
        objectName = in.readString();
        storageType = in.readInt();
    }

    public boolean isTackApp() {
        return storageType == STORAGE_TYPE_TACKAPP;
    }

    public boolean isStorageOnline() {
        return storageType == STORAGE_TYPE_ONLINE;
    }

    public boolean isDropbox() {
        return storageType == STORAGE_TYPE_DROPBOX;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * @see #isList() due to blocking by the NPE check
     */
    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    /**
     * Stores the number as decimal text, so 42 becomes "42".
     */
    public void setListId(int listId) {
        this.listId = String.valueOf(listId);
    }

    /**
     * A null list clears listId, so isList() becomes false. Otherwise dbid is preferred and id is
     * used only when dbid is null.
     */
    public void setList(ListVO listVO) {
        if (listVO == null) {
            listId = null;
        } else if (listVO.dbid != null) {
            setListId(listVO.dbid);
        } else {
            setListId(listVO.id);
        }
    }

    /**
     * True whenever any list id has been set, including an empty string.
     */
    public boolean isList() {
        return listId != null;
    }

    /**
     * @see #isFolder() due to blocking by the NPE check
     */
    public String getFolderId() {
        return folderId;
    }

    /**
     * Pin-node ids are decoded through PinNodeHelper before storage, so getFolderId returns the
     * decoded form. Other ids are stored unchanged.
     */
    public void setFolderId(String folderIdString) {
        if (PinNodeHelper.isPinNodeId(folderIdString)) {
            folderId = PinNodeHelper.decode(folderIdString);
        } else {
            folderId = folderIdString;
        }
    }

    public void setFolderId(long folderId) {
        this.folderId = String.valueOf(folderId);
    }

    /**
     * Follows the same rules as setList: null clears folderId, and dbid is preferred over id.
     */
    public void setFolder(FolderVO folderVO) {
        if (folderVO == null) {
            folderId = null;
        } else if (folderVO.dbid != null) {
            setFolderId(folderVO.dbid);
        } else {
            setFolderId(folderVO.id);
        }
    }

    public boolean isFolder() {
        return folderId != null;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Constant.FileFilter getObjectType() {
        return mFileFilter;
    }

    public void setFileFilter(Constant.FileFilter fileFilter) {
        mFileFilter = fileFilter;
    }

    /**
     * Maps the comparator's type code to a filter: 0 gives ALL, 1 PHOTO, 2 MUSIC, 3 VIDEO and 4
     * DOCUMENT. Any other code falls back to ALL, so a code of 3 selects VIDEO. A new comparator
     * is built on each call.
     */
    public void setFileFilter(Context applicationContext, String mimeType) {
        FileMimeComparator mimeComparator = new FileMimeComparator(applicationContext);
        switch (mimeComparator.getType(mimeType)) {
            case 0:
                mFileFilter = Constant.FileFilter.ALL;
                break;

            case 1:
                mFileFilter = Constant.FileFilter.PHOTO;
                break;

            case 2:
                mFileFilter = Constant.FileFilter.MUSIC;
                break;

            case 3:
                mFileFilter = Constant.FileFilter.VIDEO;
                break;

            case 4:
                mFileFilter = Constant.FileFilter.DOCUMENT;
                break;

            default:
                mFileFilter = Constant.FileFilter.ALL;
        }
    }

    public int getSharedState() {
        return sharedState;
    }

    public void setSharedState(int sharedState) {
        this.sharedState = sharedState;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public int getPermissionbitmask() {
        return permissionbitmask;
    }

    public void setPermissionbitmask(int permissionbitmask) {
        this.permissionbitmask = permissionbitmask;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setStorageType(@StorageTypeDef int storageType) {
        this.storageType = storageType;
    }

    @StorageTypeDef
    public int getStorageType() {
        return storageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen fields in the order the Parcel constructor reads them. Add any new field to
     * both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(owner);
        parcel.writeString(ownerUid);
        parcel.writeString(listId);
        parcel.writeString(folderId);
        parcel.writeString(fileId);
        parcel.writeSerializable(mFileFilter);
        parcel.writeInt(sharedState);
        parcel.writeInt(pageType);
        parcel.writeString(storageId);
        parcel.writeString(shareUserId);
        parcel.writeInt(permissionbitmask);
        parcel.writeString(objectName);
        parcel.writeInt(storageType);
    }
}
