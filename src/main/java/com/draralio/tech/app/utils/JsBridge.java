/*
 * Object handed to a WebView so page scripts can call it: both invoke methods carry
 * @JavascriptInterface, and the one-argument form forwards to the two-argument one with an empty
 * json string. The owner interface lets the bridge reach the host activity, fragment and WebView.
 */
package com.draralio.tech.app.utils;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JsBridge {
    private static final String TAG = "JsBridge";

    private JsBridgeOwner mOwner;

    public JsBridge(JsBridgeOwner owner) {
        mOwner = owner;
    }

    public static String appendParameter(String url) {
        // Returns the url exactly as given, adding nothing.
        return url;
    }

    /**
     * 当没有其它参数时，替换指定参数
     *
     * @param query        query字符串
     * @param split        区分参数是否存在用什么分割
     * @param patternParam 模式参数，当存在该参数才需要替换
     * @param newParam     替换后的参数
     * @return 如果参数不符合条件则返回为null
     */
    private static String replaceSpecialParam(String query, String split, String patternParam, String newParam) {
        String result = null;
        // split is a regex for String.split, which drops trailing empty strings, so "a=" split on
        // "=" gives just ["a"]; with patternParam "a" and newParam "1" the result is "a=1", while
        // "a=b" gives two parts and returns null.
        if (query.contains(split)) {
            String[] sp = query.split(split);
            if (sp != null && sp.length == 1) {
                if (patternParam.equals(sp[0])) {
                    result = sp[0] + split + newParam;
                }
            }
        }
        return result;
    }

    @JavascriptInterface
    public void invoke(String action) {
        // An empty json string is passed so both JavaScript call forms reach the same handler.
        invoke(action, "");
    }

    @JavascriptInterface
    public void invoke(String action, String json) {
    }

    /**
     * Implemented by the screen hosting the WebView, giving the bridge its activity, fragment and
     * WebView.
     */
    public interface JsBridgeOwner {

        Activity getHostActivity();

        Fragment getFragment();

        WebView getWebView();
    }
}
