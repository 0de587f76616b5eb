/*
 * Builds an info dialog with a title text, a description and a single OK button, and hides the
 * third text view. show configures the shared dialog builder. doCustomViewSetup receives the
 * AlertDialog builder, injects dependencies, inflates and binds the layout, fills it, and sets it
 * as the dialog's view.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;

import javax.inject.Inject;

public class TokenAboutDialog extends BaseDialogFragment {
  @Inject ServerConfig mServerConfig;

  @BindView(R.id.deviceType) TextView tacPhone;
  @BindView(R.id.phone_access) TextView accessTv;
  @BindView(R.id.phone_web_site) TextView webSite;

  public static void show(FragmentActivity activity) {
    new Builder(activity)
        .okButton(R.string.tac_got_it)
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .show(new TokenAboutDialog());
  }

  @Override
  protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
    // Injection runs first, before the view is built.
    MeltaVexApplication.getApp().appComponent().inject(this);
    //init view
    View v = LayoutInflater.from(getActivity()).inflate(R.layout.token_about, null);
    ButterKnife.bind(this, v);
    //set up
    initView();
    //result
    builder.setView(v);
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
    AlertDialog d = (AlertDialog)getDialog();
    // Dialog buttons exist only once the dialog is shown, so this runs after super.onStart.
    // Setting the button's own listener replaces the AlertDialog's handler, so a click just
    // dismisses.
    d.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> getDialog().dismiss());
  }

  private void initView() {
    tacPhone.setText(getString(R.string.token_info_title));
    accessTv.setText(getString(R.string.token_info_desc));
    // Only two text lines are used here; the web site line is removed from the layout flow.
    webSite.setVisibility(View.GONE);
  }
}
