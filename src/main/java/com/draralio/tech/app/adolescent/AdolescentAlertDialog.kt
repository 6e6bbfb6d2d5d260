/*
 * Builds a small alert dialog entirely in code with the Anko DSL: a rounded white card centred in
 * a wrap-content root, holding an icon, a bold title, a message and two side-by-side buttons. The
 * first button dismisses the dialog and posts EventMsg(-999) on the default EventBus; the second
 * opens AdolescentSetActivity with extra "style" set to 2. The message view is stored during init,
 * so setStyle can later swap its text between the night-hours notice and the 40-minute usage
 * notice.
 */
package com.draralio.tech.app.adolescent

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentanex.common.event.EventMsg
import com.draralio.captainamerican.AppConfig
import com.draralio.tech.app.R

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * createRoot runs on the context before the superclass call, so the root view exists when
 * CommonDialog receives it.
 */
class AdolescentAlertDialog(context: Context) : CommonDialog(context.createRoot(), R.style.AlertDialogTransparent, false, false) {

    /**
     * Assigned in init, so it is set before setStyle can be called.
     */
    private lateinit var text: TextView

    init {
        // The cast lets the DSL add children and use lparams; it throws ClassCastException if
        // contentView is not a _RelativeLayout.
        with(contentView as _RelativeLayout) {
            relativeLayout {
                backgroundResource = R.drawable.background_white_round3

                imageView {
                    id = R.id.adolescent_dialog_image
                    imageResource = R.mipmap.icon_adolescent_dialog
                }.layoutParams = RelativeLayout.LayoutParams(dip(62), dip(62)).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(30)
                }

                textView {
                    id = R.id.adolescent_dialog_text1
                    text = "青少年保护功能提示"
                    textSize = 15f
                    textColor = Color.BLACK
                    typeface = Typeface.DEFAULT_BOLD
                }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    // BELOW rules need the ids set above, so each view's id must stay unique
                    // within the card.
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_image)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(23)
                }

                // Inside the lambda, text refers to the TextView's own text, while the assignment
                // outside stores the view itself in the field.
                text = textView {
                    id = R.id.adolescent_dialog_text2
                    text = "您今日使用已超过40分钟，如需继续使用，请输入密码"
                    textSize = 13f
                    textColorResource = R.color.color_666
                    horizontalPadding = dip(20)
                }.lparams(wrapContent, wrapContent) {
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_text1)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(11)
                }

                linearLayout {
                    // Each button has width 0 and weight 1, so the two split the row equally; the
                    // right margin of 15dp leaves a gap between them.
                    button {
                        id = R.id.adolescent_dialog_know
                        backgroundResource = R.drawable.background_color1096f4_round8
                        text = "确定"
                        textSize = 15f
                        setPadding(0, 0, 0, 0)
                        setOnClickListener {
                            dismiss()
                            // Listeners on this event receive -999 only after the dialog has been
                            // dismissed.
                            EventBus.getDefault().post(EventMsg(-999))
                        }
                        textColor = Color.WHITE
                        typeface = Typeface.DEFAULT_BOLD
                    }.lparams(0, dip(38), 1f) {
                        rightMargin = dip(15)
                    }

                    button {
                        id = R.id.adolescent_dialog_know
                        backgroundResource = R.drawable.background_color1096f4_round8
                        text = "输入密码"
                        setPadding(0, 0, 0, 0)
                        textSize = 15f
                        setOnClickListener {
                            // The activity is started from the dialog's context, and the dialog
                            // stays open.
                            context.startActivity<AdolescentSetActivity>("style" to 2)
                        }
                        textColor = Color.WHITE
                        typeface = Typeface.DEFAULT_BOLD
                    }.lparams(0, dip(38), 1f)
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(15)
                    rightMargin = dip(15)
                    addRule(RelativeLayout.BELOW, R.id.adolescent_dialog_text2)
                    topMargin = dip(21)
                    bottomMargin = dip(15)
                }

            }.layoutParams = RelativeLayout.LayoutParams(AppConfig.screenWidth - dip(130), wrapContent).apply {
                // The card is centred and is 130dp narrower than the screen; for example, a 1080px
                // screen at density 3 gives 1080 - 390 = 690px.
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    companion object {
        private fun Context.createRoot(): View {
            // Creates the unattached root from the context.
            return relativeLayout() {
                lparams(width = wrapContent, height = wrapContent)
            }
        }
    }


    /**
     * Style 2 shows the 22:00–06:00 restriction text, and any other value restores the default
     * usage-time text.
     */
    fun setStyle(style: Int) {
        if (style == 2) {
            text.text = "青少年模式下，晚22点至次日凌晨6点期间无法使用软件，如继续使用，请输入密码"
        } else {
            text.text = "您今日使用已超过40分钟，如需继续使用，请输入密码"
        }
    }
}
