/*
 * Runs the account-removal screen: it shows a styled warning text, lets the user back out, and
 * sends the removal request only after a confirmation dialog. The give-up button and the icon area
 * close the screen, while the next button opens the dialog. Confirming calls UserRest.userDel,
 * whose subscriber callbacks report errors or failures in a toast. On success they open
 * MainActivity with "PersonalFragment", remove the share authorization and log the user out.
 */
package com.draralio.tech.app.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.draralio.tech.app.R
import com.draralio.tech.app.utils.ShareUtil
import com.draralio.tech.common.util.SpanUtils
import com.draralio.tech.common.util.ToastUtil
import com.draralio.tech.provider.net.entity.BaseEntity
import com.draralio.tech.provider.net.entity.user.User
import com.draralio.tech.provider.net.rest.UserRest
import com.draralio.tech.provider.net.subscriber.NSubscriber

// 注销账号
class RemoveAccountActivity : BaseActivity() {
    /**
     * The view fields stay null until onCreate binds them, so each use goes through a safe call.
     */
    var textRemove: TextView? = null
    var btnGiveUp: Button? = null
    var btnNext: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_remove_account)
        (findViewById<View>(R.id.title) as TextView).setText(R.string.remove_user_title)
        textRemove = findViewById(R.id.tv_remove_account_desc)
        btnGiveUp = findViewById(R.id.btn_give_up)
        btnNext = findViewById(R.id.btn_next)

        // Backing out is only finish(); no request is made unless the dialog is confirmed.
        btnGiveUp?.setOnClickListener { finish() }
        btnNext?.setOnClickListener { showConfirmDialog() }
        findViewById<View>(R.id.icon_layout)?.setOnClickListener { finish() }
        initText()
    }

    /**
     * Each setFontSize or setForegroundColor call follows the line it styles, so the heading and
     * list items get size 16 in yl_color_3, and the warning paragraph gets size 18, bold and
     * black; create() puts the result into textRemove.
     */
    private fun initText() {
        SpanUtils.with(textRemove)
                .appendLine("注销审核通过后帐号将自动注销,请认真阅读以下提醒")
                .setFontSize(16, true)
                .setForegroundColor(resources.getColor(R.color.yl_color_3))
                .appendLine()
                .appendImage(R.drawable.icon_import, 2)
                .append(" ")
                .appendLine("为防止误操作，请再次确认是否注销帐号并确认注销后的影响。在此善意提醒，注销帐号为不可恢复的操作，建议在最终确定注销前自行备份本帐号相关的所有信息，并请再次确认与帐号相关的所有服务均已进行妥善处理。注销帐号后将无法再使用本帐号或找回本帐号浏览、关注、添加、绑定的任何内容或信息(即使你使用相同的手机号码再次注册并使用好兔视频)，包括但不限于:")
                .setFontSize(18, true)
                .setBold()
                .setForegroundColor(resources.getColor(R.color.black))
                .appendLine()
                .appendLine("1.本帐号的个人资料和历史信息(包括头像、用户、发布内容、浏览记录、关注、收藏等)都将无法找回")
                .setFontSize(16, true)
                .setForegroundColor(resources.getColor(R.color.yl_color_3))
                .appendLine("2.你将无法登录、使用本帐号，你的粉丝将无法继续关注你或通过本帐号与你互动")
                .setFontSize(16, true)
                .setForegroundColor(resources.getColor(R.color.yl_color_3))
                .appendLine("3.通过本帐号使用、授权登录或绑定本帐号后使用的好兔视频或第三方服务的相关记录将无法找回。你将无法再登录，使用上述服务，你曾获得的虚拟权益等财产性利益视为你自动放弃，将无法继续使用。你理解并同意，好兔视频无法协助你重新恢复上述服务")
                .setFontSize(16, true)
                .setForegroundColor(resources.getColor(R.color.yl_color_3))
                .create()
    }

    /**
     * Cancel only closes the dialog, while the positive button starts the removal request and then
     * dismisses the dialog without waiting for the result.
     */
    private fun showConfirmDialog() {
        AlertDialog.Builder(this)
                .setTitle("注销账号")
                .setMessage("若审核通过你的账号将被注销，同时手机号、第三方授权释放")
                .setNegativeButton("取消") { di, i -> di.cancel() }
                .setPositiveButton("确认注销") { dialog, i ->
                    onConfirm()
                    dialog.dismiss()
                }
                .show()
    }

    private fun onConfirm() {
        // Three outcomes are handled: onError shows the throwable's message, onFail shows the
        // entity's retmsg, and onNext treats the call as success.
        UserRest.instance().userDel(object : NSubscriber<BaseEntity>(this) {
            override fun onError(throwable: Throwable?) {
                ToastUtil.show(this@RemoveAccountActivity, throwable?.message)
            }

            override fun onNext(entity: BaseEntity?) {
                super.onNext(entity)
                ToastUtil.show(this@RemoveAccountActivity,getString(R.string.remove_user_success))
                // Navigation happens before the share authorization is removed and the user logged
                // out, all within the same success callback.
                MainActivity.start(this@RemoveAccountActivity,"PersonalFragment")
                ShareUtil.getInstance().removeAuthorize();
                User.getInstance().logout()
            }

            override fun onFail(entity: BaseEntity?) {
                super.onFail(entity)
                ToastUtil.show(this@RemoveAccountActivity,entity?.retmsg)
            }
        })
    }

}
