/*
 * Bundles one environment's hosts, paths and request implementation, read through YlEnvironment.
 */
package com.draralio.sdk.data.net.env;

import com.draralio.sdk.data.net.IUrls;
import com.draralio.sdk.data.net.request.IYLDataRequest;

/**
 * 环境: 域名表、路径表与请求实现
 */
public interface IEnvironment {
    IUrls getEnvUrls();

    IPathService getEnvPathService();

    IYLDataRequest getRequest();
}
