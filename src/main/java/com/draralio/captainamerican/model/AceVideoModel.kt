/*
 * Manages a video feed's paging state by fetching pages from either the normal or the beauty
 * endpoint, appending them to one shared list, and telling the presenter whether to rebind the
 * whole list or insert a range. Observable properties pass changes in play position and in the
 * visible fragment to the presenter. Like and follow results are broadcast over EventBus, tagged
 * with the presenter's TAG, while errors become toasts. One isLoading flag blocks overlapping feed
 * requests and is cleared in both the success and the failure callback.
 */
package com.draralio.captainamerican.model

import com.draralio.captainamerican.common.entity.UserEntity
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.rest.BeautyRest
import com.draralio.captainamerican.net.rest.UserRest
import com.draralio.captainamerican.net.rest.VideoRest
import com.draralio.captainamerican.presenter.AceVideoPresenter
import com.draralio.tech.event.ace.EventMessage
import com.draralio.tech.event.ace.EventType
import org.greenrobot.eventbus.EventBus
import kotlin.properties.Delegates

class AceVideoModel(internal val presenter: AceVideoPresenter)
    : BaseModel() {


    var isVisible = false
    /**
     * Setting -1, or the current value, is ignored; moving from 2 to 3 calls playNowPosition(2, 3)
     * and then updatePersonal.
     */
    var nowPlayPosition: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (newValue == -1 || newValue == oldValue) return@observable
        presenter.playNowPosition(oldValue, newValue)
        presenter.updatePersonal()
    }

    /**
     * Only a real change reaches updatePlayer.
     */
    var nowFragmentShow by Delegates.observable(FragmentShow.NONE) { _, oldValue, newValue ->
        if (oldValue == newValue) return@observable
        presenter.updatePlayer(newValue)
    }

    /**
     * Paging cursor, set to the videoID of the last item of the latest non-empty page; "0"
     * requests from the start.
     */
    private var lastArticleID = "0"
    /**
     * A request made while another is in flight is dropped, not queued.
     */
    private var isLoading = false
    var videoList = mutableListOf<Any>()

    fun requestVideoList(isBeauty: Boolean, isRefresh: Boolean = false, isFirst: Boolean = false) {
        // The first load never clears the list but always refreshes ads
        val mRefresh = if (isFirst) false else isRefresh
        // For example, isFirst=false and isRefresh=true clears the list and refreshes ads, while
        // isFirst=true keeps the list but still refreshes ads.
        val mRefreshAd = if (isFirst) true else isRefresh
        if (isBeauty) {
            requestBeauty(mRefresh, mRefreshAd)
        } else {
            requestNormal(mRefresh, mRefreshAd)
        }
    }


    private fun requestNormal(isRefresh: Boolean, refreshAd: Boolean = false) {
        if (isLoading) return
        isLoading = true
        // A refresh sends "0" instead of the cursor, so paging restarts from the first page.
        VideoRest.instance.getVideoList(mutableMapOf("last_video_id" to if (isRefresh) "0" else lastArticleID),
                { entity ->
                    entity.data.items?.let {
                        // A null or empty page leaves the list, the cursor and the ads untouched.
                        if (!it.isEmpty()) {
                            val videoList = videoList
                            if (isRefresh) {
                                videoList.clear()
                            }
                            lastArticleID = it.last().videoID
                            // start is read after any clear, so a refresh gives 0; appending 5
                            // items to 10 gives updateVideoList(10, 5).
                            val start = videoList.size
                            videoList.addAll(it)
                            if (isRefresh) {
                                presenter.setVideoList(videoList)
                            } else {
                                presenter.updateVideoList(start, it.size)
                            }
                            presenter.requestAd(refreshAd)
                        }
                    }
                    isLoading = false
                }, { error ->
            isLoading = false
            if (isRefresh) {
                // A failed refresh rebinds the unchanged list.
                presenter.setVideoList(videoList)
            }
            presenter.showToast(error)
        })
    }

    private fun requestBeauty(refreshData: Boolean, refreshAd: Boolean = false) {
        if (isLoading) return
        isLoading = true
        // Only the channel is sent, so the cursor updated below never affects which beauty page is
        // returned.
        BeautyRest.instance.getBeautyList(mutableMapOf("channel_id" to presenter.channel),
                { entity ->
                    entity.data.items?.let {
                        if (!it.isEmpty()) {
                            val videoList = videoList
                            if (refreshData) {
                                videoList.clear()
                            }
                            lastArticleID = it.last().videoID
                            val start = videoList.size
                            videoList.addAll(it)
                            if (refreshData) {
                                presenter.setVideoList(videoList)
                            } else {
                                presenter.updateVideoList(start, it.size)
                            }
                            presenter.requestAd(refreshAd)
                        }
                    }
                    isLoading = false
                }, { error ->
            isLoading = false
            if (refreshData) {
                presenter.setVideoList(videoList)
            }
            presenter.showToast(error)
        })
    }


    fun likeVideo(video: VideoListEntity.Item, type: Int) {
        val map = mutableMapOf("object_id" to video.videoID, "type" to type.toString())
        UserRest.instance.likeVideo(map, {
            // Listeners receive the liked item and the sender's TAG.
            EventBus.getDefault().post(EventMessage(EventType.LIKE_VIDEO, video, presenter.TAG))
        }, { error ->
            presenter.showToast(error)
        })
    }


    fun followUser(user: UserEntity, type: Int) {
        val map = mutableMapOf("object_id" to user.userID, "type" to type.toString())
        UserRest.instance.followUser(map, {
            // The same pattern as likes, carrying the user whose follow state changed.
            EventBus.getDefault().post(EventMessage(EventType.FOLLOW_STATE_CHANGE, user, presenter.TAG))
        }, { error ->
            presenter.showToast(error)
        })
    }

    fun deleteVideo(videoID: String) {
        VideoRest.instance.deleteVideo(mutableMapOf("video_id" to videoID),
                {
                    presenter.deleteVideoOk()
                }, { error ->
            presenter.showToast(error)
        })
    }

    /**
     * States held by nowFragmentShow; NONE is the initial value.
     */
    enum class FragmentShow {
        MUSIC_FRAGMENT,
        MINE_FRAGMENT,
        NONE
    }

}
