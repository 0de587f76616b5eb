/*
 * Holds the views of one quota row: name and type labels, a space summary, used and free space
 * texts, a separate layout with its own used-space text, a PieChart and a divider. It registers no
 * listeners and has no logic, and the adapter fills these views directly.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.PieChart;

public class QuotaItemHolder extends RecyclerView.ViewHolder {

    public TextView nameSAPlusView;
    public TextView typeSAPlusView;
    public TextView spaceSummaryView;
    public TextView usedSpaceView;
    public TextView freeSpaceView;
    public LinearLayout ttlUsedLayout;
    public TextView ttlUsedSpaceView;
    public PieChart quotaPieChart;
    public View divider;

    public QuotaItemHolder(View v) {
        super(v);
        if (v != null) {
            nameSAPlusView = (TextView) v.findViewById(R.id.quota_saplus_name);
            typeSAPlusView = (TextView) v.findViewById(R.id.quota_saplus_type);
            spaceSummaryView = (TextView) v.findViewById(R.id.quota_space_summary);
            usedSpaceView = (TextView) v.findViewById(R.id.quota_used_space);
            freeSpaceView = (TextView) v.findViewById(R.id.quota_free_space);
            ttlUsedSpaceView = (TextView) v.findViewById(R.id.quota_ttl_space);
            // Kept as its own field, apart from the used-space text found just before, so callers
            // can work on the whole layout as one view.
            ttlUsedLayout = (LinearLayout) v.findViewById(R.id.ttlUsedLayout);
            quotaPieChart = (PieChart) v.findViewById(R.id.quota_pie_chart);
            // The divider is stored as a plain View, so the layout may use any view type for it.
            divider = v.findViewById(R.id.divider);
        }
    }
}
