package com.draralio.captainamerican.net.entity

/**
 * @Description: 评论 点赞 评论时 后台返回数据
 */
class CommentBackEntity : BaseEntity() {
    // 后台返回的数据
    var data: CommentEntity? = null
}
