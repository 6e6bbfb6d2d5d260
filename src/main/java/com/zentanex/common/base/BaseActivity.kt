/*
 * Base activity that owns a lazily built presenter, registers itself on EventBus and passes each
 * EventMsg to the presenter on the main thread. onCreate registers, calls createLayout, then
 * presenter.initData. onDestroy unregisters and destroys the presenter before the framework
 * teardown. Resume, pause and back events go to child BaseFragments first. Helpers manage a reused
 * loading dialog, the soft keyboard and full-screen flags.
 */
package com.zentanex.common.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity

import com.zentanex.common.base.inter.IBaseActivity
import com.zentanex.common.base.inter.IBasePresenter
import com.zentanex.common.base.inter.IBaseUI
import com.zentanex.common.event.EventMsg
import com.zentanex.common.factory.createPresenter
import com.zentanex.common.ui.LoadingDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity描述：封装Activity
 */
abstract class BaseActivity<P : IBasePresenter> : FragmentActivity(), IBaseActivity {

    //代理类
    val presenter: P by lazy {
        // Built on first access, with this activity passed to the factory as the view.
        createPresenter(this as IBaseUI)
    }

    @CallSuper
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册EventBus
        EventBus.getDefault().register(this)
        //创建presenter视图
        createLayout()
        //初始化数据
        presenter.initData()
    }

    @CallSuper
    protected override fun onResume() {
        super.onResume()
        // Fragments are visited from last to first. Once a visible one returns true, each
        // later-visited visible fragment, and finally this activity, receives true. With [A, B, C]
        // where C handles it, B and A get true.
        var consume = false
        val fragments = supportFragmentManager.fragments
        for (i in fragments.indices.reversed()) {
            val fragment = fragments[i]
            if (fragment is BaseFragment<*>) {
                // Because && short-circuits, fragments not visible to the screen are never
                // notified.
                if (fragment.isVisibleToScreen&&fragment.onActivityResume(consume)) {
                    consume = true
                }
            }
        }
        onActivityResume(consume)
    }

    @CallSuper
    protected override fun onPause() {
        super.onPause()
        // Same last-to-first consume chain as onResume, but for pause.
        var consume = false
        val fragments = supportFragmentManager.fragments
        for (i in fragments.indices.reversed()) {
            val fragment = fragments[i]
            if (fragment is BaseFragment<*>) {
                if (fragment.isVisibleToScreen&&fragment.onActivityPause(consume)) {
                    consume = true
                }
            }
        }
        onActivityPause(consume)
    }

    @CallSuper
    override fun onBackPressed() {
        // Unlike resume and pause, this walks fragments first to last and ignores visibility. The
        // first BaseFragment returning true stops the activity's own back handling.
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is BaseFragment<*>) {
                if (fragment.onBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * No-op hooks. hasConsume is true when a visible fragment already handled the event.
     */
    open fun onActivityResume(hasConsume: Boolean) {}
    open fun onActivityPause(hasConsume: Boolean) {}

    //消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun message(eventMessage: EventMsg) {
        // ThreadMode.MAIN delivers on the main thread. EventBus rejects a registered class with no
        // @Subscribe method, so this method is what lets register in onCreate succeed.
        presenter.message(eventMessage)
    }

    //state
    private var loading:Dialog? = null

    /**
     * The dialog is created once through createLoadingDialog and reused on later calls.
     */
    fun showLoading(){
        if(loading==null) {
            loading=createLoadingDialog()
        }
        loading?.show()
    }

    override fun createLoadingDialog(): Dialog {
        return LoadingDialog(this)
    }

    fun dismissLoading(){
        // Dismisses only a showing dialog and keeps the instance for the next showLoading.
        if(loading!=null&&loading!!.isShowing){
            loading?.dismiss()
        }
    }

    @CallSuper
    override fun onDestroy() {
        // Unregistering first means no later EventMsg reaches the presenter after its onDestroy.
        EventBus.getDefault().unregister(this)
        presenter.onDestroy()
        super.onDestroy()
    }

    fun hideSoftInput(){
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            // Flag 0 requests a plain hide for the window holding the decor view.
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }
    }

    fun showSoftInput(editText: EditText){
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText,0)
    }

    fun setStatusBarVisibility(enable: Boolean) {
        // true clears FLAG_FULLSCREEN so the status bar shows, false sets it. Reassigning
        // attributes applies the change.
        if (enable) {
            val attrs = window.attributes
            attrs.flags =
                attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attrs
        } else {
            val attrs = window.attributes
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attrs
        }
    }

    fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT in 12..18) { // lower api
            val v = this.window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = window.decorView
            // Hides the navigation and status bars. Sticky immersive mode lets a swipe show them
            // briefly before they hide again.
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
    }
}
