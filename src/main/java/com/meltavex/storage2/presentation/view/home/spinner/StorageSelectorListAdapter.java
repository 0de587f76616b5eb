/*
 * Renders a mixed list of header rows and storage rows in a RecyclerView. Each ListItem's type
 * chooses the holder. TYPE_ITEM rows get a StorageItemHolder that shows the name, a type icon, a
 * check mark for the selected id and gray styling when disabled; any other type gets an empty
 * header holder. The item list, selected storage id and click listener are set once at
 * construction, and a click on a storage row passes its StorageSelectorItem to the listener.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.adapter.item.StorageListItem;

import java.util.List;

public class StorageSelectorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * List of items to render
	 */
	private List<ListItem> mItems;

	/**
	 * A row whose id equals this value shows the check icon; null matches no row.
	 */
	private String mSelectedStorageId;

	/**
	 * Current item click listener
	 * initialized in constructor
	 */
	private ItemListener mItemListener;

	/**
	 * Click listener interface
	 */
	public interface ItemListener {
		void onItemClick(StorageSelectorItem item);
	}


	/**
	 * The listener may be null, in which case render's click handler does nothing.
	 */
	public StorageSelectorListAdapter(List<ListItem> items, String selectedStorageId, ItemListener listener) {
		mItems = items;
		mSelectedStorageId = selectedStorageId;
		mItemListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own type is the view type; TYPE_ITEM marks a storage row, and every other
		// value is drawn as a header.
		return mItems.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// view type TYPE_ITEM is a storage item, anything else is a header
		if (viewType == ListItem.TYPE_ITEM) {
			View view = inflater.inflate(R.layout.toolbar_select_storage_item, parent, false);
			holder = new StorageItemHolder(view);
		} else {
			View view = inflater.inflate(R.layout.view_view_mode_header_item, parent, false);
			holder = new ViewModeHeaderItemHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Context context = holder.itemView.getContext();

		// The type is read again from the item, not from the holder, and it must match the type
		// that onCreateViewHolder received for the cast below to succeed.
		int viewType = mItems.get(position).getType();

		if (viewType == ListItem.TYPE_ITEM) {
			((StorageItemHolder) holder).render(context, position);
		}
		//its header, nothing to render
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public final class StorageItemHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.toolbar_select_storage_item__icon__image_view)
		ImageView mIcon;

		@BindView(R.id.toolbar_select_storage_item__check__image_view)
		ImageView mCheckIcon;

		@BindView(R.id.toolbar_select_storage_item__title__text_view)
		TextView mTitle;

		private ColorStateList mDefaultTitleColors;

		public StorageItemHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The title's original colors are saved once per holder so that an enabled row can
			// restore them after a disabled row has grayed this recycled view.
			mDefaultTitleColors = mTitle.getTextColors();
		}

		public void render(@NonNull final Context context, int position) {
			// Assumes every item of type TYPE_ITEM is a StorageListItem; any other class fails on
			// this cast.
			StorageSelectorItem item = ((StorageListItem) mItems.get(position)).getItem();
			// A null item skips all rendering for this position.
			if (item != null) {
				mTitle.setText(item.getName());
				renderIcon(item.getType());
				renderSelection(item.getCloudStorageId());

				if (!item.isEnabled()) {
					// Disabled rows use warm_gray_disabled for both the title text and the icon
					// tint. The drawable is wrapped and mutated so that the tint applies only to
					// this row's drawable and not to shared drawable state.
					int textColor = ContextCompat.getColor(context, R.color.warm_gray_disabled);
					// A recycled holder may keep gray text from an earlier disabled item, so
					// enabled items reset the color below.
					Drawable wrappedDrawable = DrawableCompat.wrap(mIcon.getDrawable());
					mTitle.setTextColor(textColor);
					DrawableCompat.setTint(wrappedDrawable.mutate(), textColor);
				} else {
					mTitle.setTextColor(mDefaultTitleColors);
					if (mIcon.getDrawable() != null) {
						// Setting a null tint list removes a gray tint left by an earlier disabled
						// bind; the null check skips icons that have no drawable.
						DrawableCompat.setTintList(DrawableCompat.wrap(mIcon.getDrawable()).mutate(), null);
					}
				}

				// The listener is replaced on every bind, so it always holds the item from this
				// bind and not from a row this holder showed before.
				itemView.setOnClickListener(view -> {
					if (mItemListener != null) {
						mItemListener.onItemClick(item);
					}
				});
			}
		}

		/**
		 * Matches the exact, case-sensitive type string to a drawable. Two types share the phone
		 * icon, and the computer icon is used for two others. An unmatched or null type hides the
		 * icon; for example, a null type reaches the last branch because equals on a literal
		 * returns false for null.
		 */
		private void renderIcon(String type) {

			if ("Dropbox".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_dropbox_24_px);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("Drive".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_google_drive_logo);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("online storage".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_online_cloud_24dp);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("HA".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_cloudlocker);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("HA_USB".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_usb_24_px);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("AndroidLocalTackapp".equals(type)
					|| "AndroidRemoteTackapp".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_phone_android_black_24dp);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("Tackapp".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_computer_black_24_px);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("Trash".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_trash_24_px);
				mIcon.setVisibility(View.VISIBLE);
			} else if ("FAKE_DTA".equals(type)) {
				mIcon.setImageResource(R.drawable.ic_computer_black_24_px);
				mIcon.setVisibility(View.VISIBLE);
			} else {
				mIcon.setVisibility(View.GONE);
			}
		}

		private void renderSelection(String id) {
			// The id is checked first, so a null id never counts as selected, even when
			// mSelectedStorageId is also null.
			if (id != null && id.equals(mSelectedStorageId)) {
				itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
				mCheckIcon.setVisibility(View.VISIBLE);
			} else {
				itemView.setBackgroundColor(itemView.getContext().getResources().getColor(
						android.R.color.white));
				mCheckIcon.setVisibility(View.GONE);
			}
		}
	}

	private final class ViewModeHeaderItemHolder extends RecyclerView.ViewHolder {

		public ViewModeHeaderItemHolder(View itemView) {
			super(itemView);
		}
	}

}
