/*
 * Gives a single client for the beauty video list, built on AbstractRest's Retrofit with the
 * normal URL from Net. getBeautyList runs a blocking call on a background thread and reports back
 * on the UI thread. It calls success when retcode is "200" and error with a message otherwise. The
 * caller's map is changed in place.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.service.BeautyService
import com.draralio.tech.provider.net.Net
import com.draralio.tech.provider.net.params.CommonParam
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class BeautyRest : AbstractRest() {

    override val baseUrl: String
        get() = Net.getNormalUrl()


    companion object {
        // Created on first access and shared after that.
        val instance: BeautyRest by lazy {
            BeautyRest()
        }
    }

    private val mService: BeautyService by lazy {
        mRetrofit.create(BeautyService::class.java)
    }

    fun getBeautyList(params: MutableMap<String, String>, success: ((VideoListEntity) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                // Common parameters overwrite any caller entries with the same keys.
                params.putAll(CommonParam.instance().params as Map<String, String>)
                // Signs with CommonParam rather than createSignParams. execute blocks this
                // background thread.
                val response = mService.getBeautyList(CommonParam.getSignParam(params)).execute()
                uiThread {
                    if (response.isSuccessful) {
                        val entity = response.body()
                        // A null body calls neither callback.
                        entity?.let {
                            if (it.retcode == "200") {
                                success?.invoke(it)
                            } else {
                                error?.invoke(it.retmsg)
                            }
                        }
                    } else {
                        // For a non-2xx status, the HTTP status message is logged and passed on as
                        // the error.
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a network or parse failure, is logged, and the error
                // callback gets a fixed message.
                Log.e(TAG, e.message ?: "")
                e.printStackTrace()
                uiThread {
                    error?.invoke("网络异常\uD83D\uDE2B")
                }
            }
        }
    }
}
