/*
 * Reports a failed verification-code request by passing one fixed network-error message to the
 * optional error callback.
 */
package com.draralio.captainamerican.net.rest

/**
 * 获取验证码请求的网络异常回调
 */
class GetCodeNetworkErrorHandler(private val error: ((String)->Unit)?) : (UserRest) -> Unit {
    override fun invoke(it: UserRest) {
        error?.invoke("网络异常\uD83D\uDE2B")
    }
}
