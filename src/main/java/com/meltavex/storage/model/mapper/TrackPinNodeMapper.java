/*
 * Extends PinNodeMapper for audio rows, adding title, artist and duration to the node. Its
 * getColumnsIndexes override runs inside super.transform, so the three audio indexes are already
 * set when transform reads them, and createPinNode returning TrackPinNode is what makes the base
 * class's cast to T valid.
 */
package com.meltavex.storage.model.mapper;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.meltavex.storage.model.vo.TrackPinNode;

import java.util.concurrent.TimeUnit;

public class TrackPinNodeMapper extends PinNodeMapper<TrackPinNode> {

    private int mTitleColumnIndex;
    private int mArtistColumnIndex;
    private int mDurationColumnIndex;

    @Override
    @NonNull
    public TrackPinNode transform(@NonNull Cursor cursor) {
        TrackPinNode pinNodeVO = super.transform(cursor);

        String title = cursor.getString(mTitleColumnIndex);
        String artist = cursor.getString(mArtistColumnIndex);
        long duration = cursor.getLong(mDurationColumnIndex);

        pinNodeVO.setTitle(title);
        pinNodeVO.setArtist(artist);
        // DURATION is read as milliseconds and truncated to whole seconds, e.g. 215999 becomes
        // 215.
        pinNodeVO.setDuration(TimeUnit.MILLISECONDS.toSeconds(duration));

        return pinNodeVO;
    }

    @Override
    protected void getColumnsIndexes(@NonNull Cursor cursor) {
        super.getColumnsIndexes(cursor);
        mTitleColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        mArtistColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        mDurationColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
    }

    @Override
    protected TrackPinNode createPinNode() {
        return new TrackPinNode();
    }
}
