/*
 * Finds the container RelativeLayout in the item view again on each call; the `!!` throws a
 * NullPointerException if the id is missing.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import android.widget.RelativeLayout
import com.draralio.captainamerican.R

internal class ContainerLookup(private val itemView: View) : () -> RelativeLayout {
    override fun invoke(): RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.container)!!
}
