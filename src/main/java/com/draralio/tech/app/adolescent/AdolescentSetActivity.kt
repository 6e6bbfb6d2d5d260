/*
 * Builds the youth-mode password screen in code with Anko: a title bar with a back button, a
 * heading, a password field and a hint text, stacked in one vertical layout and centered
 * horizontally. The field's text watcher passes control to the presenter's jumpToNext once the
 * trimmed input is four characters long, and the screen itself keeps no copy of the password.
 */
package com.draralio.tech.app.adolescent

import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView

import com.zentanex.common.base.BaseActivity
import com.draralio.captainamerican.helpers.passwordEdit
import com.draralio.captainamerican.helpers.titleView
import com.draralio.captainamerican.widget.PasswordEdit
import com.draralio.tech.app.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class AdolescentSetActivity : BaseActivity<AdolescentSetPresenter>(){
    /**
     * These lateinit views are set only inside createLayout, so reading them before that runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var recommentText: TextView
    lateinit var editText: PasswordEdit
    lateinit var titleText: TextView
    override fun createLayout() {
        verticalLayout{
            gravity= Gravity.CENTER_HORIZONTAL
            titleView {
                imageLeft.imageResource = R.mipmap.icon_back_black
                // The handler gets the clicked view, and only a click whose id is the left image
                // leads back; clicks on any other part of the title bar are ignored.
                click = {
                    if(it.id == R.id.title_view_leftImage){
                        onBackPressed()
                    }
                }
                titleText.text = "青少年模式"
                titleText.textColor = Color.BLACK
            }.lparams(width = matchParent, height = dip(40)){
                topMargin = dip(10)
            }
            titleText = textView {
                text = "设置密码"
                textSize = 19f
                textColor = Color.BLACK
                typeface = Typeface.DEFAULT_BOLD
            }.lparams(width = wrapContent, height = wrapContent){
                topMargin = dip(80)
            }
            editText = passwordEdit {
                // setMaxEms caps the field's width in ems, not the number of characters, so the
                // four-character rule lives only in the watcher below.
                setMaxEms(4)
                // show the soft keyboard for this field after a short delay
                postDelayed({
                    showSoftInput(this)
                },500)
                addTextChangedListener(object : TextWatcher{
                    override fun afterTextChanged(s: Editable?) {
                        // Leading and trailing spaces are not counted: " 1234" trims to length 4
                        // and moves on, while "12 34" stays at 5. The check runs after every edit,
                        // so any edit that leaves exactly four characters calls jumpToNext.
                        if(this@passwordEdit.text.trim().length == 4){
                            presenter.jumpToNext()
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
            }.lparams(width = matchParent, height = dip(50)){
                leftMargin = dip(80)
                rightMargin = dip(80)
                topMargin = dip(40)
            }
            // The newline splits the hint into two centered lines, and the 50dp side margins keep
            // it narrower than the password field above.
            recommentText = textView {
                text = "开启青少年模式，需要先设置独立密码\n22点至次日凌晨6时期间无法使用软件"
                textSize = 14f
                gravity = Gravity.CENTER_HORIZONTAL
                textColorResource = R.color.color_C5C5C5
            }.lparams(width = matchParent, height = wrapContent){
                topMargin = dip(50)
                rightMargin = dip(50)
                leftMargin = dip(50)
            }
        }
    }

}
