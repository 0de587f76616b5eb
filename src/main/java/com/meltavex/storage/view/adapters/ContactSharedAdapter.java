/*
 * Lists the contacts a share already holds, one row each, showing name, email, avatar and icons
 * for download, private, time-to-live, custom message, two-factor and delete. The icon states come
 * from the bundle's permissions map, keyed by email; a missing entry means the default permission
 * with every flag off. Each icon's tag holds either its current boolean state or a menu action id.
 * Every click first sets the mediator's selected item to the row's position. The download and
 * private icons then change the permissions map and refresh the list, while the other icons pass
 * their tag id to the mediator's takeActionMenu. The activity must be an OpusSharedList, because
 * every click handler casts it to one.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.OpusSharedList;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.meltavex.storage.view.mediators.SharedMediator;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSharedAdapter extends AnimationItemAdapter {

    private Activity activity;
    private ArrayList<ContactVO> contacts = new ArrayList<ContactVO>();
    private OpusStorageBundle bundle;
    /**
     * The toggle methods write into this map, which is the same object getPermissions returned,
     * not a copy.
     */
    private HashMap<String, OpusPermission> permissions = new HashMap<String, OpusPermission>();
    private Controller controller;
    private int pix;
    private Resources res;

    public ContactSharedAdapter(final Activity activity, final ArrayList<ContactVO> items) {
        // The superclass receives the application context and null. The context, inflater and
        // imageLoader fields used below are inherited from it.
        super(activity.getApplicationContext(), null);
        this.activity = activity;
        contacts = items;
        bundle = OpusStorageBundle.getInstance();
        permissions = bundle.getPermissions();
        res = context.getResources();

        controller = Controller.getInstance(activity.getContentResolver());
        pix = ScreenHelper.getSuitablePixNumber(activity);
    }

    @Override
    public int getCount() {
        // The count follows the caller's list, which is held by reference.
        return contacts.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View itemView, final ViewGroup parent) {
        ContactVO contact = null;
        Holder holder = null;

        // A position past the end of the list leaves the contact null, so none of the binding
        // below runs for it.
        if(position < contacts.size()) {
            contact = contacts.get(position);
        }

        View convertView = itemView;

        if(contact != null) {
            if(convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.opusstorage_shared_item_new, parent, false);
                holder.download = (ImageView) convertView.findViewById(R.id.opusstorage_shared_download_icon);
                holder.privateIcon = (ImageView) convertView.findViewById(R.id.opusstorage_shared_private_icon);
                holder.icon = (BezelImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon);
                holder.ttlIcon = (ImageView) convertView.findViewById(R.id.opusstorage_shared_ttl);
                holder.title = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_title);
                holder.info = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_info);
                holder.message = (ImageView) convertView.findViewById(R.id.action_shared_add_custom_message);
                holder.twoFactor = (ImageView) convertView.findViewById(R.id.action_shared_twofactor_passive);
                holder.deleteAction = (ImageView) convertView.findViewById(R.id.action_shared_share_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
            }

            // The background is reset on every bind because rows are recycled.
            convertView.setBackgroundResource(R.drawable.storage_folder_item_bg_up);

            // These defaults hold whenever the contact's email has no entry in the permissions
            // map.
            Integer role = Constant.getDefaultPermission();
            boolean isPrivate = false;
            boolean isTTLed = false;
            boolean isHasMessage = false;
            boolean isTwoFactor = false;

            if(permissions.containsKey(contact.email)) {
                role = permissions.get(contact.email).role;
                isPrivate = permissions.get(contact.email).isPrivate;
                isTTLed = permissions.get(contact.email).isTTLed();
                isHasMessage = permissions.get(contact.email).isMessage();
                isTwoFactor = permissions.get(contact.email).isTwofactored();
            }

            boolean isDownload = Constant.checkPermissionDownloadable(role);

            // The tag stores the state currently shown, so the click handler can flip it without
            // reading the map again.
            holder.download.setTag(Boolean.valueOf(isDownload));

            if(isDownload) {
                holder.download.setImageResource(R.drawable.ic_download);
            } else {
                holder.download.setImageResource(R.drawable.ic_download_off);
            }

            holder.privateIcon.setTag(Boolean.valueOf(isPrivate));

            if(isPrivate) {
                holder.privateIcon.setImageResource(R.drawable.ic_lock);
            } else {
                holder.privateIcon.setImageResource(R.drawable.storage_private_passive_icon);
            }

            // The tag holds the menu action id: an existing time-to-live opens it, otherwise the
            // action adds one.
            if(isTTLed) {
                holder.ttlIcon.setTag(Integer.valueOf(R.id.action_share_time_to_live));
                holder.ttlIcon.setImageResource(R.drawable.ic_time2live);
            } else {
                holder.ttlIcon.setTag(Integer.valueOf(R.id.action_shared_time_to_live_add));
                holder.ttlIcon.setImageResource(R.drawable.ic_time2live_off);
            }

            // Resetting the tag to 0 stops a recycled row from keeping a stale action id. A shared
            // contact with no message keeps 0 and its icon is invisible, so that icon receives no
            // clicks.
            holder.message.setTag(Integer.valueOf(0));

            // A newly shared contact gets a blue title and a message icon that is always shown,
            // offering either add or edit. An older contact gets a gray title and shows the icon
            // only to preview an existing message.
            if(contact.isNewShared) {
                holder.title.setTextColor(res.getColor(R.color.blue));
                holder.message.setVisibility(View.VISIBLE);

                if(!isHasMessage) {
                    holder.message.setTag(Integer.valueOf(R.id.action_shared_add_custom_message));
                    holder.message.setImageResource(R.drawable.ic_mail_off);
                } else {
                    holder.message.setTag(Integer.valueOf(R.id.action_shared_edit_custom_message));
                    holder.message.setImageResource(R.drawable.ic_mail);
                }
            } else {
                holder.title.setTextColor(res.getColor(R.color.gray));

                if(!isHasMessage) {

                    holder.message.setVisibility(View.INVISIBLE);
                } else {
                    holder.message.setTag(Integer.valueOf(R.id.action_shared_preview_custom_message));
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setImageResource(R.drawable.ic_mail);
                }
            }

            // The tag carries the active or passive two-factor action id, and the mediator
            // receives it on click.
            if(isTwoFactor) {
                holder.twoFactor.setTag(Integer.valueOf(R.id.action_shared_twofactor_active));
                holder.twoFactor.setImageResource(R.drawable.ic_2factor);
            } else {
                holder.twoFactor.setTag(Integer.valueOf(R.id.action_shared_twofactor_passive));
                holder.twoFactor.setImageResource(R.drawable.ic_2factor_off);
            }

            holder.title.setText(contact.name);
            holder.info.setText(contact.email);

            imageLoader.DisplayImage(contact.email, R.drawable.ic_user_thumbnail, holder.icon);
        }

        // The delete tag is the same fixed action id every time.
        holder.deleteAction.setTag(Integer.valueOf(R.id.action_shared_share_delete));

        // The listeners are attached again on every bind so that each one captures the position
        // this recycled row shows now.
        initAction(holder, position);

        return convertView;
    }

    /**
     * Only the download and private handlers call notifyDataSetChanged; the other four are built
     * with isNeedRefreshList false and leave any refresh to the mediator.
     */
    private void initAction(final Holder holder, final int position) {
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // For example, a tag of false (not downloadable) leads to changeRoleSharing(true),
                // which sets the selected contact's role to the download permission before the
                // list redraws.
                boolean isDownLoad = ((Boolean)v.getTag()).booleanValue();
                ((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
                changeRoleSharing(!isDownLoad, permissions);
                notifyDataSetChanged();
            }
        });

        holder.privateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean isPrivate = ((Boolean)v.getTag()).booleanValue();
                ((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
                changePrivateSharing(!isPrivate, permissions);
                notifyDataSetChanged();
            }
        });

        holder.message.setOnClickListener(action(false, position));
        holder.twoFactor.setOnClickListener(action(false, position));
        holder.ttlIcon.setOnClickListener(action(false, position));
        holder.deleteAction.setOnClickListener(action(false, position));
    }

    private View.OnClickListener action(final boolean isNeedRefreshList, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag is unboxed as an action id, so each icon using this handler must carry
                // an Integer tag, as getView sets.
                int id = (Integer)v.getTag();
                ((SharedMediator) ((OpusSharedList) activity).getMediator()).setSelectedItem(position);
                ((OpusSharedList) activity).getMediator().takeActionMenu(id);

                // Every caller in this adapter passes false, so this branch is never taken.
                if(isNeedRefreshList) {
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * A click gives the button the pressed background and then passes the row view and position to
     * the activity's longClick.
     */
    private void initLongTouchButton(final View view, final Button btn, final int position) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setBackgroundResource(R.drawable.long_touch_button_down_bg);
                ((OpusSharedList) activity).longClick(view, position);
            }
        });
    }

    /**
     * The target is the bundle's selected item, not a position argument. The role becomes the
     * download permission when canDownload is true and the default permission otherwise. A null
     * contact or an email missing from the map leaves everything unchanged.
     */
    private void changeRoleSharing(final boolean canDownload, final HashMap<String, OpusPermission> permissions) {
        ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
        Integer role = Constant.getDefaultPermission();
        if(canDownload) {
            role = Constant.getDownloadPermission();
        }

        if(contact != null && permissions.containsKey(contact.email)) {
            permissions.get(contact.email).role = role;
        }
    }

    private void changePrivateSharing(final boolean value, final HashMap<String, OpusPermission> permissions) {
        ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
        if(contact != null && permissions.containsKey(contact.email)) {
            // While two-factor is on, the private flag is left as it is and a toast is shown
            // instead, so the icon keeps its previous state after the refresh.
            if(permissions.get(contact.email).isTwofactored()) {
                ToastHelper.show(R.string.sharing_private_protection);
            } else {
                permissions.get(contact.email).isPrivate = value;
            }
        }
    }

    static class Holder {
        ImageView download;
        ImageView privateIcon;
        BezelImageView icon;
        ImageView ttlIcon;
        TextView title;
        TextView info;
        ImageView message;
        ImageView twoFactor;
        ImageView deleteAction;
    }
}
