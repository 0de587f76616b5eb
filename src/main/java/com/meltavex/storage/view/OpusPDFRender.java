package com.meltavex.storage.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.fragment.OpusPDFRenderFragment;

import java.io.File;

/**
 * Shows a PDF file page by page with the built-in renderer, when no external viewer opens it.
 * The intent carries the file under "file_path".
 */
public class OpusPDFRender extends AppCompatActivity {

    private static final String FRAGMENT_TAG = "pdf_render";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("file_path");
        if (path != null) {
            setTitle(new File(path).getName());
        }
        // On recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            OpusPDFRenderFragment fragment = new OpusPDFRenderFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }
}
