/*
 * Offers an upgrade when the user reaches a paid feature. show picks the title from the FEATURE
 * value and uses the same upgrade message for both features, then shows ok and cancel buttons.
 * Confirming opens the purchase plan address from ServerConfig in a viewer, but only when
 * DownloadHelper reports mobile network access. Cancelling logs the choice and closes. The
 * ServerConfig is injected in onStart, which runs before any button can be tapped.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.DownloadHelper;

import javax.inject.Inject;

import timber.log.Timber;

public class CheckPurchaseDialog extends BaseDialogFragment {

    @Inject
    ServerConfig mServerConfig;

    public static void show(FragmentActivity activity, FEATURE featureType) {
        // Both enum values are covered, so these stay empty only if the enum grows; a null
        // featureType throws NullPointerException at the switch.
        String title = "";
        String message = "";

        switch (featureType) {
            case CLOUD:
                title = activity.getString(R.string.account_profile__upgrade_plan_title_text);
                message = activity.getString(R.string.check_feature_avaible_pro_message);
                break;
            case TWO_FACTOR:
                title = activity.getString(R.string.action_twofactor_authentication);
                message = activity.getString(R.string.check_feature_avaible_pro_message);
                break;
        }

        new BaseDialogFragment.Builder(activity)
                .title(title)
                .message(message)
                .okCancelButtons()
                .okButton(R.string.upgrade_now)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new CheckPurchaseDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private OnConfirmCallback onConfirmCallback = (confirmed, text, bundle) -> {
        // When confirmed without mobile network access, nothing happens and the dialog stays open.
        if (confirmed) {
            if (DownloadHelper.isMobileNetworkAvailable()) {
                AnalyticsHelper.logEvent("Upgrade", "Upgrade service popup");
                Intent intent;
                Timber.e("purchase plan url =" + mServerConfig.getPurchasePlanUrl());
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mServerConfig.getPurchasePlanUrl()));
                getActivity().startActivity(intent);
                // Allowing state loss keeps dismissal from throwing if the activity has already
                // saved its state while the store page opens.
                dismissAllowingStateLoss();
            }
        } else {
            AnalyticsHelper.logEvent("Cancel", "Upgrade service popup");
            dismissAllowingStateLoss();
        }
    };

    @Override
    protected OnConfirmCallback getOnClickCallback() {
        return onConfirmCallback;
    }

    public enum FEATURE {
        TWO_FACTOR, CLOUD
    }
}
