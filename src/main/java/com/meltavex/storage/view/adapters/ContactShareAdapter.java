/*
 * Builds the rows of an expandable list in which each group is one contact item to share with and
 * no group has children. The caller's item list sets the group count, and the bundle singleton
 * supplies the permissions map. getGroupView inflates or recycles a row through a tag-attached
 * Holder, then fills in the name, email, avatar and a background that shows the selection state.
 * Each row's quick-list toggle reports its changes to the one listener set with addListener.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactShareAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor replaces this empty map with the map the bundle singleton returns.
	 */
	protected HashMap<String, OpusPermission> permissions = new HashMap<String, OpusPermission>();
	private ArrayList<AppItem> items = new ArrayList<AppItem>();
	private Activity activity;
	private Controller controller;
	private LayoutInflater inflater;
	private Listener listener;
	private ImageLoader imageLoader;
	private int pix;

	/**
	 * The context is cast to Activity, so passing any other kind of Context throws
	 * ClassCastException here.
	 */
	public ContactShareAdapter(final Context context, final ArrayList<AppItem> items) {
        activity = (Activity)context;

		// The caller's list is held by reference, so later changes to it show up in the group
		// count.
		this.items = items;
		this.permissions = OpusStorageBundle.getInstance().getPermissions();

        activity = (Activity) context;
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        pix = ScreenHelper.getSuitablePixNumber(activity);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        controller = Controller.getInstance(context.getContentResolver());
	}

    @Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return null;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
		return null;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Every group reports zero children, so the list never asks the child methods above for a
		// real row.
		return 0;
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		// The position doubles as the id, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public View getGroupView(final int position, final boolean isExpanded, final View itemView, final ViewGroup parent) {
		View convertView = itemView;

        // The helper's result may be null; the contact is then null too and the row is returned
        // without being filled in.
        final ContactItem item = ItemHelper.getContactItem(items.get(position));
        ContactVO contact = item == null ? null : item.contact;

		Holder holder;

		if(convertView == null) {
			holder = new Holder();
		} else {
			holder = (Holder)convertView.getTag();
		}


		if(convertView == null) {
			// Inflating with a null parent means the layout's root layout params are not applied.
			convertView = inflater.inflate(R.layout.opusstorage_share_item, null);
			convertView.setTag(holder);

			holder.bg = convertView;
			holder.quick_list_indicator = (ToggleButton) convertView.findViewById(R.id.opusstorage_share_item_quick_list_indicator);
			holder.border = (ImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon_border_id);
			holder.icon = (ImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_title);
			holder.info = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_info);
		}

		// Without a contact, a recycled row keeps the text, image and toggle state of whatever it
		// showed before.
		if(contact != null) {
			holder.border.setVisibility(View.INVISIBLE);
			holder.title.setText(contact.name);
			holder.info.setText(contact.email);

            // The old listener must be cleared first; otherwise the setChecked calls below would
            // fire it and call changeQuickList for the item this recycled row showed earlier.
            holder.quick_list_indicator.setOnCheckedChangeListener(null); // for recycling

			// The avatar is looked up by the item's email, with ic_contact passed as the default
			// drawable.
			imageLoader.DisplayImage(item.email, R.drawable.ic_contact, holder.icon);

			// A selected old share gets a gray background, a selected new one gets blue, and an
			// unselected row gets the plain background.
			if(item.isSelected) {
				if(item.isOldShare) {
					holder.bg.setBackgroundResource(R.drawable.storage_item_selected_gray_bg);
				} else {
					holder.bg.setBackgroundResource(R.drawable.storage_item_selected_blue_bg);
				}
			} else {
				holder.bg.setBackgroundResource(R.drawable.storage_share_item_bg_up);
			}

            if(contact != null && contact.isQuickListed()) {
                holder.quick_list_indicator.setChecked(true);
            } else {
                holder.quick_list_indicator.setChecked(false);
            }

            // The new listener captures this row's final item, so a toggle reports the contact the
            // row shows now.
            holder.quick_list_indicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    // Toggles made before addListener is called are ignored.
                    if(listener != null) {
                        listener.changeQuickList(item, isChecked);
                    }
                }
            });
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return false;
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addListener(final Listener value) {
		listener = value;
	}

	@SuppressWarnings("UnusedDeclaration")
    public interface Listener {
		void changeQuickList(AppItem item, boolean isQuick);
	}

	static class Holder {
		View bg;
		ToggleButton quick_list_indicator;
		ImageView border;
		ImageView icon;
		TextView title;
		TextView info;
	}
}
