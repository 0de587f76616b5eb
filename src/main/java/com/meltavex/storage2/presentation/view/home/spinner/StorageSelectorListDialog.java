/*
 * A dialog fragment that lists storages for selection and works in two modes. The fragment
 * overload of show stores the selected id and a view-mode flag as cookies and returns an
 * Observable of the chosen StorageSelectorItem; the activity overload sets no cookies and returns
 * nothing. onCreate injects the presenter and reads the cookies, and onStart attaches the view and
 * requests data. setData builds an adapter with this dialog as its listener. A click either
 * returns the item as a result cookie in view mode or passes it to the presenter, and the dialog
 * then dismisses.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.module.FragmentModule;
import com.meltavex.storage2.presentation.view.base.BaseActivityView;
import com.meltavex.storage2.presentation.view.dialog.FakeDtaDialog;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class StorageSelectorListDialog extends RxBaseDialogFragment
		implements StorageSelectorListAdapter.ItemListener,
		StorageSelectorListView {

	public static String TAG = "SELECT_STORAGE_LIST_DIALOG";

	@Inject
	StorageSelectorListPresenter mPresenter;

	@BindView(R.id.toolbar_select_storage_list_dialog__list__recycler_view)
	RecyclerView mRecyclerView;

	/**
	 * This is read from its cookie in onCreate; when true, a click returns the item as the dialog
	 * result instead of calling the presenter.
	 */
	private boolean mIsViewMode;

	public static void show(@NonNull FragmentActivity activity) {
		StorageSelectorListDialog dialog = new StorageSelectorListDialog();
		dialog.new Builder(activity)
				.noButtons()
				.show();
	}

	public static Observable<StorageSelectorItem> show(@NonNull Fragment fragment,
													   @NonNull String selectedItem, boolean isViewMode) {
		StorageSelectorListDialog dialog = new StorageSelectorListDialog();
		// The result cookies are mapped to the parcelable that onItemClick stores under
		// key_storage_item, which is then cast to StorageSelectorItem.
		return dialog.new Builder(fragment)
				.cookie("key_storage_position", selectedItem)
				.cookie("key_is_view_mode", isViewMode)
				.noButtons()
				.showAndWaitForResult()
				.map(DialogResult::getCookies)
				.map(bundle -> bundle.getParcelable("key_storage_item"))
				.cast(StorageSelectorItem.class)
				.toObservable();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseActivityView) getActivity())
				.getActivityComponent()
				.plusFragmentComponent(new FragmentModule())
				.inject(this);
		// The cookies are read after injection because the presenter must exist before it receives
		// the selected id.
		mIsViewMode = mCookies.getBoolean("key_is_view_mode");
		String selectedItem = mCookies.getString("key_storage_position");
		mPresenter.setSelectedStorageId(selectedItem);
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature is removed while the window is still being set up, because
		// requestFeature must run before content is added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The view is attached before getData so the presenter has a view when data arrives. Data
		// is requested on every start, so the list reloads each time the dialog returns to the
		// foreground.
		mPresenter.attachView(this);
		mPresenter.getData(mIsViewMode);

		Dialog dialog = getDialog();

		if (dialog != null) {
			final Window window = dialog.getWindow();
			// The window spans the full width, fits its height to the content and is anchored at
			// the top, then moved down 120 pixels through params.y.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
			WindowManager.LayoutParams params = window.getAttributes();
			params.y = 120;
			window.setAttributes(params);
		}

	}

	@Override
	protected void doCustomViewSetup(@NonNull AlertDialog.Builder builder) {
		super.doCustomViewSetup(builder);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.toolbar_select_storage_list_dialog, null);

		// Customize builder
		builder.setView(view);

		// Resolve components
		ButterKnife.bind(this, view);
		// Initialize
		initViews();
	}

	@Override
	public void setData(List<ListItem> items, String selectedStorageId) {
		// Each call replaces the adapter instead of updating it, and this dialog is passed as the
		// click listener.
		mRecyclerView.setAdapter(new StorageSelectorListAdapter(items, selectedStorageId, this));
	}

	@Override
	public void showFakeDtaDialog() {
		FakeDtaDialog.show(getActivity());
	}

	@Override
	public void onItemClick(StorageSelectorItem item) {
		// In view mode the item is stored under the cookie key that the static show reads, and the
		// click is then reported to the base dialog as a positive-button press.
		if (mIsViewMode) {
			mCookies.putParcelable("key_storage_item", item);
			onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
		} else {
			mPresenter.onItemSelected(item);
		}
		// The dialog is dismissed in both modes, after the item has been handled.
		dismiss();
	}

	private void initViews() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

}
