/*
 * On each invoke, finds the R.id.videoItem_title TextView in itemView; a missing view throws
 * NullPointerException.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.TextView
import com.draralio.captainamerican.R

/** desc: 延迟查找视频条目的标题控件 */
internal class VideoDescFinder(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewById<TextView>(R.id.videoItem_title)!!
    }
}
