/*
 * Builds the shared networking stack for REST subclasses: each subclass supplies a base URL and
 * gets one lazily built OkHttp client and Retrofit instance that use a shared Gson. The companion
 * holds process-wide state: the logout callback, the cached device id, and the token read from the
 * current user. createSignParams adds token, timestamp, device and app fields to a request map,
 * then signs the result. The logout callback is passed to the token interceptor when the client is
 * first built, so it must be set before the first request.
 */
package com.draralio.captainamerican.net.rest

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.net.Config
import com.draralio.tech.common.util.SignUtil
import com.draralio.captainamerican.net.Interceptor.TokenInterceptor
import com.draralio.sdk.common.util.NFSDevice
import com.draralio.tech.common.util.FSUdid
import com.draralio.tech.provider.net.entity.user.User
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class AbstractRest {
    /**
     * Uses the runtime class, so log tags name the subclass, such as BeautyRest.
     */
    val TAG by lazy { this::class.simpleName }
    protected abstract val baseUrl: String

    companion object {
        // 退出登录的回调
        var exitLogin: (() -> Unit)? = null

        // 设备的唯一标识,UDID
        var udid: String = ""
            get() {
                // Fetched only while the cached value is empty, so an empty result is retried on
                // the next read.
                if (field.isEmpty()) {
                    field = FSUdid.getInstance().get()
                }
                return field
            }

        // 登录权限的token
        var yltoken: String = ""
            get() {
                // Re-read on every access, so a login or logout shows up at once; it is empty when
                // no user is set.
                field = if (User.getInstance().user != null) User.getInstance().user.yltoken else ""
                return field
            }

        val gson: Gson = GsonBuilder().create()
    }

    /**
     * Built once per instance on first use, with a 10-second connect timeout and 30-second read
     * and write timeouts.
     */
    private val okHttpClient: OkHttpClient by lazy {

        val builder = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(TokenInterceptor(exitLogin))   //添加token

        /**
         * 控制台打印日志
         */
        if (AppConfig.DEBUG) {
            // Full request and response bodies are logged only in debug builds.
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        } else {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
        }

        return@lazy builder.build()
    }

    /**
     * The base URL is read once, on first access, so later changes to it are not applied.
     */
    val mRetrofit by lazy {
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
    }


    /**
     * Fills the given map in place and returns it, overwriting any keys with the same names. The
     * default LinkedHashMap keeps insertion order.
     */
    private fun createParams(params: MutableMap<String, String> = LinkedHashMap()): MutableMap<String, String> {
        params["yltoken"] = AbstractRest.yltoken
        params["timestamp"] = System.currentTimeMillis().toString()
        params["udid"] = AbstractRest.udid
        params["model"] = Build.MODEL
        params["brand"] = Build.BRAND
        params["app"] = Config.appType
        params["sid"] = AppConfig.channel
        params["ver"] = AppConfig.versionName
        params["oaid"] = NFSDevice.instance.oaid
        params["vaid"] = NFSDevice.instance.vaid
        params["aaid"] = NFSDevice.instance.aaid

        return params
    }

    fun createSignParams(params: MutableMap<String, String> = LinkedHashMap()): MutableMap<String, String> {
        createParams(params)
        // The signature covers the caller's entries plus the common fields, and "sign" is added
        // afterwards, so it is not part of its own input.
        val sign = SignUtil.getSign(params, SignUtil.SALT)
        params["sign"] = sign

        return params
    }

}
