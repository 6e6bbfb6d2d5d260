/*
 * Wraps a PlayerView for a topic detail screen. init inserts the player as the first child of a
 * parent layout and wires its callbacks. setData shows a title and still, and getPlayInfo fetches
 * stream info through VideoRestV2 and hands it to play, which builds the PlayData the view plays.
 * Most player events go to optional listeners set from outside, while size changes and auto-play
 * fall back to swipe-back toggling and always-play when no listener is set. A random task id is
 * renewed by init, reset and each replay, and is stamped on play reports and on each PlayData
 * built from a successful fetch.
 */
package com.draralio.tech.app.widget.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerListener;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TopicDetailModule {

    private static final String TAG = "TopicDetailModule";

    private PlayerView mPlayerView;
    /**
     * Request for the current play info, kept so a newer getPlayInfo call or onDestroy can
     * unsubscribe it before an older response arrives.
     */
    private NSubscriber<PlayEntity> mPlayInfoSubscriber;
    private String mVideoId;
    private String mVideoName;
    private String mLogId;
    private String mStill;
    /**
     * Wall-clock time in milliseconds at which the latest play-info request began.
     */
    private long lastRequestTime;
    private Context mContext;
    private PlayerModuleListener mPlayerModuleListener;
    private VideoWatchAwardModule mWatchAward;
    /**
     * Random UUID string for one playback attempt, written into reports under taskid and into each
     * PlayData built from fetched info.
     */
    private String mTaskId;
    /**
     * The map last passed to report, kept so a replay can change its taskid and referaction and
     * send it again.
     */
    private Map mReportParams;
    private String mPageSource;
    /**
     * Together with mPageSource, this decides in the timer callback whether the tip is shown; both
     * are set only through setRefer.
     */
    private String mReferAction;
    private OnShowTipListener mOnShowListener;
    private OnVideoSizeChangedListener mSizeListener;
    private OnAutoPlayListener mAutoPlayListener;
    private PlayInfoLoadedListener mPlayInfoLoadedListener;
    /**
     * PlayData from the most recent successful fetch; a failed fetch leaves it as it was, since
     * play then builds data without storing it.
     */
    private PlayData mPlayData;

    public void init(ViewGroup parent) {
        // Uses the small-screen height for the player.
        init(parent, FSMediaScreen.SmallHeight);
    }

    public void init(ViewGroup parent, int height) {
        mContext = parent.getContext();
        // Each init starts a new playback attempt with its own task id.
        mTaskId = UUID.randomUUID().toString();
        mWatchAward = new VideoWatchAwardModule(mContext);
        // The view must exist before initListener, which registers every callback on it.
        initPlayerView(parent, height);
        initListener();
    }

    public void reset() {
        mTaskId = UUID.randomUUID().toString();
    }

    private void initPlayerView(ViewGroup parent, int height) {
        // Re-initialising destroys the previous view before a new one replaces the reference.
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        mPlayerView = new PlayerView(parent.getContext());
        mPlayerView.setType(PlayerStyleType.TOPIC_DETAIL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Index 0 makes the player the parent's first child, so children added later draw over it.
        parent.addView(mPlayerView, 0, layoutParams);
    }

    public void report(Map params) {
        mReportParams = params;
        // The caller's map is changed in place, so it carries the current taskid after the report
        // is sent.
        params.put("taskid", mTaskId);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY, params);
    }

    private void initListener() {
        mPlayerView.setOnReplayListener(new PlayerListener.OnReplayListener() {
            @Override
            public void onReplay(PlayData data) {
                // A replay without data does nothing and leaves the task id unchanged.
                if (data == null) {
                    return;
                }
                // Each replay counts as a new playback attempt: the id goes on the module, then on
                // the stored report map with referaction replay, before that map is reported
                // again.
                String id = UUID.randomUUID().toString();
                mTaskId = id;
                if (mReportParams != null) {
                    mReportParams.put("taskid", id);
                    mReportParams.put("referaction", "replay");
                }
                report(mReportParams);
                // Fetches fresh play info for the replayed video and asks for it to start as soon
                // as it loads.
                getPlayInfo(data.getVideoId(), true);
            }
        });
        mPlayerView.setOnMoreListener(new PlayerListener.OnMoreListener() {
            @Override
            public void onMore() {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.onMore();
                }
            }
        });
        mPlayerView.setOnShareListener(new PlayerListener.OnShareListener() {
            @Override
            public void onShare(ShareUtil.YLPlateForm plateForm) {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.onShare(plateForm);
                }
            }
        });
        mPlayerView.setOnPlayListener(new PlayerListener.OnPlayListener() {
            @Override
            public void playNext(PlayData data) {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.playNext(data);
                }
            }

            @Override
            public void playPre() {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.playPre();
                }
            }
        });
        mPlayerView.setOnCompletionListener(new PlayerListener.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp, PlayData data) {
                if (mPlayerModuleListener != null) {
                    mPlayerModuleListener.onCompletion(mp, data);
                }
            }
        });
        // Back from the player closes the hosting activity, so the parent's context must be a
        // BaseActivity.
        mPlayerView.setOnBackListener(new PlayerListener.OnBackListener() {
            @Override
            public void onBack() {
                ((BaseActivity) mContext).finish();
            }
        });
        mPlayerView.setOnVideoSizeChangedListener(new PlayerListener.OnVideoSizeChangedListener() {
            @Override
            public void onFull() {
                // Without an outside size listener, full screen disables the activity's swipe-back
                // gesture and small screen restores it; with one, the listener handles both
                // instead.
                if (mSizeListener == null) {
                    WindowUtil.disableSwipeBack((Activity) mContext);
                } else {
                    mSizeListener.onFull();
                }
            }

            @Override
            public void onSmall() {
                if (mSizeListener == null) {
                    WindowUtil.enableSwipeBack((Activity) mContext);
                } else {
                    mSizeListener.onSmall();
                }
            }
        });
        mPlayerView.setOnAutoPlayerListener(new PlayerListener.OnAutoPlayListener() {
            @Override
            public boolean autoPlay(String videoId) {
                // No listener means auto-play is allowed; the video id from the player is not
                // passed on.
                if (mAutoPlayListener == null) {
                    return true;
                }
                return mAutoPlayListener.autoPlay();
            }
        });
        mPlayerView.setOnAwardListener(new PlayerListener.OnAwardListener() {
            @Override
            public boolean onRequest(PlayData data, int value) {
                // The award module decides the outcome, and its result is returned to the player.
                return mWatchAward.requestAward(data, value);
            }
        });
        mPlayerView.setOnTimerListener(new PlayerListener.OnTimerListener() {
            @Override
            public void tick(String videoId, long currentTime, long totalTime) {
                if (mOnShowListener == null) {
                    return;
                }
                // Early ticks are ignored. For example, currentTime 9500 returns here, while 12000
                // goes on to the refer check, and the tip shows only for a pullup action from the
                // web page source; later ticks pass the same checks, so showTip can be called
                // again on each one.
                if (currentTime < 10000) {
                    return;
                }
                if (TextUtils.equals("pullup", mReferAction) && TextUtils.equals(Page.WEB.getName(), mPageSource)) {
                    mOnShowListener.showTip(videoId);
                }
            }
        });
    }

    public void setData(String videoId, String videoName, String still, String logId) {
        mVideoId = videoId;
        mVideoName = videoName;
        mLogId = logId;
        mStill = still;
        mPlayerView.setTag(videoId);
        // Only the title and still are shown here; stream data comes later from getPlayInfo.
        initPlayerInfo();


    }

    public void setNextData(PlayData data) {
        // Hands the player a prepared PlayData directly, without touching mVideoId or the other
        // fields kept here.
        mPlayerView.setData(data);
    }

    private void initPlayerInfo() {
        PlayData data = new PlayData(mVideoId);
        data.setTitle(mVideoName);
        data.setStill(mStill);
        mPlayerView.setData(data);
    }

    public void getPlayInfo(String videoId, boolean autoPlay) {
        // Cancels any request still in flight so only the newest response drives play.
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }
        lastRequestTime = System.currentTimeMillis();
        mPlayInfoSubscriber = new NSubscriber<PlayEntity>() {
            @Override
            public void onError(Throwable e) {
                // 视频信息获取失败
                ToastUtil.show(mContext, mContext.getString(com.draralio.tech.app.R.string.play_url_error));
                // On failure the player still gets a PlayData holding just the video id, with
                // autoPlay forced to true whatever the caller asked.
                play(null, true);
            }

            @Override
            public void onNext(PlayEntity playEntity) {
                long time = System.currentTimeMillis();
                long startTime = lastRequestTime;
                play(playEntity, autoPlay);
            }
        };
        // The NFunc subclass only defers to the base call.
        VideoRestV2.instance().getPlayURL(videoId, new NFunc() {
            @Override
            public Object call(Object object) {
                return super.call(object);
            }
        }, mPlayInfoSubscriber);
    }

    private void play(PlayEntity playEntity, boolean autoPlay) {
        // The data always uses mVideoId, the id last given to setData, whatever id getPlayInfo was
        // called with.
        PlayData playData = new PlayData(mVideoId);
        if (playEntity != null) {
            playData.setVideoId(mVideoId);
            playData.setPlayList(playEntity.getBitrates());
            playData.setCurrentDefinition(playEntity.getPlay());
            // A missing or empty name becomes an empty title.
            playData.setTitle(TextUtils.isEmpty(playEntity.getName()) ? "" : playEntity.getName());
            playData.setLogId(mLogId);
            playData.setTaskId(mTaskId);
            playData.setSkipHeadSeconds(playEntity.getSkip_head());
            mPlayData = playData;
        }
        mPlayerView.play(playData, autoPlay);
        // The loaded listener fires after both success and failure, with mVideoId.
        if (mPlayInfoLoadedListener != null) {
            mPlayInfoLoadedListener.playInfoLoaded(mVideoId);
        }
    }

    public void onResume() {
        mPlayerView.onResume();
    }

    public void start(boolean autoPlay) {
        mPlayerView.start(autoPlay);
    }

    public void onPause() {
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    public void onDestroy() {
        // Unsubscribing and clearing first stops a late response from calling play on a destroyed
        // view.
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
            mPlayInfoSubscriber = null;
        }
        if (mPlayerView != null) {
            // Only the replay and size callbacks are cleared before the view is destroyed; the
            // others stay registered.
            mPlayerView.setOnReplayListener(null);
            mPlayerView.setOnVideoSizeChangedListener(null);
            mPlayerView.onDestroy();
        }
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    public boolean canBack() {
        // Delegates to the player, so init must have run first.
        return mPlayerView.canBack();
    }

    public void setPlayerModuleListener(PlayerModuleListener playerModuleListener) {
        mPlayerModuleListener = playerModuleListener;
    }

    public void setLayoutPrams(ViewGroup.LayoutParams params) {
        if (mPlayerView != null) {
            mPlayerView.setLayoutParams(params);
        }
    }

    /**
     * 当mPlayerView不存在时，默认是小屏
     */
    public int getLayoutState() {
        if (mPlayerView != null) {
            return mPlayerView.getLayoutState();
        }
        return 2;// 当mPlayerView不存在时，默认是小屏
    }

    public PlayData getPlayData() {
        return mPlayData;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * Both values feed the tip check in the timer callback.
     */
    public void setRefer(String pageSource, String referAction) {
        mReferAction = referAction;
        mPageSource = pageSource;
    }

    public void setSizeListener(OnVideoSizeChangedListener sizeListener) {
        mSizeListener = sizeListener;
    }

    public void setAutoPlayListener(OnAutoPlayListener sizeListener) {
        mAutoPlayListener = sizeListener;
    }

    public void setShowTipListener(OnShowTipListener OnShowListener) {
        mOnShowListener = OnShowListener;
    }

    public void setPlayInfoLoadedListener(PlayInfoLoadedListener listener) {
        mPlayInfoLoadedListener = listener;
    }

    public float getSpeed() {
        return mPlayerView.getSpeed();
    }

    public void setSpeed(float speed) {
        mPlayerView.setSpeed(speed);
    }

    /**
     * Receives the player's share, more, completion and next or previous events, each forwarded
     * only while a listener is set.
     */
    public interface PlayerModuleListener {
        void onShare(ShareUtil.YLPlateForm plateForm);

        void onMore();

        void onCompletion(IMediaPlayer mp, PlayData data);

        void playNext(PlayData data);

        void playPre();
    }

    public interface OnVideoSizeChangedListener {
        void onFull();

        void onSmall();
    }

    /**
     * Called from the timer callback with the id of the playing video.
     */
    public interface OnShowTipListener {
        void showTip(String str);
    }

    /**
     * Its answer replaces the default of always auto-playing.
     */
    public interface OnAutoPlayListener {
        boolean autoPlay();
    }

    /**
     * Given the module's video id once a play-info request finishes, whether it succeeded or
     * failed.
     */
    public interface PlayInfoLoadedListener {
        void playInfoLoaded(String videoId);
    }
}
