/*
 * Supplies the row shown for a load-more entry in a list. It only names the layout to inflate, and
 * setData ignores the item, so every load-more row looks the same.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.LoadMoreListItem;
import com.meltavex.storage.R;

public class LoadMoreItemView extends BaseItemView<LoadMoreListItem> {

    public LoadMoreItemView(Context context) {
        super(context);
    }

    @Override
    protected void setData(@NonNull LoadMoreListItem item) {

    }

    @Override
    protected int getLayout() {
        return R.layout.view_load_more_item;
    }
}
