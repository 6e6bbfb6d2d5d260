/*
 * On each invoke, finds the AceVideoView in itemView by R.id.videoItem_videoView; a missing view
 * throws NullPointerException.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import com.draralio.captainamerican.R
import com.draralio.captainamerican.player.media.AceVideoView

/** desc: 延迟查找视频条目的播放控件 */
internal class VideoViewFinder(private val itemView: View) : () -> AceVideoView {
    override fun invoke(): AceVideoView {
        return itemView.findViewById<AceVideoView>(R.id.videoItem_videoView)!!
    }
}
