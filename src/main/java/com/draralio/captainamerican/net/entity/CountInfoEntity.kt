/*
 * Holds the share, like, comment and play counters of one item. Each is read from its num_ key and
 * stays 0 when that key is absent.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

/**
 * @Description: 几个计数
 */
class CountInfoEntity : SuperEntity() {
    @SerializedName("num_share")
    var numShare: Int = 0
    @SerializedName("num_like")
    var numLike: Int = 0
    @SerializedName("num_comment") // 评论数
    var numComment: Int = 0
    @SerializedName("num_play")
    var numPlay: Int = 0
}
