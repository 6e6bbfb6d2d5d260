/*
 * Extension functions that build layout params for a chosen parent layout type with the given
 * width and height (both WRAP_CONTENT by default), apply the caller's init block to them, assign
 * them to the receiver view, and return that same view so calls can be chained.
 */
package com.zentanex.common.utils

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout

inline fun <reified T : View> T.relativeParams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
    val params = RelativeLayout.LayoutParams(width, height)?.apply(init)
    layoutParams = params
    return this
}

inline fun <reified T : View> T.linearParams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, init: LinearLayout.LayoutParams.() -> Unit = {}): T {
    val params = LinearLayout.LayoutParams(width, height)?.apply(init)
    layoutParams = params
    return this
}

inline fun <reified T : View> T.constraintParams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, init: ConstraintLayout.LayoutParams.() -> Unit = {}): T {
    val params = ConstraintLayout.LayoutParams(width, height).apply(init)
    // validate() derives the params' internal state from the constraint fields that init just set,
    // so it must run after init and before the params are assigned.
    params.validate()
    layoutParams = params
    return this
}
