/*
 * Reports a fixed network-failure message to the optional error callback, ignoring the passed
 * UserRest.
 */
package com.draralio.captainamerican.net.rest

internal class UpdateUserInfoNetworkErrorCallback(private val error: ((String) -> Unit)?) :
    (UserRest) -> Unit {
    override fun invoke(it: UserRest) {
        error?.invoke("网络异常😫")
    }
}
