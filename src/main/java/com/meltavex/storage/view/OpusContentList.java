package com.meltavex.storage.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.view.adapters.AnimationItemAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.mediators.ContentMediator;

/**
 * Base of the list screens driven by a ContentMediator (sharing, contact picking, list
 * selection): holds the mediator and the list, watches the files database and passes the
 * mediator's adapters and selection to the list.
 */
public abstract class OpusContentList extends StorageBaseActivity implements IStorageView, IObservable {

    protected ContentMediator mediator;
    protected ListView content_list;
    protected FilesContentObserver contentObserver;
    protected int animationIndex = -1;
    protected boolean isInForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMediator();
        contentObserver = new FilesContentObserver(new Handler());
        contentObserver.setView(this);
        registerContentObservers();
    }

    /**
     * Creates the mediator of the screen; called from onCreate before anything uses it.
     */
    protected abstract void initMediator();

    protected void registerContentObservers() {
        getContentResolver().registerContentObserver(FileDBMetaData.FOLDER_URI, false, contentObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    // IObservable --------------------------------------------------------------------------------
    @Override
    public void dataChanged() {
        notifyData();
    }

    // IStorageView -------------------------------------------------------------------------------
    @Override
    public void invalidate() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void notifyData() {
        contentListNotify();
    }

    /**
     * Refreshes the rows of the plain list, if it shows an item adapter.
     */
    protected void contentListNotify() {
        if (content_list != null && content_list.getAdapter() instanceof AnimationItemAdapter) {
            ((AnimationItemAdapter) content_list.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAutocompleteAdapter(ArrayAdapter<AppItem> arrayAdapter) {
    }

    @Override
    public void setStorageRecyclerViewAdapter(RecyclerView.Adapter recyclerViewAdapter) {
    }

    @Override
    public void setStorageAdapter(AnimationItemAdapter animationItemAdapter) {
    }

    @Override
    public void setItemChecked(int position, boolean checked) {
        if (content_list != null) {
            content_list.setItemChecked(position, checked);
        }
    }

    @Override
    public void setAnimationIndex(int index) {
        animationIndex = index;
    }

    @Override
    public void longClick(View view, int position) {
    }

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int mode, Object data) {
        super.onDialogPositiveListener(dialog, mode, data);
    }
}
