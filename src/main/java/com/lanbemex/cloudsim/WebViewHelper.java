package com.lanbemex.cloudsim;

import android.content.Context;
import android.os.Handler;

public class WebViewHelper {
    final WebViewActivity activity;
    private Context context;
    private Handler handler;

    public WebViewHelper(WebViewActivity webViewActivity, Context context, Handler handler) {
        this.activity = webViewActivity;
        this.context = context;
        this.handler = handler;
    }
}
