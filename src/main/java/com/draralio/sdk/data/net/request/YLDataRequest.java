/*
 * Sends every SDK data call as an OkHttp GET and hands the parsed result to a YLCallBack on the
 * main thread. Each public call builds its params and a host-plus-path URL and goes through
 * request. request merges the app's common params, signs when the path needs it, and picks the
 * Gson target from the callback's type argument. Error codes are 100 for transport failures, the
 * HTTP status for non-200 replies, the numeric retcode for server errors, and 101 for unparsable
 * data or retcodes.
 */
package com.draralio.sdk.data.net.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draralio.sdk.data.entity.CpInfo;
import com.draralio.sdk.data.entity.CpIsFollowEntity;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.entity.PlayUrlList;
import com.draralio.sdk.data.net.Path;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.env.PathInfo;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认请求实现: GET, 带 App 的公共参数(udid、yltoken 等), 需要签名的路径加 timestamp 与 sign;
 * 返回 retcode 为 "200" 时按回调的泛型解析整段 JSON, 否则回调 onError。回调都在主线程。
 */
public class YLDataRequest implements IYLDataRequest {

    private static final String TAG = "YLDataRequest";

    /**
     * Every callback is posted here, because OkHttp calls back on its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private OkHttpClient client;

    /**
     * Built on first use and reused afterwards; synchronized so two threads never build two
     * clients. Connect waits up to 15 s, read and write up to 10 s.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void request(final String url, Map<String, String> params, final YLCallBack<T> callBack) {
        HttpUrl parsed = HttpUrl.parse(url);
        // An unparsable URL is logged and dropped, and no callback runs for it.
        if (parsed == null) {
            FSLogcat.e(TAG, "url error: " + url);
            return;
        }
        // Common params are copied first and caller params put over them, so a caller key with the
        // same name wins.
        Map<String, String> all = new HashMap<>(CommonParam.instance().getParams());
        if (params != null) {
            all.putAll(params);
        }
        // Signing depends only on the path and runs on the merged map, so it covers both common
        // and caller params.
        if (PathInfo.needSign(parsed.encodedPath())) {
            all = CommonParam.getSignParam(all);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // Resolved on the calling thread, before the request is queued.
        final Type type = dataType(callBack);
        client().newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FSLogcat.e(TAG, "request fail: " + url + " " + e.getMessage());
                // Transport failures carry code 100 and empty data.
                deliverError(callBack, 100, "", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failed body read is treated as a transport failure, giving code 100.
                    onFailure(call, e);
                    return;
                }
                // Any HTTP status other than 200 becomes the error code, with the raw body as
                // data.
                if (response.code() != 200) {
                    deliverError(callBack, response.code(), body, "网络错误");
                    return;
                }
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // A body without retcode counts as success. retcode is compared as text, so a
                    // JSON number 200 matches too.
                    String retcode = json.has("retcode") ? json.get("retcode").getAsString() : "200";
                    if (!"200".equals(retcode)) {
                        String msg = json.has("retmsg") ? json.get("retmsg").getAsString() : "";
                        deliverError(callBack, parseCode(retcode), body, msg);
                        return;
                    }
                    // The whole JSON object is parsed, so the entity carries retcode next to its
                    // data field. Parsing runs on the OkHttp thread, and only the result is
                    // posted.
                    final T data = (T) gson.fromJson(json, type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) callBack.onSuccess(data);
                        }
                    });
                } catch (Exception e) {
                    FSLogcat.e(TAG, "parse fail: " + url + " " + e.getMessage());
                    // Malformed JSON, a body that is not an object, or a Gson type mismatch all
                    // end here with code 101.
                    deliverError(callBack, 101, body, "数据错误");
                }
            }
        });
    }

    /**
     * "404" gives 404; "abc" gives 101.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 101;
        }
    }

    /**
     * onError is posted to the main thread; a null callback is skipped there.
     */
    private <T> void deliverError(final YLCallBack<T> callBack, final int code, final String data, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onError(code, data, msg);
            }
        });
    }

    /**
     * 回调实现类上 YLCallBack 的泛型参数
     */
    private static Type dataType(YLCallBack<?> callBack) {
        // Walks from the callback's runtime class up through its superclasses and returns the type
        // argument of the first directly declared YLCallBack<X>. An anonymous new
        // YLCallBack<MediaList>(){} gives MediaList. A class that implements YLCallBack without a
        // type argument, or a null callback, falls back to BaseEntity.
        if (callBack != null) {
            for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
                for (Type t : c.getGenericInterfaces()) {
                    if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == YLCallBack.class) {
                        return ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                }
            }
        }
        return BaseEntity.class;
    }

    /**
     * Pairs alternating keys and values. A trailing key without a value is dropped, so
     * ("a","1","b") gives {a=1}; a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Override
    public void videoPlay(String videoId, YLCallBack<PlayUrlList> callBack) {
        // Play URLs use the core host; every other call here uses the common host.
        request(Urls.getCoreUrl() + Path.VIDEO_PLAY, params("video_id", videoId), callBack);
    }

    @Override
    public void likeVideo(String videoId, int state, YLCallBack<BaseEntity> callBack) {
        // state 1 (like) sends is_del=0; any other state sends is_del=1, removing the like.
        request(Urls.getCommonUrl() + Path.LIKE_VIDEO, params("video_id", videoId, "is_del", state == 1 ? "0" : "1"), callBack);
    }

    @Override
    public void followCp(String cpId, int followed, YLCallBack<BaseEntity> callBack) {
        // followed 1 means already following, so is_del=1 unfollows; any other value sends
        // is_del=0 to follow.
        request(Urls.getCommonUrl() + Path.FOLLOW, params("cp_id", cpId, "is_del", followed == 1 ? "1" : "0"), callBack);
    }

    @Override
    public void isFollowCp(String cpIds, YLCallBack<CpIsFollowEntity> callBack) {
        // An empty id list returns at once without any callback.
        if (TextUtils.isEmpty(cpIds)) {
            return;
        }
        request(Urls.getCommonUrl() + Path.CHECK_FOLLOW, params("cp_id", cpIds), callBack);
    }

    @Override
    public void cpInfo(String cpId, int videoType, YLCallBack<CpInfo> callBack) {
        request(Urls.getCommonUrl() + Path.CP_INFO, params("cp_id", cpId, "video_type", String.valueOf(videoType)), callBack);
    }

    @Override
    public void cpVideos(String cpId, int videoType, int page, int size, YLCallBack<MediaList> callBack) {
        request(Urls.getCommonUrl() + Path.CP_VIDEO, params("cp_id", cpId, "video_type", String.valueOf(videoType),
                "pg", String.valueOf(page), "size", String.valueOf(size)), callBack);
    }

    @Override
    public void getFollowVideo(int page, int size, YLCallBack<MediaList> callBack) {
        request(Urls.getCommonUrl() + Path.FOLLOW_LIST, params("pg", String.valueOf(page), "size", String.valueOf(size)), callBack);
    }

    @Override
    public void searchVideo(String keyword, int videoType, String tag, int page, YLCallBack<MediaList> callBack) {
        request(Urls.getCommonUrl() + Path.VIDEO_SEARCH, params("keyword", keyword, "video_type", String.valueOf(videoType),
                "tag", tag, "pg", String.valueOf(page)), callBack);
    }

    @Override
    public void ugcFeed(String ugcId, int loadType, YLCallBack<MediaList> callBack) {
        request(Urls.getCommonUrl() + Path.VIDEO_UGC_FEED, params("ugc_id", ugcId, "load_type", String.valueOf(loadType)), callBack);
    }
}
