package com.meltavex.storage2.presentation.view.home.navigationview;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem;
import com.mikepenz.materialdrawer.model.BaseViewHolder;

import java.util.List;

/**
 * A drawer row with a name, a description and an on/off switch; the switch reports its changes
 * to the item's OnCheckedChangeListener.
 */
public abstract class AbstractSwitchableDrawerItem<Item extends AbstractSwitchableDrawerItem>
        extends BaseDescribeableDrawerItem<Item, AbstractSwitchableDrawerItem.ViewHolder> {

    private boolean mSwitchEnabled = true;
    private boolean mChecked = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isEnabled()) {
                mChecked = isChecked;
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(AbstractSwitchableDrawerItem.this, buttonView, isChecked);
                }
            } else {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public Item withChecked(boolean checked) {
        mChecked = checked;
        return (Item) this;
    }

    @SuppressWarnings("unchecked")
    public Item withSwitchEnabled(boolean switchEnabled) {
        mSwitchEnabled = switchEnabled;
        return (Item) this;
    }

    @SuppressWarnings("unchecked")
    public Item withOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
        return (Item) this;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isSwitchEnabled() {
        return mSwitchEnabled;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    @Override
    public int getType() {
        return com.mikepenz.materialdrawer.R.id.material_drawer_item_primary_switch;
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return com.mikepenz.materialdrawer.R.layout.material_drawer_item_switch;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        bindViewHelper(viewHolder);

        viewHolder.switchView.setOnCheckedChangeListener(null);
        viewHolder.switchView.setChecked(mChecked);
        viewHolder.switchView.setOnCheckedChangeListener(mCheckedChangeListener);
        viewHolder.switchView.setEnabled(mSwitchEnabled);

        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * The row's views, with its switch.
     */
    public static class ViewHolder extends BaseViewHolder {
        private final SwitchCompat switchView;

        public ViewHolder(View view) {
            super(view);
            switchView = (SwitchCompat) view.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch);
        }
    }
}
