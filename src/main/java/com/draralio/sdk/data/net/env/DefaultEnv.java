/*
 * Supplies the default environment. Each getter builds a new YLUrls, DefaultPathService or
 * YLDataRequest on every call. YlEnvironment delegates to it until a custom environment is set.
 */
package com.draralio.sdk.data.net.env;

import com.draralio.sdk.data.net.IUrls;
import com.draralio.sdk.data.net.YLUrls;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.data.net.request.YLDataRequest;

/**
 * 默认环境
 * <p>
 * Default environment
 */

public class DefaultEnv implements IEnvironment {
    @Override
    public IUrls getEnvUrls() {
        return new YLUrls();
    }

    @Override
    public IPathService getEnvPathService() {
        return new DefaultPathService();
    }

    @Override
    public IYLDataRequest getRequest() {
        return new YLDataRequest();
    }
}
