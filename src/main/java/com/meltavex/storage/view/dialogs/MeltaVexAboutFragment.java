/*
 * Builds the About dialog by inflating the about layout, filling its text view with a styled
 * string and wrapping it in an AlertDialog that has a single close button. The text joins the
 * package version name, a build hint, an optional server domain and a fixed build literal, and
 * formats them into the about template. Spans then bold the version and the build literal and
 * resize the final line.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.server.OpusProxy;

public class MeltaVexAboutFragment extends DialogFragment {

    private TextView mTextView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View aboutView = inflater.inflate(R.layout.layout_about, null);
        mTextView = (TextView) aboutView.findViewById(R.id.aboutContent);
        // Must run after mTextView is looked up, since initAboutContent writes straight into it.
        initAboutContent();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.opus_about)
                .setView(aboutView)
                .setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.show();
    }

    private void initAboutContent() {
        try {
            // Reads this app's own package info. If the lookup throws NameNotFoundException, the
            // catch only logs it and the text view keeps whatever the layout holds.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            StringBuilder builder = new StringBuilder(pi.versionName).append("\n");
            builder.append(getString(R.string.opus_about_build_hint));

            // The base domain is appended only when it lacks the fixed substring checked here.
            // Otherwise the build line holds just the hint and the literal.
            if(!OpusProxy.getBaseDomainName().contains("online.example")){
                builder.append(OpusProxy.getBaseDomainName()).append(" ");
            }

            // The same literal is searched for below, so this string and the indexOf argument must
            // stay identical or the bold span would start at -1.
            builder.append(" ").append("14.06.18").append("\n");
            String str = String.format(getActivity().getString(R.string.opus_about_content), builder.toString());
            // indexOf takes the first match. For a version name of 2.1 found at index 10, the bold
            // span covers indexes 10 to 13.
            int versionStartIndex = str.indexOf(pi.versionName);
            int buildDateStartIndex = str.indexOf("14.06.18");
            int copyrightStartIndex = str.lastIndexOf("\n");
            int copyrightTxtSize = getResources().getDimensionPixelSize(R.dimen.copyright_text_size);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), versionStartIndex
                    , versionStartIndex + pi.versionName.length()
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), buildDateStartIndex
                    , buildDateStartIndex + "14.06.18".length()
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            spanBuilder.setSpan(new AbsoluteSizeSpan(copyrightTxtSize)
                    , copyrightStartIndex
                    , str.length()
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            mTextView.setText(spanBuilder);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.d(e.getMessage());
        }
    }
}
