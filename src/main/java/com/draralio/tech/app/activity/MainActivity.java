/*
 * The app's home screen. It hosts the main feed, follow, personal, topic and mini-video tabs as
 * fragments in one content container, shows the chosen tab and hides the rest, and requires
 * privacy consent or login before some tabs open. A single ShareCallback is registered with the
 * player, feed and UI configs, so share taps from those screens open a PlayerMoreFragment sheet
 * that leads into ShareUtil. Youth-mode rules are enforced by showing AdolescentAlertDialog at
 * night or once a daily watch-time total passes a limit, from a delayed check and from EventBus
 * messages. The static isMainPageHasStarted flag and a double-press back exit tie the activity's
 * lifetime to the rest of the app.
 */
package com.draralio.tech.app.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentanex.common.event.EventMsg;
import com.draralio.captainamerican.ArgumentKey;
import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.captainamerican.comment.CommentFragment;
import com.draralio.captainamerican.helpers.AdJumpEvent;
import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.captainamerican.net.report.EventPage;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.ad.baidu.BaiduMockRequest;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.PlayerConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.configs.callback.ShareCallback;
import com.draralio.tech.app.fragment.FollowFragment;
import com.draralio.sdk.ui.little.YLLittleVideoFragment;
import com.draralio.sdk.ui.little.channel.YLLittleChannelFragment;
import com.draralio.tech.app.App;
import com.draralio.tech.app.PrivacyDialog;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adolescent.AdolescentAlertDialog;
import com.draralio.tech.app.adolescent.AdolescentDialog;
import com.draralio.tech.app.download.DownloadUtil;
import com.draralio.tech.app.eventbus.CheckPermissionEvent;
import com.draralio.tech.app.fragment.GetPkgDialog;
import com.draralio.tech.app.fragment.MainFragment;
import com.draralio.tech.app.fragment.PersonalFragment;
import com.draralio.tech.app.fragment.PlayerMoreFragment;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.topic.TopicUtil;
import com.draralio.tech.app.topic.main.TopicMainFragment;
import com.draralio.tech.app.utils.AdJumpUtil;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.NotificationUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.utils.listener.VideoShareListener;
import com.draralio.tech.app.widget.BadgeViewFactory;
import com.draralio.tech.app.widget.NavigationBar;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.event.ace.EventMessage;
import com.draralio.tech.event.ace.EventType;
import com.draralio.tech.player.util.PlayerHelper;
import com.draralio.tech.provider.net.entity.FollowInfoEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The navigation bar calls onChecked when a tab is selected and onClick when a tab is tapped. The
 * activity uses these calls to swap fragments and to refresh the visible tab.
 */
public class MainActivity
        extends BaseActivity
        implements NavigationBar.OnCheckListener {

    private static final String TAG = "MainActivity";
    private static final String PARAM_CHECKED_TAB = "checkedTab";
    public static final String TAG_MAIN = "MainFragment";
    public static final String TAG_FOLLOW = "FollowFragment";
    public static final String TAG_PERSONAL = "PersonalFragment";
    public static final String TAG_TOPIC_MAIN = "TopicMainFragment";
    public static final String TAG_VIDEO = "videoFragment";
    public static final String TAG_COMMENT = "commentFragment";
    public static final String TAG_WELFARE = "WelfareCenterFragment";
    /**
     * Static flag that other code can read to tell whether the home screen is alive. It is set by
     * most start overloads and by onCreate, and cleared in onDestroy.
     */
    public static boolean isMainPageHasStarted = false;
    public NavigationBar mNavigationBar;
    private RelativeLayout mRootView;
    private BadgeViewFactory mBadgeFactory;
    /**
     * Tag of the tab to select on launch. getParams overwrites it with the intent extra, which may
     * be null, and initNavigationBar then falls back to the main tab.
     */
    private String mCheckedTab = TAG_MAIN;
    //首次显示首页时不检查通知权限
    private boolean isNotifyPermissionOpen = false;

    private FragmentManager mFragmentManager;
    /**
     * True when the launch intent carried param_from_push; exposed through fromPush().
     */
    private boolean mFromPush;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands in the toast branch.
     */
    private long mLastPressMill;
    /**
     * Window in milliseconds for a second back press to exit, e.g. presses 1500 ms apart exit and
     * presses 2500 ms apart only show the toast again.
     */
    private long mPressDuration = 2000;
    /**
     * Created in onCreate; used for the delayed video insertion in onNewIntent and cleared in
     * onDestroy.
     */
    private Handler mHandler;
    /**
     * Video id from the latest intent. When set, onNewIntent inserts that video into the main feed
     * instead of switching tabs.
     */
    private String mVideoId;
    private String mRefer;
    private String mReferAction;
    /**
     * Replaced by a new instance on every share request, so the listener callbacks dismiss the
     * most recent sheet.
     */
    private PlayerMoreFragment mPlayerMoreFragment;
    /**
     * The one youth-mode dialog reference. Each show path checks isShowing first so two alerts are
     * never stacked.
     */
    private AdolescentAlertDialog alertDialog;

    /**
     * Launches the home screen with no extras, so the navigation bar opens on the main tab.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
        isMainPageHasStarted = true;
    }

    /**
     * isAutoRefresh is read by autoRequest, which only runs from onNewIntent, and there it asks
     * the main fragment to refresh.
     */
    public static void start(Context context, boolean isAutoRefresh) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("param_auto_request", isAutoRefresh);
        context.startActivity(starter);
        isMainPageHasStarted = true;
    }

    /**
     * Adds param_from_push, which getParams stores and fromPush() reports.
     */
    public static void start(Context context, boolean isAutoRefresh, boolean fromPush) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("param_auto_request", isAutoRefresh);
        starter.putExtra("param_from_push", fromPush);
        context.startActivity(starter);
        isMainPageHasStarted = true;
    }

    /**
     * Unlike the other overloads, this one leaves isMainPageHasStarted unchanged; onCreate still
     * sets it if a new instance is created.
     */
    public static void start(Context context, String videoId, String refer, String referAction) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("video_id", videoId);
        starter.putExtra("refer", refer);
        starter.putExtra("refer_action", referAction);
        context.startActivity(starter);
    }

    /**
     * checkedTab is expected to be one of the TAG_ constants; unknown values fall back to the main
     * tab in initNavigationBar.
     */
    public static void start(Context context, String checkedTab) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(PARAM_CHECKED_TAB, checkedTab);
        context.startActivity(starter);
        isMainPageHasStarted = true;
    }

    /**
     * Setup order matters: intent extras are parsed before initViews because initNavigationBar
     * reads mCheckedTab, and mRootView must exist before checkAdolescent is posted on it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMainPageHasStarted = true;
        // The same callback instance is given to the player and feed configs here and registered
        // with YLUIConfig below; onDestroy unregisters it only from YLUIConfig.
        PlayerConfig.getInstance().setShareCallback(shareCallback);
        FeedConfig.getInstance().setShareCallBack(shareCallback);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        // The home-state switch picks between the light and dark layouts; both must provide
        // layout_root, navigationbar, content and comment_container.
        if (InitInfo.getInstance().isSwitchOpen(PreferenceItem.PREF_HOME_STATE)) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_dark);
        }
        WindowUtil.disableSwipeBack(this);
        mFragmentManager = getSupportFragmentManager();
        mPage = Page.HOMEPAGE;
        getParams(getIntent());
        initViews();
        initListeners();
        initData();
        caculateEnterAppTimes();
        // 修改first状态
        Preference.instance().putBoolean(PreferenceItem.PREF_IS_FIRST, false);
        mHandler = new Handler();
        TopicUtil.registerReceiver(App.getInstance());
        DownloadUtil.registerReceiver(App.getInstance());
        // The youth-mode check runs one second after creation through the root view's message
        // queue.
        mRootView.postDelayed(this::checkAdolescent, 1000);

        YLUIConfig.getInstance().registerShareCallBack(shareCallback);

        YLLittleVideoFragment.preloadVideo();

        // Without consent, the privacy dialog is shown over the home screen. Agreeing re-enables
        // web channels and reloads the main fragment's channel list if that fragment already
        // exists. Disagreeing does nothing here.
        if (!App.isPrivacyAgree()) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setOnDialogListener(new PrivacyDialog.onDialogListener() {
                @Override
                public void onAgree() {
                    YLUIConfig.getInstance().webChannelAvailable(true);

                    MainFragment fragment = (MainFragment) mFragmentManager.findFragmentByTag(TAG_MAIN);
                    if (fragment != null) {
                        fragment.refreshChannels();
                    }
                }

                @Override
                public void onDisagree() {

                }
            });
            privacyDialog.show();
        }
    }

    /**
     * 青少年弹窗相关checkAdolescent
     */
    public void checkAdolescent() {
        // Runs only when youth mode is on. The night check and the daily-time check each create a
        // fresh dialog, and both return early if a dialog is already showing.
        if (PreferenceUtilKt.get(this, PreferenceKey.ADOLESCENT_SWITCH, false)) {
            // "HH" formats the local hour as 00 to 23, so parseInt yields 0 to 23.
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String format = sdf.format(System.currentTimeMillis());
            int hour = Integer.parseInt(format);
            // The night window is hour 23 and hours 0 through 5; for example 22:30 gives 22 and
            // 06:10 gives 6, and neither matches. This branch uses style 2; the time-limit branch
            // keeps the default style.
            if (hour > 22 || hour < 6) {
                if ((alertDialog != null) && alertDialog.isShowing()) {
                    return;
                }
                alertDialog = new AdolescentAlertDialog(this);
                alertDialog.setStyle(2);
                alertDialog.show();
            }
            // 40 * 60 * 1000 = 2,400,000 ms, which is 40 minutes of accumulated time today. If the
            // night dialog was just shown, the isShowing check returns before a second dialog is
            // created.
            if (getNowDayTime(this.getApplication()) > 40 * 60 * 1000) {
                if ((alertDialog != null) && alertDialog.isShowing()) {
                    return;
                }
                alertDialog = new AdolescentAlertDialog(this);
                alertDialog.show();
            }
        }
    }

    /**
     * Returns today's stored watch total in milliseconds. When the stored day string is not
     * today's yyyy-MM-dd, for example on the first call after midnight or when nothing is stored
     * yet, it saves today's date, resets the total to 0 and returns 0.
     */
    public long getNowDayTime(Application application) {
        String spDate = PreferenceUtilKt.get(application, PreferenceKey.ADOLESCENT_DATA, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(System.currentTimeMillis());
        if (format.equals(spDate)) {
            return PreferenceUtilKt.get(application, PreferenceKey.ADOLESCENT_TOTAL, 0L);
        } else {
            PreferenceUtilKt.put(application, PreferenceKey.ADOLESCENT_DATA, format);
            PreferenceUtilKt.put(application, PreferenceKey.ADOLESCENT_TOTAL, 0L);
            return 0;
        }
    }

    /**
     * 青少年弹窗接收方法
     *
     * @param message 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(EventMsg message) {
        // Type 9 messages ask for a youth-mode alert. An alert that is already open swallows the
        // request, and "timeout" picks style 2 like the night check while "timeover" uses the
        // default style like the time-limit check.
        if ((message != null) && (message.getMessageType() == 9)) {
            if ((alertDialog != null) && alertDialog.isShowing()) {
                return;
            }
            if ("timeout".equals(message.getExtra())) {
                alertDialog = new AdolescentAlertDialog(this);
                alertDialog.setStyle(2);
                alertDialog.show();
            } else if ("timeover".equals(message.getExtra())) {
                alertDialog = new AdolescentAlertDialog(this);
                alertDialog.show();
            }
        } else if ((message != null) && (message.getMessageType() == 999)) {
            if (message.getMessage() != null) {
                // The payload is compared with Boolean true: true starts the lifecycle callback's
                // job, and any other non-null value stops it and closes an open alert. A null
                // payload is ignored.
                if (message.getMessage().equals(true)) {
                    App.getInstance().appInit.lifeCircleCallback.startJob();
                } else {
                    App.getInstance().appInit.lifeCircleCallback.stopJob();
                    if ((alertDialog != null) && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
        } else if ((message != null) && (message.getMessageType() == -999)) {
            // Type -999 closes the home screen.
            finish();
        }
    }

    /**
     * 未选择兴趣标签的情况下，累计进入app的次数（最多计到4次）
     */
    private void caculateEnterAppTimes() {
        // Counting only happens while no feed interest has been chosen.
        boolean hasSelectFeedInterest = Preference.instance().getBoolean(PreferenceItem.PREF_HAS_SELECTED_FEED_INTEREST);
        if (!hasSelectFeedInterest) {
            int enterAppTimes = Preference.instance().getInt(PreferenceItem.PREF_ENTER_APP_TIMES);
            // Values 0 through 3 are incremented and stored, so the counter stops at 4 and a
            // stored 4 is never changed.
            if (enterAppTimes <= 3) {
                Preference.instance().putInt(PreferenceItem.PREF_ENTER_APP_TIMES, ++enterAppTimes);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every field is overwritten from the given intent, so extras missing from a later intent
     * reset the matching fields to null or false. A null intent leaves all of them unchanged.
     */
    private void getParams(Intent intent) {
        if (intent == null) {
            return;
        }
        mCheckedTab = intent.getStringExtra(PARAM_CHECKED_TAB);
        mFromPush = intent.getBooleanExtra("param_from_push", false);
        mVideoId = intent.getStringExtra("video_id");
        mRefer = intent.getStringExtra("refer");
        mReferAction = intent.getStringExtra("refer_action");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getParams(intent);
        // With no video id, the intent's refresh, channel and invite extras are applied and the
        // tab from mCheckedTab is selected again.
        if (TextUtils.isEmpty(mVideoId)) {
            autoRequest(intent);
            initNavigationBar();
        } else {
            // The 500 ms delay gives the fragments time to settle before insertion. The lambda
            // reads mVideoId when it runs, so an intent that arrives within that window changes
            // which video is inserted.
            mHandler.postDelayed(() -> {
                Collection<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MainFragment) {
                        //由 MainFragment 插入该视频
                        ((MainFragment) fragment).insertPullVideo(mVideoId);
                        break;
                    }
                }
            }, 500);
        }
    }

    /**
     * Selects the main tab, then applies the intent's channel or refresh request to the existing
     * main fragment. If the main fragment does not exist yet, these requests are dropped.
     */
    private void autoRequest(Intent intent) {
        if (null != intent) {
            boolean isAutoRefresh = intent.getBooleanExtra("param_auto_request", false);
            String channelId = intent.getStringExtra("param_channel_id");
            if (mNavigationBar != null) {
                mNavigationBar.setChecked(R.id.nv_main_layout);
            }
            MainFragment mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(TAG_MAIN);
            if (mainFragment != null) {
                // With a channel id, startWithChannel is called and receives the refresh flag
                // itself; without one, a refresh only happens when the flag is true.
                if (TextUtils.isEmpty(channelId)) {
                    if (isAutoRefresh) {
                        mainFragment.autoRefresh();
                    }
                } else {
                    mainFragment.startWithChannel(channelId, isAutoRefresh);
                }
            }
            // An invite reward dialog is shown with param_invite_cash, which may be null if the
            // extra is missing.
            boolean isInviteSuccess = intent.getBooleanExtra("param_invite_success", false);
            if (isInviteSuccess) {
                String cash = intent.getStringExtra("param_invite_cash");
                GetPkgDialog getPkgDialog = GetPkgDialog.newInstance(cash);
                getPkgDialog.show(getSupportFragmentManager(), GetPkgDialog.class.getSimpleName());
            }
        }
    }

    /**
     * Valid only after onCreate has run initViews; before that mNavigationBar is null.
     */
    public View getNavigationQueryLayout() {
        return mNavigationBar.getQueryLayout();
    }

    private void initViews() {
        initNavigationBar();
        mRootView = findViewById(R.id.layout_root);
        mBadgeFactory = new BadgeViewFactory();
    }

    /**
     * Safe to call again from onNewIntent: the view is looked up once, and the listener and
     * checked tab are reapplied on each call.
     */
    private void initNavigationBar() {
        if (mNavigationBar == null) {
            mNavigationBar = findViewById(R.id.navigationbar);
        }
        mNavigationBar.setOnCheckListener(this);

        // TAG_PERSONAL and other unlisted tags fall to the default and select the main tab.
        if (TextUtils.isEmpty(mCheckedTab)) {
            mNavigationBar.setChecked(R.id.nv_main_layout);
        } else {
            switch (mCheckedTab) {
                case TAG_MAIN:
                    mNavigationBar.setChecked(R.id.nv_main_layout);
                    break;
                case TAG_FOLLOW:
                    mNavigationBar.setChecked(R.id.nv_follow_layout);
                    break;
                case TAG_TOPIC_MAIN:
                    mNavigationBar.setChecked(R.id.nv_query_layout);
                    break;
                default:
                    mNavigationBar.setChecked(R.id.nv_main_layout);
                    break;
            }
        }
    }

    private void downloadGaoshouApk() {
    }

    private void initData() {
        loadFollowInfo();
    }

    /**
     * Loads the follow update count and shows it as a badge on the navigation bar.
     */
    private void loadFollowInfo() {
        CpRest.instance().getFollowInfo(new NSubscriber<FollowInfoEntity>() {
            @Override
            public void onNext(FollowInfoEntity entity) {
                super.onNext(entity);
                // The badge is shown only for a non-empty count other than "0", e.g. "5" shows a
                // badge while "" or "0" leave it unchanged.
                if (entity != null && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getFollow_video_updates()) && !"0".equals(entity.getData().getFollow_video_updates())) {
                    mNavigationBar.showFollowUpdateCount(entity.getData().getFollow_video_updates());
                }
            }

            // Request failures are ignored and leave the badge as it was.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Shows or adds the target fragment first and hides the others in a second transaction only if
     * that worked. A false result, from a privacy or login block in showFragment, leaves the
     * current tab as it is.
     */
    @Override
    public boolean onChecked(int viewId) {
        boolean checked = showFragment(viewId);
        if (checked) {
            hideFragment(viewId);
        }
        return checked;
    }

    /**
     * A tap on the topic or main tab refreshes that fragment only when it is already visible; taps
     * on other tabs do nothing here.
     */
    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.nv_query_layout:
                TopicMainFragment queryFragment = (TopicMainFragment) mFragmentManager
                        .findFragmentByTag(TAG_TOPIC_MAIN);
                if (queryFragment != null && queryFragment.isVisible()) {
                    queryFragment.autoRefresh();
                }
                break;
            case R.id.nv_main_layout:
                MainFragment fragment = (MainFragment) mFragmentManager.findFragmentByTag(TAG_MAIN);
                if (fragment != null && fragment.isVisible()) {
                    fragment.autoRefresh();
                }
                break;
            default:
                break;
        }
    }

    public boolean fromPush() {
        return mFromPush;
    }

    /**
     * Each tab reuses its fragment by tag when one exists and adds a new one to R.id.content
     * otherwise, reports a tabchange action, and commits with state loss allowed so a switch after
     * onSaveInstanceState does not throw.
     */
    private boolean showFragment(
            int viewId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (viewId) {
            case R.id.nv_follow_layout:
                // The follow and personal tabs require privacy consent first; without it the
                // dialog is shown again and false is returned before any transaction is committed.
                if (!App.isPrivacyAgree()) {
                    showPrivacyDialogAgain(this);
                    return false;
                }
                // Logged-out users get the login dialog and the tab switch is refused.
                if (!User.getInstance().isLogined()) {
                    LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.DEFAULT);
                    return false;
                } else {
                    ReportUtil.instance().reportAction("tabchange", Page.HOMEPAGE.getName(), "follow", null, null);
                    Fragment followFragment = mFragmentManager.findFragmentByTag(TAG_FOLLOW);
                    if (followFragment != null) {
                        transaction.show(followFragment);
                    } else {
                        transaction.add(R.id.content, new FollowFragment(), TAG_FOLLOW);
                    }
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nv_personal_layout:
                if (!App.isPrivacyAgree()) {
                    showPrivacyDialogAgain(this);
                    return false;
                }
                ReportUtil.instance().reportAction("tabchange", Page.HOMEPAGE.getName(), "mine", null, null);
                Fragment personFragment = mFragmentManager.findFragmentByTag(TAG_PERSONAL);
                if (personFragment != null) {
                    transaction.show(personFragment);
                } else {
                    transaction.add(R.id.content, new PersonalFragment(), TAG_PERSONAL);
                }
                transaction.commitAllowingStateLoss();
                //延时1秒检查是否弹出青少年模式提示
                mRootView.postDelayed(() -> {
                    // The youth-mode prompt is considered only when no youth-mode password is
                    // stored.
                    if (TextUtils.isEmpty(PreferenceUtilKt.get(this, PreferenceKey.ADOLESCENT_PASSWORD, ""))) {
                        // The prompt is shown when more than 24 hours (86,400,000 ms) have passed
                        // since the stored ADOLESCENT_TIME. When nothing is stored, the default is
                        // now minus 25 hours, which gives a 25-hour gap, so a first visit shows
                        // the prompt.
                        if ((System.currentTimeMillis() - PreferenceUtilKt.get(this, PreferenceKey.ADOLESCENT_TIME,
                                (System.currentTimeMillis() - 25 * 60 * 60 * 1000))) > (60 * 60 * 1000) * 24) {
                            AdolescentDialog adolescentDialog = new AdolescentDialog(this);
                            adolescentDialog.show();
                        }
                    }
                }, 1000);

                break;
            case R.id.nv_query_layout:
                ReportUtil.instance().reportAction("tabchange", Page.HOMEPAGE.getName(), "community", null, null);
                Fragment queryFragment = mFragmentManager.findFragmentByTag(TAG_TOPIC_MAIN);
                if (queryFragment != null) {
                    transaction.show(queryFragment);
                } else {
                    transaction.add(R.id.content, new TopicMainFragment(), TAG_TOPIC_MAIN);
                }
                transaction.commitAllowingStateLoss();
                break;
            // The mini-video tab is a YLLittleChannelFragment kept under TAG_VIDEO.
            case R.id.nv_mini_video_layout:
                ReportUtil.instance().reportAction("tabchange", Page.HOMEPAGE.getName(), "ace", null, null);
                Fragment videoFragment = mFragmentManager.findFragmentByTag(TAG_VIDEO);
                if (videoFragment != null) {
                    transaction.show(videoFragment);
                } else {
                    YLLittleChannelFragment fragment = YLLittleChannelFragment.newInstance();
                    transaction.add(R.id.content, fragment, TAG_VIDEO);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.nv_main_layout:
                ReportUtil.instance().reportAction("tabchange", Page.HOMEPAGE.getName(), "main", null, null);
                Fragment mainFragment = mFragmentManager.findFragmentByTag(TAG_MAIN);
                if (mainFragment != null) {
                    // An existing main fragment is shown along with its children, which
                    // hideFragment hid when another tab was picked.
                    transaction.show(mainFragment);
                    ((MainFragment) mainFragment).showChildFragments();
                } else {
                    transaction.add(R.id.content, new MainFragment(), TAG_MAIN);
                }
                transaction.commitAllowingStateLoss();
                // The notification permission check is skipped the first time the main tab is
                // shown, because the flag starts false, and runs on every later selection of the
                // main tab.
                if (isNotifyPermissionOpen) {
                    //检查并引导打开通知权限
                    NotificationUtil.checkPermissionAndOpen(this, getSupportFragmentManager());
                }
                isNotifyPermissionOpen = true;
                break;
            default:
                break;
        }
        // Any other view id, or any tab that passed its checks, returns true, so onChecked will
        // still run hideFragment.
        return true;
    }

    /**
     * Shows the privacy dialog in its second-prompt form on the given context; agreeing has the
     * same effect as in onCreate.
     */
    private void showPrivacyDialogAgain(Context context) {
        PrivacyDialog privacyDialog = new PrivacyDialog(context, true);
        privacyDialog.setOnDialogListener(new PrivacyDialog.onDialogListener() {
            @Override
            public void onAgree() {
                //同意隐私协议后恢复网页频道并刷新频道
                YLUIConfig.getInstance().webChannelAvailable(true);

                MainFragment fragment = (MainFragment) mFragmentManager.findFragmentByTag(TAG_MAIN);
                if (fragment != null) {
                    fragment.refreshChannels();
                }
            }

            @Override
            public void onDisagree() {

            }
        });
        privacyDialog.show();
    }

    /**
     * Shared by the player, feed and UI configs. Each share builds a MediaEntity from the
     * MediaInfo and opens a new PlayerMoreFragment sheet, on the caller's fragment manager when
     * the context is a FragmentActivity and on this activity's manager otherwise.
     */
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShare(Context context, MediaInfo item) {
            // Without privacy consent, no sheet opens and the consent dialog is shown instead.
            if (!App.isPrivacyAgree()) {
                showPrivacyDialogAgain(context);
                return;
            }
            MediaEntity mediaEntity = new MediaEntity();
            mediaEntity.setId(item.getVideo_id());
            mediaEntity.setName(item.getTitle());
            // When the item has no share URL, one is built from the H5 URL plus "&pa=1" and
            // written back into the MediaInfo itself, so later shares of the same item reuse it.
            if (TextUtils.isEmpty(item.getShare_url())) {
                item.setShare_url(item.getH5_url() + "&pa=" + 1);
            }
            mediaEntity.setShare_url(item.getShare_url());
            mediaEntity.setShare_img(item.getImage());
            mediaEntity.setH5_play(item.getH5_url());
            mPlayerMoreFragment = PlayerMoreFragment.newInstance(3, mediaEntity);
            mPlayerMoreFragment.setData(item.getVideo_id());
            if (!mPlayerMoreFragment.isVisible()) {
                if(context instanceof FragmentActivity){
                    mPlayerMoreFragment.show(((FragmentActivity) context).getSupportFragmentManager(), PlayerMoreFragment.class.getSimpleName());
                }else {
                    mPlayerMoreFragment.show(getSupportFragmentManager(), PlayerMoreFragment.class.getSimpleName());
                }
            }
            // The listener is attached after show. Report, claim, share and follow each close the
            // sheet; like, uninterest and download do nothing here.
            mPlayerMoreFragment.setListener(new PlayerMoreFragment.IListener() {
                @Override
                public void onReport() {
                    if (mPlayerMoreFragment != null) {
                        mPlayerMoreFragment.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onCpClaim() {
                    if (mPlayerMoreFragment != null) {
                        mPlayerMoreFragment.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onShare(ShareUtil.YLPlateForm plateForm) {
                    if (mPlayerMoreFragment != null) {
                        mPlayerMoreFragment.dismissAllowingStateLoss();
                    }
                    // The sheet's platform is mapped through DataUtil before building the entity
                    // and sharing; the listener reports under "acepage" with the video id.
                    ShareUtil.YLPlateForm sharePlateForm = DataUtil.getSharePlatFrom(plateForm);
                    VideoShareListener shareListener = new VideoShareListener(MainActivity.this, "acepage");
                    shareListener.setVideoId(mediaEntity.getId());
                    ShareUtil.ShareEntity shareEntity = getShareEntity(mediaEntity, sharePlateForm);
                    // getShareEntity returns null when the title is empty, and then nothing is
                    // shared.
                    if (shareEntity == null) {
                        return;
                    }
                    ShareUtil.getInstance().share(MainActivity.this, shareEntity, sharePlateForm, shareListener);
                }

                @Override
                public void onFollow() {
                    if (mPlayerMoreFragment != null) {
                        mPlayerMoreFragment.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onLike() {

                }

                @Override
                public void onUnInterest() {

                }

                @Override
                public boolean onDownload() {
                    return false;
                }
            });
        }
    };

    /**
     * Returns null for a null entity or an empty title. Otherwise the title, image, slogan
     * description and program path are copied, and the share URL gets the platform as a source
     * parameter.
     */
    private ShareUtil.ShareEntity getShareEntity(MediaEntity mediaEntity, ShareUtil.YLPlateForm sharePlatFrom) {
        if (mediaEntity == null || TextUtils.isEmpty(mediaEntity.getName())) {
            return null;
        }
        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
        shareEntity.title = mediaEntity.getName();
        shareEntity.shareImg = mediaEntity.getShare_img();
        // The URL is assumed to already have a query string, e.g. a share URL ending in "?id=7"
        // becomes "?id=7&source=" followed by the platform value.
        shareEntity.shareUrl = mediaEntity.getShare_url() + "&source=" + sharePlatFrom.getPlatform();
        shareEntity.desc = getString(R.string.slogan);
        shareEntity.programPath = DataUtil.getShareProgramPath(mediaEntity.getId());
        return shareEntity;
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    /**
     * Hides, in one transaction, every known tab fragment except the one for viewId. Fragments
     * that were never added are skipped.
     */
    private void hideFragment(int viewId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment mainFragment = mFragmentManager.findFragmentByTag(TAG_MAIN);
        Fragment followFragment = mFragmentManager.findFragmentByTag(TAG_FOLLOW);
        Fragment personalFragment = mFragmentManager.findFragmentByTag(TAG_PERSONAL);
        Fragment topicFragment = mFragmentManager.findFragmentByTag(TAG_TOPIC_MAIN);
        Fragment videoFragment = mFragmentManager.findFragmentByTag(TAG_VIDEO);
        Fragment welfareFragment = mFragmentManager.findFragmentByTag(TAG_WELFARE);
        // Hiding the main fragment also hides its child fragments, which showFragment brings back
        // with showChildFragments.
        if (mainFragment != null && viewId != R.id.nv_main_layout) {
            transaction.hide(mainFragment);
            ((MainFragment) mainFragment).hideChildFragments();
        }
        if (followFragment != null && viewId != R.id.nv_follow_layout) {
            transaction.hide(followFragment);
        }
        if (welfareFragment != null && viewId != R.id.nv_follow_layout) {
            transaction.hide(welfareFragment);
        }
        if (personalFragment != null && viewId != R.id.nv_personal_layout) {
            transaction.hide(personalFragment);
        }

        if (topicFragment != null && viewId != R.id.nv_query_layout) {
            transaction.hide(topicFragment);
        }

        if (null != videoFragment && viewId != R.id.nv_mini_video_layout) {
            transaction.hide(videoFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Back presses are offered in order to an open comment fragment, the main fragment and the
     * player helper; any of them can consume the press. Only after that does the two-press exit
     * apply.
     */
    @Override
    public void onBackPressed() {
        CommentFragment commentFragment =
                (CommentFragment) mFragmentManager.findFragmentByTag(TAG_COMMENT);
        if (commentFragment != null) {
            if (commentFragment.onBackPress()) {
                return;
            }
        }

        MainFragment mainFragment = (MainFragment) mFragmentManager.findFragmentByTag(TAG_MAIN);
        if (mainFragment != null) {
            if (mainFragment.onBackPress()) {
                return;
            }
        }

        if (!PlayerHelper.getInstance().canBack(MainActivity.this)) {
            return;
        }

        // The first press, or a press more than mPressDuration after the last one, shows the exit
        // toast, refreshes a visible main fragment and restarts the timer.
        if (System.currentTimeMillis() - mLastPressMill > mPressDuration) {
            mLastPressMill = System.currentTimeMillis();

            ToastUtil.show(this, R.string.press_to_exit);
            if (mainFragment != null && mainFragment.isVisible()) {
                mainFragment.autoRefresh();
            }
        } else {
            // On the confirming press, usage time since the report start time is sent with the
            // exit event, then the player is released and the activity finishes.
            Map<String, Object> rpt = new HashMap();
            long time = System.currentTimeMillis() - ReportUtil.instance().getStartTime();
            // A negative elapsed time, e.g. when the start time is later than now, is reported as
            // 0.
            rpt.put("usetm", time < 0 ? 0 : time);
            ReportUtil.instance().report(ReportUtil.EVENT.EXIT, rpt);
            PlayerHelper.getInstance().destory();
            finish();
        }
    }

    /**
     * Adds a new CommentFragment into comment_container with the home page, video id and user id
     * as arguments. It uses TAG_COMMENT so onBackPressed can find it.
     */
    private void showComment(VideoListEntity.Item item) {
        Bundle bundle = new Bundle();
        bundle.putString(ArgumentKey.REPORT_PAGE.getValue(), EventPage.HOME_PAGE.getValue());
        bundle.putString(ArgumentKey.VIDEO_ID.getValue(), item.getVideoID());
        bundle.putString(ArgumentKey.USER_ID.getValue(), item.getUserID());
        CommentFragment commentFragment = new CommentFragment();
        commentFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.comment_container, commentFragment, TAG_COMMENT)
                .commitAllowingStateLoss();
    }

    /**
     * Closes any youth-mode alert and resets the static and instance flags, so a later launch
     * behaves like a first visit, with no notification check on the first main-tab display. It
     * also releases the badge factory, the handler's pending tasks and the UI share callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((alertDialog != null) && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        BaiduMockRequest.destroy();
        isMainPageHasStarted = false;
        App.mAppHasStated = false;
        isNotifyPermissionOpen = false;
        DataUtil.clearTagHistory();
        if (mBadgeFactory != null) {
            mBadgeFactory.destory();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        YLUIConfig.getInstance().unRegisterShareCallBack();
    }

    /**
     * message is used without a null check, so a null message would throw here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(
            EventMessage message) {
        if (message.getMessageType().equals(EventType.SHOW_COMMENT)) {
            // Only an Item payload opens comments; any other payload is ignored.
            if (message.getMessage() instanceof VideoListEntity.Item) {
                showComment(((VideoListEntity.Item) message.getMessage()));
            }
        } else if (message.getMessageType().equals(EventType.DOWNLOAD_APK)) {
            downloadGaoshouApk();
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CheckPermissionEvent event) {
        // Only requests coming from the video play page trigger the notification permission check.
        if (event != null && TextUtils.equals(event.getFromPage(), Page.VPLAYPAGE.getName())) {
            //检查并引导打开通知权限
            NotificationUtil.checkPermissionAndOpen(this, getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(AdJumpEvent event) {
        // The event is acted on only when its context is this exact activity instance, so jumps
        // posted for other screens are ignored.
        if (event != null && event.getContext() != null && event.getAdEntity() != null && event.getContext() == this) {
            AdJumpUtil.jump(event.getContext(), event.getFrom(), event.getAdEntity());
        }
    }

    private void initListeners() {
    }

}
