/*
 * Owns one DownloadManager for its whole life. onCreate registers with EventBus and then
 * initializes the manager with this service. Bound clients reach the same instance through
 * MyBinder, and list-change events are forwarded to the manager on the main thread. START_STICKY
 * asks the system to recreate the service after it is killed, which runs onCreate and init again.
 */
package com.draralio.tech.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.draralio.tech.download.event.DownloadListEvent;
import com.draralio.tech.download.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频下载服务：持有 DownloadManager，绑定方通过 MyBinder 取得它
 */
public class DownloadService extends Service {

    private final DownloadManager mDownloadManager = new DownloadManager();
    private final MyBinder mBinder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("DownloadService onCreate");
        // Registration comes before init, so any DownloadListEvent posted during init is already
        // delivered here.
        EventBus.getDefault().register(this);
        mDownloadManager.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further forwarding to the manager; the manager itself is not shut
        // down here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 下载列表变化（新增、完成、取消）交给 DownloadManager 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadListEvent(DownloadListEvent event) {
        mDownloadManager.onDownloadListEvent(event.getRecord(), event.getState());
    }

    public class MyBinder extends Binder {
        public DownloadManager getDownloadManager() {
            return mDownloadManager;
        }
    }
}
