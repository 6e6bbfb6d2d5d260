// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), written from the app's callers; it has no decoder.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.util.Locale;

/**
 * A player without a decoder: it keeps the state the app reads and calls the listeners on the
 * main looper in a player's order: prepareAsync answers prepared (or error when the source cannot
 * be opened), the first start after it reports MEDIA_INFO_VIDEO_RENDERING_START. The position is
 * the play time elapsed so far, times the speed. The app never asks for a duration, so the stand-in
 * has none: playback does not end, and nothing completes or loops. No video size is ever known.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler main = new Handler(Looper.getMainLooper());

    private String dataSource;
    private Surface surface;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private boolean renderingReported;
    private boolean released;
    private float speed = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /** Position reached before the current play stretch, in ms. */
    private long positionBase;
    /** Uptime when the current play stretch began. */
    private long playStartedAt;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    /** There is no native library to load; the argument (a library loader) is not used. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(String path) {
        if (released) return;
        dataSource = path;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void prepareAsync() {
        if (released) return;
        final boolean openable = canOpen(dataSource);
        main.post(() -> {
            if (openable) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            } else if (onErrorListener != null) {
                onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        });
    }

    /** Ignored until the player is prepared. */
    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        if (!renderingReported) {
            renderingReported = true;
            main.post(() -> {
                if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        positionBase = getCurrentPosition();
        playing = false;
    }

    /** Stops playback; the player must be prepared again before it can start. */
    @Override
    public void stop() {
        main.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        renderingReported = false;
        positionBase = 0;
    }

    /** Back to idle: the data source is dropped; listeners, looping, speed and volume stay. */
    @Override
    public void reset() {
        stop();
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        released = true;
        surface = null;
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onVideoSizeChangedListener = null;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return positionBase;
        return positionBase + (long) ((SystemClock.uptimeMillis() - playStartedAt) * speed);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    /** The playback speed; the argument is not used. */
    public float getSpeed(float unused) {
        return speed;
    }

    public void setSpeed(float speed) {
        if (playing) {
            positionBase = getCurrentPosition();
            playStartedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Kept, never called: without a decoder the video size is unknown. */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Network sources (http, https, rtmp, rtsp) are taken as openable without being fetched; a file
     * (a plain path or file:) must exist; an empty source or any other scheme cannot be opened.
     */
    private static boolean canOpen(String path) {
        if (path == null || path.isEmpty()) return false;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null) return new File(path).isFile();
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "file":
                return uri.getPath() != null && new File(uri.getPath()).isFile();
            case "http":
            case "https":
            case "rtmp":
            case "rtsp":
                return true;
            default:
                return false;
        }
    }
}
