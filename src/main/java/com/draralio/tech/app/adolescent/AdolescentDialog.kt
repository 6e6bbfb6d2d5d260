/*
 * Builds a centered white card inside a transparent dialog that shows the adolescent protection
 * notice, with a close icon, an entry row that opens AdolescentIntroductionActivity, and a confirm
 * button, each of which dismisses the dialog. The view tree starts in a companion helper before
 * the superclass receives it, and the init block fills it in by casting that root back to its Anko
 * type. Each call to show stores the current time under the ADOLESCENT_TIME key in the app's
 * private preferences after the dialog is displayed.
 */
package com.draralio.tech.app.adolescent

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.PreferenceConfig
import com.draralio.captainamerican.PreferenceKey
import com.draralio.tech.app.R
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * 青少年模式提示弹窗，展示时记录本次提示时间。
 */
class AdolescentDialog constructor(context: Context) : CommonDialog(makeRoot(context), R.style.AlertDialogTransparent, false, false) {

    companion object {
        /**
         * Lives in the companion so it can run inside the superclass constructor call, before any
         * instance member exists; the returned layout becomes the dialog's root view.
         */
        private fun makeRoot(context: Context): View {
            return context.relativeLayout {
                lparams(wrapContent, wrapContent)
            }
        }
    }

    init {
        (contentView as _RelativeLayout).apply {

            relativeLayout {
                backgroundResource = R.drawable.background_white_round3

                imageView {
                    imageResource = R.mipmap.cancel_x_black

                    setOnClickListener {
                        dismiss()
                    }
                }.lparams {
                    width = dip(25)
                    height = dip(25)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    topMargin = dip(5)
                    rightMargin = dip(5)
                }

                imageView {
                    // The ids set here and further down are what the BELOW rules point at, so each
                    // row is placed under the previous one; removing an id breaks that chain.
                    id = R.id.adolescent_dialog_image
                    imageResource = R.mipmap.icon_adolescent_dialog
                }.lparams {
                    width = dip(62)
                    height = dip(62)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(30)
                }

                textView {
                    id = R.id.adolescent_dialog_text1
                    text = "青少年保护功能提示"
                    textSize = 15f
                    textColor = Color.BLACK
                    typeface = Typeface.DEFAULT_BOLD
                }.lparams {
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_image)
                    centerHorizontally()
                    topMargin = dip(23)
                }

                textView {
                    id = R.id.adolescent_dialog_text2
                    text = "为呵护未成年人健康成长，平台特别推出青少年模式，该模式下部分功能无法正常使用。请监护人主动选择，并设置监护密码。"
                    textSize = 13f
                    textColorResource = R.color.color_666
                    horizontalPadding = dip(20)
                }.lparams {
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_text1)
                    centerHorizontally()
                    topMargin = dip(11)
                }

                linearLayout {
                    id = R.id.adolescent_dialog_enter

                    // Closes the dialog, then starts AdolescentIntroductionActivity from the
                    // dialog's context with no extras.
                    setOnClickListener {
                        dismiss()
                        context.startActivity<AdolescentIntroductionActivity>()
                    }

                    gravity = Gravity.CENTER

                    textView {
                        text = "设置青少年模式"
                        textSize = 13f
                        typeface = Typeface.DEFAULT_BOLD
                        textColorResource = R.color.color_home
                    }

                    imageView {
                        imageResource = R.mipmap.icon_enter_blue
                    }.lparams {
                        width = dip(12)
                        height = dip(12)
                        leftMargin = dip(4)
                    }

                }.lparams {
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_text2)
                    centerHorizontally()
                    topMargin = dip(15)
                }

                button {
                    id = R.id.adolescent_dialog_know

                    backgroundResource = R.drawable.background_color1096f4_round8
                    text = "知道了"
                    textSize = 15f
                    setPadding(0, 0, 0, 0)

                    setOnClickListener {
                        dismiss()
                    }

                    textColor = Color.WHITE
                    typeface = Typeface.DEFAULT_BOLD

                }.lparams {
                    width = matchParent
                    height = dip(38)
                    // margin sets all four sides to 15dp; the topMargin and bottomMargin lines
                    // after it override only those two sides, leaving left and right at 15dp, top
                    // at 21dp and bottom at 15dp.
                    margin = dip(15)
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_enter)
                    topMargin = dip(21)
                    bottomMargin = dip(15)
                }

            }.lparams {
                // Card width is the screen width minus 130dp converted to pixels: for example,
                // with screenWidth 1080 and a density of 3, dip(130) is 390 and the card is 690
                // wide.
                width = AppConfig.screenWidth - dip(130)
                height = wrapContent
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    override fun show() {
        // The timestamp is written only after super.show returns, so it records every display and
        // overwrites any earlier value.
        super.show()

        val preferences = contentView.context.getSharedPreferences(PreferenceConfig.PREFERENCE_NAME.name, Context.MODE_PRIVATE)
        with(preferences.edit()) {
            putLong(PreferenceKey.ADOLESCENT_TIME.name, System.currentTimeMillis())
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, returning no success flag.
            apply()
        }
    }
}
