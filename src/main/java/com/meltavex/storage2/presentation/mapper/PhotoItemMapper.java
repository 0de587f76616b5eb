/*
 * Maps a NodeEntity to a PhotoItem, copying id, thumbnail, size and creation time and deriving an
 * orientation flag. The orientation comes from a WIDTHxHEIGHT pattern in the entity's first format
 * string. When there are no formats, it comes from the EXIF width and length tags of the file at
 * the entity's path.
 */
package com.meltavex.storage2.presentation.mapper;

import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.PhotoItem;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

@ApplicationScope
public class PhotoItemMapper extends BaseItemMapper<PhotoItem, NodeEntity, Void> {

	private final Pattern mResolutionPattern;

	public PhotoItemMapper() {
		// Both sides need at least three digits, so a format like "1920x1080" matches while
		// "64x64" does not.
		mResolutionPattern = Pattern.compile("([0-9]{3,})x([0-9]{3,})");
	}

	@Override
	public PhotoItem transform(final @NonNull NodeEntity nodeEntity,
	                           final @Nullable Void params) {
		final PhotoItem item = new PhotoItem();

		item.setId(nodeEntity.getId());
		item.setThumbnailPath(nodeEntity.getThumbnailPath());
		item.setSize(nodeEntity.getSize());
		item.setCreated(new Date(nodeEntity.getDate()));
		item.setOrientation(getOrientation(nodeEntity));

		return item;
	}

	/**
	 * @return 0 for landscape, 1 for portrait (also when the size is unknown)
	 */
	private int getOrientation(@NonNull NodeEntity nodeEntity) {
		Utils.checkNotNull(nodeEntity);

		int width  = 0;
		int height = 0;

		// A non-empty formats array is then the only source; if its first entry fails to match,
		// EXIF is not tried and the size stays 0x0.
		if (nodeEntity.getFormats() != null && nodeEntity.getFormats().length > 0) {
			final String format = nodeEntity.getFormats()[0];
			if (!TextUtils.isEmpty(format)) {
				final Matcher matcher = mResolutionPattern.matcher(format);
				if (matcher.find()) {
					width = Integer.parseInt(matcher.group(1));
					height = Integer.parseInt(matcher.group(2));
				}
			}
		} else if (!TextUtils.isEmpty(nodeEntity.getPath())) {

			try {
				ExifInterface exif = new ExifInterface(nodeEntity.getPath());
				width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
				height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			} catch (IOException e) {
				Timber.e("For %s exifInterface thrown exception %s",
				         nodeEntity.getPath(),
				         e.getMessage());
			}

		}

		// Equal sides count as landscape: 1920x1080 gives 0, 1080x1920 gives 1, and 0x0 falls
		// through to portrait.
		return width > 0 || height > 0 ?
		       width >= height ? 0 : 1 :
		       1;
	}
}
