/*
 * Binds one RecyclerView row per AssignedUserVO, with five permission toggles (virtual drive,
 * share, edit, upload, download), a message icon and a delete action. Each icon's on/off state
 * comes from the user's role bits. Each toggle's Boolean tag stores that state, and the click
 * listeners set up in initAction read it back. The listeners don't change the list themselves:
 * they call setAssignedItemRole or removeAssignedItem on the hosting activity, which must be an
 * OpusAssignedList, and then refresh the whole adapter. Linked rules apply: enabling virtual drive
 * enables the other four, enabling share enables download, nothing can be switched off while
 * virtual drive is on, and download can't be switched off while share is on.
 */
package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.AssignedUserVO;
import com.meltavex.storage.view.OpusAssignedList;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ContactAssignedViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.dialogs.CustomSharedMessageDialogFragement;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAssignedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Controller controller;
    private int pix;
    private Resources res;
    /**
     * Title colours from the layout, captured from the first inflated row and used to restore rows
     * that aren't newly assigned.
     */
    private ColorStateList titleColors;
    private ImageLoader imageLoader;
    private ArrayList<AssignedUserVO> assignedUsers = new ArrayList<AssignedUserVO>();
    private HashMap<String, OpusPermission> permissions = new HashMap<String, OpusPermission>();
    private OpusStorageBundle bundle;
    private OpusRecyclerViewBaseHolder.OpusItemClickListener itemClickListener;
    private OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener;

    /**
     * The click listeners may be null, as the two-argument constructor passes them, and are handed
     * straight to each view holder.
     */
    public ContactAssignedRecyclerAdapter(Activity activity, ArrayList<AssignedUserVO> contactsList, OpusRecyclerViewBaseHolder.OpusItemClickListener itemClickListener, OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.activity = activity;
        this.assignedUsers = contactsList;
        bundle = OpusStorageBundle.getInstance();
        permissions = bundle.getPermissions();
        res = activity.getResources();
        controller = Controller.getInstance(activity.getContentResolver());
        pix = ScreenHelper.getSuitablePixNumber(activity);
        imageLoader = ImageLoader.getInstance(activity);
    }

    public ContactAssignedRecyclerAdapter(Activity activity, ArrayList<AssignedUserVO> contactsList) {
        this(activity, contactsList, null, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (assignedUsers != null ? assignedUsers.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.opus_assigned_item_new, viewGroup, false);
        ContactAssignedViewHolder holder = new ContactAssignedViewHolder(v, itemClickListener, itemLongClickListener);
        // Captured once, before any binding could tint a title blue, so the layout's own colours
        // are kept.
        if (titleColors == null) {
            titleColors = holder.title.getTextColors();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ContactAssignedViewHolder holder = (ContactAssignedViewHolder)viewHolder;
        AssignedUserVO contactVO = null;
        // A position past the list end leaves contactVO null.
        if(i < assignedUsers.size()) {
            contactVO = assignedUsers.get(i);
        }
        if (contactVO != null) {
            Integer roles = contactVO.role;
            boolean share = Constant.hasPermission(roles, Constant.PERMISSION_SHARE);
            boolean upload = Constant.hasPermission(roles, Constant.PERMISSION_UPLOAD);
            boolean edit = Constant.hasPermission(roles, Constant.PERMISSION_EDIT);
            // Download state comes from checkPermissionDownloadable rather than from hasPermission
            // with a single flag.
            boolean download = Constant.checkPermissionDownloadable(roles);
            boolean virtualDrive = Constant.hasPermission(roles, Constant.PERMISSION_VIRTUAL_DRIVE);
            // A message counts as present only if something is left after trimming.
            boolean containCustomMessage = StringHelper.trim(contactVO.msg).length() > 0;
            // The tag is the state the click listener reads back. Holders are recycled, so tag and
            // icon are both set on every bind.
            holder.virtualDriveIcon.setTag(virtualDrive);
            if (virtualDrive) {
                holder.virtualDriveIcon.setImageResource(R.drawable.ic_virtual_drive);
            } else {
                holder.virtualDriveIcon.setImageResource(R.drawable.ic_virtual_drive_without);
            }
            holder.shareIcon.setTag(share);
            if(share) {
                holder.shareIcon.setImageResource(R.drawable.ic_share_contacts);
            } else {
                holder.shareIcon.setImageResource(R.drawable.ic_share_contacts_off);
            }
            holder.editIcon.setTag(edit);
            if(edit) {
                holder.editIcon.setImageResource(R.drawable.ic_edit);
            } else {
                holder.editIcon.setImageResource(R.drawable.ic_edit_off);
            }
            holder.uploadIcon.setTag(upload);
            if (upload) {
                holder.uploadIcon.setImageResource(R.drawable.ic_upload);
            } else {
                holder.uploadIcon.setImageResource(R.drawable.ic_upload_off);
            }
            holder.downloadIcon.setTag(download);
            if (download) {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download_off);
            }
            // Newly assigned users get a blue title and a visible message icon whose tag chooses
            // the add or edit action. For other users the icon appears only when a message exists,
            // and then it previews that message.
            if (contactVO.isNewAssigned()) {
                holder.title.setTextColor(res.getColor(R.color.blue));
                holder.message.setVisibility(View.VISIBLE);
                if (!containCustomMessage) {
                    holder.message.setTag(R.id.action_shared_add_custom_message);
                    holder.message.setImageResource(R.drawable.ic_mail_off);
                } else {
                    holder.message.setTag(R.id.action_shared_edit_custom_message);
                    holder.message.setImageResource(R.drawable.ic_mail);
                }
            } else {
                // Reset explicitly because a recycled holder may still carry the blue title of a
                // newly assigned row.
                holder.title.setTextColor(titleColors);
                if (!containCustomMessage) {
                    holder.message.setVisibility(View.INVISIBLE);
                } else {
                    holder.message.setTag(R.id.action_shared_preview_custom_message);
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setImageResource(R.drawable.ic_mail);
                }
            }
            // The thumbnail is keyed by email, and the placeholder is shown until it loads.
            imageLoader.DisplayImage(contactVO.email, R.drawable.ic_user_thumbnail, holder.icon);
        }
        holder.deleteAction.setTag(R.id.action_shared_share_delete);
        holder.title.setText(contactVO.name);
        holder.info.setText(contactVO.email);
        // Listeners are attached again on every bind so that each one captures this row's current
        // position.
        initAction(holder, i);
    }

    /**
     * Each listener keeps the position from bind time. Each ends with notifyDataSetChanged, which
     * rebinds every row and so refreshes both the tags and the captured positions.
     */
    private void initAction(final ContactAssignedViewHolder holder, final int position) {
        // virtual drive
        holder.virtualDriveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning virtual drive on also grants download, edit, share and upload. Turning
                // it off leaves those four as they were.
                boolean virtualDriveEnable = (boolean)v.getTag();
                boolean isSelect = !virtualDriveEnable;
                ((OpusAssignedList)activity).setAssignedItemRole(position, Constant.PERMISSION_VIRTUAL_DRIVE, isSelect);
                if (isSelect) {
                    ((OpusAssignedList)activity).setAssignedItemRole(position, Constant.PERMISSION_DOWNLOAD, true);
                    ((OpusAssignedList)activity).setAssignedItemRole(position, Constant.PERMISSION_EDIT, true);
                    ((OpusAssignedList)activity).setAssignedItemRole(position, Constant.PERMISSION_SHARE, true);
                    ((OpusAssignedList)activity).setAssignedItemRole(position, Constant.PERMISSION_UPLOAD, true);
                }
                ContactAssignedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
        // set share permission
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShareEnable = (boolean) v.getTag();
                // Turning share off is refused while virtual drive is on. Turning share on also
                // grants download, because download can't be switched off while share is on.
                if (isShareEnable) {
                    if (!validatePermissionDisable(position))
                        return;
                }
                boolean isSelect = !isShareEnable;
                ((OpusAssignedList) activity).setAssignedItemRole(position, Constant.PERMISSION_SHARE, isSelect);
                if (isSelect) {
                    ((OpusAssignedList) activity).setAssignedItemRole(position, Constant.PERMISSION_DOWNLOAD, true);
                }
                ContactAssignedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
        //edit
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEditEnable = (boolean)v.getTag();
                // Only disabling is checked; enabling edit goes ahead whatever virtual drive's
                // state.
                if (isEditEnable) {
                    if (!validatePermissionDisable(position))
                        return;
                }
                ((OpusAssignedList) activity).setAssignedItemRole(position, Constant.PERMISSION_EDIT, !isEditEnable);
                ContactAssignedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
        //message
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssignedUserVO contactVO = assignedUsers.get(position);
                Bundle args = new Bundle();
                // The tag is the action id stored during binding (add, edit or preview). It goes
                // to the dialog under "action", together with the contact's name, email and
                // message.
                int action = (int)v.getTag();
                args.putInt("action", action);
                args.putString(CustomSharedMessageDialogFragement.NAME, contactVO.name);
                args.putString(CustomSharedMessageDialogFragement.EMAIL, contactVO.email);
                args.putString(CustomSharedMessageDialogFragement.MESSAGE, contactVO.msg);
                args.putBoolean("is assigning folder", true);
                AppCompatActivity act = (AppCompatActivity)activity;
                DialogBuilder.showCustomSharedMessageDialog(act, args);
            }
        });
        //upload
        holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isUploadEnable = (boolean)v.getTag();
                // Same rule as edit: disabling upload is blocked while virtual drive is on.
                if (isUploadEnable) {
                    if (!validatePermissionDisable(position))
                        return;
                }
                ((OpusAssignedList) activity).setAssignedItemRole(position, Constant.PERMISSION_UPLOAD, !isUploadEnable);
                ContactAssignedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
        //download
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDownloadEnable = (boolean)v.getTag();
                // Disabling download must pass two checks in order: virtual drive off, then share
                // off. For example, a role with share but no virtual drive gets the
                // cannot-disable-download toast and no change.
                if (isDownloadEnable) {
                    if (!validatePermissionDisable(position))
                        return;
                    AssignedUserVO contactVO = assignedUsers.get(position);
                    boolean canShare = Constant.hasPermission(contactVO.role, Constant.PERMISSION_SHARE);
                    if (canShare) {
                        ToastHelper.show(R.string.cannot_disable_download_permission);
                        return;
                    }
                }
                ((OpusAssignedList) activity).setAssignedItemRole(position, Constant.PERMISSION_DOWNLOAD, !isDownloadEnable);
                ContactAssignedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
        // remove item from assigned
        holder.deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OpusAssignedList)activity).removeAssignedItem(position);
                ContactAssignedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the role from this adapter's list. It shows a toast and returns false when that user
     * has virtual drive, and returns true otherwise.
     */
    public boolean validatePermissionDisable(int position) {
        AssignedUserVO contactVO = assignedUsers.get(position);
        boolean validateResult = true;
        if (Constant.hasPermission(contactVO.role, Constant.PERMISSION_VIRTUAL_DRIVE)) {
            validateResult = false;
            ToastHelper.show(R.string.cannot_disable_permission_when_virtual_access_active);
        }
        return validateResult;
    }
}
