/*
 * Deprecated small-window player that shows one video in a chat room container and fetches its
 * play URL itself. play swaps the placeholder for the container, inflates a new PlayerView and
 * calls getPlayInfo. getPlayInfo shows the title at once, reports a VIDEO_PLAY event under a new
 * task id and requests the URL. The response, or a null entity on error, goes to the private play,
 * which starts playback. onDestroy undoes all of this and clears mVideoId, which checkPlaying
 * compares against.
 */
package com.draralio.tech.app.widget.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 不再使用
 */
@Deprecated
public class ChatRoomPlayerModual {

    private static final String TAG = ChatRoomPlayerModual.class.getSimpleName();
    private final ViewGroup mRootView;
    private final ViewGroup mViewStub;
    private Context mContext;
    private PlayerView mPlayerView;
    private NSubscriber<PlayEntity> mPlayInfoSubscriber;
    private String mVideoId;
    private String mVideoName;
    private String mTaskId;
    private Map mParams;
    private OnSmallModuleLister onChatRoomModuleListener;

    /**
     * A null container fails at once with a RuntimeException; the placeholder view is kept as
     * given.
     */
    public ChatRoomPlayerModual(ViewGroup rootView, ViewGroup viewStub) {
        if (rootView == null) {
            throw new RuntimeException("small window player must have a container");
        }
        this.mRootView = rootView;
        this.mViewStub = viewStub;
        mContext = rootView.getContext();
    }

    public void play(String videoId, String mVideoName, Map params) {
        mVideoId = videoId;
        this.mVideoName = mVideoName;
        mParams = params;
        mViewStub.setVisibility(View.INVISIBLE);
        mRootView.setVisibility(View.VISIBLE);
        mRootView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_chatroom_player, null);
        // Any earlier player is destroyed before its field is replaced, so two players never run
        // together.
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        mPlayerView = (PlayerView) view.findViewById(R.id.playerview);
        // On completion the listener receives the id, then onDestroy restores the placeholder.
        mPlayerView.setOnCompletionListener((player, data) -> {
            if (onChatRoomModuleListener != null) {
                onChatRoomModuleListener.OnCompletion(mVideoId);
            }
            onDestroy();
        });
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mPlayerView, params1);
        getPlayInfo();
    }

    private void getPlayInfo() {
        // Cancelling the earlier request keeps a late response for a previous video from reaching
        // the new player.
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }
        PlayData playData = new PlayData(mVideoId);
        playData.setTitle(mVideoName);
        // A fresh task id for each request ties the play report to the PlayData passed to the
        // player later.
        mTaskId = UUID.randomUUID().toString();
        mPlayerView.setData(playData);

        // The caller's map is reused and gains "videoid" and "taskid" entries; only a null map is
        // replaced by a new HashMap.
        if (mParams == null) {
            mParams = new HashMap();
        }
        mParams.put("videoid", mVideoId);
        mParams.put("taskid", mTaskId);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY, mParams);
        mPlayInfoSubscriber = new NSubscriber<PlayEntity>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, mContext.getString(R.string.play_url_error));
                play(null);
            }

            @Override
            public void onNext(PlayEntity playEntity) {
                play(playEntity);
            }
        };

        VideoRestV2.instance().getPlayURL(mVideoId, new NFunc() {
            @Override
            public Object call(Object o) {
                return super.call(o);
            }
        }, mPlayInfoSubscriber);
    }

    private void play(PlayEntity playEntity) {
        // Returns early when onDestroy has already run, so a response arriving after teardown
        // starts nothing.
        if (mPlayerView == null) return;
        PlayData playData = new PlayData(mVideoId);
        if (playEntity != null) {
            playData.setPlayList(playEntity.getBitrates());
            playData.setCurrentDefinition(playEntity.getPlay());
            // An empty or null name from the response becomes "", replacing the title set in
            // getPlayInfo.
            playData.setTitle(TextUtils.isEmpty(playEntity.getName()) ? "" : playEntity.getName());
            playData.setTaskId(mTaskId);
        }
        mPlayerView.play(playData);
    }

    public void onResume() {
        if (mPlayerView != null) {
            mPlayerView.onResume();
        }
    }

    public void onPause() {
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    public void onDestroy() {
        // Cancels any pending URL request first, so its callbacks cannot reach the player after it
        // is destroyed.
        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (mViewStub != null) {
            mViewStub.setVisibility(View.VISIBLE);
        }
        // Clearing the id makes checkPlaying false for any real id. TextUtils.equals treats two
        // nulls as equal, so checkPlaying(null) returns true here.
        mVideoId = null;
    }

    public boolean checkPlaying(String videoId) {
        return TextUtils.equals(mVideoId, videoId);
    }

    public void setOnChatRoomModuleListener(OnSmallModuleLister onChatRoomModuleListener) {
        this.onChatRoomModuleListener = onChatRoomModuleListener;
    }

    public interface OnSmallModuleLister {
        void OnCompletion(String videoId);
    }

}
