/*
 * Holds the views of one selectable contact row, with a BezelImageView from the materialdrawer
 * library as its icon, and reports checkbox toggles to an OpusItemSelectListener as
 * onContactItemSelect calls. Binding code sets the box through setChecked, so that only toggles by
 * the user produce callbacks.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.mikepenz.materialdrawer.view.BezelImageView;

public class ContactSelectHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private OpusItemSelectListener mItemSelectListener;

    public BezelImageView icon;
    public TextView title;
    public TextView info;
    public CheckBox check;

    public ContactSelectHolder(View v, OpusItemSelectListener check_listener) {
        super(v);
        mItemSelectListener = check_listener;
        icon = (BezelImageView) v.findViewById(R.id.icon);
        title = (TextView) v.findViewById(R.id.title);
        info = (TextView) v.findViewById(R.id.info);
        check = (CheckBox) v.findViewById(R.id.check);
        check.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mItemSelectListener != null && check != null) {
            // The position comes from getLayoutPosition, the row's place in the current layout,
            // and the state is read from the checkbox itself.
            mItemSelectListener.onContactItemSelect(getLayoutPosition(), check.isChecked());
        }
    }

    public void setChecked(boolean isChecked) {
        // The listener is removed around setChecked so that restoring state on a recycled row does
        // not fire onContactItemSelect. It is attached again right after.
        check.setOnCheckedChangeListener(null);
        check.setChecked(isChecked);
        check.setOnCheckedChangeListener(this);
    }

    public interface OpusItemSelectListener {
        void onContactItemSelect(int item, boolean isChecked);
    }

}
