/*
 * Shows a web page in a WebView and registers two JavaScript bridges on it before loading. Both
 * bridges reach the host activity and the WebView through the JsBridgeOwner methods. The URL is
 * loaded with parameters added by JsBridge.appendParameter. A loading view is shown while each
 * page loads, and a no-data state appears when there is no URL. onCreateView finds the views,
 * onActivityCreated wires them up and starts the load, and onDestroyView removes the bridges and
 * destroys the WebView. Back presses go to the web history first.
 */
package com.draralio.tech.app.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.draralio.tech.app.R;
import com.draralio.tech.app.widget.FSWebView;
import com.draralio.tech.app.widget.JsBridge;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.provider.net.entity.Page;

/**
 * 网页：首页的 web 频道和网页 Activity 共用，页面通过 JsBridge 调用分享、跳转等
 */
public class WebFragment extends BaseFragment implements JsBridge.JsBridgeOwner {

    private static final String TAG = "WebFragment";
    /**
     * Page JavaScript sees the bridges under these names. onDestroyView removes them by the same
     * names, so both places must use the same constants.
     */
    private static final String JS_BRIDGE_NAME = "JsBridge";
    private static final String YL_BRIDGE_NAME = "YLJsBridge";

    // 首页频道创建后会再 setArguments，所以地址和标题不放在 arguments 里
    private String mUrl;
    private String mTitle;
    private FSWebView mWebView;
    private LoadingView mLoadingView;

    /**
     * The URL and title are kept in plain fields, not in a Bundle. A fragment that the system
     * recreates with the default constructor therefore starts with both null and shows the no-data
     * state.
     */
    public static WebFragment newInstance(String url, String title) {
        WebFragment fragment = new WebFragment();
        fragment.mUrl = url;
        fragment.mTitle = title;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = rootView.findViewById(R.id.webview);
        mLoadingView = rootView.findViewById(R.id.loading_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = Page.WEB;
        // The app bridge gets this fragment as its owner, so it can reach the activity, the
        // WebView and the fragment itself.
        mWebView.addJavascriptInterface(new JsBridge(this, mWebView), JS_BRIDGE_NAME);
        // SDK 的网页(WebActivity2)桥: 用户、token、udid、videojump
        mWebView.addJavascriptInterface(new com.draralio.sdk.ui.web.JsBridge(this::getHostActivity, mWebView), YL_BRIDGE_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is shown on every navigation, including reloads and links clicked
                // inside the page, and onPageFinished hides it again.
                mLoadingView.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.dismiss();
            }
        });
        // Retry reloads whatever page the WebView currently holds.
        mLoadingView.setOnRetryListener(() -> mWebView.reload());
        FSLogcat.d(TAG, "load " + mTitle + " " + mUrl);
        // A null or empty URL never reaches loadUrl; the loading view shows its NODATA type
        // instead.
        if (TextUtils.isEmpty(mUrl)) {
            mLoadingView.show(LoadingView.Type.NODATA);
        } else {
            mWebView.loadUrl(JsBridge.appendParameter(mUrl));
        }
    }

    /**
     * 网页能后退时先后退，返回 true 表示已处理
     */
    public boolean onBackPress() {
        // mWebView is null after onDestroyView, so this returns false rather than crashing when
        // back is pressed late.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public LoadingView getmLoadingView() {
        return mLoadingView;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bridges are removed before destroy(), and the field is set to null so that
        // onBackPress and getWebView no longer reach a destroyed WebView.
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
            mWebView.removeJavascriptInterface(YL_BRIDGE_NAME);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
