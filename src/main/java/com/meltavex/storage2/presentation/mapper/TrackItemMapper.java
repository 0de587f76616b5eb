/*
 * Maps a NodeEntity to a TrackItem, using the entity's name as the default title. A
 * TrackNodeEntity adds artist, duration and, when non-empty, its own title. For TACKAPP nodes
 * still lacking a duration, setID3Tags reads title, artist and duration from the local file with
 * MediaMetadataRetriever and overwrites the item.
 */
package com.meltavex.storage2.presentation.mapper;

import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.TrackNodeEntity;
import com.meltavex.storage2.presentation.item.TrackItem;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@ApplicationScope
public class TrackItemMapper extends BaseItemMapper<TrackItem, NodeEntity, Void> {

    @Override
    public TrackItem transform(final @NonNull NodeEntity nodeEntity,
                               final @Nullable Void params) {
        final TrackItem item = new TrackItem();

        item.setId(nodeEntity.getId());
        item.setTitle(nodeEntity.getName());
        item.setThumbnailPath(nodeEntity.getThumbnailPath());
        item.setSize(nodeEntity.getSize());
        item.setCreated(new Date(nodeEntity.getDate()));

        if (nodeEntity instanceof TrackNodeEntity) {
            final TrackNodeEntity trackNodeEntity = (TrackNodeEntity) nodeEntity;
            if (!TextUtils.isEmpty(trackNodeEntity.getTitle())) {
                item.setTitle(trackNodeEntity.getTitle());
            }
            item.setArtist(trackNodeEntity.getArtist());
            item.setDuration(trackNodeEntity.getDuration());
        }

        // Only a zero duration triggers the file read, so entities that already carry a duration
        // never reach setID3Tags.
        if (nodeEntity.getType() == NodeDescriptor.Type.TACKAPP && item.getDuration() == 0L) {
            setID3Tags(item, nodeEntity.getPath());
        }

        return item;
    }

    private void setID3Tags(final @NonNull TrackItem item, final @NonNull String path) {
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            final Uri uri       = Uri.parse(path);
            final String scheme = uri.getScheme();
            long duration = 0L;
            // Only paths with no scheme or the file scheme are read; any other scheme, such as
            // content, leaves the item as built from the entity.
            if (scheme == null || scheme.equals(ContentResolver.SCHEME_FILE)) {
                mediaMetadataRetriever.setDataSource(uri.getPath());

                final String title = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                final String artist = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

                final String durationMetadata = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                if (!TextUtils.isEmpty(durationMetadata) && TextUtils.isDigitsOnly(durationMetadata)) {
                    // Metadata duration is in milliseconds and is truncated to whole seconds, so
                    // "215900" becomes 215.
                    duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationMetadata));
                }


                if (!TextUtils.isEmpty(title)) {
                    item.setTitle(title);
                }
                // Artist and duration are written even when null or zero, replacing values from a
                // TrackNodeEntity. The title keeps its earlier value unless the tag is non-empty.
                item.setArtist(artist);
                item.setDuration(duration);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; because all setters run after extraction and
            // parsing, a failure leaves the item unchanged.
            Timber.e("setID3Tags:" + e.getMessage());
        } finally {
            try {
                // The retriever is released on every path, including after a caught exception or a
                // skipped scheme.
                mediaMetadataRetriever.release();
            } catch (java.io.IOException e) {
                Timber.e(e, "release failed");
            }
        }
    }

}
