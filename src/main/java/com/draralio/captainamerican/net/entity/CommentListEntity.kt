/*
 * One page of a comment list response, where data carries comment_num and the comments, each with
 * its replies. lastPage stays 1 if last_pg is absent.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * @Description: 评论列表实体类
 */
class CommentListEntity : BaseEntity() {
    // 后台返回的数据
    var data: Data = Data()
    @SerializedName("last_pg") // 最后一页
    var lastPage: Int = 1


    class Data {
        @SerializedName("comment_num")
        var commentNum: Int = 0
        var comments = LinkedList<CommentEntity>()
    }
}
