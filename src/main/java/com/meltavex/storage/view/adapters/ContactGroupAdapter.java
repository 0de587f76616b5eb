/*
 * Expandable list adapter whose group rows are contact groups taken from an AppItem list and whose
 * children are each group's contacts. The contacts are fetched from Controller.getContactsByGroup
 * every time they are counted or read. Group rows show the group name, a selection background and
 * an open button. Releasing a touch on that button passes the row's position and the expanded
 * state captured at bind time to the hosting OpusContactTabActivity. Child rows show a contact's
 * thumbnail, name and email. Both row types reuse convert views through holder objects stored as
 * each view's tag.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.OpusContactTabActivity;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;

import java.util.ArrayList;

public class ContactGroupAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private Controller controller;
    private ImageLoader imageLoader;
    private int pix;
    /**
     * An entry that ItemHelper can't turn into a ContactGroupItem with a contactGroup has no
     * children.
     */
    private ArrayList<AppItem> groups = new ArrayList<AppItem>();

    public ContactGroupAdapter(Activity activity, ArrayList<AppItem> items) {
        this.activity = activity;
        this.groups = items;
        controller = Controller.getInstance(activity.getContentResolver());
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        pix = ScreenHelper.getSuitablePixNumber(activity);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<ContactVO> cs = getContacts(groupPosition);
        // A child position past the end, or a group with no contact list, gives null instead of
        // throwing.
        return (cs != null && cs.size() > childPosition ? cs.get(childPosition) : null);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's position doubles as its id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContactVO contact = (ContactVO)getChild(groupPosition, childPosition);
        // A new holder is made only together with a new view; a recycled view brings back the
        // holder stored in its tag.
        HolderContact holder = (convertView == null ? new HolderContact() : (HolderContact)convertView.getTag());

        if(convertView == null) {
            // Inflated without a parent, then tagged so later calls can recover the holder.
            convertView = activity.getLayoutInflater().inflate(R.layout.opusstorage_share_child_item, null);
            convertView.setTag(holder);
            holder.border = (ImageView)convertView.findViewById(R.id.opusstorage_friend_item_icon_border_id);
            holder.icon = (ImageView)convertView.findViewById(R.id.opusstorage_friend_item_icon);
            holder.title = (TextView)convertView.findViewById(R.id.opusstorage_friend_item_title);
            holder.info = (TextView)convertView.findViewById(R.id.opusstorage_friend_item_info);
        }

        // When there is no contact, the recycled row keeps its previous text and image.
        if(contact != null) {
            holder.border.setVisibility(View.INVISIBLE);
            imageLoader.DisplayImage(contact.email, R.drawable.ic_contact, holder.icon);

            holder.title.setText(contact.name);
            holder.info.setText(contact.email);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each call queries the controller again, because nothing is cached here.
        ArrayList<ContactVO> cs = getContacts(groupPosition);
        return (cs != null ? cs.size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int position, final boolean isExpanded, View convertView, ViewGroup parent) {
        // item is null when ItemHelper can't convert the entry; group is then null and the row's
        // old content stays.
        ContactGroupItem item = ItemHelper.getContactGroupItem(groups.get(position));
        final ContactsGroupVO group = (item == null ? null : item.contactGroup);
        final HolderGroup holder = (convertView == null ? new HolderGroup() : (HolderGroup)convertView.getTag());
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.opusstorage_contact_group_item, null);
            convertView.setTag(holder);
            holder.bg = convertView;

            holder.title = (TextView)convertView.findViewById(R.id.opusstorage_contact_group_item_title);
            holder.openGroup = (ImageView)convertView.findViewById(R.id.opusstorage_contact_group_item_open_button);
        }

        if(group != null) {
            holder.title.setText(group.name);
            // A new listener is set on every bind and captures this call's position and
            // isExpanded. Press swaps to the down background, and release restores it and forwards
            // to expandGroup. Returning true consumes every touch event on the button.
            holder.openGroup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            holder.openGroup.setBackgroundResource(R.drawable.storage_open_group_button_down);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            holder.openGroup.setBackgroundResource(R.drawable.storage_open_group_button);
                            expandGroup(position, isExpanded);
                            break;
                        }
                    }
                    return true;
                }
            });

            // The item's isSelected flag chooses the highlighted background.
            if(item.isSelected) {
                holder.bg.setBackgroundResource(R.drawable.storage_item_selected_blue_bg);
            }
            else {
                holder.bg.setBackgroundResource(R.drawable.storage_share_item_bg_up);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns null unless the entry is a contact group; otherwise it asks the controller for that
     * item's id.
     */
    private ArrayList<ContactVO> getContacts(int groupPosition) {
        ArrayList<ContactVO> cs = null;
        ContactGroupItem item = ItemHelper.getContactGroupItem(groups.get(groupPosition));
        if(item != null && item.contactGroup != null) {
            cs = controller.getContactsByGroup(item.id);
        }
        return cs;
    }

    /**
     * The hosting activity must be an OpusContactTabActivity, or this cast throws.
     */
    private void expandGroup(int groupPos, boolean isExpanded) {
        ((OpusContactTabActivity)activity).expandGroup(groupPos, isExpanded);
    }

    /**
     * Views looked up once for each inflated group row.
     */
    static class HolderGroup {
        View bg;
        TextView title;
        ImageView openGroup;
    }

    static class HolderContact {
        ImageView border;
        ImageView icon;
        TextView title;
        TextView info;
    }
}
