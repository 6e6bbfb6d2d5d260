/*
 * Fetches a genre list and per-genre music lists from a signed REST endpoint, running each
 * blocking call on a background thread and handing results back on the UI thread. Both methods
 * follow one path: sign the parameters, execute synchronously, then on the UI thread send a body
 * whose retcode is "200" to success. Other retcodes, HTTP failures and thrown exceptions go to
 * error.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.MusicGenreListEntity
import com.draralio.captainamerican.net.entity.MusicListEntity
import com.draralio.captainamerican.net.service.GenreService
import com.draralio.tech.provider.net.Net
import java.util.LinkedHashMap
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GenreRest : AbstractRest() {

    companion object {
        /**
         * Created on first access and shared by all callers.
         */
        val instance: GenreRest by lazy { GenreRest() }
    }

    /**
     * Built on first use from mRetrofit, so baseUrl is read at that point.
     */
    private val mService by lazy { mRetrofit.create(GenreService::class.java) }

    /**
     * A getter, so it reflects Net.getMiniUrl() each time it is read.
     */
    override val baseUrl get() = Net.getMiniUrl() + "gs/"


    fun getMusicGenreList(success: ((MusicGenreListEntity) -> Unit)? = null,
                          error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                // execute() blocks, which is why it runs inside doAsync; even an empty parameter
                // map is signed.
                val response = mService.getMusicGenreList(createSignParams(LinkedHashMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        // A successful response with a null body invokes neither callback.
                        response.body()?.run {
                            if (retcode == "200") {
                                success?.invoke(this)
                            } else {
                                error?.invoke(retmsg)
                            }
                        }
                    } else {
                        response.message().let {
                            Log.e(TAG, it)
                            error?.invoke(it)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread {
                    // Callers receive a fixed message here, not the exception text.
                    error?.invoke("网络异常😫")
                }
            }
        }
    }

    fun getGenreMusicList(params: Map<String, String>,
                          success: ((MusicListEntity) -> Unit)? = null,
                          error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                // toMutableMap copies the caller's map, so signing never alters it.
                val response = mService.getGenreMusicList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        response.body()?.run {
                            if (retcode == "200") {
                                success?.invoke(this)
                            } else {
                                error?.invoke(retmsg)
                            }
                        }
                    } else {
                        response.message().let {
                            Log.e(TAG, it)
                            error?.invoke(it)
                        }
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
