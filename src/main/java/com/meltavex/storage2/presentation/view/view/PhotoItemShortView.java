package com.meltavex.storage2.presentation.view.view;

import android.content.Context;

import com.meltavex.storage.R;

/**
 * A photo cell in the compact grid (short view mode).
 */
public class PhotoItemShortView extends PhotoItemView {

    public PhotoItemShortView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_photo_item_short;
    }
}
