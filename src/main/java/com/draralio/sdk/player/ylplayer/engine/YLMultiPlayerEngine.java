/*
 * Keeps one video player per Activity context or container and mounts it, with an optional
 * controller UI on top, onto whichever anchor ViewGroup a play call names. The two static lookups
 * find or create engines, and the map holds each engine only weakly by its key, so the caller must
 * keep its own reference. A play by MediaInfo first resolves the stream URL through StreamResolver
 * and then goes through play(PlayRequest), which attaches the views and starts the YLPlayerView.
 * State changes from the view flow through onPlayerStateChange, which drives the 500 ms progress
 * ticks, the controller and the page callback. Release undoes all of it once every lock has been
 * matched.
 */
package com.draralio.sdk.player.ylplayer.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.Play;
import com.draralio.sdk.player.stream.StreamResolver;
import com.draralio.sdk.player.ylplayer.PlayRequest;
import com.draralio.sdk.player.ylplayer.PlayUrlCallBack;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.PlayerStyle;
import com.draralio.sdk.player.ylplayer.TaskInfo;
import com.draralio.sdk.player.ylplayer.YLPlayerView;
import com.draralio.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.draralio.sdk.player.ylplayer.ui.IYLPlayerUI;
import com.draralio.sdk.reprotlib.body.player.PlayData;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 底层播放引擎：一个 Context 或容器对应一个播放器，播放视图挂到锚点 view 上
 */
public class YLMultiPlayerEngine implements IYLPlayerEngine {

    /**
     * An engine holds the context or container that is its key, so the map holds the engine weakly
     * too; else a key that is never released would never be let go.
     */
    private static final WeakHashMap<Object, WeakReference<YLMultiPlayerEngine>> engines = new WeakHashMap<>();

    /**
     * Returns the engine registered for this context, or builds one with no container and
     * registers its self reference when none exists or the old one was collected; since the map
     * keeps only weak references, an engine nobody else holds may be replaced by a new one on the
     * next call.
     */
    public static IYLPlayerEngine getEngineByContext(Context context) {
        WeakReference<YLMultiPlayerEngine> ref = engines.get(context);
        YLMultiPlayerEngine engine = ref != null ? ref.get() : null;
        if (engine == null) {
            engine = new YLMultiPlayerEngine(context, null);
            engines.put(context, engine.self);
        }
        return engine;
    }

    /**
     * Same lookup keyed by the container; the new engine takes its context from the container and
     * remembers the container itself.
     */
    public static IYLPlayerEngine getEngineByContainer(ViewGroup container) {
        WeakReference<YLMultiPlayerEngine> ref = engines.get(container);
        YLMultiPlayerEngine engine = ref != null ? ref.get() : null;
        if (engine == null) {
            engine = new YLMultiPlayerEngine(container.getContext(), container);
            engines.put(container, engine.self);
        }
        return engine;
    }

    /**
     * The one WeakReference put into the map for this engine; release removes the map value by
     * equality, and WeakReference compares by identity, so this same object must be reused rather
     * than a fresh reference.
     */
    private final WeakReference<YLMultiPlayerEngine> self = new WeakReference<>(this);

    private Context context;
    private YLPlayerView playerView;
    private ViewGroup container;
    private ViewGroup anchorView;
    private IYLPlayerUI controller;
    private OnPlayerCallBack playerCallBack;
    private PlayRequest request;
    private MediaInfo currentInfo;
    private PlayerStyle style = PlayerStyle.STYLE_MATCH;
    private int radius;
    private boolean loop;
    private String page = "";
    /**
     * Count of lock calls not yet matched by release; release only tears down once the count drops
     * to zero or below.
     */
    private int lockCount;
    private boolean fullScreen;
    private ViewGroup.LayoutParams normalParams;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports progress to the controller every 500 ms while started; during a seek the report is
     * skipped but the task still reschedules itself, so ticks carry on after the seek without a
     * new post.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (controller != null && playerView != null && !playerView.isSeeking()) {
                controller.onProgress(playData());
            }
            handler.postDelayed(this, 500);
        }
    };

    protected YLMultiPlayerEngine() {
    }

    YLMultiPlayerEngine(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    private PlayData playData() {
        PlayData data = new PlayData();
        data.title = request != null ? request.getTitle() : "";
        if (playerView != null) {
            data.duration = playerView.getDuration();
            data.pos = playerView.getCurrentPosition();
        }
        return data;
    }

    /**
     * Creates the player view lazily, copying the current loop and style settings and routing its
     * state changes into onPlayerStateChange; after release sets the field to null, the next call
     * builds a fresh view.
     */
    private YLPlayerView playerView() {
        if (playerView == null) {
            playerView = new YLPlayerView(context);
            playerView.setLoop(loop);
            playerView.setStyle(style);
            playerView.setStateListener(new YLPlayerView.StateListener() {
                @Override
                public void onStateChange(PlayerState from, PlayerState to) {
                    onPlayerStateChange(from, to);
                }
            });
        }
        return playerView;
    }

    private void onPlayerStateChange(PlayerState from, PlayerState to) {
        // Removing before posting keeps a single tick chain even if PLAYING is reported twice in a
        // row.
        if (to == PlayerState.PLAYING) {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else if (to != PlayerState.PREPARED && to != PlayerState.PREPARING) {
            handler.removeCallbacks(progressTask);
        }
        if (controller != null) {
            // The buffering indicator is shown only while preparing, and any other state hides it.
            if (to == PlayerState.PREPARING) controller.showBuffer();
            else controller.hideBuffer();
            controller.onPlayStateChange(playData(), from, to);
        }
        // The page callback hears only PLAYING, PAUSE, COMPLETE and ERROR, and nothing before a
        // request exists, since it passes the request's video id.
        if (playerCallBack != null && request != null) {
            String id = request.getVideoID();
            if (to == PlayerState.PLAYING) playerCallBack.onStart(page, id, request);
            else if (to == PlayerState.PAUSE) playerCallBack.onPause(page, id, request);
            else if (to == PlayerState.COMPLETE) playerCallBack.onComplete(page, id, request);
            else if (to == PlayerState.ERROR) playerCallBack.onError(page, id, request);
        }
    }

    /**
     * 把播放视图和控制层挂到锚点上
     */
    private void attach(ViewGroup anchor) {
        // Both views are removed from their old parents first, because Android's addView throws if
        // a child already has a parent; a null anchor thus leaves both views detached and
        // anchorView null.
        anchorView = anchor;
        YLPlayerView view = playerView();
        detach(view);
        if (controller != null && controller.getView() != null) detach(controller.getView());
        if (anchor == null) return;
        // The player view is added before the controller, so the controller, added later, draws
        // above it.
        anchor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attachController();
    }

    private void attachController() {
        if (controller == null || anchorView == null) return;
        View ui = controller.getView();
        // The controller's view is created on the first anchor it meets and afterwards only moved
        // between anchors.
        if (ui == null) ui = controller.createView(anchorView);
        detach(ui);
        anchorView.addView(ui, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public IYLPlayer play(PlayRequest request, ViewGroup anchor) {
        this.request = request;
        // resetUI runs before the views move, so the controller starts clean for the new request.
        if (controller != null) controller.resetUI();
        attach(anchor);
        playerView().play(request);
        return this;
    }

    @Override
    public IYLPlayerEngine play(MediaInfo mediaInfo, ViewGroup anchorView, int picWidth) {
        // Uses the style already set, so this overload keeps whatever style was last chosen.
        return play(mediaInfo, anchorView, picWidth, style);
    }

    @Override
    public IYLPlayerEngine play(final MediaInfo mediaInfo, final ViewGroup anchorView, final int picWidth, final PlayerStyle style) {
        currentInfo = mediaInfo;
        changeStyle(style);
        final String videoId = mediaInfo.getVideo_id();
        // 先解析播放地址，再开始播放
        StreamResolver.getInstance().requestPlay(videoId, new PlayUrlCallBack() {
            @Override
            public void onPlayUrl(Play play) {
                // currentInfo is compared by identity: if another play by MediaInfo started while
                // this URL was being resolved, this older answer is dropped, so only the latest
                // such request plays.
                if (currentInfo != mediaInfo) return;
                // picWidth goes into the builder's coverID, and the resolved URI becomes the
                // request's url.
                play(new TaskInfo.Builder().videoID(videoId).url(play.getUri()).title(mediaInfo.getTitle())
                        .coverID(picWidth).playerStyle(style).build(), anchorView);
            }

            @Override
            public void onError(String msg) {
                if (currentInfo != mediaInfo) return;
                // A failed resolution never reaches the player view, so ERROR is reported to the
                // controller and callback directly, with the view's current state as the from
                // state.
                onPlayerStateChange(getPlayerState(), PlayerState.ERROR);
            }
        });
        return this;
    }

    public void changeStyle(PlayerStyle style) {
        this.style = style;
        if (playerView != null) playerView.setStyle(style);
    }

    @Override
    public void prePlay(PlayRequest request) {
        // Hands the id and URL to YLVideoService without touching the current player or request.
        YLVideoService.preLoadVideo(request.getVideoID(), request.getUrl());
    }

    @Override
    public void prePlay(MediaInfo mediaInfo) {
        final String videoId = mediaInfo.getVideo_id();
        // Resolves the URL the same way as play and preloads it; a resolution error is ignored.
        StreamResolver.getInstance().requestPlay(videoId, new PlayUrlCallBack() {
            @Override
            public void onPlayUrl(Play play) {
                YLVideoService.preLoadVideo(videoId, play.getUri());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private boolean isCurrent(String videoID) {
        // Compares against the current request's video id; a null id, or no request yet, never
        // counts as current.
        return videoID != null && videoID.equals(getCurrentVideoID());
    }

    @Override
    public boolean checkPause(String mediaId) {
        // Each check method acts only on the video currently loaded and reports whether it
        // matched, so a caller can send the command to several engines and learn which one held
        // the video.
        if (!isCurrent(mediaId)) return false;
        pause();
        return true;
    }

    @Override
    public boolean checkPlay(String mediaId) {
        return isCurrent(mediaId);
    }

    @Override
    public boolean checkResume(String mediaId) {
        if (!isCurrent(mediaId)) return false;
        resume();
        return true;
    }

    @Override
    public boolean checkStop(String mediaId) {
        if (!isCurrent(mediaId)) return false;
        stop();
        return true;
    }

    @Override
    public boolean checkPlay(MediaInfo mediaInfo) {
        return mediaInfo != null && checkPlay(mediaInfo.getVideo_id());
    }

    @Override
    public boolean checkPause(MediaInfo mediaInfo) {
        return mediaInfo != null && checkPause(mediaInfo.getVideo_id());
    }

    @Override
    public boolean checkResume(MediaInfo mediaInfo) {
        return mediaInfo != null && checkResume(mediaInfo.getVideo_id());
    }

    @Override
    public boolean checkStop(MediaInfo mediaInfo) {
        return mediaInfo != null && checkStop(mediaInfo.getVideo_id());
    }

    @Override
    public void changeAnchorView(ViewGroup anchorView, int scroll) {
        // Moving to the same anchor is a no-op, avoiding a detach and re-add of views already in
        // place.
        if (anchorView == this.anchorView) return;
        attach(anchorView);
    }

    @Override
    public void changeContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public ViewGroup getAnchorView() {
        return anchorView;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * 全屏：把锚点内容移到 Activity 的根布局
     */
    @Override
    public boolean toFull() {
        // Moves the player and controller onto the Activity's decor view; attach sets anchorView
        // to the decor, so the normal anchor is put back right after for exitFull and retry to
        // return to. A non-Activity context or a missing player view refuses with false.
        if (fullScreen || playerView == null || !(context instanceof Activity)) return false;
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        normalParams = playerView.getLayoutParams();
        ViewGroup normalAnchor = anchorView;
        attach(decor);
        anchorView = normalAnchor;
        fullScreen = true;
        if (controller != null) controller.onFull();
        return true;
    }

    @Override
    public boolean exitFull() {
        // Reattaching to the remembered anchor returns both views to their normal place; a second
        // call while not in full screen returns false.
        if (!fullScreen) return false;
        fullScreen = false;
        attach(anchorView);
        if (controller != null) controller.onExitFull();
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public Bitmap getBitmap() {
        return playerView != null ? playerView.getBitmap() : null;
    }

    @Override
    public IYLPlayerUI getController() {
        return controller;
    }

    @Override
    public YLPlayerView getCurrentPlayerView() {
        return playerView;
    }

    @Override
    public long getCurrentPosition() {
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    @Override
    public String getCurrentVideoID() {
        return request != null ? request.getVideoID() : null;
    }

    @Override
    public MediaInfo getCurrentInfo() {
        return currentInfo;
    }

    private AudioManager audio() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getCurrentVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVolume() {
        return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int setVolume(int value) {
        int max = getMaxVolume();
        // The value is clamped to 0..max before setting, e.g. 20 with a max of 15 sets 15 and -3
        // sets 0; the clamped value is what the controller hears and the caller gets back, and
        // flag 0 asks for no system volume UI.
        int volume = Math.max(0, Math.min(value, max));
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (controller != null) controller.onVolumeChange(volume, max);
        return volume;
    }

    @Override
    public long getDuration() {
        return playerView != null ? playerView.getDuration() : 0;
    }

    @Override
    public String getPage() {
        return page;
    }

    @Override
    public OnPlayerCallBack getPlayerCallBack() {
        return playerCallBack;
    }

    @Override
    public PlayerState getPlayerState() {
        // Before any player view exists, or after release, the state reads as RESET.
        return playerView != null ? playerView.getState() : PlayerState.RESET;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public float getSpeed() {
        return playerView != null ? playerView.getSpeed() : 1f;
    }

    @Override
    public void setSpeed(float speed) {
        // Creates the player view when none exists, then tells the controller the new speed.
        playerView().setSpeed(speed);
        if (controller != null) controller.onSpeedChange(speed);
    }

    @Override
    public boolean isComplete() {
        return getPlayerState() == PlayerState.COMPLETE;
    }

    @Override
    public boolean isLoop() {
        return loop;
    }

    @Override
    public void pause() {
        if (playerView != null) playerView.pause();
    }

    @Override
    public void pauseForce() {
        pause();
    }

    @Override
    public void resume() {
        // Only a paused or prepared player is started; resumeForce starts it from any state.
        if (playerView != null && (getPlayerState() == PlayerState.PAUSE || getPlayerState() == PlayerState.PREPARED)) {
            playerView.start();
        }
    }

    @Override
    public void resumeForce() {
        if (playerView != null) playerView.start();
    }

    @Override
    public boolean retry() {
        // Replays the last request; in full screen the view's current parent, the decor, is passed
        // so playback stays full screen, and the normal anchor that attach overwrote is restored
        // afterwards.
        if (request == null) return false;
        ViewGroup normalAnchor = anchorView;
        play(request, fullScreen ? (ViewGroup) playerView.getParent() : anchorView);
        anchorView = normalAnchor;
        return true;
    }

    @Override
    public boolean seekTo(long position) {
        return playerView != null && playerView.seekTo(position);
    }

    @Override
    public void stop() {
        if (playerView != null) playerView.stop();
    }

    @Override
    public void release() {
        // Each lock must be matched by a release: after two lock calls the first release only
        // lowers the count to 1 and the second tears down; without any lock the first release
        // proceeds at once.
        if (--lockCount > 0) return;
        handler.removeCallbacks(progressTask);
        if (playerView != null) {
            playerView.release();
            detach(playerView);
            playerView = null;
        }
        if (controller != null) detach(controller.getView());
        request = null;
        currentInfo = null;
        // Drops this engine's map entry, so the next lookup for its key creates a new engine.
        engines.values().remove(self);
    }

    @Override
    public synchronized void lock() {
        lockCount++;
    }

    @Override
    public IYLPlayerEngine setPage(String page) {
        this.page = page;
        return this;
    }

    @Override
    public void setPlayerCallBack(OnPlayerCallBack onPlayerCallBack) {
        this.playerCallBack = onPlayerCallBack;
    }

    @Override
    public IYLPlayer setRadius(int radius) {
        this.radius = radius;
        // Clipping to the outline needs API 21; the radius is stored either way and getRadius
        // reports it.
        if (playerView != null && android.os.Build.VERSION.SDK_INT >= 21) {
            playerView.setClipToOutline(radius > 0);
        }
        return this;
    }

    @Override
    public IYLPlayerEngine videoLoop(boolean videoLoop) {
        this.loop = videoLoop;
        if (playerView != null) playerView.setLoop(videoLoop);
        return this;
    }

    @Override
    public IYLPlayerEngine withController(IYLPlayerUI iyLPlayerUI) {
        // A replaced controller loses its view and its engine binding; passing the current
        // controller again only re-attaches its view.
        if (controller != null && controller != iyLPlayerUI) {
            detach(controller.getView());
            controller.playerEngine(null);
        }
        controller = iyLPlayerUI;
        if (controller != null) {
            controller.playerEngine(this);
            // attachController does nothing until an anchor exists, so without one the view is
            // added on the next play.
            attachController();
        }
        return this;
    }
}
