/*
 * Runs the app's one-time startup setup on an IntentService worker thread, launched through
 * start(). performInit opens the database, registers ARouter's route groups before ARouter.init,
 * loads the app config and starts the download service. Only when FSDevice.isSensitiveEnable() is
 * true, which PrivacyDialog sets on agree, does it bring up analytics, sharing and crash
 * reporting. It then loads the ijk player native libraries and checks topics, all in this fixed
 * order within one call.
 */
package com.draralio.tech.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$widget;
import com.solremex.stat.umeng.HowToUmeng;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.draralio.captainamerican.AppConfig;
import com.draralio.tech.app.topic.TopicUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.download.DownloadService;
import com.draralio.tech.provider.db.DB;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class InitService extends IntentService {

    public InitService() {
        super(InitService.class.getSimpleName());
    }

    public InitService(String name) {
        super(name);
    }

    /**
     * Starts the service from the App singleton; an exception from startService is dropped, so a
     * failed start leaves setup undone.
     */
    public static void start() {
        try {
            App.getInstance().startService(new Intent(App.getInstance(),InitService.class));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips all setup.
        if (intent == null) {
            return;
        }
        performInit();
    }

    private void performInit() {
        DB.instance().init(App.getInstance());
        // Must come before ARouter.init so the groups are already known when init runs.
        registerRouteGroups();
        ARouter.init(App.getInstance());

        //初始化配置
        AppConfig.Companion.initConfig(App.getInstance());
        startDownloadService();
        // These SDKs and initSid run only after privacy consent has turned the sensitive flag on;
        // otherwise this run skips them.
        if (FSDevice.isSensitiveEnable()) {
            HowToUmeng.init(App.getInstance());
            MobSDK.submitPolicyGrantResult(true);
            ShareUtil.init(this,getResources().getString(R.string.mob_app_id),getResources().getString(R.string.mob_app_secret));
            initSid(App.getInstance());
        }
        IjkMediaPlayer.loadLibrariesOnce(null);
        checkUploadTask();
    }


    /**
     * ARouter finds the route tables by scanning the apk's dex files, and a host without dex files
     * gives it none: the groups that the root tables name (ARouter's own, whose interceptor service
     * its init looks up, and the app's and widget's) are registered first, through ARouter's
     * LogisticsCenter.addRouteGroupDynamic.
     */
    private void registerRouteGroups() {
        // Keyed by group name, so a name listed by more than one root table keeps the class from
        // the table loaded last.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$arouterapi().loadInto(groups);
        new ARouter$$Root$$app().loadInto(groups);
        new ARouter$$Root$$widget().loadInto(groups);
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                // Each group is built through its no-argument constructor and added on its own, so
                // one that fails does not stop the others.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            } catch (Exception e) {
            }
        }
    }

    private void startDownloadService() {
        try {
            Intent intent = new Intent(App.getInstance(), DownloadService.class);
            App.getInstance().startService(intent);
        } catch (Throwable e) {
        }
    }

    private void initSid(Context context){
        String sid = FSDevice.App.getSid(context);
        HowToUmeng.initUmengSid(App.getInstance(),context.getResources().getString(R.string.umeng_app_id),sid);
        // The false argument leaves Bugly's debug mode off.
        Bugly.init(App.getInstance(), context.getResources().getString(R.string.bugly_app_id),false);
    }

    private void checkUploadTask() {
        TopicUtil.checkErrorTopic();
    }
}
