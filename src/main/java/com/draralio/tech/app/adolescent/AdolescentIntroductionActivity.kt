/*
 * Builds the adolescent-mode introduction screen entirely in code with the Anko ConstraintLayout
 * DSL. A title bar handles back navigation, and a centered icon and bold heading follow. Three
 * grey paragraphs, each starting with a small circle image, stack below. A button pinned to the
 * bottom opens AdolescentSetActivity. The vertical order depends on each view's id: the icon,
 * heading and paragraphs each constrain their top to the bottom of the view before them, so
 * changing or removing an id breaks the layout below it.
 */
package com.draralio.tech.app.adolescent

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.zentanex.common.base.BaseActivity
import com.draralio.captainamerican.widget.TitleView
import com.draralio.tech.app.R
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class AdolescentIntroductionActivity : BaseActivity<AdolescentIntroductPresenter>() {

    /**
     * Every view is created and positioned here; no XML layout is inflated. Each lparams block
     * takes effect only through the constraints it sets, so a view with no horizontal pair of
     * constraints sits at the left edge.
     */
    override fun createLayout() {
        constraintLayout {
            val titleView = TitleView(context)
            titleView.imageLeft.setImageResource(R.mipmap.icon_back_black)
            // The callback gets the clicked child of the title bar. Only the left image's id
            // triggers back navigation; taps on any other part are ignored.
            titleView.click = {
                if (it.id == R.id.title_view_leftImage) {
                    onBackPressed()
                }
            }
            // TitleView is built outside the DSL, so it has to be added by hand before its lparams
            // are set. It gets no id, so nothing chains below it, and the icon is positioned from
            // the parent top instead.
            addView(titleView)
            titleView.lparams {
                width = matchParent
                height = dip(40)
                topToTop = PARENT_ID
                topMargin = dip(10)
            }
            val image = imageView {
                id = R.id.adolescent_introduction_image
                setImageResource(R.mipmap.icon_san)
            }
            // Constraining both left and right to the parent centers the 108dp icon horizontally,
            // 100dp below the top edge.
            image.lparams {
                width = dip(108)
                height = dip(108)
                leftToLeft = PARENT_ID
                topToTop = PARENT_ID
                rightToRight = PARENT_ID
                topMargin = dip(100)
            }
            // The id is required because the first paragraph constrains its top to this heading.
            val text1 = textView {
                id = R.id.adolescent_introduction_text1
                textSize = 22f
                text = "青少年模式"
                textColorResource = R.color.color_black
                typeface = Typeface.DEFAULT_BOLD
            }
            text1.lparams {
                width = wrapContent
                height = wrapContent
                topToBottom = R.id.adolescent_introduction_image
                topMargin = dip(10)
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
            }
            val text2 = textView {
                id = R.id.adolescent_introduction_text2
                textSize = 14f
                textColorResource = R.color.color_999
            }
            // Alignment value 1 is DynamicDrawableSpan.ALIGN_BASELINE, so the circle sits on the
            // text baseline instead of the line's descent.
            val span2 = ImageSpan(text2.context, R.drawable.icon_color3b98fc_circle, 1)
            val spanText2 = SpannableString("  在青少年模式中，我们精选了一批教育类、知识类内容呈现在首页，每日晚22点至次日凌晨6时期间无法使用软件。")
            // The span covers only index 0, the first of the two leading spaces, which the
            // drawable replaces. The second space stays as a gap before the text. With
            // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge would not join the span.
            spanText2.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text2.text = spanText2
            text2.lparams {
                // matchConstraint means 0dp. Combined with both side constraints and the 25dp
                // margins, the view stretches to the parent width minus 50dp, so long text wraps
                // onto new lines.
                width = matchConstraint
                height = wrapContent
                topToBottom = R.id.adolescent_introduction_text1
                topMargin = dip(22)
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                leftMargin = dip(25)
                rightMargin = dip(25)
            }
            // This paragraph repeats the pattern of the first one, with its top constrained to the
            // first paragraph.
            val text3 = textView {
                id = R.id.adolescent_introduction_text3
                textSize = 14f
                textColorResource = R.color.color_999
            }
            val span3 = ImageSpan(text3.context, R.drawable.icon_color3b98fc_circle, 1)
            val spanText3 = SpannableString("  在青少年模式中，将自动为你开启时间锁，时间锁默认设置为40分钟；单日使用时长超过出发时间，需输入密码才能继续使用。")
            spanText3.setSpan(span3, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text3.text = spanText3
            text3.lparams {
                width = matchConstraint
                height = wrapContent
                topToBottom = R.id.adolescent_introduction_text2
                topMargin = dip(22)
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                leftMargin = dip(25)
                rightMargin = dip(25)
            }
            // This paragraph also repeats the pattern, with its top constrained to the second
            // paragraph.
            val text4 = textView {
                id = R.id.adolescent_introduction_text4
                textSize = 14f
                textColorResource = R.color.color_999
            }
            val span4 = ImageSpan(text4.context, R.drawable.icon_color3b98fc_circle, 1)
            val spanText4 = SpannableString("  开启青少年模式，需要先设置功能独立密码，如需重制密码，请前往“我的”-“设置”。")
            spanText4.setSpan(span4, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text4.text = spanText4
            text4.lparams {
                width = matchConstraint
                height = wrapContent
                topToBottom = R.id.adolescent_introduction_text3
                topMargin = dip(22)
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                leftMargin = dip(25)
                rightMargin = dip(25)
            }
            val button = button {
                id = R.id.adolescent_dialog_know
                setBackgroundResource(R.drawable.background_color1096f4_round8)
                text = "开启青少年模式"
                textSize = 15f
                setOnClickListener {
                    // The extra "style" = 0 is read by AdolescentSetActivity. This screen passes
                    // no other value.
                    startActivity<AdolescentSetActivity>("style" to 0)
                }
                // 0xffffffff is a Long literal, and toInt() turns it into -1, which as ARGB is
                // opaque white.
                textColor = 0xffffffff.toInt()
                typeface = Typeface.DEFAULT_BOLD
            }
            // The button is anchored only to the parent bottom, 34dp up. It is not part of the
            // paragraph chain, so its position does not change with the text length.
            button.lparams {
                width = matchParent
                height = dip(45)
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                bottomToBottom = PARENT_ID
                leftMargin = dip(25)
                rightMargin = dip(25)
                bottomMargin = dip(34)
            }
        }
    }

}
