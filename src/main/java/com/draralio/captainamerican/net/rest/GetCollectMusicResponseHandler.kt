/*
 * Handles the response of a collected-music list request typed as MusicListEntity. On HTTP success
 * with retcode "200", the whole list entity goes to success. Other retcodes report retmsg, and
 * HTTP failures log and report the status message.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.MusicListEntity
import retrofit2.Response

/**
 * 处理获取收藏音乐请求的响应
 */
class GetCollectMusicResponseHandler(private val response: Response<MusicListEntity>,private val rest:UserRest,private val error: ((String)->Unit)?,private val success:((MusicListEntity)->Unit)?) : (UserRest) -> Unit {

    override fun invoke(it: UserRest) {
        if(response.isSuccessful){
            val entity = response.body()
            // A null body after HTTP success calls neither success nor error.
            if(entity!=null){
                if(entity.retcode =="200"){
                    success?.invoke(entity)
                }else{
                    // 接口异常
                    error?.invoke(entity.retmsg)
                }
            }
        }else{
            // HTTP 请求失败
            Log.e(rest.TAG,response.message())
            // The same message that was logged under rest.TAG is forwarded to error.
            error?.invoke(response.message())
        }
    }
}
