/*
 * Fragment contract: return a root view (or null), and supply a loading dialog.
 */
package com.zentanex.common.base.inter

import android.view.View

interface IBaseFragment : IBaseUI {
    fun createView(): View?
}
