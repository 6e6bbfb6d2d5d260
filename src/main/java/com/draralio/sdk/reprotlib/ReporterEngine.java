/*
 * Sends SDK statistics as fire-and-forget HTTP GET requests. Each public method flattens its
 * arguments into alternating key/value strings and hands them to report. report merges them over a
 * copy of the app's common parameters, optionally logs the map as JSON, builds the URL from the
 * report host plus the event path, and queues the request on one shared OkHttpClient. Failures are
 * only logged, and responses are closed unread.
 */
package com.draralio.sdk.reprotlib;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.reprotlib.body.UserEvent;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.provider.net.params.CommonParam;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * sdk 的统计上报: 每个事件以 GET 参数发到上报域名(带 App 公共参数), 失败不重试
 */
public class ReporterEngine {

    private static final String TAG = "ReporterEngine";

    /**
     * 调试开关: 打开后每条上报的内容以明文 JSON 打到日志
     */
    public static boolean isPlaintJson = false;

    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check also sees a
     * fully built engine.
     */
    private static volatile ReporterEngine instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the inner check
     * stops two racing first calls from creating two engines and two clients.
     */
    public static ReporterEngine instance() {
        if (instance == null) {
            synchronized (ReporterEngine.class) {
                if (instance == null) {
                    instance = new ReporterEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 列表接口的返回
     *
     * @param code 0 为正常返回
     * @param num  返回的条数
     * @param path 接口路径
     */
    public void reportVideoFeed(int code, int num, String path) {
        report("sdk/videofeed", "code", String.valueOf(code), "num", String.valueOf(num), "path", path);
    }

    /**
     * 用户点击作者、关注、点赞、分享、评论
     *
     * @param state 关注、点赞后的状态, 1 为是
     */
    public void reportUserEvent(UserEvent event, String cpId, String videoId, int state) {
        // event must not be null, because its name is read directly. A null cpId or videoId only
        // drops that key from the request.
        report("sdk/userevent", "event", event.getName(), "cp_id", cpId, "video_id", videoId, "state", String.valueOf(state));
    }

    public void reportAlbumEvent(UserEvent event, String referpage, String albumId, String videoId) {
        report("sdk/albumevent", "event", event.getName(), "referpage", referpage, "album_id", albumId, "video_id", videoId);
    }

    /**
     * 列表中视频的展现
     */
    public void reportVideoShow(MediaInfo mediaInfo, int position) {
        // A null item sends nothing, rather than a request without video_id.
        if (mediaInfo == null) {
            return;
        }
        report("sdk/videoshow", "video_id", mediaInfo.getVideo_id(), "referpage", mediaInfo.getReferpage(),
                "position", String.valueOf(position));
    }

    @SuppressWarnings("unchecked")
    private void report(String path, String... kv) {
        // Works on a fresh copy, so event keys never change the common map. An event key equal to
        // a common key overrides it for this request only.
        Map<String, String> params = new HashMap<>(CommonParam.instance().getParams());
        // Walks kv in pairs. The i + 1 < kv.length test drops a trailing key that has no value, so
        // five strings give two pairs and the fifth is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // A null value leaves its key out of the URL instead of sending it empty.
            if (kv[i + 1] != null) {
                params.put(kv[i], kv[i + 1]);
            }
        }
        if (isPlaintJson) {
            FSLogcat.d(TAG, path + " " + new Gson().toJson(params));
        }
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, and the
        // event is then dropped silently.
        HttpUrl url = HttpUrl.parse(Urls.getReportUrl() + "/" + path);
        if (url == null) {
            return;
        }
        // addQueryParameter percent-encodes keys and values. The parameter order follows HashMap
        // iteration and is not fixed.
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads, so the caller
        // never blocks and nothing is retried.
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FSLogcat.e(TAG, "report fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, but closing it hands the connection back to the pool.
                response.close();
            }
        });
    }
}
