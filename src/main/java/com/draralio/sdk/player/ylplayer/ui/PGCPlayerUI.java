/*
 * Draws a video player's control overlay: play and pause, a seek bar with time labels, buffering,
 * done and error panels, a full-screen button, and speed and resolution pickers. OnCreateView
 * inflates the layout and wires the click and seek listeners, which act on the engine through the
 * inherited playerEngine reference. The engine callbacks onPlayStateChange, onProgress, onFull and
 * onExitFull keep those widgets in step with playback. A single delayed job on the main dispatcher
 * fades the control panel out 6 seconds after the last interaction, and scheduling a new one
 * cancels the old. showBackDefault and titleLeftPadding are read while the views are built, so
 * they must be set before that.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;
import com.draralio.sdk.common.executor.handler.YLJob;
import com.draralio.sdk.common.ui.widget.LoadingView;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.player.R;
import com.draralio.sdk.player.utils.TimeFormatUtil;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.YLPlayerConfig;
import com.draralio.sdk.player.ylplayer.YLPlayerView;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.reprotlib.body.player.PlayData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PGCPlayerUI extends AbsYLPlayerUI implements View.OnClickListener {

    /**
     * When true, the back buttons stay visible outside full screen too; read when views are built
     * and again in onExitFull.
     */
    private boolean showBackDefault = false;

    /**
     * In dp; converted to pixels with FSScreen.dip2px only when the title view is built.
     */
    private int titleLeftPadding = 0;

    /**
     * Set to true on PREPARED when the player view reports more than one size; updateRate shows
     * the resolution button only while this is set.
     */
    private boolean needRate = false;

    /**
     * 倍速与清晰度弹出选择框
     */
    private PgcPopSelector popSelector;

    private TextView title;
    private ProgressBar progressBar;
    /**
     * The pending auto-hide task from startTimeTask, or null when none is scheduled.
     */
    private YLJob job;
    private ImageView playIcon;
    private ImageView fullBt;

    private View uiContainer;
    private TextView playTime, totalTime;
    /**
     * Last duration written to totalTime, so the label is formatted again only when the duration
     * changes; reset to 0 on STOP and RESET.
     */
    private long total;
    private View bufferContainer;
    private View doneContainer;
    private View errorContainer;
    private SeekBar seekBar;
    private LoadingView loadingView;
    private TextView tvSpeed;
    private TextView tvRate;

    /**
     * Built the first time the speed picker opens and reused on later openings.
     */
    List<SpeedItem> items = new ArrayList<>();
    /**
     * Refilled from the player view's sizes each time PREPARED reports more than one size.
     */
    List<RateItem> rateItems = new ArrayList<>();
    private ImageView imageBack;
    private ImageView imageBackDone;

    /**
     * True while the user drags the seek bar, so onProgress does not move the thumb out from under
     * the finger.
     */
    private boolean isTouching = false;

    /**
     * Fades alpha from 1 to 0 over 150 ms and sets GONE only when the fade ends, so the view still
     * counts as visible during the fade.
     */
    private void animateDismiss(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", 1, 0).setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Starts the fade-in from alpha 0 before making the view visible, so it appears without a
     * flash at full opacity.
     */
    private void animateShow(View view) {
        ObjectAnimator.ofFloat(view, "Alpha", 0, 1).setDuration(150).start();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the control panel, then opens a new selector each time. On first use the default list
     * marks 1.0x as selected. A choice sets the engine speed only if the engine is still there.
     */
    private void showSpeedPicker() {
        animateDismiss(uiContainer);
        if (items.isEmpty()) {
            items.add(new SpeedItem("2.0x", 2.0f, false));
            items.add(new SpeedItem("1.5x", 1.5f, false));
            items.add(new SpeedItem("1.2x", 1.2f, false));
            items.add(new SpeedItem("1.0x", 1.0f, true));
            items.add(new SpeedItem("0.7x", 0.7f, false));
        }
        popSelector = new PgcPopSelector(rootView.getContext());
        popSelector.setItems(items);
        popSelector.setListener(new PgcPopSelector.OnItemSelectListener<SpeedItem>() {
            @Override
            public void onItemSelect(int index, SpeedItem item) {
                if (playerEngine.get() != null) {
                    playerEngine.get().setSpeed(item.speed);
                }
            }
        });
        popSelector.show(rootView);
    }


    /**
     * Unlike the speed picker, this leaves the control panel alone. A choice caps the player view
     * size and relabels the button. The "自动" item uses the title-only constructor, so its width
     * and height stay at 0.
     */
    private void showVideoRatePicker() {
        popSelector = new PgcPopSelector(rootView.getContext());
        popSelector.setItems(rateItems);
        popSelector.setListener(new PgcPopSelector.OnItemSelectListener<RateItem>() {
            @Override
            public void onItemSelect(int index, RateItem item) {
                if (playerEngine.get() != null) {
                    playerEngine.get().getCurrentPlayerView().setMaxSize(item.with, item.height);
                    tvRate.setText(item.title);
                }
            }
        });
        popSelector.show(rootView);
    }

    @Override
    protected View OnCreateView(ViewGroup container) {
        // Every view lookup below relies on this layout containing those ids.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.yl_feed_player_ui, null);

        playIcon = rootView.findViewById(R.id.play_icon);
        progressBar = rootView.findViewById(R.id.video_progress);
        loadingView = rootView.findViewById(R.id.buffer_progress);
        // The loading spinner cycles between white and the configured theme color.
        loadingView.setColors(new int[]{Color.WHITE, YLPlayerConfig.config().getThemeColor()});
        seekBar = rootView.findViewById(R.id.progress_bar);
        title = rootView.findViewById(R.id.video_title);
        title.setPadding(FSScreen.dip2px(titleLeftPadding), 0, 0, 0);
        uiContainer = rootView.findViewById(R.id.ui_container);
        playTime = rootView.findViewById(R.id.play_time);
        totalTime = rootView.findViewById(R.id.total_time);
        imageBack = rootView.findViewById(R.id.ic_back);
        imageBackDone = rootView.findViewById(R.id.ic_back_done);
        imageBack.setVisibility(showBackDefault ? View.VISIBLE : View.GONE);
        imageBackDone.setVisibility(showBackDefault ? View.VISIBLE : View.GONE);
        final View playDoneLayout = rootView.findViewById(R.id.play_done_re_layout);


        bufferContainer = rootView.findViewById(R.id.buffer_container);
        doneContainer = rootView.findViewById(R.id.container_done);
        errorContainer = rootView.findViewById(R.id.container_error);

        fullBt = rootView.findViewById(R.id.btn_expand);
        tvSpeed = rootView.findViewById(R.id.btn_speed);
        tvRate = rootView.findViewById(R.id.btn_video_rate);


        // A tap anywhere on the overlay toggles the control panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHideControllerUI();
            }
        });

        tvSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedPicker();
            }
        });

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoRatePicker();
            }
        });
        //拖动进度条
        seekBar.setEnabled(isSeekEnable());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for engine updates from onProgress as well as for drags, so the label
                // follows playback and shows the drag target while dragging.
                playTime.setText(TimeFormatUtil.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the auto-hide job so the panel stays visible for the whole drag.
                isTouching = true;
                if (playerEngine != null && playerEngine.get() != null && playerEngine.get().getCurrentPlayerView() != null)
                    playerEngine.get().getCurrentPlayerView().onSeekStart();
                if (job != null) {
                    job.cancel();
                    job = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek goes only to the final thumb position on release; then tracking resumes
                // and the 6-second hide timer restarts.
                if (playerEngine != null && playerEngine.get() != null) {
                    playerEngine.get().seekTo(seekBar.getProgress());
                }
                isTouching = false;
                startTimeTask();
            }
        });


        // Hidden until a PREPARING state shows it.
        progressBar.setVisibility(View.GONE);
        // Tapping the done panel starts the current player view again.
        playDoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerEngine != null && playerEngine.get() != null && playerEngine.get().getCurrentPlayerView() != null)
                    playerEngine.get().getCurrentPlayerView().start();
            }
        });

        rootView.findViewById(R.id.player_err_retry_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerEngine != null && playerEngine.get() != null) {
                    playerEngine.get().retry();
                    errorContainer.setVisibility(View.VISIBLE);
                }

            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerEngine != null && playerEngine.get() != null && playerEngine.get().getCurrentPlayerView() != null) {
                    // A PAUSE state resumes; any other state pauses. The icon is set right away,
                    // and onPlayStateChange sets it again when the new state arrives.
                    if (playerEngine.get().getCurrentPlayerView().getState() == PlayerState.PAUSE) {
                        playerEngine.get().resume();
                        playIcon.setImageResource(R.drawable.yl_mp_ic_center_pause);
                    } else {
                        playerEngine.get().pause();
                        playIcon.setImageResource(R.drawable.yl_mp_ic_center_play);
                    }
                    startTimeTask();
                }
            }
        });
        fullBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerEngine != null && playerEngine.get() != null && playerEngine.get().getCurrentPlayerView() != null) {
                    // The tag is written by onFull and onExitFull; a missing tag counts as not
                    // full screen, so the tap calls toFull.
                    if (fullBt.getTag(R.id.yl_full_state) != null && (boolean) fullBt.getTag(R.id.yl_full_state)) {
                        playerEngine.get().exitFull();
                    } else {
                        playerEngine.get().toFull();
                    }
                }
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When exitFull returns false, the tap falls back to the Activity back press, if
                // the view's context is an Activity.
                if (!playerEngine.get().exitFull()) {
                    Context context = imageBack.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            }
        });

        imageBackDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playerEngine.get().exitFull()) {
                    // Reads imageBack's context; both buttons come from the same inflated root.
                    Context context = imageBack.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            }
        });
        return rootView;
    }


    @Override
    public int getRootID() {
        return R.id.pgc_controller;
    }

    @Override
    public void hideBuffer() {
        if (bufferContainer != null)
            bufferContainer.setVisibility(View.GONE);
    }

    /**
     * Any click restarts the auto-hide countdown.
     */
    @Override
    public void onClick(View view) {
        if (job != null) {
            job.cancel();
            job = null;
        }
        startTimeTask();
    }

    /**
     * Keeps at most one pending hide. Each call cancels the previous job and schedules a fade of
     * the panel 6000 ms later on the main dispatcher.
     */
    private void startTimeTask() {
        if (job != null) {
            job.cancel();
            job = null;
        }
        job = YLCoroutineScope.instance.executeDelay(Dispatcher.MAIN, new Runnable() {
            @Override
            public void run() {
                animateDismiss(uiContainer);
            }
        }, 6000);
    }

    @Override
    public void onExitFull() {
        super.onExitFull();
        // An open picker is dismissed so it does not outlive full screen.
        if (popSelector != null)
            popSelector.dismiss();
        // fullBt is null until OnCreateView has run; in that case no widget is touched.
        if (fullBt == null) return;
        updateRate();
        // The next tap on fullBt will call toFull.
        fullBt.setTag(R.id.yl_full_state, false);
        fullBt.setImageResource(R.drawable.yl_mp_ic_expand);

        // With showBackDefault the back buttons stay as they were.
        if (!showBackDefault) {
            imageBack.setVisibility(View.GONE);
            imageBackDone.setVisibility(View.GONE);
        }
        // Speed control is offered only in full screen.
        if (tvSpeed != null) {
            tvSpeed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFull() {
        super.onFull();
        // Same guard as onExitFull: nothing to update before the views exist.
        if (fullBt == null) return;
        updateRate();
        // The next tap on fullBt will call exitFull.
        fullBt.setTag(R.id.yl_full_state, true);
        fullBt.setImageResource(R.drawable.yl_mp_ic_shrink);
        imageBack.setVisibility(View.VISIBLE);
        imageBackDone.setVisibility(View.VISIBLE);

        // 倍速仅在 API >= 23 或播放内核类型小于 2 时显示
        if (tvSpeed != null &&
                (Build.VERSION.SDK_INT >= 23 || YLPlayerView.mediaCoreType < 2)) {
            tvSpeed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the resolution button only when several sizes exist and the engine is in full screen;
     * it only ever makes the button visible.
     */
    private void updateRate() {
        if (needRate && playerEngine.get() != null) {
            if (playerEngine.get().isFullScreen()) {
                tvRate.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlayStateChange(PlayData playData, PlayerState beforeState, PlayerState afterState) {
        super.onPlayStateChange(playData, beforeState, afterState);
        // playIcon is null until the views are built.
        if (playIcon == null) return;
        // Every state except PAUSE shows the pause icon.
        if (afterState == PlayerState.PAUSE) {
            playIcon.setImageResource(R.drawable.yl_mp_ic_center_play);
        } else {
            playIcon.setImageResource(R.drawable.yl_mp_ic_center_pause);
        }
        // Clearing total makes the next onProgress write the new duration even when it matches the
        // old one.
        if (afterState == PlayerState.STOP || afterState == PlayerState.RESET) {
            playTime.setText("00:00");
            totalTime.setText("00:00");
            total = 0;
            progressBar.setVisibility(View.GONE);
        }
        // Only PREPARING shows the buffer panel; any other state hides it.
        if (afterState == PlayerState.PREPARING) {
            //prepare 相当于buffering
            progressBar.setVisibility(View.VISIBLE);
            showBuffer();
        } else {
            hideBuffer();
        }
        if (afterState == PlayerState.COMPLETE) {
            doneContainer.setVisibility(View.VISIBLE);
        } else {
            doneContainer.setVisibility(View.GONE);
        }
        if (afterState == PlayerState.ERROR) {
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.GONE);
        }
        // Stops a pending hide from running after release.
        if (afterState == PlayerState.RELEASE) {
            if (job != null)
                job.cancel();
        }
        // Each reported size becomes one option titled from its first value: an entry {720, 1280}
        // gives "720P" and caps the view at 720 by 1280. The automatic entry is added only for
        // core types 1 and 3. One size or none leaves rateItems and needRate as they were.
        if (afterState == PlayerState.PREPARED && null != playerEngine && null != playerEngine.get() &&
                null != playerEngine.get().getCurrentPlayerView()) {
            ArrayList<int[]> allSize = playerEngine.get().getCurrentPlayerView().getAllSize();
            if (allSize.size() > 1) {
                needRate = true;
                rateItems.clear();
                for (int i = 0; i < allSize.size(); i++) {
                    rateItems.add(new RateItem(allSize.get(i)[0], (allSize.get(i))[1], false));
                }
                if (YLPlayerView.mediaCoreType == 1 || YLPlayerView.mediaCoreType == 3) {
                    rateItems.add(new RateItem("自动", true));
                }
                updateRate();
            }
        }
    }

    @Override
    public void onProgress(PlayData playData) {
        super.onProgress(playData);
        // progressBar is null before the views exist, so the bars and title update only after
        // creation; the long duration and position are narrowed to int for the widgets.
        if (progressBar != null) {
            progressBar.setMax((int) playData.duration);
            progressBar.setProgress((int) playData.pos);
            // While dragging, only the slim progress bar follows playback; the seek bar keeps the
            // user's position.
            if (!isTouching) {
                seekBar.setMax((int) playData.duration);
                seekBar.setProgress((int) playData.pos);
            }
            title.setText(playData.title);
        }
        if (totalTime != null) {
            // Formats the total only on change: a steady duration writes the label once.
            if (total != playData.duration) {
                total = playData.duration;
                totalTime.setText(TimeFormatUtil.formatTime((int) playData.duration));
            }
        }
    }

    @Override
    public void onSpeedChange(float speed) {
        super.onSpeedChange(speed);
    }

    @Override
    public IYLPlayerUI setSeekEnable(boolean seekEnable) {
        if (seekBar != null) {
            seekBar.setEnabled(seekEnable);
        }
        return super.setSeekEnable(seekEnable);
    }

    @Override
    public void resetUI() {
        super.resetUI();
        onExitFull();
        if (progressBar != null)
            progressBar.setProgress(0);
        if (seekBar != null)
            seekBar.setProgress(0);
        if (uiContainer != null)
            uiContainer.setVisibility(View.GONE);
    }

    @Override
    public void showBuffer() {
        if (bufferContainer != null)
            bufferContainer.setVisibility(View.VISIBLE);
    }

    /**
     * One playback-speed option; speed is the multiplier passed to the engine's setSpeed.
     */
    public static class SpeedItem implements IPopItem {
        private String title;
        private float speed;
        private boolean isSelect;

        public SpeedItem(String title, float speed, boolean isSelect) {
            this.title = title;
            this.speed = speed;
            this.isSelect = isSelect;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isSelect() {
            return isSelect;
        }

        @Override
        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }

    /**
     * One resolution option; with and height go to setMaxSize, and the title-only constructor
     * leaves both at 0.
     */
    public static class RateItem implements IPopItem {
        private String title;
        private boolean isSelect;
        private int height;
        private int with;

        public RateItem(int with, int height, boolean isSelect) {
            this.height = height;
            this.with = with;
            this.isSelect = isSelect;
            this.title = with + "P";
        }

        public RateItem(String title, boolean isSelect) {
            this.isSelect = isSelect;
            this.title = title;
        }


        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isSelect() {
            return isSelect;
        }

        @Override
        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }

    /**
     * Does nothing before the views exist or while the done or error panel shows. Otherwise it
     * toggles the panel, and only showing it starts the hide timer. During a fade-out the panel is
     * not yet GONE, so a tap dismisses it again.
     */
    public void showOrHideControllerUI() {
        if (doneContainer == null || doneContainer.getVisibility() == View.VISIBLE) {
        } else if (errorContainer.getVisibility() == View.VISIBLE) {
        } else if (uiContainer.getVisibility() == View.GONE) {
            animateShow(uiContainer);
            startTimeTask();
        } else {
            animateDismiss(uiContainer);
        }
    }

    /**
     * Returns this for chaining; call it before the views are built to affect their first state.
     */
    public PGCPlayerUI showBackDefault(boolean showBackDefault) {
        this.showBackDefault = showBackDefault;
        return this;
    }

    /**
     * Returns this for chaining; the value is in dp and is applied only when the views are built.
     */
    public PGCPlayerUI titleLeftPadding(int dp) {
        this.titleLeftPadding = dp;
        return this;
    }
}
