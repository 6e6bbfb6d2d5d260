/*
 * Handles a phone-check response typed as MobileCheckEntity, so success receives that entity with
 * whatever check data it carries. Errors come from retmsg or, when the HTTP status fails, from the
 * response message.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.MobileCheckEntity
import retrofit2.Response

/**
 * 处理校验用户手机号请求的响应
 */
class CheckUserPhoneResponseHandler(private val response: Response<MobileCheckEntity>,private val rest:UserRest,private val error: ((String)->Unit)?,private val success:((MobileCheckEntity)->Unit)?) : (UserRest) -> Unit {

    override fun invoke(it: UserRest) {
        if(response.isSuccessful){
            val entity = response.body()
            if(entity!=null){
                if(entity.retcode =="200"){
                    // The entity reaches success only when the HTTP status succeeded, the body is
                    // non-null, and retcode equals "200".
                    success?.invoke(entity)
                }else{
                    // 接口异常
                    error?.invoke(entity.retmsg)
                }
            }
        }else{
            // HTTP 请求失败
            Log.e(rest.TAG,response.message())
            // Both callbacks are nullable, so with a null error callback this failure is only
            // logged.
            error?.invoke(response.message())
        }
    }
}
