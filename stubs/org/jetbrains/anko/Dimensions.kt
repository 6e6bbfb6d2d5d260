// Stand-in for Anko (org.jetbrains.anko, commons): size helpers, written from the project's callers.
package org.jetbrains.anko

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Density-independent pixels to whole pixels, for this context's display. */
fun Context.dip(value: Int): Int = dip(value.toFloat())

fun Context.dip(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

fun View.dip(value: Int): Int = context.dip(value)

/** Scale-independent pixels (font size) to whole pixels. */
fun Context.sp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics).toInt()
