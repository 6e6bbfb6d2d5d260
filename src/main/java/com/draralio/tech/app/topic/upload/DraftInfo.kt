/*
 * Mutable, Serializable record of one draft post and its upload: text, media paths, progress,
 * error message and ids.
 */
package com.draralio.tech.app.topic.upload

import java.io.Serializable

/**
 * 草稿相关对象
 */
class DraftInfo : Serializable {
    //发送状态
    var state = ""

    /**
     * Strings default to empty rather than null; only topicId is nullable.
     */
    var title = ""
    var desc = ""

    /**video*/
    var video = ""
    var checkingVideo = ""

    /**images*/
    var images: ArrayList<String> = ArrayList()
    var thubmPath = ""

    //上传百分比
    var percent = 0

    //上传失败原因
    var errormsg = ""

    /** 草稿的id*/
    var taskId = ""

    /**帖子的id*/
    var topicId: String? = ""
    var replyId = ""

    /**帖子类型 */
    var topicType = 0

    var duration = 0L
    var mediaType = 0
}
