/*
 * Base for models bound to a presenter: it runs coroutines in a scope built from the presenter's
 * coroutine context and sends GET and POST requests through CommonRest.instance. Each request's
 * result callback is narrowed to the data and a non-null message. Each Call the rest layer hands
 * back is kept in calls so onDestroy can cancel it.
 */
package com.zentanex.common.base

import com.zentanex.common.base.inter.IBaseModel
import com.zentanex.common.base.inter.IBasePresenter
import com.zentanex.net.CommonRest
import com.zentanex.net.entity.BaseEntity
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The presenter is cast to BasePresenter to reach its coroutineContext, so a presenter of any
 * other class fails with ClassCastException during construction.
 */
open class BaseModel<P : IBasePresenter> protected constructor(val presenter: P) : IBaseModel, CoroutineScope by julietScope((presenter as BasePresenter<*>).coroutineContext) {
    val calls: MutableList<Call<*>> by lazy { ArrayList<Call<*>>() }

    /**
     * Cancels each recorded call not yet cancelled, then empties the list so a later onDestroy
     * does not visit the same calls again.
     */
    override fun onDestroy() {
        for (call in calls) {
            if (!call.isCanceled) {
                call.cancel()
            }
        }
        calls.clear()
    }


    /**
     * get Data
     */
    private inline fun <reified T : BaseEntity> getData(path: String, params: Map<String, String>? = null, noinline callBack: ((T?, String) -> Unit)?=null, noinline call: ((Call<ResponseBody>) -> Unit)?=null, cacheAble: Boolean = false) {
        val rest = CommonRest.instance


        /**
         * get data call back
         */
        val cbkCallback: (T?, String?, Call<ResponseBody>?) -> Unit = { data, msg, _ ->
            callBack?.invoke(data, msg ?: "")
        }
        /**
         * receives the request call so it can be cancelled in onDestroy
         */
        val errorCallback: (Call<ResponseBody>?) -> Unit = { c ->
            calls.add(c!!)
            call?.invoke(c)
        }

        // The params map is copied into a mutable map before it is passed on, and a null map stays
        // null; a null message reaches callBack as an empty string.
        rest.getData<T>(path, params?.toMutableMap(), cbkCallback, errorCallback, cacheAble)


    }
    /**
     * post Data
     */
    private inline fun <reified T : BaseEntity> postData(path: String, params: Map<String, String>? = null, noinline callBack: ((T?, String) -> Unit)?=null, noinline call: ((Call<ResponseBody>) -> Unit)?=null, cacheAble: Boolean = false) {
        val rest = CommonRest.instance


        /**
         * post data call back
         */
          val cbkCallback: (T?, String?, Call<ResponseBody>?) -> Unit = { data, msg, _ ->
              callBack?.invoke(data, msg ?: "")
          }
        /**
         * receives the request call so it can be cancelled in onDestroy
         */
        val errorCallback: (Call<ResponseBody>?) -> Unit = { c ->
            calls.add(c!!)
            call?.invoke(c)
        }

        rest.postData<T>(path, params?.toMutableMap(), cbkCallback, errorCallback, cacheAble)
    }

}
