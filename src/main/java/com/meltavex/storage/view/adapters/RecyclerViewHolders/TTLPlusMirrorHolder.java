/*
 * Holds the views of one list row for a storage entry: an icon and a title always, plus a subtitle
 * only for the mirror-storage layout, with clicks passed to the base holder's listener.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;

public class TTLPlusMirrorHolder extends OpusRecyclerViewBaseHolder implements View.OnClickListener {

    public static final int MIRROR_STORAGE = 1;
    public static final int NORMAL_STORAGE = 2;

    public ImageView mIcon;
    public TextView mTitle;
    public TextView mSubTitle;

    public TTLPlusMirrorHolder(int type, View v, OpusItemClickListener listener) {
        super(v, listener, null);

        if (v != null) {
            mIcon = (ImageView)v.findViewById(R.id.icon);
            mTitle = (TextView)v.findViewById(R.id.title);

            // For NORMAL_STORAGE, or for a null view, mSubTitle stays null, so callers must check
            // it before use.
            if (type == MIRROR_STORAGE)
                mSubTitle = (TextView)v.findViewById(R.id.subtitle);
        }
    }
}
