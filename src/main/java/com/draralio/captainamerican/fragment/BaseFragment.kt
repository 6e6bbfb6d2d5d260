/*
 * Base fragment that keeps itself registered on the default EventBus while its view exists and
 * hands setup to two hooks: subclasses build their view in createView, and initData runs once the
 * activity is created. Registration happens in onCreateView and unregistration in onDestroyView,
 * so message only receives events between those two calls. It also offers a lazily built loading
 * dialog and soft-keyboard helpers.
 */
package com.draralio.captainamerican.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.draralio.captainamerican.dialog.LoadingDialog
import com.draralio.tech.event.ace.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {
    val fragmentTag by lazy { this::class.simpleName }

    abstract fun createView(): View;

    /**
     * Built on first use with activity!!, so showing or dismissing before attach throws; the one
     * dialog stays bound to that first activity.
     */
    val loading by lazy {
        LoadingDialog(activity!!)
    }

    open fun initData() {

    }

    /**
     * Declaring an annotated method here means register always finds a subscriber method, even in
     * subclasses that add none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun message(eventMessage: EventMessage) {

    }

    open fun onBackPress():Boolean{
        return false
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return createView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    fun showLoading() {
        loading.show()
    }

    fun dismissLoading() {
        loading.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    fun hideSoftInput() {
        // The decor view's window token hides the keyboard whichever view has focus; nothing
        // happens while detached.
        activity?.let { activity ->
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }

    fun showSoftInput(editText: EditText) {
        activity?.let { activity ->
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.showSoftInput(editText, 0)
        }
    }
}
