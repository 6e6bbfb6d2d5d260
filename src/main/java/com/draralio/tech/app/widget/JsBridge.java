package com.draralio.tech.app.widget;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.draralio.tech.app.utils.GroupVideoUtil;
import com.draralio.tech.common.util.FSUdid;

/**
 * Bridge object exposed to page JavaScript. Most methods pass the page's raw string and the owner
 * to GroupVideoUtil, so the owner must stay valid as long as the page can call in.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";
    private JsBridgeOwner mOwner;
    private final FSWebView mWebView;

    public JsBridge(JsBridgeOwner owner, FSWebView webView) {
        mOwner = owner;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void invoke(String params) {
        GroupVideoUtil.getInstance().invoke(mOwner, params);
    }

    @JavascriptInterface
    public void wxshareshow(String params) {
        GroupVideoUtil.getInstance().wxshareshow(mOwner, params);
    }

    @JavascriptInterface
    public void userlogined(String params) {
        GroupVideoUtil.getInstance().userlogined(mOwner, params);
    }

    @JavascriptInterface
    public void newuserlogined(String params) {
        GroupVideoUtil.getInstance().newuserlogined(mOwner, params);
    }

    @JavascriptInterface
    public void wxshareimgshow(String params) {
        GroupVideoUtil.getInstance().wxshareimgshow(mOwner, params);
    }

    @JavascriptInterface
    public String getUDID(String params) {
        return FSUdid.getInstance().get();
    }

    /**
     * 清除网页缓存
     */
    @JavascriptInterface
    public void clearCache(String param) {
        // Clients are detached and JavaScript is turned off before the cache is dropped. After
        // this the page gets no client callbacks and runs no script until the settings are
        // restored. The page calls in on the bridge thread, so the WebView work is posted to the
        // UI thread.
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.setWebChromeClient(null);
                    mWebView.setWebViewClient(null);
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.clearCache(true);
                }
            });
        }
    }

    /**
     * 从网页中关闭当前Activity
     */
    @JavascriptInterface
    public void closePage(String params) {
        // Does nothing when the owner has no host activity.
        if (mOwner != null && mOwner.getHostActivity() != null) {
            mOwner.getHostActivity().finish();
        }
    }

    public static String appendParameter(String url) {
        return url;
    }

    public interface JsBridgeOwner {
        Activity getHostActivity();

        WebView getWebView();

        Fragment getFragment();
    }

}
