// Stand-in for Anko (org.jetbrains.anko, commons): activity start, toast and bundle helpers, written
// from the project's callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T with the pairs as intent extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Shows a short toast and returns it. */
fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** A new, empty Bundle. */
fun bundleOf(): Bundle = Bundle()
