package com.meltavex.storage.view.dialogs;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;

/**
 * Dialog-themed activity that shows an action prompt with the title passed in the intent and
 * finishes when it is answered.
 */
public class OpusActionDialog extends AppCompatActivity {

    public static final String TYPE = "type";
    public static final String TITLE = "title";

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(TYPE, 0);
        String title = getIntent().getStringExtra(TITLE);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    setResult(RESULT_OK, getIntent().putExtra(TYPE, mType));
                    finish();
                })
                .setNegativeButton(R.string.btn_no, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
