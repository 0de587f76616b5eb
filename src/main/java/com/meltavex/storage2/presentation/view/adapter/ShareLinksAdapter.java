package com.meltavex.storage2.presentation.view.adapter;

import android.view.ViewGroup;

import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.BaseViewHolder;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.view.view.ShareLinkItemView;

import javax.inject.Inject;

/**
 * The list of a node's share links, one ShareLinkItemView per link.
 */
public class ShareLinksAdapter extends BaseAdapter<ShareLinkItem, ShareLinkItemView, BaseViewHolder<ShareLinkItemView>> {

    @Inject
    public ShareLinksAdapter() {
    }

    @Override
    public BaseViewHolder<ShareLinkItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(new ShareLinkItemView(parent.getContext()));
    }
}
