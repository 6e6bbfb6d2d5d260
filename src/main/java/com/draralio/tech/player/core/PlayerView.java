/*
 * Hosts an IjkVideoView-based player layout and wires it to a PlayerController. The controller
 * receives the raw player callbacks and drives a ViewController chosen from the style attribute.
 * Most public calls are forwarded to that controller, usually behind a null check. For full
 * screen, the inflated root view moves between this layout and the activity's content view, while
 * window flags and orientation change and PlayerHelper records or drops the activity-to-controller
 * pairing. mStatusBarHidden and mActivityFullScreen are shared by onFullScreen, exitFullScreen,
 * showStatusBar and onDestroy, so that this view only undoes window changes it made itself.
 */
package com.draralio.tech.player.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.report.Reporter;
import com.draralio.tech.player.util.PlayerHelper;
import com.draralio.tech.player.widget.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerView extends RelativeLayout {
    private static String TAG = "PlayerView";
    private final Context mContext;
    private ViewGroup mContainerView;
    private PlayerStyleType mPlayerStyleType;
    private IjkVideoView mIjkPlayerView;
    private View mRootView;
    private PlayerController mPlayerController;
    /**
     * Set only in onFullScreen, when the window already had FLAG_FULLSCREEN before this view hid
     * anything. Once true it is never cleared, so showStatusBar returns early for the rest of this
     * view's life and leaves the activity's own full-screen state alone.
     */
    private boolean mActivityFullScreen;
    /**
     * True while this view has set FLAG_FULLSCREEN through showStatusBar; onFullScreen reads it so
     * it does not take its own flag for the activity's.
     */
    private boolean mStatusBarHidden;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initViews finds mIjkPlayerView, and initAttrs reads the style that
     * initPlayerController passes to the controller and the factory. initListener needs both the
     * video view and the controller to exist.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
        initAttrs(attrs);
        initPlayerController();
        initListener();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.player);
        // An unset type attribute falls back to 0 before PlayerStyleType.get maps it to a style.
        mPlayerStyleType = PlayerStyleType.get(ta.getInt(R.styleable.player_type, 0));
        ta.recycle();
    }

    private void initViews() {
        // Inflating against this view with attachToRoot false keeps the XML root's layout params
        // and leaves mRootView unattached, so it can be re-parented later for full screen.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_player, this, false);
        mContainerView = mRootView.findViewById(R.id.controller);
        addView(mRootView);
        initPlayer();
    }

    private void initPlayer() {
        // The native libraries are loaded before the video view is looked up and its render is
        // set.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mIjkPlayerView = (IjkVideoView) findViewById(R.id.video_view);
        mIjkPlayerView.setRender();
    }

    private void initPlayerController() {
        // When setType runs this again, the same controller object is reused and only a new
        // ViewController is built.
        if (mPlayerController == null) {
            mPlayerController = new PlayerController(mContext);
        }
        mPlayerController.setPlayerType(mPlayerStyleType);
        mPlayerController.setPlayerView(this);
        mPlayerController.setPlayer(mIjkPlayerView);


        ViewController viewController = ViewControllerFactory.get(mPlayerStyleType);
        // init clears mContainerView, so the new style's overlays replace the previous ones rather
        // than stacking on them.
        viewController.init(mContainerView);
        viewController.setMessageController(mPlayerController.getMessageController());
        mPlayerController.setViewController(viewController);

        Reporter reporter = Reporter.instance();
        mPlayerController.setPlayerReporter(reporter);
    }


    /**
     * Rebuilds the overlay ViewController for the new style on the existing controller and
     * registers the controller on the video view again.
     */
    public void setType(PlayerStyleType type) {
        mPlayerStyleType = type;
        initPlayerController();
        initListener();
    }

    private void initListener() {
        // The controller takes these six player events directly; the public listener setters below
        // only reach the controller, not the video view.
        mIjkPlayerView.setOnPreparedListener(mPlayerController);
        mIjkPlayerView.setOnInfoListener(mPlayerController);
        mIjkPlayerView.setOnCompletionListener(mPlayerController);
        mIjkPlayerView.setOnErrorListener(mPlayerController);
        mIjkPlayerView.setOnBufferingUpdateListener(mPlayerController);
        mIjkPlayerView.setOnSeekCompleteListener(mPlayerController);
    }

    /**
     * Each listener setter here and below hands its listener to the controller and does nothing
     * when there is no controller.
     */
    public void setOnPreparedListener(PlayerListener.OnPreparedListener preparedListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnPreparedListener(preparedListener);
        }
    }

    public void setOnInfoListener(PlayerListener.OnInfoListener infoListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnInfoListener(infoListener);
        }
    }

    public void setOnErrorListener(PlayerListener.OnErrorListener errorListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnErrorListener(errorListener);
        }
    }

    public void setOnCompletionListener(PlayerListener.OnCompletionListener completionListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnCompletionListener(completionListener);
        }
    }

    public void setOnMoreListener(PlayerListener.OnMoreListener moreListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnMoreListener(moreListener);
        }
    }


    public void setOnReplayListener(PlayerListener.OnReplayListener replayListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnReplayListener(replayListener);
        }
    }


    public void setOnShareListener(PlayerListener.OnShareListener shareListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnShareListener(shareListener);
        }
    }

    public void setOnBackListener(PlayerListener.OnBackListener backListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnBackListener(backListener);
        }
    }

    public void setOnPlayListener(PlayerListener.OnPlayListener playListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnPlayListener(playListener);
        }
    }

    public void setOnVideoSizeChangedListener(PlayerListener.OnVideoSizeChangedListener videoSizeChangedListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }
    }

    public void setOnAwardListener(PlayerListener.OnAwardListener awardListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnAwardListener(awardListener);
        }
    }

    public void setOnAutoPlayerListener(PlayerListener.OnAutoPlayListener autoPlayListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnAutoPlayListener(autoPlayListener);
        }
    }


    public void setOnTimerListener(PlayerListener.OnTimerListener onTimerListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnTimerListener(onTimerListener);
        }
    }

    public void setOnJumpBlackListener(PlayerListener.OnJumpBlackListener jumpBlackListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnJumpBlackListener(jumpBlackListener);
        }
    }

    public void setOnZoomInListener(PlayerListener.OnZoomInListener zoomInListener) {
        if (mPlayerController != null) {
            mPlayerController.setOnZoomInListener(zoomInListener);
        }
    }

    /**
     * Defaults to autoPlay true, just as start() defaults to not looping.
     */
    public void play(PlayData playData) {
        play(playData, true);
    }

    public void start() {
        start(false);
    }

    public void start(boolean isLooping) {
        mPlayerController.start(isLooping);
    }

    public void play(PlayData playData, boolean autoPlay) {
        mPlayerController.play(playData, autoPlay);
    }


    public void onPause() {
        if (mPlayerController != null) {
            mPlayerController.onPagePause();
        }
    }

    public void onResume() {
        if (mPlayerController != null) {
            mPlayerController.onPageResume();
        }
    }

    public void onDestroy() {
        onDestroy(false);
    }

    public void setPlayerLoading() {
        mPlayerController.setPlayerLoading();
    }

    /**
     * The controller is released first, then the full-screen record is dropped for this activity.
     * The activity is found by unwrapping the view's context. Any failure
     * in the view teardown is swallowed, so the orientation is not restored if an earlier step
     * throws.
     */
    public void onDestroy(boolean isFullScreen) {
        if (mPlayerController != null) {
            mPlayerController.onDestroy();
        }

        // The record is dropped before the try block, so it goes even if a later teardown step
        // throws.
        PlayerHelper.getInstance().remove(scanForActivity(mContext));

        try {
            mIjkPlayerView.onDestory();
            // Takes the root view out of the content view, where onFullScreen put it; when it is
            // not a child there, nothing is removed.
            getContentView().removeView(mRootView);
            if (isFullScreen) {
                showStatusBar(true);
                scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (mStatusBarHidden) {
                // Gives back the status bar this view hid, so the next player (swapped in while
                // full screen) does not take this view's flag for the activity's.
                showStatusBar(true);
            }
        } catch (Exception e) {

        }

    }

    public boolean canBack() {
        if (mPlayerController != null) {
            return mPlayerController.canBack();
        }

        return false;
    }

    public void setData(PlayData playData) {
        if (mPlayerController != null) {
            mPlayerController.setData(playData);
        }
    }

    /**
     * Without a controller the state reads as 2, the same value SmallViewAdController.reset
     * stores.
     */
    public int getLayoutState() {
        if (mPlayerController != null) {
            return mPlayerController.getLayoutState();
        }
        return 2;
    }


    public void setLayoutState(int layoutState) {
        if (mPlayerController != null) {
            mPlayerController.setLayoutState(layoutState);
        }
    }

    public int getCurrentPosition() {
        if(mPlayerController != null) {
            return mPlayerController.getCurrentPosition();
        }
        // -1 is returned when there is no controller to ask for a position.
        return -1;
    }

    public void onFullScreen() {
        try {
            mIjkPlayerView.logInfo();
            WindowManager.LayoutParams attrs = scanForActivity(mContext).getWindow().getAttributes();
            // Example: if the activity was already full screen and this view had not hidden the
            // bar, the flag belongs to the activity. mActivityFullScreen is then set, and this
            // view never shows the bar again.
            if (!mStatusBarHidden && (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                mActivityFullScreen = true;
            }
            showStatusBar(false);
            // Rotates only for video that is not taller than wide. A 1920x1080 surface gives 1080
            // <= 1920 and turns landscape, while a 720x1280 surface keeps the current orientation.
            if (mIjkPlayerView.getSurfaceHeight() <= mIjkPlayerView.getmSurfaceWidth()) {
                scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            // Posted to the view's message queue, so the re-parenting runs after the window and
            // orientation requests above have been issued.
            post(new Runnable() {
                @Override
                public void run() {
                    // A view can have only one parent, so the root is detached from this layout
                    // before it is added to the content view at full size.
                    removeView(mRootView);
                    ViewGroup parent = getContentView();

                    parent.removeView(mRootView);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    parent.addView(mRootView, params);

                    // Records the controller against the activity; exitFullScreen and onDestroy
                    // remove this entry.
                    PlayerHelper.getInstance().record((Activity) getContext(), mPlayerController);

                }
            });
        } catch (Exception e) {
        }
    }

    public void exitFullScreen() {
        try {
            // Undoes onFullScreen: it shows the bar, forces portrait, then moves the root view
            // back into this layout.
            showStatusBar(true);
            scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            ViewGroup parent = getContentView();
            parent.removeView(mRootView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            removeView(mRootView);
            addView(mRootView, layoutParams);

            PlayerHelper.getInstance().remove((Activity) getContext());
        } catch (Exception e) {
        }
    }

    private void showStatusBar(boolean isShow) {
        // Leaves the window alone when it was full screen before this view changed it.
        if (mActivityFullScreen) {
            return;
        }
        // Records whether this view now has the bar hidden, which onFullScreen and onDestroy read.
        mStatusBarHidden = !isShow;
        if (isShow) {
            WindowManager.LayoutParams attrs = scanForActivity(mContext).getWindow().getAttributes();
            // FLAG_FULLSCREEN is cleared through the attributes and FLAG_LAYOUT_NO_LIMITS through
            // clearFlags; the else branch sets both flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            scanForActivity(mContext).getWindow().setAttributes(attrs);
            scanForActivity(mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = scanForActivity(mContext).getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            scanForActivity(mContext).getWindow().setAttributes(attrs);
            scanForActivity(mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Follows the ContextWrapper base-context chain until it reaches an Activity. Returns null for
     * a null context or for a chain that holds no Activity.
     */
    private Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }


    /**
     * The activity's android.R.id.content view, which holds the root view while in full screen.
     */
    public ViewGroup getContentView() {
        return (ViewGroup) scanForActivity(mContext).findViewById(android.R.id.content);
    }

    public void setSpeed(float speed) {
        mPlayerController.setSpeed(speed);
    }

    public float getSpeed() {
        return mPlayerController.getSpeed();
    }


}
