// Stand-in for Anko (org.jetbrains.anko, commons): the AnkoContext of UI {} blocks, written from the
// project's callers.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/**
 * Receiver of a UI {} block: the first view built in the block becomes its content, read back
 * through [view].
 */
class AnkoContext(val ctx: Context) : ViewManager {
    private var content: View? = null

    val view: View
        get() = content ?: throw IllegalStateException("No view was built in this UI block")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(content == null) { "A UI block holds one root view" }
        if (params != null) view.layoutParams = params
        content = view
    }

    /**
     * Only sets the params, where Anko's own UI context throws UnsupportedOperationException here
     * and in removeView.
     */
    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        if (view != null && params != null) view.layoutParams = params
    }

    override fun removeView(view: View?) {
        if (view != null && view === content) content = null
    }
}

/** Builds views in this context; the root view is AnkoContext.view. */
inline fun Context.UI(init: AnkoContext.() -> Unit): AnkoContext = AnkoContext(this).apply(init)
