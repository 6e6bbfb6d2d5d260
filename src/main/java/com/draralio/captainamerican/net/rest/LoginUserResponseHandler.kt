/*
 * Hands a Retrofit LoginEntity response to one optional callback. Success receives the body when
 * HTTP succeeded and retcode equals "200". Error receives retmsg for other retcodes, and the HTTP
 * message when the request failed.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log

import com.draralio.captainamerican.net.entity.LoginEntity

import retrofit2.Response

internal class LoginUserResponseHandler(private val response: Response<LoginEntity>,
                                        private val rest: UserRest,
                                        private val error: ((String) -> Unit)?,
                                        private val success: ((LoginEntity) -> Unit)?) : (UserRest) -> Unit {

    override fun invoke(it: UserRest) {
        if (response.isSuccessful) {
            // A null body after an HTTP success triggers neither success nor error.
            response.body()?.let {
                if (it.retcode == "200") success?.invoke(it) else error?.invoke(it.retmsg)
            }
        } else {
            // Logs the HTTP failure message under rest.TAG, then passes it to error.
            Log.e(rest.TAG, response.message())
            error?.invoke(response.message())
        }
    }
}
