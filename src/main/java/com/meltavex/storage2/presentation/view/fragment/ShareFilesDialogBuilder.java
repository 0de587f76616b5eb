/*
 * Carries a ShareFilesDialog's files type and node list through a Bundle under the keys
 * "filesType" and "nodeDescriptors". build() creates a new dialog with that bundle as its
 * arguments. injectArguments later copies the two values back into the dialog's fields, so both
 * sides must use the same keys.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.entity.NodeDescriptor;

import java.util.ArrayList;

public final class ShareFilesDialogBuilder {
    private final Bundle mArguments = new Bundle();

    public ShareFilesDialogBuilder(@NonNull ShareFilesDialog.FilesType filesType, @NonNull ArrayList<NodeDescriptor> nodeDescriptors) {
        if(filesType == null) {
            throw new NullPointerException("Argument 'mFilesType' must not be null.");
        }

        this.mArguments.putSerializable("filesType", filesType);

        if(nodeDescriptors == null) {
            throw new NullPointerException("Argument 'mNodeDescriptors' must not be null.");
        } else {
            this.mArguments.putSerializable("nodeDescriptors", nodeDescriptors);
        }
    }

    /**
     * This throws IllegalStateException when the dialog has no arguments or either key is missing,
     * and it reads nodeDescriptors before filesType.
     */
    public static final void injectArguments(@NonNull ShareFilesDialog target) {
        Bundle arguments = target.getArguments();
        if(arguments == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        } else {
            if(!arguments.containsKey("nodeDescriptors")) {
                throw new IllegalStateException("required argument nodeDescriptors is not set");
            }
            target.mNodeDescriptors = (ArrayList<NodeDescriptor>)arguments.getSerializable("nodeDescriptors");

            if(!arguments.containsKey("filesType")) {
                throw new IllegalStateException("required argument filesType is not set");
            }
            target.mFilesType = (ShareFilesDialog.FilesType)arguments.getSerializable("filesType");
        }
    }

    @NonNull
    public ShareFilesDialog build() {
        ShareFilesDialog shareFilesDialog = new ShareFilesDialog();
        // Each build makes a new dialog and hands it this builder's own Bundle object.
        shareFilesDialog.setArguments(this.mArguments);
        return shareFilesDialog;
    }
}
