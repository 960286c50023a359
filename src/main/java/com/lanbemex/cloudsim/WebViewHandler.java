/*
 * Runs page requests on the thread that created the handler: message 0 runs the script in obj,
 * message 1 calls returnToMain, and others are ignored.
 */
package com.lanbemex.cloudsim;

import android.os.Handler;
import android.os.Message;

class WebViewHandler extends Handler {
    final WebViewActivity activity;

    WebViewHandler(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.runJavascript((String) message.obj);
                return;
            case 1:
                this.activity.returnToMain();
                return;
            default:
                return;
        }
    }
}
