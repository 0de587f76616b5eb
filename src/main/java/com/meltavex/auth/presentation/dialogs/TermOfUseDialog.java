package com.meltavex.auth.presentation.dialogs;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.auth.R;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;

/**
 * Shows the server's terms of use page, whose address comes in the "arg.url" cookie, with a
 * single OK button.
 */
public class TermOfUseDialog extends BaseDialogFragment {

    public static final String DIALOG_TAG = TermOfUseDialog.class.getSimpleName();

    private static final String ARG_URL = "arg.url";

    @BindView(R.id.term_of_use__web_view)
    WebView mWebView;
    @BindView(R.id.term_of_use__progress)
    ProgressBar mProgressBar;

    public static void show(FragmentActivity activity, String url) {
        new Builder(activity)
                .title(R.string.term_of_use_title)
                .dialogTag(DIALOG_TAG)
                .okOnlyButton()
                .withNoParent()
                .cookie(ARG_URL, url)
                .show(new TermOfUseDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_term_of_use, null);
        ButterKnife.bind(this, view);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(cookies.getString(ARG_URL));

        builder.setView(view);
        return true;
    }
}
