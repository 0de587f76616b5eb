/*
 * Shows which server is selected and lets the user change it through ServerChoiceDialog. The
 * choice stored in defaultServerConfigName is "eu" or "com". It becomes dialog index 1 or 0 before
 * the dialog opens. When the dialog confirms, the index is turned back into a string, a label and
 * an analytics event. A confirmed choice then calls AuthInjector.onServerConfigurationChanged.
 */
package com.meltavex.auth.presentation.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.auth.R;
import com.meltavex.auth.analytics.Events;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.dialogs.ServerChoiceDialog;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.analytics.Analytics;

public class ServerChoiceFragment extends Fragment implements BaseDialogFragment.OnConfirmCallback {

    @BindView(R.id.select_server_action)
    TextView select_server_action;
    @BindView(R.id.selected_server_hint)
    TextView selected_server_hint;

    /**
     * Holds "com" or "eu". Null or any other value is treated as com everywhere in this class.
     */
    StringPreference defaultServerConfigName;

    //region Fragment
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_server_choice, container, false);
        ButterKnife.bind(this, rootView);
        AuthInjector.getComponent().inject(this);

        // OR-ing in UNDERLINE_TEXT_FLAG underlines the text while keeping the existing paint
        // flags.
        selected_server_hint.setPaintFlags(selected_server_hint.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        selected_server_hint.setText(getServerDisplayName());

        select_server_action.setPaintFlags(select_server_action.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        select_server_action.setOnClickListener(v -> showServerSelectDialog());
        return rootView;
    }

    //endregion

    @Override
    public void onDialogConfirmed(boolean isOk, String dialogTag, Bundle cookies) {
        // A cancel is tracked for any dialog tag, before the tag is checked.
        if (!isOk) {
            Analytics.getInstance().trackEvent(Events.setupChangeNetworkCancelEvent());
        }

        if (ServerChoiceDialog.DIALOG_TAG.equals(dialogTag)) {
            if (isOk) {
                // Index 0 maps to com and any other value maps to eu. Example: the com radio
                // button writes 0, so "com" is stored.
                int selectedServer = ServerChoiceDialog.getSelectedItem(cookies);

                if (selectedServer == 0) {
                    selected_server_hint.setText(getString(R.string.ss_meltavex_com));
                    defaultServerConfigName.set("com");
                    Analytics.getInstance().trackEvent(Events.setupChangeNetworkOkEvent(Events.DomainEnum.COM));
                } else {
                    selected_server_hint.setText(getString(R.string.ss_meltavex_eu));
                    defaultServerConfigName.set("eu");
                    Analytics.getInstance().trackEvent(Events.setupChangeNetworkOkEvent(Events.DomainEnum.EU));
                }

                // Called only for a confirmed choice from this dialog, and only after the
                // preference holds the new name.
                AuthInjector.onServerConfigurationChanged();
            }
        }
    }


    private void showServerSelectDialog() {
        String configurationName = defaultServerConfigName.get();
        int configurationId = 0;
        // Example: "eu" gives 1 and preselects the eu radio button. Null, "com" or anything else
        // gives 0.
        if (configurationName != null && configurationName.equals("eu")) {
            configurationId = 1;
        }
        new ServerChoiceDialog.CustomBuilder(this).setSelectedItem(configurationId).show();
    }

    private String getServerDisplayName() {
        String defaultConfigName = defaultServerConfigName.get();

        // Same mapping as showServerSelectDialog: only "eu" shows the eu label.
        return defaultConfigName == null
                ? getString(R.string.ss_meltavex_com)
                : defaultConfigName.equals("eu") ? getString(R.string.ss_meltavex_eu) : getString(R.string.ss_meltavex_com);
    }
}
