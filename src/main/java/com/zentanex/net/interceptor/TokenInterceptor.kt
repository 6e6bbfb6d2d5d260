/*
 * Peeks at every successful response body without consuming it. If the JSON's isLogin is zero or
 * less, it posts a logout EventMsg on the main thread via EventBus. The response is passed on
 * unchanged.
 */
package com.zentanex.net.interceptor

import com.zentanex.common.event.EventMsg
import com.zentanex.common.utils.gson
import com.zentanex.net.entity.SuperEntity
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        if (response.isSuccessful) {
            response.body()?.source()?.run {
                // Buffers the whole body. Reading a clone leaves the original bytes for the
                // downstream consumer.
                request(Long.MAX_VALUE)
                val buffer = buffer().clone()
                val string = buffer.readString(Charset.forName("UTF-8"))
                // Only bodies starting with "{" are parsed, so arrays or bodies with leading
                // whitespace skip the check.
                if (string.startsWith("{")) {
                    val baseEntity = gson.fromJson(string, SuperEntity::class.java)
                    // isLogin defaults to 0, so a JSON object with no isLogin field also triggers
                    // the logout event.
                    if (baseEntity.isLogin <= 0) {
                        //发送logOut
                        GlobalScope.launch(Dispatchers.Main) {
                            EventBus.getDefault().post(EventMsg(-1, filter = "NET"))
                        }
                    }
                }
                buffer.close()
            }
        }
        return response
    }
}
