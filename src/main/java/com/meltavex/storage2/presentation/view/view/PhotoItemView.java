package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;
import butterknife.OnLongClick;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.adapter.item.PhotoListItem;

/**
 * Abstract and without getLayout, so each subclass supplies the layout, which must contain the
 * root layout id used by the click bindings.
 */
public abstract class PhotoItemView extends BaseItemView<PhotoListItem> {

    public PhotoItemView(Context context) {
        super(context);
    }

    /**
     * Taps on the root layout pass that view and the row position to the shared listener.
     */
    @OnClick(R.id.view_root_layout)
    void onLayoutClick(View v) {
        mClickListener.onItemClick(v, mPosition);
    }

    @OnLongClick(R.id.view_root_layout)
    boolean onLayoutLongClick(View v) {
        mClickListener.onItemLongClick(v, mPosition);
        // Returning true consumes the long press, so a plain click is not delivered after it.
        return true;
    }

    @Override
    protected void setData(@NonNull PhotoListItem item) {

    }
}
