/*
 * A toolbar view that shows the current storage title and, when enabled, an arrow that opens the
 * storage list dialog. Both constructors inject dependencies from the HomeActivity component
 * before inflating and binding views, so the injected fields exist before any view code runs. On
 * attach to window it builds a StorageSelectorPresenter from the injected interactor and title
 * holder, attaches itself, and requests data. The view methods setTitle and showArrow each wait on
 * the initialization flag, and they show a progress hint in place of the title or arrow until that
 * flag is true.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import javax.inject.Inject;

public class StorageSelector extends LinearLayout implements View.OnClickListener, StorageSelectorView {

	private StorageSelectorPresenter mPresenter;

	@BindView(R.id.storage_selector__title__text_view)
	TextView mTitle;

	@Inject
	TitleHolder mTitleHolder;

	@Inject
	CloudStoragesInteractor mStoragesInteractor;
	@BindView(R.id.loading_hint)
	ProgressBar loadingHint;
	@Inject
	InitializationHelper initHelper;

	@BindView(R.id.storage_selector__arrow__image_view)
	ImageView mArrow;

	private View mView;

	public StorageSelector(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		injectDependencies();
		initView();
	}

	public StorageSelector(Context context) {
		super(context);
		injectDependencies();
		initView();
	}

	private void initView() {
		LayoutInflater inflat = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflat.inflate(R.layout.storage_selector, this, true);
		setClickable(true);
		setOnClickListener(this);
		ButterKnife.bind(this, mView);
	}

	private void injectDependencies() {
		// The context must be a ContextWrapper whose base context is a HomeActivity; any other
		// host makes one of these casts throw ClassCastException.
		HomeActivity activity = (HomeActivity) ((ContextWrapper) this.getContext()).getBaseContext();
		activity.getActivityComponent().inject(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new presenter is built on each attach, so a view that is reattached gets a fresh
		// presenter instead of reusing the earlier one.
		mPresenter = new StorageSelectorPresenter(mStoragesInteractor, mTitleHolder);
		mPresenter.attachView(this);
		mPresenter.getData();
	}

	@Override
	public void setTitle(String title) {
		// Each call subscribes to the initialization flag. While the flag is false, the title is
		// hidden and cleared and the progress hint is shown; once it is true, the title is shown
		// with the given text.
		initHelper.isInitializationCompleted().subscribe(isInited ->{
			if (isInited){
				mTitle.setVisibility(VISIBLE);
				loadingHint.setVisibility(GONE);
				mTitle.setText(title);
			}else {
				mTitle.setVisibility(GONE);
				loadingHint.setVisibility(VISIBLE);
				mTitle.setText(null);
			}
		});
	}

	@Override
	public void showArrow(boolean show) {
		initHelper.isInitializationCompleted().subscribe(isInited -> {
			if (isInited){
				loadingHint.setVisibility(GONE);
				mArrow.setVisibility(show? VISIBLE : GONE);
			}else {
				loadingHint.setVisibility(VISIBLE);
				mArrow.setVisibility(GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A click does nothing unless the arrow is visible, so the visibility set in showArrow
		// also acts as the enabled state of the selector.
		if (mArrow.getVisibility() == View.VISIBLE) {
			AnalyticsHelper.logEvent("Select storage", "Main UI", "Toolbar");
			showList();
		}
	}

	private void showList() {
		// This uses the same wrapped-context cast as injectDependencies, but here the base context
		// must be a FragmentActivity.
		FragmentActivity activity =
				(FragmentActivity) ((ContextWrapper) this.getContext()).getBaseContext();
		StorageSelectorListDialog.show(activity);
	}

}
