/*
 * On each invoke, finds the share ImageView in itemView by id; a missing view throws
 * NullPointerException.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.ImageView
import com.draralio.captainamerican.R

/** desc: 延迟查找视频条目的分享控件 */
internal class VideoShareFinder(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView {
        return itemView.findViewById<ImageView>(R.id.videoItem_share)!!
    }
}
