package com.draralio.sdk.ui.configs;

import com.draralio.sdk.ui.configs.callback.ShareCallback;

/**
 * 信息流页面配置
 */
public class FeedConfig {

    private static final FeedConfig instance = new FeedConfig();

    private ShareCallback shareCallback;

    public static FeedConfig getInstance() {
        return instance;
    }

    public FeedConfig setShareCallBack(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }
}
