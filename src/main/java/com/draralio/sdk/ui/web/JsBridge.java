/*
 * Exposes Java methods to page JavaScript and answers back by running named JS callback functions
 * in the same WebView. Pages call the annotated methods to open native web or video screens, read
 * login and device identifiers, close or clear the page, and report web-player events.
 * Asynchronous replies go through callJsFunction, which posts to the WebView so the script runs on
 * its thread. The status argument in these replies is "1" for success and "0" for failure. Replies
 * are quoted with escapeJsString. Methods that start activities use either the WebView's context
 * or the Activity from HostActivityProvider.
 */
package com.draralio.sdk.ui.web;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;
import com.draralio.sdk.common.net.YLCommonRequest;
import com.draralio.sdk.common.net.YLICallBack;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.sdk.player.ylplayer.YLPlayerConfig;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.sdk.uibase.ui.widget.VideoEnabledWebView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Used as the Context for starting activities, as the target for posted work, and as the place
     * where callback scripts are evaluated.
     */
    private final VideoEnabledWebView webView;    //for callback to JS
    /**
     * Looked up on each call rather than cached, so closePage and videojump act on whatever
     * Activity the provider returns at that moment.
     */
    private HostActivityProvider host;//for javascript interface referencing to Activity

    public interface HostActivityProvider {
        Activity getHostActivity();
    }

    /**
     * Gson turns these field names into the JSON keys that getUserParams returns to the page.
     */
    class Params implements Serializable {
        String mhash;
        String yltoken;
        String udid;
    }

    public JsBridge(HostActivityProvider host, VideoEnabledWebView webView) {
        this.host = host;
        this.webView = webView;
    }

    /**
     * Expects JSON with a type and an id. The type "web" opens WebActivity2 with that id, and
     * "video" opens VideoActivity with it. Any other type, or a null result from Gson, is only
     * logged.
     */
    @JavascriptInterface
    public void invoke(String json) {
        JsEntity jsEntity = new Gson().fromJson(json, JsEntity.class);
        if (null == jsEntity) {
            FSLogcat.e("JsBridge", "js call invoke error,type is null or illegal");
            return;
        }
        if ("web".equals(jsEntity.getType())) {
            com.draralio.tech.app.activity.WebActivity2.start(webView.getContext(), jsEntity.getId(), "");
        } else if ("video".equals(jsEntity.getType())) {
            VideoActivity.start(webView.getContext(), jsEntity.getId());
        } else {
            FSLogcat.e("JsBridge", "js call invoke error,type is null or illegal");
        }
    }

    @JavascriptInterface
    public String getUserParams() {
        // mhash and yltoken are empty strings when no user is logged in, so the page always
        // receives all three keys.
        Params params = new Params();
        params.mhash = getPhoneHash();
        params.yltoken = getYltoken();
        params.udid = getUDID("");
        return new Gson().toJson(params);
    }

    @JavascriptInterface
    public String getUser() {
        return YLUser.getInstance().getUserJson();
    }

    @JavascriptInterface
    public String getPhoneHash() {
        return YLUser.getInstance().isLogin() ? YLUser.getInstance().getUser().getMhash() : "";
    }

    @JavascriptInterface
    public String getYltoken() {
        return YLUser.getInstance().isLogin() ? YLUser.getInstance().getUser().getYltoken() : "";
    }

    @JavascriptInterface
    public String getUDID(String callback) {
        return FSUdid.getInstance().get();
    }

    @JavascriptInterface
    public void clickLike() {
        FSLogcat.e("JsBridge", "clickLike");
    }

    @JavascriptInterface
    public void cancleClickLike() {
        FSLogcat.e("JsBridge", "cancleClickLike");
    }

    @JavascriptInterface
    public void downSlide(String s) {
        FSLogcat.e("JsBridge", "downSlide");
    }

    @JavascriptInterface
    public void upSlide(String s) {
        FSLogcat.e("JsBridge", "upSlide");
    }

    @JavascriptInterface
    public boolean videojump(final String data) {
        if (!TextUtils.isEmpty(data)) {
            YLCoroutineScope.instance.execute(Dispatcher.MAIN, new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String src = (String) jsonObject.get("src");
                        src += "&udid=" + FSUdid.getInstance().get();
                        com.draralio.tech.app.activity.WebActivity2.start(host.getHostActivity(), src, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void closePage(String data) {
        // Both the provider and its Activity are checked so that a page closing after the host is
        // gone does nothing.
        if (null != host && null != host.getHostActivity()) {
            host.getHostActivity().finish();
        }
    }

    @JavascriptInterface
    public void clearCache(String arg) {
        if (null != webView) {
            // Posted because WebView methods must run on its own thread, while
            // JavaScript-interface calls arrive on another thread. Once this runs, the client
            // callbacks are detached and JavaScript is disabled for this WebView.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearCache(true);
                }
            });
        }
    }

    @JavascriptInterface
    public void getDeviceInfo(String data, final String callbackId) {
        FSLogcat.e("JsBridge", data + " " + callbackId);
        // Replies immediately with the DeviceInfo singleton serialised to JSON, as
        // callbackId('1','success','<json>').
        callJsFunction(callbackId, "1", "success", new Gson().toJson(DeviceInfo.getInstance()));
    }

    @JavascriptInterface
    public void getDeviceRealTimeInfo(String data, final String callbackId) {
        FSLogcat.e("JsBridge", data + " " + callbackId);
        // The reply is sent from the IO dispatcher with an empty payload. callJsFunction still
        // moves the script onto the WebView's thread.
        YLCoroutineScope.instance.execute(Dispatcher.IO, new Runnable() {
            @Override
            public void run() {
                callJsFunction(callbackId, "1", "success", "");
            }
        });
    }

    @JavascriptInterface
    public void onSendH5Request(final String data, final String callbackId) {
        FSLogcat.e("JsBridge", data + " " + callbackId);

        try {
            // A missing or non-string "url" key throws JSONException, which is reported to the
            // page as '0' with "data format error". An empty url gets no reply at all.
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                YLCommonRequest.request.requestGet(url, null, new YLICallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Here data is the callback's own parameter, the response body, which
                        // shadows the request JSON.
                        callJsFunction(callbackId, "1", data);
                    }

                    @Override
                    public void onError(int code, String msg, String netData) {
                        callJsFunction(callbackId, "0", netData);
                    }

                    @Override
                    public void onErrorWithInfo(int code, String tag, String info, String netData, String type) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callJsFunction(callbackId, "0", "data format error");
        }
    }

    @JavascriptInterface
    public void onDownloadAdTrigger(final String data, final String callbackId) {
        FSLogcat.e("JsBridge", data + " " + callbackId);
        // Both outcomes reply with status "0". Only the message distinguishes a payload without a
        // url from a valid one.
        YLCoroutineScope.instance.execute(Dispatcher.MAIN, new Runnable() {
            @Override
            public void run() {
                H5Down h5Down = new Gson().fromJson(data, H5Down.class);
                if (null == h5Down || TextUtils.isEmpty(h5Down.getUrl())) {
                   callJsFunction(callbackId,"0","data is error");
                    return;
                }
                callJsFunction(callbackId,"0","ad not support");
            }
        });
    }

    @JavascriptInterface
    public void onRewardVideoAdTrigger(String args, String callback) {

    }

    @JavascriptInterface
    public void onInterstitialADTrigger(String args, String callback) {

    }

    @JavascriptInterface
    public void onFullScreenADTrigger(String args, String callback) {

    }

    @JavascriptInterface
    public void onRecommendVideoInfo(final String data, final String extra) {
        FSLogcat.e("JsBridge", data + "  " + extra);
        // Opens VideoActivity only when the JSON carries a non-empty video_id. Otherwise nothing
        // happens and the page gets no reply.
        YLCoroutineScope.instance.execute(Dispatcher.MAIN, new Runnable() {
            @Override
            public void run() {
                WebVideoEntity webVideoEntity = new Gson().fromJson(data, WebVideoEntity.class);
                if (null != webVideoEntity && !TextUtils.isEmpty(webVideoEntity.video_id))
                    VideoActivity.start(webView.getContext(), webVideoEntity.video_id);
            }
        });

    }

    @JavascriptInterface
    private void onRecommendVideoInfo(String data) {
    }

    @JavascriptInterface
    public void onVideoPrepare(String args) {
        FSLogcat.e("JsBridge", args);
        WebVideoEntity webVideoEntity = new Gson().fromJson(args, WebVideoEntity.class);
        if (null == webVideoEntity) {
            return;
        }
        new PlayData(webVideoEntity.video_id).setTitle(webVideoEntity.title);
    }

    @JavascriptInterface
    public void onVideoStart(String args) {
        FSLogcat.e("JsBridge", args);
        WebVideoEntity webVideoEntity = new Gson().fromJson(args, WebVideoEntity.class);
        if (null == webVideoEntity) {
            return;
        }
        PlayData playData = new PlayData(webVideoEntity.video_id);
        playData.setTitle(webVideoEntity.title);

        if (null != YLPlayerConfig.config().getPlayerCallBack()){
            YLPlayerConfig.config().getPlayerCallBack().onStart("PAGE_WEB", playData.getVideoId(), null);
        }
    }

    @JavascriptInterface
    public void onVideoFinish(String args) {
        FSLogcat.e("JsBridge", args);
        WebVideoEntity webVideoEntity = new Gson().fromJson(args, WebVideoEntity.class);
        if (null == webVideoEntity) {
            return;
        }
        PlayData playData = new PlayData(webVideoEntity.video_id);
        playData.setTitle(webVideoEntity.title);
        if (null != YLPlayerConfig.config().getPlayerCallBack()){
            YLPlayerConfig.config().getPlayerCallBack().onComplete("PAGE_WEB", playData.getVideoId(), null);
        }
    }

    @JavascriptInterface
    public void onVideoPause(String args) {
        FSLogcat.e("JsBridge", args);
        WebVideoEntity webVideoEntity = new Gson().fromJson(args, WebVideoEntity.class);
        if (null == webVideoEntity) {
            return;
        }
        PlayData playData = new PlayData(webVideoEntity.video_id);
        playData.setTitle(webVideoEntity.title);
        if (null != YLPlayerConfig.config().getPlayerCallBack()){
            YLPlayerConfig.config().getPlayerCallBack().onPause("PAGE_WEB", playData.getVideoId(), null);
        }
    }

    @JavascriptInterface
    public void onVideoError(String args) {
        FSLogcat.e("JsBridge", args);
        WebVideoEntity webVideoEntity = new Gson().fromJson(args, WebVideoEntity.class);
        if (null == webVideoEntity) {
            return;
        }
        PlayData playData = new PlayData(webVideoEntity.video_id);
        playData.setTitle(webVideoEntity.title);
        if (null != YLPlayerConfig.config().getPlayerCallBack()){
            YLPlayerConfig.config().getPlayerCallBack().onError("PAGE_WEB", playData.getVideoId(), null);
        }
    }

    /**
     * Builds "javascript:name('a','b')" with every argument single-quoted and escaped. For
     * example, ("cb", "1", "it's") becomes javascript:cb('1','it\'s'). A null argument becomes the
     * text 'null' because StringBuilder appends null that way. The script is built and run inside
     * a post, so callers may be on any thread.
     */
    public void callJsFunction(final String functionName, final String... args) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                final StringBuilder builder = new StringBuilder();
                builder.append("javascript:");
                builder.append(functionName);
                builder.append("(");
                if (null != args && args.length > 0) {
                    for (int i = 0; i < args.length; i++) {
                        if (i != 0) {
                            builder.append(",");
                        }
                        builder.append("'");
                        builder.append(escapeJsString(args[i]));
                        builder.append("'");
                    }
                }
                builder.append(")");

                FSLogcat.e("JsBridge_callBack", builder.toString());

                if (null == webView)
                    return;

                // evaluateJavascript exists from KitKat on. Older versions fall back to loading
                // the javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(builder.toString());
                }
            }
        });
    }

    // Escapes a value so it stays inside a single-quoted JS string literal
    private static String escapeJsString(String value) {
        // Null is passed through unchanged, and the caller's append then writes the four letters
        // null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. For example, a'b becomes a\'b, and a line break becomes \n.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public static String identity(String value) {
        return value;
    }
}
