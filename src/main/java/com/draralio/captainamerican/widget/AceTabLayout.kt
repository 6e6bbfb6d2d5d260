/*
 * A horizontally scrolling tab strip that lays out text or image tabs in a row, with an indicator
 * image pinned to the bottom that slides under the selected tab. Each added tab stores a lookup
 * key in tabList at the same index as its child view, and its click handler finds its own index by
 * searching for that key. Assigning selectIndex restyles the old and new tabs, calls the before
 * and after callbacks, and animates the indicator. Style setters apply at once to existing
 * children, so they depend on tabContainer, which is created in init.
 */
package com.draralio.captainamerican.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class AceTabLayout(context: Context) : HorizontalScrollView(context) {
    /**
     * Applies only to unselected text tabs, because the selected one keeps textSelectColor.
     */
    var textColor: Int = Color.BLACK
        set(value) {
            (0 until tabContainer.childCount).asSequence().filter {
                selectIndex != it
            }.forEach {
                val textView = tabContainer.getChildAt(it)
                if (textView is TextView) textView.textColor = value
            }
            field = value
        }
    var textSelectColor: Int = Color.BLACK
        set(value) {
            // The bounds check lets this run before any tab exists without failing on a missing
            // child.
            if (selectIndex < tabContainer.childCount) {
                val textView = tabContainer.getChildAt(selectIndex)
                if (textView is TextView) textView.textColor = value
            }
            field = value
        }
    var normalTypeface: Typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        set(value) {
            field = value
            (0 until tabContainer.childCount).asSequence().filter {
                selectIndex != it
            }.forEach {
                val textView = tabContainer.getChildAt(it)
                if (textView is TextView) textView.typeface = normalTypeface
            }
        }
    var selectTypeface: Typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        set(value) {
            field = value
            if (selectIndex < tabContainer.childCount) {
                val textView = tabContainer.getChildAt(selectIndex)
                if (textView is TextView) textView.typeface = selectTypeface
            }
        }
    /**
     * Each child gets half of this as padding on both sides, so neighbours end up a full space
     * apart; for example dip(10) gives 5 per side.
     */
    var space: Int = context.dip(10)
        set(value) {
            field = value
            for (i in 0 until tabContainer.childCount) {
                val childAt = tabContainer.getChildAt(i)
                childAt.horizontalPadding = value / 2
            }
        }
    var indicatorColor: Int = Color.RED
        set(value) {
            field = value
            indicator?.backgroundColor = value
        }

    /**
     * A null assignment is ignored, so once set the drawable stays until another resource id
     * replaces it.
     */
    var indicatorDrawableRes: Int? = null
        set(value) {
            value?.let {
                field = value
                indicator?.apply {
                    backgroundColor = Color.TRANSPARENT
                    imageResource = it
                }
            }
        }
    var indicatorWith: Int = 40
        set(value) {
            // Changes the width on the existing layout params object in place, and does nothing if
            // the indicator has not been created.
            indicator?.layoutParams?.width = value
            field = value
        }
    var indicatorHeight: Int = 10
        set(value) {
            indicator?.layoutParams?.height = value
            field = value
        }
    var onTabSelectBefore: ((Int) -> Unit)? = null
    var onTabSelectAfter: ((Int) -> Unit)? = null
    var indicatorBottom: Int = 0
        set(value) {
            field = value
            (indicator?.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = value
        }
    var canSelectImage: Boolean = true
    lateinit var tabContainer: LinearLayout
    /**
     * Keys that line up with tabContainer's children: a text hash, a string resource id or a
     * drawable id. Two tabs with the same key resolve to the first one's index.
     */
    internal val tabList = mutableListOf<Int>()
    var textSize: Float = 15.0f
        set(value) {
            field = value
            for (i in 0 until tabContainer.childCount) {
                val textView = tabContainer.getChildAt(i)
                if (textView is TextView && selectIndex != i) textView.textSize = value
            }
        }
    var textSelectSize: Float = 15.0f
        set(value) {
            field = value
            if (selectIndex < tabContainer.childCount) {
                val textView = tabContainer.getChildAt(selectIndex)
                if (textView is TextView) textView.textSize = value
            }
        }
    private var indicator: ImageView? = null

    /**
     * Values at or beyond tabList.size are ignored.
     */
    var selectIndex: Int = 0
        set(value) {
            if (value == field) return
            if (value < tabList.size) {
                // The before callback fires before the image check, so it runs even when the
                // selection is then refused.
                onTabSelectBefore?.invoke(value)
                // Image tabs can be made non-selectable
                if (tabContainer.getChildAt(value) is ImageView && !canSelectImage) return
                // The old tab is reset to normal styling before field changes, because field still
                // holds the old index here.
                val childAt = tabContainer.getChildAt(field)
                if (childAt is TextView) {
                    childAt.textColor = textColor
                    childAt.typeface = normalTypeface
                    childAt.textSize = textSize
                }
                field = value
                // The after callback runs before the new tab is styled and the indicator is moved.
                onTabSelectAfter?.invoke(value)
                val selected = tabContainer.getChildAt(field)
                if (selected is TextView) {
                    selected.textColor = textSelectColor
                    selected.typeface = selectTypeface
                    selected.textSize = textSelectSize
                }
                moveIndicator(value)
            }
        }

    /**
     * Returns null when the position is out of range or the child is not of type T.
     */
    inline fun <reified T : View> getTabItem(position: Int): T? {
        if (position < tabContainer.childCount) {
            val view = tabContainer.getChildAt(position)
            if (view is T) return view
        }
        return null
    }

    init {
        isHorizontalScrollBarEnabled = false
        // Fill viewport stretches the content to the scroll view's width, so that tabs with a
        // weight can share that width.
        isFillViewport = true
        relativeLayout {

            tabContainer = linearLayout {
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(matchParent, matchParent) {
                centerHorizontally()
            }

            indicator = imageView {
                // The indicator stays hidden until the first tab is added.
                visibility = View.GONE
                backgroundColor = indicatorColor
                indicatorDrawableRes?.apply {
                    backgroundColor = Color.TRANSPARENT
                    imageResource = this
                }
            }.lparams(indicatorWith, indicatorHeight) {
                alignParentBottom()
            }
        }
    }

    fun tabItem(text: String, weight: Float = 0f) {
        // The text's hash is the key the click handler later searches for in tabList.
        val textHash = text.hashCode()
        tabList.add(textHash)
        tabContainer.textView {
            this.text = text
            gravity = Gravity.CENTER
            textSize = this@AceTabLayout.textSize
            horizontalPadding = space / 2
            textColor = this@AceTabLayout.textColor
            onClick {
                // Clicks on blank or whitespace-only labels are ignored.
                if (text.trim().isEmpty()) return@onClick
                selectIndex = tabList.indexOf(textHash)
            } }.layoutParams =
            if (weight != 0f) {
                LinearLayout.LayoutParams(0, matchParent, 1f)
            } else {
                LinearLayout.LayoutParams(wrapContent, matchParent)
            }
        // The first tab is styled as selected here by hand, because selectIndex is already 0 and
        // its setter returns early for an unchanged value.
        if (tabList.size == 1) {
            tabContainer.getChildAt(0).apply {
                if (this is TextView) {
                    textColor = textSelectColor
                    typeface = selectTypeface
                    textSize = textSelectSize
                }
            }
            indicator?.visibility = View.VISIBLE
            indicator?.apply {
                moveIndicatorWithOutAnim(0)
            }
            // Has no effect on a fresh strip, since the field is already 0.
            selectIndex = 0
        }
    }

    fun tabItemImage(imageIdRes: Int, weight: Float = 0f, padding: Int = 0) {
        tabList.add(imageIdRes)
        tabContainer.imageView {
            this.imageResource = imageIdRes
            // Sets gravity on the whole container, not just this image, each time an image tab is
            // added.
            tabContainer.gravity = Gravity.CENTER
            horizontalPadding = space / 2
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(padding, padding, padding, padding)
            // Image tabs do not check canSelectImage here, and the selectIndex setter is the place
            // that refuses them.
            onClick { selectIndex = tabList.indexOf(imageIdRes) } }.layoutParams =
            if (weight != 0f) {
                LinearLayout.LayoutParams(0, matchParent, 1f)
            } else {
                LinearLayout.LayoutParams(wrapContent, matchParent)
            }
        // Unlike text tabs, a first image tab needs no selected styling, because only TextView
        // children are restyled.
        if (tabList.size == 1) {
            indicator?.visibility = View.VISIBLE
            indicator?.apply {
                moveIndicatorWithOutAnim(0)
            }
            selectIndex = 0
        }
    }

    fun tabItem(textID: Int, weight: Float = 0f) {
        // Uses the resource id itself as the tab's key, not the resolved string.
        val string = resources.getString(textID)
        tabList.add(textID)
        tabContainer.textView {
            this.text = string
            gravity = Gravity.CENTER
            textSize = this@AceTabLayout.textSize
            horizontalPadding = space / 2
            textColor = this@AceTabLayout.textColor
            onClick {
                if (string.trim().isEmpty()) return@onClick
                selectIndex = tabList.indexOf(textID)
            } }.layoutParams =
            if (weight != 0f) LinearLayout.LayoutParams(0, matchParent, 1f)
            else LinearLayout.LayoutParams(wrapContent, matchParent)
        if (tabList.size == 1) {
            tabContainer.getChildAt(0).apply {
                if (this is TextView) {
                    textColor = textSelectColor
                    typeface = selectTypeface
                    textSize = textSelectSize
                }}
            indicator?.visibility = View.VISIBLE
            indicator?.apply {
                moveIndicatorWithOutAnim(0)
            }
            selectIndex = 0
        }
    }


    /**
     * Clearing the keys and views together keeps tabList and the children at matching indices. The
     * first rebuilt tab becomes selected, though only if selectIndex is still 0.
     */
    fun setTabs(tabs: MutableList<Int>) {
        tabList.clear()
        tabContainer.removeAllViews()
        for (textId in tabs) {
            tabItem(textId)
        }
    }

    fun resSetSelect(position: Int) {
        // The 52 ms delay runs after the 50 ms delay inside moveIndicatorWithOutAnim's own
        // posting. If position equals the current index, the setter returns early and only the
        // move without animation happens.
        postDelayed({
            moveIndicatorWithOutAnim(position)
            selectIndex = position
        }, 52)

    }

    private fun moveIndicator(to: Int) {
        val childAt = tabContainer.getChildAt(to)
        // Traced: a child with left 100 and width 60 gives cursorX 130. For an indicator with left
        // 0 and width 40, translationX becomes 110, so it spans 110 to 150, centred on 130.
        val cursorX = childAt.left + (childAt.width / 2)
        indicator?.apply {
            ObjectAnimator.ofFloat(this, "translationX",
                translationX, ((cursorX - left) - width / 2 ).toFloat()).apply {
                // The slide from the current translationX to the new one takes 80 ms.
                duration = 80
                start()
            }
        }
    }

    // Positions the indicator once the tab has been laid out
    private fun moveIndicatorWithOutAnim(to: Int) {
        // Posting to the child waits until it has been laid out, so that left and width are real
        // values rather than zero.
        tabContainer.getChildAt(to).post {
            tabContainer.getChildAt(to).apply {
                val cursorX = this.left + this.width / 2
                indicator?.apply {
                    postDelayed({
                        translationX = ((cursorX - this.left) - width / 2).toFloat()
                    }, 50) } } }
    }
}
