/*
 * Renders one comment row of a list. The companion factory builds the whole view tree in code with
 * the Anko DSL and gives each view an id that the lazy properties later find. bindViewHolder fills
 * the author row and refills the reply container with CommentItemView rows borrowed from a shared
 * ViewPool, handing the old rows back first. addReplyData and addReplyDataHead add a fetched page
 * of replies at the end or the start, and closeReply cuts the list back to three. Taps on the
 * reply controls go to the clickReply callback with the bound position, the comment and the view
 * that was tapped.
 */
package com.draralio.captainamerican.comment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.draralio.captainamerican.R
import com.zentanex.common.utils.Weak
import com.draralio.captainamerican.common.utils.mathRoundToString
import com.draralio.captainamerican.net.loadUrlCircle
import com.draralio.captainamerican.net.entity.CommentEntity
import com.draralio.captainamerican.net.entity.CommentItemEntity
import com.draralio.captainamerican.net.entity.CommentReplyListEntity
import com.draralio.captainamerican.viewholder.BaseViewHolder
import com.draralio.captainamerican.widget.LineView
import java.util.LinkedList
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Holder for one comment whose replies are shown as pooled child views, so the reply rows can be
 * reused across every holder that shares the pool.
 */
class CommentViewHolder(itemView: View): BaseViewHolder(itemView) {

    /**
     * Pool shared by all holders made from the same factory call, and set only by
     * createViewHolder. When it is null or gives back no view, the reply is skipped by the
     * return@forEach in each fill loop.
     */
    private var viewPool: ViewPool<CommentItemView>? by Weak()
    /**
     * Compared with the userID of the comment and of each reply to decide whether the author tag
     * or a reply's marker is shown. It stays empty unless the factory sets it.
     */
    private var userID = ""
    /**
     * The third argument is the view that was tapped (moreText, closeText or closeImage). The
     * caller tells load-more apart from collapse by checking which one it got.
     */
    private var clickReply: ((Int, CommentEntity, View)->Unit)? = null

    /**
     * Binding must leave the row as if it were new, because a recycled holder may still show the
     * expanded state and the reply rows of another comment.
     */
    override fun bindViewHolder(position: Int, data: Any, dataList: Any) {
        super.bindViewHolder(position, data, dataList)
        if (data is CommentEntity) {
            avatarImage.loadUrlCircle(data.avatar)
            content.text = data.content
            time.text = data.createTime
            // Only a value of 1 shows the red heart, and any other value shows the gray one.
            if (data.isLike == 1) {
                likeImage.imageResource = R.mipmap.heart_red
            } else {
                likeImage.imageResource = R.mipmap.heart_gray
            }
            likeNum.text = data.likeNum.mathRoundToString()
            nickname.text = data.nickname
            // A comment with 3 or fewer replies hides the whole more row, and one with 4 or more
            // shows it. This matches the three rows that closeReply keeps.
            if (data.replyNum<4) {
                moreContainer.visibility = View.GONE
            } else {
                moreContainer.visibility = View.VISIBLE
                moreText.visibility = View.VISIBLE
                moreImage.visibility = View.VISIBLE
                // Puts the text back to "view more replies", because addReplyData may have changed
                // it to the "all replies (n)" label on a recycled holder.
                moreText.text = "查看更多回复"
            }
            // The listeners are set again on every bind so that the lambdas capture this bind's
            // position and data and not those of an earlier item.
            moreText.onClick {
                clickReply?.invoke(position, data, moreText)
            }
            // The collapse controls start hidden. Only addReplyData and addReplyDataHead show
            // them.
            closeImage.visibility = View.GONE
            closeText.visibility = View.GONE
            closeText.onClick {
                clickReply?.invoke(position, data, closeText)
            }
            closeImage.onClick {
                clickReply?.invoke(position, data, closeImage)
            }
            // Shows the author tag when the comment's poster has the same ID that was passed to
            // the factory.
            if (data.userID==userID) {
                nameTag.visibility = View.VISIBLE
            } else {
                nameTag.visibility = View.GONE
            }
            // Return the previous reply views to the pool before refilling the container
            val views = (0 until replyContainer.childCount).map { replyContainer.getChildAt(it) }
            // Only CommentItemView children go back to the pool. Any other child is just dropped
            // by the removal below.
            views.forEach {
                if (it is CommentItemView) {
                    viewPool?.reBackView(it)
                }
            }
            // removeAllViewsInLayout does not ask for a layout pass by itself. So one is requested
            // here when no reply will be added, while addView requests one in the other case.
            replyContainer.removeAllViewsInLayout()
            if (data.reply.isEmpty()) {
                replyContainer.requestLayout()
            }
            data.reply.forEach {
                // The return@forEach skips only this reply, so a pool that runs dry leaves the
                // later replies missing as well.
                val view = viewPool?.getView(itemView.context)?:return@forEach
                replyContainer.addView(view)
                view.setData(it)
                // Marks the reply when the person who wrote it has the stored userID.
                view.showOrHide(it.userID==userID)
                view.onClick {}
            }
        }
    }

    /**
     * Adds a page of replies after the current rows. Views are added to the end of the container
     * and entities to the end of data.reply, so child index and list index stay in step.
     */
    fun addReplyData(entity: CommentReplyListEntity) {
        entity.data.reply.forEach {
            val view = viewPool?.getView(itemView.context)?:return@forEach
            replyContainer.addView(view)
            view.setData(it)
            view.showOrHide(it.userID==userID)
            view.onClick {}
        }
        (data as CommentEntity).reply.addAll(entity.data.reply)
        // Shows the total reply count from the comment and not the number loaded so far: "全部回复"
        // with replyNum, for example "全部回复(12)".
        moreText.text = "全部回复(${(data as CommentEntity).replyNum})"
        closeImage.visibility = View.VISIBLE
        closeText.visibility = View.VISIBLE
        // A lastPage of 1 hides the load-more text and arrow. Any other value keeps them so that
        // the next page can be asked for.
        if (entity.lastPage==1) {
            moreText.visibility = View.GONE
            moreImage.visibility = View.GONE
        } else {
            moreText.visibility = View.VISIBLE
            moreImage.visibility = View.VISIBLE
        }
    }

    /**
     * Adds a page of replies before the current rows. Each view is inserted at index 0, so a page
     * [a, b, c] ends up at the top as c, b, a.
     */
    fun addReplyDataHead(entity: CommentReplyListEntity) {
        entity.data.reply.forEach {
            val view = viewPool?.getView(itemView.context)?:return@forEach
            replyContainer.addView(view, 0)
            view.setData(it)
            view.showOrHide(it.userID==userID)
            view.onClick {}
        }
        // Calling addFirst in the same order gives c, b, a at the front of data.reply too, so the
        // list matches the views that were just inserted.
        entity.data.reply.forEach {
            (data as CommentEntity).reply.addFirst(it)
        }
        moreText.text = "全部回复(${(data as CommentEntity).replyNum})"
        closeImage.visibility = View.VISIBLE
        closeText.visibility = View.VISIBLE
        if (entity.lastPage==1) {
            moreText.visibility = View.GONE
            moreImage.visibility = View.GONE
        } else {
            moreText.visibility = View.VISIBLE
            moreImage.visibility = View.VISIBLE
        }
    }

    /**
     * Sends taps on the like icon, the like count and the avatar to the onClickListener inherited
     * from the base class, and not to clickReply.
     */
    override fun proxyClick() {
        likeImage.setOnClickListener(onClickListener)
        likeNum.setOnClickListener(onClickListener)
        avatarImage.setOnClickListener(onClickListener)
    }

    /**
     * Each lookup runs on first access and finds a view by an id given in createViewHolder. If the
     * layout and these ids differ, find fails when the property is first used.
     */
    private val avatarImage by lazy {
        itemView.find<ImageView>(R.id.comment_item_avatar)
    }
    private val content by lazy {
        itemView.find<TextView>(R.id.comment_item_content)
    }
    private val time by lazy {
        itemView.find<TextView>(R.id.comment_item_time)
    }
    private val likeImage by lazy {
        itemView.find<ImageView>(R.id.comment_item_like)
    }
    private val likeNum by lazy {
        itemView.find<TextView>(R.id.comment_item_like_number)
    }
    private val nickname by lazy {
        itemView.find<TextView>(R.id.comment_item_nickname)
    }
    private val nameTag by lazy {
        itemView.find<TextView>(R.id.comment_item_tag)
    }
    private val replyContainer by lazy {
        itemView.find<LinearLayout>(R.id.comment_item_reply_comment_container)
    }
    private val moreContainer by lazy {
        itemView.find<RelativeLayout>(R.id.comment_item_reply_more_container)
    }
    private val moreText by lazy {
        itemView.find<TextView>(R.id.comment_item_reply_more)
    }
    private val moreImage by lazy {
        itemView.find<ImageView>(R.id.comment_item_reply_more_icon)
    }
    private val closeText by lazy {
        itemView.find<TextView>(R.id.comment_item_reply_close)
    }
    private val closeImage by lazy {
        itemView.find<ImageView>(R.id.comment_item_reply_close_icon)
    }

    // Collapses the replies back to the first three and resets the "more" controls
    fun closeReply() {
        // With three replies or fewer, the list and the rows are left as they are, but the more
        // and close controls below are still reset.
        if (data is CommentEntity) {
            // The local copy makes the smart cast possible, so the code below can use reply
            // without casting again.
            val data = data as CommentEntity
            if (data.reply.size>3) {
                // The three removeFirst calls keep the first three replies in order. For example,
                // 7 replies [r1..r7] become [r1, r2, r3] and r4 to r7 are dropped from the entity.
                val reply = LinkedList<CommentItemEntity>()
                reply.addLast(data.reply.removeFirst())
                reply.addLast(data.reply.removeFirst())
                reply.addLast(data.reply.removeFirst())
                data.reply.clear()
                data.reply.addAll(reply)
                // The rows are rebuilt in the same way as in bindViewHolder: all children go back
                // to the pool, then one pooled view is taken for each of the three kept replies.
                val views = (0 until replyContainer.childCount).map { replyContainer.getChildAt(it) }
                views.forEach {
                    if (it is CommentItemView)
                        viewPool?.reBackView(it)
                }
                replyContainer.removeAllViewsInLayout()
                data.reply.forEach {
                    val view = viewPool?.getView(itemView.context)?:return@forEach
                    replyContainer.addView(view)
                    view.setData(it)
                    view.showOrHide(it.userID==userID)
                    view.onClick {}
                }
            }
            closeImage.visibility = View.GONE
            closeText.visibility = View.GONE
            // Shows the more row and resets its label even when replyNum is below 4, unlike
            // bindViewHolder, which hides it then.
            moreContainer.visibility = View.VISIBLE
            moreText.visibility = View.VISIBLE
            moreImage.visibility = View.VISIBLE
            moreText.text = "查看更多回复"
        }
    }

    companion object {
        /**
         * Builds the row with no XML. The ids given here are the ones the lazy properties look up,
         * so an id changed here must also be changed there.
         */
        fun createViewHolder(context: Context, views: ViewPool<CommentItemView>, userID: String, clickReply: ((Int, CommentEntity, View)->Unit)? = null): CommentViewHolder {
            return with(context) {
                verticalLayout {
                    relativeLayout {
                        imageView {
                            id = R.id.comment_item_avatar
                        }.lparams(width = dip(32), height = dip(32)){
                            leftMargin = dip(16)
                            topMargin = dip(10)
                        }

                        // The text column sits to the right of the avatar. Its 38dp right margin
                        // keeps the text clear of the like column pinned to the right.
                        verticalLayout {
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    id = R.id.comment_item_nickname
                                    alpha = 0.5f
                                    textColorResource = R.color.color_EB
                                    textSize = 14f
                                    singleLine = true
                                }.lparams(width = wrapContent, height = wrapContent)
                                textView {
                                    horizontalPadding = dip(3)
                                    verticalPadding = dip(1)
                                    id = R.id.comment_item_tag
                                    textSize = 9f
                                    // The author tag label, hidden or shown per comment in
                                    // bindViewHolder.
                                    text = "作者"
                                    textColorResource = R.color.colorAccent
                                    backgroundResource = R.drawable.background_coloraccent_rect_round1
                                }.lparams{
                                    leftMargin = dip(5)
                                }
                            }.lparams(width = wrapContent, height = wrapContent)
                            textView {
                                id = R.id.comment_item_content
                                textColor = Color.WHITE
                                textSize = 14f
                            }.lparams{
                                topMargin = dip(5)
                            }.lparams(width = wrapContent, height = wrapContent)
                            textView {
                                id = R.id.comment_item_time
                                alpha = 0.5f
                                textColorResource = R.color.color_EB
                                textSize = 12f
                            }.lparams{
                                topMargin = dip(5)
                            }.lparams(width = wrapContent, height = wrapContent)
                        }.lparams {
                            centerVertical()
                            rightOf(R.id.comment_item_avatar)
                            leftMargin = dip(10)
                            rightMargin = dip(38)
                            bottomMargin = dip(8)
                            topMargin = dip(8)
                        }

                        // The like icon and count are stacked and centered on each other, then
                        // aligned to the right edge and centered vertically in the header.
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            imageView {
                                id = R.id.comment_item_like
                                padding = dip(3)
                            }.lparams(width = dip(24), height = dip(21))
                            textView {
                                textColorResource = R.color.color_EB
                                textSize = 12f
                                id = R.id.comment_item_like_number
                            }.lparams{
                                topMargin = dip(2)
                            }
                        }.lparams{
                            alignParentRight()
                            rightMargin = dip(12)
                            centerVertical()
                        }

                    }

                    relativeLayout {
                        // The 48dp left padding (16dp margin plus the 32dp avatar) lines up the
                        // reply section's vertical line with the avatar's right edge.
                        leftPadding = dip(48)
                        // A 2dp white line at 30% alpha with matchParent height, so it runs the
                        // full height of the reply section beside the replies.
                        ankoView({ LineView(it) }, 0) {
                            alpha = 0.3f
                            setBackgroundResource(R.color.white)
                        }.lparams(width = dip(2), height = matchParent)

                        // The container whose children are the pooled CommentItemView rows that
                        // bind, add and close manage.
                        verticalLayout {
                            id = R.id.comment_item_reply_comment_container
                            leftPadding = dip(10)
                        }

                        // A fixed 15dp row below the replies. "more" text and its arrow sit on the
                        // left, and the close icon is right-aligned with the "收起" text to its
                        // left.
                        relativeLayout {
                            id = R.id.comment_item_reply_more_container
                            leftPadding = dip(10)
                            textView {
                                id = R.id.comment_item_reply_more
                                text = "查看更多回复"
                                textColor = Color.WHITE
                                textSize = 12f
                                alpha = 0.5f
                            }.lparams(width = wrapContent, height = matchParent) {
                                centerVertical()
                            }
                            imageView {
                                leftPadding = dip(3)
                                id = R.id.comment_item_reply_more_icon
                                topPadding = dip(4)
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                setImageResource(R.mipmap.icon_comment_more)
                            }.lparams(width = dip(13), height = matchParent) {
                                rightOf(R.id.comment_item_reply_more)
                            }
                            imageView {
                                leftPadding = dip(3)
                                id = R.id.comment_item_reply_close_icon
                                topPadding = dip(4)
                                visibility = View.GONE
                                setImageResource(R.mipmap.icon_comment_close)
                            }.lparams(width = dip(13), height = matchParent) {
                                rightMargin = dip(12)
                                alignParentRight()
                            }
                            textView {
                                id = R.id.comment_item_reply_close
                                text = "收起"
                                textColor = Color.WHITE
                                textSize = 12f
                                alpha = 0.5f
                                visibility = View.GONE
                            }.lparams(width = wrapContent, height = matchParent) {
                                leftOf(R.id.comment_item_reply_close_icon)
                                centerVertical()
                            }
                        }.lparams(width = matchParent, height = dip(15)) {
                            below(R.id.comment_item_reply_comment_container)
                        }
                    }
                    // The divider height of 1 is in pixels, not dip, so it stays one physical
                    // pixel thick at every density.
                    ankoView({ LineView(it) }, 0) {
                        alpha = 0.12f
                        setBackgroundResource(R.color.white)
                    }.lparams(width = matchParent, height = 1) {
                        topMargin = dip(9)
                    }
                }
            }.let {
                // The pool, userID and callback are private to the holder, so this factory is the
                // only place that sets them.
                CommentViewHolder(it).also {
                    it.viewPool = views
                    it.userID = userID
                    it.clickReply = clickReply
                }
            }
        }
    }
}
