/*
 * Hosts a WebView that loads the url from the starting intent, under a header showing the intent's
 * title. initWebView sets JavaScript, viewport, file access and layer type, exposes a
 * WebViewHelper to page scripts as cloudsimAPI, and installs page and chrome clients before
 * loading. The package-visible fields hold the pending Lollipop file-chooser callback and the
 * photo or video path, which onActivityResult reads to answer a page's file request. runJavascript
 * lets native code call into the page, and the back button walks the WebView history before
 * leaving.
 */
package com.lanbemex.cloudsim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewActivity extends Activity {

	WebView webView = null;
	ProgressBar progressBar = null;

	private String url = null;

	/**
	 * Built as a field initializer when the activity is constructed, so it uses that thread's
	 * looper; it is handed to the script bridge.
	 */
	Handler handler = new WebViewHandler(this);
	String photoPath = null;
	String videoPath = null;
	/**
	 * The callback a page's file chooser waits on from Lollipop on; onActivityResult passes it the
	 * result and clears it so it is answered once.
	 */
	ValueCallback uploadMessageLollipop;
	private ValueCallback uploadMessage;

	@SuppressLint({ "SetJavaScriptEnabled", "WrongViewCast", "NewApi" })
	private void initWebView() {
		webView.requestFocus();
		webView.requestFocusFromTouch();

		// Every load goes to the network and skips the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.addJavascriptInterface(new WebViewHelper(this, this, handler), "cloudsimAPI");
		webView.getSettings().setAllowFileAccess(true);

		// Hardware layers from KitKat on and software layers below it; from Lollipop on, insecure
		// content inside a secure page is also refused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		webView.setWebViewClient(new WebViewPageClient(this));
		webView.setWebChromeClient(new WebViewChromeClient(this));

		// Loads only after both clients are installed, so the first page's events reach them.
		webView.loadUrl(url);
	}

	@SuppressLint("SimpleDateFormat")
	final File createImageFile() throws IOException {
		String timeStamp, imageFileName;
		File image;

		// Prefix is img_ plus the local timestamp; createTempFile adds a generated part before
		// .jpg, so two captures in the same second still get distinct files.
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		imageFileName = "img_" + timeStamp + "_";
		image = File.createTempFile(imageFileName, // prefix
				".jpg", // suffix
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) // directory
		);

		return image;
	}

	@SuppressLint("SimpleDateFormat")
	final File createVideoFile() throws IOException {
		String timeStamp, videoFileName;
		File video;

		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Video files also go to the public Pictures directory, with an mp4 suffix.
		videoFileName = "vdo_" + timeStamp + "_";
		video = File.createTempFile(videoFileName, // prefix
				".mp4", // suffix
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) // directory
		);

		return video;
	}

	public void returnToMain() {
		Intent intent;

		intent = new Intent(this, MainActivity.class);

		startActivity(intent);
		// finish removes this screen, so back does not return to the web page.
		finish();
	}

	@SuppressLint("NewApi")
	public void runJavascript(String scriptText) {
		Log.e("CloudSim", scriptText);

		// Uses evaluateJavascript from KitKat on; older versions run the script by loading it as a
		// javascript: URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(scriptText, null);
		} else {
			webView.loadUrl("javascript:" + scriptText);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 1 is the file chooser. From Lollipop on, a cancelled or other result still
		// answers the pending callback, with null, so the page's chooser is released.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Uri[] uris = null;

			if (resultCode == RESULT_OK && requestCode == 1) {
				if (uploadMessageLollipop == null) {
					return;
				}

				// With no returned data the result is taken as a capture saved to photoPath or
				// videoPath; the photo path wins if both are set.
				if (intent == null || intent.getData() == null) {
					if (photoPath != null) {
						uris = new Uri[] { Uri.parse(photoPath) };
					} else if (videoPath != null) {
						uris = new Uri[] { Uri.parse(videoPath) };
					}
				} else {
					String dataString = intent.getDataString();

					if (dataString != null) {
						uris = new Uri[] { Uri.parse(dataString) };
					}
				}
			}

			if (uploadMessageLollipop != null) {
				uploadMessageLollipop.onReceiveValue(uris);
			}
			uploadMessageLollipop = null;
		} else {
			// Below Lollipop only request code 1 is handled, and the single Uri stays null unless
			// the result is OK and carries data.
			Uri result = null;

			if (requestCode == 1) {
				if (null == uploadMessage) {
					return;
				}

				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the activity only when the WebView has
		// nothing to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		TextView tv;

		tv = (TextView) findViewById(R.id.headertitle);
		tv.setText(getIntent().getStringExtra("title"));

		// The url comes only from the intent extra, and initWebView loads it unchanged.
		url = getIntent().getStringExtra("url");

		Log.e("WebViewActivity", url);

		// initWebView runs after url is read, because it loads url as its last step.
		initWebView();
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Stops any load in progress before the activity is torn down.
			webView.stopLoading();
		}

		super.onDestroy();
	}

}
