/*
 * Wraps a shared player engine so several callers can drive one underlying player while each keeps
 * its own settings. Each wrapper records its callback, controller, container, anchor view, style,
 * cover, radius, loop flag, page and video id in a private EngineHelper, and its getters answer
 * from that copy. Before play, resume or an anchor change, syncWithHelper pushes any differing
 * values onto the root engine, which is found by following delegate links past every wrapper.
 * Playback commands go straight to the root. Wrappers register in a static newest-first list and
 * are reference-counted; release detaches this wrapper's settings from the root, may stop
 * playback, and passes the count down the chain.
 */
package com.draralio.sdk.player.ylplayer.engine;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.PlayerStyle;
import com.draralio.sdk.player.ylplayer.PlayRequest;
import com.draralio.sdk.player.ylplayer.YLPlayerView;
import com.draralio.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.draralio.sdk.player.ylplayer.ui.IYLPlayerUI;

import java.util.LinkedList;

public class YLCloudPlayerEngine extends YLMultiPlayerEngine {

    /**
     * Every registered wrapper, newest first because the constructor uses addFirst; a wrapper
     * leaves it when its count drops to zero. YLPlayerFactory searches this list by video id and
     * tag, and release scans it to see whether another wrapper still holds the same video.
     */
    static LinkedList<IYLPlayerEngine> instances = new LinkedList<>();
    /**
     * The engine this wrapper sits on, either a base engine or another wrapper; getRootEngine
     * follows these links down to the base.
     */
    private final IYLPlayerEngine delegate;
    private final EngineHelper helper;
    /**
     * True only when the delegate's exact class is YLMultiPlayerEngine, so not for a subclass or a
     * wrapper. Only then is the delegate's container copied into the helper, which means a wrapper
     * over another wrapper starts with no container stored.
     */
    private final boolean isBaseEngine;
    /**
     * Starts at 1 for the constructor's own hold, rises with lock and falls with release or
     * releaseRef. At zero or below, the helper is cleared and the wrapper leaves the instances
     * list.
     */
    private int refCount = 0;
    /**
     * Lookup key for findSingleEngineByTag; it stays null until setTag is called.
     */
    private String tag = null;


    public YLCloudPlayerEngine(IYLPlayerEngine delegate) {
        this.delegate = delegate;
        refCount = 1;
        isBaseEngine = delegate.getClass() == YLMultiPlayerEngine.class;

        //创建一个本地helper 用于以后的数据同步
        helper = new EngineHelper();
        // The helper is seeded from the delegate so the first sync does not undo the delegate's
        // current loop, controller, radius and video id. Anchor view, style, cover and page are
        // not copied here.
        helper.loop = delegate.isLoop();
        if(isBaseEngine) helper.container = delegate.getContainer();
        helper.controller = delegate.getController();
        helper.radius = delegate.getRadius();
        helper.videoId = delegate.getCurrentVideoID();
        // The wrapper is placed at the head of the list, so scans of the list meet the newest
        // wrapper first.
        instances.addFirst(this);

        // Takes a hold on the delegate. If the delegate is itself a wrapper, its lock raises that
        // wrapper's count and passes further down, so every level of the chain counts this
        // wrapper.
        delegate.lock();
    }

    @Override
    public IYLPlayerEngine play(MediaInfo mediaInfo, ViewGroup anchorView, int coverID, PlayerStyle style) {
        // Playback is sent to the root, so every wrapper over it drives the same player.
        IYLPlayerEngine player = getRootEngine();

        // The root is stopped only when it holds a different video and its state value lies
        // strictly between RESET and STOP. For example, if the root is playing id A and the
        // request is for B, it is stopped first; a request for A leaves it running.
        if((!mediaInfo.getVideo_id().equals(player.getCurrentVideoID()))
                && player.getPlayerState().value > PlayerState.RESET.value
                && player.getPlayerState().value < PlayerState.STOP.value) {
            player.stop(); // 停掉当前播放，避免入参播放中断，而当前播放继续
        }
        // The new target is recorded in this wrapper's helper and the whole helper is pushed onto
        // the root before playing. The root then carries this wrapper's callback, controller,
        // container and other settings rather than those of the wrapper that used it last.
        helper.anchorView = anchorView;
        helper.style = style;
        helper.coverId = coverID;
        helper.videoId = mediaInfo.getVideo_id();
        // 同步所有状态值
        syncWithHelper();
        player.play(mediaInfo, anchorView, coverID, style);
        return this;
    }

    @Override
    public IYLPlayerEngine play(MediaInfo mediaInfo, ViewGroup anchorView, int coverID) {
        IYLPlayerEngine player = getRootEngine();

        if((!mediaInfo.getVideo_id().equals(player.getCurrentVideoID()))
                && player.getPlayerState().value > PlayerState.RESET.value
                && player.getPlayerState().value < PlayerState.STOP.value) {
            player.stop(); // 停掉当前播放，避免入参播放中断，而当前播放继续
        }
        // Same as the styled overload, except the helper's style is left unchanged, so the sync
        // may still apply a style set earlier.
        helper.anchorView = anchorView;
        helper.coverId = coverID;
        helper.videoId = mediaInfo.getVideo_id();
        // 同步所有状态值
        syncWithHelper();
        player.play(mediaInfo, anchorView, coverID);
        return this;
    }

    @Override
    public IYLPlayerEngine play(PlayRequest request, ViewGroup anchorView) {
        IYLPlayer player = getRootEngine();

        // Same stop-first rule as the MediaInfo overloads, keyed on the request's video id.
        if((!request.getVideoID().equals(player.getCurrentVideoID()))
                && player.getPlayerState().value > PlayerState.RESET.value
                && player.getPlayerState().value < PlayerState.STOP.value) {
            player.stop(); // 停掉当前播放，避免入参播放中断，而当前播放继续
        }
        helper.anchorView = anchorView;
        helper.coverId = request.getCoverID();
        helper.videoId = request.getVideoID();
        // sync all states
        syncWithHelper();
        player.play(request, anchorView);
        return this;
    }

    @Override
    public IYLPlayerEngine setPage(String page) {
        IYLPlayerEngine player = getRootEngine();

        // keep temp data
        helper.page = page;
        player.setPage(page);
        return this;
    }

    /**
     * Copies each helper value to the root only when it differs by reference or by value, so
     * unchanged settings trigger no setter calls. It runs before play, resume and
     * changeAnchorView, and in checkResume when the media is already playing.
     */
    private void syncWithHelper() {
        IYLPlayerEngine next = getRootEngine();

        OnPlayerCallBack nextCB = next.getPlayerCallBack();
        OnPlayerCallBack helperCB = helper.playerCallBack;
        if (nextCB != helperCB) { next.setPlayerCallBack(helperCB); }

        // Style is compared only when the root has a current player view; the cast requires the
        // root to be a YLMultiPlayerEngine.
        if(next.getCurrentPlayerView() != null && helper.style != next.getCurrentPlayerView().getStyle())
        {
            ((YLMultiPlayerEngine)next).changeStyle(helper.style);
        }

        IYLPlayerUI nextUI = next.getController();
        IYLPlayerUI helperUI = helper.controller;
        if (nextUI != helperUI) { next.withController(helperUI); }

        ViewGroup nextContainer = next.getContainer();
        ViewGroup helperContainer = helper.container;
        if(nextContainer != helperContainer) {
            next.changeContainer(helperContainer);
        }

        ViewGroup nextAnchorView = next.getAnchorView();
        ViewGroup helperAnchorView = helper.anchorView;
        if (nextAnchorView != helperAnchorView) {
            // The anchor is moved together with this wrapper's stored cover id.
            next.changeAnchorView(helperAnchorView, helper.coverId);
        }

        int nextRadius = next.getRadius();
        int helperRadius = helper.radius;
        if (nextRadius != helperRadius) { next.setRadius(helperRadius); }

        boolean isLoop = helper.loop;
        if (isLoop != next.isLoop()) {
            next.videoLoop(isLoop);
        }

        String nextPage = next.getPage();
        if(!helper.page.equals(nextPage)) {
            next.setPage(helper.page);
        }
    }

    @Override
    public IYLPlayerEngine withController(IYLPlayerUI controller) {
        IYLPlayerEngine player = getRootEngine();

        // Unlike radius and loop, the controller is applied to the root at once as well as stored.
        helper.controller = controller;
        player.withController(controller);
        return this;
    }

    @Override
    public IYLPlayerEngine setRadius(int radius) {
        // Stored only; the root receives the new radius at the next sync, which happens on play,
        // resume or an anchor change.
        helper.radius = radius;
        return this;
    }

    @Override
    public IYLPlayerEngine videoLoop(boolean videoLoop) {
        // Stored only, like radius, and applied at the next sync.
        helper.loop = videoLoop;
        return this;
    }

    @Override
    public boolean isLoop() {
        return helper.loop;
    }

    @Override
    public void changeAnchorView(ViewGroup anchorView, int coverID) {
        IYLPlayer player = getRootEngine();

        // The new anchor is stored first so the sync does not move the root back to the old one;
        // the direct call afterwards applies the caller's cover id.
        helper.anchorView = anchorView;
        syncWithHelper();
        player.changeAnchorView(anchorView, coverID);
    }

    @Override
    public void changeContainer(ViewGroup container) {
        IYLPlayer player = getRootEngine();
        // Applied to the root before it is stored, with no full sync.
        player.changeContainer(container);
        helper.container = container;
    }

    /**
     * These getters answer from the helper, not from the root, so each wrapper reports its own
     * settings even while another wrapper is driving the shared player.
     */
    @Override
    public ViewGroup getContainer() {
        return helper.container;
    }

    @Override
    public ViewGroup getAnchorView() {
        return helper.anchorView;
    }

    @Override
    public Bitmap getBitmap() {
        IYLPlayer player = getRootEngine();

        return player.getBitmap();
    }

    @Override
    public PlayerState getPlayerState() {
        IYLPlayer player = getRootEngine();
        return player.getPlayerState();
    }

    @Override
    public void pauseForce() {
        IYLPlayer player = getRootEngine();
        player.pauseForce();
    }

    @Override
    public void prePlay(PlayRequest request) {
        IYLPlayer player = getRootEngine();
        player.prePlay(request);
    }

    @Override
    public void prePlay(MediaInfo mediaInfo) {
        IYLPlayerEngine player = getRootEngine();
        player.prePlay(mediaInfo);
    }

    @Override
    public boolean checkPause(String videoID) {
        IYLPlayer player = getRootEngine();
        return player.checkPause(videoID);
    }

    @Override
    public boolean checkPlay(String videoID) {
        IYLPlayer player = getRootEngine();
        return player.checkPlay(videoID);
    }

    @Override
    public boolean checkStop(String videoID) {
        IYLPlayer player = getRootEngine();
        // When the root reports the stop, this wrapper drops its video id, so neither
        // findEngineByID nor release's sharing check will match it any longer.
        if (player.checkStop(videoID)) {
            helper.videoId = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean checkResume(String videoID) {
        IYLPlayer player = getRootEngine();
        return player.checkResume(videoID);
    }

    @Override
    public void resumeForce() {
        IYLPlayer player = getRootEngine();
        player.resumeForce();
    }

    @Override
    public long getCurrentPosition() {
        IYLPlayer player = getRootEngine();
        return player.getCurrentPosition();
    }

    @Override
    public boolean checkPause(MediaInfo mediaInfo) {
        IYLPlayerEngine player = getRootEngine();
        return player.checkPause(mediaInfo);
    }

    @Override
    public boolean checkPlay(MediaInfo mediaInfo) {
        IYLPlayerEngine player = getRootEngine();
        return player.checkPlay(mediaInfo);
    }

    @Override
    public boolean checkStop(MediaInfo mediaInfo) {
        IYLPlayerEngine player = getRootEngine();
        if (player.checkStop(mediaInfo)) {
            helper.videoId = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean checkResume(MediaInfo mediaInfo) {
        IYLPlayerEngine player = getRootEngine();
        // This is the wrapper's own checkPlay, which asks the root. This wrapper's settings are
        // pushed before the resume check only when it returns true.
        if (checkPlay(mediaInfo)) {
            syncWithHelper();
        }
        return player.checkResume(mediaInfo);
    }

    @Override
    public void resume() {
        IYLPlayer player = getRootEngine();
        // The sync runs first so the resumed player uses this wrapper's settings.
        syncWithHelper();
        player.resume();
    }

    @Override
    public void pause() {
        IYLPlayer player = getRootEngine();
        player.pause();
    }

    @Override
    public boolean seekTo(long position) {
        IYLPlayer player = getRootEngine();
        return player.seekTo(position);
    }

    @Override
    public void setSpeed(float speed) {
        IYLPlayer player = getRootEngine();
        player.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        IYLPlayer player = getRootEngine();
        return player.getSpeed();
    }

    @Override
    public int getCurrentVolume() {
        IYLPlayer player = getRootEngine();
        return player.getCurrentVolume();
    }

    @Override
    public int getMaxVolume() {
        IYLPlayer player = getRootEngine();
        return player.getMaxVolume();
    }

    @Override
    public int setVolume(int value) {
        IYLPlayer player = getRootEngine();
        return player.setVolume(value);
    }

    @Override
    public YLPlayerView getCurrentPlayerView() {
        IYLPlayer player = getRootEngine();
        return player.getCurrentPlayerView();
    }

    @Override
    public boolean retry() {
        IYLPlayer player = getRootEngine();
        return player.retry();
    }

    @Override
    public boolean isComplete() {
        IYLPlayer player = getRootEngine();
        return player.isComplete();
    }

    @Override
    public void stop() {
        IYLPlayer player = getRootEngine();
        // The video id is dropped before stopping, so this wrapper no longer counts as showing
        // that video.
        helper.videoId = null;
        player.stop();
    }

    @Override
    public void setPlayerCallBack(OnPlayerCallBack callBack) {
        // Stored only; the callback reaches the root at the next sync.
        helper.playerCallBack = callBack;
    }

    @Override
    public OnPlayerCallBack getPlayerCallBack() {
        return helper.playerCallBack;
    }

    @Override
    public boolean isFullScreen() {
        IYLPlayer player = getRootEngine();
        return player.isFullScreen();
    }

    @Override
    public boolean toFull() {
        IYLPlayer player = getRootEngine();
        return player.toFull();
    }

    @Override
    public boolean exitFull() {
        IYLPlayer player = getRootEngine();
        return player.exitFull();
    }

    @Override
    public IYLPlayerUI getController() {
        return helper.controller;
    }

    @Override
    public MediaInfo getCurrentInfo() {
        IYLPlayerEngine player = getRootEngine();
        return player.getCurrentInfo();
    }

    @Override
    public String getCurrentVideoID() {
        // The id this wrapper last played, or null after stop or a successful checkStop. It is not
        // necessarily what the root is playing now.
        return helper.videoId;
    }

    @Override
    public String getPage() {
        return helper.page;
    }

    @Override
    public int getRadius() {
        return helper.radius;
    }

    /**
     * Follows delegate links until it reaches the first engine that is not a wrapper. For example,
     * the chain W2 to W1 to a base engine yields the base engine.
     */
    private IYLPlayerEngine getRootEngine() {
        IYLPlayerEngine player = this;
        while (player instanceof YLCloudPlayerEngine) {
            player = ((YLCloudPlayerEngine)player).delegate;
        }
        return player;
    }

    public EngineHelper getHelper() {
        return helper;
    }

    @Override
    public synchronized void lock() {
        this.refCount++;
        delegate.lock();
    }

    @Override
    public synchronized void release() {
        this.refCount--;
        IYLPlayerEngine next = getRootEngine();

        //判断当前引擎的数据是否还需要清理

        //清理当前数据
        OnPlayerCallBack cb = next.getPlayerCallBack();
        // This wrapper's callback, controller, container and anchor are detached from the root
        // only where the root still holds this wrapper's own value, so settings applied by another
        // wrapper are left in place.
        if (cb == this.helper.playerCallBack) {
            next.setPlayerCallBack(null);
        }

        IYLPlayerUI cur_ui = next.getController();
        // The controller is cleared only when it is this wrapper's non-null controller and its
        // view is attached directly to this wrapper's anchor view.
        if (cur_ui == helper.controller && cur_ui != null && cur_ui.getView() != null && cur_ui.getView().getParent() == helper.anchorView) {
            next.withController(null);
        }

        if (next.getContainer() == helper.container) {
            next.changeContainer(null);
        }

        if (next.getAnchorView() == helper.anchorView) {
            next.changeAnchorView(null, 0);
        }

        // Playback stops unless another registered wrapper reports the same video id. For example,
        // if W1 and W2 both hold id v1 and W1 releases, v1 keeps playing for W2.
        boolean canStop = true;
        //判断当前引擎正在播放的是否是自己的数据，如果包含自身，就不停止
        for (IYLPlayerEngine e : instances) {
            if (e != this && helper.videoId != null && helper.videoId.equals(e.getCurrentVideoID())) {
                canStop = false;
                break;
            }
        }

        //尝试停止播放
        if (next.getAnchorView() != null && next.getAnchorView() != helper.anchorView) {
            // The anchor was already set to null above when it was this wrapper's, so a non-null
            // anchor here belongs to another user of the root, and playback is left running.
            canStop = false;
        }
        if (canStop) {
            next.stop();
        }

        //判断引用计数器
        if (refCount <= 0) {
            // The helper is cleared and the wrapper unregistered only when the last hold is gone;
            // while holds remain, the wrapper can still be found.
            helper.clear();
            instances.remove(this);
        }

        // A wrapper delegate loses only the hold this wrapper took in its constructor, through
        // releaseRef, with nothing detached or stopped. A base delegate is released only once this
        // wrapper's count reaches zero.
        if (this.delegate instanceof YLCloudPlayerEngine) {
            ((YLCloudPlayerEngine)this.delegate).releaseRef();
        } else {
            if (refCount <= 0) {
                this.delegate.release();
            }
        }
    }

    /**
     * Count-only release used by the wrapper above: no settings are detached and nothing is
     * stopped, but clearing, unregistering and passing the count down follow the same rules as
     * release.
     */
    private void releaseRef(){
        this.refCount--;
        if (refCount <= 0) {
            helper.clear();
            instances.remove(this);
        }
        if (this.delegate instanceof YLCloudPlayerEngine) {
            ((YLCloudPlayerEngine)this.delegate).releaseRef();
        } else {
            if (refCount <= 0) {
                this.delegate.release();
            }
        }
    }

    /**
     * Returns this wrapper so calls can be chained; the factory uses it to mark single engines.
     */
    public YLCloudPlayerEngine setTag(String tag) {
        this.tag = tag;
        return this;
    }

    String getTag() {
        return tag;
    }

}
