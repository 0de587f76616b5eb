package com.meltavex.storage2.presentation.item;

import android.support.v7.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;

/**
 * A node row of a list (folder, file, list): the adapter item plus the node fields the screens read.
 */
public interface Displayable<Item, VH extends RecyclerView.ViewHolder> extends IItem<Item, VH> {

    NodeDescriptor.Type getEntityType();

    String getId();

    String getParentId();

    String getStorageId();

    String getName();

    String getOwner();

    long getDate();

    boolean isShared();

    boolean isRoot();

    int getQueueState();

    int getPermission();

    int getMenuId();

    String getInfo();
}
