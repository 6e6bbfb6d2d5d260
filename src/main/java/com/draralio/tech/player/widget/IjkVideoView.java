/*
 * Plays one source at a time: setVideoURI stores the source and calls openVideo, which releases
 * any old player, builds a new IjkMediaPlayer, wires the private listeners and starts asynchronous
 * preparation. Each private listener updates the state fields and then forwards to the caller's
 * listener, and onPrepared replays a pending seek and start. Rendering is independent: the
 * TextureView's callbacks attach or detach a Surface on whatever player exists, so setRender and
 * setVideoURI work in either order.
 */
package com.draralio.tech.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：持有一个 IMediaPlayer，设置地址时创建并准备播放器，像 VideoView 一样维护当前状态和目标状态
 * （未准备好时的 start/seekTo 在准备完成后执行），并把播放器回调转给外部的监听。
 * 画面渲染到 setRender 创建的 TextureView 上；没有 Surface 时照常播放，只是没有画面。
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED let calls reach the player; ERROR,
     * IDLE and PREPARING make them defer or return defaults.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    // 当前状态，以及调用方希望到达的状态
    private int mCurrentState = STATE_IDLE;
    /**
     * Records what start, pause or completion asked for even before the player is ready;
     * onPrepared reads it, and release(false) keeps it across a reopen.
     */
    private int mTargetState = STATE_IDLE;

    private Uri mUri;
    private Map<String, String> mHeaders;
    // 1 为硬解（mediacodec），其他为软解
    private int mDecoder;
    /**
     * Null before the first openVideo and after stopPlayback or release.
     */
    private IMediaPlayer mMediaPlayer;

    private TextureView mTextureView;
    /**
     * Null whenever no texture is available; the player then decodes without drawing.
     */
    private Surface mSurface;
    // 画面（视频帧）的宽高，播放器报出视频尺寸前为 0
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mCurrentBufferPercentage;
    // 准备完成前调用 seekTo 记下的位置
    private int mSeekWhenPrepared;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建 TextureView 作为渲染层；再次调用时替换之前的渲染层。
     */
    public void setRender() {
        // The old view's Surface is detached from the player and released before a new view is
        // added.
        if (mTextureView != null) {
            releaseRender();
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Its Surface exists only after onSurfaceTextureAvailable, so nothing is drawn until then.
        addView(mTextureView, lp);
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            // With no player yet, openVideo attaches this Surface later.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Detach first so the player never writes into a released Surface.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    private void releaseRender() {
        // 控制器可能正在别的线程释放播放器，先取本地引用
        IMediaPlayer player = mMediaPlayer;
        if (player != null) {
            player.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // The listener is cleared before removeView so no destroyed callback from the removed view
        // reaches this object's fields.
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
            removeView(mTextureView);
            mTextureView = null;
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Decoder 0, so setVideoPath and this overload never enable mediacodec.
        setVideoURI(uri, headers, 0);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers, int decoder) {
        mUri = uri;
        mHeaders = headers;
        mDecoder = decoder;
        // Drops a seek recorded for the previous source; a seekTo made after this call still
        // applies, since openVideo leaves the state PREPARING.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    /**
     * 释放旧播放器，新建播放器并异步准备；目标状态保留，准备完成后据此决定是否开始播放。
     */
    private void openVideo() {
        // Without a source any existing player is left untouched.
        if (mUri == null) {
            return;
        }
        // false keeps mTargetState, so a start() made before the source was set still starts
        // playback once prepared.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer();
        // mediacodec is on only for decoder 1; any other value leaves it off.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mDecoder == 1 ? 1 : 0);
        mMediaPlayer = player;
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mCurrentBufferPercentage = 0;
        try {
            mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
        } catch (IOException e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            // On failure both states become ERROR and the caller's error listener runs
            // synchronously inside setVideoURI; the failed player stays in mMediaPlayer until the
            // next release.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // Otherwise onSurfaceTextureAvailable attaches the Surface once it exists.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.prepareAsync();
        // PREPARING keeps start, seekTo and the getters away from the player until onPrepared.
        mCurrentState = STATE_PREPARING;
        Log.i(TAG, "openVideo " + mUri + " decoder=" + mDecoder);
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Must precede the replays below, or seekTo and start would take their not-ready
            // branches again.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                // Runs before the pending seek and start, so the caller can cancel an auto-start
                // by calling pause here, which sets the target to PAUSED.
                mOnPreparedListener.onPrepared(mp);
            }
            int seekToPosition = mSeekWhenPrepared;
            // 0 means nothing pending: seekTo(30000) during preparation stores 30000, replayed
            // here and cleared back to 0; a pending seek to 0 is simply not replayed.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Only stored; the TextureView stays MATCH_PARENT, so callers size it from
            // getSurfaceHeight and getmSurfaceWidth.
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // Target COMPLETED keeps a later reopen from auto-starting; start() still works since
            // COMPLETED counts as a playback state.
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                // The caller's answer is returned to the player; without a caller listener the
                // error counts as handled.
                return mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                return mOnInfoListener.onInfo(mp, what, extra);
            }
            // false reports the info as not consumed when no caller listener is set.
            return false;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    /**
     * 停止并释放播放器，回到空闲状态。
     */
    public void stopPlayback() {
        // Unlike release(false), this also stops and always clears the target; mUri and any
        // pending seek are kept.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * 释放播放器；cleartargetstate 为 false 时保留目标状态（换地址重开时用）。
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            // reset precedes release; the state goes to IDLE either way.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void start() {
        // When not ready only the target changes: setVideoPath then start() leaves state PREPARING
        // and target PLAYING, and onPrepared begins playback.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // The target becomes PAUSED even when nothing is playing, which also cancels an auto-start
        // pending from an earlier start().
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * 未准备好时返回 -1。
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // Returns 0 rather than -1 when not ready, unlike getDuration.
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 未准备好时记下位置，准备完成后再跳转。
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // onPrepared's replay also passes through here, which clears the pending position.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        // Keeps the last value after an error; only a missing player gives 0.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * May be preparing or in error; null after stopPlayback or release.
     */
    public IMediaPlayer getPlayer() {
        return mMediaPlayer;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int getmSurfaceWidth() {
        return mSurfaceWidth;
    }

    public void logInfo() {
        // Usable in any state: before preparation it prints position=0/-1 from the getters'
        // defaults.
        Log.i(TAG, "uri=" + mUri + " state=" + mCurrentState + " target=" + mTargetState
                + " position=" + getCurrentPosition() + "/" + getDuration()
                + " buffer=" + getBufferPercentage() + "% surface=" + mSurfaceWidth + "x" + mSurfaceHeight
                + " rendering=" + (mSurface != null));
    }

    /**
     * 页面销毁时释放渲染层；播放器由控制器的 stopPlayback/release 释放。
     */
    public void onDestory() {
        // The player keeps running without a Surface until setRender is called again.
        releaseRender();
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
