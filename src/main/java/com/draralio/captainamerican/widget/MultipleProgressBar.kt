/*
 * A horizontal ProgressBar that draws white separator bars at the progress values held in
 * spaceList. addNewNode, removeLastNode and clearNode edit the list and trigger a redraw, and
 * onDrawForeground maps each value to an x position.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.widget.ProgressBar
import org.jetbrains.anko.dip
import java.util.LinkedList

class MultipleProgressBar(context: Context) : ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) {
    private val rect = Rect()
    private val paint = Paint()
    var space = context.dip(2)
    var spaceList = LinkedList<Int>()

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        paint.color = Color.WHITE
        for (i in spaceList) {
            // For example, a content width of 1000, a max of 100 and a node of 30 give 300 minus
            // half the bar width; results below 0 are clamped.
            rect.left = (((width - paddingLeft - paddingRight) * (i / max.toFloat())).toInt()) - space / 2
            if (rect.left < 0) {
                rect.left = 0
            }
            rect.top = context.dip(2.5f)
            rect.right = rect.left + space
            rect.bottom = height - context.dip(2.5f)
            canvas.drawRect(rect, paint)
        }
    }

    fun addNewNode(progress: Int) {
        // A node equal to the last one, or a node of zero, is not added.
        if (spaceList.isNotEmpty() && spaceList.last == progress) return
        if (progress == 0) return
        // The append is posted to the view's queue, so it runs on the UI thread before the redraw.
        post {
            spaceList.addLast(progress)
            invalidate()
        }

    }

    fun removeLastNode() {
        if (spaceList.isNotEmpty()) {
            spaceList.removeLast()
            invalidate()
        }
    }

    fun clearNode() {
        spaceList.clear()
        invalidate()
    }
}
