package com.meltavex.storage.view;

import android.widget.ListView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.AnimationItemAdapter;
import com.meltavex.storage.view.mediators.SelectListFormMediator;

/**
 * Shows the user's lists with a check box each, ticked for the lists that hold the item named in
 * the intent extras; each tap adds the item to that list or removes it, through the mediator.
 */
public class OpusSelectListForm extends OpusContentList {

    @Override
    protected void initMediator() {
        setContentView(R.layout.opus_select_list_form);
        content_list = (ListView) findViewById(R.id.opus_select_list_form_view);
        mediator = new SelectListFormMediator(this);
    }

    @Override
    public void setStorageAdapter(AnimationItemAdapter adapter) {
        content_list.setAdapter(adapter);
    }
}
