/*
 * Makes CreateNodeDialog create a list under a parent node; it matches the folder dialog except
 * for the list layout, hint and failure strings. Each show overload rejects a null host or parent,
 * then builds an OK/Cancel dialog with a create button, the shared style, the inherited DIALOG_TAG
 * and the parent under "arg_parent_node". The folder dialog uses the same tag, so both dialogs are
 * tracked under one tag.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

public class CreateListDialog extends CreateNodeDialog {
    public static void show(@NonNull Fragment fragment, @NonNull ParcelableNodeDescriptor parentNode) {
        Utils.checkNotNull(fragment);
        Utils.checkNotNull(parentNode);

        new CreateListDialog()
                .new Builder<>(fragment)
                .okCancelButtons()
                .okButton(R.string.btn_create)
                .style(R.style.StoDialogStyle)
                .dialogTag(DIALOG_TAG)
                .cookie("arg_parent_node", parentNode)
                .show();
    }

    public static void show(@NonNull FragmentActivity activity, @NonNull ParcelableNodeDescriptor parentNode) {
        // Both checks run first, so null input shows no dialog.
        Utils.checkNotNull(activity);
        Utils.checkNotNull(parentNode);
        new CreateListDialog()
                .new Builder<>(activity)
                .okCancelButtons()
                .okButton(R.string.btn_create)
                .style(R.style.StoDialogStyle)
                .dialogTag(DIALOG_TAG)
                .cookie("arg_parent_node", parentNode)
                .show();
    }

    @Override
    protected void injectDependencies(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    /**
     * Always false, so no name is reported as a duplicate at this level.
     */
    @Override
    protected boolean checkIfNodeExist(@NonNull String newNodeName) {
        return false;
    }

    @Override
    protected int getEnterNodeNameMessage() {
        return R.string.list_name_input_hint;
    }

    @Override
    protected int getFailedMessage() {
        return R.string.create_new_list__create_failed_message;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_create_list;
    }
}
