/*
 * Builds an AlertDialog that shows a supplied view at wrap-content size and uses the same flag for
 * outside-touch cancelling and tap-to-dismiss.
 */
package com.draralio.tech.app.adolescent

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.draralio.tech.app.R
import org.jetbrains.anko.wrapContent

open class CommonDialog(val contentView: View, theme: Int = R.style.Base_ThemeOverlay_AppCompat_Dialog_Alert, private val cancelOutSide: Boolean = true,
                        private val cancelable: Boolean = true) : AlertDialog(contentView.context, theme) {

    init {
        window?.attributes?.height = wrapContent
        window?.attributes?.width = wrapContent
        setCanceledOnTouchOutside(cancelOutSide)
        setCancelable(cancelable)
        setView(contentView)
        // With cancelOutSide set, a tap anywhere on the content view dismisses the dialog, not
        // only a tap outside it.
        contentView.setOnClickListener {
            if (cancelOutSide) dismiss()
        }
    }
}
