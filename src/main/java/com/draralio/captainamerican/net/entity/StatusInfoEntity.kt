package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

/**
 * <p> 视频状态信息 </p>
 */
class StatusInfoEntity: SuperEntity() {

    // 状态码
    @SerializedName("status_code")
    var statusCode: Int = 0

    // 是否可以评论
    @SerializedName("can_comment")
    var canComment: Boolean = true

    // 是否可以分享
    @SerializedName("can_share")
    var canShare: Boolean = true

    // 是否被删除
    @SerializedName("is_deleted")
    var isDeleted: Boolean = false

    // 是否私人 true私人 false不是
    @SerializedName("is_personal")
    var isPersonal: Boolean = false
}
