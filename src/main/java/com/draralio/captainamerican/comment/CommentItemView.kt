/*
 * Shows one comment reply as a RelativeLayout built in code. It has a name line, a small author
 * badge to the right of the name, and the content text below the name. setData copies an entity's
 * nickname and content into the two text views. showOrHide only toggles the badge, so callers set
 * the text and the badge visibility in separate calls.
 */
package com.draralio.captainamerican.comment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.draralio.captainamerican.R
import com.draralio.captainamerican.net.entity.CommentItemEntity
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class CommentItemView(context: Context) : RelativeLayout(context){

    private val name: TextView
    private val tag: TextView
    private val content: TextView
    init {
        // Adds 10 dp of padding below the content on every item.
        bottomPadding = dip(10)
        name = textView {
            // The id is needed because the badge and the content position themselves against the
            // name through RIGHT_OF and BELOW rules.
            id = R.id.comment_item_reply_name
            textSize = 12f
            textColorResource = R.color.color_EB
            gravity = Gravity.TOP
            alpha = 0.7f
            text = ""
            setPadding(0, 0, 0, 0)
        }
        tag = textView {
            horizontalPadding = dip(3)
            verticalPadding = dip(1)
            id = R.id.comment_item_reply_tag
            textSize = 9f
            // The badge label is fixed; later code changes only its visibility, through
            // showOrHide.
            text = "作者"
            textColorResource = R.color.colorAccent
            backgroundResource = R.drawable.background_coloraccent_rect_round1
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                // The badge sits right of the name, with a 5 dp gap and a 2 dp drop from the top.
                addRule(RelativeLayout.RIGHT_OF, R.id.comment_item_reply_name)
                leftMargin = dip(5)
                topMargin = dip(2)
            }
        }
        content = textView {
            text = ""
            textSize = 13f
            textColorResource = R.color.color_EB
            alpha = 0.7f
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                // The content is anchored below the name, not below the badge, so the badge's
                // visibility does not move it.
                addRule(RelativeLayout.BELOW, R.id.comment_item_reply_name)
                topMargin = dip(2)
            }
        }
    }

    fun setData(it: CommentItemEntity) {
        name.text = it.nickname
        content.text = it.content
    }

    fun showOrHide(iShow: Boolean) {
        // GONE rather than INVISIBLE, so a hidden badge takes up no space in the layout.
        if (iShow) tag.visibility = View.VISIBLE else tag.visibility = View.GONE
    }
}
