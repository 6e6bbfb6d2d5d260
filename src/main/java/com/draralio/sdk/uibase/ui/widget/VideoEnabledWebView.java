/*
 * Sets up its WebSettings in the constructor so that pages can run scripts, keep DOM storage and
 * start media without a user gesture.
 */
package com.draralio.sdk.uibase.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可播放网页视频的 WebView: 打开 JavaScript 和 DOM 存储, 视频不需要手势即可播放
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        // Delegates to the two-argument constructor so that instances built in code get the same
        // settings as inflated ones.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
}
