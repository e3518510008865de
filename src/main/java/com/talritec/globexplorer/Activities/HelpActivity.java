/*
 * Shows the bundled HTML help in a WebView, picking the asset file index-<value>.html where
 * <value> is the inlineHtmlLocale string resource.
 */
package com.talritec.globexplorer.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.talritec.globexplorer.R;

public class HelpActivity extends GlobeXplorerActivity {

    private WebView webView;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.help);

        webView = (WebView) findViewById(R.id.HELP_webView);
        String homePath = "file:///android_asset/html/index-" + getString(R.string.inlineHtmlLocale) + ".html";
        webView.loadUrl(homePath);
    }

}
