/*
 * On each invoke, finds the comment count TextView in itemView by id; a missing view throws
 * NullPointerException.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.TextView
import com.draralio.captainamerican.R

/** desc: 延迟查找视频条目的评论数控件 */
internal class VideoCommentCountFinder(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewById<TextView>(R.id.videoItem_comment_count)!!
    }
}
