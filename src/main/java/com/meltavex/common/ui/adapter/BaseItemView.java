/*
 * Base FrameLayout for list rows. A subclass supplies a layout, which is inflated into this view,
 * and its optional image, placeholder, progress and selector children are bound by id. After every
 * layout the view publishes its size through a BehaviorSubject, which adapters read to size image
 * loads. The selection, placeholder and progress helpers only change the visibility of children
 * that exist.
 */
package com.meltavex.common.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseItemView<T> extends FrameLayout {

	@Nullable
    @BindView(R.id.image_view)
	protected ImageView mImageView;
	@Nullable
    @BindView(R.id.place_holder_image_view)
	protected ImageView mPlaceHolderImageView;

	@Nullable
    @BindView(R.id.progress_bar)
	protected ProgressBar mProgressBar;
	@Nullable
    @BindView(R.id.selector_view)
	protected View mSelectorView;

	private BehaviorSubject<Pair<Integer, Integer>> mSizeChangedSubject;

	protected ItemClickListener mClickListener;
	protected int mPosition;

	public BaseItemView(Context context) {
		super(context);
		// A zero layout skips inflation and binding, which leaves every optional child null.
		if (getLayout() != 0) {
			LayoutInflater.from(context).inflate(getLayout(), this);
			ButterKnife.bind(this);
			new BaseItemView_ViewBinding(this);
		}
		mSizeChangedSubject = BehaviorSubject.create();
		// The selector drawable, which subclasses can override, becomes the foreground.
		// setAddStatesFromChildren makes that foreground follow the pressed and focused states of
		// the children.
		int selectorDrawable = getSelectorDrawable();
		setForeground(ContextCompat.getDrawable(context, selectorDrawable));
		setAddStatesFromChildren(true);
	}

	@LayoutRes
	protected abstract int getLayout();

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Uses the image view's size once it has been measured (non-zero), and otherwise the size
		// of the whole row.
		int width = mImageView != null && mImageView.getWidth() > 0 ? mImageView.getWidth() : getWidth();
		int height = mImageView != null && mImageView.getHeight() > 0 ? mImageView.getHeight() : getHeight();
		Pair<Integer, Integer> size = Pair.create(width, height);
		mSizeChangedSubject.onNext(size);
		// After each layout the subject is replaced by one seeded with the latest size; anyone who
		// fetched the old one gets no later sizes.
		mSizeChangedSubject = BehaviorSubject.createDefault(size);
	}

	@Override
	public void setSelected(boolean selected) {
		if (mSelectorView != null) {
			mSelectorView.setVisibility(selected ? VISIBLE : INVISIBLE);
		}
	}

	protected abstract void setData(@NonNull T data);

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setClickListener(@NonNull final ItemClickListener listener) {
		mClickListener = listener;
	}

	public BehaviorSubject<Pair<Integer, Integer>> getSizeChangedSubject() {
		return mSizeChangedSubject;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	protected int getSelectorDrawable() {
		return R.drawable.bg_default_item_selector;
	}

	public void showPlaceHolder(@Nullable Drawable drawable) {
		if (mPlaceHolderImageView != null) {
			mPlaceHolderImageView.setVisibility(VISIBLE);
			if (drawable != null) {
				mPlaceHolderImageView.setImageDrawable(drawable);
			}
		} else {
			// Without a placeholder child, the drawable becomes the image view's background; a
			// null drawable clears that background.
			mImageView.setBackground(drawable);
		}
	}

	public void hidePlaceHolder() {
		if (mPlaceHolderImageView != null) {
			mPlaceHolderImageView.setVisibility(GONE);
		}
	}

	public void hideProgress() {
		setProgressVisibility(GONE);
	}

	public void showProgress() {
		setProgressVisibility(VISIBLE);
	}

	private void setProgressVisibility(int visibility) {
		// The progress bar changes only when it exists and the image view exists and is visible.
		if (mProgressBar != null && mImageView != null && mImageView.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(visibility);
		}
	}
}
