/*
 * On each invoke, finds the share count TextView in itemView by id; a missing view throws
 * NullPointerException.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.TextView
import com.draralio.captainamerican.R

/** desc: 延迟查找视频条目的分享数控件 */
internal class VideoShareCountFinder(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewById<TextView>(R.id.videoItem_share_count)!!
    }
}
