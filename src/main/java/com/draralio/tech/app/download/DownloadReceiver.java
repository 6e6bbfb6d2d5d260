/*
 * Listens for the broadcasts sent by DownloadService and, when a transfer reports finished, starts
 * installing the file. For ad downloads it first reports completion for the matching ad entity.
 * onReceive filters by ACTION, reads the Download extra and dispatches on its extra tag. Progress
 * and failure broadcasts are ignored because both handlers act only when finished is 1. The
 * constructor also records the most recently resumed activity through an application lifecycle
 * callback.
 */
package com.draralio.tech.app.download;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdReport;
import com.draralio.tech.app.App;
import com.draralio.tech.app.utils.AdJumpUtil;
import com.draralio.tech.common.util.FSFile;

import java.lang.ref.WeakReference;

/**
 * description: 下载的BroadCastReceiver
 */

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";

    public static final String ACTION = "tv.draralio.howto.app.download.apk";
    public static final String DATA = "data";

    private WeakReference<Activity> mWeakReference;


    /**
     * Each construction adds another lifecycle callback to the application. Only a weak reference
     * to the resumed activity is kept, so the receiver does not hold it alive.
     */
    public DownloadReceiver() {
        App.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                mWeakReference = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), ACTION)) {
            return;
        }
        Download download = (Download) intent.getParcelableExtra(DATA);
        if(download == null){
            return;
        }
        String extra = download.getExtra();
        // Tags other than "ad" and "apk" are ignored; the tag is the EXTRA of the intent that
        // started DownloadService.
        if(TextUtils.equals("ad", extra)){
            dealWithAd(context, download);
        }
        if(TextUtils.equals("apk", extra)) {
            dealWithApk(context, download);
        }
    }

    private void dealWithApk(Context context, Download download) {
        if (download.getFinished() == 1) {//下载完成
            FSFile.installAPK(context, download.getAbsolutePath());
        }
    }

    /**
     * 处理关于广告的下载
     */
    private void dealWithAd(Context context, Download download) {
        if (download.getFinished() == 1) {//下载完成
            // The ad entity is looked up by request URL in AdJumpUtil's map and reported before
            // installation starts.
            AdEntity entity = AdJumpUtil.mDownloadingMap.get(download.getRequestUrl());
            AdReport.getInstance().reportDownloadFinish(entity);
            FSFile.installAPK(context, download.getAbsolutePath());
        }
    }

}
