/*
 * Finds the videoItem_toutiaoView FrameLayout again on each call; the `!!` throws a
 * NullPointerException if the id is missing.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.FrameLayout
import com.draralio.captainamerican.R

internal class ToutiaoViewLookup(private val itemView: View) : () -> FrameLayout {
    override fun invoke(): FrameLayout = itemView.findViewById<FrameLayout>(R.id.videoItem_toutiaoView)!!
}
