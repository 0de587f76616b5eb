package com.meltavex.storage.view.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder that keeps the row view typed as V, so the adapter reads it without a cast.
 */
public class BaseViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private V mView;

    public BaseViewHolder(V itemView) {
        super(itemView);
        mView = itemView;
    }

    public V getView() {
        return mView;
    }
}
