/*
 * Drives a password screen whose behaviour is chosen by an integer "style" extra that initData
 * copies into model.style, so jumpToNext, which branches on that value, relies on initData having
 * run first. Style 0 takes a first entry and relaunches this activity as style 1 with that entry
 * attached, and style 1 stores the password and an enabled switch in preferences only when both
 * entries match. Styles 2, 3 and 4 check input against the stored password to turn the mode off,
 * restart setup at style 0, or open a settings screen by action. Event 999 carries the new switch
 * state, and event -1 closes any instance that receives it.
 */
package com.draralio.tech.app.adolescent

import android.content.Intent
import com.zentanex.common.base.ActivityPresenter
import com.zentanex.common.event.EventMsg
import com.draralio.captainamerican.PreferenceKey
import com.draralio.captainamerican.get
import com.draralio.captainamerican.put
import org.jetbrains.anko.internals.AnkoInternals

class AdolescentSetPresenter : ActivityPresenter<AdolescentSetModel, AdolescentSetActivity>() {

    override fun initData() {
        super.initData()
        activity?.apply {
            intent?.also {
                // A missing extra falls back to 0, so the screen opens as first-time setup.
                model.style = it.getIntExtra("style", 0)
                when (model.style) {
                    0 -> {
                        titleText?.text = "设置密码"
                    }

                    1 -> {
                        titleText?.text = "请再次确认密码"
                        // apply and also are inline, so this return leaves initData entirely and
                        // skips the rest of the setup for a screen that is finishing.
                        model.lastPassword = it.getStringExtra("password") ?: ""
                        if (model.lastPassword.isEmpty()) {
                            showToast("密码设置错误")
                            finish()
                            return
                        }
                    }

                    2, 3, 4 -> {
                        titleText?.text = "输入密码"
                        recommentText?.text = "开启青少年模式，需要先设置独立密码\n如您忘记密码请联系我们客服人员"
                    }

                }
            }
        }
    }

    fun jumpToNext() {
        when (model.style) {
            //设置密码跳转确认密码页面
            0 -> {
                activity?.apply {
                    var inputPassword = editText.text.trim().toString()
                    // The same activity is relaunched with style 1 and this trimmed entry, which
                    // becomes model.lastPassword there.
                    AnkoInternals.internalStartActivity(this, AdolescentSetActivity::class.java, arrayOf("style" to 1, "password" to inputPassword))
                }
            }
            //确认密码
            1 -> {
                activity?.apply {
                    var secondPassword = editText.text.trim().toString()
                    if (secondPassword == model.lastPassword) {
                        showToast("设置成功")
                        put(PreferenceKey.ADOLESCENT_PASSWORD, secondPassword)
                        put(PreferenceKey.ADOLESCENT_SWITCH, true)
                        // Event 999 carries the new switch value, which is true here and false in
                        // style 2.
                        sendEvent(EventMsg(999, true, "", ""))

                        // onMessage finishes on -1, so an instance that receives this, such as the
                        // style 0 screen still behind this one, also closes.
                        sendEvent(EventMsg(-1))
                        finish()
                    } else {
                        // The toast and clearing of the field run 300 ms later, after the current
                        // input handling returns.
                        editText.postDelayed({
                            showToast("密码不一致，请重新输入")
                            editText.setText("")
                        }, 300)

                    }
                }

            }
            //关闭青少年模式验证密码
            2 -> {
                activity?.apply {
                    var secondPassword = editText.text.trim().toString()
                    // If no password is stored, the default of "" means only an empty trimmed
                    // entry matches.
                    if (get(PreferenceKey.ADOLESCENT_PASSWORD, "") == secondPassword) {
                        put(PreferenceKey.ADOLESCENT_SWITCH, false)
                        sendEvent(EventMsg(999, false, "", ""))
                        finish()
                    } else {
                        editText.postDelayed({
                            showToast("密码错误，请重新输入")
                            editText.setText("")
                        }, 300)
                    }
                }
            }
            //验证原密码后重新设置密码
            3 -> {
                activity?.apply {
                    var secondPassword = editText.text.trim().toString()
                    if (get(PreferenceKey.ADOLESCENT_PASSWORD, "") == secondPassword) {
                        finish()
                        // this is still a valid context after finish(), so the new style 0 screen
                        // starts while this one closes.
                        AnkoInternals.internalStartActivity(this, AdolescentSetActivity::class.java, arrayOf("style" to 0))
                    } else {
                        editText.postDelayed({
                            showToast("密码错误，清重新输入")
                            editText.setText("")
                        }, 300)
                    }
                }
            }
            4 -> {
                activity?.apply {
                    var secondPassword = editText.text.trim().toString()
                    if (get(PreferenceKey.ADOLESCENT_PASSWORD, "") == secondPassword) {
                        // This implicit intent is resolved through a manifest intent filter that
                        // matches this action and the default category, not through a class
                        // reference.
                        var secondIntent = Intent("com.draralio.tech.app.adolescent.AdolescentSettingActivity.action")
                        secondIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(secondIntent)
                        finish()
                    } else {
                        editText.postDelayed({
                            showToast("密码错误，清重新输入")
                            editText.setText("")
                        }, 300)
                    }
                }
            }
        }

    }

    override fun onMessage(eventMessage: EventMsg) {
        // Only type -1 is handled here, and every other event type is ignored.
        if (eventMessage.messageType == -1) {
            activity?.apply {
                finish()
            }
        }
    }
}
