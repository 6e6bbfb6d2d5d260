/*
 * Finds the videoItem_toutiaoClickView FrameLayout again on each call; the `!!` throws a
 * NullPointerException if the layout lacks it.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.FrameLayout
import com.draralio.captainamerican.R

internal class ToutiaoClickViewLookup(private val itemView: View) : () -> FrameLayout {
    override fun invoke(): FrameLayout = itemView.findViewById<FrameLayout>(R.id.videoItem_toutiaoClickView)!!
}
