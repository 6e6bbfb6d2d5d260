/*
 * Bridges ijkplayer callbacks to a video view. The owner injects the view with setPlayer, then
 * play hands a stream address to it, and once the media is prepared onPrepared starts playback.
 * Completion is forwarded to an optional listener. Page pause, resume and destroy map onto the
 * view's pause, start, and stop-and-release.
 */
package com.draralio.tech.player.core;

import android.content.Context;
import android.view.ViewGroup;

import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.player.widget.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LivePlayerController implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {


    private PlayerListener.OnCompletionListener mOnCompletionListener;
    private PlayerListener.OnPreparedListener mOnPreparedListener;
    private ViewGroup mPlayerView;
    private IjkVideoView mPlayer;
    private String mPlayUrl;


    public LivePlayerController(Context context) {
        init(context);
    }

    private void init(Context context) {


    }

    public void setOnPreparedListener(PlayerListener.OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(PlayerListener.OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }


    /**
     * Starting here rather than in play means playback begins only after the media has loaded; a
     * missing view is ignored.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (null != mPlayer)
            mPlayer.start();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (null != mOnCompletionListener)
            mOnCompletionListener.onCompletion(mp, null);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }


    public void setPlayerView(ViewGroup mPlayerView) {
        this.mPlayerView = mPlayerView;
    }

    public void setPlayer(IjkVideoView player) {
        this.mPlayer = player;
    }

    /**
     * A null Play is ignored; otherwise setPlayer must already have been called, since mPlayer is
     * used here without a check.
     */
    public void play(Play play) {

        if (null != play) {

            mPlayUrl = play.getUri();
            mPlayer.setVideoPath(mPlayUrl);

        }

    }


    public void onPagePause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void onPageResume() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }


    /**
     * Playback is stopped before the player is released.
     */
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mPlayer.release(true);
        }
    }
}
