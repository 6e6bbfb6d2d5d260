/*
 * Turns a video ID into a playable stream entry, and reads an HLS master playlist into one entry
 * per resolution. requestPlay asks the data layer for the play-URL list, keeps the first bitrate
 * entry, adds its host, a cached CDN IP when DNS has one, the log id and a timestamp, then passes
 * it to the caller's callback. parseMasterPlaylist fetches a playlist on the shared OkHttp client,
 * which is built on first use. It returns a map keyed by height string, or null when the fetch or
 * the parse fails. Both methods give their results only through callbacks, never as return values.
 */
package com.draralio.sdk.player.stream;

import android.text.TextUtils;

import com.draralio.sdk.common.Result;
import com.draralio.tech.common.BaseApp;
import com.draralio.sdk.data.entity.Play;
import com.draralio.sdk.data.entity.PlayUrlList;
import com.draralio.sdk.data.net.OkHttpDns;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.player.ylplayer.PlayUrlCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StreamResolver {

    /**
     * The shared instance, created by the first getInstance call.
     */
    private static StreamResolver instance;
    private OkHttpClient client;

    private StreamResolver() {

    }

    /**
     * The instance is checked once without the lock and again while holding it, so concurrent
     * first calls still create only one instance.
     */
    public static StreamResolver getInstance() {
        if (instance == null) {
            synchronized (StreamResolver.class) {
                if (instance == null) {
                    instance = new StreamResolver();
                }
            }
        }

        return instance;
    }

    /**
     * 请求视频流信息
     */
    public void requestPlay(String videoId, final PlayUrlCallBack playUrlCallBack) {
        // Without a callback the request is skipped, because the result would have nowhere to go.
        if (playUrlCallBack == null) {
            return;
        }
        IYLDataRequest.REQUEST.videoPlay(videoId, new YLCallBack<PlayUrlList>() {
            @Override
            public void onSuccess(PlayUrlList data) {
                // A null result or an empty bitrate list fires neither onPlayUrl nor onError, so
                // the caller hears nothing back.
                if (data != null && data.getBitrates() != null && !data.getBitrates().isEmpty()) {
                    // Only the first bitrate entry is used; any later entries are ignored.
                    final Play play = data.getBitrates().get(0);

                    final String host = OkHttpDns.getInstance(BaseApp.get()).getHost(play.getUri());

                    play.setRealUri(play.getUri());
                    play.setHost(host);

                    // The CDN IP is set only when the lookup returns a non-empty string; otherwise
                    // it keeps whatever value the entity already had.
                    String ip = OkHttpDns.getInstance(BaseApp.get()).getIpbyHost(host);
                    if (!TextUtils.isEmpty(ip)) {
                        play.setCdnIp(ip);
                    }

                    play.setLogid(data.getLogid());
                    // Wall-clock milliseconds at the moment the URL was resolved.
                    play.lastTime = System.currentTimeMillis();
                    playUrlCallBack.onPlayUrl(data.getBitrates().get(0));
                }
            }

            @Override
            public void onError(int code, String data, String msg) {
                // Only the message reaches the caller; the error code and data are dropped.
                playUrlCallBack.onError(msg);
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls share one client. It retries connection
     * failures, waits 15 s to connect and 10 s for each read or write.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /**
     * 解析主播放列表
     */
    public void parseMasterPlaylist(String url, final Result<HashMap<String, ResolutionInfo>> result) {
        // Base for relative variant URIs: everything before the last slash, so a/b/master.m3u8
        // gives a/b. A URL with no slash makes lastIndexOf return -1, and substring then throws
        // before any request is sent.
        String prefix = url.substring(0, url.lastIndexOf("/"));
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network failure is reported as null, which callers can tell apart from an empty
                // map.
                result.callBack(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Keyed by height as text, e.g. "720", so two variants with the same height
                    // share one entry.
                    HashMap<String,ResolutionInfo> map = new HashMap<>();
                    // The body must begin with exactly these bytes including the newline (LF or
                    // CRLF); a short first read yields an empty map.
                    String head = "#EXTM3U\n";
                    byte[] bytes = new byte[head.getBytes().length];
                    InputStream inputStream = response.body().byteStream();
                    // Key of the last stream-info line that is still waiting for its URI line;
                    // null when none is pending.
                    String current = null;

                    StringBuffer buffer = new StringBuffer();

                    // Any other first line, such as one with a byte-order mark or a trailing
                    // space, also yields an empty map rather than null.
                    if (inputStream.read(bytes) != -1 && (new String(bytes).equals(head) || new String(bytes).equals("#EXTM3U\r"))) {
                        // The stream is read one byte at a time and each byte is cast to a char,
                        // so bytes above 127 do not become their UTF-8 characters.
                        byte[] bytes1 = new byte[1];
                        while (inputStream.read(bytes1) != -1) {
                            char[] chars = new char[1];
                            chars[0] = (char) bytes1[0];
                            // Lines split on '\n'; '\r' is dropped, and a last line without a
                            // newline is never processed.
                            if (chars[0] == '\r') {
                                continue;
                            }
                            if (chars[0] != '\n') {
                                buffer.append(chars);
                                continue;
                            }
                            String item = buffer.toString();

                            //不再读取
                            if (item.startsWith("#EXTINF")) {
                                // Segment entries mean this is a media playlist, not a master one.
                                // The connection is released and whatever was collected so far is
                                // returned.
                                response.close();
                                break;
                            }

                            //找到分辨率
                            if (item.startsWith("#EXT-X-STREAM-INF:")) {
                                //结束标记
                                boolean isFound = false;
                                String line = item.replace("#EXT-X-STREAM-INF:", "");
                                // Attribute values that contain commas, such as CODECS lists, are
                                // split apart too, but RESOLUTION still begins a part of its own.
                                String[] parts = line.split(",");
                                for (String s : parts) {
                                    //解析到RESOLUTION
                                    if (s.startsWith("RESOLUTION=") && !isFound) {
                                        isFound = true;
                                        String resolutionStr = s.replace("RESOLUTION=", "");
                                        // "1280x720" gives width 1280, height 720 and key "720". A
                                        // value without 'x', or a non-number, throws, and the
                                        // catch below reports null.
                                        String[] resolutionLw = resolutionStr.split("x");

                                        current = resolutionLw[1];
                                        ResolutionInfo resolution = new ResolutionInfo();
                                        resolution.height = Integer.parseInt(resolutionLw[1]);
                                        resolution.width = Integer.parseInt(resolutionLw[0]);

                                        // A later variant with the same height replaces the
                                        // earlier one.
                                        map.put(current, resolution);
                                    }
                                }
                            } else if (!item.startsWith("#") && current != null) {
                                //查找到分辨率的下一行
                                if (item.startsWith("http")) {
                                    // An absolute URI is kept as is. A relative one such as
                                    // 720p/index.m3u8 becomes a/b/720p/index.m3u8.
                                    map.get(current).url = item;
                                } else {
                                    map.get(current).url = prefix + "/" + item;
                                }
                                // Clearing the key makes only the first URI line after each
                                // stream-info line count.
                                current = null;
                            }
                            buffer = new StringBuffer();
                        }
                    }
                    // An entry whose URI line never arrived keeps an empty url.
                    result.callBack(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or read error, including a missing body, is reported as null.
                    result.callBack(null);
                }
            }
        });
    }

}
