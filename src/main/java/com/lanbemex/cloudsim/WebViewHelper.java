/*
 * Exposes two methods to page JavaScript. The WebView calls them on a background thread, so each
 * only posts a message to the given handler: what 0 with the script text, or what 1. These are the
 * codes WebViewHandler handles.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class WebViewHelper {
    final WebViewActivity activity;
    private Context context;
    private Handler handler;

    public WebViewHelper(WebViewActivity webViewActivity, Context context, Handler handler) {
        this.activity = webViewActivity;
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void runJavascript(String scriptText) {
        Message.obtain(this.handler, 0, scriptText).sendToTarget();
    }

    @JavascriptInterface
    public void returnToMain() {
        Message.obtain(this.handler, 1).sendToTarget();
    }
}
