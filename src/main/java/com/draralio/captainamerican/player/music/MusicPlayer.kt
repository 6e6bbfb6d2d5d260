/*
 * Wraps one lazily created MediaPlayer in a state machine and reports every state change through
 * the optional stateChange callback. play picks, from the current url and state, whether to
 * prepare a new source, make a pending prepare start, seek, or resume. prepare runs
 * asynchronously, and its prepared listener applies the stored shouldPlay and seekTime. reset
 * clears the player and all flags, and stop, completion and errors reach it. pause and onPause
 * differ only in whether tryContinue may later resume.
 */
package com.draralio.captainamerican.player.music

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.player.PlayerState
import java.io.IOException

/**
 *
 * 封装音频播放功能，实现：
 * 1、方便外部对状态监听，内部不做处理；
 * 2、将RESET和PRPARE的边界当做分界线，低于PREPARE的就是未可用的，高于PREPARE的就是可用的。
 *
 * @param stateChange 用于对音乐播放状态的监听，状态变化后就会进行调用
 */
class MusicPlayer(private val stateChange: ((MusicPlayer, PlayerState) -> Unit) ?= null) : MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private val mediaPlayer: MediaPlayer by lazy { MediaPlayer() }
    // 当前播放文件的地址
    private var nowUrl: String = ""
    // 当前音频状态
    private var state: PlayerState = PlayerState.RESET
    // 快速点击PLAY的时候，由于prepare过程耗时较长，在prepare结束后自动播放
    private var shouldPlay: Boolean = false
    // 标志是否在继续播放过程中
    private var shouldContinue: Boolean = false
    // prepare完成后需要跳转到的时间点
    private var seekTime: Int? = null

    /**
     * 开始播放音乐
     *
     * @param url：所要播放的音乐文件的地址
     * @param time：播放开始的时间点
     */
    fun play(url: String = nowUrl, time: Int? = null) {
        var audioManager = AppConfig.appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Transient audio focus is requested on every call with no focus listener, so focus loss
        // is not handled here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

        try {
            // A different url, including the first call while nowUrl is empty, tears down the old
            // source first; e.g. play("a.mp3", 5000) on a fresh player reports RESET twice, then
            // PREPARE, and later PREPAREOK, a seek to 5000 and PLAY.
            if (nowUrl != url) {
                stop()
                reset()
                prepare(url, time, true)
            } else if (state.value < PlayerState.PREPARE.value) {
                // 当前状态小于PREPARE，先进行prepare
                prepare(url, time, true)
            } else if (state == PlayerState.PREPARE) {
                // 当前来说正在进行prepare，但是prepare结束后自动播放
                seekTime = time
                // The prepared listener reads shouldPlay and seekTime when prepareAsync finishes,
                // so setting them now makes that pending prepare start playback.
                shouldPlay = true
            } else if (state == PlayerState.PLAY) {
                // 当前正在播放，直接跳转到指定位置
                seekTo(time)
            } else if (state.value > PlayerState.PREPARE.value) {
                // 当前状态大于prepare，还没达到play，又有pause过
                continua(time)
            }
        } catch (e: IOException) {
            state = PlayerState.ERROR
            stateChange?.invoke(this, state)
            reset()
            Log.e("MusicPlayer", "音乐文件加载失败！${e.message}")
        }

    }

    /**
     * 异步进行prepare，如果prepare结束后想自动开始播放，就调用：play(url, time) 不需要传toStart参数！！！
     *
     * @param url：所要prepare的音乐文件地址
     * @param toStart：prepare完成之后是否自动播放
     * @param time：自动播放带有起始时间点
     */
    fun prepare(url: String, time: Int? = null, toStart: Boolean = false) {
        try {
            // MediaPlayer accepts setDataSource only in its idle state, which reset restores;
            // reset also clears the old flags before the new ones are set below.
            reset()
            state = PlayerState.PREPARE
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
            nowUrl = url
            mediaPlayer.setOnCompletionListener(this)
            mediaPlayer.setOnErrorListener(this)
            stateChange?.invoke(this, state)
            shouldPlay = toStart
            mediaPlayer.isLooping = true
            if (time != null) seekTime = time
            mediaPlayer.setOnPreparedListener {
                state = PlayerState.PREPAREOK
                stateChange?.invoke(this, state)
                // Listeners see PREPAREOK and then PLAY or PAUSE; a source not asked to start is
                // reported as PAUSE, the state continua and tryContinue start from.
                seekTime?.let {seek ->
                    it.seekTo(seek)
                }
                if (shouldPlay) {
                    it.start()
                    shouldContinue = true
                    state = PlayerState.PLAY
                } else {
                    state = PlayerState.PAUSE
                }
                stateChange?.invoke(this, state)
            }
        } catch (e: IOException) {
            state = PlayerState.ERROR
            stateChange?.invoke(this, state)
            reset()
            Log.e("MusicPlayer", "音乐文件加载失败！${e.message}")
        }
    }

    /**
     * 停止播放，将媒体播放器重置
     */
    fun stop() {
        // Ends in RESET unless the state was RELEASE: a running player is stopped and reported as
        // STOP, then reset.
        if (state.value > PlayerState.RESET.value) {
            mediaPlayer.stop()
            state = PlayerState.STOP
            stateChange?.invoke(this, state)
        }
        if (state != PlayerState.RELEASE && state != PlayerState.RESET) reset()
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // Clearing shouldContinue makes a later tryContinue do nothing; onPause below keeps the
        // flag for that purpose.
        if (state == PlayerState.PLAY) {
            mediaPlayer.pause()
            state = PlayerState.PAUSE
            stateChange?.invoke(this, state)
            shouldContinue = false
        }
    }

    /**
     * 暂停播放，但保留继续播放的标志，以便之后通过tryContinue恢复
     */
    fun onPause() {
        if (state == PlayerState.PLAY) {
            mediaPlayer.pause()
            state = PlayerState.PAUSE
            stateChange?.invoke(this, state)
        }
    }

    /**
     * 尝试恢复播放，仅在此前处于播放过程中且当前为暂停状态时生效
     */
    fun tryContinue(time: Int? = null) {
        // shouldContinue is set only when playback starts through prepare or continua, and pause
        // and reset clear it.
        if (shouldContinue == true && state == PlayerState.PAUSE) {
            if (time != null) this.seekTo(time)
            mediaPlayer.start()
            state = PlayerState.PLAY
            stateChange?.invoke(this, state)
        }
    }

    private fun continua(time: Int? = null) {
        if (state == PlayerState.PAUSE) {
            if (time != null) this.seekTo(time)
            mediaPlayer.start()
            state = PlayerState.PLAY
            stateChange?.invoke(this, state)
            shouldContinue = true
        }
    }

    /**
     * 跳转到指定位置，超过总时长时跳到末尾
     */
    fun seekTo(time: Int?) {
        time?.let {
            // Clamps to the duration, e.g. 200000 with a duration of 180000 seeks to 180000; a
            // null time does nothing.
            var tmp: Int = if (time > mediaPlayer.duration) mediaPlayer.duration else time
            mediaPlayer.seekTo(tmp)
        }
    }

    /**
     * 将媒体播放器重置，同时将所有标志位重置处理
     */
    private fun reset() {
        mediaPlayer.reset()
        nowUrl = ""
        shouldPlay = false
        shouldContinue = false
        seekTime = null
        state = PlayerState.RESET
        stateChange?.invoke(this, state)
    }

    /**
     * 销毁媒体播放器，调用之后，该播放器无法再继续使用
     */
    fun release() {
        // The lazy MediaPlayer is not recreated, so later calls on this instance reach the
        // released player.
        mediaPlayer.release()
        state = PlayerState.RELEASE
        stateChange?.invoke(this, state)
    }

    /**
     * 获得当前的播放进度，毫秒为单位
     */
    fun getCurrentPosition(): Int {
        return mediaPlayer.currentPosition
    }

    /**
     * 获得当前音频的总时长，毫秒为单位
     */
    fun getDuration(): Int {
        return mediaPlayer.duration
    }

    override fun onCompletion(mp: MediaPlayer) {
        // stop ends in RESET and clears nowUrl, so a later play starts from a fresh prepare.
        stop()
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        state = PlayerState.ERROR
        stateChange?.invoke(this, state)
        reset()
        return true
    }

}
