/*
 * Builds a dialog with Anko's layout DSL that asks whether to keep watching video over mobile data
 * instead of WiFi, and wraps it in a CommonDialog. A white card holds the centred prompt, a
 * horizontal divider and a row of two buttons; a WiFi icon sits over the card's top edge. The left
 * button calls dismissOnClick and the right one calls dismissAndPlayOnClick, both on the given
 * holder. Each call to invoke builds a new view tree and a new dialog.
 */
package com.draralio.captainamerican.viewholder

import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.draralio.captainamerican.R
import com.draralio.captainamerican.dialog.CommonDialog
import com.draralio.captainamerican.widget.LineView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

internal class WifiDialogFactory(private val itemView: View, private val holder: AceVideoHolder) : () -> CommonDialog  {
    override fun invoke(): CommonDialog = itemView.context.relativeLayout {
        // The card is 245x185dp, shifted down 65dp. The 106dp icon is added later at the top, so
        // it overlaps the card by 41dp and is drawn above it.
        relativeLayout {
            backgroundResource = R.drawable.background_white_round3
            textView {
                text = "当前为非WIFI环境,是否使用流量观看视频"
                horizontalPadding = dip(40)
                gravity = Gravity.CENTER
                textColorResource = R.color.color_515253
                textSize = 15f
            }.lparams {
                centerInParent()
            }
            // The 1dp line sits 49dp above the card's bottom, which leaves a 1dp gap above the
            // 48dp button row.
            ankoView({ LineView(it) }, theme = 0) {
                setBackgroundResource(R.color.color_E5E5E5)
            }.lparams(matchParent, dip(1)) {
                alignParentBottom()
                bottomMargin = dip(49)
            }
            linearLayout {
                button {
                    text = "暂停播放"
                    textSize = 16f
                    textColorResource = R.color.color_666
                    backgroundDrawable = null
                    // Anko's coroutine onClick runs the block as a suspend function with a
                    // CoroutineScope receiver and passes a nullable View, which matches the
                    // handler's signature.
                    onClick {
                        dismissOnClick(holder, it)
                    }
                }.lparams {
                    // With width 0 and weight 1 on both buttons, the row splits evenly: (245 - 1)
                    // / 2 = 122dp each, either side of the divider.
                    width = 0
                    height = dip(48)
                    weight = 1f
                }
                ankoView({ LineView(it) }, theme = 0) {
                    setBackgroundResource(R.color.color_E5E5E5)
                }.lparams(dip(1), dip(48))
                button {
                    text = "继续播放"
                    textSize = 16f
                    textColor = Color.BLACK
                    backgroundDrawable = null
                    onClick {
                        dismissAndPlayOnClick(holder, it)
                    }
                }.lparams {
                    width = 0
                    height = dip(48)
                    weight = 1f
                }
            }.lparams {
                width = matchParent
                height = wrapContent
                alignParentBottom()
            }
        }.lparams(dip(245), dip(185)) {
            topMargin = dip(65)
            centerHorizontally()
        }
        imageView {
            imageResource = R.mipmap.icon_wifi_state
        }.lparams(dip(114), dip(106)) {
            centerHorizontally()
        }
    }.run {
        // run hands the built outer layout and the style resource to CommonDialog.
        CommonDialog(this, R.style.AlertDialogTransparent)
    }
}
