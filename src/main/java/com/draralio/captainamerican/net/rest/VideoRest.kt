/*
 * Wraps the video endpoints of VideoService in callback-style calls. Each method copies the
 * caller's params, passes them through createSignParams, and runs the Retrofit call synchronously
 * on an Anko background thread, then hands the outcome back on the main thread. A body whose
 * retcode is "200" goes to success, any other retcode sends retmsg to error, an HTTP failure sends
 * the response message, and an exception sends a fixed message. Both callbacks are optional, so a
 * caller may pass only one or none.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.entity.VideoPlayEntity
import com.draralio.captainamerican.net.service.VideoService
import com.draralio.tech.provider.net.Net
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class VideoRest : AbstractRest() {
    companion object {
        /**
         * lazy builds a single VideoRest on first access, synchronized by default, so every caller
         * shares it.
         */
        val instance: VideoRest by lazy { VideoRest() }
    }

    /**
     * Built on the first request rather than at construction; mRetrofit is read at that moment.
     */
    private val mService: VideoService by lazy {
        mRetrofit.create(VideoService::class.java)
    }

    /**
     * On a non-null body, exactly one callback runs; a successful response with a null body calls
     * neither.
     */
    fun getVideoList(params: Map<String, String>, success: ((VideoListEntity) -> Unit)? = null,
                     error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                // toMutableMap returns a new map, so signing never alters the caller's params;
                // execute() blocks, which is why it must stay inside doAsync.
                val response = mService.getVideoList(createSignParams(params.toMutableMap())).execute()
                // uiThread posts the block to the main thread, so exceptions thrown by the
                // callbacks are not caught by the surrounding try.
                uiThread {
                    if (response.isSuccessful) {
                        val entity = response.body()
                        if (null != entity) {
                            // The code is compared as a string: a retcode of "500" or a missing
                            // value routes retmsg to error.
                            if ("200" == entity.retcode) {
                                success?.invoke(entity)
                            } else {
                                error?.invoke(entity.retmsg)
                            }
                        }
                    } else {
                        // Covers non-2xx HTTP statuses, where no body is parsed.
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                e.printStackTrace()
                uiThread {
                    // Always the same fixed text, whatever the exception was.
                    error?.invoke("网络异常\uD83D\uDE2B")
                }
            }

        }
    }

    /**
     * Same flow as getVideoList, delivering a VideoPlayEntity.
     */
    fun getVideoPlay(params: Map<String, String>, success: ((VideoPlayEntity) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.getVideoPlay(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        val entity = response.body()
                        if (null != entity) {
                            if ("200" == entity.retcode) {
                                success?.invoke(entity)
                            } else {
                                error?.invoke(entity.retmsg)
                            }
                        }
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                e.printStackTrace()
                uiThread {
                    error?.invoke("网络异常\uD83D\uDE2B")
                }
            }

        }
    }

    /**
     * Re-evaluated on each read; the trailing slash is required because Retrofit rejects base URLs
     * that do not end in /.
     */
    override val baseUrl: String get() {
        return "${Net.getMiniUrl()}gs/"
    }

    /**
     * Same contract as getVideoList, using the getSameList endpoint and also yielding a
     * VideoListEntity.
     */
    fun getSameList(
            params: Map<String, String>,
            success: ((VideoListEntity) -> Unit)? = null,
            error: ((String) -> Unit)? =
                    null) {
        doAsync {
            try {
                val response = mService.getSameList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        val entity = response.body()
                        if (null != entity) {
                            if ("200" == entity.retcode) {
                                success?.invoke(entity)
                            } else {
                                error?.invoke(entity.retmsg)
                            }
                        }
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread {
                    error?.invoke("网络异常\uD83D\uDE2B")
                }
            }
        }

    }

    /**
     * Success receives only a BaseEntity, so callers learn just that retcode was "200".
     */
    fun deleteVideo(
            params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((String) ->
    Unit)? = null) {
        doAsync {
            try {
                val response = mService.deleteVideo(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        val entity = response.body()
                        if (null != entity) {
                            if ("200" == entity.retcode) {
                                success?.invoke(entity)
                            } else {
                                error?.invoke(entity.retmsg)
                            }
                        }
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread {
                    error?.invoke("网络异常\uD83D\uDE2B")
                }
            }
        }
    }
}
