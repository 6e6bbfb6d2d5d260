/*
 * Holds one video's metadata; size defaults to 960 high by 540 wide, and duration is kept as a
 * string.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

/**
 * <p> 视频实体 </p>
 *
 */
data class VideoEntity(
    var cover: List<String>? = null,
    var duration: String = "0",
    var height: Int = 960,
    var width: Int = 540,
    var ratio: String? = null
) : SuperEntity() {

    /**
     * Only the five constructor properties take part in the data class's equals, hashCode and
     * copy; playUrls, hasWatermark, isLike and desc are ignored by them.
     */
    @SerializedName("play_urls")
    var playUrls: List<String>? = null
    // 是否有水印
    @SerializedName("has_watermark")
    var hasWatermark: Boolean = false
    // 是否点赞（0:未点赞, 1:已点赞）
    @SerializedName("is_like")
    var isLike: Int = 0
    @SerializedName("desc")
    var desc: String = ""
}
