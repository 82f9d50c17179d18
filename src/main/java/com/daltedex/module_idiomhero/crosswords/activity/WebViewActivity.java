/*
 * Shows, in a bare WebView, the page whose URL arrives in the KEY_URL extra; without that extra
 * the view stays blank.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose URL it is given in Constants.LoadApkParams.KEY_URL.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(Constants.LoadApkParams.KEY_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
