/*
 * A FrameLayout that implements IYLPlayer by forwarding each call to an IYLPlayerEngine created
 * lazily by play or prePlay. Until then, queries return false, 0 or null and commands do nothing.
 * setRadius, videoLoop, withController, setPlayerCallBack and setPage also cache their argument in
 * fields. initEngine asks YLPlayerFactory for an engine by video ID, otherwise wraps a newly
 * created one, and then replays the cached settings onto it. release drops the engine, so the next
 * play repeats that setup.
 */
package com.draralio.sdk.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draralio.sdk.player.ylplayer.PlayRequest;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.YLPlayerView;
import com.draralio.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayer;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.player.ylplayer.engine.YLCloudPlayerEngine;
import com.draralio.sdk.player.ylplayer.engine.YLPlayerFactory;
import com.draralio.sdk.player.ylplayer.ui.IYLPlayerUI;

/**
 * 播放器的 view ,用于主要的版式布局
 *
 * */

public class PlayerEngineView extends FrameLayout implements IYLPlayer {

    //引擎实现
    private IYLPlayerEngine engine;
    //圆角
    private int radius;
    //是否循环播放
    private boolean loop;
    //自定义UI控制器
    private IYLPlayerUI controller;
    //回调
    private OnPlayerCallBack playerCallBack;
    //统计页面
    private String page="";

    public PlayerEngineView(Context context) {
        this(context,null);
    }

    public PlayerEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Radius and loop start from XML attributes, defaulting to 0 and false when they are
        // absent. Recycling the TypedArray afterwards is required by Android once the values are
        // read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YLPlayer, 0, 0);
        radius = array.getInt(R.styleable.YLPlayer_player_radius, 0);
        loop = array.getBoolean(R.styleable.YLPlayer_video_loop, false);
        array.recycle();
    }

    @Override
    public boolean checkPause(String videoID) {
        // With no engine yet, this and the other boolean queries report false.
        return engine != null && engine.checkPause(videoID);
    }

    @Override
    public boolean checkPlay(String videoID) {
        return engine != null && engine.checkPlay(videoID);
    }

    @Override
    public boolean checkResume(String videoID) {
        return engine != null && engine.checkResume(videoID);
    }

    @Override
    public boolean checkStop(String videoID) {
        return engine != null && engine.checkStop(videoID);
    }

    @Override
    public boolean exitFull() {
        return engine != null && engine.exitFull();
    }

    @Override
    public Bitmap getBitmap() {
        if (engine != null)
            return engine.getBitmap();
        return null;
    }

    @Override
    public IYLPlayerUI getController() {
        return engine != null ? engine.getController() : null;
    }

    @Override
    public YLPlayerView getCurrentPlayerView() {
        return engine != null ? engine.getCurrentPlayerView() : null;
    }

    @Override
    public long getCurrentPosition() {
        if (engine != null)
            return engine.getCurrentPosition();
        return 0;
    }

    @Override
    public String getCurrentVideoID() {
        return engine != null ? engine.getCurrentVideoID() : null;
    }

    @Override
    public int getCurrentVolume() {
        return engine != null ? engine.getCurrentVolume() : 0;
    }

    @Override
    public long getDuration() {
        if (engine != null)
            return engine.getDuration();
        return 0;
    }

    @Override
    public int getMaxVolume() {
        return engine != null ? engine.getMaxVolume() : 0;
    }

    @Override
    public String getPage() {
        // Before an engine exists this returns null, not the page cached by setPage. The cached
        // value only reaches the engine in initEngine.
        return engine != null ? engine.getPage() : null;
    }

    @Override
    public OnPlayerCallBack getPlayerCallBack() {
        return engine != null ? engine.getPlayerCallBack() : null;
    }

    @Override
    public PlayerState getPlayerState() {
        return engine != null ? engine.getPlayerState() : null;
    }

    /**
     * Reads from the engine, not the field. With player_radius=8 in XML, this returns 0 before the
     * first play and the engine's value, normally 8, afterwards.
     */
    @Override
    public int getRadius() {
        return engine != null ? engine.getRadius() : 0;
    }

    @Override
    public float getSpeed() {
        return engine != null ? engine.getSpeed() : 0;
    }

    @Override
    public boolean isComplete() {
        return engine != null && engine.isComplete();
    }

    @Override
    public boolean isFullScreen() {
        return engine != null && engine.isFullScreen();
    }

    @Override
    public boolean isLoop() {
        return engine != null && engine.isLoop();
    }

    @Override
    public void pause() {
        if (engine != null)
            engine.pause();
    }

    @Override
    public void pauseForce() {
        if (engine != null)
            engine.pauseForce();
    }

    /**
     * After initEngine the engine is always non-null, since it falls back to creating one. The
     * view itself is passed as the anchor.
     */
    public IYLPlayer play(PlayRequest request) {
        if (engine == null){
            initEngine(request.getVideoID());
        }
        engine.play(request,this);
        return this;
    }

    @Override
    public void prePlay(PlayRequest request) {
        if (engine == null){
            initEngine(request.getVideoID());
        }
        // Like play, prePlay creates the engine on first use, so cached settings are applied
        // before the request reaches it.
        if (engine != null)
            engine.prePlay(request);
    }

    @Override
    public void release() {
        if (engine != null){
            engine.release();
            // Clearing the field makes the next play or prePlay run initEngine again. The cached
            // radius, loop, controller, callback and page are then reapplied.
            engine = null;
        }
    }

    @Override
    public void resume() {
        if (engine != null)
            engine.resume();
    }

    @Override
    public void resumeForce() {
        if (engine != null)
            engine.resumeForce();
    }

    @Override
    public boolean retry() {
        if (engine != null)
            return engine.retry();
        return false;
    }

    @Override
    public boolean seekTo(long position) {
        return engine!=null && engine.seekTo(position);
    }

    @Override
    public IYLPlayer setPage(String page) {
        if (engine != null)
            engine.setPage(page);
        // Cached so initEngine can apply it to an engine created later.
        this.page = page;
        return this;
    }

    @Override
    public void setPlayerCallBack(OnPlayerCallBack playerCallBack) {
        if (engine != null)
            engine.setPlayerCallBack(playerCallBack);
        this.playerCallBack = playerCallBack;
    }

    @Override
    public IYLPlayer setRadius(int radius) {
        if (engine != null)
            engine.setRadius(radius);
        this.radius = radius;
        return this;
    }

    @Override
    public void setSpeed(float speed) {
        // Speed is not cached, so a value set before the engine exists is not carried over to it.
        if (engine != null)
            engine.setSpeed(speed);
    }

    @Override
    public int setVolume(int volume) {
        // Returns 0 without an engine. Otherwise it returns whatever the engine's setVolume
        // reports.
        return engine != null ? engine.setVolume(volume) : 0;
    }

    @Override
    public void stop() {
        if (engine != null)
            engine.stop();
    }

    @Override
    public boolean toFull() {
        return engine != null && engine.toFull();
    }

    @Override
    public IYLPlayer videoLoop(boolean loop) {
        if (engine != null)
            engine.videoLoop(loop);
        this.loop = loop;
        return this;
    }

    @Override
    public IYLPlayer withController(IYLPlayerUI controller) {
        if (engine != null)
            engine.withController(controller);
        this.controller = controller;
        return this;
    }

    /**
     * else implement,set the default view as the root view
     */
    @Override
    public ViewGroup getAnchorView() {
        // The view itself serves as both anchor and container.
        return this;
    }

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public void changeAnchorView(ViewGroup vg, int index) {

    }

    @Override
    public void changeContainer(ViewGroup vg) {

    }

    /**
     * play video
     *
     * @param request play request
     * @param anchor attach view
     * @return this view
     */
    @Override
    public IYLPlayer play(PlayRequest request, ViewGroup anchor) {
        if (engine == null){
            initEngine(request.getVideoID());
        }
        // Same lazy setup as play(request), but the engine is given the caller's anchor instead of
        // this view.
        engine.play(request,anchor);
        return this;
    }

    /**
     * The parameter holds the video ID taken from the request.
     */
    private void initEngine(String request) {
        // Returns immediately if an engine already exists, so repeated calls do not replace it.
        if (engine != null) return;
        // May return an engine the factory already tracks for this video ID.
        engine = YLPlayerFactory.findEngineByID(request);
        if (engine == null){
           // Otherwise a new engine built for this view is wrapped in YLCloudPlayerEngine.
           engine = new YLCloudPlayerEngine(YLPlayerFactory.createEngine(this));
        }
        // Each setter now sees a non-null engine, so it forwards the cached value and stores it
        // back unchanged. For example, an XML radius of 8 reaches the engine here.
        setRadius(radius);
        videoLoop(loop);
        withController(controller);
        setPlayerCallBack(playerCallBack);
        setPage(page);
    }
}
