package com.meltavex.storage2.presentation.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;

import lombok.ToString;

/**
 * A copy of a node descriptor (and the node's size and MIME type) that travels in Bundles and
 * Intents.
 */
@ToString
public class ParcelableNodeDescriptor implements NodeDescriptor, Parcelable {

    private Type mType;
    private String mId;
    private String mParentId;
    private String mStorageId;
    private String mName;
    private String mOwner;
    private String mShareuserId;
    private int mPermission;
    private boolean mIsFolder;
    private boolean mIsRoot;
    private PinLockStatus mPinLockStatus = PinLockStatus.NONE;
    private long mSize;
    private String mMimeType;

    public ParcelableNodeDescriptor(Type type, String id, String parentId, String storageId, String name,
                                    String owner, String shareuserId, int permission, boolean isFolder,
                                    boolean isRoot, PinLockStatus pinLockStatus, long size) {
        mType = type;
        mId = id;
        mParentId = parentId;
        mStorageId = storageId;
        mName = name;
        mOwner = owner;
        mShareuserId = shareuserId;
        mPermission = permission;
        mIsFolder = isFolder;
        mIsRoot = isRoot;
        mPinLockStatus = pinLockStatus == null ? PinLockStatus.NONE : pinLockStatus;
        mSize = size;
    }

    protected ParcelableNodeDescriptor(Parcel in) {
        int type = in.readInt();
        mType = type == -1 ? null : Type.values()[type];
        mId = in.readString();
        mParentId = in.readString();
        mStorageId = in.readString();
        mName = in.readString();
        mOwner = in.readString();
        mShareuserId = in.readString();
        mPermission = in.readInt();
        mIsFolder = in.readByte() != 0;
        mIsRoot = in.readByte() != 0;
        mPinLockStatus = PinLockStatus.values()[in.readInt()];
        mSize = in.readLong();
        mMimeType = in.readString();
    }

    public static ParcelableNodeDescriptor fromNode(NodeDescriptor node) {
        if (node == null || node instanceof ParcelableNodeDescriptor) {
            return (ParcelableNodeDescriptor) node;
        }
        long size = node instanceof NodeEntity ? ((NodeEntity) node).getSize() : 0L;
        ParcelableNodeDescriptor descriptor = new ParcelableNodeDescriptor(node.getType(), node.getId(),
                node.getParentId(), node.getStorageId(), node.getName(), node.getOwner(),
                node.getShareuserId(), node.getPermission(), node.isFolder(), node.isRoot(),
                node.getPinLockStatus(), size);
        if (node instanceof NodeEntity && ((NodeEntity) node).getViewerEntity() != null) {
            descriptor.mMimeType = ((NodeEntity) node).getViewerEntity().getMimeType();
        }
        return descriptor;
    }

    public static ParcelableNodeDescriptor fromItem(@NonNull DFolderItem item) {
        return new ParcelableNodeDescriptor(item.getEntityType(), item.getId(), item.getParentId(),
                item.getStorageId(), item.getName(), item.getOwner(), null, item.getPermission(),
                true, item.isRoot(), item.getPinLockStatus(), item.getSize());
    }

    public static ParcelableNodeDescriptor fromItem(@NonNull DListItem item) {
        return new ParcelableNodeDescriptor(item.getEntityType(), item.getId(), item.getParentId(),
                item.getStorageId(), item.getName(), item.getOwner(), null, item.getPermission(),
                false, item.isRoot(), PinLockStatus.NONE, 0L);
    }

    @Override
    public Type getType() {
        return mType;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getParentId() {
        return mParentId;
    }

    @Override
    public String getStorageId() {
        return mStorageId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getOwner() {
        return mOwner;
    }

    @Override
    public String getShareuserId() {
        return mShareuserId;
    }

    @Override
    public int getPermission() {
        return mPermission;
    }

    @Override
    public boolean isFolder() {
        return mIsFolder;
    }

    @Override
    public boolean isRoot() {
        return mIsRoot;
    }

    @Override
    public PinLockStatus getPinLockStatus() {
        return mPinLockStatus;
    }

    @Override
    public void setPinLockStatus(PinLockStatus pinLockStatus) {
        mPinLockStatus = pinLockStatus;
    }

    public long getSize() {
        return mSize;
    }

    public String getMimeType() {
        return mMimeType;
    }

    @NonNull
    @Override
    public String getTag() {
        return mId + mParentId + mStorageId + mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType == null ? -1 : mType.ordinal());
        dest.writeString(mId);
        dest.writeString(mParentId);
        dest.writeString(mStorageId);
        dest.writeString(mName);
        dest.writeString(mOwner);
        dest.writeString(mShareuserId);
        dest.writeInt(mPermission);
        dest.writeByte((byte) (mIsFolder ? 1 : 0));
        dest.writeByte((byte) (mIsRoot ? 1 : 0));
        dest.writeInt(mPinLockStatus.ordinal());
        dest.writeLong(mSize);
        dest.writeString(mMimeType);
    }

    public static final Creator<ParcelableNodeDescriptor> CREATOR = new Creator<ParcelableNodeDescriptor>() {
        @Override
        public ParcelableNodeDescriptor createFromParcel(Parcel in) {
            return new ParcelableNodeDescriptor(in);
        }

        @Override
        public ParcelableNodeDescriptor[] newArray(int size) {
            return new ParcelableNodeDescriptor[size];
        }
    };
}
