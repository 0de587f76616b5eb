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
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A checkable row of the add-to-group dialog: a group to put a contact in, or a contact to put in
 * a group.
 */
@Getter
public class DAddGroupItem extends AbstractItem<DAddGroupItem, DAddGroupItem.ViewHolder> {

    private final String id;
    private final String name;
    private final String info;
    private final boolean isGroup;
    @Setter
    private boolean checked;

    public DAddGroupItem(ContactEntity contact, boolean checked) {
        this.id = contact.getId();
        this.name = contact.getName();
        this.info = contact.getEmail();
        this.isGroup = false;
        this.checked = checked;
    }

    public DAddGroupItem(ContactGroupEntity group, boolean checked) {
        this.id = group.getId();
        this.name = group.getName();
        this.info = group.getCount() == 1 ? "1 contact" : group.getCount() + " contacts";
        this.isGroup = true;
        this.checked = checked;
    }

    @Override
    public long getIdentifier() {
        return id != null ? id.hashCode() : super.getIdentifier();
    }

    @Override
    public int getType() {
        return R.id.contact_node_view_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contact_node_view_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.name.setText(name);
        holder.info.setText(info);
        holder.icon.setImageResource(isGroup ? R.drawable.ic_contact_group_default : R.drawable.ic_contact_default);
        holder.isChecked.setChecked(checked);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        holder.name.setText(null);
        holder.info.setText(null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_node_view_item__icon__image_view) public ImageView icon;
        @BindView(R.id.contact_node_view_item__name__text_view) public TextView name;
        @BindView(R.id.contact_node_view_item__info__text_view) public TextView info;
        @BindView(R.id.contact_node_view_item_selected) public CheckBox isChecked;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
