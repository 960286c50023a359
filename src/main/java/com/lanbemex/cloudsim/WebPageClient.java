/*
 * Keeps the fragment's progress bar in step with page loads and sends link navigation back into
 * the same web view. The bar shows when a page starts and hides when the page finishes or fails.
 * Each callback checks for null because the fragment fills these fields only in setupWebView.
 */
package com.lanbemex.cloudsim;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
		
		final WebPageFragment fragment;
		
		WebPageClient(WebPageFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
        public void onPageFinished(WebView view, String url) {
			if ( fragment.progressBar != null && fragment.progressBar.isShown() )
				fragment.progressBar.setVisibility(View.GONE);
        }
		
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if ( fragment.progressBar != null )
				fragment.progressBar.setVisibility(View.VISIBLE);
        }
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if ( fragment.progressBar != null && fragment.progressBar.isShown() )
				fragment.progressBar.setVisibility(View.GONE);
		}
		
		/**
		 * Returning true tells WebView that the app handled the URL, and loading it here keeps
		 * links inside this web view. The bar is hidden first and shown again by onPageStarted.
		 */
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ( fragment.progressBar != null )
				fragment.progressBar.setVisibility(View.GONE);
			if ( fragment.webView != null )
				fragment.webView.loadUrl(url);
            return true;
        }
	}
