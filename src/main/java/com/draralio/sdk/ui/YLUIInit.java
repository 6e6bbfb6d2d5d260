/*
 * Eager singleton that collects the Application, access key and token through chained setters
 * before build is called. build only checks that an Application was set and logs the key.
 * logEnable switches the global FSLogcat.DEBUG flag at once, independent of build.
 */
package com.draralio.sdk.ui;

import android.app.Application;

import com.draralio.tech.common.util.FSLogcat;

/**
 * sdk 初始化入口: 设置 Application 和接入 key / token 后调用 build
 */
public class YLUIInit {
    private static final String TAG = "YLUIInit";

    private static final YLUIInit instance = new YLUIInit();

    private Application application;
    private String accessKey;
    private String accessToken;

    public static YLUIInit getInstance() {
        return instance;
    }

    public YLUIInit setApplication(Application application) {
        this.application = application;
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * 打开或关闭日志输出
     */
    public YLUIInit logEnable(boolean enable) {
        FSLogcat.DEBUG = enable;
        return this;
    }

    /**
     * application 为空时不能初始化
     */
    public void build() {
        // setApplication must come before build; otherwise build throws IllegalStateException and
        // does not log.
        if (application == null) {
            throw new IllegalStateException("YLUIInit: setApplication first");
        }
        FSLogcat.d(TAG, "init with access key " + accessKey);
    }
}
