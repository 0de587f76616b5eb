package com.meltavex.storage.view;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.view.dialogs.MeltaVexDialogFragement;

/**
 * Base activity of the older storage screens; it receives the results of their dialogs, which
 * subclasses handle by overriding the listener methods.
 */
public class StoBasicActivity extends AppCompatActivity implements MeltaVexDialogFragement.MeltaVexDialogListener {

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int mode, Object data) {
    }

    @Override
    public void onDialogNeutralListener(DialogFragment dialog, int mode, Object data) {
    }
}
