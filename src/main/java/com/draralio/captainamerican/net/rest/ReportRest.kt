/*
 * Sends user or video reports, feedback and analytics events to a fixed endpoint through a single
 * shared instance. Each call runs a blocking Retrofit request on a background thread with doAsync,
 * then hops to the UI thread with uiThread to invoke the caller's callbacks or log. The first two
 * methods count a reply as a success only when the HTTP call succeeds and the body's retcode is
 * "200". Event reporting has no callbacks and always releases the event afterwards.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.common.utils.d
import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.report.EventReport
import com.draralio.captainamerican.net.report.EventURL
import com.draralio.captainamerican.net.service.ReportService
import com.draralio.tech.provider.net.Net
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ReportRest : AbstractRest() {
    /**
     * Computed on each read, so it is Net.getMiniUrl() with "gs/" appended.
     */
    override val baseUrl: String
        get() = "${Net.getMiniUrl()}gs/"

    /**
     * The instance is created on first access; Kotlin's default lazy is synchronized, so
     * concurrent callers get the same object.
     */
    companion object {
        //懒加载
        val instance: ReportRest by lazy { ReportRest() }
    }

    /**
     * Built from the inherited mRetrofit on first use, after baseUrl has been read through it.
     */
    private val mService: ReportService by lazy {
        mRetrofit.create(ReportService::class.java)
    }

    fun reportUserOrVideo(params: Map<String, String>,
                          success: ((BaseEntity) -> Unit)? = null,
                          error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                // toMutableMap copies the caller's map before it is passed to createSignParams,
                // and execute blocks this background thread.
                val response = mService.reportUserOrVideo(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        // A successful response with a null body invokes neither callback.
                        response.body()?.let { entity ->
                            if (entity.retcode == "200") {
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
                // Any exception from the request or from reading the response reaches the caller
                // as this fixed message.
                uiThread { error?.invoke("网络异常\uD83D\uDE2B") }
            }
        }
    }

    /**
     * Follows the same flow as reportUserOrVideo, differing only in the service method called.
     */
    fun feedBack(params: Map<String, String>,
                 success: ((BaseEntity) -> Unit)? = null,
                 error: ((String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.feedBack(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (response.isSuccessful) {
                        response.body()?.let { entity ->
                            if (entity.retcode == "200") {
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
                uiThread { error?.invoke("网络异常\uD83D\uDE2B") }
            }
        }
    }

    fun report(event: EventReport) {
        // A closed event is released without any request being made.
        if (event.isClose) { //存在人为关闭现象，需要释放资源
            event.releaseEvent()
            return
        }
        doAsync {
            try {
                val response = mService.report(event.url, event.params).execute()
                uiThread {
                    if (response.isSuccessful) {
                        d("Report", "report success")
                    } else {
                        Log.e(TAG, response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread {
                    d("Report", "report error")
                }
            } finally {
                // Runs whether the request succeeds, fails or throws, so an event sent here is
                // always released.
                event.releaseEvent()
            }
        }
    }

    fun report(url: EventURL, vararg pairs: Pair<String, Any>) {
    }

}
