/*
 * Models one audio item parsed by Gson from the server's JSON. @SerializedName maps snake_case
 * keys onto these properties, while title, duration and cover match their keys directly. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor, and
 * keys missing from the JSON keep these defaults.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

data class AudioEntity(
        var title: String = "",
        var duration: String = "0",  // 秒
        @SerializedName("owner_id")
        var ownerID: String? = null,
        @SerializedName("user_id")
        var userID: String? = null,
        @SerializedName("nickname")
        var nickname: String = "",
        // 主键
        @SerializedName("audio_id")
        var audioID: String = "",
        @SerializedName("play_urls")
        var playUrls: List<String>? = null, // 播放地址
        @SerializedName("num_user")
        var numUser: Int = 0,
        var cover: List<String>? = null,
        @SerializedName("status_code")
        var statusCode: Int = 0,
        @SerializedName("offline_reason")
        var offlineReason: String = "",
        @SerializedName("is_origin")
        var isOrigin: Boolean = false
): SuperEntity() {

    /**
     * These four are declared in the body rather than in the constructor, so the data class's
     * equals, hashCode, copy and toString leave them out.
     */
    @SerializedName("is_collect") // 是否已收藏
    var isCollect: Int = 0
    var isPlay: Boolean = false   // 是否正在播放
    var isLocal: Boolean = false  // 是否是本地录制的歌曲
    var taskID: String = ""       // 录制的音乐 上传时的ID, 查看上传状态用
}
