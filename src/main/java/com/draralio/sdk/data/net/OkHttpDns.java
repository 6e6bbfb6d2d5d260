/*
 * Caches host-to-IP lookups for playback hosts. getHost takes the host out of a URL, and
 * getIpbyHost answers from the map at once, starting a lookup on the IO dispatcher on a miss so
 * that a later call finds the address. The map is a ConcurrentHashMap because the IO task writes
 * to it while callers read.
 */
package com.draralio.sdk.data.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放域名的 DNS 缓存: 查询未缓存的域名时在后台解析, 下次查询即可取到 IP
 */
public class OkHttpDns {

    /**
     * Volatile so the double-checked lazy creation in getInstance hands out a fully built object.
     */
    private static volatile OkHttpDns instance;
    private final Map<String, String> ips = new ConcurrentHashMap<>();

    private OkHttpDns(Context context) {
    }

    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpDns.class) {
                if (instance == null) {
                    instance = new OkHttpDns(context);
                }
            }
        }
        return instance;
    }

    /**
     * url 的域名, 解析不出时为 ""
     */
    public String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * 已缓存的 IP; 未缓存时返回 null 并在后台解析
     */
    public String getIpbyHost(final String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String ip = ips.get(host);
        if (ip == null) {
            // The first query for a host always returns null. Only a successful lookup is stored,
            // so a failed one is simply tried again on the next miss.
            YLCoroutineScope.instance.execute(Dispatcher.IO, new Runnable() {
                @Override
                public void run() {
                    try {
                        ips.put(host, InetAddress.getByName(host).getHostAddress());
                    } catch (Exception e) {
                        // 解析失败则下次再试
                    }
                }
            });
        }
        return ip;
    }
}
