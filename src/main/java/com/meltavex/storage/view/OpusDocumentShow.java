/*
 * Shows a document URL full screen in a WebView with JavaScript enabled, and sends each http or
 * https request the page makes through Retrofit instead of the web view's own loading. Each such
 * URL is split into a base URL and a relative path, a Retrofit copy with that base fetches it, and
 * the body stream, MIME type and charset go back to the web view. A transparent progress dialog is
 * shown before the first load and hidden when a page finishes. onDestroy calls the controller's
 * clearTemp and dismisses the dialog.
 */
package com.meltavex.storage.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ActionBarHelper;
import com.meltavex.storage.model.rest.IDocumentService;
import com.meltavex.storage.view.dialogs.TransparentProgressDialog;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OpusDocumentShow extends AppCompatActivity {
    /**
     * Intent extra keys: FILE_URL is the page to load and FILE_NAME is the action bar title.
     */
    public static String FILE_URL = "file_url";
    public static String FILE_NAME = "file_name";
    private ActionBar mActionBar;
    private Controller mController;
    private TransparentProgressDialog docProgressDialog;
    private Retrofit retrofit;
    private String mFileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.opusstorage_doc_show_form);

        mController = Controller.getInstance(getContentResolver());
        Intent contentIntent = getIntent();
        mFileUrl = contentIntent.getStringExtra(FILE_URL);

        // A null bar is allowed; only a returned bar gets the green background.
        mActionBar = ActionBarHelper.getGradientActionBar(this, contentIntent.getStringExtra(FILE_NAME));
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.green));
        }

        WebView wvDoc = (WebView) findViewById(R.id.wv_opusstorage_document_content);

        wvDoc.getSettings().setJavaScriptEnabled(true);

        // Mixed-content mode exists from API 21 on. Compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            wvDoc.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (docProgressDialog == null) {
            docProgressDialog = new TransparentProgressDialog(this);
            docProgressDialog.setCancelable(true);
        }

        // Shared application Retrofit. The per-request copies below keep its settings and change
        // only the base URL.
        retrofit = MeltaVexApplication.getRetrofit();

        wvDoc.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @TargetApi(11)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only http and https resources are fetched here; data: and about: are the web view's.
                if (!URLUtil.isNetworkUrl(url)) {
                    return null;
                }

                try {
                    String[] s = url.split("://");
                    String baseUrl = s[0] + "://" + s[1].substring(0, s[1].indexOf("/") + 1);
                    String documentUrl = s[1].substring(s[1].indexOf("/") + 1);

                    // Built per request: the web view calls this on several threads at once.
                    Retrofit documentRetrofit = retrofit.newBuilder()
                            .baseUrl(baseUrl)
                            .build();
                    IDocumentService service = documentRetrofit.create(IDocumentService.class);

                    Call<ResponseBody> call = service.getDocumentContent(documentUrl);

                    // A blocking call, allowed here because shouldInterceptRequest runs off the
                    // main thread.
                    Response<ResponseBody> response = call.execute();

                    Headers headers = response.headers();

                    // For "text/html; charset=utf-8" this yields text/html and UTF-8. A missing
                    // header gives null for both.
                    MediaType mediaType = headers.get("Content-Type") != null ? MediaType.parse(headers.get("Content-Type")) : null;
                    String contentType = mediaType != null ? mediaType.type() + "/" + mediaType.subtype() : null;
                    String responseEncoding = mediaType != null && mediaType.charset() != null ? mediaType.charset().name() : null;
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The body stream is handed over unread, and the web view consumes it.
                        return new WebResourceResponse(contentType, responseEncoding, body.byteStream());
                    } else {
                        return null;
                    }
                } catch (ClientProtocolException e) {
                    return null;
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide keeps the dialog object, so onDestroy can still dismiss it.
                OpusDocumentShow.this.docProgressDialog.hide();
            }
        });

        // Shown before loadUrl so the spinner covers the whole first load.
        docProgressDialog.show();
        wvDoc.loadUrl(mFileUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        mController.clearTemp();
        docProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, and the parent handler still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
