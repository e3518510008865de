/*
 * Shows a local HTML credits page in a WebView, with buttons that step through the WebView's own
 * history or load the start page again, below a title made of the application's name and version.
 */
package com.talritec.globexplorer.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.databinding.CreditsBinding;

/**
 * Shows the credits page (assets/html/credits.html) in a WebView with back, forward and home
 * buttons, under the application's name and version.
 */
public class CreditsActivity extends AppCompatActivity {

    private static final String HOME_URL = "file:///android_asset/html/credits.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreditsBinding binding = CreditsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.CREDITSAbout.setText(Constants.APPLICATION_NAME + " " + Constants.VERSION);
        binding.CREDITSBack.setOnClickListener(v -> {
            // Back and forward do nothing when the WebView has no history in that direction.
            if (binding.CREDITSWebView.canGoBack()) binding.CREDITSWebView.goBack();
        });
        binding.CREDITSForward.setOnClickListener(v -> {
            if (binding.CREDITSWebView.canGoForward()) binding.CREDITSWebView.goForward();
        });
        // Home loads the start page again as a new history entry, so back can still return to the
        // page shown before.
        binding.CREDITSHome.setOnClickListener(v -> binding.CREDITSWebView.loadUrl(HOME_URL));
        binding.CREDITSWebView.loadUrl(HOME_URL);
    }
}
