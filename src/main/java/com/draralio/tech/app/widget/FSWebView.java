/*
 * Configures a web view once it is built: JavaScript and DOM storage are on, and pages use a wide
 * viewport zoomed out to fit the screen width.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import com.draralio.sdk.uibase.ui.widget.VideoEnabledWebView;

/**
 * 应用内网页：开启 JS、DOM 存储，页面按屏幕宽度显示
 */
public class FSWebView extends VideoEnabledWebView {

    public FSWebView(Context context) {
        // Delegates so views created in code get the same settings as views inflated from XML.
        this(context, null);
    }

    public FSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
