/*
 * Supplies rows to a classic list widget that shows users to invite, each with a thumbnail, a name
 * and an email. The list is held by reference from the caller. Images are fetched through a shared
 * loader obtained with the application context.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.view.adapters.items.InviteUser;

import java.util.ArrayList;

public class InviteUserAdapter extends BaseAdapter {
    private ArrayList<InviteUser> items = new ArrayList<>();
    private Activity activity;
    private ImageLoader imageLoader;

    public InviteUserAdapter(Activity activity,
                                 ArrayList<InviteUser> items) {
        this.activity = activity;
        // This replaces the empty list from the field initializer, so the adapter holds the
        // caller's list itself rather than a copy.
        this.items = items;
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (position < items.size()) {
            InviteUser item = items.get(position);
            if (item != null) {
                // A new row is inflated on every call, so convertView is returned as is only when
                // the position is out of range or the item is null.
                vi = activity.getLayoutInflater().inflate(
                        R.layout.opusstorage_contact, null);

                ImageView iconBorder = (ImageView) vi
                        .findViewById(R.id.opusstorage_friend_item_icon_border_id);
                ImageView icon = (ImageView) vi
                        .findViewById(R.id.opusstorage_friend_item_icon);
                TextView title = (TextView) vi
                        .findViewById(R.id.opusstorage_friend_item_title);
                TextView info = (TextView) vi
                        .findViewById(R.id.opusstorage_friend_item_info);
                iconBorder.setVisibility(View.VISIBLE);
                // The stored thumbnail path goes through OpusProxy.wrapUrl before loading, and the
                // contact icon resource is passed as the loader's default image.
                imageLoader.DisplayImage(OpusProxy.wrapUrl(item.thumbnailPath) ,
                        R.drawable.dashboard_contact_icon, icon);
                title.setText(item.name);
                info.setText(item.email);
            }
        }
        return vi;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InviteUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
