/*
 * Shows a web page for a URL taken from the arguments bundle, with a header title chosen from that
 * URL and a progress bar driven by WebPageClient. onCreateView reads the URL, inflates the layout
 * and calls setupWebView. setupWebView configures the web view, starts loading and registers the
 * fragment with the activity as its callback. handleBackPressed steps back through the web view's
 * history when it can, and destroying the view stops a load that is still running.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class WebPageFragment extends RootFragment implements MarkerInterface {

	private Context context;
	private static WebPageFragment instance = null;
	private View rootView;
	private String url;
	WebView webView = null;
	ProgressBar progressBar = null;

	public WebPageFragment(){}
	
	/**
	 * Keeps the URL in the field and in the arguments; onCreateView later overwrites the field
	 * from the arguments.
	 */
	public WebPageFragment(String url){
		super();
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	
	private void setupWebView(){
		
		// A URL containing "grzx" gets the personal title and any other gets the payment title.
		if ( url.contains("grzx") )
			((TextView)rootView.findViewById(R.id.headertitle)).setText(R.string.personal);
		else
			((TextView)rootView.findViewById(R.id.headertitle)).setText(R.string.paymenttitle);
		
		webView = (WebView) rootView.findViewById(R.id.webview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		
        // Turns off the cache and turns on JavaScript and script-opened windows. It also enables a
        // wide viewport with overview mode and allows file access.
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebPageClient(this));
        
        webView.loadUrl(url);
        
		((MainActivity)context).setCallback(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopWebLoading();
	}
	
	/**
	 * Stops loading only while the progress bar is shown, which the client makes true on page
	 * start and false on finish or error.
	 */
	public void stopWebLoading(){
		if ( progressBar != null && progressBar.isShown() ){
			webView.stopLoading();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.webview, container,false);
		
		context = getActivity();
		// The framework recreates the fragment through the empty constructor, with its arguments.
		url = getArguments().getString("url");
		setupWebView();
		
		return rootView;
	}
	
	// Returns false when the web view went back in its own history
	public boolean handleBackPressed(){
		
		// Stays true unless a goBack actually ran.
		boolean stopHere = true;
		Log.e("webview", "doBackPressed="+url);
		
		if (this.webView.canGoBack()) {
			this.webView.goBack();
			stopHere = false;
		}
		
		return stopHere;
	} 
}
