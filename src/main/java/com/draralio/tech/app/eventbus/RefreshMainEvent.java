/*
 * Plain event with a single refresh flag; unlike the other events here, it does not extend
 * BaseEvent.
 */
package com.draralio.tech.app.eventbus;

/**
 * 刷新首页：首页重新拉取频道，播放页收到后关闭
 */
public class RefreshMainEvent {

    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
