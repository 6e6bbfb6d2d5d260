/*
 * Turns a Retrofit LoginEntity response into a call to at most one optional callback: success when
 * the HTTP call succeeded and the body's retcode is "200", otherwise error with the body's retmsg
 * or the HTTP message.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.LoginEntity
import retrofit2.Response

internal class UpdateUserInfoResponseCallback(
    private val response: Response<LoginEntity>,
    private val rest: UserRest,
    private val error: ((String) -> Unit)?,
    private val success: ((LoginEntity) -> Unit)?
) : (UserRest) -> Unit {
    override fun invoke(it: UserRest) {
        if (response.isSuccessful) {
            // A successful response with a null body invokes neither callback.
            response.body()?.let { result ->
                val success = success
                val error = error
                // The server reports success with retcode "200"; anything else carries a message
                if ("200" == result.retcode) {
                    success?.invoke(result)
                } else {
                    error?.invoke(result.retmsg)
                }
            }
        } else {
            Log.e(rest.TAG, response.message())
            error?.invoke(response.message())
        }
    }

}
