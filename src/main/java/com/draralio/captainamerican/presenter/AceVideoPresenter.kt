/*
 * Keeps the fragment's list and players in step with AceVideoModel, and handles like, comment and
 * share clicks. Playback is controlled only through fragment.holderAt, so each play, pause or stop
 * does nothing when that item is off screen. List changes edit model.videoList first, then send
 * the matching adapter notify call. The open share panel is kept in shareDialog until dismissShare
 * clears it.
 */
package com.draralio.captainamerican.presenter

import android.view.View
import com.draralio.captainamerican.R
import com.draralio.captainamerican.dialog.BottomDialog
import com.draralio.captainamerican.fragment.ShareDialogLayout
import com.draralio.captainamerican.fragment.VideoFragment
import com.draralio.captainamerican.model.AceVideoModel
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.tech.app.utils.ShareUtil
import com.draralio.tech.event.ace.EventMessage
import com.draralio.tech.event.ace.EventType

/**
 * desc: 小视频竖屏列表的 presenter：列表数据、当前播放位置、点赞/评论/分享
 */
class AceVideoPresenter(private val fragment: VideoFragment) : FragmentPresenter(fragment) {

    val model = AceVideoModel(this)

    /** 美丽队频道 id，普通小视频列表不用 */
    var channel: String = ""

    /** 分享面板各项的顺序，对应 ShareDialogLayout 中的排列 */
    private val platforms = arrayOf(ShareUtil.YLPlateForm.WEIXIN, ShareUtil.YLPlateForm.TENCENT,
            ShareUtil.YLPlateForm.WEIXIN_CIRCLE, ShareUtil.YLPlateForm.QZONE, ShareUtil.YLPlateForm.WEIBO)

    private var shareDialog: BottomDialog? = null

    /**
     * Null when nowPlayPosition is outside the list, for example -1, or equal to the size after
     * the last item was removed.
     */
    private val nowItem get() = model.videoList.getOrNull(model.nowPlayPosition)

    fun setVideoList(list: MutableList<Any>) {
        // 刷新后回到第一条；第一条取到播放地址后由 holder 自己开播
        fragment.adapter.setNewData(list)
        fragment.recyclerView.scrollToPosition(0)
        // Set directly, because the scroll listener updates it only when a scroll comes to rest.
        model.nowPlayPosition = 0
    }

    fun updateVideoList(start: Int, count: Int) {
        // Only notifies the adapter. The model must already have added count items at start.
        fragment.adapter.notifyItemRangeInserted(start, count)
    }

    /** 不接入广告：不插入广告条目 */
    fun requestAd(refresh: Boolean) {
    }

    /**
     * Stops the old holder before the new one starts. Each step is skipped when its holder is off
     * screen or the new index is outside the list.
     */
    fun playNowPosition(oldPosition: Int, newPosition: Int) {
        fragment.holderAt(oldPosition)?.stop()
        model.videoList.getOrNull(newPosition)?.let { fragment.holderAt(newPosition)?.viewWillAppear(it, "slide") }
    }

    fun updatePersonal() {
        (nowItem as? VideoListEntity.Item)?.user?.let { sendEvent(EventMessage(EventType.UPDATE_PERSONAL, it, TAG)) }
    }

    fun updatePlayer(show: AceVideoModel.FragmentShow) {
        val holder = fragment.holderAt(model.nowPlayPosition) ?: return
        // Any value other than NONE pauses playback.
        if (show == AceVideoModel.FragmentShow.NONE) holder.continuePlay() else holder.pause()
    }

    fun deleteVideoOk() {
        val position = model.nowPlayPosition
        // nowPlayPosition is left unchanged, so afterwards it points at the following item, or
        // past the end if the last item was removed.
        if (position !in model.videoList.indices) return
        fragment.holderAt(position)?.stop()
        model.videoList.removeAt(position)
        fragment.adapter.notifyItemRemoved(position)
        showToast("删除成功")
    }

    fun clickItem(view: View, position: Int) {
        val item = model.videoList.getOrNull(position) as? VideoListEntity.Item ?: return
        when (view.id) {
            R.id.videoItem_like -> {
                // 数量已由 holder 改好，这里翻转点赞状态并上报
                val video = item.video ?: return
                // Toggles between 0 and 1, and any nonzero value becomes 0.
                video.isLike = if (video.isLike == 0) 1 else 0
                fragment.holderAt(position)?.updateView(item)
                model.likeVideo(item, video.isLike)
            }
            R.id.videoItem_comment -> sendEvent(EventMessage(EventType.SHOW_SMALL_COMMENT, item, TAG))
            R.id.videoItem_share -> {
                val context = fragment.activity ?: return
                // The new dialog replaces the stored reference, and dismissShare closes only that
                // one.
                shareDialog = BottomDialog(context, createContent = ShareDialogLayout(fragment)).apply { show() }
            }
        }
    }

    fun clickShareItem(index: Int) {
        // The panel closes first, so it also disappears when the item, platform or share info
        // checked below is missing.
        dismissShare()
        val item = nowItem as? VideoListEntity.Item ?: return
        // The index selects from platforms, 0 through 4. Any other index returns without sharing.
        val platform = platforms.getOrNull(index) ?: return
        val info = item.shareInfo ?: return
        val entity = ShareUtil.ShareEntity().apply {
            title = info.title
            desc = info.desc
            shareUrl = info.url
            // The first cover, or null when the video or its cover list is absent or empty.
            shareImg = item.video?.cover?.firstOrNull()
        }
        ShareUtil.getInstance().share(fragment.activity, entity, platform, null)
    }

    /** 关掉分享面板；面板开着时返回 true */
    fun dismissShare(): Boolean {
        // Read before dismissing, so the result reflects whether the panel was showing when the
        // call came in.
        val showing = shareDialog?.isShowing == true
        shareDialog?.dismiss()
        shareDialog = null
        return showing
    }

    override fun onResume() {
        // Resume passes an empty string where paging passes "slide".
        nowItem?.let { fragment.holderAt(model.nowPlayPosition)?.viewWillAppear(it, "") }
    }

    override fun onPause() {
        fragment.holderAt(model.nowPlayPosition)?.pause()
    }

    fun stopAll() {
        fragment.holderAt(model.nowPlayPosition)?.stop()
    }
}
