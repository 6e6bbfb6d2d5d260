/*
 * Performs the main-process startup work for App: activity lifecycle tracking, app info,
 * reporting, video SDK configuration and network monitoring. Work that touches device identifiers
 * and networking modules is kept in initAfterPrivacyAgree. init calls it only when consent is
 * already stored, App calls it again once consent arrives, and the privacyInitialized flag keeps
 * it to a single run. A network observer resolves the server host again each time connectivity
 * becomes available and stores the address in preferences, using a single background thread.
 */
package com.draralio.tech.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.draralio.sdk.data.YLDataConfig;
import com.draralio.sdk.ui.YLUIInit;
import com.draralio.sdk.ui.ad.AdInit;
import com.draralio.sdk.ui.configs.CommentConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.configs.callback.LoginCallback;
import com.draralio.tech.app.activity.LoginActivity;
import com.draralio.tech.common.AppInfo;
import com.draralio.tech.common.net.FSNetMonitor;
import com.draralio.tech.common.net.FSNetObserver;
import com.draralio.tech.common.util.FSDirManager;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.QPDevice;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppInit {

    private Application mContext;
    public LifeCircleCallback lifeCircleCallback;
    /**
     * Created lazily on the first network-available notification; having one thread makes lookups
     * run one after another.
     */
    private ExecutorService mSingleThreadPool;

    public AppInit(Application context) {
        this.mContext = context;
    }

    public void init() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        // The callback is registered once per AppInit; App.getInstance must already be set, and
        // App.onCreate sets it before creating this object.
        if (lifeCircleCallback == null) {
            lifeCircleCallback = new LifeCircleCallback(mContext);
            App.getInstance().registerActivityLifecycleCallbacks(lifeCircleCallback);
        }

        // 获取包信息
        initAppinfo();
        // 初始化上报
        ReportUtil.instance().init(mContext);
        // This runs before initYLSDK, so QPDevice.initAID has already run when the QPDevice
        // identifier fields are read there.
        if (App.isPrivacyAgree()) {
            initAfterPrivacyAgree();
        }
        initYLSDK(mContext);
        FSNetMonitor.getInstance().init(App.getInstance());
        initNetListener();
    }

    private boolean privacyInitialized;
    public void initAfterPrivacyAgree() {
        // Later calls return immediately, so both init and App.initAfterPrivacyAgree can call
        // this.
        if (privacyInitialized) {
            return;
        }
        privacyInitialized = true;
        QPDevice.initAID(mContext);
        FSUdid.getInstance().init(mContext);
        Net.init(mContext);
        FSDirManager.instance().init(mContext);
        AdInit.init(mContext);
    }

    private void initYLSDK(Context context) {
        YLUIInit.getInstance().setApplication(App.getInstance())
                .setAccessKey("YOUR_ACCESS_KEY")
                .setAccessToken("YOUR_ACCESS_TOKEN")
                .logEnable(true)
                .build();

        YLUIConfig.getInstance()
                .setVideoSurfaceModel(1)
                .followChannelAvailable(false)
                .littleComment(CommentConfig.CommentType.DISMISS_COMMENT)
                .videoComment(CommentConfig.CommentType.DISMISS_COMMENT)
                .setTheme(new YLUIConfig.WhiteTheme())
                .followAvailable(App.isPrivacyAgree())
                .registerLoginCallback(new LoginCallback() {
                    @Override
                    public void onNeedLogin() {
                        // The login screen opens only with consent; because context is the
                        // Application, FLAG_ACTIVITY_NEW_TASK is required to start an activity
                        // from it.
                        if (App.isPrivacyAgree()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onLoginError() {

                    }

                    @Override
                    public void onLogout() {

                    }
                });
        // Passes the QPDevice identifier fields as they stand at the moment this runs.
        YLDataConfig.config
                .aaid(QPDevice.AAID)
                .oaid(QPDevice.OAID)
                .vaid(QPDevice.VAID);
    }

    private void initAppinfo() {
        AppInfo.Request request = new AppInfo.Request();
        // app_type comes from this app's string resources and is passed to AppInfo together with a
        // fresh request object.
        String app_type = mContext.getResources().getString(R.string.app_type);
        AppInfo.instance().init(app_type, request);
    }

    private void initNetListener() {
        FSNetMonitor.getInstance().addObserver(new FSNetObserver() {
            @Override
            public void notify(NetAction netAction) {
                // Only notifications that the network is available trigger a lookup; losses of
                // connectivity are ignored.
                if (netAction.isAvailable())
                    getServerIp();
            }
        });
    }

    private void getServerIp() {
        if (mSingleThreadPool == null) {
            mSingleThreadPool = Executors.newSingleThreadExecutor();
        }
        // The Thread object serves only as a Runnable; the executor's own worker thread runs it.
        mSingleThreadPool.execute(new Thread(() -> {
            try {
                // The blocking DNS lookup runs off the main thread. An empty result is not stored,
                // and an unresolvable host only prints the stack trace, leaving any IP stored
                // earlier in place.
                String ip = InetAddress.getByName("server.example").getHostAddress();
                if (!TextUtils.isEmpty(ip)) {
                    Preference.instance().putString(PreferenceItem.PREF_SERVER_IP, ip);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }));
    }
}
