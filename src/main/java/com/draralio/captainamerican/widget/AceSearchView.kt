/*
 * A search bar: a rounded text field with a search icon at its left, a clear button at its right,
 * and a cancel label beside it, all built in code with Anko. Focusing the field shows the clear
 * button and label. The keyboard's search action passes the current text to clickSearch.
 * closeSearch resets the bar and is also run by tapping the label. Callers learn of focus changes
 * through stateChange and of closing through closeListener.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draralio.captainamerican.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction
import org.jetbrains.anko.sdk25.coroutines.onFocusChange

class AceSearchView(context: Context):FrameLayout(context)
{
    /**
     * RelativeLayout rules refer to siblings by id, so the input container uses this id to sit
     * LEFT_OF the label.
     */
    private val cancelTextID = 1
    private val editID = 2

    /**
     * These views are assigned inside init while the layout is built, so they are ready once
     * construction finishes.
     */
    lateinit var cancelText:TextView
    private lateinit var editText:EditText
    private lateinit var imageRight:ImageView
    private lateinit var imageLeft:ImageView

    /**
     * Receives the field's new focus state on each focus change, after the focus handler has
     * updated the views or hidden the keyboard.
     */
    var stateChange:((Boolean)->Unit)? = null
    /**
     * Receives the field's text when the keyboard search action fires, even if the text is empty.
     */
    var clickSearch:((String)->Unit)? = null
    /**
     * Invoked by closeSearch after focus is cleared and before the text is emptied.
     */
    var closeListener:(()->Unit)? = null

    /**
     * The children are the label at the right, the input container in the space left of it, and
     * the search icon; the icon is added last so it draws on top of the field's left edge.
     */
    init
    {
        relativeLayout {

            this@AceSearchView.cancelText  = textView {
                id = cancelTextID

                this.text = "取消"
                textColorResource = R.color.color_B0AFB4
                textSize = 15f

                // Stays hidden until the field gains focus; closeSearch hides it again.
                visibility = View.GONE

                onClick {
                    closeSearch()
                }

                gravity = Gravity.CENTER

            }.lparams(width = wrapContent,height = wrapContent){
                rightMargin = dip(14)
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }

            relativeLayout {

                this@AceSearchView.editText = editText{

                    id = editID
                    hint = "搜索歌曲名称"
                    textSize = 13f

                    topPadding = 0

                    imeOptions = EditorInfo.IME_ACTION_SEARCH

                    inputType = InputType.TYPE_CLASS_TEXT

                    bottomPadding = 0
                    gravity = Gravity.CENTER_VERTICAL
                    // 28dp clears the search icon, which takes 12dp margin plus 12dp width, so
                    // 24dp, leaving a 4dp gap before the text.
                    leftPadding = dip(28)
                    // 42dp keeps typed text out from under the 40dp-wide clear button.
                    rightPadding = dip(42)
                    backgroundResource = R.drawable.background_colordf1f1f3round33

                    // Losing focus only hides the keyboard; the clear button and label stay
                    // visible until closeSearch runs.
                    onFocusChange{ v, hasFocus ->

                        if(!hasFocus)
                            hideSoftInput()
                        else
                        {
                            imageRight.visibility = View.VISIBLE
                            cancelText.visibility = View.VISIBLE
                        }

                        stateChange?.invoke(hasFocus)
                    }

                    // Editor actions other than search are ignored.
                    onEditorAction { _, actionId, _ ->

                        if(actionId == EditorInfo.IME_ACTION_SEARCH)
                            clickSearch?.invoke(text.toString())
                    }

                }.lparams(width = matchParent,height = matchParent)



                // Tapping this empties the text without changing focus or visibility.
                imageRight = imageView {

                    setImageResource(R.drawable.icon_search_clear)
                    visibility = View.GONE
                    onClick {
                        editText.setText("")
                    }
                    padding = dip(8)
                }.lparams(dip(40), matchParent){
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }.lparams(width = matchParent,height = matchParent){
                // The 10dp margin separates the field from the label it is placed left of.
                rightMargin = dip(10)
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.LEFT_OF,cancelTextID)
            }

            imageLeft = imageView {
                scaleType = ImageView.ScaleType.FIT_CENTER

                setImageResource(R.drawable.icon_search)
            }.lparams(width = dip(12),height = dip(12)){
                leftMargin  = dip(12)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }

        }
    }

    /**
     * Assigning a drawable id here also applies it to the field's background right away.
     */
    private var editBackground = R.drawable.background_colordf1f1f3round33
        set(value) {
            field = value
            editText.setBackgroundResource(value)
        }

    private var iconLeft = R.drawable.icon_search
        set(value) {
            field = value
            editText.setBackgroundResource(value)
        }

    /**
     * The safe cast means that if the input method service is not available, nothing happens;
     * otherwise the keyboard is hidden for this view's window.
     */
    fun hideSoftInput()
    {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?

        manager?.hideSoftInputFromWindow(windowToken,0)
    }

    /**
     * Clearing focus first makes a focused field run its focus handler, which hides the keyboard
     * and reports false to stateChange. closeListener then runs, the text is emptied, and both
     * views are hidden.
     */
    fun closeSearch()
    {
        editText.clearFocus()

        closeListener?.invoke()

        editText.setText("")

        imageRight.visibility = View.GONE
        cancelText.visibility = View.GONE
    }

}
