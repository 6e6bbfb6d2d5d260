/*
 * Presenter base that also holds its view through the Weak delegate; setView stores the view and,
 * for an Android View, takes its context from it.
 */
package com.zentanex.common.base

import android.view.View
import com.zentanex.common.base.inter.IBaseModel
import com.zentanex.common.base.inter.IBaseView
import com.zentanex.common.utils.Weak

/**
 * 带有view的presenter
 */
abstract class ViewPresenter<M : IBaseModel, V : IBaseView> : BasePresenter<M>() {
    var rootView: V? by Weak()
    fun setView(view: IBaseView) {
        rootView = view as V
        if (view is View) context = view.context
    }
}
