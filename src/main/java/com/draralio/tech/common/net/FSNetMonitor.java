/*
 * Listens for the system connectivity broadcast and turns each one into an FSNetObserver.NetAction
 * sent to every registered observer. getInstance lazily builds one shared receiver, and init must
 * run before anything else: it creates the observable and registers the receiver. Until init runs,
 * addObserver and delObserver do nothing. On each broadcast, notifyNetState reads the currently
 * active network and maps it to one of three fixed flag combinations. destory drops all observers
 * but leaves the receiver registered.
 */
package com.draralio.tech.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSLogcat;

/**
 * 网络状态监测通知
 */
public class FSNetMonitor extends BroadcastReceiver
{
    private static final String TAG="NetMonitor";
    private FSNetObservable observable=null;
    
    private static FSNetMonitor instance;
    
    public static FSNetMonitor getInstance()
    {
        if (instance == null)
        {
            instance = new FSNetMonitor();
        }
        return instance;
    }

    public void init(Context context)
    {
        // Each call replaces the observable, so observers added before a repeated init are lost
        // with the old instance.
        observable = new FSNetObservable(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is registered only after the observable exists, so onReceive never sees a
        // null observable once init has run.
        context.registerReceiver(this, filter);
    }

    public void addObserver(FSNetObserver observer)
    {
        if (observable != null)
        {
            observable.addObserver(observer);
        }
    }

    public void delObserver(FSNetObserver observer)
    {
        if (observable != null)
        {
            observable.deleteObserver(observer);
        }
    }

    /**
     * 监听系统网络状态广播
     * 
     * @param context 上下文对象
     * @param intent 网络连接变化广播
     */

    @Override
    public void onReceive(Context context, Intent intent)
    {
        notifyNetState(context);
    }

    private void notifyNetState(Context context)
    {
        try
        {
            NetworkInfo info = FSDevice.Network.getCurrentActiveNetwork(context);
            if (info != null)
            {
                // An active network that reports itself unavailable is treated the same as having
                // no network at all: all three flags are false.
                if (!info.isAvailable())
                {
                    observable.notifyObservers(new FSNetObserver.NetAction(false, false, false));
                }
                else if (info.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    // Only Wi-Fi produces all three flags true. Any other available type, such as
                    // mobile, falls to the next branch and sets only the first flag.
                    observable.notifyObservers(new FSNetObserver.NetAction(true, true, true));
                }
                else
                {
                    observable.notifyObservers(new FSNetObserver.NetAction(true, false, false));
                }
            }
            else
            {
                observable.notifyObservers(new FSNetObserver.NetAction(false, false, false));
            }
        }
        catch (Exception e)
        {
            // A failure while reading the network state is only logged, and no notification is
            // sent for that broadcast.
            FSLogcat.e(TAG, e.getMessage());
        }
    }
    
    public void destory(){
    	if(observable!=null){
    		observable.deleteObservers();
    	}
    }
}
