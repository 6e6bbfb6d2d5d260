/*
 * Recycles views of one type: getView hands out a pooled view or creates a new one, and reBackView
 * puts a view back for later reuse.
 */
package com.draralio.captainamerican.comment

import android.content.Context
import android.view.View

import java.util.LinkedList

class ViewPool<T : View>(private val create: (Context) -> T) {

    private val views = LinkedList<T>()

    fun getView(context: Context) = synchronized(this) {
        if (views.isEmpty()) create(context) else views.removeFirst()
    }

    fun reBackView(view: T) = synchronized(this) {
        views.addLast(view)
    }
}
