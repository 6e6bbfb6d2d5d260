// Stand-in for Anko (org.jetbrains.anko.sdk25.coroutines): view listeners whose handler is a
// suspend lambda, started as a coroutine on the main thread for each event; written from the
// project's callers.
@file:OptIn(DelicateCoroutinesApi::class)

package org.jetbrains.anko.sdk25.coroutines

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Replaces the view's click listener. */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        GlobalScope.launch(Dispatchers.Main) { handler(v) }
    }
}

/** Replaces the editor action listener; the action is not consumed, so default handling follows. */
fun TextView.onEditorAction(handler: suspend CoroutineScope.(v: TextView?, actionId: Int, event: KeyEvent?) -> Unit) {
    setOnEditorActionListener { v, actionId, event ->
        GlobalScope.launch(Dispatchers.Main) { handler(v, actionId, event) }
        // Always false here. Anko's onEditorAction takes a returnValue argument (false by default)
        // and a coroutine context, and that context is always Dispatchers.Main in this stub.
        false
    }
}

/** Replaces the focus change listener. */
fun View.onFocusChange(handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus ->
        GlobalScope.launch(Dispatchers.Main) { handler(v, hasFocus) }
    }
}
