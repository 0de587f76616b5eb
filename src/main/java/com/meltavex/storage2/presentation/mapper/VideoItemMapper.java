/*
 * Maps a NodeEntity to a VideoItem, copying id, size and creation time. The thumbnail path prefers
 * the local file path parsed from the entity's path over its stored thumbnail. The duration
 * prefers the entity's own positive value and falls back to reading the local file's metadata.
 */
package com.meltavex.storage2.presentation.mapper;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.VideoItem;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@ApplicationScope
public class VideoItemMapper
        extends BaseItemMapper<VideoItem, NodeEntity, Void> {

    @Override
    public VideoItem transform(final @NonNull NodeEntity nodeEntity,
                               final @Nullable Void params) {
        final VideoItem item = new VideoItem();

        item.setId(nodeEntity.getId());
        item.setThumbnailPath(getThumbnailPath(nodeEntity));
        item.setSize(nodeEntity.getSize());
        item.setCreated(new Date(nodeEntity.getDate()));
        item.setDuration(getVideoDuration(nodeEntity));

        return item;
    }

    private long getVideoDuration(@NonNull NodeEntity nodeEntity) {
        // A stored duration is returned as is; only zero or negative values lead to the file read,
        // and with no path the result is 0.
        if (nodeEntity.getVideoDuration() > 0) {
            return nodeEntity.getVideoDuration();
        }

        if (!TextUtils.isEmpty(nodeEntity.getPath())) {
            final Uri uri = Uri.parse(nodeEntity.getPath());
            return getLocalVideoDuration(uri.getPath());
        }

        return 0L;
    }

    /**
     * Reads the duration in seconds from the file's metadata; 0 if it can't be read.
     */
    private long getLocalVideoDuration(@NonNull String path) {
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);

            final String duration = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Milliseconds are truncated to seconds, e.g. "90500" gives 90; a value that fails to
            // parse lands in the catch and also yields 0.
            return (TextUtils.isDigitsOnly(duration)) ?
                   TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) :
                   0L;
        } catch (Exception e) {
            Timber.e("getLocalVideoDuration:" + e.getMessage());
            return 0L;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (java.io.IOException e) {
                Timber.e(e, "release failed");
            }
        }
    }

    private @Nullable String getThumbnailPath(@NonNull NodeEntity nodeEntity) {
        if (!TextUtils.isEmpty(nodeEntity.getPath())) {
            // Any non-empty path wins, so the stored thumbnail path is used only when the entity
            // has no path.
            return Uri.parse(nodeEntity.getPath()).getPath();
        } else {
            return nodeEntity.getThumbnailPath();
        }
    }

}
