/*
 * Plays one video at a time inside a centred TextureView. play builds a fresh IjkMediaPlayer for a
 * PlayRequest, and its listeners drive one state field through changeState: PREPARING, then
 * PREPARED with an automatic start to PLAYING, then COMPLETE, or ERROR on failure. The surface
 * comes from the TextureView callbacks and is attached whenever a player and a surface both exist,
 * in either order. Loop and speed live on the view and are reapplied to each new player.
 */
package com.draralio.sdk.player.ylplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放视图：TextureView 渲染 ijkplayer 的画面，并维护播放状态
 */
public class YLPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * 播放内核类型：1 为 ijkplayer
     */
    public static int mediaCoreType = 1;

    /**
     * Notified only when the state really changes, so from and to always differ.
     */
    public interface StateListener {
        void onStateChange(PlayerState from, PlayerState to);
    }

    private final TextureView textureView;
    private IjkMediaPlayer mediaPlayer;
    private Surface surface;
    private PlayerState state = PlayerState.RESET;
    private PlayerStyle style = PlayerStyle.STYLE_MATCH;
    private StateListener stateListener;
    private PlayRequest request;
    private boolean loop;
    private float speed = 1f;
    private int videoWidth, videoHeight;
    private int maxWidth, maxHeight;
    /**
     * True from a seek request until the player reports the seek done or is released.
     */
    private boolean seeking;

    public YLPlayerView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void changeState(PlayerState to) {
        PlayerState from = state;
        if (from == to) return;
        state = to;
        if (stateListener != null) stateListener.onStateChange(from, to);
    }

    public void play(PlayRequest request) {
        this.request = request;
        // The previous player is released first, so a view holds at most one player.
        releasePlayer();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setLooping(loop);
        mediaPlayer.setSpeed(speed);
        // The surface may not exist yet; onSurfaceTextureAvailable attaches it later.
        if (surface != null) mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                changeState(PlayerState.PREPARED);
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                changeState(PlayerState.COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                changeState(PlayerState.ERROR);
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                seeking = false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                videoWidth = width;
                videoHeight = height;
                // A new video size triggers a remeasure so the texture follows the aspect ratio.
                requestLayout();
            }
        });
        // Set before setDataSource, so a listener sees PREPARING then ERROR when the source cannot
        // be set.
        changeState(PlayerState.PREPARING);
        try {
            mediaPlayer.setDataSource(request.getUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            changeState(PlayerState.ERROR);
        }
    }

    public PlayRequest getRequest() {
        return request;
    }

    /**
     * 开始或重新播放；播放完毕后从头开始
     */
    public void start() {
        if (mediaPlayer == null) {
            // After stop or release there is no player, so start replays the same request from the
            // beginning.
            if (request != null) play(request);
            return;
        }
        // A finished video restarts from 0; COMPLETE lies inside the playable range checked next.
        if (state == PlayerState.COMPLETE) mediaPlayer.seekTo(0);
        // Only PREPARED, PLAYING, PAUSE and COMPLETE pass (values 2 to 5). During PREPARING
        // nothing happens, and onPrepared starts playback instead.
        if (state.value >= PlayerState.PREPARED.value && state.value < PlayerState.STOP.value) {
            mediaPlayer.start();
            changeState(PlayerState.PLAYING);
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == PlayerState.PLAYING) {
            mediaPlayer.pause();
            changeState(PlayerState.PAUSE);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The player is freed rather than kept stopped, so the next start rebuilds it through
            // play.
            releasePlayer();
            changeState(PlayerState.STOP);
        }
    }

    public void release() {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // The surface is gone too, and only the next onSurfaceTextureAvailable creates a new one.
        changeState(PlayerState.RELEASE);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A released player sends no seek-complete callback, so the flag is cleared here.
        seeking = false;
    }

    /**
     * Lets the UI mark seeking before seekTo is called.
     */
    public void onSeekStart() {
        seeking = true;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean seekTo(long position) {
        // Refused without a player or outside PREPARED to COMPLETE; false tells the caller nothing
        // was sent.
        if (mediaPlayer == null || state.value < PlayerState.PREPARED.value || state.value >= PlayerState.STOP.value) {
            return false;
        }
        seeking = true;
        mediaPlayer.seekTo(position);
        return true;
    }

    /**
     * Position and duration both read 0 when no player exists.
     */
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Loop and speed are stored, so the next play applies them as well.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) mediaPlayer.setLooping(loop);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) mediaPlayer.setSpeed(speed);
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float volume) {
        // Volume is not stored, so it applies only to the current player and is lost on the next
        // play.
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public PlayerState getState() {
        return state;
    }

    public PlayerStyle getStyle() {
        return style;
    }

    public void setStyle(PlayerStyle style) {
        this.style = style;
        requestLayout();
    }

    public Bitmap getBitmap() {
        // TextureView returns null when its surface texture is not available.
        return textureView.getBitmap();
    }

    /**
     * 可选的清晰度尺寸，当前只有视频本身的尺寸
     */
    public ArrayList<int[]> getAllSize() {
        ArrayList<int[]> sizes = new ArrayList<>();
        // Empty until the player has reported a video size.
        if (videoWidth > 0 && videoHeight > 0) {
            sizes.add(new int[]{videoWidth, videoHeight});
        }
        return sizes;
    }

    /**
     * 限制画面的最大尺寸
     */
    public void setMaxSize(int width, int height) {
        // A value of 0 or less means no limit on that side.
        this.maxWidth = width;
        this.maxHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width 1080 gives height 1080 / (16/9) = 607 after truncation, and the height spec
        // becomes exact.
        if (style == PlayerStyle.STYLE_16_9 && width > 0) {
            height = (int) (width / style.value);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        int texW = width, texH = height;
        // Cross-multiplying compares aspect ratios without division. A 1920x1080 video in a
        // 1080x1920 view is wider, so the height shrinks to 1080*1080/1920 = 607. A 720x1280 video
        // in a 1080x607 view is taller, so the width becomes 607*720/1280 = 341.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // 按视频比例居中适配
            if (videoWidth * height > width * videoHeight) {
                texH = width * videoHeight / videoWidth;
            } else {
                texW = height * videoWidth / videoHeight;
            }
        }
        // Each limit clamps its own side, independently of the other.
        if (maxWidth > 0 && texW > maxWidth) texW = maxWidth;
        if (maxHeight > 0 && texH > maxHeight) texH = maxHeight;
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        lp.width = texW;
        lp.height = texH;
        // The texture's layout params are set before super.onMeasure so the child is measured at
        // the new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each texture gets a new Surface; attaching it here covers a play that began before the
        // texture existed.
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached before the surface is released.
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
