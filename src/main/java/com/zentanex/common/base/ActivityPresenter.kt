/*
 * Presenter base bound to an activity view, which setPActivity stores in the activity property for
 * subclasses to use.
 */
package com.zentanex.common.base

import android.content.Context

import com.zentanex.common.base.inter.IBaseActivity
import com.zentanex.common.base.inter.IBaseModel
import com.zentanex.common.utils.Weak

/**
 * Activity描述：通用Presenter
 */
abstract class ActivityPresenter<M : IBaseModel, V : IBaseActivity>:BasePresenter<M>() {

    var activity by Weak<V>()

    fun setPActivity(activity: IBaseActivity) {
        this.activity = activity as V
        // Other IBaseActivity implementations leave the inherited context unchanged.
        if(activity is BaseActivity<*>){
            context = activity
        }
    }

}
