/*
 * Wraps a set of user, video, music and stat endpoints of UserService so that callers get results
 * through callbacks instead of blocking. Every public method runs the same way: it copies the
 * caller's parameters and passes them through createSignParams. It then runs the Retrofit call
 * synchronously on an Anko background thread and hands the outcome back on the main thread. The
 * outcome goes either to success with the parsed body or to error with a message. The shared
 * service proxy is built lazily from mRetrofit the first time any method runs, and the base URL
 * comes from Net.getMiniUrl().
 */
package com.draralio.captainamerican.net.rest

import android.util.Log

import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.LoginEntity
import com.draralio.captainamerican.net.entity.MobileCheckEntity
import com.draralio.captainamerican.net.entity.MusicListEntity
import com.draralio.captainamerican.net.entity.StatEntity
import com.draralio.captainamerican.net.entity.UserListEntity
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.service.UserService
import com.draralio.tech.provider.net.Net

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Every method here takes optional callbacks; passing null for either one means that outcome is
 * simply dropped after logging, so a caller that omits error gets no signal when a request fails.
 */
class UserRest : AbstractRest() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still share one
         * UserRest; the constructor stays public, so other instances can be created directly.
         */
        val instance: UserRest by lazy { UserRest() }
    }

    /**
     * Created on first use rather than at construction, so mRetrofit is only read when the first
     * request runs.
     */
    private val mService: UserService by lazy { mRetrofit.create(UserService::class.java) }

    /**
     * Same flow as the other methods, but path is also forwarded to UserService.getVideoList
     * alongside the signed parameters, so one method serves whichever path the caller names.
     */
    fun getVideoList(path: String, params: Map<String, String>, success: ((VideoListEntity) -> Unit)? = null,
                     error: ((msg: String) -> Unit)? = null) {
        // The try/catch below runs on this background thread only; an exception thrown later
        // inside a callback on the main thread is not caught here.
        doAsync {
            try {
                // toMutableMap gives createSignParams its own copy, so the caller's map, even a
                // read-only mapOf, is never changed by signing. execute() blocks this worker
                // thread until the response arrives or an exception is thrown.
                val response = mService.getVideoList(path, createSignParams(params.toMutableMap())).execute()
                // Callbacks are delivered on the main thread, so success and error may touch views
                // directly.
                uiThread {
                    val body = response.body()
                    // Both checks are needed: a 204 reply is successful but has a null body, so it
                    // falls through to the error branch with its reason phrase rather than calling
                    // success.
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        // The error text is the HTTP reason phrase, which can be empty, for
                        // example on HTTP/2 responses, so callers should not rely on it being
                        // readable.
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                // I/O failures, timeouts and body conversion errors thrown by execute() all land
                // here.
                Log.e(TAG, e.message ?: "")
                // The real exception text is only logged; the caller always receives this fixed
                // string for thrown failures, which lets it tell a thrown failure apart from a
                // server status message.
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Re-reads Net.getMiniUrl() on every access. The trailing slash keeps relative endpoint paths
     * appended under gs/ instead of replacing that segment, which Retrofit requires of a base URL.
     */
    override val baseUrl: String get() {
        return Net.getMiniUrl() + "gs/"
    }

    /**
     * Identical flow to getVideoList without a path; a successful call yields a MobileCheckEntity.
     */
    fun checkUserPhone(params: Map<String, String>, success: ((MobileCheckEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.checkUserPhone(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * LoginEntity is the success type for this method and for thirdLoginUser, getUserInfo,
     * registerUser, lostPassword and updateUserInfo, so one parser can handle all of their
     * results.
     */
    fun loginUser(params: Map<String, String>, success: ((LoginEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.loginUser(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Differs from loginUser only in the UserService method it calls; the signing, threading and
     * error mapping are the same.
     */
    fun thirdLoginUser(params: Map<String, String>, success: ((LoginEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.thirdLoginUser(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * The signed parameters are the only request input; there is no path or body argument.
     */
    fun getUserInfo(params: Map<String, String>, success: ((LoginEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.getUserInfo(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * A non-2xx reply such as 400 reaches error with that response's reason phrase, not with any
     * message carried in the response body.
     */
    fun registerUser(params: Map<String, String>, success: ((LoginEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.registerUser(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Returns a LoginEntity on success, like the login calls.
     */
    fun lostPassword(params: Map<String, String>, success: ((LoginEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.lostPassword(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * BaseEntity is the success type here and for changePassword, collectMusic, likeVideo,
     * followUser and blackUser; success means only a 2xx reply with a parsed body, whatever fields
     * that body holds.
     */
    fun getCode(params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.getCode(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Same flow as getCode, calling UserService.changePassword.
     */
    fun changePassword(params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.changePassword(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Same flow as getCode, calling UserService.collectMusic.
     */
    fun collectMusic(params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.collectMusic(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * The public name differs from the service method it calls, getCollectMusicList; the result
     * type is MusicListEntity.
     */
    fun getCollectMusic(params: Map<String, String>, success: ((MusicListEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.getCollectMusicList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Same flow as getCode, calling UserService.likeVideo.
     */
    fun likeVideo(params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.likeVideo(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Same flow as getCode, calling UserService.followUser.
     */
    fun followUser(params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.followUser(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Same flow as getCode, calling UserService.blackUser.
     */
    fun blackUser(params: Map<String, String>, success: ((BaseEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.blackUser(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Like getVideoList, path is forwarded unchanged next to the signed parameters; the result is
     * parsed as a UserListEntity.
     */
    fun getUserList(path: String, params: Map<String, String>, success: ((UserListEntity) -> Unit)? = null,
                    error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.getUserList(path, createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Same flow as the other parameter-only calls, returning a StatEntity.
     */
    fun getStat(params: Map<String, String>, success: ((StatEntity) -> Unit)? = null,
                error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val response = mService.getStat(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }

    /**
     * Unlike the other methods, this one sends a multipart request, and file is optional.
     */
    fun updateUserInfo(file: File?, params: Map<String, String>, success: ((LoginEntity) -> Unit)? = null, error: ((msg: String) -> Unit)? = null) {
        doAsync {
            try {
                val builder = MultipartBody.Builder()
                // Signing happens before the avatar is attached, so the file is not among the
                // parameters passed to createSignParams.
                val signParams = createSignParams(params.toMutableMap())
                // Each signed key and value becomes a plain text form part, so with the parameters
                // a and b the request gets two text parts before any file part.
                for (sp in signParams) {
                    builder.addFormDataPart(sp.key, sp.value)
                }
                // A null file and a path that does not exist are treated alike: the request is
                // sent with text parts only and no error is reported.
                if (file != null && file.exists()) {
                    // The part is named avatar and keeps the file's own name, so uploading
                    // photo.jpg sends the filename photo.jpg.
                    builder.addFormDataPart("avatar", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                }
                // OkHttp's build() throws when no part was added, which happens when signing
                // yields no entries and no file is attached; the catch below then reports "network
                // error". parts() hands the individual parts to the service method.
                val response = mService.updateUserInfo(builder.build().parts()).execute()
                uiThread {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success?.invoke(body)
                    } else {
                        Log.e(TAG, response.message())
                        error?.invoke(response.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("network error") }
            }
        }
    }
}
