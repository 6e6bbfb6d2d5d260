package com.zentanex.common.base.inter

import android.app.Dialog

/**
 * interface for base ui
 * activity fragment 的公共部分
 */
interface IBaseUI {
    /**
     * Returns null when the screen shows no loading dialog.
     */
    fun createLoadingDialog(): Dialog?
}
