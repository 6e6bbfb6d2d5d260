/*
 * Base presenter that runs coroutines on its own main-thread scope, builds its model lazily, shows
 * toasts through a held context and posts events via EventBus. onDestroy destroys the model first
 * and then cancels the scope.
 */
package com.zentanex.common.base

import android.content.Context
import android.widget.Toast

import com.zentanex.common.base.inter.IBaseModel
import com.zentanex.common.base.inter.IBasePresenter
import com.zentanex.common.event.EventMsg
import com.zentanex.common.factory.createModel
import com.zentanex.common.utils.Weak

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import org.greenrobot.eventbus.EventBus

abstract class BasePresenter<M : IBaseModel> : IBasePresenter, CoroutineScope by julietScope()
{

    private var toast: Toast? = null


    var context by Weak<Context>()

    /**
     * Built on first access by createModel, which receives this presenter.
     */
    val model by lazy { createModel<M>(this) }

    val id = javaClass.name

    override fun initData()
    {

    }

    fun showToast(message: String) {
        // a visible toast is cancelled and replaced by a new one
        toast?.apply {
            cancel()
            toast = null
            // The toast field is now null, so this call takes the context branch and recurses only
            // once.
            showToast(message)
        } ?: context?.apply {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).also { f ->
                f.show()
            }
        }
    }

    fun sendEvent(eventMessage: EventMsg) = EventBus.getDefault().post(eventMessage)


    override fun onDestroy()
    {
        model.onDestroy()
        cancel()
    }

    final override fun message(eventMessage: EventMsg)
    {
        // Events whose filter equals this presenter's class name are dropped, and every other
        // event reaches onMessage.
        if (eventMessage.filter != id)
            onMessage(eventMessage)
    }

    open fun onMessage(eventMessage: EventMsg)
    {

    }
}
