/*
 * Adds a single-choice list to the Rx dialog. The result Bundle reports the selected position and,
 * when a parallel items list is supplied, the matching Parcelable. The Builder fills this
 * fragment's fields, doCustomViewSetup seeds the cookies and builds the list, and each tap
 * overwrites the stored selection until a button click emits it.
 */
package com.meltavex.common.ui.dialogs;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.util.List;

public class RxSingleChoiceDialogFragment extends RxBaseDialogFragment {

    public static final String KEY_SELECTED_ITEM_POSITION = "key_selected_item_position";

    public static final String KEY_SELECTED_ITEM = "key_selected_item";

    protected List<String> mTitles;

    @Nullable
    protected List<? extends Parcelable> mItems;

    protected int mCheckedPosition;

    public class Builder extends RxBaseDialogFragment.Builder {

        public Builder(@NonNull Fragment from) {
            super(from);
        }

        public Builder(@NonNull FragmentActivity from) {
            super(from);
        }

        /**
         * checked is the initially selected index; -1 leaves no row checked and stores no item.
         */
        public Builder titles(@NonNull List<String> titles, int checked) {
            mTitles = titles;
            mCheckedPosition = checked;
            return this;
        }

        public Builder items(@NonNull List<? extends Parcelable> items) {
            mItems = items;
            return this;
        }
    }

    public static Builder newBuilder(@NonNull Fragment from) {
        return new RxSingleChoiceDialogFragment().new Builder(from);
    }

    public static Builder newBuilder(@NonNull FragmentActivity from) {
        return new RxSingleChoiceDialogFragment().new Builder(from);
    }

    @Override
    protected void doCustomViewSetup(AlertDialog.Builder builder) {
        // Seeding the cookies here means confirming without tapping still reports the preset
        // position.
        setDialogResult(mCheckedPosition);
        builder.setSingleChoiceItems(
                mTitles.toArray(new String[mTitles.size()]),
                mCheckedPosition,
                (dialog, which) -> setDialogResult(which)
                );
    }

    protected void setDialogResult(int which) {
        mCookies.putInt(KEY_SELECTED_ITEM_POSITION, which);
        // mItems is read by the tapped index, so it needs an entry for every title. For example,
        // titles A,B,C with items x,y,z and a tap on 2 store position 2 and item z, while -1
        // stores only the position.
        if(which >= 0 && mItems != null && mItems.size() > 0) {
            mCookies.putParcelable(KEY_SELECTED_ITEM, mItems.get(which));
        }
    }
}
