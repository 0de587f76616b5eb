package com.meltavex.storage2.presentation.item;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.Utils;

import java.util.List;

import javax.inject.Inject;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A folder row of a node list: icon by lock, share and empty state, name, date and file count.
 */
@Getter
@ToString
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class DFolderItem extends AbstractItem<DFolderItem, DFolderItem.ViewHolder>
        implements Displayable<DFolderItem, DFolderItem.ViewHolder> {

    private NodeDescriptor.Type entityType;
    private String id;
    private String parentId;
    private String storageId;
    private long date;
    private String name;
    private String owner;
    private long counts;
    private long size;
    private boolean isShared = false;
    private boolean isRoot = false;
    private NodeDescriptor.PinLockStatus pinLockStatus = NodeDescriptor.PinLockStatus.NONE;
    private int queueState = -1;
    private int permission = 0;

    public static DFolderItem fromNode(NodeEntity nd) {
        return new DFolderItem(nd.getType(), nd.getId(), nd.getParentId(), nd.getStorageId(),
                nd.getDate(), nd.getName(), nd.getOwner(), nd.getCount(), nd.getSize(),
                nd.isShared(), nd.isRoot(), nd.getPinLockStatus(), nd.getQueueState(),
                nd.getPermission());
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
        super.bindView(viewHolder, payloads);

        viewHolder.render(this);
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        super.unbindView(viewHolder);

        viewHolder.name.setText(null);
        viewHolder.info.setText(null);
    }

    @Override
    public int getType() {
        return R.id.folder_node_view_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.folder_node_view_item;
    }

    /**
     * Same rules as for files: local ATA first, then trash, cloud drives and device folders.
     */
    public int getMenuId() {
        if (entityType == NodeDescriptor.Type.ATA_LOCAL)
            return R.menu.folder_local_ata_menu;
        if (NodeDescriptor.Type.TRASH.toString().equals(getStorageId())) {
            return R.menu.action_trashed_menu;
        } else if (entityType == NodeDescriptor.Type.DRIVE ||
                entityType == NodeDescriptor.Type.DROPBOX) {
            return R.menu.dropbox_folder_action_menu;
        } else if ((entityType == NodeDescriptor.Type.TACKAPP)
                || (entityType == NodeDescriptor.Type.ANDROID_TACKAPP)) {
            return R.menu.folder_local_action_menu;
        }
        return R.menu.folder_action_menu;
    }

    public String getInfo() {
        return Utils.getDateString(date) + getCountsString();
    }

    private String getCountsString() {
        if (counts <= 0) return " ";
        if (counts == 1) return " \u00B7 1 file";
        return " \u00B7 " + counts + " files";
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.folder_node_view_item__icon__image_view)
        public ImageView icon;
        @BindView(R.id.folder_node_view_item__name__text_view)
        public TextView name;
        @BindView(R.id.queue_state)
        public ImageView queueIcon;
        @BindView(R.id.folder_node_view_item__info__text_view)
        public TextView info;
        @BindView(R.id.folder_node_view_item__more_menu__image_view)
        public ImageView menu;
        @BindView(R.id.node_view_item__divider__view)
        public View divider;

        @Inject
        Helper mHelper;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            MeltaVexApplication.getApp().appComponent().inject(this);
        }

        public void render(DFolderItem item) {
            name.setText(item.getName());
            info.setText(item.getInfo());

            if (item.getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
                icon.setImageResource(R.drawable.ic_fa_folder);
            } else if (item.getCounts() == 0
                    && (item.getEntityType() == NodeDescriptor.Type.ONLINE_FOLDER
                    || item.getEntityType() == NodeDescriptor.Type.SHARED_FOLDER)) {
                icon.setImageResource(R.drawable.ic_folder_empty_24_px);
            } else if (item.isShared()) {
                icon.setImageResource(R.drawable.ic_folder_shared_24_px);
            } else {
                icon.setImageResource(R.drawable.ic_folder_24_px);
            }

            // queue state 1: job pending in the upload/download queue
            if (item.getQueueState() == LocalConstant.QUEUE_STATE_QUEUED) {
                queueIcon.setVisibility(View.VISIBLE);
            } else {
                queueIcon.setVisibility(View.GONE);
            }

            if (item.isSelected()) {
                name.setBackgroundColor(itemView.getResources().getColor(R.color.md_amber_100));
            } else {
                name.setBackgroundColor(Color.WHITE);
            }

            if (getAdapterPosition() == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
