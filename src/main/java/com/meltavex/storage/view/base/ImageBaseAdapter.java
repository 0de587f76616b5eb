/*
 * Base list adapter whose cards show an image loaded with Picasso. For each bound position it asks
 * the subclass for a path and shows the card's progress indicator. It loads the path as a file URI
 * when it begins with /storage, otherwise as a URL string, fitted and center-cropped, with a
 * per-position error drawable as fallback. The callback hides progress on success or failure, and
 * the base adapter's binding then runs.
 */
package com.meltavex.storage.view.base;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.interfaces.ItemClickView;
import com.meltavex.storage.interfaces.ViewImageModel;
import com.meltavex.storage.interfaces.ViewModel;
import com.meltavex.storage.utils.Utils;

import java.io.File;

/**
 * Picasso-based adapter for image files
 */
public abstract class ImageBaseAdapter<T1, T2 extends View & ViewModel & ViewImageModel & ItemClickView> extends BaseAdapter<T1, T2, BaseViewHolder<T2>> {

    protected final Picasso mPicasso;
    protected final MimeTypeHelper mMimeTypeHelper;

    public ImageBaseAdapter(@NonNull Picasso picasso, @NonNull MimeTypeHelper mimeTypeHelper) {
        mPicasso = Utils.checkNotNull(picasso, "picasso cannot be null");
        mMimeTypeHelper = Utils.checkNotNull(mimeTypeHelper, "mimeTypeHelper cannot be null");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T2> holder, int position) {
        String imagePath = getImageUrl(position);

        T2 cardView = holder.getView();
        final ImageView imageView = ((ViewImageModel) cardView).getImageView();
        // Cards without an image view skip loading but still get the base binding below.
        if (imageView != null) {
            ((ViewImageModel) cardView).showProgress();

			Callback callback = new Callback() {
				@Override public void onSuccess() {
					((ViewImageModel) cardView).hideProgress();
				}

				@Override public void onError() {
					// The error drawable is shown center-cropped.
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					((ViewImageModel) cardView).hideProgress();
				}
			};

			// Picasso rejects an empty path string, so a null or empty path is replaced with a
			// placeholder URL before loading.
			if (TextUtils.isEmpty(imagePath)){
				imagePath = "http://";
			}

			if (imagePath.startsWith("/storage")) {
				Uri imageURI = Uri.fromFile(new File(imagePath));
				mPicasso.load(imageURI)
						.fit().centerCrop()
						.error(getNoPhotoDrawable(position))
						.into(imageView, callback);
			} else {

				mPicasso.load(!TextUtils.isEmpty(imagePath) ? imagePath : "http://")
						.fit().centerCrop()
						.error(getNoPhotoDrawable(position))
						.into(imageView, callback);
			}
        }
        super.onBindViewHolder(holder, position);
    }

    protected abstract String getImageUrl(int position);

    @DrawableRes
	protected int getNoPhotoDrawable(int position){
		return R.drawable.dashboard_file_unknown_icon;
	}
}
