package com.meltavex.storage.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meltavex.storage.R;
import com.meltavex.storage.model.po.SearchPO;

/**
 * Asks for the text to search for, then hands the search with the extras it was started with
 * over to OpusSearchList, whose result goes back to the caller.
 */
public class OpusSearchForm extends AppCompatActivity {

    private EditText mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opus_search_form);

        mQuery = (EditText) findViewById(R.id.opus_search_form_text);
        mQuery.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.opus_search_form_button).setOnClickListener(v -> search());
    }

    private void search() {
        String query = mQuery.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, OpusSearchList.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra(SearchPO.SEARCH_NAME, query);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
