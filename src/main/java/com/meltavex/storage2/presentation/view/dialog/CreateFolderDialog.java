/*
 * Makes CreateNodeDialog create a folder under a parent node. The two show overloads differ only
 * in their host, fragment or activity. Both reject null arguments, then build an OK/Cancel dialog
 * with a create button, the shared style, the inherited DIALOG_TAG and the parent under
 * "arg_parent_node". The overrides supply the folder layout, hint and failure strings, and the
 * injection hook.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

public class CreateFolderDialog extends CreateNodeDialog {

    public static void show(@NonNull Fragment fragment, @NonNull ParcelableNodeDescriptor parentNode) {
        // Both checks run before any dialog is built, so a null argument shows nothing.
        Utils.checkNotNull(fragment);
        Utils.checkNotNull(parentNode);

        new CreateFolderDialog()
                .new Builder<>(fragment)
                .okCancelButtons()
                .okButton(R.string.btn_create)
                .style(R.style.StoDialogStyle)
                .dialogTag(DIALOG_TAG)
                .cookie("arg_parent_node", parentNode)
                .show();
    }

    public static void show(@NonNull FragmentActivity activity, @NonNull ParcelableNodeDescriptor parentNode) {
        Utils.checkNotNull(activity);
        Utils.checkNotNull(parentNode);
        new CreateFolderDialog()
                .new Builder<>(activity)
                .okCancelButtons()
                .okButton(R.string.btn_create)
                .style(R.style.StoDialogStyle)
                .dialogTag(DIALOG_TAG)
                .cookie("arg_parent_node", parentNode)
                .show();
    }

    /**
     * Hands this dialog to the fragment component so that its injected fields are filled.
     */
    @Override
    protected void injectDependencies(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    /**
     * Always answers false, so at this level no name counts as already taken.
     */
    @Override
    protected boolean checkIfNodeExist(@NonNull String newNodeName) {
        return false;
    }

    @Override
    protected int getEnterNodeNameMessage() {
        return R.string.folder_name_input_hint;
    }

    @Override
    protected int getFailedMessage() {
        return R.string.create_new_folder__create_failed_message;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_create_folder;
    }
}
