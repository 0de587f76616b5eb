/*
 * Extends BaseAdapter for rows that show an image. After the base bind it shows a placeholder and
 * progress, then waits for the row to report its size and loads the image with Picasso, resized
 * and center-cropped to that size. Subclasses supply a URL or file path for each position and may
 * supply placeholder and error drawables; the error drawable defaults to the placeholder. A
 * callback for each request either hides the placeholder and progress, or shows the error drawable
 * and hides the progress.
 */
package com.meltavex.common.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.meltavex.common.util.Utils;

import java.io.File;

import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;

public abstract class ImageBaseAdapter<T, V extends BaseItemView> extends BaseAdapter<T, V, BaseViewHolder<V>> {
	protected Context mContext;
	protected Picasso mPicasso;
	protected int mItemDefaultWidth;

	public ImageBaseAdapter(@NonNull Context context, @NonNull Picasso picasso) {
		mContext = context;
		mPicasso = picasso;
		// Half the screen width is the fallback for both sides when a size is unknown; a 1080 px
		// wide screen gives 540 by 540.
		mItemDefaultWidth = Utils.getDisplayMetrics(mContext).widthPixels / 2;
	}

	protected abstract String getImageUrl(int position);

	@Nullable
	protected Drawable getPlaceHolderDrawable(int position) {
		return null;
	}

	@Nullable
	protected Drawable getErrorDrawable(int position) {
		return getPlaceHolderDrawable(position);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder<V> holder, int position) {
		super.onBindViewHolder(holder, position);
		V view = holder.getView();
		ImageView imageView = view.getImageView();
		// Rows without an image view get only the base bind.
		if (imageView == null) {
			return;
		}
		view.showPlaceHolder(getPlaceHolderDrawable(position));
		// An empty URL leaves the placeholder showing and starts no request and no progress.
		if (TextUtils.isEmpty(getImageUrl(position))) {
			return;
		}
		view.showProgress();
		BehaviorSubject<Pair<Integer, Integer>> sizeChangedSubject = view.getSizeChangedSubject();
		// A row that has already been laid out replays its latest size at once; otherwise the load
		// waits for the next layout. take(1) ends the subscription after one size.
		sizeChangedSubject
				.take(1)
				.subscribe(sizes -> {
					int width = sizes.first;
					int height = sizes.second;
					ImageRequestListener listener = new ImageRequestListener(view, position);
					// The URL is fetched again here, at load time, for the position this bind was
					// made for.
					loadImage(imageView, getImageUrl(position), listener, width, height);
				}, (error) -> {
					Timber.e(error.getMessage());
				});
	}

	protected void loadImage(@NonNull ImageView imageView, @NonNull String cardImagePath, @NonNull Callback callback) {
		loadImage(imageView, cardImagePath, callback, imageView.getWidth(), imageView.getHeight());
	}

	protected void loadImage(@NonNull ImageView imageView, @Nullable String cardImagePath, @NonNull Callback callback, int imageWidth, int imageHeight) {
		Utils.checkNotNull(imageView);
		Uri imageUri = null;
		if (!TextUtils.isEmpty(cardImagePath)) {
			// Strings that match the web URL pattern are parsed as URIs; anything else is treated
			// as a local file path.
			imageUri = Patterns.WEB_URL.matcher(cardImagePath).matches()
					? Uri.parse(cardImagePath) : Uri.fromFile(new File(cardImagePath));
		}
		// A size of zero or less means the view has not been measured yet. For example, width 0
		// and height 300 become 540 by 300 on a 1080 px screen.
		if (imageWidth <= 0) {
			imageWidth = mItemDefaultWidth;
		}
		if (imageHeight <= 0) {
			imageHeight = mItemDefaultWidth;
		}
		mPicasso.load(imageUri)
				.resize(imageWidth, imageHeight)
				.centerCrop()
				.into(imageView, callback);
	}

	/**
	 * Keeps the row view and its position so that the result of a request can update that row and
	 * look up its error drawable.
	 */
	private final class ImageRequestListener implements Callback {

		private V cardView;
		private int position;

		public ImageRequestListener(V cardView, int position) {
			this.cardView = cardView;
			this.position = position;
		}

		@Override
		public void onSuccess() {
			cardView.hidePlaceHolder();
			cardView.hideProgress();
		}

		@Override
		public void onError() {
			cardView.showPlaceHolder(getErrorDrawable(position));
			cardView.hideProgress();
		}
	}
}
