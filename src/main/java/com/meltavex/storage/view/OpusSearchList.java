package com.meltavex.storage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.AnimationItemAdapter;
import com.meltavex.storage.view.mediators.SearchMediator;

/**
 * Shows the results of a search over the stored files and folders; the query, search type,
 * owner and mime types come in the intent extras. Folders found can be opened, and back steps
 * out of them before the screen closes.
 */
public class OpusSearchList extends OpusContentList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opus_search_list);

        content_list = (ListView) findViewById(R.id.opus_search_list_view);
        content_list.setOnItemClickListener((parent, view, position, id) -> searchMediator().itemClick(position));
        content_list.setOnItemLongClickListener((parent, view, position, id) -> {
            longClick(view, position);
            return true;
        });

        searchMediator().initSearchList();
    }

    @Override
    protected void initMediator() {
        mediator = new SearchMediator(this);
    }

    private SearchMediator searchMediator() {
        return (SearchMediator) mediator;
    }

    @Override
    public void setStorageAdapter(AnimationItemAdapter adapter) {
        content_list.setAdapter(adapter);
        updateTitle();
    }

    @Override
    public void notifyData() {
        super.notifyData();
        updateTitle();
    }

    @Override
    public void longClick(View view, int position) {
        searchMediator().longClick(position);
    }

    private void updateTitle() {
        setTitle(searchMediator().getTitle());
    }

    @Override
    public void onBackPressed() {
        if (searchMediator().back()) {
            super.onBackPressed();
        }
    }
}
