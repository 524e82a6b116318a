/*
 * Hosts a WebView that opens the URL passed as startUrl, with JavaScript and DOM storage on and
 * the page fitted to the screen width. The WebViewClient keeps http and https navigation inside
 * the view and shows the progress bar while a page loads. The WebChromeClient feeds the bar's
 * progress and copies the page title into the action bar.
 */
package com.mibevio.ajd.component.x5web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;

/**
 * In-app web page (android.webkit.WebView). Extra "startUrl": the page to open. http(s) links stay
 * in the page; other schemes (tel:, mailto:, market:...) go to the app that handles them. Back
 * goes back in the page history first.
 */
public class WebAcitivity extends ParentActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private ActionBarLayout actionbar;

	public static Intent createIntent(Context ctx, String url) {
		Intent it = new Intent(ctx, WebAcitivity.class);
		it.putExtra("startUrl", url);
		return it;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_act_web);
		actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		actionbar.setHomeBtnAsBack(this);
		// This placeholder stays until onReceivedTitle delivers a non-empty title.
		actionbar.setTittle("加载中...");
		progressBar = (ProgressBar) findViewById(R.id.comp_web_progress);
		webView = (WebView) findViewById(R.id.comp_webview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				try {
					// The link goes to whatever activity handles ACTION_VIEW for it, and a toast
					// appears when none does. Returning true stops the WebView from trying to load
					// it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					showToast("打不开这个链接");
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title != null && title.length() > 0) {
					actionbar.setTittle(title);
				}
			}
		});

		String url = getIntent().getStringExtra("startUrl");
		// A missing or blank extra closes the screen right after the toast, before anything loads.
		if (url == null || url.trim().length() == 0) {
			showToast("链接是空的");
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
		// Releases the WebView before the activity is torn down.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
