/*
 * Holds a paged video feed: data holds a linked list of items plus last_pg, and each item bundles
 * video, audio, user, counts, share and status details. Besides the server fields, each item keeps
 * local audit and draft flags and a task UUID.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.ShareInfoEntity
import com.draralio.captainamerican.common.entity.SuperEntity
import com.draralio.captainamerican.common.entity.UserEntity
import java.io.Serializable
import java.util.LinkedList
import java.util.UUID

/**
 * <p> 视频列表实体 </p>
 *
 */
class VideoListEntity : BaseEntity(), Serializable {

    /**
     * Non-null default, so a response missing data still gives an empty page.
     */
    var data: Data = Data()

    class Data: SuperEntity() {
        var items: LinkedList<Item> = LinkedList()
        @SerializedName("last_pg")
        var lastPage: Int = 0
    }

    /**
     * As a data class, equals, hashCode and copy use only these constructor properties, so two
     * items that match here but differ in taskID, flags or counts compare equal.
     */
    data class Item(
            @SerializedName("video_id")
            var videoID: String = "0",
            @SerializedName("user_id")
            var userID: String = "",
            @SerializedName("file_id")
            var fileID: String = "",
            var desc: String = "",
            @SerializedName("create_time")
            var createTime: Long = 0L,

            var video: VideoEntity? = null,
            var audio: AudioEntity? = null,
            var user: UserEntity? = null,
            var playUrl: String? = null
    ): SuperEntity(), Serializable {

        /**
         * copy() runs the body initializers again, so a copied item gets default flags, empty
         * counts and a new random taskID.
         */
        @SerializedName("logid")
        var logID: String = ""
        // 视频区域
        var region: String = ""

        // 该视频是否为审核中的视频
        var isAudit: Boolean = false
        // 该视频是否为草稿箱中的视频
        var isDraft: Boolean = false
        // 该视频任务id
        var taskID: UUID? = UUID.randomUUID()

        // 计数信息
        @SerializedName("count_info")
        var countInfo: CountInfoEntity = CountInfoEntity()
        // 分享信息
        @SerializedName("share_info")
        var shareInfo: ShareInfoEntity? = null
        // 状态相关信息
        @SerializedName("status_info")
        var statusInfo: StatusInfoEntity? = null
    }
}
