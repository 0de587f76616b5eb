/*
 * Builds an information dialog about reaching the device's storage from the web and from a
 * computer, with wording tailored to phone or tablet and to the server region. onCreateDialog
 * fetches the server config first, because initView and its click listeners compare the config
 * name with "eu" to pick region-specific texts and links. Opening the dialog, the help button and
 * both links each log an analytics event, and the links and help button then open a browser
 * through an ACTION_VIEW intent.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.ScreenHelper;

public class TacAboutDialogFragment extends MeltaVexDialogFragement {

    ServerConfig mServerConfig;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must be assigned before initView runs, because initView and the listeners it installs
        // call getName on it.
        mServerConfig = MeltaVexApplication.get(getActivity()).appComponent().getServerConfig();

        View view = mInflater.inflate(R.layout.tac_about, null);

        initView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(null)
                .setView(view)
                .setPositiveButton(getString(R.string.tac_got_it), (dialog, which) -> dialog.dismiss())
                .setNegativeButton(getString(R.string.tac_help), (dialog, which) -> {
                    // The negative button serves as the help action, so it logs, closes the dialog
                    // and then opens the help page.
                    AnalyticsHelper.logEvent("Learn more ", "ATA", "Info");
                    dialog.dismiss();
                    onLearnMore();
                });

        AnalyticsHelper.logEvent("Open", "ATA", "Info");
        return builder.show();
    }

    private void onLearnMore() {
        String url = "https://www.storage-vendor.example/tack-app/";
        // startActivity throws ActivityNotFoundException when no installed app can handle the view
        // intent.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void initView(View view) {

        // Starts with the phone word and switches to the tablet word when ScreenHelper reports a
        // pad; the chosen word fills two formatted strings below.
        String deviceType = getString(R.string.device_phone);
        if(ScreenHelper.isPad(getActivity())){
            deviceType = getString(R.string.device_tablet);
        }

        TextView tacPhone = (TextView) view.findViewById(R.id.deviceType);
        tacPhone.setText(String.format(getString(R.string.tac_your_phone),deviceType));

        TextView accessTv = (TextView) view.findViewById(R.id.phone_access);
        final String access = getString(R.string.tac_access);
        // The access label fills the placeholder of phone_access and is reused as the first
        // argument of the pc_access hint.
        String tacAccess = String.format(getString(R.string.phone_access),access);
        accessTv.setText(tacAccess);

        TextView webSite = (TextView) view.findViewById(R.id.phone_web_site);
        // Only an exact, case-sensitive match on "eu" selects the EU text; any other server name
        // gets the .com text.
        if(mServerConfig.getName().equals("eu")){
            webSite.setText(getText(R.string.tac_phone_eu));
        } else {
            webSite.setText(getText(R.string.tac_phone_com));
        }
        webSite.setOnClickListener(v -> {
            AnalyticsHelper.logEvent("online.storage-vendor.example", "ATA", "Info");
            // The target is chosen at click time with the same region check as the label, so the
            // opened site matches the text shown.
            Uri uriUrl = Uri.parse("https://online.storage-vendor.example");
            if(mServerConfig.getName().equals("eu")){
                uriUrl = Uri.parse("https://online.storage-vendor-eu.example");
            }
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        });

        TextView download = (TextView) view.findViewById(R.id.download_dta_hint);
        // pc_access takes two arguments in this order: the access label, then the phone or tablet
        // word.
        String downloadHint = String.format(getString(R.string.pc_access),access, deviceType);
        download.setText(downloadHint);
        TextView here = (TextView) view.findViewById(R.id.tac_pc_download);
        if(mServerConfig.getName().equals("eu")){
            here.setText(getText(R.string.tac_about_here_eu));
        } else {
            here.setText(getText(R.string.tac_about_here));
        }
        here.setOnClickListener(v -> {
            AnalyticsHelper.logEvent("storage-vendor.example/downloads", "ATA", "Info");
            Uri uriUrl = Uri.parse("https://www.storage-vendor.example/downloads");
            if(mServerConfig.getName().equals("eu")){
                // Same region split as the label above, so EU users are sent to the EU downloads
                // page.
                uriUrl = Uri.parse("https://www.storage-vendor.example/downloads-eu/");
            }
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        });
    }
}
