/*
 * Holds the icon, title, info and checkbox views of one selectable group row and reports checkbox
 * toggles, with the row's layout position, to an OpusItemSelectListener. Adapters should set the
 * box through setChecked when binding, because it mutes the listener while changing state so that
 * only user toggles reach the listener.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;

public class ContactGroupSelectHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private OpusItemSelectListener mItemSelectListener;

    public ImageView icon;
    public TextView title;
    public TextView info;
    public CheckBox check;

    public ContactGroupSelectHolder(View v, OpusItemSelectListener check_listener) {
        super(v);
        mItemSelectListener = check_listener;
        icon = (ImageView) v.findViewById(R.id.icon);
        title = (TextView) v.findViewById(R.id.title);
        info = (TextView) v.findViewById(R.id.info);
        check = (CheckBox) v.findViewById(R.id.check);
        check.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mItemSelectListener != null && check != null) {
            // Reads the state back from the checkbox, which already holds the new value when this
            // runs. A null listener drops the event.
            mItemSelectListener.onGroupItemSelect(getLayoutPosition(), check.isChecked());
        }
    }

    public void setChecked(boolean isChecked) {
        // Detaching the listener first keeps a programmatic change, such as rebinding a recycled
        // row, from being reported as a user selection. The listener is attached again afterwards.
        check.setOnCheckedChangeListener(null);
        check.setChecked(isChecked);
        check.setOnCheckedChangeListener(this);
    }

    public interface OpusItemSelectListener {
        void onGroupItemSelect(int item, boolean isChecked);
    }

}
