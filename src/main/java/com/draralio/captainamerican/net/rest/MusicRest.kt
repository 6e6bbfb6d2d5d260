/*
 * Wraps three music endpoints (list, search and upload) in calls that report through callbacks.
 * Each call signs a copy of the caller's params with createSignParams and runs the Retrofit
 * request on a background thread via doAsync. It then posts the outcome to the UI thread. One
 * lazily created instance builds its service from mRetrofit. An HTTP failure, a retcode other than
 * "200" or a thrown exception goes to error, and an empty successful body calls neither callback.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.MusicListEntity
import com.draralio.captainamerican.net.service.MusicService
import com.draralio.tech.provider.net.Net
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MusicRest : AbstractRest() {

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first reads still get one instance.
         */
        val instance by lazy {
            MusicRest()
        }
    }

    /**
     * Recomputed on every read by appending "gs/" to Net.getMiniUrl().
     */
    override val baseUrl: String get() {
        return "${Net.getMiniUrl()}gs/"
    }

    /**
     * Created on first request and shared by all three calls below.
     */
    private val mService by lazy { mRetrofit.create(MusicService::class.java) }

    fun getMusicList(params: Map<String, String>,
                     success: ((MusicListEntity) -> Unit)? = null,
                     error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                // toMutableMap gives a new map, so signing does not change the caller's params.
                // The blocking execute() is why this runs inside doAsync.
                val call = mService.getMusicList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        call.body()?.let {
                            // retcode is a string, so an HTTP 200 whose body carries any other
                            // code is routed to error with retmsg.
                            if (it.retcode == "200") {
                                success?.invoke(it)
                            } else {
                                error?.invoke(it.retmsg)
                            }
                        }
                    } else {
                        // message() is the HTTP status text, such as the reason phrase for a 404.
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                // Catches failures from signing or execute() on the background thread. Errors
                // thrown by callbacks inside uiThread happen on the UI thread and are not caught
                // here.
                Log.e(TAG, e.message ?: "")
                uiThread {
                    error?.invoke("网络异常😫")
                }
            }
        }
    }

    /**
     * Same flow as getMusicList against the search endpoint.
     */
    fun getSearchList(params: Map<String, String>,
                     success: ((MusicListEntity) -> Unit)? = null,
                     error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                val call = mService.getSearchList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        call.body()?.let {
                            if (it.retcode == "200") {
                                success?.invoke(it)
                            } else {
                                error?.invoke(it.retmsg)
                            }
                        }
                    } else {
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread {
                    error?.invoke("网络异常😫")
                }
            }
        }
    }

    /**
     * Same flow, but success receives a BaseEntity rather than a list.
     */
    fun uploadMusic(params: Map<String, String>,
                    success: ((BaseEntity) -> Unit)? = null,
                    error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                val call = mService.uploadMusic(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        call.body()?.let {
                            if (it.retcode == "200") {
                                success?.invoke(it)
                            } else {
                                error?.invoke(it.retmsg)
                            }
                        }
                    } else {
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread {
                    error?.invoke("网络异常😫")
                }
            }
        }
    }
}
