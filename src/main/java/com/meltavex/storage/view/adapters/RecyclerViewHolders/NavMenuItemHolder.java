/*
 * Holds one navigation menu entry's container, icon, title, switch and count views and turns a tap
 * anywhere on the entry into an OnItemClickListener callback carrying the entry's position.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;

public class NavMenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ViewGroup mContainer;
    public ImageView mIcon;
    public TextView mTitle;
    public SwitchCompat mSwitch;
    public TextView mCount;

    public OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {

        void onClick(View view, int position);
    }

    public NavMenuItemHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView);

        // With a null item view no views are found and no click handler is attached, so the entry
        // never reports clicks.
        if (itemView != null) {

            this.mContainer = (ViewGroup) itemView.findViewById(R.id.container);
            this.mIcon = (ImageView) itemView.findViewById(R.id.menu_icon);
            this.mTitle = (TextView) itemView.findViewById(R.id.menu_title);
            this.mSwitch = (SwitchCompat) itemView.findViewById(R.id.input_switch);
            this.mCount = (TextView) itemView.findViewById(R.id.menu_count);

            this.mItemClickListener = itemClickListener;

            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        if (mItemClickListener != null) {
            // getLayoutPosition gives the position as currently laid out, which can lag the
            // adapter's data while updates are pending.
            mItemClickListener.onClick(view, getLayoutPosition());
        }
    }
}
