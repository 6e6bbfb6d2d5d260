/*
 * Adapts an optional error callback to a non-null function that forwards the message, or does
 * nothing when the callback is null.
 */
package com.draralio.captainamerican.viewholder

internal class LoadVideoPlayErrorHandler(private val error: ((String) -> Unit)?) : (String) -> Unit {
    override fun invoke(errorString: String) {
        error?.invoke(errorString)
    }
}
