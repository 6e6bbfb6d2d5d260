/*
 * Sends a fixed network-failure message to the optional error callback and ignores the UserRest
 * argument.
 */
package com.draralio.captainamerican.net.rest

internal class ThirdLoginUserErrorHandler(private val error: ((String) -> Unit)?): (UserRest) -> Unit {

    override fun invoke(it: UserRest) {
        error?.invoke("网络异常\uD83D\uDE2B")
    }
}
