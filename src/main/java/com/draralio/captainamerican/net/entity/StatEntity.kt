/*
 * Holds account statistics: follow, fan and like counts, published video count, videos still under
 * review, and likes on videos.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName

/**
 * <p> 账户统计详情 </p>
 */
class StatEntity : BaseEntity() {

    /**
     * Starts as an all-zero Data, so a response without a data key reads as zero counts instead of
     * null.
     */
    var data: Data = Data()

    class Data {
        // 关注数
        @SerializedName("follow_num")
        var followNum: Int = 0
        // 粉丝数
        @SerializedName("fan_num")
        var fanNum: Int = 0
        // 累计获赞数
        @SerializedName("like_num")
        var likeNum: Int = 0
        // 发布的视频数量
        @SerializedName("video_num")
        var videoNum: Int = 0
        // 审核中视频数量
        @SerializedName("audit_video_num")
        var auditVideoNum: Int = 0
        // 视频获赞数
        @SerializedName("video_like_num")
        var videoLikeNum: Int = 0
    }
}
