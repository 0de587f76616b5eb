/*
 * About dialog with a custom layout that shows a device-type line, an access line and an
 * underlined link, plus a negative button that opens a further page. doCustomViewSetup injects
 * dependencies, inflates and binds the layout, then fills the texts in initView. onStart takes
 * over the negative button's click handling, because the AlertDialog's buttons only exist once the
 * dialog has started. Both links log an analytics event before launching a view intent.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.ScreenHelper;

public class TacAboutDialog extends BaseDialogFragment{
    @BindView(R.id.phone_web_site)
    TextView webSite;
    @BindView(R.id.phone_access)
    TextView accessTv;
    @BindView(R.id.deviceType)
    TextView tacPhone;

    ServerConfig mServerConfig;

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        MeltaVexApplication.getApp().appComponent().inject(this);

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.token_about, null);
        ButterKnife.bind(this, customView);

        initView();

        builder.setView(customView);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Replacing the listener stops the button from dismissing on its own, so dismiss is called
        // explicitly before the page opens.
        Button btMore = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE);
        btMore.setOnClickListener(v -> {
            AnalyticsHelper.logEvent("Learn more ", "ATA", "Info");
            dismiss();
            onLearnMore();

        });
    }

    private void onLearnMore() {
        Intent viewIntent = new Intent("android.intent.action.VIEW",
                Uri.parse("https://www.cloudstore.example/tack-app/"));
        startActivity(viewIntent);
    }

    private void initView(){
        // The device word defaults to the phone string and switches to the tablet string when
        // ScreenHelper reports a pad. It is then formatted into tac_your_phone.
        String myPhone = getString(R.string.device_phone);
        boolean isTablet = ScreenHelper.isPad(getActivity());
        if (isTablet) {
            myPhone = getString(R.string.device_tablet);
        }
        tacPhone.setText(String.format(getString(R.string.tac_your_phone), myPhone));

        String accessTo = getString(R.string.tac_access);
        String access = String.format(getString(R.string.phone_access), accessTo);
        accessTv.setText(access);

        String phone = getString(R.string.tac_phone_com);
        SpannableString content = new SpannableString(phone);
        // The underline covers the whole string, from index 0 to its length, with no span flags.
        content.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
        webSite.setText(content);
        webSite.setOnClickListener(view -> {
            AnalyticsHelper.logEvent("online.cloudstore.example", "ATA", "Info");
            Uri uri = Uri.parse("https://online.cloudstore.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        });
    }
}
