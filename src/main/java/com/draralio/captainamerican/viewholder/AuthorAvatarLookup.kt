/*
 * Finds the author avatar ImageView in the item view again on each call; the `!!` throws a
 * NullPointerException if the layout has no such id.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.ImageView
import com.draralio.captainamerican.R

internal class AuthorAvatarLookup(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView = itemView.findViewById<ImageView>(R.id.videoItem_author_avatar)!!
}
