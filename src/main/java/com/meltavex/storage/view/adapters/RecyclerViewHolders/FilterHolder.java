/*
 * Holds a radio button and title for one filter option and reports taps anywhere on the row to an
 * OnFilterItemClickListener, along with the row's adapter position.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltavex.storage.R;

public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RadioButton mRadio;
    public TextView mTitle;
    public OnFilterItemClickListener mClickListener;

    public FilterHolder(View v, OnFilterItemClickListener click_listener) {
        super(v);
        if (v != null) {
            mRadio = (RadioButton) v.findViewById(R.id.radio);
            mTitle = (TextView) v.findViewById(R.id.title);
        }
        mClickListener = click_listener;
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses getAdapterPosition, the item's position in the adapter's data, and ignores the
        // boolean the listener returns.
        mClickListener.onClick(v, getAdapterPosition());
    }

    public interface OnFilterItemClickListener {
        boolean onClick(View view, int position);
    }

}
