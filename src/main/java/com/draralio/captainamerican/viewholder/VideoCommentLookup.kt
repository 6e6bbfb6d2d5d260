/*
 * Finds the comment ImageView in the item view again on each call; the `!!` throws a
 * NullPointerException if the id is missing.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.ImageView
import com.draralio.captainamerican.R

internal class VideoCommentLookup(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView = itemView.findViewById<ImageView>(R.id.videoItem_comment)!!
}
