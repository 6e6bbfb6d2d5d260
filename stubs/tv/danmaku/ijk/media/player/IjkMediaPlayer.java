// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), written from the app's callers; it has no decoder.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * A player without a decoder: it keeps the state the app reads and calls the listeners on the
 * main looper in a player's order: prepareAsync answers prepared (or error when the source cannot
 * be opened), the first start after it reports MEDIA_INFO_VIDEO_RENDERING_START. The position is
 * the play time elapsed so far, times the speed; pause holds it, seekTo moves it, and it stops at
 * the duration. Once prepared, the whole source counts as buffered (one buffering update of 100).
 * The duration is plain: a source it can open lasts one minute unless its URI names its own length
 * in milliseconds with a "duration" query parameter (e.g. http://host/v.mp4?duration=120000). When
 * the position reaches the duration the player loops back to 0 if looping, else it stops and calls
 * the completion listener; start after completion plays again from 0. No video size is ever known.
 * Options are taken and not used: there is no decoder to configure.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Length of a source that does not name its own, in ms. */
    private static final long PLAIN_DURATION = 60_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable reachEnd = this::reachEnd;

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
    /** Known once prepared, in ms. */
    private long duration;

    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    /** There is no native library to load; the argument (a library loader) is not used. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Empty here, while in ijkplayer this and native_profileEnd are native methods of the loaded
     * library.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (released) return;
        dataSource = path;
    }

    /** The headers are not used: nothing is fetched. */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri == null ? null : uri.toString());
    }

    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only stored and never drawn on, so start and the rendering-start info do
        // not depend on one being set.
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
        // ijkplayer reads the length from the media itself; here it comes only from the source
        // string, so a ten-second clip without a "duration" parameter still reports 60000 ms.
        final boolean openable = canOpen(dataSource);
        final long length = openable ? durationOf(dataSource) : 0;
        main.post(() -> {
            if (openable) {
                prepared = true;
                duration = length;
                if (onPreparedListener != null) onPreparedListener.onPrepared(this);
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
            } else if (onErrorListener != null) {
                onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        });
    }

    /** Ignored until the player is prepared. */
    @Override
    public void start() {
        if (!prepared || playing) return;
        if (positionBase >= duration) positionBase = 0;
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!renderingReported) {
            renderingReported = true;
            main.post(() -> {
                // ijkplayer sends this when the first frame is actually rendered; here it follows
                // the first start after prepare, with or without a surface.
                if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        positionBase = getCurrentPosition();
        playing = false;
        main.removeCallbacks(reachEnd);
    }

    /** Stops playback; the player must be prepared again before it can start. */
    @Override
    public void stop() {
        main.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        renderingReported = false;
        positionBase = 0;
        duration = 0;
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
        onBufferingUpdateListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onVideoSizeChangedListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Ignored until the player is prepared; the target is kept within 0..duration. */
    @Override
    public void seekTo(long msec) {
        if (!prepared) return;
        positionBase = Math.max(0, Math.min(msec, duration));
        if (playing) {
            playStartedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        main.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return positionBase;
        long position = positionBase + (long) ((SystemClock.uptimeMillis() - playStartedAt) * speed);
        return Math.min(position, duration);
    }

    /** 0 until prepared. */
    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The volumes are only stored and never read, so nothing audible changes, unlike
        // ijkplayer, which sets its output volume.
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
        if (playing) scheduleEnd();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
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

    /** Posts the end of playback for when the position reaches the duration at the current speed. */
    private void scheduleEnd() {
        main.removeCallbacks(reachEnd);
        if (speed <= 0) return;
        long left = duration - getCurrentPosition();
        main.postDelayed(reachEnd, (long) Math.ceil(left / speed));
    }

    private void reachEnd() {
        if (!playing) return;
        if (looping) {
            positionBase = 0;
            playStartedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        positionBase = duration;
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    /** The "duration" query parameter of the source in ms when it has a positive one, else PLAIN_DURATION. */
    private static long durationOf(String path) {
        try {
            String value = Uri.parse(path).getQueryParameter("duration");
            if (value != null && Long.parseLong(value) > 0) return Long.parseLong(value);
        } catch (RuntimeException e) {
            // not hierarchical, or not a number
        }
        return PLAIN_DURATION;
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
