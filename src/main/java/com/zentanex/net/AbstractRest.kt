/*
 * Gives subclasses a lazily built Retrofit client and a parameter-signing helper, both driven by
 * NetConfig's global settings, which must be set before mRetrofit is first read.
 */
package com.zentanex.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zentanex.net.interceptor.TokenInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class AbstractRest {
  val TAG: String? by lazy {
    this::class.simpleName
  }

  /**
   * Mutates and returns the given map; base params overwrite caller keys of the same name, then
   * the signer, if set, receives the merged map.
   */
  fun createSignParams(params: MutableMap<String, String> = mutableMapOf()): Map<String, String> {
    params.putAll(NetConfig.baseParams)
    NetConfig.signImp?.signParams(params)
    return params
  }

  private val okHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder().apply {
      connectTimeout(10L, TimeUnit.SECONDS) //设置连接超时时间
      readTimeout(30L, TimeUnit.SECONDS) //设置读取数据超时时间
      writeTimeout(30L, TimeUnit.SECONDS) //设置写数据超时时间
      retryOnConnectionFailure(true) //设置遇到连接错误，重试
      addInterceptor(TokenInterceptor())
      addInterceptor(HttpLoggingInterceptor().setLevel(NetConfig.logLevel))
    }.build()
  }

  companion object {
    val gson: Gson = GsonBuilder().create()
  }

  /**
   * NetConfig.baseUrl is read only once per instance, on first access; later changes to it are not
   * seen by this client.
   */
  val mRetrofit: Retrofit by lazy {
    Retrofit.Builder().baseUrl(NetConfig.baseUrl)
      .addConverterFactory(
        GsonConverterFactory.create(gson)
      )
      .client(okHttpClient)
      .build()
  }
}
