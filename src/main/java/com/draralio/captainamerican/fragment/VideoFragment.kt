/*
 * Shows short videos in a vertical RecyclerView that snaps one page at a time, and hands clicks
 * and lifecycle events to AceVideoPresenter. The presenter owns the model, and the model holds the
 * list and nowPlayPosition. When scrolling stops, the fully visible page becomes the play
 * position, and a further page is requested near the end of the list. The presenter reaches a
 * visible item's player through holderAt. The top-level share functions run the ShareItem objects
 * inside the caller's coroutine scope.
 */
package com.draralio.captainamerican.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.draralio.captainamerican.adapter.CommonRecycleAdapter
import com.draralio.captainamerican.presenter.AceVideoPresenter
import com.draralio.captainamerican.viewholder.AceVideoHolder
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._LinearLayout

/**
 * desc: 竖向整屏翻页的小视频列表，一页一个视频，停在哪页就播哪页
 */
class VideoFragment : BaseFragment() {

    /**
     * Created on first use, which is the first click from the adapter or initData, whichever comes
     * first.
     */
    val presenter by lazy { AceVideoPresenter(this) }

    /**
     * Assigned only in createView, so holderAt and every presenter call that uses it must wait
     * until the view exists.
     */
    lateinit var recyclerView: RecyclerView

    val adapter by lazy {
        // Each holder gets this fragment and the fixed string "smallvideo". An item click reports
        // the clicked child view and its adapter position.
        CommonRecycleAdapter({ AceVideoHolder.createHolder(it, this, "smallvideo", false) },
                { view, position -> presenter.clickItem(view, position) })
    }

    override fun createView(): View {
        recyclerView = RecyclerView(activity!!)
        val manager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        // The snap helper settles each fling on exactly one item, so the page that is fully
        // visible when scrolling stops is the one video on screen.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Positions passed during a fling never become the play position, because only the
                // idle state is read.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // 停稳后的那一页即当前播放位置；翻到倒数第二页时加载下一页
                val position = manager.findFirstCompletelyVisibleItemPosition()
                presenter.model.nowPlayPosition = position
                // With 10 items the threshold is 8, so stopping on position 8 or 9 asks the model
                // for more, each time it stops there.
                if (position >= adapter.itemCount - 2) presenter.model.requestVideoList(false)
            }
        })
        return recyclerView
    }

    override fun initData() {
        // Only this first load passes isFirst = true. Later loads come from the scroll listener.
        presenter.model.requestVideoList(false, isFirst = true)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroyView() {
        // Playback stops before super.onDestroyView, while recyclerView still holds the holders
        // that holderAt looks up.
        presenter.stopAll()
        super.onDestroyView()
    }

    /**
     * Back is consumed only when a share panel was open. The panel is closed in the same call.
     */
    override fun onBackPress(): Boolean = presenter.dismissShare()

    /** 当前位置的视频条目，不在屏上时为 null */
    fun holderAt(position: Int) = recyclerView.findViewHolderForAdapterPosition(position) as? AceVideoHolder
}

/** 分享面板各项的点击，序号按点击时该项在行中的位置算 */
internal suspend fun CoroutineScope.shareWeChat(fragment: VideoFragment, linearLayout: _LinearLayout, verticalLayout: _LinearLayout) =
        ShareItemClick2(fragment, linearLayout, verticalLayout)(this, null)

internal suspend fun CoroutineScope.shareQq(fragment: VideoFragment, linearLayout: _LinearLayout, verticalLayout: _LinearLayout) =
        ShareItemClick3(fragment, linearLayout, verticalLayout)(this, null)

internal suspend fun CoroutineScope.shareWeChatCircle(fragment: VideoFragment, linearLayout: _LinearLayout, verticalLayout: _LinearLayout) =
        ShareItemClick4(fragment, linearLayout, verticalLayout)(this, null)

internal suspend fun CoroutineScope.shareQzone(fragment: VideoFragment, linearLayout: _LinearLayout, verticalLayout: _LinearLayout) =
        ShareItemClick5(fragment, linearLayout, verticalLayout)(this, null)

internal suspend fun CoroutineScope.shareWeibo(fragment: VideoFragment, linearLayout: _LinearLayout, verticalLayout: _LinearLayout) =
        ShareItemClick2(fragment, linearLayout, verticalLayout)(this, null)

internal suspend fun CoroutineScope.cancelShare(fragment: VideoFragment) = ShareItemNone(fragment)(this, null)
