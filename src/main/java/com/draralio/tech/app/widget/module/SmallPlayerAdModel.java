/*
 * Plays an ad's video in a small inline player that temporarily takes the place of another view.
 * `playVideo()` checks the ad, both views, that the network is Wi-Fi, and that this creative is
 * not already playing. It then tears down any earlier playback, and `play()` inflates the small
 * player, hides the stub view, shows the container and starts a one-entry play list built from the
 * ad's video URI. `mVideoId` marks what is playing: it is set in `play()`, cleared by
 * `onDestroy()` and compared by `checkPlaying()`. On completion the listener receives the id, and
 * the player is torn down, which restores the stub.
 */
package com.draralio.tech.app.widget.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdReport;
import com.draralio.tech.app.R;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.entity.media.PlayEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SmallPlayerAdModel {
    private static final String TAG = "SmallPlayerAdModel";
    private PlayerView mPlayerView;
    private Context mContext;
    private String mVideoId;
    private ViewGroup mRootView;
    private ViewGroup mViewStub;
    private String mTaskId;
    private OnCompleteListener onCompleteListener;

    /**
     * Each guard returns without any change.
     */
    public void playVideo(ViewGroup viewGroup, ViewGroup viewStub, AdEntity ad) {
        if (ad == null || ad.getVideo() == null){
            return;
        }
        if (viewGroup == null || viewStub == null) {
            return;
        }
        //stop when not on wifi
        if (!FSDevice.Network.getType(viewGroup.getContext()).equals(FSDevice.Network.Type.WIFI)){
            return;
        }
        //check playing
        if (checkPlaying(ad.getCreativeId())){
            return;
        }
        this.mRootView = viewGroup;
        this.mViewStub = viewStub;

        mContext = viewGroup.getContext();
        // Runs after the new views are stored, so it empties and hides the new container and shows
        // the stub. `play()` then reverses both.
        onDestroy();
        play(ad.getCreativeId(), ad.getTitle(), ad.getVideo(), PlayerStyleType.SMALL_AD);
    }

    private void play(String id, String title, String uri, PlayerStyleType type) {

        this.mVideoId = id;
        mContext = mRootView.getContext();

        mViewStub.setVisibility(View.INVISIBLE); //main播放器隐藏
        mRootView.setVisibility(View.VISIBLE); //small播放器显示
        // Clears the container before the freshly inflated player is added.
        mRootView.removeAllViews();


        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_small_player, null);
        // Releases the previous player before the field is replaced by the newly inflated one.
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        mPlayerView = view.findViewById(R.id.playerview);
        mPlayerView.setType(type);
        // The listener is called before `onDestroy`, because `onDestroy` sets `mVideoId` to null.
        mPlayerView.setOnCompletionListener((player, completedData) -> {
            if (this.onCompleteListener != null) {
                onCompleteListener.OnCompletion(mVideoId);
            }
            onDestroy();
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.addView(mPlayerView, params);

        // This first `PlayData` carries only the id and title. `play(PlayEntity)` builds the full
        // one, with play list and task id, that is actually played.
        PlayData playData = new PlayData(mVideoId);
        playData.setTitle(title);
        // A new task id for each playback, attached to the `PlayData` in `play(PlayEntity)`.
        mTaskId = UUID.randomUUID().toString();

        mPlayerView.setData(playData);

        PlayEntity playEntity = new PlayEntity();

        // The ad has one video URI, so the bitrate list has exactly one entry.
        List<Play> playList = new ArrayList<>();
        Play play = new Play();
        play.setUri(uri);
        playList.add(play);
        playEntity.setBitrates(playList);

        play(playEntity);

    }


    private void play(PlayEntity media) {
        if (mPlayerView == null) {
            return;
        }

        PlayData playData = new PlayData(mVideoId);
        playData.setType(PlayData.Type.FEEDAD);
        if (null != media) {
            playData.setPlayList(media.getBitrates());
            playData.setCurrentDefinition(media.getPlay());
            // A missing or empty name becomes an empty title.
            playData.setTitle(TextUtils.isEmpty(media.getName()) ? "" : media.getName());
            playData.setTaskId(mTaskId);
            playData.setSkipHeadSeconds(media.getSkip_head());
        }
        mPlayerView.play(playData);
    }

    public void onResume() {
        if (null != mPlayerView) {
            mPlayerView.onResume();
        }
    }

    public void onPause() {
        if (null != mPlayerView) {
            mPlayerView.onPause();
        }
    }

    /**
     * Every step checks for null, so this can run before any playback. It restores the stub's
     * visibility and clears `mVideoId`.
     */
    public void onDestroy() {
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }

        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (mViewStub != null) {
            mViewStub.setVisibility(View.VISIBLE);
        }
        mVideoId = null;
    }


    public boolean checkPlaying(String id) {
        return TextUtils.equals(mVideoId, id);
    }

    /**
     * A null ad is logged and nothing is reported.
     */
    public void reportShow(AdEntity ad, View mPlayView) {
        if (null == ad) {
            FSLogcat.e("reportShow", "entity is null");
            return;
        }
        AdReport.getInstance().reportShow(ad, mPlayView);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Receives the id of the video that just finished.
     */
    public interface OnCompleteListener {
        void OnCompletion(String id);
    }


}
