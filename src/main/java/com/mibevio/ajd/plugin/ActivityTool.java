/*
 * Opens a tool's web page inside this screen, titled from the "name" extra. A progress bar follows
 * the load, and Back steps through the page's own history before leaving. When "serURL" is missing
 * or blank, the screen shows a toast and closes without loading anything.
 */
package com.mibevio.ajd.plugin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;

/**
 * A pushed tool's page: extras "name" (the title) and "serURL" (the page, opened in the screen's
 * own web view; links stay in it, back goes back in its history first).
 */
public class ActivityTool extends ParentActivity {

    private ActionBarLayout actionbar;
    private ProgressBar progressBar;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plugin_tool);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);

        actionbar.setHomeBtnAsBack(this);
        String name = getIntent().getStringExtra("name");
        actionbar.setTittle(name == null ? "" : name);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, links would open in an outside browser; with it they stay in
        // this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden after any finished load; this class never makes it visible again.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        String url = getIntent().getStringExtra("serURL");
        // Runs after both clients are set, so finish() and the return only skip loadUrl.
        if (url == null || url.trim().length() == 0) {
            showToast("这个工具没有页面");
            finish();
            return;
        }
        url = url.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the web view's resources before the activity itself is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
