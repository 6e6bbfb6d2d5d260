/*
 * Finds the author name TextView in the item view again on each call; the `!!` throws a
 * NullPointerException if the id is missing.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.TextView
import com.draralio.captainamerican.R

internal class AuthorNameLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = itemView.findViewById<TextView>(R.id.videoItem_author_name)!!
}
