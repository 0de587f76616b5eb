/*
 * Inflates the opus list layout for an activity and keeps its root view and its expandable list,
 * which is set to show no group arrow and to let row children take focus, together with a
 * caller-given list type.
 */
package com.meltavex.storage.view.adapters.items;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.meltavex.storage.R;

public class OpusList {

    public View view;
    public int listType;
    public ExpandableListView content_list;
    private Activity activity;

    public OpusList(Activity activity, int listType) {
        this.activity = activity;
        this.listType = listType;

        initView();
    }

    private void initView() {
        view = activity.getLayoutInflater().inflate(R.layout.opus_list, null);

        content_list = (ExpandableListView) view.findViewById(R.id.opus_expandable_list);
        content_list.setItemsCanFocus(true);
        content_list.setGroupIndicator(null);
    }
}
