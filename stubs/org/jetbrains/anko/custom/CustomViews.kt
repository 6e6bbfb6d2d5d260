// Stand-in for Anko (org.jetbrains.anko.custom): ankoView, the builder behind every DSL view
// function, written from the project's callers.
package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Creates a view with factory (in a theme wrapper when theme is not 0), runs init on it, then adds
 * it to this ViewGroup or AnkoContext and returns it.
 */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapTheme(AnkoInternals.contextOf(this), theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** Same, with the view set as the activity's content. */
inline fun <T : View> Activity.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapTheme(this, theme))
    view.init()
    setContentView(view)
    return view
}
