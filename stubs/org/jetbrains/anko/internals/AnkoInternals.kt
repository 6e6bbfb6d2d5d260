// Stand-in for Anko (org.jetbrains.anko.internals), written from the project's callers: starting an
// activity with extras, plus the plumbing the inline DSL functions of this stand-in share.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext
import java.io.Serializable

object AnkoInternals {

    /**
     * Starts the activity with the pairs as extras (Int and String keep their types, other
     * Serializable values go in as Serializable). From a context that is no activity the intent
     * gets FLAG_ACTIVITY_NEW_TASK, as Android requires.
     */
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            // Only Int, String and Serializable values are accepted here. Anko also puts
            // Parcelable, Bundle, CharSequence and array extras, and those throw in this stub.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
            }
        }
        // Anko's internalStartActivity adds no flags, so this FLAG_ACTIVITY_NEW_TASK is added by
        // this stub alone.
        if (findActivity(ctx) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    private fun findActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** The context in which to create a child of manager. */
    @PublishedApi
    internal fun contextOf(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext -> manager.ctx
        else -> throw IllegalArgumentException("${manager.javaClass.name} is no ViewGroup or AnkoContext")
    }

    @PublishedApi
    internal fun wrapTheme(ctx: Context, theme: Int): Context =
        if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    /** Adds view to manager: as a child of a ViewGroup, or as the content of an AnkoContext. */
    @PublishedApi
    internal fun addView(manager: ViewManager, view: View) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            is AnkoContext -> manager.addView(view, null)
            else -> throw IllegalArgumentException("${manager.javaClass.name} is no ViewGroup or AnkoContext")
        }
    }
}
