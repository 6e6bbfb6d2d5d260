/*
 * Relays network changes to the registered observers; notifyObservers logs the observer count and
 * marks the state changed before handing the data to java.util.Observable.
 */
package com.draralio.tech.common.net;

import android.content.Context;

import com.draralio.tech.common.util.FSLogcat;

import java.util.Observable;

/**
 * 网络状态被观察者, FSNetMonitor 收到系统网络广播后经它通知所有 FSNetObserver
 */
public class FSNetObservable extends Observable
{
    private static final String TAG = "FSNetObservable";

    /**
     * 广播由 FSNetMonitor 以 context 注册, 这里不再持有 context
     */
    public FSNetObservable(Context context)
    {
    }

    /**
     * 每次通知都先标记为已变化, 否则 Observable 不会分发
     */
    @Override
    public void notifyObservers(Object data)
    {
        FSLogcat.d(TAG, "notify " + countObservers() + " observers");
        setChanged();
        super.notifyObservers(data);
    }
}
