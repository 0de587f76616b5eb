/*
 * Single-choice dialog listing sort options, with an ascending or descending arrow on the current
 * option. The Builder writes the titles, checked index and direction onto the dialog instance it
 * belongs to, and doCustomViewSetup feeds them to a SortAdapter. Picking a row records its index
 * and closes the dialog as if positive were pressed. The three values are saved to and restored
 * from instance state so they survive recreation.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.RxSingleChoiceDialogFragment;
import com.meltavex.storage.R;

import java.util.ArrayList;
import java.util.List;

public class SortDialog extends RxSingleChoiceDialogFragment {

    /**
     * Bundle keys for the three fields; onCreate must read the same keys that onSaveInstanceState
     * writes.
     */
    private static final String STATE_SORT_DIRECTION = "SortDialog.sortDirection";
    private static final String STATE_TITLES = "SortDialog.titles";
    private static final String STATE_CHECKED_POSITION = "SortDialog.checkedPosition";

    /**
     * Compared against asc to pick the icon, so any other value shows the descending arrow.
     */
    private String mSortDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. A fresh dialog keeps whatever the Builder wrote into the
        // fields.
        if (savedInstanceState != null) {
            mSortDirection = savedInstanceState.getString(STATE_SORT_DIRECTION);
            mTitles = savedInstanceState.getStringArrayList(STATE_TITLES);
            mCheckedPosition = savedInstanceState.getInt(STATE_CHECKED_POSITION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SORT_DIRECTION, mSortDirection);
        // Copied into an ArrayList because the Bundle accepts only that list type, while mTitles
        // may be any List handed to the Builder.
        outState.putStringArrayList(STATE_TITLES, new ArrayList<>(mTitles));
        outState.putInt(STATE_CHECKED_POSITION, mCheckedPosition);
    }

    public static SortDialog.Builder newBuilder(@NonNull Fragment fragment) {
        // The inner Builder needs an enclosing instance, so the new dialog is the object the
        // builder's setters write to.
        return new SortDialog().new Builder(fragment);
    }

    public SortDialog() {
    }

    public class Builder extends RxSingleChoiceDialogFragment.Builder {
        public Builder(@NonNull Fragment fragment) {
            super(fragment);
        }

        /**
         * Writes straight into the enclosing dialog's fields rather than into cookies, which is
         * why onSaveInstanceState persists them. An index outside titles matches no row, so no row
         * gets the arrow.
         */
        public RxSingleChoiceDialogFragment.Builder titles(@NonNull List<String> titles,
                                                           int selectedIndx, String sortDirection){
            mTitles = titles;
            mCheckedPosition = selectedIndx;
            mSortDirection = sortDirection;
            return this;
        }
    }

    @Override
    protected void doCustomViewSetup(AlertDialog.Builder builder) {
        // Seeds the result with the current position before any tap, so the result holds the
        // existing index until a row is picked.
        setDialogResult(mCheckedPosition);

        ListAdapter adapter = new SortAdapter(getContext());
        // Tapping a row stores its index and immediately calls onClick with the positive button,
        // so one tap both chooses and confirms. For example, tapping row 2 sets the result to 2
        // and then runs the positive path.
        builder.setSingleChoiceItems(adapter, mCheckedPosition,
                (dialog, selectedIndx) -> {
                    setDialogResult(selectedIndx);
                    onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                });
    }


    /**
     * Adapter over the enclosing dialog's mTitles, using each position as its item id.
     */
    public final class SortAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        public SortAdapter(@NonNull Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public Object getItem(int i) {
            return mTitles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are reused through the holder stored in the view tag. A new row is inflated and
            // tagged only when there is no view to recycle.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.menu_action_sort_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // The icon is set only for the checked row and cleared on others, since row views are
            // recycled across positions.
            if (position == mCheckedPosition) {
                viewHolder.getSortOrderImageView().setImageResource(
                        mSortDirection.equals("asc")
                                ? R.drawable.ic_action_sort_asc_24dp
                                : R.drawable.ic_action_sort_desc_24dp);
            } else {
                viewHolder.getSortOrderImageView().setImageDrawable(null);
            }

            viewHolder.getTitleTextView().setText(mTitles.get(position));
            return convertView;
        }

        /**
         * Holds a row's icon and title views, bound once in the constructor so getView avoids
         * repeated lookups.
         */
        public class ViewHolder {

            @BindView(R.id.menu_action_sort_item__icon__image_view)
            ImageView sortOrderImageView;

            public ImageView getSortOrderImageView() {
                return sortOrderImageView;
            }

            @BindView(R.id.menu_action_sort_item__title__text_view)
            TextView titleTextView;

            public TextView getTitleTextView() {
                return titleTextView;
            }

            public ViewHolder(@NonNull View convertView) {
                ButterKnife.bind(this, convertView);
            }
        }
    }
}
