package com.draralio.captainamerican.net.entity

import java.util.LinkedList

/**
 * @Description: 评论实体类 带有  回复列表
 */
class CommentEntity : CommentItemEntity() {

    // 评论回复内容
    var reply = LinkedList<CommentItemEntity>()
}
