/*
 * Bottom sheet showing the share-link actions menu together with a permissions line and a
 * description line. The permissions and description fields must hold their values before
 * onViewCreated, where they are copied into the bound text views.
 * ShareLinkActionsBottomSheetDialogBuilder.injectArguments is one way to fill them. getActionsMenu
 * names the menu resource for the base class.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseActionsBottomSheetDialog;

public class ShareLinkActionsBottomSheetDialog extends BaseActionsBottomSheetDialog {
    @BindView(R.id.view_share_link_permissions_text_view) TextView mPermissionsTextView;
    @BindView(R.id.view_share_link_description_text_view) TextView mDescriptionTextView;


    String permissions;

    String description;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_dialog_share_link_actions, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        // This class never calls ButterKnife.bind itself, so it relies on the text views being
        // bound by the time super returns.
        super.onViewCreated(root, savedInstanceState);

        // A null permissions or description string leaves the corresponding view empty.
        mPermissionsTextView.setText(permissions);
        mDescriptionTextView.setText(description);
    }

    @Override
    protected int getActionsMenu() {
        return R.menu.menu_share_link_actions;
    }
}
