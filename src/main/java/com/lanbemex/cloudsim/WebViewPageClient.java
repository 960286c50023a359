/*
 * Ties the activity's progress bar to page loading: it is shown when a page starts and hidden when
 * the page finishes or fails. Every link is kept inside the same WebView.
 */
package com.lanbemex.cloudsim;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewPageClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public void onPageFinished(WebView view, String url) {
        if (this.activity.progressBar != null && this.activity.progressBar.isShown()) {
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.activity.progressBar != null && this.activity.progressBar.isShown()) {
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loading the URL here and returning true keeps navigation in this WebView instead of handing
     * it to another app. The bar is hidden first, and onPageStarted shows it again.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setVisibility(View.GONE);
        }
        if (this.activity.webView != null) {
            this.activity.webView.loadUrl(url);
        }
        return true;
    }
}
