/*
 * Declares the controls of one player instance. It can play a request into a container, pause and
 * resume in normal and forced forms, seek, and set speed, volume and looping. It can switch full
 * screen on and off, and report state, position, duration, volume and the current video ID. Each
 * check method takes a media ID and returns a boolean. Setters that return IYLPlayer let calls be
 * chained.
 */
package com.draralio.sdk.player.ylplayer.engine;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.PlayRequest;
import com.draralio.sdk.player.ylplayer.YLPlayerView;
import com.draralio.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.draralio.sdk.player.ylplayer.ui.IYLPlayerUI;

public interface IYLPlayer {

    /**
     * 重定义播放容器
     */
    public void changeAnchorView(final ViewGroup anchorView, final int scroll);

    /**
     * Replaces the container the player draws into, alongside changeAnchorView.
     */
    public void changeContainer(final ViewGroup container);

    /**
     * 外部通过此方法识别正在播放的视频
     */
    public boolean checkPause(String mediaId);

    /**
     * Check methods for play and resume, keyed by media ID like checkPause and checkStop.
     */
    public boolean checkPlay(String mediaId);

    public boolean checkResume(String mediaId);

    /**
     * 外部通过此方法识别需要的释放资源
     */
    public boolean checkStop(String mediaId);

    /**
     * 退出全屏
     */
    public boolean exitFull();

    /**
     * 返回当前锚点view
     */
    public ViewGroup getAnchorView();

    /**
     * Returns a Bitmap of the player's current view.
     */
    public Bitmap getBitmap();

    /**
     * 返回容器
     */
    public ViewGroup getContainer();

    /**
     * 获取全局默认的UI
     */
    public IYLPlayerUI getController();

    /**
     * 获取当前的播放视图
     */
    public YLPlayerView getCurrentPlayerView();

    /**
     * 返回当前播放进度
     */
    public long getCurrentPosition();

    /**
     * 返回当前视频[视频ID]
     */
    public String getCurrentVideoID();

    public int getCurrentVolume();

    /**
     * 返回视频时长
     */
    public long getDuration();

    public int getMaxVolume();

    public String getPage();

    public OnPlayerCallBack getPlayerCallBack();

    /**
     * 返回播放器状态
     */
    public PlayerState getPlayerState();

    public int getRadius();

    public float getSpeed();

    /**
     * 播放完毕
     */
    public boolean isComplete();

    /**
     * 当前是否是全屏
     */
    public boolean isFullScreen();

    /**
     * 返回当前播放视频循环状态
     */
    public boolean isLoop();

    /**
     * 普通暂停
     */
    public void pause();

    /**
     * 暂停强制暂停
     */
    public void pauseForce();

    /**
     * Starts the given request inside the container and returns this player so that calls can be
     * chained.
     */
    public IYLPlayer play(PlayRequest taskInfo, ViewGroup container);

    /**
     * 预加载
     */
    public void prePlay(final PlayRequest request);

    /**
     * 释放所有资源
     */
    public void release();

    /**
     * 普通恢复
     */
    public void resume();

    /**
     * 恢复强制播放
     */
    public void resumeForce();

    /**
     * Returns a boolean with the outcome of the retry attempt.
     */
    public boolean retry();

    /**
     * 设置播放进度
     */
    public boolean seekTo(long position);

    /**
     * Setters from here on return the player so that calls can be chained.
     */
    public IYLPlayer setPage(String page);

    /**
     * 置播放器回调监听
     */
    public void setPlayerCallBack(OnPlayerCallBack onPlayerCallBack);

    public IYLPlayer setRadius(int radius);

    /**
     * 设置速度
     */
    public void setSpeed(float speed);

    /**
     * 设置播放音量
     */
    public int setVolume(int value);

    /**
     * 停止播放
     */
    public void stop();

    /**
     * 进入全屏
     */
    public boolean toFull();

    public IYLPlayer videoLoop(boolean videoLoop);

    /**
     * Installs a UI controller for this player; getController returns the global default one.
     */
    public IYLPlayer withController(IYLPlayerUI iyLPlayerUI);
}
