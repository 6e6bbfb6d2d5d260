/*
 * Groups the player's callback interfaces in one place. Each nested type is implicitly public and
 * static, so callers implement PlayerListener.OnPreparedListener and the like without an outer
 * instance. They cover playback events that pass along an IMediaPlayer, user actions from the
 * overlay such as back, retry, replay, share and more, and checks the player makes before acting,
 * such as award requests, auto-play and zooming to full screen.
 */
package com.draralio.tech.player.core;

import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.player.entity.PlayData;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerListener {

    interface OnTimerListener {
        void tick(String vid, long pos, long total);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onFull();

        void onSmall();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp, PlayData playData);
    }

    interface OnBackListener {
        void onBack();
    }

    interface OnPlayListener {
        void playNext(PlayData playData);

        void playPre();
    }

    interface OnRetryListener {
        void onRetry();
    }

    interface OnReplayListener {
        void onReplay(PlayData data);
    }

    interface OnMoreListener {
        void onMore();
    }

    interface OnShareListener {
        void onShare(ShareUtil.YLPlateForm plateForm);
    }

    interface OnAwardListener {
        boolean onRequest(PlayData data, int type);
    }

    interface OnAutoPlayListener {
        boolean autoPlay(String vid);
    }

    interface OnJumpBlackListener {
        void jump(String vid);
    }

    /**
     * Returns a boxed Boolean, so an implementation can return null as well as true or false.
     */
    interface OnZoomInListener {
        Boolean shouldZoomInFull(String vid);
    }
}
