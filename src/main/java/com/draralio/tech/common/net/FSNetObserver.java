/*
 * Base for network-state listeners: Observable calls update, which passes only NetAction payloads
 * on to notify and drops any other payload, null included. NetAction records whether a network is
 * available, whether it is Wi-Fi and whether it is unmetered.
 */
package com.draralio.tech.common.net;

import java.util.Observable;
import java.util.Observer;

/**
 * 网络状态观察者, 经 FSNetMonitor.addObserver 注册, 网络变化时收到 notify
 */
public abstract class FSNetObserver implements Observer
{
    /**
     * 网络变化
     */
    public static class NetAction
    {
        private boolean isAvailable;
        private boolean isWifi;
        /** 是否不计流量(Wi-Fi) */
        private boolean isUnmetered;

        public NetAction(boolean isAvailable, boolean isWifi, boolean isUnmetered)
        {
            this.isAvailable = isAvailable;
            this.isWifi = isWifi;
            this.isUnmetered = isUnmetered;
        }

        public boolean isAvailable()
        {
            return isAvailable;
        }

        public boolean isWifi()
        {
            return isWifi;
        }
    }

    /**
     * Overloads Object.notify(), which is final and takes no arguments, so subclasses implement
     * this one.
     */
    public abstract void notify(NetAction action);

    @Override
    public void update(Observable observable, Object data)
    {
        if (data instanceof NetAction)
        {
            notify((NetAction) data);
        }
    }
}
