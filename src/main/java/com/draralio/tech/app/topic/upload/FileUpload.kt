/*
 * Uploads a local file to OSS with temporary STS credentials and reports progress and outcome
 * through an optional callback. uploadFile first builds the put request with its progress hook,
 * then asks createClient for a new client. When createClient returns null, no upload starts, no
 * callback fires and null is returned. Otherwise the SDK's async task is returned, and the
 * callback gets UPLOADING with a percent, then SUCCESS at 100 or ERROR at 0.
 */
package com.draralio.tech.app.topic.upload

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.draralio.tech.provider.net.service.upload.OssTokenEntity

val TAG = "FileUpload"

/**
 * Returns null if the key id or secret is empty, before any configuration is built.
 */
fun Context.createClient(ossTokenData: OssTokenEntity.Data) : OSSClient? {
    if (ossTokenData.access_key_id.isEmpty()
        || ossTokenData.access_key_secret.isEmpty()
        || ossTokenData.access_key_secret.isEmpty()) {
        Log.e(TAG, "初始化OSS失败，参数错误")
        return null
    }

    val conf = ClientConfiguration()
    // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
    conf.connectionTimeout = 15 * 1000 // 连接超时
    conf.socketTimeout = 15 * 1000 // socket超时
    conf.maxConcurrentRequest = 5 // 最大并发请求数
    conf.maxErrorRetry = 2 // 失败后最大重试次数
    conf.setHttpDnsEnable(true)
    OSSLog.enableLog()
    val credentialProvider = OSSStsTokenCredentialProvider(
        ossTokenData.access_key_id,
        ossTokenData.access_key_secret,
        ossTokenData.security_token
    )
    // Uses the application context so the client does not keep an Activity alive.
    return OSSClient(this.applicationContext, ossTokenData.endpoint, credentialProvider)
}

/**
 * 异步上传文件
 * @param ossTokenData OSS凭证信息
 * @param objectKey 文件名
 * @param filePath 文件位置
 * @param callBack 上传状态及进度回调
 */
fun Context.uploadFile(ossTokenData: OssTokenEntity.Data, objectKey: String, filePath: String, callBack: ((FileUploadState, Int) -> Unit)? = null): OSSAsyncTask<PutObjectResult>? {
    val put = PutObjectRequest(ossTokenData.bucket, objectKey, filePath)

    // Percent uses Long integer division, so 1023 of 2048 bytes reports 49.
    put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize -> callBack?.let { it(FileUploadState.UPLOADING, (currentSize * 100 / totalSize).toInt()) } }

    val client = createClient(ossTokenData)

    if (client == null) return null

    return client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            // Success always reports 100, whatever the last progress value was.
            callBack?.let { callBack(FileUploadState.SUCCESS, 100) }
        }

        override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
// 请求异常
            clientExcepion?.printStackTrace()
            if (serviceException != null) {
// 服务异常
                Log.e("ErrorCode", serviceException.errorCode)
                Log.e("RequestId", serviceException.requestId)
                Log.e("HostId", serviceException.hostId)
                Log.e("RawMessage", serviceException.rawMessage)
            }
            // The caller gets only ERROR and 0, while the exception details go only to the log.
            callBack?.let { callBack(FileUploadState.ERROR, 0) }
        }
    })

}
