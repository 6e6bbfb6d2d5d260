/*
 * Checks every successful HTTP response that has a body for a negative extra.availLogin value and,
 * when it finds one, triggers exitLogin. The response itself is passed on unchanged. The body is
 * read from a cloned buffer, so downstream code still sees the full content.
 */
package com.draralio.captainamerican.net.Interceptor

import com.draralio.captainamerican.gsonInstance
import com.draralio.captainamerican.net.entity.BaseEntity
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(private val exitLogin: (() -> Unit)? = null): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val response = chain.proceed(originRequest)
        val body = response.body()
        if (body != null && response.isSuccessful) {
            val source = body.source()
            // 将整个body读入缓冲区
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer()
            // 克隆buffer，避免读取后body无法再被后续读取
            val clone = buffer.clone()
            val responseBodyStr = clone.readString(Charset.forName("UTF-8"))
            // Only bodies starting with '{' are parsed; arrays or plain text skip the check.
            if (true == responseBodyStr.startsWith("{")){
                val baseEntity= gsonInstance.fromJson(responseBodyStr, BaseEntity::class.java)
                if (baseEntity.extra.availLogin < 0) {
                    // intercept runs on an OkHttp thread, so the callback is posted to the main
                    // thread and the response returns without waiting for it.
                    GlobalScope.launch(Dispatchers.Main) {
                        exitLogin?.invoke()
                    }
                }
            }

            clone.close()
        }
        return response
    }
}
