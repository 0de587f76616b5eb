/*
 * Tells the user that a feature needs a paid plan and offers an upgrade. setFeature must be called
 * before the dialog is created: with no feature onCreateDialog returns null, and otherwise init
 * picks the title and message. The upgrade button passes the purchase plan URL from the injected
 * ServerConfig to the controller's buy flow.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;

import javax.inject.Inject;

public class CheckPurchasePlansDialog extends MeltaVexDialogFragement
{
    @Inject
    ServerConfig mServerConfig;

    public enum FEATURE
    {
        TWO_FACTOR, CLOUD
    }

    private FEATURE mFeature = null;

    private String mMessage = "";
    private String mTitle = "";

    // ==========================================================
    // Getter & Setter
    // ==========================================================
    public void setFeature(FEATURE feature)
    {
        mFeature = feature;
    }

    // ==========================================================
    // Methods
    // ==========================================================
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (mFeature == null)
            return null;
        init();

        AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
        View view = mInflater.inflate(R.layout.check_purchase_plans_dialog, null);
        TextView message = (TextView) view.findViewById(
                R.id.check_purchase_plans_dialog__message__text_view);
        if (message != null)
        {
            message.setText(mMessage);
        }

        b.setTitle(mTitle)
                .setView(view)
                .setPositiveButton(R.string.upgrade_now, (dialog, id) -> Controller.getInstance().buy(getActivity(), mServerConfig.getPurchasePlanUrl()))
                .setNegativeButton(R.string.btn_cancel,
                        (dialog, id) -> dialog.dismiss())
                .create();

        Dialog dialog = b.show();
        dialog.setCanceledOnTouchOutside(false);

        // Injection runs after the dialog is built. This works because mServerConfig is read only
        // inside the upgrade click handler, which runs later.
        MeltaVexApplication.get(getActivity()).appComponent().inject(this);

        return dialog;
    }

    private void init()
    {
        // Both features share one message and differ only in the title.
        switch (mFeature)
        {
            case TWO_FACTOR:
            {
                mTitle = getString(R.string.action_twofactor_authentication);
                mMessage = getString(R.string.check_feature_avaible_pro_message);
                break;
            }
            case CLOUD:
            {
                mTitle = getString(R.string.account_profile__upgrade_plan_title_text);
                mMessage = getString(R.string.check_feature_avaible_pro_message);
                break;
            }
        }
    }

}
