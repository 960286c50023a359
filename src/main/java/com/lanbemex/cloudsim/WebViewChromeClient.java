/*
 * Answers file input requests from pages in WebViewActivity by offering the camera, the video
 * recorder or a file picker. The page's callback and the path of any capture file are kept on the
 * activity, so a later result can be returned. When the input asks for capture and both an app and
 * a file are available, that app starts directly. Otherwise a chooser pairs a general file picker
 * with at most one capture option.
 */
package com.lanbemex.cloudsim;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A callback still pending from an earlier request is answered with null before it is
        // replaced.
        if (this.activity.uploadMessageLollipop != null) {
            this.activity.uploadMessageLollipop.onReceiveValue(null);
        }
        // Paths are reset so that none from a previous request carries over.
        this.activity.photoPath = null;
        this.activity.videoPath = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        boolean hasImage = false;
        boolean hasVideo = false;
        for (int i = 0; i < acceptTypes.length; i++) {
            Log.e("WebViewActivity", acceptTypes[i]);
            // Matching is by substring on the lowercased type, and an entry counted as image is
            // not checked for video.
            if (acceptTypes[i].toLowerCase().contains("image/*")) {
                hasImage = true;
            } else if (acceptTypes[i].toLowerCase().contains("video/*")) {
                hasVideo = true;
            }
        }
        boolean fileCaptured = fileChooserParams.isCaptureEnabled();
        this.activity.uploadMessageLollipop = filePathCallback;
        Intent takePictureIntent = null;
        if (hasImage) {
            takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Proceeds only when some app can handle image capture; otherwise no camera option is
            // offered.
            if (takePictureIntent.resolveActivity(this.activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = this.activity.createImageFile();
                    // PhotoPath carries the activity's path as it stands at this point, before the
                    // new file's path is stored below.
                    takePictureIntent.putExtra("PhotoPath", this.activity.photoPath);
                } catch (IOException ex) {
                    Log.e("WebViewActivity", "Image file creation failed", ex);
                }
                if (photoFile != null) {
                    // The "file:" prefix turns the absolute path into a URI-style string, and the
                    // output extra tells the camera where to write.
                    this.activity.photoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra("output", Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            } else {
                takePictureIntent = null;
            }
            // With capture requested, the camera starts at once and the chooser is skipped.
            if (fileCaptured && takePictureIntent != null) {
                this.activity.startActivityForResult(takePictureIntent, 1);
                return true;
            }
        }
        Intent takeVideoIntent = null;
        // Repeats the image steps for video; this is reached only when image capture did not start
        // directly.
        if (hasVideo) {
            takeVideoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
            if (takeVideoIntent.resolveActivity(this.activity.getPackageManager()) != null) {
                File videoFile = null;
                try {
                    videoFile = this.activity.createVideoFile();
                    takeVideoIntent.putExtra("VideoPath", this.activity.videoPath);
                } catch (IOException ex2) {
                    Log.e("WebViewActivity", "Video file creation failed", ex2);
                }
                if (videoFile != null) {
                    this.activity.videoPath = "file:" + videoFile.getAbsolutePath();
                    takeVideoIntent.putExtra("output", Uri.fromFile(videoFile));
                } else {
                    takeVideoIntent = null;
                }
            } else {
                takeVideoIntent = null;
            }
            if (fileCaptured && takeVideoIntent != null) {
                this.activity.startActivityForResult(takeVideoIntent, 1);
                return true;
            }
        }
        Intent getSdcardIntent = new Intent("android.intent.action.GET_CONTENT");
        getSdcardIntent.addCategory("android.intent.category.OPENABLE");
        getSdcardIntent.setType("*/*");
        Intent[] initialIntents = takePictureIntent != null ? new Intent[]{takePictureIntent} : takeVideoIntent != null ? new Intent[]{takeVideoIntent} : new Intent[0];
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", getSdcardIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "File Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
        // Uses the same request code 1 as the direct captures above.
        this.activity.startActivityForResult(chooserIntent, 1);
        return true;
    }
}
