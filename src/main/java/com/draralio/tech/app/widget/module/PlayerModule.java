/*
 * Hosts a PlayerView inside a parent ViewGroup, fetches play info for a video and feeds it to the
 * view, and forwards the view's events to optional listeners. init must run first, because it
 * creates the view, a task id, the award module and the view listeners; nearly every other method
 * uses mPlayerView directly. getPlayInfo starts the request. On success, play builds PlayData and
 * starts playback. On error, a counter in App either schedules the next video through MyHandler
 * after two seconds or shows a dialog. mTaskId ties report events to one play session, and
 * onDestroy cancels the request, detaches listeners and drops pending handler messages.
 */
package com.draralio.tech.app.widget.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draralio.tech.app.App;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerListener;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerModule {

    private static final String TAG = "PlayerModule";
    private NSubscriber<PlayEntity> mPlayInfoSubscriber;
    private Context mContext;
    private PlayerModuleListener mPlayerModuleListener;
    private String mVideoId;
    private String mVideoName;
    private String mStill;
    private String mLogId;
    private String mTaskId;
    /**
     * Its delayed message asks the listener to play the next video with completion set to true,
     * after a load failure.
     */
    private MyHandler mHandler = new MyHandler();
    private PlayerView mPlayerView;
    private OnAutoPlayListener mAutoPlayListener;
    private OnShowTipListener mOnShowListener;
    private VideoWatchAwardModule mWatchAward;
    private PlayData mPlayData;
    private String mReferAction;
    private String mPageSource;
    private long lastRequestTime;
    private PlayInfoLoadedListener mPlayInfoLoadedListener;

    private OnVideoSizeChangedListener mSizeListener;
    private PlayTickListener mPlayTickListener;
    /**
     * Last map passed to report, kept so that a replay can send it again with a fresh task id.
     */
    private Map mReportParams;

    public void init(ViewGroup parentView) {
        init(parentView, FSMediaScreen.SmallHeight);
    }

    /**
     * The view is added at child index 0, so siblings added to parentView are drawn over it. The
     * parent must accept RelativeLayout parameters.
     */
    public void init(ViewGroup parentView, int height) {
        mContext = parentView.getContext();
        // Each init starts a new play session id, which play copies into PlayData and report adds
        // to its params.
        mTaskId = UUID.randomUUID().toString();
        mWatchAward = new VideoWatchAwardModule(mContext);
        initPlayerView(parentView, height);
        initListener();
    }

    public void reset() {
        mTaskId = UUID.randomUUID().toString();
    }

    /**
     * Destroys and detaches any earlier view, so a second init leaves only one player in the
     * hierarchy.
     */
    private void initPlayerView(ViewGroup parentView, int height) {
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            if (mPlayerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mPlayerView.getParent()).removeView(mPlayerView);
            }
        }
        mPlayerView = new PlayerView(parentView.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        parentView.addView(mPlayerView, 0, layoutParams);
    }

    /**
     * Changes the caller's map by adding taskid, and keeps a reference to it for replays.
     */
    public void report(Map params) {
        mReportParams = params;
        params.put("taskid", mTaskId);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY, params);
    }

    private void initListener() {
        // A replay starts a new session. It reports again with referaction set to replay, but only
        // if report was called before, and then re-fetches play info with autoplay on.
        mPlayerView.setOnReplayListener(playData -> {
            if (playData == null) {
                return;
            }
            mTaskId = UUID.randomUUID().toString();
            if (mReportParams != null) {
                mReportParams.put("taskid", mTaskId);
                mReportParams.put("referaction", "replay");
                report(mReportParams);
            }
            getPlayInfo(playData.getVideoId(), true);
        });
        mPlayerView.setOnMoreListener(() -> {
            if (mPlayerModuleListener != null) {
                mPlayerModuleListener.onMore();
            }
        });
        mPlayerView.setOnShareListener(plateForm -> {
            if (mPlayerModuleListener != null) {
                mPlayerModuleListener.onShare(plateForm);
            }
        });
        mPlayerView.setOnPlayListener(new PlayerListener.OnPlayListener() {
            @Override
            public void playNext(PlayData playData) {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.playNext(playData, false);
                }
            }

            @Override
            public void playPre() {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.playPre();
                }
            }
        });
        mPlayerView.setOnCompletionListener((iMediaPlayer, playData) -> {
            if (mPlayerModuleListener != null) {
                mPlayerModuleListener.onCompletion(iMediaPlayer, playData);
            }
        });
        // Assumes the context from init is a BaseActivity. Any other context makes this cast
        // throw.
        mPlayerView.setOnBackListener(() -> ((BaseActivity) mContext).finish());
        mPlayerView.setOnVideoSizeChangedListener(new PlayerListener.OnVideoSizeChangedListener() {
            @Override
            public void onFull() {
                // Without a size listener, entering full screen only turns off swipe-back on the
                // activity. With one, an onFull action is reported using referpage from the last
                // report params, or an empty string, and the listener is called.
                if (mSizeListener == null) {//放大窗口
                    WindowUtil.disableSwipeBack((Activity) mContext);
                } else {
                    String referPage = "";
                    if (mReportParams != null) {
                        Object o = mReportParams.get("referpage");
                        if (null != o) {
                            referPage = (String) o;
                        }
                    }
                    ReportUtil.instance().reportAction("onFull", referPage, "", "", "");
                    mSizeListener.onFull();
                }
            }

            @Override
            public void onSmall() {
                if (mSizeListener == null) {//缩小窗口
                    WindowUtil.enableSwipeBack((Activity) mContext);
                } else {
                    String referPage = "";
                    if (mReportParams != null) {
                        Object o = mReportParams.get("referpage");
                        if (null != o) {
                            referPage = (String) o;
                        }
                    }
                    ReportUtil.instance().reportAction("onSmall", referPage, "", "", "");
                    mSizeListener.onSmall();
                }
            }
        });

        // Autoplay is allowed by default when no listener is set.
        mPlayerView.setOnAutoPlayerListener(type -> {
            if (mAutoPlayListener == null) {
                return true;
            }
            return mAutoPlayListener.autoPlay();
        });

        mPlayerView.setOnAwardListener((playData, progress) -> mWatchAward.requestAward(playData, progress));

        // This timer listener is replaced by the one set in play, which repeats the tip check.
        mPlayerView.setOnTimerListener((videoId, position, duration) -> showTip(videoId, position));
    }

    /**
     * For example, position 9500 returns early, while position 12000 shows the tip only if
     * setRefer gave referAction "pullup" and the web page name as source.
     */
    private void showTip(String videoId, long position) {
        if (mOnShowListener == null) {
            return;
        }
        // position is the current position in milliseconds. The tip needs at least 10 seconds
        // watched, and only shows for a pull-up from a web page.
        if (position < 10 * 1000) {// 观看没到10s
            return;
        }
        if (TextUtils.equals("pullup", mReferAction)
                && TextUtils.equals(Page.WEB.getName(), mPageSource)) {
            mOnShowListener.showTip(videoId);
        }
    }

    /**
     * Stores the metadata and tags the view with the id. initPlayerInfo then gives the view a
     * title and still before any play URL is fetched.
     */
    public void setData(String videoId, String videoName, String still, String logId) {
        mVideoId = videoId;
        mVideoName = videoName;
        mLogId = logId;
        mStill = still;
        mPlayerView.setTag(videoId);
        initPlayerInfo();
    }

    public void setNextData(PlayData playData) {
        mPlayerView.setData(playData);
    }

    private void initPlayerInfo() {
        PlayData playInfo = new PlayData(mVideoId);
        playInfo.setTitle(mVideoName);
        playInfo.setStill(mStill);
        mPlayerView.setData(playInfo);
    }

    /**
     * Cancels any earlier request, so a slower stale response can't start playback. autoPlay is
     * passed through to play on success.
     */
    public void getPlayInfo(String videoId, boolean autoPlay) {
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }

        lastRequestTime = System.currentTimeMillis();
        mPlayInfoSubscriber = new NSubscriber<PlayEntity>() {
            @Override
            public void onError(Throwable e) {
                // Plays a PlayData holding only the video id. FAIL_COUNT is static and shared. On
                // the first and second consecutive failures a toast is shown and the next video is
                // scheduled after 2000 ms. On the third, the counter resets to 0 and the error
                // dialog is shown instead of auto-advancing.
                play(null, true);
                App.FAIL_COUNT++;
                if (App.FAIL_COUNT < 3) {
                    ToastUtil.show(mContext, "该视频有问题，已为您播放下一条视频");
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    App.FAIL_COUNT = 0;
                    showLoadErrorDialog();
                }
            }

            @Override
            public void onNext(PlayEntity playEntity) {
                // Any success resets the shared failure counter, so later errors start counting
                // from zero again.
                App.FAIL_COUNT = 0;
                long currentTime = System.currentTimeMillis();
                play(playEntity, autoPlay);
            }
        };
        VideoRestV2.instance().getPlayURL(videoId, new NFunc() {
            @Override
            public Object call(Object o) {
                return super.call(o);
            }
        }, mPlayInfoSubscriber);
    }

    public void setPlayerLoading() {
        mPlayerView.setPlayerLoading();
    }

    /**
     * When playEntity is null, mPlayData keeps the last successful PlayData, which MyHandler then
     * passes to playNext.
     */
    private void play(PlayEntity playEntity, boolean auto) {
        PlayData playData = new PlayData(mVideoId);
        if (playEntity != null) {
            playData.setVideoId(mVideoId);
            playData.setPlayList(playEntity.getBitrates());
            playData.setCurrentDefinition(playEntity.getPlay());
            playData.setTitle(TextUtils.isEmpty(playEntity.getName()) ? "" : playEntity.getName());
            playData.setLogId(mLogId);
            playData.setTaskId(mTaskId);
            playData.setSkipHeadSeconds(playEntity.getSkip_head());
            mPlayData = playData;
        }
        mPlayerView.play(playData, auto);

        // Replaces the tip timer set in initListener with the tick forwarder on every play, keeping
        // the same tip check.
        mPlayerView.setOnTimerListener((videoId, position, duration) -> {
            showTip(videoId, position);
            if (mPlayTickListener != null) {
                mPlayTickListener.playTick(videoId, position, duration);
            }
        });

        // Called after the view has been asked to play, including the failure case with no entity.
        if (mPlayInfoLoadedListener != null) {
            mPlayInfoLoadedListener.playInfoLoaded(mVideoId);
        }
    }

    /**
     * Like start, canBack and the speed methods, this requires init to have run, because
     * mPlayerView is used without a null check.
     */
    public void onResume() {
        mPlayerView.onResume();
    }

    public void start(boolean isplay) {
        mPlayerView.start(isplay);
    }

    public void onPause() {
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    /**
     * Removing handler messages stops a scheduled auto-next from firing after destruction. The
     * null subscriber lets a later getPlayInfo start cleanly.
     */
    public void onDestroy() {
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
            mPlayInfoSubscriber = null;
        }
        if (mPlayerView != null) {
            mPlayerView.setOnReplayListener(null);
            mPlayerView.setOnVideoSizeChangedListener(null);
            mPlayerView.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    public boolean canBack() {
        return mPlayerView.canBack();
    }

    public void setPlayerModuleListener(PlayerModuleListener playerModuleListener) {
        mPlayerModuleListener = playerModuleListener;
    }

    public void setLayoutPrams(ViewGroup.LayoutParams layoutParams) {
        if (mPlayerView != null) {
            mPlayerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns 2 when no view has been created.
     */
    public int getLayoutState() {
        if (mPlayerView != null) {
            return mPlayerView.getLayoutState();
        } else {
            return 2;
        }
    }

    public PlayData getPlayData() {
        return mPlayData;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setRefer(String pageSource, String referAction) {
        mReferAction = referAction;
        mPageSource = pageSource;
    }

    public void setSizeListener(OnVideoSizeChangedListener sizeListener) {
        this.mSizeListener = sizeListener;
    }

    public void setAutoPlayListener(OnAutoPlayListener autoPyListener) {
        mAutoPlayListener = autoPyListener;
    }

    public void setShowTipListener(OnShowTipListener showTipListener) {
        mOnShowListener = showTipListener;
    }

    public void setPlayInfoLoadedListener(PlayInfoLoadedListener playInfoLoadedListener) {
        this.mPlayInfoLoadedListener = playInfoLoadedListener;
    }

    public float getSpeed() {
        return mPlayerView.getSpeed();
    }

    public void setSpeed(float speed) {
        mPlayerView.setSpeed(speed);
    }

    public interface PlayerModuleListener {
        void onMore();

        void onShare(ShareUtil.YLPlateForm plateForm);

        void playNext(PlayData playData, boolean completion);

        void playPre();

        void onCompletion(IMediaPlayer iMediaPlayer, PlayData playData);
    }

    public interface OnVideoSizeChangedListener {
        void onFull();

        void onSmall();
    }

    /**
     * Both buttons dismiss the dialog. Only the positive button posts a RefreshMainEvent with
     * refresh set to true on the default EventBus.
     */
    private void showLoadErrorDialog() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitle("提示");
        dialog.setMessage("为您准备了其他您感兴趣内容，去看看。");
        dialog.setOk("确定");
        dialog.setCancel("取消");
        dialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onPositive(DialogInterface dialogInterface) {
                dialog.dismiss();
                RefreshMainEvent event = new RefreshMainEvent();
                event.setRefresh(true);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNegative(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * It is created with the field initializer using the no-argument Handler constructor, which
     * binds it to the Looper of the thread that builds PlayerModule. That thread must have a
     * Looper.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mPlayerModuleListener != null) {
                mPlayerModuleListener.playNext(mPlayData, true);
            }
        }

    }

    public interface OnAutoPlayListener {
        boolean autoPlay();
    }


    public interface OnShowTipListener {
        void showTip(String title);
    }

    public interface PlayInfoLoadedListener {
        void playInfoLoaded(String videoId);
    }


    /**
     * Position and total duration are in milliseconds, forwarded from the view's timer once play
     * has installed its listener.
     */
    public interface PlayTickListener {
        void playTick(String videoId, long currentMillSeconds, long totalMillSeconds);
    }

    public void setPlayTickListener(PlayTickListener playTickListener) {
        this.mPlayTickListener = playTickListener;
    }
}
