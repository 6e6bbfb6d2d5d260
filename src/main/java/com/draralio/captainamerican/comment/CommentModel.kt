/*
 * Loads, posts and likes video comments through CommentRest and reports results and errors to the
 * CommentPresenter it is built with. Comments are paged: each response to requestCommentList is
 * appended to commentEntity, and the next request is keyed by the last loaded comment ID and
 * currentPg until the server reports lastPage 1. Reply pages are fetched per parent comment and
 * cached in replyMap together with their page number. The flags isLoading, isSending and isReply
 * each block a second request of their kind until its callback clears them, and videoID must be
 * set before either list can be requested.
 */
package com.draralio.captainamerican.comment

import com.draralio.captainamerican.model.BaseModel
import com.draralio.captainamerican.net.entity.CommentBackEntity
import com.draralio.captainamerican.net.entity.CommentEntity
import com.draralio.captainamerican.net.entity.CommentItemEntity
import com.draralio.captainamerican.net.entity.CommentListEntity
import com.draralio.captainamerican.net.entity.CommentReplyListEntity
import com.draralio.captainamerican.net.report.EventPage
import com.draralio.captainamerican.net.rest.CommentRest

class CommentModel(private val presenter: CommentPresenter) : BaseModel() {

    var videoID = ""
    var userID = ""
    var commentText = ""
    var isSending = false
    var isLoading = false
    /**
     * Only one reply request may be in flight at a time, whichever parent comment it is for.
     */
    private var isReply = false
    var pageFrom: String = EventPage.HOME_PAGE.value
    var position = -1

    var commentEntity: CommentListEntity = CommentListEntity()

    // 评论当前页
    var currentPg = 1

    // 回复缓存
    var replyMap: HashMap<String, CommentReplyListEntity> = hashMapOf()

    /**
     * 请求评论列表
     */
    fun requestCommentList() {

        if (isLoading || videoID.isEmpty()) {
            return
        }

        // Once the server has reported lastPage 1, later calls only tell the presenter there is
        // nothing more, because nothing here sets lastPage back.
        if (commentEntity.lastPage == 1) {
            presenter.hasNoMore()
            return
        }

        isLoading = true

        // The cursor is the ID of the last loaded comment, or "0" before the first page.
        val lastCommentID = commentEntity.data.comments.let {
            if (it != null && it.isNotEmpty()) {
                it.last().commentID
            } else {
                "0"
            }
        }

        val params = mutableMapOf(
                "video_id" to videoID,   // 视频（帖子） ID
                "last_comment_id" to lastCommentID,
                "pg" to currentPg.toString())

        CommentRest.instance.getCommentList(params, success = {
            it.data.comments.let { list ->
                if (list != null && list.isNotEmpty()) {
                    if (commentEntity.lastPage == 1) {
                        presenter.hasNoMore()
                    }
                    // The old size is read before addAll so the presenter gets the start of the
                    // inserted range, e.g. 20 loaded plus 10 new gives updateCommentList(20, 10).
                    val len = commentEntity.data.comments.size
                    commentEntity.data.comments.addAll(list)
                    commentEntity.data.commentNum = it.data.commentNum
                    presenter.updateCommentList(len, list.size)
                    currentPg++
                }
            }

            it.data.comments.let { list ->
                if (list == null || list.isEmpty()) {
                    // An empty or null page reports noComment even when earlier pages are already
                    // loaded.
                    presenter.noComment()
                }
            }

            commentEntity.lastPage = it.lastPage
            isLoading = false

        }, error = {
            isLoading = false
            presenter.showToast(it)
        })
    }

    /**
     * 发送评论
     */
    fun sendComment(content: String, commentID: String = "0", position: Int = -1) {

        if (isSending) {
            return
        }

        // A commentID other than the default "0" makes this a reply (type "2"); otherwise it is a
        // top-level comment (type "1").
        val type = if (commentID != "0") {
            "2"
        } else {
            "1"
        }

        val params = mutableMapOf("video_id" to videoID,   // 视频（帖子） ID
                "content" to content,
                "content_type" to "1",  // 文字类型
                "comment_id" to commentID,
                "type" to type)

        isSending = true

        CommentRest.instance.sendComment(params, success = {

            it.data?.let { comment ->
                if (position < 0) {
                    // A negative position means a top-level comment, so it goes to the head of the
                    // list and the total count rises by one.
                    commentEntity.data.comments.addFirst(comment)   // 将comment加入列表
                    commentEntity.data.commentNum++ // 将评论列表的总数加一
                    presenter.updateListInsert(0)
                } else {
                    // A reply is wrapped in a new one-item entity for the row at position, and
                    // replyMap is left unchanged.
                    CommentReplyListEntity().apply {
                        data.reply.addFirst(comment)
                        presenter.addReplyFirst(this, position)
                    }
                }
            }
            isSending = false
        }, error = {
            isSending = false
            presenter.showToast(it)
        })
    }

    /**
     * 点赞
     */
    fun likeComment(commentID: String) {
        val params = mutableMapOf(
                "video_id" to videoID,
                "comment_id" to commentID)

        // The success callback is empty, so no local like state changes.
        CommentRest.instance.likeComment(params, success = {

        }, error = {
            presenter.showToast(it)
        })
    }


    fun requestReplyList(data: CommentEntity, position: Int) {

        if (isReply || videoID.isEmpty()) {
            return
        }

        // The first request for a parent sends an empty string here rather than "0".
        val lastCommentID = data.reply.let {
            if (it != null && it.isNotEmpty()) {
                it.last().commentID
            } else {
                ""
            }
        }

        var pg = 1

        // A cached entry with lastPage 1 ends paging for this parent; otherwise paging resumes
        // from its stored page.
        replyMap[data.commentID]?.apply {
            if (lastPage == 1) {
                return
            }
            pg = currentPg
        }

        // With no cache the first request asks for page 2, and a cached currentPg of 2 leads to
        // page 3.
        pg++

        isReply = true

        val params = mutableMapOf(
                "video_id" to videoID,   // 视频（帖子） ID
                "last_comment_id" to lastCommentID, // 最后一组子评论的ID（第一次请求传空字符串）
                "comment_id" to data.commentID,
                "pg" to pg.toString())

        // The cache for this parent is replaced by the newest page, not merged with earlier pages.
        CommentRest.instance.getReplyList(params,success = {

            replyMap[data.commentID] = it
            it.currentPg = pg
            presenter.addReply(it, position)

            isReply = false

        }, error = {
            isReply = false
            presenter.showToast(it)
        })

    }
}
