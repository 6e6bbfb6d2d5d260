/*
 * Holds one comment or reply parsed from JSON. CommentEntity extends it, and reply lists hold it
 * directly. Two items are equal when both userID and commentID match, so list lookups such as
 * indexOf or contains treat a refetched copy with the same ids as the same item. hashCode uses the
 * same two fields to stay consistent with equals.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

/**
 * @Description: 评论 回复实体类
 */
open class CommentItemEntity : SuperEntity() {
    @SerializedName("is_like") // 是否点过赞
    var isLike: Int = 0
    @SerializedName("like_num")
    var likeNum: Int = 0
    @SerializedName("reply_num")
    var replyNum: Int = 0 // 回复评论数量
    @SerializedName("user_id")
    var userID: String = "" // 评论人UserID
    var nickname: String = ""   // 评论人昵称
    var avatar: String = "" // 评论人头像
    @SerializedName("comment_id")
    var commentID: String = ""  // 评论ID
    var content: String = ""    // 评论内容
    @SerializedName("content_type") // 1是文字
    var contentType: Int = 1
    @SerializedName("create_time")
    var createTime: String = "" // 评论时间
    override fun equals(other: Any?): Boolean {
        return if (other is CommentItemEntity) userID == other.userID && commentID == other.commentID else super.equals(other)
    }

    override fun hashCode(): Int {
        var result = userID.hashCode()
        // The result is 31 * userID.hashCode() + commentID.hashCode(). For example, hashes 1 and 2
        // give 33.
        result = 31 * result + commentID.hashCode()
        return result
    }
}
