/*
 * Fixed loading indicator: a transparent-themed AlertDialog whose content is a rounded dark box
 * with a spinner above the label 加载中, built in init with Anko's layout DSL. The user can close it
 * by touching outside, pressing back or tapping the box, so callers cannot count on it staying up
 * until they dismiss it.
 */
package com.draralio.captainamerican.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.draralio.captainamerican.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class LoadingDialog(context: Context) : AlertDialog(context, R.style.AlertDialogTransparent) {

    init {
        // Both dimensions wrap so the box sets the size of the window.
        window?.attributes?.height = wrapContent
        window?.attributes?.width = wrapContent
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The column sits centred horizontally in this outer layout, with 8dp vertical padding and
        // 12dp side padding.
        val contentView = context.relativeLayout {
            verticalLayout {
                topPadding = dip(8)
                bottomPadding = dip(8)
                horizontalPadding = dip(12)

                backgroundResource = R.drawable.background_black_transparent_round9
                gravity = Gravity.CENTER_HORIZONTAL
                progressBar(R.style.Captain_AppTheme).lparams(dip(50), dip(50))
                textView {
                    text = "加载中"
                    textSize = 14f
                    textColor = Color.WHITE
                }.lparams {
                    // Leaves a 10dp gap between the 50dp spinner and the label.
                    topMargin = dip(10)
                }
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

        }
        setView(contentView)
        contentView.onClick {
            dismiss()
        }
    }
}
