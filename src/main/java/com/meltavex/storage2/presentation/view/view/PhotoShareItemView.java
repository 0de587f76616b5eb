/*
 * Holds a photo item in a share list by inflating the photo share layout. setData ignores the
 * item, so the row's look comes only from that layout.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.PhotoItem;

public class PhotoShareItemView extends BaseItemView<PhotoItem> {

    public PhotoShareItemView(Context context) {
        super(context);
    }

    @Override
    protected void setData(@NonNull PhotoItem item) {

    }

    @Override
    protected int getLayout() {
        return R.layout.view_photo_share_item;
    }
}
