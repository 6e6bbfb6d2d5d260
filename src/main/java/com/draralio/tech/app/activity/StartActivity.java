/*
 * Runs the launch screen. It reads a pull source from the launching intent: a push extra, a
 * Huawei-style message URI or a ylft scheme URI. It shows an optional cached splash image, and on
 * the first start in a process it fires the domain, init and report requests. Every exit goes
 * through startMainPage, whether it comes from the delayed handler message (what 1), onResume
 * after a splash tap, the privacy dialog's dismissal, LaunchFragment's dismiss callback or
 * checkStartMainPage. startMainPage opens MainActivity if needed, replays the pull as a jump, then
 * finishes.
 */
package com.draralio.tech.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.App;
import com.draralio.tech.app.DomainRequest;
import com.draralio.tech.app.PrivacyDialog;
import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.common.HwMsgEntity;
import com.draralio.tech.app.fragment.LaunchFragment;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.rest.common.InitRest;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.InitEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.draralio.tech.push.core.PushUtil;
import com.draralio.tech.push.entity.PushEntity;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity implements LaunchFragment.OnDismissListener {
    private static final String TAG = StartActivity.class.getSimpleName();
    /**
     * Set by requestInit's callback on both success and failure; together with isAdComplete it
     * gates checkStartMainPage.
     */
    private boolean isInitCompleted = false;
    private boolean isAdComplete = false;
    String url = "";

    /**
     * Carries the delayed what-1 message that ends the splash; created in requestAd, which runs
     * before checkAndStart, and cleared in startMainPage and onDestroy.
     */
    private Handler mStartNextHandler;

    // 启动参数
    private String mPullInfo; // pullType为push时为推送内容，为xiaomi和url时为scheme参数的JSON串，其他的为空
    private String mPullType; // push xiaomi url

    private boolean isClick = false; // 是否点击广告引导页面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Returns before any layout or request when finish() was already called, for example by a
        // subclass before it calls super.onCreate.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_start);

        mPage = Page.STARTPAGE;
        // Push is read before the scheme, so a ylft URI on the same intent overwrites the pull
        // type and info the push step set.
        preDealWithPush();
        preDealWithScheme();
        // Must be read before requestAd, which picks its 3 s or 1 s delay from whether this URL is
        // empty.
        url = Preference.instance().getString(PreferenceItem.PREF_SPLASH_IMG);
        requestAd();
        checkAndStart();

        // 显示广告引导页
        if (!TextUtils.isEmpty(url)) {
            ImageView img_splash= findViewById(R.id.splash_img);
            img_splash.setVisibility(View.VISIBLE);
            ImageLoader.load(img_splash, url);
            String link = Preference.instance().getString(PreferenceItem.PREF_SPLASH_LINK);
            img_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(link)) {
                        isClick = true;
                        // Without the sensitive-feature flag the link opens only through the
                        // privacy dialog, unless the link is itself the privacy page (it contains
                        // "privacy" or the Chinese policy title); e.g. a link holding "privacy"
                        // opens at once. isClick keeps the splash timer from leaving while the
                        // user is away on that page.
                        if (!FSDevice.isSensitiveEnable()&& (link==null||(!link.contains("privacy")&&!link.contains("隐私政策")))) {
                            showPrivacyDialog(link);
                        } else {
                            WebActivity.start(StartActivity.this, link, "");

                        }
                    }
                }
            });
        }
    }

    /**
     * The first disagree only turns the dialog into a second prompt. When the dialog closes
     * without consent, isClick is cleared and the splash is left through startMainPage.
     */
    private void showPrivacyDialog(String link) {

        final PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.setOnDialogListener(new PrivacyDialog.onDialogListener() {
            @Override
            public void onAgree() {
                if (!TextUtils.isEmpty(link)) {
                    WebActivity.start(StartActivity.this, link, "");
                }
            }

            @Override
            public void onDisagree() {

            }
        });
        privacyDialog.setOnDismissListener(dialog -> {
            if (!App.isPrivacyAgree()) {
                isClick = false;
                startMainPage();
            }
        });
        privacyDialog.show();


    }

    /**
     * 检查并开启应用
     */
    private void checkAndStart() {
        // 首次应用开启
        if (!App.mAppHasStated) {
            // Setting the static flag first makes the network and report calls run once per
            // process; later launches only check whether they can leave at once.
            App.mAppHasStated = true;
            DomainRequest.instance().request(); // 域名请求

            requestInit(); // 请求初始化
            stevejobs();
            reportStart(); // 开启上报

            // requestAd has already created the handler by this point, so this branch only matters
            // if the call order in onCreate changes.
            if (mStartNextHandler == null) {
                mStartNextHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            startMainPage();
                        }
                    }
                };
            }

        } else {
            checkStartMainPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after a splash tap once the user comes back from the web page; onResume also
        // runs on the first show, when the flag is false and nothing happens.
        if(isClick){
            isClick=false;
            startMainPage();
        }
    }

    /**
     * 设置闪屏定时器
     */
    private void requestAd() {
        // The what-1 message is queued unconditionally, so the splash always ends by the timer
        // even if init never answers: 3000 ms with a splash image, 1000 ms without.
        if (mStartNextHandler == null) {
            mStartNextHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        startMainPage();
                    }
                }
            };
        }
        // 有闪屏图时3s后退出，否则1s后退出
        mStartNextHandler.sendEmptyMessageDelayed(1, TextUtils.isEmpty(url)? 1000 : 3000);
        FrameLayout container = findViewById(R.id.ad_container);
    }

    /**
     * 检查是否开启App Main页面
     */
    private void checkStartMainPage() {
        // While the splash image is shown, only the timer decides when to leave; otherwise both
        // the init and ad flags must be true.
        if (findViewById(R.id.splash_img).getVisibility() == View.VISIBLE) {
            return;
        }
        if (isInitCompleted && isAdComplete) {
            startMainPage();
        }
    }

    /**
     * 开启MainActivity MainActivity先于所有流程开启
     */
    private void startMainPage() {

        // A splash tap has opened a web page or the privacy dialog; leaving now would close the
        // launch screen under it, so onResume or the dialog's dismissal calls back later.
        if(isClick){
            return;
        }
        if (mStartNextHandler != null) {
            // Removing message 1 stops the timer from calling this method a second time after an
            // earlier trigger.
            mStartNextHandler.removeMessages(1);
        }
        if(!MainActivity.isMainPageHasStarted){
            MainActivity.start(this);
        }

        if (mPullType != null) {
            // A null pull type (a plain launcher start) or an unknown value goes straight to
            // finish().
            switch (mPullType) {
                case "url":
                    dealWebJump();
                    break;
                case "xiaomi":
                    dealXiaoMiJump();
                    break;
                case "push": // 跳转后延迟关闭
                    dealPushJump();
                    final ViewGroup layoutContent = findViewById(R.id.layout_content);
                    // For a push, finish waits 1000 ms after the jump; the return keeps the
                    // unconditional finish below from running first.
                    layoutContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    return;
            }
        }
        finish();
    }

    // LaunchFragment关闭回调
    @Override
    public void onDismiss() {
        startMainPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStartNextHandler != null) {
            // Drops a pending timer message so startMainPage is not called on a destroyed
            // activity.
            mStartNextHandler.removeMessages(1);
        }
    }

    /**
     * Not calling super keeps the launch screen open until startMainPage finishes it.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    // 预处理push参数信息
    private boolean preDealWithPush() {
        try {
            if (null != getIntent()) {
                // A non-empty "data" extra is taken as the raw push payload, and the optional
                // "umessage" extra is passed to PushUtil as a click.
                String extras = getIntent().getStringExtra("data");
                if (!TextUtils.isEmpty(extras)) {
                    Log.e(TAG, "dealwithPush:" + extras);
                    mPullInfo = extras;
                    mPullType = "push";

                    // ---------------- 自定义的额外几个参数
                    String messageJson = getIntent().getStringExtra("umessage");
                    if (!TextUtils.isEmpty(messageJson)) {
                        PushUtil.onPushClick(this, messageJson);
                    }
                    // ---------------- 自定义的额外几个参数

                    return true;
                }

                // Without a data extra, the whole intent URI string is parsed as JSON; only
                // rom_type "2" sets a push, with n_extras as the payload.
                Uri uri = getIntent().getData();
                Log.e(TAG, "dealwithPush: huawei" + uri);
                if (null != uri && !TextUtils.isEmpty(uri.toString())) {
                    HwMsgEntity msgEntity = JSON.parseObject(uri.toString(), HwMsgEntity.class);
                    if (msgEntity != null && "2".equals(msgEntity.getRom_type())) {
                        mPullInfo = msgEntity.getN_extras();
                        mPullType = "push";
                    }
                }

            }
        } catch (Throwable e) {
            // Any parse error is swallowed and leaves the pull fields as they were.
            return false;
        }
        return true;
    }

    // 预处理 scheme
    private boolean preDealWithScheme() {
        try {
            Uri uri = getIntent().getData();
            if (null != uri) {
                // Example: a ylft URI with type=X, id=Y and f=xiaomi gives pull type xiaomi and a
                // PushEntity JSON holding type X and id Y; any other or missing f gives url. Other
                // schemes leave the fields untouched and return false.
                if ("ylft".equals(uri.getScheme())) {
                    Log.e(TAG, "preDealWithScheme:" + uri.toString());
                    String type = uri.getQueryParameter("type");
                    String itemId = uri.getQueryParameter("id");
                    String from = uri.getQueryParameter("f");
                    PushEntity pushEntity = new PushEntity();
                    pushEntity.setType(type);
                    pushEntity.setId(itemId);
                    mPullInfo = JSON.toJSONString(pushEntity);
                    if (TextUtils.equals("xiaomi", from)) {
                        mPullType = "xiaomi";
                    } else {
                        mPullType = "url";
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    // 处理Push跳转
    private boolean dealPushJump() {
        // mPullInfo is the raw push extra. If it is not a PushEntity JSON, the parse result may be
        // null, and then no jump is made.
        PushEntity pushEntity = JSON.parseObject(mPullInfo, PushEntity.class);
        if (pushEntity == null) {
            return false;
        }

        // The click is reported before the jump, with the id, push id and push type from the
        // payload.
        ReportUtil.instance().reportAction("push_click", Page.PUSH.getName(), pushEntity.getId(),
                pushEntity.getPush_id(), pushEntity.getPush_type());

        // The payload's type string picks the target screen; the push ids and rid ride along in
        // params to the jump.
        JumpType type = JumpType.getType(pushEntity.getType());
        Map<String, Object> params = new HashMap<>();
        params.put("refer_source", Page.PUSH.getName());
        params.put("id", pushEntity.getId());
        params.put("refer_action", "pullup");
        params.put("push_id", pushEntity.getPush_id());
        params.put("push_type", pushEntity.getPush_type());
        params.put("rid", pushEntity.getRid());
        JumpUtil.jump(type, this, params);
        return true;
    }


    // 处理Web h5 scheme的跳转
    private void dealWebJump() {
        // Every url pull opens BLACK_SCHEME with the parsed id, whatever type the URI carried.
        PushEntity mediaEntity = JSON.parseObject(mPullInfo, PushEntity.class);
        Map<String, Object> params = new HashMap<>();
        params.put("refer_source", Page.WEB.getName());
        params.put("id", mediaEntity.getId());
        params.put("refer_action", "pullup");
        JumpUtil.jump(JumpType.BLACK_SCHEME, this, params);
    }

    // 处理小米跳转 --
    private void dealXiaoMiJump() {
        PushEntity mediaEntity = JSON.parseObject(mPullInfo, PushEntity.class);

        // The init response picks the target: 1 gives BLACK_SCHEME, 2 gives VIDEO_HORIZON, and any
        // other value (including 3) gives HOME_VIDEO. InitInfo holds whatever requestInit has
        // stored by the time the jump runs.
        int xiaomiPlayType = InitInfo.getInstance().getXiaomiPlay();
        JumpType jumpType;
        if (xiaomiPlayType == 1) {
            jumpType = JumpType.BLACK_SCHEME;
        } else if (xiaomiPlayType == 2) {
            jumpType = JumpType.VIDEO_HORIZON;
        } else if (xiaomiPlayType == 3) {
            jumpType = JumpType.HOME_VIDEO;
        } else {
            jumpType = JumpType.HOME_VIDEO;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("refer_source", Page.WEB.getName());
        params.put("id", mediaEntity.getId());
        params.put("refer_action", "pullup");
        JumpUtil.jump(jumpType, this, params);

    }


    /**
     * 上报内容
     */
    private void reportStart() {
        // Nothing is reported before privacy consent. newLoadId runs first, and appendReferrer
        // adds the referrer to the common params before the reports are sent.
        if (!App.isPrivacyAgree()) return;
        ReportUtil.instance().newLoadId();
        appendReferrer();
        reportBootStrap();
        reportPushId();
        reportNotification();
    }

    /**
     * 上报 开机启动
     */
    private void reportBootStrap() {
        Map<String, Object> params = new HashMap<>();
        // btype 0 marks a launch by push or scheme and 1 a plain launch; pulltype is added only in
        // the first case.
        params.put("btype", mPullType != null ? 0 : 1);
        params.put("imei", FSDevice.Dev.getDeviceID(this));
        params.put("brand", FSDevice.OS.getBrand());
        params.put("os", FSDevice.OS.getVersion());
        params.put("idfa", "");
        params.put("serino", FSDevice.Dev.getSerialNum());
        params.put("gen", FSUdid.getInstance().genType());
        // display is width*height in pixels, e.g. 1080*2340.
        params.put("display", FSScreen.getScreenWidth(this) + "*" + FSScreen.getScreenHeight(this));
        String android_id = FSDevice.OS.getPrivacyCompliantAndroidID(this);
        // android_id is left out rather than sent empty.
        if (!TextUtils.isEmpty(android_id))
            params.put("android_id", android_id);

        if (mPullType != null) {
            params.put("pulltype", mPullType);
        }
        ReportUtil.instance().report(ReportUtil.EVENT.BOOTSTRAP, params);
    }

    private void reportNotification(){
        // mPage is set to STARTPAGE in onCreate before checkAndStart, so this runs; the permission
        // state is sent as "1" or "0".
        if(mPage!=null) {
            boolean hasNotificationEnabled =  NotificationManagerCompat.from(this).areNotificationsEnabled();
            ReportUtil.instance().reportAction(ReportUtil.PushAction.PUSH_PERMISSION_STATE.getName(), Page.PUSH_PERMISSION_PAGE.getName(), hasNotificationEnabled?"1":"0", null, null);
        }
    }

    /**
     * 上报推送id
     */
    private void reportPushId() {
        Map<String, Object> params = new HashMap<>();
        params.put("os_ver", FSDevice.OS.getVersion());
        params.put("platform", 2);
        params.put("jcid", PushUtil.getPushId(BaseApp.get()));
        params.put("imei", FSDevice.Dev.getDeviceID(null));
        params.put("android_id", FSDevice.OS.getPrivacyCompliantAndroidID(BaseApp.get()));
        params.put("mac", FSDevice.Wifi.getMacAddress(BaseApp.get()));

        // Failures are ignored; the result has no effect on the launch flow.
        UserRest.instance().reportPush(params, new NSubscriber() {
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    // 请求初始化信息
    private void requestInit() {
        // Both outcomes mark init as complete, so a failed request counts as done too; only an ok
        // response is stored in InitInfo.
        InitRest.instance().getInitInfo(new NSubscriber<InitEntity>() {
            @Override
            public void onError(Throwable e) {
                isInitCompleted = true;
                checkStartMainPage();
            }

            @Override
            public void onNext(InitEntity initEntity) {
                if (null != initEntity && initEntity.isOk()) {
                    InitInfo.getInstance().setInitInfo(initEntity);
                }
                isInitCompleted = true;
                checkStartMainPage();
            }
        });
    }

    /**
     * append referrer -- 加入通用参数
     */
    private void appendReferrer(){
        // Any failure from getReferrer or the append is swallowed so reporting goes on; with no
        // referrer, nothing is added.
        try {
            Uri uri = getReferrer();
            if (uri != null) {
                Map<String, Object> mParams = new HashMap<>();
                mParams.put("refer", uri.getAuthority());
                CommonParam.instance().append(mParams);
            }
        }catch (Throwable e){
        }
    }

    private void stevejobs(){
    }
}
