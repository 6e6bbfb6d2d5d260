/*
 * Modal loading indicator built on AlertDialog with a transparent style: a rounded translucent
 * panel holding a 50 dip spinner above a message. The init block builds the layout with Anko and
 * installs it with setView. The three setters return the dialog so calls can chain, for example
 * LoadingDialog(ctx).setText(msg).cancelable(false) before show().
 */
package com.zentanex.common.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zentanex.common.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoadingDialog(context: Context) : AlertDialog(context, R.style.AlertDialogTransparent) {

    lateinit var progress: ProgressBar

    var textContent: TextView? = null

    init {
        // Sizes the window to its content; the !! throws if the dialog has no window.
        window!!.attributes.height = wrapContent
        window!!.attributes.width = wrapContent
        // Both default to true; cancelable and canceledOnTouchOutside can change them later.
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        val rootView = context.relativeLayout {
            verticalLayout {
                topPadding = dip(8)
                bottomPadding = dip(8)
                horizontalPadding = dip(12)
                backgroundResource = R.drawable.background_black_transparent_round9
                gravity = Gravity.CENTER_HORIZONTAL
                progress = progressBar(R.style.WhiteTheme).lparams(dip(50), dip(50))
                textContent = textView {
                    text = "加载中"
                    textSize = 14f
                    textColor = Color.WHITE
                }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                    topMargin = dip(10)
                }
            }.lparams {
                // Centres the panel horizontally only; no vertical rule is set.
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
        setView(rootView)
        // None of the children are clickable, so a tap anywhere on the layout, panel included,
        // reaches this handler. dismiss then closes the dialog even after cancelable(false),
        // because dismiss does not check that setting.
        rootView.onClick {
            dismiss()
        }
    }

    fun setText(text: String): LoadingDialog {
        // textContent is set during init, so the label is updated unless a caller has cleared the
        // field.
        textContent?.text = text
        return this
    }

    fun cancelable(cancelable: Boolean): LoadingDialog {
        setCancelable(cancelable)
        return this
    }

    fun canceledOnTouchOutside(cancelOutside: Boolean): LoadingDialog {
        setCanceledOnTouchOutside(cancelOutside)
        return this
    }
}
