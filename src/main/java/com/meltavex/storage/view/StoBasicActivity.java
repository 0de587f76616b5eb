package com.meltavex.storage.view;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.view.dialogs.DuplicateDialog;
import com.meltavex.storage.view.dialogs.MeltaVexDialogFragement;
import com.meltavex.storage.view.menu.MenuMediator;

/**
 * Base activity of the older storage screens; it receives the results of their dialogs, which
 * subclasses handle by overriding the listener methods. The duplicate-name dialog is answered here.
 */
public class StoBasicActivity extends AppCompatActivity implements MeltaVexDialogFragement.MeltaVexDialogListener {

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int mode, Object data) {
        if (dialog instanceof DuplicateDialog) {
            MenuMediator.duplicatePromptResult(this, mode, data, false);
        }
    }

    @Override
    public void onDialogNeutralListener(DialogFragment dialog, int mode, Object data) {
        if (dialog instanceof DuplicateDialog) {
            MenuMediator.duplicatePromptResult(this, mode, data, true);
        }
    }
}
