/*
 * Wraps an IjkMediaPlayer in a state machine driven by PlayerState. prepare sets a data source and
 * starts async preparation, and onPrepared starts playback only if canPlay is set. start picks its
 * action from the current state. Every assignment to state notifies both state callbacks and, on
 * PLAY, launches a main-thread loop that polls position and play time, which any other state
 * cancels. reset clears the per-URL fields and detaches the texture, while release also passes
 * this object to MediaPool.
 */
package com.draralio.captainamerican.player.media

import android.graphics.SurfaceTexture
import android.view.Surface
import com.draralio.captainamerican.common.utils.e
import com.draralio.captainamerican.player.PlayerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class AceMediaPlayer : IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener {
    var renderStart: (() -> Unit)? = null
    var onStateChange: ((PlayerState) -> Unit)? = null
    var onViewStateChange: ((state: PlayerState) -> Unit)? = null
    var onSizeChange: ((width: Int, height: Int) -> Unit)? = null
    var isPauseForUser = false
    /**
     * Replaced by a new instance in start's RELEASE branch and when setSurface throws
     * NullPointerException.
     */
    private var mediaPlayer = IjkMediaPlayer()
    /**
     * When true, onPrepared starts playback at once; when false, it pauses the prepared player.
     */
    var canPlay = false
    var isLoop = false
    var nowPosition: Long = 0
    /**
     * Sums wall-clock milliseconds between ticks, so three ticks of about 100 ms add about 300
     * whatever the media position does; stop and reset zero it.
     */
    var playTotal: Long = 0
    /**
     * The setter runs on every assignment, even of an unchanged value, and both callbacks fire
     * before the polling job is switched.
     */
    var state: PlayerState = PlayerState.RESET
        set(value) {
            field = value
            onStateChange?.invoke(value)
            onViewStateChange?.invoke(value)
            if (value == PlayerState.PLAY) {
                // Cancelling first keeps a repeated PLAY assignment from leaving two polling loops
                // running.
                job?.cancel()
                // Every 100 ms while playing, track the position and the accumulated play time
                job = GlobalScope.launch(Dispatchers.Main) {
                    var startTime = System.currentTimeMillis()
                    while (isActive) {
                        delay(100)
                        playTotal += System.currentTimeMillis() - startTime
                        nowPosition = mediaPlayer.currentPosition
                        // startTime is taken again after each tick, so no interval is counted
                        // twice.
                        startTime = System.currentTimeMillis()
                    }
                }
            } else {
                job?.cancel()
            }
        }
    var job: Job? = null
    var surface: SurfaceTexture? = null
    var nowUrl = ""

    fun releaseMedia() {
        // Setting RELEASE first also makes connectToTexture return early; only start's RELEASE
        // branch brings the player back.
        if (state != PlayerState.RELEASE) {
            state = PlayerState.RELEASE
            mediaPlayer.release()
        }
    }

    fun release() {
        // reset runs first, so the object handed to MediaPool has no URL, texture or state
        // callback.
        reset()
        MediaPool.releaseMedia(this)
    }

    fun reset() {

        // A call while already RESET does nothing.
        if (state != PlayerState.RESET) {
            state = PlayerState.RESET
            isPauseForUser = false
            // Only onStateChange is cleared; onViewStateChange, renderStart and onSizeChange survive
            // a reset and keep firing on later cycles.
            onStateChange = null
            canPlay = false
            nowUrl = ""
            isLoop = false
            nowPosition = 0
            playTotal = 0
            // Runs after state is RESET, so connectToTexture's RELEASE guard does not skip the
            // detach.
            connectToTexture(null)
        }

    }

    fun stop() {
        // Only states whose value exceeds STOP's are stopped; a PREPARE state passes through
        // PREPARESTOP first, so observers see the interrupted preparation.
        if (state.value > PlayerState.STOP.value) {
            if (state == PlayerState.PREPARE) {
                state = PlayerState.PREPARESTOP
            }
            state = PlayerState.STOP
            isPauseForUser = false
            canPlay = false
            nowPosition = 0
            playTotal = 0
            mediaPlayer.stop()
        }
    }

    fun prepare(url: String, isLoop: Boolean = false, canPlay: Boolean = false) {
        if (state.value > PlayerState.PREPARE.value) {
            //播放中
            if (url != nowUrl) {
                //不在播放这个
                stop()
                reset()
            }
        }
        // The native player is reset on every path, so preparing the same URL again restarts
        // preparation from scratch.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(url)
        nowUrl = url
        mediaPlayer.isLooping = isLoop
        this.canPlay = canPlay
        mediaPlayer.prepareAsync()
        state = PlayerState.PREPARE
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.setOnInfoListener(this)
        mediaPlayer.setOnErrorListener(this)
        mediaPlayer.setOnVideoSizeChangedListener(this)
    }

    fun start(url: String, isLoop: Boolean = false) {
        // Captured before the branches because reset clears the surface field and the RELEASE
        // branch nulls it.
        val texture = surface
        when (state) {
            PlayerState.PREPARE -> {
                //正在prepare
                if (url != nowUrl) {
                    //还在播放其他媒体
                    reset()
                    // canPlay true makes onPrepared start playback once preparation finishes.
                    prepare(url, isLoop, true)
                } else {
                    //和先前是同一个url
                    canPlay = true
                }
            }
            PlayerState.PREPAREOK -> {
                //prepare成功
                if (url == nowUrl) {
                    //一样直接播
                    mediaPlayer.start()
                    state = PlayerState.PLAY
                } else {
                    //不是在播这个
                    reset()
                    prepare(url, isLoop, true)
                }
            }
            PlayerState.RESET -> {
                //空闲播放器
                prepare(url, isLoop, true)
            }
            PlayerState.PAUSE -> {
                //暂停播放器
                mediaPlayer.start()
                state = PlayerState.PLAY
            }
            PlayerState.COMPLETE -> {
                //完成播放器
                mediaPlayer.start()
                state = PlayerState.PLAY
            }
            PlayerState.STOP -> {
                //停止播放器，重置进入新周期
                reset()
                // After reset the state is RESET, so this call lands in the RESET branch and
                // prepares the URL.
                start(url, isLoop)
            }
            // Returns before the texture is reattached and before MediaPool.stopOther runs.
            PlayerState.PLAY -> return
            PlayerState.RELEASE -> {
                //播放器已经被释放，正在重新创建
                e("AceMediaPlayer", "播放器已经被释放，正在重新创建")
                mediaPlayer = IjkMediaPlayer()
                surface = null
                state = PlayerState.RESET
                // Also recurses into the RESET branch with the fresh player.
                start(url, isLoop)
            }
            else -> {

            }
        }
        // The texture bound before any reset or recreation above is attached again.
        connectToTexture(texture)
        MediaPool.stopOther(this)
    }

    fun pause() {
        if (state == PlayerState.PLAY) {
            mediaPlayer.pause()
            state = PlayerState.PAUSE
            // The only difference from onPause is that isPauseForUser ends false here and true
            // there.
            isPauseForUser = false
        }
    }

    fun onPause() {
        if (state == PlayerState.PLAY) {
            mediaPlayer.pause()
            state = PlayerState.PAUSE
            isPauseForUser = true
        }
    }

    override fun onPrepared(mp: IMediaPlayer?) {
        state = PlayerState.PREPAREOK
        if (canPlay) {
            mediaPlayer.start()
            state = PlayerState.PLAY
        } else {
            // State stays PREPAREOK, so a later start with the same URL calls mediaPlayer.start
            // directly.
            mediaPlayer.pause()
        }
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // renderStart fires only for what equal to 3; every info code returns true.
        if (what == 3) {
            renderStart?.invoke()
        }
        return true
    }

    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Observers see ERROR and then RESET; onStateChange is cleared only after reset has
        // notified it.
        state = PlayerState.ERROR
        reset()
        return true
    }

    override fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {
        onSizeChange?.invoke(width, height)
    }

    fun connectToTexture(surface: SurfaceTexture?) {
        if (state == PlayerState.RELEASE) return

        // Passing the already bound texture, as start does when nothing changed, leaves the player
        // untouched.
        if (surface == this.surface) return
        try {
            if (surface != null) {
                mediaPlayer.setSurface(Surface(surface))
            } else {
                mediaPlayer.setSurface(null)
            }
            this.surface = surface
        } catch (e: NullPointerException) {
            // A fresh player replaces the one whose setSurface threw, and reset returns the state
            // to RESET.
            mediaPlayer = IjkMediaPlayer()
            reset()
        }
    }

}
