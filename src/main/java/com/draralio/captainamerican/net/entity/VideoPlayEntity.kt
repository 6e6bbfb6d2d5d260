/*
 * Models a video playback response: its log id, name, video id, preferred quality code, skip
 * offsets and a list of bitrate variants. getUrl walks those variants and picks a play URL for a
 * quality code, stepping down from hd to sd to ld when the exact code is missing.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName

class VideoPlayEntity : BaseEntity() {

    @SerializedName("logid")
    var logID = ""
    var name = ""
    var videoID = ""
    var play = ""

    @SerializedName("skip_head")
    var skipHead = 0

    @SerializedName("skip_tail")
    var skipTail = 0

    var bitrates = mutableListOf<Bitrate>()

    /**
     * 根据码率获取播放Url
     */
    fun getUrl(play: String = this.play): String {
        var url = ""
        // 存储清到高清的url
        var codeUrls = arrayOf("", "", "")
        // Every pass sets url to the current uri and returns at once on an exact code match. A
        // miss for hd or sd overwrites url with the best lower quality seen so far; for hd with
        // neither sd nor ld seen yet, that is "". Any other code keeps the last uri. For example,
        // bitrates [ld, sd] with play "hd" return the sd uri, and an empty list returns "".
        bitrates.forEach {
            url = it.uri
            if (play == it.code) return url

            when (it.code) {
                "ld" -> codeUrls[0] = it.uri
                "sd" -> codeUrls[1] = it.uri
                "hd" -> codeUrls[2] = it.uri
            }

            if (play == "hd") {
                // 请求hd但尚未找到, 退回sd, 没有则退回ld
                url = if (codeUrls[1].isNotEmpty()) codeUrls[1] else codeUrls[0]
            } else if (play == "sd") {
                // 请求sd但尚未找到, 有ld则退回ld
                if (codeUrls[0].isNotEmpty()) url = codeUrls[0]
            }
        }
        return url
    }

    /**
     * One quality variant; getUrl matches code against play and returns uri.
     */
    class Bitrate {
        var code = ""
        var name = ""
        var size = ""
        var watermark = 0
        var uri = ""
    }

}
