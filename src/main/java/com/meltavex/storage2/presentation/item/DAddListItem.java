package com.meltavex.storage2.presentation.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.meltavex.storage.R;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.utils.Utils;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A checkable list row of the add-to-list screen; checked means the node is in that list.
 */
@Getter
@ToString
public class DAddListItem extends AbstractItem<DAddListItem, DAddListItem.ViewHolder>
        implements Displayable<DAddListItem, DAddListItem.ViewHolder> {

    private NodeDescriptor.Type entityType;
    private String id;
    private String parentId;
    private String storageId;
    private long date;
    private String name;
    private String owner;
    private long counts;
    private boolean isShared;
    private boolean isRoot;
    private int queueState;
    private int permission;
    @Setter
    private boolean checked;

    public DAddListItem(NodeDescriptor.Type entityType, String id, String parentId, String storageId,
                        long date, String name, String owner, long counts, boolean isShared,
                        boolean isRoot, int queueState, int permission, boolean checked) {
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
        this.checked = checked;
        if (id != null) {
            withIdentifier(id.hashCode());
        }
    }

    public static DAddListItem fromNode(NodeEntity entity, boolean checked) {
        return new DAddListItem(entity.getType(), entity.getId(), entity.getParentId(),
                entity.getStorageId(), entity.getDate(), entity.getName(), entity.getOwner(),
                entity.getSize(), entity.isShared(), entity.isRoot(), entity.getQueueState(),
                entity.getPermission(), checked);
    }

    @Override
    public int getType() {
        return R.id.add_list_node_view_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.add_list_node_view_item;
    }

    @Override
    public int getMenuId() {
        return R.menu.list_action_menu;
    }

    @Override
    public String getInfo() {
        return Utils.getDateString(date);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.name.setText(name);
        holder.info.setText(getInfo());
        holder.icon.setImageResource(isShared ? R.drawable.ic_list_blue_24_px : R.drawable.ic_list_24_px);
        holder.isChecked.setChecked(checked);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.name.setText(null);
        holder.info.setText(null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_node_view_item__icon__image_view) public ImageView icon;
        @BindView(R.id.list_node_view_item__name__text_view) public TextView name;
        @BindView(R.id.list_node_view_item__info__text_view) public TextView info;
        @BindView(R.id.list_node_view_item_selected) public CheckBox isChecked;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
