/*
 * Turns the current row of a MediaStore cursor into a PinNodeVO, or into the subclass that
 * createPinNode returns. transform first refreshes the column indexes through getColumnsIndexes,
 * then reads path, size, orientation and modified date, so a subclass overriding both hooks has
 * its extra indexes set before its own reads.
 */
package com.meltavex.storage.model.mapper;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.model.vo.PinNodeVO;

public class PinNodeMapper<T extends PinNodeVO> {

    private int mDataColumnIndex;
    private int mSizeColumnIndex;
    private int mOrientationColumnIndex;
    private int mDateModifiedColumnIndex;

    @NonNull
    public T transform(@NonNull Cursor cursor) {
        Utils.checkNotNull(cursor);
        
        // Indexes are looked up on every call, so the mapper stays correct even when successive
        // cursors order their columns differently.
        getColumnsIndexes(cursor);
        String path = cursor.getString(mDataColumnIndex);
        String name = Utils.getFileName(path);
        long size = cursor.getLong(mSizeColumnIndex);
        int orientationDegree = cursor.getInt(mOrientationColumnIndex);
        long dateModified = cursor.getLong(mDateModifiedColumnIndex);

        T pinNode = createPinNode();
        pinNode.setName(name);
        pinNode.setType("f");
        pinNode.setContainersize(size);
        pinNode.setThumbnail_path(path);
        pinNode.setExifRotation(com.meltavex.storage2.presentation.utils.Utils.degreesToExifRotation(orientationDegree));
        // Both created and modified come from DATE_MODIFIED, since no creation time is read from
        // the row.
        pinNode.setCreated(dateModified);
        pinNode.setModified(dateModified);

        return pinNode;
    }

    protected void getColumnsIndexes(@NonNull Cursor cursor) {
        mDataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        mSizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
        mOrientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        mDateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
    }

    // Subclasses return their own node type here.
    protected T createPinNode() {
        // Unchecked cast: when T is narrower than PinNodeVO, a subclass that does not override
        // this fails with ClassCastException where the result is used as T.
        return (T) new PinNodeVO();
    }
}
