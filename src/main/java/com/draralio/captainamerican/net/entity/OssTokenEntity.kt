/*
 * Holds the server's reply that grants temporary object-storage upload credentials: bucket,
 * endpoint, key pair, expiration and security token, plus the object keys for the video, its cover
 * and its carousel cover.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName

/**
 *  <p> 获取上传OSS的Token </p>
 */
class OssTokenEntity : BaseEntity() {

    /**
     * Stays null when the response has no data object, so callers must check it before reading any
     * credential.
     */
    var data: Data? = null

    class Data {
        var bucket: String = ""
        var endpoint: String = ""
        @SerializedName("access_key_id")
        var accessKeyID: String = ""
        @SerializedName("access_key_secret")
        var assessKeySecret: String = ""
        var expiration: String = ""
        @SerializedName("security_token")
        var securityToken: String = ""

        // 视频地址
        @SerializedName("object_key")
        var objectKey: String = ""
        // Cover地址
        @SerializedName("cover_object_key")
        var coverObjectKey: String = ""
        // 轮播封面地址
        @SerializedName("dynamic_cover_object_key")
        var dynamicCoverObjectKey: String = ""
    }
}
