/*
 * Recycles AceMediaPlayer instances through two lists shared by the companion object. getMedia
 * takes the oldest idle player, or creates one when none is idle, and records it as in use;
 * releaseMedia resets a player and moves it back to idle. releasePool releases every player in
 * both lists and empties them.
 */
package com.draralio.captainamerican.player.media

import java.util.LinkedList

class MediaPool {

    companion object {
        private val mediaIdlePool: LinkedList<AceMediaPlayer> by lazy { LinkedList<AceMediaPlayer>() }
        private val mediaUsingPool: LinkedList<AceMediaPlayer> by lazy { LinkedList<AceMediaPlayer>() }

        fun getMedia(): AceMediaPlayer {
            return if (mediaIdlePool.isEmpty()) {
                val temp = AceMediaPlayer()
                mediaUsingPool.addLast(temp)
                temp
            } else {
                val temp = mediaIdlePool.removeFirst()
                mediaUsingPool.addLast(temp)
                temp
            }
        }

        fun releaseMedia(aceMediaPlayer: AceMediaPlayer) {
            mediaUsingPool.remove(aceMediaPlayer)
            aceMediaPlayer.reset()
            mediaIdlePool.addLast(aceMediaPlayer)
        }

        fun releasePool() {
            for (i in mediaIdlePool) {
                i.releaseMedia()
            }
            mediaIdlePool.clear()
            for (i in mediaUsingPool) {
                i.releaseMedia()
            }
            mediaUsingPool.clear()
        }

        /**
         * Pauses every in-use player except the one given; with the default null, all of them are
         * paused.
         */
        fun stopOther(aceMediaPlayer: AceMediaPlayer? = null) {
            for (i in mediaUsingPool) {
                if (i != aceMediaPlayer) {
                    i.pause()
                }
            }
        }
    }
}
