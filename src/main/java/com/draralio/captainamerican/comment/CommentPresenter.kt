/*
 * Runs the comment panel for one video. initData reads the fragment arguments into CommentModel
 * and asks it for comment pages. The model then reports back through updateCommentList, hasNoMore,
 * noComment, addReply and updateListInsert, which update the list, title, empty-state text and
 * input box. The model's position field links a tapped row to the next send: tapping a row's body
 * sets it to that comment's index, resetEdit sets it to -1, and clickSend reads it to choose a
 * top-level comment or a reply. A login Listener is registered in initData and must be released
 * with destroy.
 */
package com.draralio.captainamerican.comment

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.draralio.captainamerican.ArgumentKey
import com.draralio.captainamerican.R
import com.draralio.captainamerican.adapter.BaseRecycleAdapter
import com.draralio.captainamerican.adapter.HeadFootRecycleAdapter
import com.draralio.captainamerican.net.entity.CommentEntity
import com.draralio.captainamerican.net.entity.CommentReplyListEntity
import com.draralio.captainamerican.net.report.EventPage
import com.draralio.captainamerican.net.report.EventURL
import com.draralio.captainamerican.net.rest.ReportRest
import com.draralio.captainamerican.presenter.BasePresenter
import com.draralio.captainamerican.viewholder.BaseViewHolder
import com.draralio.tech.app.fragment.LoginFragment
import com.draralio.tech.provider.net.entity.user.Listener
import com.draralio.tech.provider.net.entity.user.User
import com.draralio.tech.provider.net.entity.user.UserEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.textResource

/**
 * Implements the user Listener, so login and logout both re-run initLogin to refresh the
 * not-logged-in view.
 */
class CommentPresenter(private val fragment: CommentFragment) : BasePresenter(fragment.activity), Listener {
    /**
     * Built on first use and given this presenter so the model can call back into it.
     */
    private val model: CommentModel by lazy { CommentModel(this) }

    /**
     * Handles taps inside a comment row. The like views like the comment at position, and any
     * other view opens the keyboard to reply to it. Both paths first send a logged-out user to the
     * login dialog.
     */
    fun clickItemView(view: View, position: Int) {
        when (view.id) {
            R.id.comment_item_like, R.id.comment_item_like_number -> {
                if (!User.getInstance().isLogined) {
                    goLogin(fragment.childFragmentManager)
                    return
                }

                // Falls back to an empty id when there is no user object.
                val userId = if (User.getInstance().user != null) User.getInstance().user.userid else ""
                if (model.commentEntity.data.comments[position].userID == userId) {
                    showToast("\u4e0d\u80fd\u7ed9\u81ea\u5df1\u7684\u8bc4\u8bba\u70b9\u8d5e")
                    return
                }

                // Only an unliked comment (isLike 0) is changed. For example, likeNum 4 becomes 5
                // and the row is redrawn before the request finishes. There is no unlike path
                // here.
                if (model.commentEntity.data.comments[position].isLike == 0) {
                    model.commentEntity.data.comments[position].isLike = 1
                    model.commentEntity.data.comments[position].likeNum = model.commentEntity.data.comments[position].likeNum + 1
                    model.likeComment(model.commentEntity.data.comments[position].commentID)
                    fragment.recycleView.adapter?.notifyItemChanged(position)

                    ReportRest.instance.report(
                        EventURL.EVENT_COMMENT,
                        "action" to "likecomm",
                        "referpage" to model.pageFrom,
                        "param1" to model.videoID,
                        "param2" to model.commentEntity.data.comments[position].commentID
                    )
                }
            }

            else -> {
                if (!User.getInstance().isLogined) {
                    goLogin(fragment.childFragmentManager)
                    return
                }

                // If the keyboard is already up, the tap only hides it and leaves reply mode as it
                // was.
                if (fragment.softShow) {
                    fragment.hideSoftInput()
                    return
                }

                // The focus flags are set before requestFocus so the edit box can actually take
                // focus.
                fragment.commentEdit.isFocusable = true
                fragment.commentEdit.isFocusableInTouchMode = true
                fragment.commentEdit.requestFocus()
                fragment.showSoftInput(fragment.commentEdit)

                // Wait for the soft input to open before switching the edit box to reply mode
                GlobalScope.launch(Dispatchers.Main) {
                    delay(150)
                    fragment.commentEdit.hint = "回复 " + model.commentEntity.data.comments[position].nickname + ":"

                    // position is only set after the delay, so a send within those 150 ms still
                    // posts a top-level comment.
                    model.position = position
                }

            }
        }
    }

    /**
     * Builds the login screen through ARouter and shows it only if it is a DialogFragment that is
     * not already added or visible.
     */
    fun goLogin(manager: FragmentManager) {
        val instance = ARouter.getInstance().build("/widget/LoginFragment").navigation() as Fragment
        if (instance is DialogFragment) {
            val loginFragment = instance as LoginFragment
            if (loginFragment.isAdded || loginFragment.isVisible) return
            loginFragment.show(manager, "TAG")
        }
    }

    /**
     * Leaves reply mode: restores the default hint, and -1 makes clickSend post a top-level
     * comment.
     */
    fun resetEdit() {
        fragment.commentEdit.hint = "喜欢就要说出来"
        model.position = -1
    }

    /**
     * "More" asks the model for further replies to itemData. Close drops that comment's cached
     * replies from replyMap and collapses the row if its holder is on screen.
     */
    fun clickReply(position: Int, itemData: CommentEntity, view: View) {
        when (view.id) {
            R.id.comment_item_reply_more -> {
                model.requestReplyList(itemData, position)
            }

            R.id.comment_item_reply_close, R.id.comment_item_reply_close_icon -> {
                model.replyMap.remove(itemData.commentID)
                (fragment.recycleView.findViewHolderForAdapterPosition(position) as? CommentViewHolder)?.closeReply()
            }
        }
    }

    /**
     * Appends replies to the row at position. If that row is off screen, no holder is found and
     * nothing is drawn here.
     */
    fun addReply(entity: CommentReplyListEntity, position: Int) {
        (fragment.recycleView.findViewHolderForAdapterPosition(position) as? CommentViewHolder)?.addReplyData(entity)
    }

    /**
     * Like addReply, but inserts the replies at the head of the row's reply list.
     */
    fun addReplyFirst(entity: CommentReplyListEntity, position: Int) {
        (fragment.recycleView.findViewHolderForAdapterPosition(position) as? CommentViewHolder)?.addReplyDataHead(entity)
    }

    /**
     * Resets paging before the first load: clears the list, sets lastPage to 0 and currentPg to 1,
     * and starts a fresh replyMap.
     */
    fun initData() {
        model.commentEntity.data.comments.clear()
        model.commentEntity.lastPage = 0
        model.currentPg = 1
        model.replyMap = HashMap()

        initLogin()

        (fragment.recycleView.adapter as? HeadFootRecycleAdapter)?.setNewData(model.commentEntity.data.comments)

        model.videoID = fragment.arguments?.getString(ArgumentKey.VIDEO_ID.value) ?: ""
        model.userID = fragment.arguments?.getString(ArgumentKey.USER_ID.value) ?: ""
        // The report page falls back to the home page when no argument is given.
        model.pageFrom = fragment.arguments?.getString(ArgumentKey.REPORT_PAGE.value) ?: EventPage.HOME_PAGE.value

        // The title shows 0 until a page response supplies commentNum.
        fragment.textTitle.text = "${fragment.resources.getString(R.string.comment)}0"

        loadingComments()

        // Load the next page once the list is scrolled close to its end
        fragment.recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when (fragment.recycleView.layoutManager) {
                    is LinearLayoutManager -> {
                        val layoutManager = fragment.recycleView.layoutManager as LinearLayoutManager
                        // For example, with itemCount 20 the next page loads only once the last
                        // visible position is 17 or higher.
                        if (layoutManager.findLastVisibleItemPosition() <= layoutManager.itemCount - 4) {
                            return
                        }
                    }

                    is GridLayoutManager -> {
                        val layoutManager = fragment.recycleView.layoutManager as GridLayoutManager
                        if (layoutManager.findLastVisibleItemPosition() <= layoutManager.itemCount - layoutManager.spanCount * 2) {
                            return
                        }
                    }

                    is StaggeredGridLayoutManager -> {
                        val layoutManager = fragment.recycleView.layoutManager as StaggeredGridLayoutManager
                        val lastChildBottom = layoutManager.run {
                            // Takes the largest last-visible position across all spans. With
                            // spanCount 2 and itemCount 20, loading starts once it exceeds 16.
                            findLastVisibleItemPositions(IntArray(layoutManager.spanCount)).maxOrNull()
                        }
                        if (lastChildBottom == null || lastChildBottom <= layoutManager.itemCount - layoutManager.spanCount * 2) {
                            return
                        }
                    }

                    else -> return
                }

                // Shows the footer's loading text before requesting the next page.
                fragment.footView.visibility = View.VISIBLE
                fragment.footView.textResource = R.string.loading_more
                loadingComments()
            }
        })

        // Restores unsent draft text kept in the model.
        if (model.commentText.isNotEmpty()) {
            fragment.commentEdit.setText(model.commentText)
        }

        (fragment.recycleView.adapter as? HeadFootRecycleAdapter)?.apply {
            // Reports a show event each time a comment row attaches to the window, so a row
            // scrolled back into view is reported again.
            viewAttachedToWindowListener = BaseRecycleAdapter.ViewAttachedToWindowListener<BaseViewHolder> { holder ->
                if (holder is CommentViewHolder) {
                    ReportRest.instance.report(
                        EventURL.EVENT_COMMENT,
                        "action" to "showcomm",
                        "referpage" to model.pageFrom,
                        "param1" to model.videoID,
                        "param2" to ((holder.data as? CommentEntity)?.commentID ?: "")
                    )
                }
            }
        }

    }

    private fun initLogin() {
        if (!User.getInstance().isLogined) {
            fragment.isLoginView.visibility = View.VISIBLE
        } else {
            fragment.isLoginView.visibility = View.GONE
        }

        // Registers this presenter on every call, including calls from login and logout.
        User.getInstance().register(this)
    }

    override fun login(userEntity: UserEntity?) {
        initLogin()
    }

    override fun logout() {
        initLogin()
    }

    /**
     * Shows the loading placeholder. The model then answers through updateCommentList, hasNoMore
     * or noComment.
     */
    fun loadingComments() {
        fragment.commentNull.visibility = View.VISIBLE
        fragment.commentNull.text = "加载中..."
        model.requestCommentList()
    }

    /**
     * With comments loaded, the footer shows the no-more text. With none, the footer is hidden and
     * the placeholder is left as it is.
     */
    fun hasNoMore() {
        if (model.commentEntity.data.comments.size > 0) {
            fragment.commentNull.visibility = View.GONE
            fragment.footView.textResource = R.string.have_no_more_comment
        } else {
            fragment.footView.visibility = View.GONE
        }
    }

    /**
     * start 0 means the first page, so the whole list is refreshed. Later pages insert size rows
     * at start; for example, 20 existing and 20 new gives start 20 and size 20. Returns early once
     * the fragment is no longer added.
     */
    fun updateCommentList(start: Int, size: Int) {
        try {
            if (!fragment.isAdded) {
                return
            }

            (fragment.recycleView.adapter as? HeadFootRecycleAdapter)?.let {
                if (start == 0) {
                    it.notifyDataSetChanged()
                } else {
                    it.notifyItemRangeInserted(start, size)
                }

                if (model.commentEntity.data.comments != null && model.commentEntity.data.comments.isNotEmpty()) {
                    fragment.commentNull.visibility = View.GONE
                }

                if (model.commentEntity.data.comments == null || model.commentEntity.data.comments.isEmpty()) {
                    fragment.commentNull.visibility = View.VISIBLE
                    fragment.commentNull.textResource = R.string.comment_null
                }

                // The title uses the server's commentNum, not the list size.
                fragment.textTitle.text = "${fragment.resources.getString(R.string.comment)}${model.commentEntity.data.commentNum}"

            }
        } catch (e: Exception) {
        }
    }

    fun noComment() {
        fragment.commentNull.visibility = View.VISIBLE
        fragment.commentNull.textResource = R.string.comment_null
    }

    /**
     * Removes every CommentFragment held by the same manager, allowing state loss so this works
     * after state is saved. Returning true marks the back press as handled.
     */
    fun onBackPress(): Boolean {
        fragment.fragmentManager?.fragments?.forEach {
            if (it is CommentFragment) {
                fragment.fragmentManager?.beginTransaction()?.apply {
                    remove(it)
                    commitAllowingStateLoss()
                }
            }
        }

        return true
    }

    fun clickSend() {
        if (model.position < 0) {
            sendComment()
        } else {
            // Replies go to the comment at the stored position.
            sendComment(model.commentEntity.data.comments[model.position].commentID, model.position)
        }
    }

    /**
     * The defaults "0" and -1 mark a top-level comment. Blank text is not sent, but the box and
     * draft are still cleared and the post event is still reported.
     */
    private fun sendComment(commentID: String = "0", position: Int = -1) {
        val tempContent = fragment.commentEdit.text.toString()
        val trimContent = tempContent.trim()
        if (trimContent.isNotEmpty()) {
            model.sendComment(trimContent, commentID, position)
        }

        fragment.commentEdit.setText("")
        model.commentText = ""

        ReportRest.instance.report(
            EventURL.EVENT_COMMENT,
            "action" to "postcomm",
            "referpage" to model.pageFrom,
            "param1" to model.videoID,
            "param2" to "1"
        )
    }

    /**
     * Called after the model has inserted a comment at index i. Shows the row and hides the empty
     * placeholder.
     */
    fun updateListInsert(i: Int) {
        (fragment.recycleView.adapter as? HeadFootRecycleAdapter)?.let {
            it.notifyItemInserted(i)

            if (model.commentEntity.data.comments != null && model.commentEntity.data.comments.isNotEmpty()) {
                fragment.commentNull.visibility = View.GONE
            }

            fragment.textTitle.text = "${fragment.resources.getString(R.string.comment)}${model.commentEntity.data.commentNum}"
        }
    }

    /**
     * Pairs with the register call in initLogin.
     */
    fun destroy() {
        User.getInstance().unRegister(this)
    }
}
