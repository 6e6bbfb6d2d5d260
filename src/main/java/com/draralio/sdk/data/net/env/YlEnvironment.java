/*
 * Process-wide singleton that forwards the three IEnvironment getters to a delegate. The delegate
 * starts as a DefaultEnv and can be replaced with setEnvironment, and later getter calls use the
 * new one. getInstance uses double-checked locking on the volatile instance field, so concurrent
 * first calls still create a single object.
 */
package com.draralio.sdk.data.net.env;

import com.draralio.sdk.data.net.IUrls;
import com.draralio.sdk.data.net.request.IYLDataRequest;

/**
 * 总环境实现类
 *
 * Default environment
 */

public class YlEnvironment implements IEnvironment{
    private static volatile YlEnvironment instance;
    private IEnvironment environment = null;

    private YlEnvironment(){
        if (null == this.environment){
            this.environment = new DefaultEnv();
        }
    }

    public  static YlEnvironment getInstance(){
        if (instance == null) {
            synchronized (YlEnvironment.class) {
                if (instance == null) {
                    instance = new YlEnvironment();
                }
            }
        }
        return instance;
    }

    /**
     * 设置自定义环境
     * <p>
     * Custom environment
     * @param environment
     */
    public void setEnvironment(IEnvironment environment) {
        // Every getter below dereferences environment, so a null passed here makes them throw
        // NullPointerException.
        this.environment = environment;
    }

    /**
     * url
     */
    @Override
    public IUrls getEnvUrls() {
        return this.environment.getEnvUrls();
    }

    /**
     * path
     */
    @Override
    public IPathService getEnvPathService() {
        return this.environment.getEnvPathService();
    }

    /**
     * httpRequest
     */
    @Override
    public IYLDataRequest getRequest() {
        return this.environment.getRequest();
    }
}
