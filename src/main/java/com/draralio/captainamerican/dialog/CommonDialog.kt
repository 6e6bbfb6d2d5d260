/*
 * Shows a view the caller has built inside an AlertDialog made from that view's context. The
 * single cancelOutSide flag controls three things together: cancelling on an outside touch,
 * cancelling with the back key, and dismissing on a tap.
 */
package com.draralio.captainamerican.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.draralio.captainamerican.R
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * desc :可点击外侧影藏的通用dialog
 */
class CommonDialog(
    contentView: View,
    theme: Int = R.style.Base_ThemeOverlay_AppCompat_Dialog_Alert,
    private val cancelOutSide: Boolean = true
) : AlertDialog(contentView.context, theme) {

    init {
        window?.attributes?.height = wrapContent
        window?.attributes?.width = wrapContent
        setCanceledOnTouchOutside(cancelOutSide)
        setCancelable(cancelOutSide)
        setView(contentView)
        // A tap on the content closes the dialog only when cancelOutSide is true.
        contentView.onClick {
            if (cancelOutSide) dismiss()
        }
    }
}
