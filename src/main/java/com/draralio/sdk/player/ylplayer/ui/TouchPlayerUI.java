/*
 * Adds full-screen gestures on top of the player UI. The overlay root built in OnCreateView holds
 * a time label and volume and brightness indicators, while the touch listener is set on the
 * container passed in. A GestureDetector feeds scroll events to onDrag, which picks a mode on the
 * first move of a gesture and then updates volume, window brightness or a pending seek target.
 * Release or cancel goes to onDragEnd, which applies the seek and hides the indicators. onFull and
 * onExitFull switch handling on and off.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draralio.sdk.player.utils.TimeFormatUtil;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.tech.common.util.FSScreen;

/**
 * 全屏时的手势: 左右滑动调进度(松手后 seek), 右半边上下滑动调音量, 左半边上下滑动调亮度;
 * 本层只显示进度、音量、亮度提示。非全屏时不处理触摸, 以免挡住列表滑动。
 */
public class TouchPlayerUI extends AbsYLPlayerUI {

    /**
     * Generated once per process, so every instance reports the same root id.
     */
    private static final int ROOT_ID = View.generateViewId();
    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_VOLUME = 2;
    private static final int MODE_BRIGHTNESS = 3;

    private boolean fullScreen;
    /**
     * Chosen on the first scroll of a gesture and kept until the finger lifts, so a drag cannot
     * switch from seeking to volume halfway.
     */
    private int mode = MODE_NONE;
    private long seekTarget;
    private float startVolume;
    private float startBrightness;

    private TextView seekText;
    private SoundView soundView;
    private SunView sunView;

    @Override
    protected View OnCreateView(final ViewGroup container) {
        Context context = container.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setId(ROOT_ID);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        seekText = new TextView(context);
        seekText.setTextColor(Color.WHITE);
        seekText.setTextSize(18);
        seekText.setVisibility(View.GONE);
        root.addView(seekText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        int size = FSScreen.dip2px(48);
        soundView = new SoundView(context);
        soundView.setVisibility(View.GONE);
        root.addView(soundView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        sunView = new SunView(context);
        sunView.setVisibility(View.GONE);
        root.addView(sunView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Resetting here starts each gesture undecided. Returning true lets the detector
                // receive the rest of the gesture.
                mode = MODE_NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 单击交给下层的播放 UI(显示或隐藏控制栏)
                container.performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                // The detector may pass a null down event; such moves are ignored.
                if (down == null) return false;
                onDrag(down, e);
                return true;
            }
        });
        // 手势挂在下层播放 UI 的根上: 按钮等子 view 先处理自己的触摸, 其余区域才到这里
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false outside full screen leaves the events to the parent, so lists
                // can still scroll.
                if (!fullScreen || engine() == null) {
                    return false;
                }
                detector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    onDragEnd();
                }
                // In full screen every event is consumed, including those the detector does not
                // act on.
                return true;
            }
        });
        return root;
    }

    private IYLPlayerEngine engine() {
        return playerEngine == null ? null : playerEngine.get();
    }

    private void onDrag(MotionEvent down, MotionEvent e) {
        IYLPlayerEngine engine = engine();
        float dx = e.getX() - down.getX();
        // Reversed so an upward drag is positive and raises volume or brightness.
        float dy = down.getY() - e.getY();
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        // Nothing is done before the overlay has been laid out, which also avoids dividing by zero
        // below.
        if (width == 0 || height == 0) return;
        if (mode == MODE_NONE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                // With seeking disabled or no known duration the mode stays NONE, so later moves
                // of the same gesture can still pick volume or brightness.
                if (!isSeekEnable() || engine.getDuration() <= 0) return;
                mode = MODE_SEEK;
                if (engine.getCurrentPlayerView() != null) engine.getCurrentPlayerView().onSeekStart();
            } else if (down.getX() > width / 2f) {
                mode = MODE_VOLUME;
                startVolume = engine.getCurrentVolume();
            } else {
                mode = MODE_BRIGHTNESS;
                startBrightness = currentBrightness();
            }
        }
        if (mode == MODE_SEEK) {
            // 滑过整个宽度为 90 秒
            long duration = engine.getDuration();
            // The target is the current position plus dx/width × 90000 ms, clamped to 0..duration.
            // For example, with width 1000, dx 500, position 10000 and duration 30000, that gives
            // min(30000, 55000) = 30000.
            seekTarget = Math.max(0, Math.min(duration, engine.getCurrentPosition() + (long) (dx / width * 90000)));
            seekText.setText(TimeFormatUtil.formatTime((int) seekTarget) + "/" + TimeFormatUtil.formatTime((int) duration));
            seekText.setVisibility(View.VISIBLE);
        } else if (mode == MODE_VOLUME) {
            int max = engine.getMaxVolume();
            // Volume changes by the drag's share of the height times max. For example, start 5,
            // max 15, dy 400 of 800 gives round(12.5) = 13; setVolume clamps it and returns the
            // value used.
            int volume = engine.setVolume(Math.round(startVolume + dy / height * max));
            soundView.setMaxProgress(max);
            soundView.setProgress(volume);
            soundView.setVisibility(View.VISIBLE);
        } else if (mode == MODE_BRIGHTNESS) {
            // Brightness moves by the drag's share of the height, clamped to 0.01..1. It is
            // applied to the Activity window only, not the system setting.
            float brightness = Math.max(0.01f, Math.min(1f, startBrightness + dy / height));
            Activity activity = activity(rootView.getContext());
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = brightness;
                activity.getWindow().setAttributes(params);
            }
            sunView.setMaxProgress(1);
            sunView.setProgress(brightness);
            sunView.setVisibility(View.VISIBLE);
        }
    }

    private void onDragEnd() {
        IYLPlayerEngine engine = engine();
        // The seek happens once on release, not on each move. A gesture that never reached seek
        // mode does not seek.
        if (mode == MODE_SEEK && engine != null) {
            engine.seekTo(seekTarget);
        }
        mode = MODE_NONE;
        seekText.setVisibility(View.GONE);
        soundView.setVisibility(View.GONE);
        sunView.setVisibility(View.GONE);
    }

    private float currentBrightness() {
        Activity activity = activity(rootView.getContext());
        // Falls back to 0.5 when no Activity is found, which is also the start value used when the
        // window follows the system brightness.
        if (activity == null) return 0.5f;
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // 小于 0 表示跟随系统
        return brightness < 0 ? 0.5f : brightness;
    }

    private static Activity activity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; returns null if the chain ends
        // without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public int getRootID() {
        return ROOT_ID;
    }

    @Override
    public void onFull() {
        super.onFull();
        fullScreen = true;
    }

    @Override
    public void onExitFull() {
        super.onExitFull();
        fullScreen = false;
        // Ends any drag in progress, which applies a pending seek and hides the indicators. The
        // null check skips this when the overlay views have not been created.
        if (rootView != null) onDragEnd();
    }
}
