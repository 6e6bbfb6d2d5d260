/*
 * Registers a new DownloadReceiver with LocalBroadcastManager for DownloadReceiver.ACTION, so it
 * receives DownloadService's broadcasts.
 */
package com.draralio.tech.app.download;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * description: 处理下载工具类
 */

public class DownloadUtil {

    /**
     * 注册广播监听器
     */
    public static void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadReceiver.ACTION);
        // Each call registers another instance, so two calls deliver every broadcast twice.
        DownloadReceiver downloadReceiver = new DownloadReceiver();
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(downloadReceiver,intentFilter);
    }
}
