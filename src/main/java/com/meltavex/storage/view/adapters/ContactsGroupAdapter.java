/*
 * Fills a list view with contact-group rows built from AppItems, in one of two modes chosen by the
 * constructor. The status mode, given a DashboardPage, shows a long-touch button that forwards the
 * click to the activity or the page. The selection mode shows each group's check state, or a
 * progress bar while it loads. A Group holder stored as the view tag lets recycled rows skip view
 * lookups.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.OpusContentList;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;

import java.util.ArrayList;

public class ContactsGroupAdapter extends AnimationItemAdapter {

    private Activity activity;
    /**
     * True only for the constructor without a page; it selects the check and progress rendering.
     */
    private boolean isSelectableList = false;
    private DashboardPage page;

    /**
     * This adapter used to status list of contacts in ContactsLists
     * @param activity
     * @param page
     * @param items
     */
    public ContactsGroupAdapter(Activity activity, DashboardPage page, ArrayList<AppItem> items) {
        super(activity.getApplicationContext(), items);
        this.activity = activity;
        this.page = page;
    }

    /**
     * This adapter used to manage of contacts in SelectLists
     * @param activity
     * @param items
     */
    public ContactsGroupAdapter(Activity activity, ArrayList<AppItem> items) {
        super(activity.getApplicationContext(), items);
        this.activity = activity;
        isSelectableList = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always null, so callers must use the items list directly.
     */
    @Override
    public Object getItem(int index) {
        //TODO don't waste time - make get Param
        return null;
    }

    @Override
    public long getItemId(int index) {
        // Row ids are positions and change whenever items move.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Group holder;
        // Unlike the contact adapter, there is no bounds check, so position must be below
        // items.size(), as getCount reports.
        ContactGroupItem contactGroupItem = ItemHelper.getContactGroupItem(items.get(position));
        ContactsGroupVO group = (contactGroupItem == null) ? null : contactGroupItem.contactGroup;

        // A recycled view is assumed to carry a Group tag from this adapter.
        if (convertView == null) {
            holder = new Group();
        } else {
            holder = (Group)convertView.getTag();
        }

        // Child views are looked up only when a row is inflated; a recycled row keeps the ones its
        // holder already holds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.opusstorage_contacts_group_item, null);
            convertView.setTag(holder);

            holder.title = (TextView) convertView.findViewById(R.id.opusstorage_contact_group_item_title);
            holder.info = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_info);
            holder.sync_icon = (ImageView) convertView.findViewById(R.id.item_sync_icon);

            holder.long_touch_btn = (Button) convertView.findViewById(R.id.opusstorage_item_long_touch_button);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.item_progress_bar);
        }

        // When the item is not a contact group, the view is returned as inflated or recycled, with
        // no fields updated.
        if(group != null) {
            holder.title.setText(group.name);

            if(isSelectableList) { // contact lists - when you assign contat to some Action
                if(contactGroupItem.isLoading) {
                    holder.long_touch_btn.setVisibility(View.GONE);
                    holder.bar.setVisibility(View.VISIBLE);
                } else {
                    holder.long_touch_btn.setVisibility(View.VISIBLE);
                    holder.bar.setVisibility(View.GONE);
                    if (contactGroupItem.isSelected) {
                        holder.long_touch_btn.setBackgroundResource(R.drawable.storage_check_on);
                    } else {
                        holder.long_touch_btn.setBackgroundResource(R.drawable.storage_check_off);
                    }
                }
            } else { // common list
                // Resets the pressed background that the click listener sets, so each rebind shows
                // the button as released.
                holder.long_touch_btn.setBackgroundResource(R.drawable.long_touch_button_up_bg);
                // on longTouch button listener - needs especially for this item
                initLongTouchButton(convertView, holder.long_touch_btn, position);
            }

            // The info line has no text set here; it appears, along with the sync icon, only while
            // the group is unsynced.
            if(!group.isSynced()) {
                holder.sync_icon.setVisibility(View.VISIBLE);
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.sync_icon.setVisibility(View.GONE);
                holder.info.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Sets the pressed background and then opens the group menu through the OpusContentList
     * activity or, failing that, the page.
     */
    private void initLongTouchButton (final View view, final Button btn, final int position) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.long_touch_button_down_bg);
                if(activity instanceof OpusContentList) {
                    ((OpusContentList)activity).longClick(view, position);
                } else if(page != null) {
                    page.longClick(position, R.menu.action_contacts_group_menu);
                }
            }
        });
    }

    /**
     * Holds the child views of a group row, stored as the row's tag for reuse.
     */
    private class Group {
        public ImageView sync_icon;
        public TextView title;
        public TextView info;
        public Button long_touch_btn;
        public ProgressBar bar;
    }
}
