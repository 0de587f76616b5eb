package com.meltavex.storage2.presentation.view.view;

import android.content.Context;

import com.meltavex.storage.R;

/**
 * A photo cell in the detailed grid, where its height follows its span.
 */
public class PhotoItemDetailedView extends PhotoItemView {

    public PhotoItemDetailedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_photo_item_detailed;
    }
}
