/*
 * Resolves each host by preferring the SDK's saved value over the app-wide Net value, then
 * trimming trailing slashes so paths join cleanly.
 */
package com.draralio.sdk.data.net;

import android.text.TextUtils;

import com.draralio.sdk.data.DataPreference;
import com.draralio.tech.provider.net.Net;

/**
 * 默认域名表: 先取 sdk 自己保存的域名(DataPreference), 没有则与 App 共用 Net 的域名
 * (boot/appinit 下发的 common、core、comment、report 域名, 或 YlKey* 设置)
 */
public class YLUrls implements IUrls {

    @Override
    public String getCommonUrl() {
        return pick(DataPreference.getCommonUrl(), Net.getNormalUrl());
    }

    @Override
    public String getCoreUrl() {
        return pick(DataPreference.getCoreUrl(), Net.getImpUrl());
    }

    @Override
    public String getCommentUrl() {
        return pick(DataPreference.getCommentUrl(), Net.getCommentUrl());
    }

    @Override
    public String getReportUrl() {
        return pick(DataPreference.getReportUrl(), Net.getReportUrl());
    }

    /**
     * 去掉结尾的 "/", 以便直接拼接 "/video/feed" 这样的路径
     */
    private static String pick(String saved, String app) {
        // An empty or null saved value falls back to the app value. A host ending in "//" loses
        // both slashes in the loop below.
        String url = TextUtils.isEmpty(saved) ? app : saved;
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
