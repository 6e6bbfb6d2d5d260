/*
 * Builds a title bar in code with Anko: a centred title with an optional small icon, a back image
 * and text on the left, and an image and text grouped at the right. The four side views all send
 * their clicks to one shared click callback, passing the tapped view so the caller can tell them
 * apart by id. Every lateinit view is assigned in init, so each can be read as soon as the
 * constructor returns, and setTitleImage reveals the hidden icon.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draralio.captainamerican.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class TitleView(context: Context) : FrameLayout(context) {

    lateinit var imageLeft: ImageView
    lateinit var leftText: TextView
    lateinit var imageRight: ImageView
    lateinit var rightText: TextView
    lateinit var titleText: TextView
    lateinit var titleImage: ImageView
    /**
     * Shared by the four side views and read at click time, so it can be set any time after
     * construction; while it is null, taps on them do nothing.
     */
    var click: ((v: View) -> Unit)? = null

    init {
        relativeLayout {
            rightPadding = context.dip(10)
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                titleImage = imageView {
                    // Hidden until setTitleImage supplies a resource, so by default the title text
                    // sits alone in the centre.
                    visibility = View.GONE
                }.lparams(context.dip(15), context.dip(15)) {
                    rightMargin = context.dip(2)
                }
                titleText = textView {
                    gravity = Gravity.CENTER
                    textSize = 17f
                    id = R.id.title_view_title
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textColor = Color.WHITE
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    // Together with singleLine and END ellipsize, a title wider than about 15 ems
                    // is cut with an ellipsis instead of wrapping.
                    maxEms=15
                }.lparams(wrapContent, context.dip(49))
            }.lparams(wrapContent, wrapContent) {
                // Centres the icon and title group in the bar however wide the left and right
                // views are.
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            imageLeft = imageView {
                id = R.id.title_view_leftImage
                padding = context.dip(4)
                setOnClickListener {click?.invoke(it)}
                imageResource = R.mipmap.back_left_white
            }.lparams(context.dip(25), context.dip(25)) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = context.dip(11)
            }
            leftText = textView {
                id = R.id.title_view_leftText
                textSize = 14f
                textColor = Color.WHITE
                setOnClickListener {click?.invoke(it)}
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                // Places leftText after the back image, which relies on the id assigned to
                // imageLeft above.
                rightOf(imageLeft)
                leftMargin = context.dip(8)
            }
            // The right image and text get no position rules inside this layout, so both sit at
            // its top-left and overlap when both have content.
            relativeLayout {
                imageRight = imageView {
                    id = R.id.title_view_rightImage
                    padding = context.dip(8)
                    setOnClickListener {click?.invoke(it)}
                }.lparams(context.dip(36), context.dip(36))
                rightText = textView {
                    horizontalPadding = context.dip(4)
                    verticalPadding = context.dip(5)
                    gravity = Gravity.CENTER
                    id = R.id.title_view_rightText
                    textSize = 14f
                    textColorResource = R.color.color_999
                    setOnClickListener {click?.invoke(it)}
                }
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
    }


    /**
     * Takes a drawable resource id and makes the icon visible; nothing in this class hides it
     * again.
     */
    fun setTitleImage(image: Int) {
        titleImage.imageResource = image
        titleImage.visibility = View.VISIBLE
    }

}
