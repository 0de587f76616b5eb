/*
 * Extends IMenuView with what a storage screen must accept from outside: adapters for
 * autocomplete, RecyclerView and animated item lists, plus checking an item by position, setting
 * the animation index and handling a long click.
 */
package com.meltavex.storage.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;

import com.meltavex.storage.view.adapters.AnimationItemAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;

public interface IStorageView extends IMenuView {
    void setAutocompleteAdapter(ArrayAdapter<AppItem> arrayAdapter);

    void setStorageRecyclerViewAdapter(RecyclerView.Adapter recyclerViewAdapter);

    void setStorageAdapter(AnimationItemAdapter animationItemAdapter);

    void setItemChecked(int position, boolean checked);

    void setAnimationIndex(int index);

    void longClick(View view, int position);
}
