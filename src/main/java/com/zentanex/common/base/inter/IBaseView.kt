package com.zentanex.common.base.inter

import android.view.View

/**
 * interface for view
 */
interface IBaseView : IBaseUI {
    /**
     * Returns the view's root, or null when it has none.
     */
    fun createView(): View?
}
