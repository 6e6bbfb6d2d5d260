/*
 * Finds the LoveView in the item view again on each call; the `!!` throws a NullPointerException
 * if the layout lacks that id.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import com.draralio.captainamerican.R
import com.draralio.captainamerican.widget.LoveView

internal class LoveViewLookup(private val itemView: View) : () -> LoveView {
    override fun invoke(): LoveView = itemView.findViewById<LoveView>(R.id.videoItem_click_love_view)!!
}
