/*
 * One page of replies to a comment. When last_pg is missing, lastPage defaults to 0 here, unlike 1
 * in CommentListEntity. currentPg starts at 1 unless the JSON sets it.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * @Description: 回复评论列表实体类
 */
class CommentReplyListEntity : BaseEntity() {
    @SerializedName("last_pg")
    var lastPage: Int = 0
    // 后台返回的数据
    var data: Data = Data()   // 后台请求数据
    // 当前回复列表页码
    var currentPg: Int = 1


    class Data {
        @SerializedName("reply_num") // 计数
        var replyNum: Int = 0
        var reply = LinkedList<CommentItemEntity>()
    }
}
