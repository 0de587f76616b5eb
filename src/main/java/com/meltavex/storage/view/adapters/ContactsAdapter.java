/*
 * Fills a list view with contact rows built from AppItems, in one of two modes chosen by the
 * constructor. The status mode, given a DashboardPage, shows a long-touch button that forwards the
 * click to the activity or the page. The selection mode shows each item's check state, or a
 * progress bar while it loads. getView takes the ContactItem out of each AppItem with ItemHelper,
 * and rows are recycled through a Holder kept as the view's tag.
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
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.OpusContentList;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;

import java.util.ArrayList;

public class ContactsAdapter extends AnimationItemAdapter {

    private Controller controller;
    private Activity activity;
    private int pix;
    /**
     * True only when built by the constructor without a page; it picks the selection rendering in
     * getView.
     */
    private boolean isSelectableList = false;
    /**
     * Null in selection mode; the long-touch click falls back to it only when the activity is not
     * an OpusContentList.
     */
    private DashboardPage page;

    /**
     * This adapter used to status list of contacts in ContactsLists
     * @param activity
     * @param page
     * @param items
     */
    public ContactsAdapter(Activity activity, DashboardPage page, ArrayList<AppItem> items) {
        super(activity.getApplicationContext(), items);
        this.activity = activity;
        controller = Controller.getInstance(context.getContentResolver());
        pix = ScreenHelper.getSuitablePixNumber(activity);
        this.page = page;
    }

    /**
     * This adapter used to manage of contacts in SelectLists
     * @param activity
     * @param items
     */
    public ContactsAdapter(Activity activity, ArrayList<AppItem> items) {
        super(activity.getApplicationContext(), items);
        this.activity = activity;
        controller = Controller.getInstance(context.getContentResolver());
        pix = ScreenHelper.getSuitablePixNumber(activity);
        isSelectableList = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always null, so callers must read rows from the items list directly.
     */
    @Override
    public Object getItem(int index) {
        //TODO don't waste time - make get Param
        return null;
    }

    @Override
    public long getItemId(int index) {
        // Row ids are plain positions, so they change whenever the list shifts.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows whose item is not a contact stay null, and the recycled convertView is returned
        // as-is, or an empty view when none is given.
        ContactItem contactItem = null;
        ContactVO contact = null;

        if (position < items.size()) {
            contactItem = ItemHelper.getContactItem(items.get(position));
            if(contactItem != null) {
                contact = contactItem.contact;
            }
        }

        if (contact != null) {
            // A recycled view without a Holder tag, such as the empty placeholder given to
            // non-contact rows, is replaced by a freshly inflated row.
            if (convertView == null || !(convertView.getTag() instanceof Holder)) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.opusstorage_contacts_item, null);
                holder.border = (ImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon_border_id);
                holder.icon = (ImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon);
                holder.unseen_count = (TextView) convertView.findViewById(R.id.unseen_files_count);
                holder.sync_icon = (ImageView) convertView.findViewById(R.id.item_sync_icon);
                holder.title = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_title);
                holder.info = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_info);
                holder.shared_count = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_count_objects);
                holder.long_touch_btn = (Button) convertView.findViewById(R.id.opusstorage_item_long_touch_button);
                holder.bar = (ProgressBar) convertView.findViewById(R.id.item_progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // In selection mode the button shows the check state, and no click listener is
            // attached here.
            if(isSelectableList) { // contact lists - when you assign contat to some Action
                // While the item is loading, the progress bar takes the button's place.
                if(contactItem.isLoading) {
                    holder.long_touch_btn.setVisibility(View.GONE);
                    holder.bar.setVisibility(View.VISIBLE);
                } else {
                    holder.long_touch_btn.setVisibility(View.VISIBLE);
                    holder.bar.setVisibility(View.GONE);
                    if (contactItem.isSelected) {
                        holder.long_touch_btn.setBackgroundResource(R.drawable.storage_check_on);
                    } else {
                        holder.long_touch_btn.setBackgroundResource(R.drawable.storage_check_off);
                    }
                }
            } else { // common list
                // Resets the background, because a click in the listener below leaves the
                // long-touch drawable set on the button.
                holder.long_touch_btn.setBackgroundResource(R.drawable.ic_long_touch);
                // on longTouch button listener - needs especially for this item
                initLongTouchButton(convertView, holder.long_touch_btn, position);
            }
            // The avatar is keyed by the item's email, not the contact's, and shows the contact
            // drawable until it loads.
            imageLoader.DisplayImage(contactItem.email, R.drawable.ic_contact, holder.icon);
            // The border stays hidden on every contact row.
            holder.border.setVisibility(View.INVISIBLE);
            holder.title.setText(contact.name);

            int countSharedObjects = 0;
            if (countSharedObjects > 0) {
                holder.shared_count.setVisibility(View.VISIBLE);
                holder.shared_count.setText(String.valueOf(countSharedObjects));
            } else {
                holder.shared_count.setVisibility(View.GONE);
            }
            int unseenCount = contactItem.countUnseen;
            // The unseen badge is capped: 5 shows "5", 150 shows "99+", and zero or a negative
            // count hides the badge.
            if(unseenCount > 0 && unseenCount <= 99) {
                holder.unseen_count.setVisibility(View.VISIBLE);
                holder.unseen_count.setText(String.valueOf(unseenCount));
            }else if(unseenCount > 99){
                holder.unseen_count.setVisibility(View.VISIBLE);
                holder.unseen_count.setText("99+");
            } else {
                holder.unseen_count.setVisibility(View.GONE);
            }
            // Until the contact is synced, the info line shows the sync string in place of the
            // email.
            if(!contact.isSynced()) {
                holder.sync_icon.setVisibility(View.VISIBLE);
                holder.info.setText(R.string.sync);
            } else {
                holder.sync_icon.setVisibility(View.GONE);
                holder.info.setText(contact.email);

            }
        } else if (convertView == null) {
            convertView = new View(context);
        }
        return convertView;
    }

    /**
     * The row view and position are captured for the long click; an OpusContentList activity takes
     * precedence over the page, and with neither nothing happens.
     */
    private void initLongTouchButton (final View view, final Button btn, final int position) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.ic_long_touch);
                if(activity instanceof OpusContentList) {
                    ((OpusContentList)activity).longClick(view, position);
                } else if(page != null) {
                    page.longClick(position, R.menu.action_contacts_menu);
                }
            }
        });
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    public class Holder {
        public ImageView icon;
        public ImageView border;
        public ImageView sync_icon;
        public TextView unseen_count;
        public TextView title;
        public TextView info;
        public TextView shared_count;
        public Button long_touch_btn;
        public ProgressBar bar;
    }
}
