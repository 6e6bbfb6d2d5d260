/*
 * Ties a presenter to the Fragment lifecycle. onCreate registers with EventBus, the view comes
 * from createView, onViewCreated starts the presenter's data load, and EventMsg events reach the
 * presenter on the main thread. onDestroy unregisters and then destroys the presenter. The
 * activity resume, pause and back hooks all default to not consuming.
 */
package com.zentanex.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment

import com.zentanex.common.base.inter.IBaseFragment
import com.zentanex.common.base.inter.IBasePresenter
import com.zentanex.common.base.inter.IBaseUI
import com.zentanex.common.event.EventMsg
import com.zentanex.common.factory.createPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment描述：封装Fragment，BaseActivity 把 resume、pause 和返回键先交给它
 */
abstract class BaseFragment<P : IBasePresenter> : Fragment(), IBaseFragment {

    //代理类
    val presenter: P by lazy {
        // Lazy, so the presenter is built once the fragment is attached and can take its activity
        // as context.
        createPresenter(this as IBaseUI)
    }

    /**
     * Added and not hidden, and the page the user is on: a ViewPager clears userVisibleHint on
     * its other pages. The window is not asked, so this already holds during the activity's first
     * onResume.
     */
    @Suppress("DEPRECATION")
    val isVisibleToScreen: Boolean
        get() = isAdded && !isHidden && userVisibleHint

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册EventBus
        EventBus.getDefault().register(this)
    }

    /**
     * The inflater, container and saved state are unused; whatever createView returns becomes the
     * fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //创建视图
        return createView()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化数据
        presenter.initData()
    }

    /**
     * Returns true when this fragment handled the activity's resume; hasConsume tells whether a
     * fragment above it already did.
     */
    open fun onActivityResume(hasConsume: Boolean): Boolean = false

    /**
     * The same contract as onActivityResume, applied to the activity's pause.
     */
    open fun onActivityPause(hasConsume: Boolean): Boolean = false

    /**
     * Returns true to stop the activity's back press.
     */
    open fun onBackPressed(): Boolean = false

    //消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun message(eventMessage: EventMsg) {
        presenter.message(eventMessage)
    }

    @CallSuper
    override fun onDestroy() {
        // Unregistered before the presenter is destroyed, so no event can reach the presenter
        // after that.
        EventBus.getDefault().unregister(this)
        presenter.onDestroy()
        super.onDestroy()
    }
}
