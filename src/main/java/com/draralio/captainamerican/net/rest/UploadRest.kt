package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.OssTokenEntity
import com.draralio.captainamerican.net.entity.ReleaseVideoEntity
import com.draralio.captainamerican.net.service.UploadService
import com.draralio.tech.provider.net.Net
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Each request method runs its blocking call on a background thread and delivers the result on the
 * main thread, so callers can update the UI inside success and error.
 */
class UploadRest : AbstractRest() {


    /**
     * Built from the inherited Retrofit instance on first use, then reused for every request.
     */
    private val mService: UploadService by lazy { mRetrofit.create(UploadService::class.java) }


    companion object {
        /**
         * A single shared instance, created lazily on first access.
         */
        val instance by lazy {
            UploadRest()
        }
    }

    override val baseUrl: String get() {
        // Recomputed on every read, so requests go under "gs/" of whatever Net.getMiniUrl()
        // returns at that moment.
        return Net.getMiniUrl() + "gs/"
    }


    fun getOssToken(params: Map<String, String>, success: ((OssTokenEntity) -> Unit)? = null, error: ((String) -> Unit)? = null) {

        doAsync {
            try {
                // toMutableMap copies params, so the caller's map is never handed to
                // createSignParams. execute() blocks this worker thread until the response
                // arrives.
                val callResponse = mService.getOssToken(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (callResponse.isSuccessful) {
                        val entity = callResponse.body()
                        // If the body is null despite HTTP success, neither callback fires.
                        entity?.let {
                            // HTTP success alone isn't enough: retcode must equal the string
                            // "200", otherwise retmsg goes to error.
                            if (it.retcode == "200") {
                                success?.invoke(it)
                            } else {
                                error?.invoke(it.retmsg)
                            }
                        }
                    } else {
                        // Non-2xx responses report the HTTP status message.
                        Log.e(TAG, callResponse.message())
                        error?.invoke(callResponse.message())
                    }

                }
            } catch (e: Exception) {
                // Any exception from signing, executing or parsing lands here. The elvis avoids
                // logging a null message, and the caller gets a fixed text rather than the
                // exception detail.
                Log.e(TAG, e.message ?: "")
                uiThread {
                    error?.invoke("网络异常😫")
                }
            }
        }
    }

    /**
     * Same flow as getOssToken, against the release-video endpoint.
     */
    fun releaseVideo(params: Map<String, String>, success: ((ReleaseVideoEntity) -> Unit)? = null, error: ((String) -> Unit)? = null) {

        doAsync {
            try {
                val callResponse = mService.releaseVideo(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (callResponse.isSuccessful) {
                        val entity = callResponse.body()
                        entity?.let {
                            if (it.retcode == "200") {
                                success?.invoke(it)
                            } else {
                                error?.invoke(it.retmsg)
                            }
                        }
                    } else {
                        Log.e(TAG, callResponse.message())
                        error?.invoke(callResponse.message())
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
