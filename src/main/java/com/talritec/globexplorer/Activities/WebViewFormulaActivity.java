/*
 * Shows a web page in a WebView, loaded from the URL extra with a Basic Authorization header, and
 * handles the passage through a redirect page. While pages under the redirect prefix start, a
 * progress dialog stays up and overview and wide-viewport modes are on. The first page outside
 * that prefix sets didRedirect and dismisses the dialog. From then on, each page start shows the
 * progress bar and turns those modes off. Back navigation walks the WebView history but closes the
 * activity rather than returning to the redirect page.
 */
package com.talritec.globexplorer.Activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talritec.globexplorer.Fragments.DialogFragments.ProgressDialogFragment;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebViewFormulaActivity extends AppCompatActivity{

    private static final String LOG_TAG = WebViewFormulaActivity.class.getSimpleName();
    public static final String ARG_URL = "url";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Starts false and never returns to false, so once a page outside the redirect prefix starts,
     * later redirect-prefixed pages are treated like any other page.
     */
    private boolean didRedirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_activity);

        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.progress_bar);

        // Reuses a dialog the fragment manager restored after recreation, so a second one is not
        // shown on top.
        progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.pleaseWait));
            progressDialogFragment.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!didRedirect) {
                    if (url.startsWith("https://www.mapportal.example/themes/portal/ajax/redirect.php")) {
                        view.getSettings().setLoadWithOverviewMode(true);
                        view.getSettings().setUseWideViewPort(true);
                    } else {
                        didRedirect = true;

                        if (progressDialogFragment != null) {
                            progressDialogFragment.dismiss();
                            progressDialogFragment = null;
                        }
                    }
                }

                // Runs in the same call that sets the flag, so the first page after the redirect
                // already gets the progress bar and the settings reset.
                if (didRedirect) {
                    mProgressBar.setVisibility(View.VISIBLE);

                    if (view.getSettings().getLoadWithOverviewMode()) {
                        view.getSettings().setLoadWithOverviewMode(false);
                    }

                    if (view.getSettings().getUseWideViewPort()) {
                        view.getSettings().setUseWideViewPort(false);
                    }
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden on every finish, including redirect pages where it was never made
                // visible.
                mProgressBar.setVisibility(View.INVISIBLE);

            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString(ARG_URL);

            String credential = "USERNAME:PASSWORD";
            // Base64.DEFAULT ends its output with a newline, which is cut off below because a
            // header value cannot contain a line break.
            String auth = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.DEFAULT);

            if (auth.endsWith("\n")) {
                auth = auth.substring(0, auth.length() - 1);
            }

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", auth);

            mWebView.loadUrl(url, extraHeaders);
        } else {
            // Without extras nothing is loaded and the activity closes at once.
            Logger.error("No bundle passed to WebViewFormulaActivity");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();

        // An index above 0 means an earlier entry exists. If that entry is the redirect page,
        // going back would load it again, so the activity closes instead; otherwise the WebView
        // steps back one page.
        if (mWebBackForwardList.getCurrentIndex() > 0) {
            String backUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();

            if (backUrl.startsWith("https://www.mapportal.example/themes/portal/ajax/redirect.php")) {
                DLog.d(LOG_TAG, "Back url is OT redirect");
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for confirmation before closing; the null negative listener just dismisses the dialog,
     * and the isFinishing check skips showing it on an activity that is already ending.
     */
    public void onClickBackButton(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.confirm_quit_webview));
        builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        if (!isFinishing()) {
            builder.show();
        }
    }
}
