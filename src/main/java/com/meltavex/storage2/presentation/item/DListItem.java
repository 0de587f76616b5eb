/*
 * Turns a storage node into one row of a RecyclerView list driven by FastAdapter. fromNode copies
 * a NodeEntity's fields into a DListItem, and the adapter uses getLayoutRes and getType to pick
 * the layout and view type, then getViewHolder to wrap a new row view. bindView hands the item to
 * ViewHolder.render, which fills the name, the info line, the shared or plain icon, the queue
 * marker, the selection highlight and the divider. The info line joins a date string with a
 * file-count suffix built from counts.
 */
package com.meltavex.storage2.presentation.item;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.utils.Utils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode @ToString
public class DListItem extends AbstractItem<DListItem, DListItem.ViewHolder>
        implements Displayable<DListItem, DListItem.ViewHolder> {
    @Getter private NodeDescriptor.Type entityType;
    @Getter @Setter private String id;
    private String parentId;
    private String storageId;
    @Getter private long date;
    @Getter @Setter private String name;
    @Getter private String owner;
    /**
     * Filled from the entity's size in fromNode. The value -1 drops the count suffix from the info
     * line entirely.
     */
    @Getter private long counts = 0;
    @Getter @Setter private boolean isShared = false;
    @Getter private boolean isRoot = false;
    /**
     * render compares this with LocalConstant.QUEUE_STATE_QUEUED; the default -1 leaves the queue
     * icon hidden unless it happens to equal that constant.
     */
    @Getter @Setter private int queueState = -1;
    @Getter private int permission = 0;

    public DListItem(NodeDescriptor.Type entityType, String id, String parentId, String storageId,
            long date, String name, String owner, long counts, boolean isShared, boolean isRoot,
            int queueState, int permission) {
        this.entityType = entityType;
        this.id = id;
        this.parentId = parentId;
        this.storageId = storageId;
        this.date = date;
        this.name = name;
        this.owner = owner;
        this.counts = counts;
        this.isShared = isShared;
        this.isRoot = isRoot;
        this.queueState = queueState;
        this.permission = permission;
    }

    public static DListItem fromNode(@NonNull NodeEntity entity) {
        return new DListItem(entity.getType(), entity.getId(), entity.getParentId(),
                entity.getStorageId(), entity.getDate(), entity.getName(), entity.getOwner(),
                entity.getSize(), entity.isShared(), entity.isRoot(), entity.getQueueState(),
                entity.getPermission());
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(final ViewHolder holder, List<Object> payloads) {
        // The base item binds its own state first, and render then overwrites the row's child
        // views.
        super.bindView(holder, payloads);

        holder.render(this);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getStorageId() {
        return storageId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_node_view_item;
    }

    public int getMenuId() {
        return R.menu.list_action_menu;
    }

    @Override
    public int getType() {
        return R.id.list_node_view_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_node_view_item__icon__image_view) public ImageView icon;
        @BindView(R.id.list_node_view_item__name__text_view) public TextView name;
        @BindView(R.id.list_node_view_item__info__text_view) public TextView info;
        @BindView(R.id.list_node_view_item__more_menu__image_view) public ImageView menu;
        @BindView(R.id.node_view_item__divider__view) public View divider;
        @BindView(R.id.queue_state) public ImageView queueIcon;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through DListItem$ViewHolder_ViewBinding, which assigns
            // them directly, so they must stay non-private.
            ButterKnife.bind(this, itemView);
        }

        public void render(DListItem item) {
            name.setText(item.getName());
            info.setText(item.getInfo());
            if (item.isShared()) {
                icon.setImageResource(R.drawable.ic_list_blue_24_px);
            } else {
                icon.setImageResource(R.drawable.ic_list_24_px);
            }
            // The queue icon uses GONE rather than INVISIBLE, so it takes no space in the row
            // unless the item is queued.
            if (item.queueState == LocalConstant.QUEUE_STATE_QUEUED) {
                queueIcon.setVisibility(View.VISIBLE);
            } else {
                queueIcon.setVisibility(View.GONE);
            }

            // The highlight colour is read again on every render. It is only used as the name's
            // background when the item is selected.
            int mColorHighlighting = itemView.getResources()
                    .getColor(R.color.md_amber_100);

            if (item.isSelected()) {
                name.setBackgroundColor(mColorHighlighting);
            } else {
                name.setBackgroundColor(Color.WHITE);
            }

            // Only the row at adapter position 0 hides its divider. A holder whose position is
            // unknown gets the value -1, so it shows the divider.
            if (getAdapterPosition() == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For example, counts 3 gives the date string followed by " · 3 files".
     */
    public String getInfo() {
        return Utils.getDateString(date) + getCountsString();
    }

    private String getCountsString() {
        // A count of -1 adds nothing, and 0 adds a single space. A count of 1 gives " · 1 file",
        // with the same spacing as the plural form.
        if (getCounts() == -1) return "";
        if (getCounts() == 0) return " ";
        if (getCounts() == 1) return " \u00B7" + " 1 file";
        return " \u00B7 " + getCounts() + " files";
    }
}
