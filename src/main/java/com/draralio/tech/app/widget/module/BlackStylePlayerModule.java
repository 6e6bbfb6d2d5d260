/*
 * Plays one video at a time in a small black-style window inside a container, replacing any
 * earlier player. play stores the request on the inherited fields, swaps the placeholder for the
 * container, inflates a fresh PlayerView and wires its completion, tick, size-change and award
 * callbacks. It then adds the view at full width and a fixed small height, and hands off to the
 * inherited getPlayInfo. Progress ticks reach callers only through the optional PlayTickListener.
 */
package com.draralio.tech.app.widget.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.player.core.PlayerListener;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.Map;

/**
 * 黑色类型小窗口播放
 */

public class BlackStylePlayerModule extends SmallPlayerModel {

    public BlackStylePlayerModule(ViewGroup rootView, ViewGroup viewStub) {
        super(rootView, viewStub);
    }

    @Override
    public void play(String videoId, String videoName, int seekPos, Map reportParams, PlayerStyleType type, boolean isAutoPlay) {
        // The request is stored before any view work, so the callbacks below and getPlayInfo read
        // this call's id, name and report params.
        mVideoId = videoId;
        mVideoName = videoName;
        mReportParams = reportParams;
        this.mSeekPos = seekPos;
        this.mIsAutoPlay = isAutoPlay;
        mViewStub.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        // Clearing the container first leaves at most one player view in it.
        mRootView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_small_player, null);
        // The previous player is destroyed before its reference is overwritten; otherwise it would
        // keep running with nothing left to stop it.
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        mPlayerView = (PlayerView) view.findViewById(R.id.playerview);
        mPlayerView.setType(type);
        // The completion listener receives the video id before onDestroy tears the window down.
        mPlayerView.setOnCompletionListener((player, data) -> {
            if (onCompleteListener != null) {
                onCompleteListener.onCompletion(mVideoId);
            }
            onDestroy();
        });
        mPlayerView.setOnTimerListener((videoId1, position, duration) -> {
            if (mPlayTickListener != null) {
                mPlayTickListener.playTick(videoId1,position, duration);
            }
        });
        // Both size callbacks report the "referpage" entry of the report params, or an empty
        // string when the map or the entry is null; a non-String value would throw at the cast.
        mPlayerView.setOnVideoSizeChangedListener(new PlayerListener.OnVideoSizeChangedListener() {
            @Override
            public void onFull() {
                String sp = "";
                if (mReportParams != null) {
                    Object to = mReportParams.get("referpage");
                    if (to != null) {
                        sp = (String) to;
                    }
                }
                ReportUtil.instance().reportAction("onFull", sp, "", "", "");
            }

            @Override
            public void onSmall() {
                String sp = "";
                if (mReportParams != null) {
                    Object to = mReportParams.get("referpage");
                    if (to != null) {
                        sp = (String) to;
                    }
                }
                ReportUtil.instance().reportAction("onSmall", sp, "", "", "");
            }
        });
        mPlayerView.setOnAwardListener((data, isComplete) -> mWatchAward.requestAward(data, isComplete));
        // The view spans the container's width at the fixed FSMediaScreen.SmallHeight.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FSMediaScreen.SmallHeight);
        mRootView.addView(mPlayerView, params);
        getPlayInfo();
    }

    /**
     * Read on each tick, so a listener set after play still receives later ticks; while it is
     * null, ticks are dropped.
     */
    private PlayTickListener mPlayTickListener;


    public interface PlayTickListener {
        /**
         * @param videoId
         * @param position 当前进度
         * @param duration 总时长
         */
        void playTick(String videoId,long position, long duration);
    }

    public void setPlayTickListener(PlayTickListener playTickListener) {
        this.mPlayTickListener = playTickListener;
    }
}
