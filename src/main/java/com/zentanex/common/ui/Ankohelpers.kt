/*
 * Makes JulietRefreshLayout usable in the Anko DSL, nested in any ViewManager or as an Activity's
 * content; ankoView builds it with theme 0 (no extra theme) and runs init on it.
 */
package com.zentanex.common.ui

import android.app.Activity
import android.view.ViewManager
import com.zentanex.common.ui.refresh.JulietRefreshLayout
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.julietRefreshLayout(init: JulietRefreshLayout.() -> Unit): JulietRefreshLayout {
    return ankoView({ JulietRefreshLayout(it) }, 0, init)
}

inline fun Activity.julietRefreshLayout(init: JulietRefreshLayout.() -> Unit): JulietRefreshLayout {
    return ankoView({ JulietRefreshLayout(it) }, 0, init)
}
