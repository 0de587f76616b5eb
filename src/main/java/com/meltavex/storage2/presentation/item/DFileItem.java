/*
 * Models one file or folder row in a FastAdapter list. fromNode copies a NodeEntity's fields into
 * a DFileItem, along with the viewer's MIME type when there is one. The adapter takes the layout
 * and view-type ids from the item, creates a ViewHolder, and calls bindView, which passes the item
 * to ViewHolder.render. render fills in the name, info text, queue icon, thumbnail or type icon,
 * selection colour and divider. unbindView clears the text again, and getMenuId picks the overflow
 * menu from the node type and storage id.
 */
package com.meltavex.storage2.presentation.item;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.squareup.picasso.Picasso;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.ViewerEntity;
import com.meltavex.storage2.presentation.utils.Utils;
import com.meltavex.storage2.presentation.utils.mime.MimeRenderer;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class DFileItem extends AbstractItem<DFileItem, DFileItem.ViewHolder>
        implements Displayable<DFileItem, DFileItem.ViewHolder> {
    public static final Pattern URL_PATTERN = Pattern.compile("^(?:http(s)?:\\/\\/)");


    private NodeDescriptor.Type entityType;
    private String id;
    private String parentId;
    private String storageId;
    private long date;
    private String name;
    private String owner;
    private long size;
    /**
     * The all-args constructor is the only constructor, so every DFileItem gets these fields from
     * its arguments and these initial values are always replaced.
     */
    private boolean isShared = false;
    private boolean isRoot = false;
    private String thumbnailPath;
    private NodeDescriptor.PinLockStatus pinLockStatus = NodeDescriptor.PinLockStatus.NONE;
    /**
     * render shows the queue icon only when this equals LocalConstant.QUEUE_STATE_QUEUED, so -1
     * and any other value hide it.
     */
    private int queueState = -1;
    private int permission = 0;
    private String mimeType;

    /**
     * The arguments must follow the field declaration order, because Lombok's all-args constructor
     * takes its parameters in that order. A node without a viewer entity gets a null mimeType.
     */
    public static DFileItem fromNode(NodeEntity nd) {
        ViewerEntity ved = nd.getViewerEntity();
        String mimeType = null;
        if (ved != null) {
            mimeType = ved.getMimeType();
        }
        return new DFileItem(nd.getType(), nd.getId(), nd.getParentId(), nd.getStorageId(),
                nd.getDate(), nd.getName(), nd.getOwner(), nd.getSize(),
                nd.isShared(), nd.isRoot(), nd.getThumbnailPath(),
                nd.getPinLockStatus(), nd.getQueueState(), nd.getPermission(),
                mimeType);
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinLockStatus(NodeDescriptor.PinLockStatus pinLockStatus) {
        this.pinLockStatus = pinLockStatus;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        // The base class applies its own row state first, and render then overwrites the views it
        // owns.
        super.bindView(viewHolder, payloads);

        viewHolder.render(this);
    }

    @Override
    public int getType() {
        // The adapter uses this id as the view type, so only items returning the same id share
        // recycled holders.
        return R.id.file_node_view_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.file_node_view_item;
    }

    /**
     * Checks run in order, and the first match wins. ATA_LOCAL is tested before the trash test, so
     * a trashed ATA_LOCAL node still gets the local ATA menu. A node is treated as trashed when
     * its storage id equals the TRASH constant's name, which takes priority over the DRIVE/DROPBOX
     * and TACKAPP checks. Anything unmatched falls back to file_action_menu.
     */
    public int getMenuId() {
        if (entityType == NodeDescriptor.Type.ATA_LOCAL)
            return R.menu.file_local_ata_menu;
        if (NodeDescriptor.Type.TRASH.toString().equals(getStorageId())) {
                return R.menu.action_trashed_menu;
        } else if (entityType == NodeDescriptor.Type.DRIVE ||
                entityType == NodeDescriptor.Type.DROPBOX) {
            return R.menu.dropbox_file_action_menu;
        } else if ((entityType == NodeDescriptor.Type.TACKAPP)
                || (entityType == NodeDescriptor.Type.ANDROID_TACKAPP)) {
            return R.menu.file_local_action_menu;
        }
        return R.menu.file_action_menu;
    }

    public String getInfo() {
        // The date string and the size string are joined directly, with no separator added here.
        return Utils.getDateString(date) +
                Utils.getSizeString(getSize());
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        // Only the two text views are cleared. Images, visibility and colours are reset on the
        // next render.
        super.unbindView(viewHolder);

        viewHolder.name.setText(null);
        viewHolder.info.setText(null);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.node_view_item__icon__image_view)
        public ImageView icon;
        @BindView(R.id.node_view_item__preview__image_view)
        public ImageView preview;
        @BindView(R.id.node_view_item__name__text_view)
        public TextView name;
        @BindView(R.id.queue_state)
        public ImageView queueIcon;
        @BindView(R.id.node_view_item__info__text_view)
        public TextView info;
        @BindView(R.id.node_view_item__more_menu__image_view)
        public ImageView menu;
        @BindView(R.id.node_view_item__divider__view)
        public View divider;

        /**
         * Fetched once per holder from the application's component and reused for every render.
         */
        private final Picasso picasso;

        public ViewHolder(View view) {
            super(view);
            // This must run before any bound field is used. It fills them through the binding
            // class and throws if a view is missing.
            ButterKnife.bind(this, itemView);

            picasso = MeltaVexApplication.getApp()
                    .appComponent()
                    .getPicasso();
        }

        @SuppressWarnings("unchecked")
        public void render(DFileItem fi) {
            name.setText(fi.getName());
            info.setText(fi.getInfo());

            // queue state 1: job pending in the upload/download queue
            if (fi.queueState == LocalConstant.QUEUE_STATE_QUEUED) {
                queueIcon.setVisibility(View.VISIBLE);
            } else {
                queueIcon.setVisibility(View.GONE);
            }
            // The icon comes from the file name's extension handling in MimeRenderer, not from the
            // stored mimeType.
            int iconId = MimeRenderer.getDetailedFileIconId(icon.getContext(), fi.getName());
            // A non-empty thumbnail path loads into the preview with the type icon as placeholder;
            // otherwise the icon view shows the type icon and the preview is cleared.
            if (!TextUtils.isEmpty(fi.getThumbnailPath())) {
                Uri uri;
                if (URL_PATTERN.matcher(fi.getThumbnailPath()).find()) {
                    uri = Uri.parse(fi.getThumbnailPath());
                } else {
                    uri = Uri.fromFile(new File(fi.getThumbnailPath()));
                }

                picasso.load(uri)
                        .fit()
                        .placeholder(iconId)
                        .centerCrop()
                        .into(preview);
            } else {
                // Cancelling stops an earlier load for a recycled holder from landing in the
                // preview after it has been cleared.
                picasso.cancelRequest(preview);
                preview.setImageDrawable(null);
                icon.setImageResource(iconId);
            }

            int amberColor = itemView.getResources().getColor(R.color.md_amber_100);

            // isSelected is the selection flag kept by the base adapter item.
            if (fi.isSelected()) {
                name.setBackgroundColor(amberColor);
            } else {
                name.setBackgroundColor(Color.WHITE);
            }

            // Only the first row hides its divider. getAdapterPosition returns -1 while the holder
            // has no position, and that leaves the divider visible.
            if (getAdapterPosition() == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
