/*
 * Base presenter giving subclasses lifecycle hooks, a toast helper that keeps at most one toast on
 * screen, and event posting to the default EventBus.
 */
package com.draralio.captainamerican.presenter

import android.content.Context
import android.widget.Toast
import com.draralio.tech.event.ace.EventMessage
import org.greenrobot.eventbus.EventBus

open class BasePresenter(private val context: Context?) {
    val TAG: String
        get() = this::class.simpleName ?: "BasePresenter"

    var toast: Toast? = null

    open fun onResume() {

    }

    open fun onPause() {

    }

    /**
     *
     * 展示Toast
     *
     */
    fun showToast(message: String) {
        // An existing toast is cancelled and cleared, so the recursive call takes the first branch
        // and shows the new one; with a null context nothing is shown.
        if (toast == null) {
            toast = if (null != context) Toast.makeText(context, message, Toast.LENGTH_SHORT).apply {
                show()
            } else null
        } else {
            toast?.cancel()
            toast = null
            showToast(message)
        }
    }

    /**
     *
     * 使用greenrobot的event bus发送事件
     *
     */
    fun sendEvent(eventMessage: EventMessage) {
        EventBus.getDefault().post(eventMessage)
    }
}
