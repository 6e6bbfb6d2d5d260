/*
 * Finds the follow-and-avatar view again on each call; the `!!` throws a NullPointerException if
 * it is absent.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import com.draralio.captainamerican.R

internal class RoundViewLookup(private val itemView: View) : () -> View {
    override fun invoke(): View = itemView.findViewById<View>(R.id.videoItem_followAndAvatar)!!
}
