/*
 * Runs one video playback session. It takes callbacks from the ijk player, UI actions routed
 * through the message controller, and network changes, and turns them into player calls,
 * view-state updates, reporter events and saved positions. play() chooses the URL, applies the
 * mobile-data rule and sets the URI. onPrepared then picks a start position, starts playback and
 * begins a 500 ms timer that feeds position, buffer percent, tick reports and award checks to the
 * view and listeners. The view container, player, view controller and reporter must be set before
 * play() or any callback, because those paths use them directly. onDestroy saves progress,
 * releases the player on a background thread and unregisters the network observer.
 */
package com.draralio.tech.player.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.common.net.FSNetMonitor;
import com.draralio.tech.common.net.FSNetObserver;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.entity.SpeedMessage;
import com.draralio.tech.player.message.IMessageController;
import com.draralio.tech.player.message.Message;
import com.draralio.tech.player.message.MessageController;
import com.draralio.tech.player.message.MessageDealer;
import com.draralio.tech.player.report.Reporter;
import com.draralio.tech.player.util.AutoPlayCounter;
import com.draralio.tech.player.util.Constant;
import com.draralio.tech.player.widget.IjkVideoView;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the six ijk listener interfaces so that one object receives every lifecycle callback
 * of the player it is registered on. All state below is read and written from those callbacks, the
 * message dealer, the network observer and the main-thread handlers.
 */
public class PlayerController implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener {

    private static final String TAG = PlayerController.class.getSimpleName();

    /**
     * Its dealer forwards every UI action, with or without a payload, into receive().
     */
    private IMessageController mMessageController;

    private ViewController mViewController;

    /**
     * Cast to PlayerView for full-screen and small-screen switching, and searched for
     * R.id.controller to tag it with the current ids.
     */
    private ViewGroup mPlayerView;

    private IjkVideoView mPlayer;

    private FSNetObserver mNetObserver;

    private Window mWindow;

    private Reporter mPlayerReporter;

    /**
     * start() compares this with NORMAL to decide whether orientation sensing is switched on.
     */
    private PlayerStyleType mPlayerStyleType;

    /**
     * Created in initListener only when FSDevice.isSensitiveEnable() is true at that moment;
     * otherwise it stays null, so each use checks for null first.
     */
    private PlayerOrientationEventListener mOrientationListener;

    /**
     * onFull sets this to 1 and onSmall sets it to 2; the constructor starts at 2, so a new
     * controller counts as small.
     */
    private int mLayoutState;

    private PlayerListener.OnPreparedListener mOnPreparedListener;
    private PlayerListener.OnInfoListener mOnInfoListener;
    private PlayerListener.OnErrorListener mOnErrorListener;
    private PlayerListener.OnCompletionListener mOnCompletionListener;
    private PlayerListener.OnReplayListener mOnReplayListener;
    private PlayerListener.OnZoomInListener mOnZoomInListener;
    private PlayerListener.OnMoreListener mOnMoreListener;
    private PlayerListener.OnSeekCompleteListener mOnSeekCompleteListener;
    private PlayerListener.OnShareListener mOnShareListener;
    private PlayerListener.OnBackListener mOnBackListener;
    private PlayerListener.OnPlayListener mOnPlayListener;
    private PlayerListener.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PlayerListener.OnAwardListener mOnAwardListener;
    private PlayerListener.OnAutoPlayListener mOnAutoPlayListener;
    private PlayerListener.OnTimerListener mOnTimerListener;
    private PlayerListener.OnJumpBlackListener mOnJumpBlackListener;

    private PlayData mPlayData;
    private String mPlayUrl;

    /**
     * Playback position in ms captured by changeDefinition and used once by onPrepared as the
     * resume point, which then resets it to 0.
     */
    private int mChangeDefintionPosition = 0;
    private Handler mTimerHandler;
    /**
     * Used only for the 4000 ms auto-hide of the controller, so clearing it never stops the
     * progress timer.
     */
    private Handler mDismissHandler;
    private Runnable mTimerRunnable;
    /**
     * Read once in init. When false, play() and the network observer stop playback on any non-wifi
     * connection.
     */
    private boolean mAllowUserMobileData;
    /**
     * Set by a user pause and cleared by onPlay; while true, wifi reconnects and page resumes do
     * not restart playback.
     */
    private boolean isManualPause;
    private boolean isPlayComplete;
    /**
     * Last sampled position in ms, used as the end of tick reports and as the resume point in
     * ACTION_ERROR_PLAY and onReplay.
     */
    private int mCurrentPosition;
    /**
     * Mirrors the state code last set on the view controller, although a few paths set only one of
     * the two; onPagePause and onDestroy check it for 2, 4 or 5 before sending a pause tick.
     */
    private int mCurrentPlayerState;
    private boolean mIsChangeDefinition;
    /**
     * mSeekBeginPos is taken at ACTION_SEEK_BEGIN and mSeekEndTime at ACTION_SEEK_END; a stall
     * that starts within 1000 ms of the end time is reported as caused by the seek.
     */
    private long mSeekBeginPos;
    private long mSeekEndTime;
    private boolean mIsPagePaused;
    private boolean mIsSeekCauseStuck;
    /**
     * 1 or 2 after the user toggles the layout or goes back, 0 after the orientation listener
     * changes it; the listener will not override an explicit user choice of 1 or 2.
     */
    private int mTargetLayoutState;

    private boolean mIsPrepared;
    /**
     * True while the backup URI is in use: play() adds a Host header, and the first error retries
     * once with the normal URI.
     */
    private boolean useDirectIp;
    /**
     * Position in ms of the most recent tick report; periodic ticks fire only once playback has
     * moved 10000 ms past it.
     */
    private long mLastReportTm = 0;

    /**
     * Set by play(data, autoStart); when false, onPrepared does not seek or start, and neither the
     * network observer nor onPageResume restarts playback.
     */
    private boolean mAutoStart = true;

    private Context mContext;
    /**
     * Once true, checkAward stops asking the award listener until reset(); resuming from saved
     * history or starting a seek sets it.
     */
    private boolean mIllegalAward = false;

    private static final int MIN_PLAYTM_INTERVAL = 10000;
    private static final int MAX_PLAYTM_INTERVAL = 20000;
    private static final int TIME_INTERVAL = 500;

    /**
     * The context must be an Activity, because init casts it to reach the window.
     */
    public PlayerController(Context context) {
        this.mLayoutState = 2;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // A non-Activity context throws ClassCastException here.
        this.mWindow = ((Activity) context).getWindow();
        this.mAllowUserMobileData = Preference.instance().getBoolean(PreferenceItem.PREF_USE_MOBILE);
        this.mMessageController = new MessageController();
        this.mMessageController.setDealer(new MessageDealer() {
            @Override
            public void deal(int type) {
                receive(type, null);
            }

            @Override
            public void deal(int type, Serializable msg) {
                receive(type, msg);
            }
        });
        // The handlers are created here on the constructing thread's looper, so the timer and hide
        // runnables run on that thread.
        initTimer();
        initListener();
        // Clears the hide-navigation and immersive-sticky bits on the decor view, so the window
        // starts with its navigation bar shown.
        showNavigationBar();
    }

    private void initListener() {
        if (FSDevice.isSensitiveEnable())
            this.mOrientationListener = new PlayerOrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL);
        this.mNetObserver = new FSNetObserver() {
            @Override
            public void notify(FSNetObserver.NetAction action) {
                // Local files never react to network changes.
                if (isLocalVideo()) return;
                // Example: mobile data not allowed, playback not finished, network up but not
                // wifi: a playing video is paused, the internal state becomes 3, and the view gets
                // 9, the same view state play() uses when it refuses mobile data.
                if (!mAllowUserMobileData && !isPlayComplete && action.isAvailable() && !action.isWifi()) {
                    if (mPlayer != null && mPlayer.isPlaying())
                        mPlayer.pause();
                    mCurrentPlayerState = 3;
                    mViewController.setPlayerState(9);
                } else if (action.isWifi() && !isManualPause) {
                    if (!mIsPrepared) {
                        if (null != mOnReplayListener)
                            mOnReplayListener.onReplay(mPlayData);
                    } else {
                        if (mAutoStart && !mIsPagePaused) {
                            mPlayer.start();
                            mCurrentPlayerState = 2;
                            mViewController.setPlayerState(2);
                        }
                    }
                }
            }
        };
        // The same observer instance is removed in onDestroy.
        FSNetMonitor.getInstance().addObserver(this.mNetObserver);
    }

    public void setPlayerView(ViewGroup playerView) {
        this.mPlayerView = playerView;
    }

    public void setPlayer(IjkVideoView player) {
        this.mPlayer = player;
    }

    public void setViewController(ViewController viewController) {
        this.mViewController = viewController;
    }

    public void setPlayerReporter(Reporter reporter) {
        this.mPlayerReporter = reporter;
    }

    public void setPlayerType(PlayerStyleType type) {
        this.mPlayerStyleType = type;
    }

    private void initTimer() {
        mTimerHandler = new Handler();
        mDismissHandler = new Handler();
        // Each run samples the position, may send a periodic tick, checks the award, pushes
        // position and buffer percent to the view, then reposts itself after 500 ms; it reposts
        // only while mPlayData is set, and removeTimerMessage breaks the chain.
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                mCurrentPosition = mPlayer.getCurrentPosition();
                // Example: last report at 20000 ms and position now 30500 ms gives 10500 ≥ 10000,
                // so a type-0 tick covering 20 to 30 s is sent and mLastReportTm becomes 30500.
                if (mCurrentPosition - mLastReportTm >= MIN_PLAYTM_INTERVAL) {
                    reportTick(mLastReportTm, mCurrentPosition, getSpeed(), 0);
                }
                checkAward(mCurrentPosition);
                if (mPlayData != null) {
                    tick(mCurrentPosition);
                    mPlayData.setCurrentPos(mCurrentPosition);
                    mPlayData.setBufferPercent(mPlayer.getBufferPercentage());
                    mViewController.setData(mPlayData);
                    mTimerHandler.postDelayed(this, TIME_INTERVAL);
                }
            }
        };
    }

    private void checkAward(int currentPos) {
        if (mIllegalAward)
            return;
        // Asks only after playback has moved off 0 and the duration is known; a true answer
        // latches mIllegalAward, so the listener is not asked again for this item.
        if (mPlayData != null && currentPos != 0 && mPlayData.getDuration() > 0 && null != mOnAwardListener) {
            boolean isIllegal = mOnAwardListener.onRequest(mPlayData, currentPos);
            if (isIllegal) {
                mIllegalAward = true;
            }
        }
    }

    private void tick(int currentPos) {
        if (null != mOnTimerListener) {
            long duration = mPlayData.getDuration();
            mOnTimerListener.tick(mPlayData.getVideoId(), currentPos, duration);
        }
    }

    /**
     * Stores the layout even when no view controller has been set yet, so the state is kept for
     * later checks.
     */
    public void setLayoutState(int state) {
        this.mLayoutState = state;
        if (null != this.mViewController)
            this.mViewController.setLayoutState(state);
    }

    /**
     * Clears the per-item playback state before a new start. It leaves mAutoStart, isManualPause,
     * mIsChangeDefinition and mChangeDefintionPosition unchanged, so a definition switch keeps its
     * pending position and flag.
     */
    private void reset() {
        useDirectIp = false;
        mCurrentPlayerState = 0;
        mLastReportTm = 0;
        mTargetLayoutState = 0;
        mIsPrepared = false;
        isPlayComplete = false;
        mViewController.reset();
        mIllegalAward = false;
    }

    public void play(PlayData data) {
        play(data, true);
    }

    /**
     * mAutoStart is stored before playback starts, because onPrepared and the network observer
     * read it later.
     */
    public void play(PlayData data, boolean autoStart) {
        this.mAutoStart = autoStart;
        playWithReset(data, true);
    }

    /**
     * shouldReset is false only from changeDefinition, so the mIsChangeDefinition flag set there
     * survives until reportBuffer consumes it.
     */
    private void playWithReset(PlayData data, boolean shouldReset) {
        this.mPlayData = data;
        reset();
        if (shouldReset)
            mIsChangeDefinition = false;
        // Invalid data ends at view state 8 with a failed buffer report and error code 4001 passed
        // to the error listener; nothing is played.
        if (!check(data)) {
            mCurrentPlayerState = 8;
            mViewController.setPlayerState(8);
            reportBuffer(-1, "100");
            if (null != mOnErrorListener)
                mOnErrorListener.onError(mPlayer.getPlayer(), 4001, 0);
            return;
        }
        play(this.mPlayData.getSelectedPlay());
        try {
            // Tags the controller view with "logId:videoId" as its content description; any
            // failure, such as the view lacking that id, is ignored.
            mPlayerView.findViewById(R.id.controller).setContentDescription(this.mPlayData.getLogId() + ":" + this.mPlayData.getVideoId());
        } catch (Exception e) {

        }

    }

    /**
     * Saves the current item's position to in-memory history before the view is updated. Only the
     * next-video fields are copied into the current data, and when no item is playing only the
     * view is updated.
     */
    public void setData(PlayData data) {
        saveHistory();
        mViewController.setData(data);

        if (this.mPlayData == null) {
            return;
        }
        this.mPlayData.setNextVideoId(data.getNextVideoId());
        this.mPlayData.setNextVideoName(data.getNextVideoName());
        this.mPlayData.setNextLogId(data.getNextLogId());
    }

    private void play(Play play) {
        // A non-empty backup URI takes priority and switches on the Host-header path; otherwise
        // the normal URI is used.
        if (TextUtils.isEmpty(play.getBackUri())) {
            mPlayUrl = play.getUri();
        } else {
            mPlayUrl = play.getBackUri();
            useDirectIp = true;
        }
        // Holds the time the user last chose to keep playing on mobile data; more than 86400000 ms
        // (24 h) later that choice has expired. Example: accepted 30 hours ago, on cellular,
        // mobile data not allowed in settings: playback stops at view state 9.
        long time = Preference.instance().getLong(PreferenceItem.PREF_CLICK_USE_MOBILE);
        boolean isUseMobileExpired = System.currentTimeMillis() - time > 86400000;
        // All four conditions must hold to block, so wifi, no network at all, or a choice made
        // within 24 h lets playback continue.
        if (!mAllowUserMobileData && FSDevice.Network.isAvailable(mContext) && !FSDevice.Network.getType(mContext)
                .equals(FSDevice.Network.Type.WIFI) && isUseMobileExpired) {
            mCurrentPlayerState = 9;
            mViewController.setPlayerState(9);
            mViewController.setData(mPlayData);
            return;
        }
        mCurrentPlayerState = 0;
        mViewController.setPlayerState(0);
        mViewController.setData(mPlayData);
        play();
    }

    public void setPlayerLoading() {
        mCurrentPlayerState = 0;
        mViewController.setPlayerState(0);
    }

    /**
     * Sends a buffer-start report, then either loads the URL into an unprepared player or just
     * resumes a prepared one.
     */
    private void play() {
        if (null != mPlayerReporter && null != mPlayData)
            mPlayerReporter.buffer(mPlayData, false, 0, null);
        if (!mIsPrepared) {
            if (!TextUtils.isEmpty(mPlayUrl)) {
                try {
                    Map<String, String> headers = new HashMap<>();
                    if (useDirectIp)
                        headers.put("Host", " video.example");
                    // Decoder value 1 selects the three-argument setVideoURI overload; any other
                    // value uses the default one.
                    if (mPlayData != null && mPlayData.getDecoder() == 1) {
                        mPlayer.setVideoURI(Uri.parse(mPlayUrl), headers, 1);
                    } else {
                        mPlayer.setVideoURI(Uri.parse(mPlayUrl), headers);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            mPlayer.start();
        }
    }

    /**
     * Valid only when data is non-null, its play list is non-empty and the selected play has a
     * non-empty URI.
     */
    private boolean check(PlayData data) {
        if (data == null)
            return false;
        if (data.getPlayList() == null || data.getPlayList().isEmpty()) {
            Log.e(TAG, "playlist is null");
            return false;
        } else {
            if (TextUtils.isEmpty(data.getSelectedPlay().getUri())) {
                Log.e(TAG, "play url null");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        reportBuffer(0, null);
        mIsPrepared = true;
        mCurrentPlayerState = 1;
        mViewController.setPlayerState(1);
        if (!mIsPagePaused && mAutoStart) {
            int seekTo = mPlayData.getSkipHeadSeconds() * 1000;
            int historyPos = 0;
            try {
                historyPos = (int) DB.instance().getVideoProcessDbSession().getVideoProcess(mPlayData.getVideoId());
            } catch (Exception e) {
            }
            if (historyPos > 0) {
                // Resuming from saved progress makes the playback ineligible for the award.
                mIllegalAward = true;
                seekTo = historyPos;
            } else {
                // With a definition switch pending or no skip-head value, seekTo is zeroed here
                // and the later branch decides.
                if (mChangeDefintionPosition <= 0 && seekTo > 0) {
                    ToastUtil.show(mContext, R.string.player_skip_head);
                } else {
                    seekTo = 0;
                }
                long history = Constant.getHistory(mPlayData.getVideoId());
                if (history > 0) {
                    mIllegalAward = true;
                    seekTo = (int) history;
                }
            }
            if (mChangeDefintionPosition > 0) {
                seekTo = mChangeDefintionPosition;
                mChangeDefintionPosition = 0;
            }
            // The seek happens only when the target lies strictly inside (0, duration); otherwise
            // playback starts from the beginning.
            if (seekTo > 0 && seekTo < mPlayer.getDuration())
                mPlayer.seekTo(seekTo);
            // start() also updates the auto-play counter, enables orientation sensing and mutes ad
            // videos.
            start(mPlayData.isFromAutoPlay());
            mCurrentPlayerState = 2;
            mViewController.hideController();
        }
        // The duration is stored even when auto-start was off or the page was paused.
        if (null != mPlayData)
            mPlayData.setDuration(mPlayer.getDuration());
        // The progress timer starts even when playback itself was not started.
        sendTimerMessage();
        if (null != mOnPreparedListener) {
            mOnPreparedListener.onPrepared(iMediaPlayer);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // A stall within 1000 ms of the last seek end counts as caused by the seek.
                mIsSeekCauseStuck = System.currentTimeMillis() - mSeekEndTime < 1000;
                // Example: a stall at 300 ms with no recent seek is ignored, and false is returned
                // before mOnInfoListener is notified.
                if (!mIsSeekCauseStuck && mPlayer.getCurrentPosition() <= 500) {
                    return false;
                }
                mCurrentPlayerState = 4;
                mViewController.setPlayerState(4);
                if (null != mPlayerReporter) {
                    mPlayerReporter.stuck(mPlayData, false, mIsSeekCauseStuck, mSeekBeginPos, mPlayer.getCurrentPosition(), 0, null);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                mCurrentPlayerState = 5;
                mViewController.setPlayerState(5);
                // The same early-start rule applies on buffering end, but only after the view has
                // already been set to state 5.
                if (!mIsSeekCauseStuck && mPlayer.getCurrentPosition() <= 500) {
                    return false;
                }
                if (mCurrentPlayerState == 3) {
                    reportStuck(1, null);
                } else {
                    reportStuck(0, "0");
                }
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.i(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
        }

        if (null != mOnInfoListener) {
            mOnInfoListener.onInfo(iMediaPlayer, what, extra);
            Log.i(TAG, "==info==" + what);
        }

        // Always returns false, so the player's own info handling still runs.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // The first error on the backup URI triggers one silent retry with the normal URI;
        // useDirectIp is cleared first, so a second error takes the normal path.
        if (useDirectIp) {
            useDirectIp = false;
            mPlayUrl = mPlayData.getSelectedPlay().getUri();
            mIsPrepared = false;
            play();
            return false;
        }
        // The error code goes to the buffer report as text; the view shows state 8 and the
        // progress timer stops.
        reportBuffer(-1, "" + what);
        mCurrentPlayerState = 8;
        mViewController.setPlayerState(8);
        if (null != mOnErrorListener) {
            mOnErrorListener.onError(mPlayer.getPlayer(), what, extra);
        }
        removeTimerMessage();
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Sends the final tick as type 3 and removes the in-memory resume point, so the next open
        // starts fresh.
        reportTick(mLastReportTm, mCurrentPosition, getSpeed(), 3);
        removeHistory();
        isPlayComplete = true;
        mCurrentPlayerState = 6;
        // Without an auto-play listener the view defaults to state 6; a listener answering false
        // selects 7.
        boolean autoPlay = true;
        if (null != mOnAutoPlayListener) {
            autoPlay = mOnAutoPlayListener.autoPlay(mPlayData.getVideoId());
        }
        if (autoPlay) {
            mViewController.setPlayerState(6);
        } else {
            mViewController.setPlayerState(7);
        }
        if (null != mOnCompletionListener) {
            mOnCompletionListener.onCompletion(iMediaPlayer, mPlayData);
        }
        removeTimerMessage();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    public void onPagePause() {
        // Stores the position in the database; within 10000 ms of the end it stores 0 instead.
        // Example: duration 600000 and position 595000 give delta 5000, so 0 is saved.
        if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getVideoId())) {
            int pos = mPlayer.getCurrentPosition();
            long delta = mPlayData.getDuration() - pos;
            pos = delta < 10000 ? 0 : pos;
            try {
                DB.instance().getVideoProcessDbSession().addVideoProcess(mPlayData.getVideoId(), pos);
            } catch (Exception e) {
            }
        }
        mIsPagePaused = true;
        if (null != mOrientationListener)
            mOrientationListener.disable();
        reportBuffer(1, null);
        // A pause tick is sent only from states 2, 4 or 5, the values set after starting, at
        // buffering start and at buffering end.
        if (mCurrentPlayerState == 2 || mCurrentPlayerState == 5 ||
                mCurrentPlayerState == 4) {
            reportTick(mLastReportTm, mCurrentPosition, getSpeed(), 2);
        }
        removeTimerMessage();
        // The player is paused whatever its state was, and the view is moved to state 3.
        mPlayer.pause();
        mCurrentPlayerState = 3;
        mViewController.setPlayerState(3);
    }

    public void onPageResume() {
        mIsPagePaused = false;
        // The listener exists only when sensitivity was enabled at init, so both checks are
        // needed.
        if (FSDevice.isSensitiveEnable()) {
            if (null != mOrientationListener && mOrientationListener.canDetectOrientation())
                mOrientationListener.enable();
        }

        // Playback resumes only when prepared, not finished, auto-start is on, there was no user
        // pause, and the device is on wifi.
        if (!mIsPrepared || isPlayComplete || !mAutoStart || isManualPause || !FSDevice.Network.getType(mContext).equals(FSDevice.Network.Type.WIFI))
            return;

        mPlayer.start();
        try {
            // Seeks back to the database position that onPagePause saved; any failure is ignored
            // and playback continues where it was.
            int pos = (int) DB.instance().getVideoProcessDbSession().getVideoProcess(mPlayData.getVideoId());
            mPlayer.seekTo(pos);
        } catch (Exception e) {

        }
        mCurrentPlayerState = 2;
        mViewController.setPlayerState(2);
        sendTimerMessage();
    }

    private void sendTimerMessage() {
        if (null == mTimerRunnable) {
            return;
        }
        // Removing everything first keeps a single timer chain running, however many times this is
        // called.
        mTimerHandler.removeCallbacksAndMessages(null);
        mTimerHandler.post(mTimerRunnable);
    }

    private void sendHideMessage() {
        mDismissHandler.removeCallbacksAndMessages(null);
        // Hides the controller after 4000 ms; any earlier pending hide is cancelled first, so the
        // delay restarts on each call.
        mDismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewController.hideController();
            }
        }, 4000);
    }

    private void removeHideMessage() {
        mDismissHandler.removeCallbacksAndMessages(null);
    }

    private void removeTimerMessage() {
        if (mTimerHandler == null || mTimerRunnable == null) {
            return;
        }
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    private void reportBuffer(int state, String error) {
        if (null != mPlayerReporter) {
            // The first buffer result after a definition switch is reported as the end of that
            // switch instead of a normal buffer event, and it consumes the flag.
            if (mIsChangeDefinition) {
                mPlayerReporter.switchDefinition(mPlayData, true, 0, state);
                mIsChangeDefinition = false;
            } else {
                mPlayerReporter.buffer(mPlayData, true, state, error);
            }

        }
    }

    private void reportStuck(int state, String error) {
        if (null == mPlayerReporter)
            return;
        mPlayerReporter.stuck(mPlayData, true, mIsSeekCauseStuck, 0, 0, state, error);
    }

    /**
     * Type codes in use: 0 periodic, 1 seek, 2 pause, 3 completion, 4 definition switch, 5 speed
     * change. mLastReportTm moves even when nothing is sent, and positions go from ms to whole
     * seconds, so 12345 becomes 12.
     */
    private void reportTick(long prePos, long curPos, float speed, int type) { // type: 2 pause, 1 seek, 0 auto
        mLastReportTm = curPos;
        if (null != mPlayerReporter && mPlayer != null) {
            mPlayerReporter.tick(mPlayData, prePos / 1000, curPos / 1000, speed, type);
        }
    }

    public void onDestroy() {
        // Unlike onPagePause, the raw position is stored here with no near-the-end rule.
        if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getVideoId())) {
            try {
                DB.instance().getVideoProcessDbSession().addVideoProcess(mPlayData.getVideoId(), mPlayer.getCurrentPosition());
            } catch (Exception e) {
            }
        }
        if (mCurrentPlayerState == 2 || mCurrentPlayerState == 5 ||
                mCurrentPlayerState == 4)
            reportTick(mLastReportTm, mCurrentPosition, getSpeed(), 2);
        saveHistory();
        // reset() calls into the view controller, so that must still be set here.
        reset();
        if (null != mOrientationListener)
            mOrientationListener.disable();
        // Stopping and releasing the player run on a new thread, so this method returns before the
        // release finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.stopPlayback();
                    mPlayer.release(true);
                }
            }
        }).start();
        removeTimerMessage();
        mDismissHandler.removeCallbacksAndMessages(null);
        if (mNetObserver != null)
            FSNetMonitor.getInstance().delObserver(mNetObserver);
        // The reporter must be set, since it is called without a null check.
        mPlayerReporter.destroy(mPlayData);
    }

    private void saveHistory() {
        if (mPlayData == null) {
            return;
        }

        if (mPlayer == null) {
            return;
        }

        // Example: position 99500 with duration 100000 is within 1000 ms of the end, so 0 is
        // saved; a position of 0 saves nothing.
        long pos = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (pos > 0) {
            if (Math.abs(duration - pos) < 1000) {
                Constant.saveHistory(mPlayData.getVideoId(), 0);
            } else {
                Constant.saveHistory(mPlayData.getVideoId(), pos);
            }
        }
    }

    private void removeHistory() {
        if (mPlayData == null) {
            return;
        }

        if (mPlayer == null) {
            return;
        }

        // Skipped when no player is set, even though only the video id is needed.
        Constant.removeHistory(mPlayData.getVideoId());
    }

    public void setOnPreparedListener(PlayerListener.OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public void setOnInfoListener(PlayerListener.OnInfoListener onInfoListener) {
        this.mOnInfoListener = onInfoListener;
    }

    public void setOnErrorListener(PlayerListener.OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnCompletionListener(PlayerListener.OnCompletionListener completionListener) {
        this.mOnCompletionListener = completionListener;
    }

    public void setOnReplayListener(PlayerListener.OnReplayListener replayListener) {
        this.mOnReplayListener = replayListener;
    }

    public void setOnMoreListener(PlayerListener.OnMoreListener moreListener) {
        this.mOnMoreListener = moreListener;
    }

    public void setOnShareListener(PlayerListener.OnShareListener shareListener) {
        this.mOnShareListener = shareListener;
    }

    public void setOnBackListener(PlayerListener.OnBackListener backListener) {
        this.mOnBackListener = backListener;
    }

    public void setOnPlayListener(PlayerListener.OnPlayListener playListener) {
        this.mOnPlayListener = playListener;
    }

    public void setOnVideoSizeChangedListener(PlayerListener.OnVideoSizeChangedListener listener) {
        this.mOnVideoSizeChangedListener = listener;
    }

    public void setOnAwardListener(PlayerListener.OnAwardListener listener) {
        this.mOnAwardListener = listener;
    }

    public void setOnAutoPlayListener(PlayerListener.OnAutoPlayListener listener) {
        this.mOnAutoPlayListener = listener;
    }

    public void setOnTimerListener(PlayerListener.OnTimerListener onTimerListener) {
        this.mOnTimerListener = onTimerListener;
    }

    public void setOnJumpBlackListener(PlayerListener.OnJumpBlackListener onJumpBlackListener) {
        this.mOnJumpBlackListener = onJumpBlackListener;
    }

    public void setOnZoomInListener(PlayerListener.OnZoomInListener onZoomInListener) {
        this.mOnZoomInListener = onZoomInListener;
    }

    /**
     * Routes each UI action to its handler; the payload type differs by action and is cast without
     * checking except for share and mute.
     */
    private void receive(int type, Serializable msg) {
        switch (type) {
            case Message.ACTION_FULL_OR_SMALL: // zoom
                // Toggles the layout by its current state; the zoom listener can veto going full
                // screen, and with no listener going full is allowed.
                if (mLayoutState == 2) {
                    if (null == mOnZoomInListener || mOnZoomInListener.shouldZoomInFull(mPlayData.getVideoId())) {
                        mTargetLayoutState = 1;
                        onFull();
                    }
                } else {
                    mTargetLayoutState = 2;
                    onSmall();
                }
                break;
            case Message.ACTION_PLAY: // play
                onPlay();
                break;
            case Message.ACTION_PAUSE: // pause
                onPause();
                break;
            case Message.ACTION_MORE: // more
                if (null != mOnMoreListener)
                    mOnMoreListener.onMore();
                break;
            case Message.ACTION_SHOW: // show controller
                mViewController.showController();
                removeHideMessage();
                break;
            case Message.ACTION_HIDE: // hide controller
                mViewController.hideController();
                removeHideMessage();
                break;
            case Message.ACTION_CLICK: // click
                // A tap toggles the controller; showing it also schedules the 4000 ms auto-hide,
                // and hiding it cancels that.
                if (mViewController.isShowingController()) {
                    mViewController.hideController();
                    removeHideMessage();
                } else {
                    mViewController.showController();
                    sendHideMessage();
                }
                break;
            case Message.ACTION_REPLAY: // replay
                onReplay();
                break;
            case Message.ACTION_PLAY_IN_MOBILE: // keep playing on mobile data
                // Records the acceptance time so that for the next 24 h play() does not stop on
                // mobile data.
                Preference.instance().putLong(PreferenceItem.PREF_CLICK_USE_MOBILE, System.currentTimeMillis());
                play();
                mViewController.setPlayerState(2);
                break;
            case Message.ACTION_CHANGE_DEFINITION: // definition
                // The payload must be a String, or the cast throws.
                String definition = (String) msg;
                changeDefinition(definition);
                break;
            case Message.ACTION_PLAY_NEXT: // play next
                PlayData next = (PlayData) msg;
                if (null != mOnPlayListener)
                    mOnPlayListener.playNext(next);
                break;
            case Message.ACTION_SHARE: // share
                if (null == msg)
                    return;
                if (msg instanceof ShareUtil.YLPlateForm) {
                    ShareUtil.YLPlateForm platform = (ShareUtil.YLPlateForm) msg;
                    if (null != mOnShareListener)
                        mOnShareListener.onShare(platform);
                }
                break;
            case Message.ACTION_ERROR_PLAY: // resume from the last position
                // With a known URL and a last position above 0, the current item is restarted and
                // moved back to that position; otherwise the replay path runs.
                if (mPlayData != null && mPlayData.getPlayList() != null && !TextUtils.isEmpty(mPlayUrl) && mCurrentPosition > 0) {
                    play(mPlayData);
                    mPlayer.seekTo(mCurrentPosition);
                    mPlayer.start();
                } else {
                    onReplay();
                }

                break;
            case Message.ACTION_MUTE: // mute
                if (msg == null)
                    return;
                if (msg instanceof Boolean) {
                    boolean mute = (Boolean) msg;
                    if (mute) {
                        mPlayer.getPlayer().setVolume(0, 0);
                    } else {
                        mPlayer.getPlayer().setVolume(1, 1);
                    }
                }
                break;
            case Message.ACTION_SPEED: // speed
                SpeedMessage message = (SpeedMessage) msg;
                setPlayerSpeed(message);
                break;
            case Message.ACTION_PLAY_PRE: // previous
                if (null != mOnPlayListener)
                    mOnPlayListener.playPre();
                break;
            case Message.ACTION_JUMP_TO_BLACK: // jump black
                if (null != mOnJumpBlackListener)
                    mOnJumpBlackListener.jump(mPlayData.getVideoId());
                break;
            // The timer and auto-hide stop while the user drags, and the start position is kept
            // for stall reports.
            case Message.ACTION_SEEK_BEGIN: // seek begin
                mSeekBeginPos = mPlayer.getCurrentPosition();
                removeTimerMessage();
                removeHideMessage();
                // a seek makes this playback ineligible for the award
                mIllegalAward = true;
                break;
            case Message.ACTION_SEEK_END: // seek end
                int pos = mPlayer.getCurrentPosition();
                // Reports the span from the last report to the current position as a seek tick
                // (type 1).
                reportTick(mLastReportTm, pos, getSpeed(), 1);
                int seek_pos = (Integer) msg;
                mSeekEndTime = System.currentTimeMillis();
                // A target within 5000 ms of the end is pulled back 5000 ms. Example: duration
                // 100000 and target 97000 give 92000.
                if (mPlayer.getDuration() - seek_pos < 5000) {
                    seek_pos = seek_pos - 5000;
                }
                // The next periodic tick then counts from the seek target.
                mLastReportTm = seek_pos;
                mPlayer.seekTo(seek_pos);
                sendTimerMessage();
                sendHideMessage();
                break;
            case Message.ACTION_BACK: // back
                onBackBtnPress();
                break;
        }
    }

    private void setPlayerSpeed(SpeedMessage message) {
        try {
            // Only manual changes are reported; the speed the player had before the change is read
            // first, so the tick carries the old rate as type 5.
            if (!message.mAuto) {
                ReportUtil.instance().reportAction("changespeedto", "", message.mCurrentSpeed + "", "", "");
                mCurrentPosition = mPlayer.getCurrentPosition();
                float speed = ((IjkMediaPlayer) mPlayer.getPlayer()).getSpeed(0);
                reportTick(mLastReportTm, mCurrentPosition, speed, 5);
            }
            ((IjkMediaPlayer) mPlayer.getPlayer()).setSpeed(message.mCurrentSpeed);
        } catch (Exception e) {
        }
    }

    /**
     * The view shows the loading state at once, but nothing restarts unless a replay listener is
     * set, even for the local restart branch.
     */
    private void onReplay() {
        mCurrentPlayerState = 0;
        mViewController.setPlayerState(0);
        if (null != mOnReplayListener) {
            if (mPlayData != null && mPlayData.getPlayList() != null && !TextUtils.isEmpty(mPlayUrl) && mCurrentPosition > 0) {
                play(mPlayData, true);
            } else {
                mOnReplayListener.onReplay(mPlayData);
            }
        }
    }

    /**
     * True means the caller may handle back itself; false means the event was consumed here.
     */
    public boolean canBack() {
        return !dealWithBackEvent();
    }

    /**
     * Local videos call the back listener and consume the event; a small layout only reports and
     * lets the caller go back; a full layout returns to small and consumes it.
     */
    private boolean dealWithBackEvent() {
        if (isLocalVideo()) {
            doOnBack();
            return true;
        }
        if (mLayoutState == 2) {
            reportBuffer(2, null);
            return false;
        } else {
            mTargetLayoutState = 2;
            onSmall();
            return true;
        }
    }

    /**
     * Same decisions as dealWithBackEvent, except that a small layout also calls the back listener
     * directly.
     */
    private void onBackBtnPress() {
        if (isLocalVideo()) {
            doOnBack();
            return;
        }
        if (mLayoutState == 2) {
            reportBuffer(2, null);
            doOnBack();
        } else {
            mTargetLayoutState = 2;
            onSmall();
        }
    }

    private void doOnBack() {
        if (null != mOnBackListener)
            mOnBackListener.onBack();
    }

    private void onPlay() {
        isManualPause = false;
        if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getVideoId()))
            ReportUtil.instance().reportAction("playbtn", Page.VPLAYPAGE.getName(), mPlayData.getVideoId(), null, null);
        // Starts only a player that is not already playing, so repeated taps do not reset the
        // state.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
            mCurrentPlayerState = 2;
            mViewController.setPlayerState(2);
        }
    }

    public void start() {
        start(false);
    }

    public void start(boolean isAutoPlay) {
        boolean autoOritaion;
        // Reads the system auto-rotate setting; if the setting is missing it counts as on.
        try {
            autoOritaion = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)
                    == 1;
        } catch (Settings.SettingNotFoundException e) {
            autoOritaion = true;
        }
        if (autoOritaion && PlayerStyleType.NORMAL.equals(mPlayerStyleType) && FSDevice.isSensitiveEnable()) {
            if (mOrientationListener != null)
                mOrientationListener.enable();
        }
        // Auto-started plays add to the shared auto-play counter, and any other start resets it.
        if (isAutoPlay) {
            AutoPlayCounter.count();
        } else {
            AutoPlayCounter.reset();
        }
        // The player starts only once prepared and with the page visible; before that only the
        // counter and orientation sensing change.
        if (mIsPrepared && !mIsPagePaused) {
            mPlayer.start();
            mCurrentPlayerState = 2;
            mViewController.setPlayerState(2);
            sendTimerMessage();
        }
        // Ad videos always start muted.
        if (isAdVideo() && mPlayer.getPlayer() != null) {
            mPlayer.getPlayer().setVolume(0, 0);
        }
    }

    /**
     * The pause is reported with the position in whole seconds even when nothing was playing; the
     * state and the tick change only when the player was playing.
     */
    private void onPause() {
        isManualPause = true;
        if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getVideoId())) {
            ReportUtil.instance().reportAction("pausebtn", Page.VPLAYPAGE.getName(), mPlayData.getVideoId(), null, null);
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("videoid", mPlayData.getVideoId());
            stringMap.put("taskid", mPlayData.getTaskId());
            stringMap.put("pos", mPlayer.getCurrentPosition() / 1000);
            ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PAUSE, stringMap);
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mCurrentPlayerState = 3;
            mViewController.setPlayerState(3);
            reportTick(mLastReportTm, mCurrentPosition, getSpeed(), 2);
        }

    }

    public void onSmall() {
        // Already small: nothing happens and the listener is not called again.
        if (mLayoutState == 2)
            return;
        this.setLayoutState(2);
        setPlayerSmallScreen();
        if (null != mOnVideoSizeChangedListener)
            mOnVideoSizeChangedListener.onSmall();
    }

    public void onFull() {
        // Already full: nothing happens; otherwise the view enters full screen before the layout
        // state changes.
        if (mLayoutState == 1)
            return;
        setPlayerFullScreen();
        this.setLayoutState(1);
        if (null != mOnVideoSizeChangedListener)
            mOnVideoSizeChangedListener.onFull();
    }

    private void setPlayerFullScreen() {
        // The sticky immersive flags hide both the status bar and the navigation bar until the
        // user swipes; mPlayerView must be a PlayerView for the cast that follows.
        mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        PlayerView playerView = (PlayerView) mPlayerView;
        playerView.onFullScreen();
    }

    private void showNavigationBar() {
        int uiFlags = mWindow.getDecorView().getSystemUiVisibility();
        uiFlags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);
    }

    private void setPlayerSmallScreen() {
        Log.i(TAG, "height:" + FSMediaScreen.Height + "--width:" + "--" + FSMediaScreen.Width + "--smallheight" + "--" + FSMediaScreen.SmallHeight);
        PlayerView playerView = (PlayerView) mPlayerView;
        playerView.exitFullScreen();
        // Low-profile mode dims the system bars instead of hiding them.
        mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private void changeDefinition(String definition) {
        String currentDenfini = mPlayData.getCurrentDefinition();
        // Choosing the current definition again does nothing.
        if (TextUtils.equals(currentDenfini, definition))
            return;
        mCurrentPosition = mPlayer.getCurrentPosition();
        // Kept for onPrepared so the new stream resumes at the same point; mAutoStart is left
        // unchanged.
        mChangeDefintionPosition = mPlayer.getCurrentPosition();
        if (mPlayerReporter != null) {
            // Sends a type-4 tick and the switch-start report; reportBuffer later sends the
            // switch-end report.
            reportTick(mLastReportTm, mCurrentPosition, getSpeed(), 4);
            mPlayerReporter.switchDefinition(mPlayData, false, mCurrentPosition, 0);
        }
        mIsChangeDefinition = true;
        mPlayData.setCurrentDefinition(definition);
        // shouldReset false keeps mIsChangeDefinition true through the restart.
        playWithReset(mPlayData, false);
    }

    public IMessageController getMessageController() {
        return this.mMessageController;
    }

    public int getLayoutState() {
        return this.mLayoutState;
    }

    private boolean isLocalVideo() {
        return mPlayData != null && PlayData.Type.LOCAL.equals(mPlayData.getType());
    }

    private boolean isAdVideo() {
        return mPlayData != null && PlayData.Type.FEEDAD.equals(mPlayData.getType());
    }

    public int getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        // -1 means no player is set.
        return -1;
    }

    public void setSpeed(float speed) {
        if (mViewController != null) {
            mViewController.setSpeed(speed);
        }
    }

    /**
     * The speed lives in the view controller; 1 is returned when none is set.
     */
    public float getSpeed() {
        if (mViewController != null) {
            return mViewController.getSpeed();
        }
        return 1;
    }

    /**
     * Maps device angles in degrees to layout changes, unless a user-chosen target layout blocks
     * the change.
     */
    private class PlayerOrientationEventListener extends OrientationEventListener {

        public PlayerOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN == orientation) {
                return;
            }
            Log.i("oritation", "oritation " + orientation);
            // Angles within 30° of upright (0 or 180) go small. Full needs an angle within 30° of
            // landscape: 61 to 119 or 241 to 299. Bands such as 30 to 60 change nothing. Example:
            // 90 goes full, 45 does nothing, 10 goes small.
            if ((orientation <= 330 && orientation >= 30) && (orientation <= 150 || orientation >= 210)) {
                if ((orientation <= 60 || orientation >= 120) && (orientation <= 240 || orientation >= 300)) {
                    return;
                }
                // After the user chose small, turning sideways does not force full screen.
                if (mTargetLayoutState == 2) {
                    return;
                }
                mTargetLayoutState = 0;
                onFull();
            } else {
                // After the user chose full it stays full; local videos are never shrunk by
                // rotation.
                if (mTargetLayoutState != 1 && !isLocalVideo()) {
                    mTargetLayoutState = 0;
                    onSmall();
                }
            }
        }
    }
}
