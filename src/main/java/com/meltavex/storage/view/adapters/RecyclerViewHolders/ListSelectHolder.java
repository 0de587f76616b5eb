/*
 * Drives one row of a selectable list without being a RecyclerView holder: ButterKnife fills the
 * annotated views on construction, init shows the item and picks checkbox or progress bar, and
 * both row clicks and checkbox changes report the item's position and the checkbox state to the
 * SelectListener.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.items.ListItem;

public class ListSelectHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Fields are package-private so ListSelectHolder_ViewBinding, in the same package, can assign
     * and clear them.
     */
    @BindView(R.id.list_select_item__check_box)
    CheckBox checkBox;

    @BindView(R.id.list_select_item__icon__image_view)
    ImageView icon;

    @BindView(R.id.list_select_item__title__text_view)
    TextView title;

    @BindView(R.id.list_select_item__progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.list_select_item__view__layout)
    RelativeLayout view;

    private ListItem mItem;
    private SelectListener mSelectListener;

    public interface SelectListener {

        void onSelect(int position, boolean checked);
    }

    public ListSelectHolder(View view, SelectListener selectListener) {
        ButterKnife.bind(this, view);
        mSelectListener = selectListener;
    }

    /**
     * Action mode shows the progress bar for a loading item and otherwise the checkbox, ticked
     * from isSelected; outside it both are hidden, INVISIBLE keeping their layout space.
     */
    public void init(ListItem item, boolean actionMode) {
        this.view.setOnClickListener(this);
        mItem = item;
        setTitle(item.name);

        if (actionMode) {

            if (item.isLoading) {
                checkBoxHide();
                progressBarShow();

            } else {
                checkBoxShow();
                progressBarHide();
                setChecked(item.isSelected);
            }

        } else {
            progressBarHide();
            checkBoxHide();
        }
    }

    /**
     * A row click does not toggle the checkbox; it reports the checkbox's current state unchanged.
     */
    @Override
    public void onClick(View view) {
        onSelect();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        onSelect();
    }

    private void onSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(getPosition(), checkBox.isChecked());
        }
    }

    private void setTitle(String value) {
        title.setText(value);
    }

    private void checkBoxShow() {
        checkBox.setVisibility(View.VISIBLE);
    }

    private void checkBoxHide() {
        checkBox.setVisibility(View.INVISIBLE);
    }

    private void progressBarShow() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void progressBarHide() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Removing the listener stops this programmatic change from firing onSelect; since it is
     * attached only here, the checkbox reports nothing until init has shown it in action mode.
     */
    private void setChecked(boolean value) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(value);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * -1 until init supplies an item.
     */
    private int getPosition() {
        return mItem != null ? mItem.position : -1;
    }
}
