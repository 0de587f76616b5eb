package com.meltavex.storage2.presentation.view.home.navigationview;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem;
import com.mikepenz.materialdrawer.model.BaseViewHolder;
import com.meltavex.storage.R;

import java.util.List;

/**
 * A drawer row with a name and icon plus an info icon of its own, whose taps go to their own
 * listener.
 */
public class InfoPrimaryDrawerItem extends BaseDescribeableDrawerItem<InfoPrimaryDrawerItem, InfoPrimaryDrawerItem.ViewHolder> {

    private View.OnClickListener mOnInfoIconClickListener;

    public InfoPrimaryDrawerItem withOnInfoIconClickListener(View.OnClickListener listener) {
        mOnInfoIconClickListener = listener;
        return this;
    }

    @Override
    public int getType() {
        return R.layout.material_drawer_item_info;
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.material_drawer_item_info;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        bindViewHelper(viewHolder);
        viewHolder.info.setOnClickListener(mOnInfoIconClickListener);
        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * The row's views, with its info icon.
     */
    public static class ViewHolder extends BaseViewHolder {
        private final ImageView info;

        public ViewHolder(View view) {
            super(view);
            info = (ImageView) view.findViewById(R.id.material_drawer_info);
        }
    }
}
