/*
 * Builds and drives one full-screen item of a vertical feed that shows either a user video or an
 * ad. createHolder lays out the view tree in code and wraps it in the holder. bindViewHolder or
 * viewWillAppear stores the item in data and routes it to dealWithVideo or dealWithAd, which fill
 * the overlay texts, counts and cover. Playback runs through play, continuePlay, pause and stop;
 * they share one pooled AceMediaPlayer in media and the isPaused flag, and report play, buffer and
 * completion events. Like taps, double taps and the login prompt change the item's countInfo in
 * place and forward clicks to the inherited onClickListener.
 */
package com.draralio.captainamerican.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.R
import com.draralio.captainamerican.common.utils.getNetState
import com.draralio.captainamerican.common.utils.mathRoundToString
import com.draralio.captainamerican.dialog.CommonDialog
import com.draralio.captainamerican.fragment.VideoFragment
import com.draralio.captainamerican.helpers.AdJumpEvent
import com.draralio.captainamerican.net.loadUrlCircle
import com.draralio.captainamerican.net.loadUrlWithOutMemory
import com.draralio.captainamerican.net.entity.CountInfoEntity
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.report.ActionID
import com.draralio.captainamerican.net.report.EventURL
import com.draralio.captainamerican.net.rest.ReportRest
import com.draralio.captainamerican.net.rest.VideoRest
import com.draralio.captainamerican.player.PlayerState
import com.draralio.captainamerican.player.media.AceMediaPlayer
import com.draralio.captainamerican.player.media.AceVideoView
import com.draralio.captainamerican.player.media.MediaPool
import com.draralio.captainamerican.widget.LoveView
import com.draralio.sdk.ui.ad.AdEntity
import com.draralio.sdk.ui.ad.AdReport
import com.draralio.tech.app.fragment.LoginFragment
import com.draralio.tech.app.utils.LoginUtil
import com.draralio.tech.provider.net.entity.user.User
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Each child view is found lazily on first access, so every lookup runs once per holder and
 * recycled holders keep reusing the same views.
 */
class AceVideoHolder: BaseViewHolder {


    companion object {

        /**
         * RelativeLayout children without position rules overlap at the top-left and are drawn in
         * the order added. The full-size video view is therefore at the bottom, and the ad frames
         * and LoveView stack above it. The gradient strip, texts and right-hand column are drawn
         * on top of them.
         */
        fun createHolder(context: Context, fragement: VideoFragment, page: String, beauty: Boolean): AceVideoHolder {
            val view = context.relativeLayout {
                id = R.id.container
                backgroundColorResource = R.color.black_Theme
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

                // Added first, so it is drawn beneath every other child; dealWithVideo and
                // dealWithAd later set its cover image and its type ratio.
                ankoView({ AceVideoView(it) }, theme = 0) {
                    id = R.id.videoItem_videoView
                }.lparams(width = matchParent, height = matchParent)
                //头条广告展示view
                frameLayout {
                    id = R.id.videoItem_toutiaoView
                }.lparams(width = matchParent, height = matchParent)

                // Same size as the ad frame above and added after it, so it lies on top of it;
                // both are hidden together whenever an item is bound.
                frameLayout {
                    id = R.id.videoItem_toutiaoClickView
                }.lparams(width = matchParent, height = matchParent)


                // Covers the whole item above the video and ad frames, so while visible it
                // receives touches before them. dealWithAd sets it GONE so that taps reach the ad
                // cover's click handler instead.
                ankoView({ LoveView(it) }, theme = 0) {
                    id = R.id.videoItem_click_love_view
                }.lparams(width = matchParent, height = matchParent)

                // A 160dp strip pinned to the bottom. It is added before the texts, so it is drawn
                // behind the title and author name.
                frameLayout {
                    backgroundResource = R.drawable.background_main_item_back
                }.lparams(width = matchParent, height = dip(160)) {
                    alignParentBottom()
                }

                textView {
                    id = R.id.videoItem_title
                    textSize = 14f
                    textColor = Color.WHITE
                }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                    bottomMargin = dip(20)
                    leftMargin = dip(15)
                    // The 130dp right margin keeps long titles from running under the right-hand
                    // button column.
                    rightMargin = dip(130)
                    alignParentBottom()
                }

                textView {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    textSize = 14f
                    textColor = Color.WHITE
                    id = R.id.videoItem_author_name
                }.lparams(width = WRAP_CONTENT, height = WRAP_CONTENT) {
                    bottomMargin = dip(6)
                    leftMargin = dip(15)
                    // Positioned relative to the title, so the author name moves up as the title
                    // wraps onto more lines.
                    above(R.id.videoItem_title)
                }

                // 关注和留言右部按钮
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    relativeLayout {
                        id = R.id.videoItem_followAndAvatar
                        imageView {
                            padding = dip(1)
                            backgroundResource = R.drawable.background_white_cycle
                            id = R.id.videoItem_author_avatar
                        }.lparams(dip(57), dip(57))
                    }.lparams(width = wrapContent, height = dip(67))
                    imageView(R.mipmap.heart_white) {
                        id = R.id.videoItem_like
                    }.lparams(dip(35), dip(35)) {
                        topMargin = dip(20)
                    }
                    textView {
                        id = R.id.videoItem_like_count
                        text = "0"
                        textColor = Color.WHITE
                        textSize = 12f
                        gravity = Gravity.CENTER
                        setShadowLayer(5f, 1f, 1f, ContextCompat.getColor(context, R.color.black_transparent))
                    }
                    imageView(R.mipmap.icon_comment) {
                        id = R.id.videoItem_comment
                    }.lparams(dip(35), dip(35)) {
                        topMargin = dip(15)
                    }
                    textView {
                        id = R.id.videoItem_comment_count
                        text = "0"
                        textColor = Color.WHITE
                        textSize = 12f
                        gravity = Gravity.CENTER
                        setShadowLayer(5f, 1f, 1f, ContextCompat.getColor(context, R.color.black_transparent))
                    }
                    imageView(R.mipmap.icon_share) {
                        id = R.id.videoItem_share
                        // INVISIBLE rather than GONE keeps the icon's space, so the column keeps
                        // the same height when beauty is set.
                        if (beauty) visibility = View.INVISIBLE
                    }.lparams(dip(35), dip(35)) {
                        topMargin = dip(15)
                    }
                    textView {
                        id = R.id.videoItem_share_count
                        textSize = 12f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                        if (beauty) visibility = View.INVISIBLE
                        setShadowLayer(5f, 1f, 1f, ContextCompat.getColor(context, R.color.black_transparent))
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    alignParentBottom()
                    alignParentRight()
                    rightMargin = dip(4)
                    // Lifts the column 109dp (14 + 95) above the bottom edge.
                    bottomMargin = dip(14+95)
                }
            }
            return AceVideoHolder(view, fragement, page, beauty)
        }
    }

    /**
     * mPage is sent as the referpage or referpage-like field in the like and play reports below.
     */
    constructor(itemView: View, fragement: VideoFragment, page: String,beauty: Boolean) : super(itemView) {
        this.fragement = fragement
        this.mPage = page
    }

    private val container by lazy(ContainerLookup(itemView))

    private val videoView by lazy(VideoViewFinder(itemView))

    private val toutiaoView by lazy(ToutiaoViewLookup(itemView))

    private val toutiaoClickView by lazy(ToutiaoClickViewLookup(itemView))


    private val videoDesc by lazy(VideoDescFinder(itemView))

    private val authorName by lazy(AuthorNameLookup(itemView))

    private val authorAvatar by lazy(AuthorAvatarLookup(itemView))

    private val videoLikeCount by lazy(VideoLikeCountFinder(itemView))

    private val videoCommentCount by lazy(VideoCommentCountFinder(itemView))

    private val videoShareCount by lazy(VideoShareCountFinder(itemView))

    private val videoLike by lazy(VideoLikeFinder(itemView))

    private val videoComment by lazy(VideoCommentLookup(itemView))

    private val videoShare by lazy(VideoShareFinder(itemView))

    private val loveView by lazy(LoveViewLookup(itemView))

    private val roundView by lazy(RoundViewLookup(itemView))

    /**
     * Created on first access by either showNetDialog or dismiss; it is the prompt shown when
     * playback is blocked by the network check.
     */
    val dialog: CommonDialog by lazy(WifiDialogFactory(itemView, this))

    /**
     * Nullable; play returns at once when it is null or not visible.
     */
    private var fragement: VideoFragment? = null

    private val mPage: String

    /**
     * The base class binds first; reloadData then stores the item and fills the views.
     */
    override fun bindViewHolder(position: Int, data: Any, dataList: Any) {
        super.bindViewHolder(position, data, dataList)
        reloadData(data)
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
    }

    /**
     * The item is stored even when it is neither type, but then no view is changed and the
     * previous item's content stays on screen.
     */
    private fun reloadData(data: Any) {
        this.data = data
        if (data is VideoListEntity.Item) {
            dealWithVideo(data)
        }
        if (data is AdEntity) {
            dealWithAd(data)
        }
    }

    /**
     * Compares with ==. The same item goes straight to play, while a different one is rebound
     * first so the views match before playback starts.
     */
    fun viewWillAppear(data: Any, referAction: String) {
        if (data == this.data){
            play(referAction)
        }else {
            reloadData(data)
            play(referAction)
        }
    }

    /**
     * authorName is hidden twice; the repeated line has no further effect.
     */
    private fun dealWithAd(data: AdEntity) {
        authorName.visibility = View.GONE
        loveView.visibility = View.GONE
        authorName.visibility = View.GONE
        val mRandom = Random()
        // Ads have no real counts, so each counter gets a random value: nextFloat() is in [0, 1),
        // giving 0 to 999. For example, 0.4567 gives 456 before mathRoundToString formats it.
        videoCommentCount.text = ((mRandom.nextFloat() * 1000).toInt()).mathRoundToString()
        videoShareCount.text = ((mRandom.nextFloat() * 1000).toInt()).mathRoundToString()
        videoLikeCount.text = ((mRandom.nextFloat() * 1000).toInt()).mathRoundToString()
        if (data.icon != null && data.icon.isNotEmpty()) {
            authorAvatar.loadUrlCircle(data.icon, placeHolder = R.mipmap.icon_avatar_defult)
        }
        // The ad title and subtitle share the description view on two lines, after the [广告]
        // prefix.
        videoDesc.text = "[广告] ${data.title}" + "\n" + data.subTitle
        videoDesc.visibility = View.VISIBLE
        toutiaoView.removeAllViews()
        toutiaoView.visibility = View.GONE
        // The click frame always takes the ad frame's visibility, here GONE.
        toutiaoClickView.visibility = toutiaoView.visibility
        videoView.visibility = View.VISIBLE
        // Ads always use the 1.77 ratio, the same value dealWithVideo falls back to when a video's
        // width is 0.
        videoView.type = (1.77f)
        videoView.cover.scaleType = ImageView.ScaleType.FIT_CENTER
        val img = data.img
        // An empty image still triggers a load with an empty URL, so a recycled holder's previous
        // cover is replaced.
        if (TextUtils.isEmpty(img)){
            videoView.cover.loadUrlWithOutMemory("")
        }else{
            videoView.cover.loadUrlWithOutMemory(img)
        }
        // Tapping the cover reports the click and posts the jump event; this only receives taps
        // because loveView is GONE for ads.
        videoView.cover.onClick { clickAd() }
    }

    /**
     * Every view that dealWithAd hides or changes is set again here. A holder that last showed an
     * ad is then fully restored for a video.
     */
    private fun dealWithVideo(data: VideoListEntity.Item) {
        toutiaoView.removeAllViews()
        toutiaoView.visibility = View.GONE
        toutiaoClickView.visibility = toutiaoView.visibility
        videoView.visibility = View.VISIBLE
        authorName.visibility = View.VISIBLE
        authorName.text = "@" + data.user?.nickName
        // Falls back to the nested video description when the item's own description is empty.
        videoDesc.text = if(TextUtils.isEmpty(data.desc)) data.video?.desc else data.desc
        // An empty description hides the view but keeps its space, so the author name above it
        // stays in place. A non-empty description makes it visible again on a recycled holder.
        videoDesc.visibility = if(videoDesc.text.isEmpty()) View.INVISIBLE else View.VISIBLE
        val count = data.countInfo
        videoLikeCount.visibility = View.VISIBLE
        videoLikeCount.text = count.numLike.mathRoundToString()

        videoComment.visibility = View.VISIBLE

        videoCommentCount.visibility = View.VISIBLE
        videoCommentCount.text = count.numComment.mathRoundToString()

        videoShareCount.visibility = View.VISIBLE
        videoShareCount.text = count.numShare.mathRoundToString()
        videoShare.visibility = View.VISIBLE
        // With no logged-in user this compares against an empty string.
        val userID = if (User.getInstance().user != null) User.getInstance().user.userid else ""
        if (data.userID == userID) {
            // The owner of the video gets the "more" icon in place of the share icon. Clicks on it
            // still go through onClickListener, which proxyClick wired.
            videoShare.imageResource = R.mipmap.icon_main_more
        } else {
            videoShare.imageResource = R.mipmap.icon_share
        }

        data.video?.let {
            val url = it.cover?.get(0)
            if (url != null) {
                // Appends an image-processing query asking for the cover resized to a height of
                // 720.
                videoView.cover.loadUrlWithOutMemory("$url?x-oss-process=image/resize,h_720")
            }
            // type is height divided by width; for example, 720 wide and 1280 high gives 1280 /
            // 720 ≈ 1.78. A zero width would divide by zero, so the fixed 1.77 is used instead.
            if (it.width != 0) {
                videoView.type = (1f * it.height / it.width)
            } else {
                videoView.type = (1.77f)
            }

            val statusInfo = data.statusInfo
            if (statusInfo != null) {
                // Only deleted videos get FIT_CENTER here. Otherwise the cover keeps whatever
                // scale type it had before.
                if (statusInfo.isDeleted) {
                    videoView.cover.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
            videoLike.visibility = View.VISIBLE
            // isLike 0 means not liked and shows the white heart; any other value shows the red
            // one.
            if (it.isLike == 0) {
                videoLike.setImageResource(R.mipmap.heart_white)
            } else {
                videoLike.setImageResource(R.mipmap.heart_red)
            }
            videoLike.onClick { likeClick(data) }
            loveView.visibility = View.VISIBLE
            // Double taps are ignored unless a user is logged in, so likeDoubleClick is only
            // reached while logged in from this path.
            loveView.doubleClick = {
                if (User.getInstance().isLogined) {
                    likeDoubleClick(data) }
            }
        }
        roundView.visibility = View.VISIBLE
        data.user?.avatar?.let {
            if (it.isNotEmpty()) {
                authorAvatar.loadUrlCircle(it, placeHolder = R.mipmap.icon_avatar_defult)
            }
        }

        // 预加载播放信息，回调中判断后再执行播放
        if (data.playUrl == null) {
            // Only items without a play URL fetch one. When it arrives, playback starts only if
            // the holder has not been paused, or if it is the first item in the adapter. This is
            // why isPaused starts as true.
            loadVideoPlay(data, success = { if (!isPaused || adapterPosition == 0) play("") })
        }
    }

    /**
     * Asynchronous. The result is written into the item itself, so a later bind of the same item
     * skips the request. dealWithVideo passes no error callback, so a failure changes nothing.
     */
    private fun loadVideoPlay(data: VideoListEntity.Item, success: (() -> Unit)? = null, error: ((String) -> Unit)? = null) {
        val params = mutableMapOf("video_id" to data.videoID)
        VideoRest.instance.getVideoPlay(params, {
            data.playUrl = it.getUrl()
            success?.invoke()
        }, {
            error?.invoke(it)
        })
    }

    /**
     * Shared tap path for the heart button. The count is adjusted here, but isLike and the icon
     * are not; updateView redraws them from the item.
     */
    private fun likeClick(data: Any) {
        if (data is VideoListEntity.Item) {
            if (User.getInstance().isLogined) {
                // A null video makes this comparison false, so such an item takes the unlike
                // branch.
                if (data.video?.isLike == 0) {
                    if (data.statusInfo?.isDeleted == true) {
                        videoLike.context.toast("视频已删除")
                    } else {
                        data.countInfo.numLike += 1
                        ReportRest.instance.report(EventURL.EVENT_UGC_ACTION,
                                Pair("action", ActionID.CLICK_LIKE.value),
                                Pair("referpage", mPage),
                                Pair("param1", data.video ?: ""),
                                Pair("param3", "0")
                        )
                        // Forwards the tap to the holder's shared listener with videoLike as the
                        // source view.
                        onClickListener.onClick(videoLike)
                    }
                } else {
                    data.countInfo.numLike -= 1
                    onClickListener.onClick(videoLike)
                    ReportRest.instance.report(EventURL.EVENT_UGC_ACTION,
                            Pair("action", ActionID.CLICK_LIKE.value),
                            Pair("referpage", mPage),
                            Pair("param1", data.video ?: ""),
                            Pair("param3", "0")
                    )
                }
                // Keeps the count from going below zero after an unlike, for example when it was
                // already 0.
                if (data.countInfo.numLike < 0) {
                    data.countInfo.numLike = 0
                }
                videoLikeCount.text = data.countInfo.numLike.mathRoundToString()
            } else {
                ReportRest.instance.report(EventURL.EVENT_UGC_ACTION,
                        Pair("action", ActionID.CLICK_LIKE.value),
                        Pair("referpage", mPage),
                        Pair("param1", data.video ?: ""),
                        Pair("param3", "0")
                )
                // Not logged in: the tap is still reported, and the login sheet is opened. This
                // cast needs the item's context to be a FragmentActivity.
                goLogin((videoLike.context as FragmentActivity).supportFragmentManager)
            }
        }
    }

    /**
     * Double tap only ever adds a like and never removes one. param3 is "1" here against "0" for
     * the button, which tells the two apart in the report.
     */
    private fun likeDoubleClick(data: Any) {
        if (data is VideoListEntity.Item) {
            if (User.getInstance().isLogined) {
                if (data.video?.isLike == 0) {
                    if (data.statusInfo?.isDeleted == true) {
                        videoLike.context.toast("视频已删除")
                    } else {
                        data.countInfo.numLike += 1
                        ReportRest.instance.report(EventURL.EVENT_UGC_ACTION,
                                Pair("action", ActionID.CLICK_LIKE.value),
                                Pair("referpage", mPage),
                                Pair("param1", data.video ?: ""),
                                Pair("param3", "1")
                        )
                        onClickListener.onClick(videoLike)
                    }
                }
                videoLikeCount.text = data.countInfo.numLike.mathRoundToString()
            } else {
                goLogin((videoLike.context as FragmentActivity).supportFragmentManager)
            }
        }
    }

    /**
     * Looks up the login screen by its route path. The setup and show only happen when the result
     * is a LoginFragment.
     */
    fun goLogin(manager: FragmentManager) {
        val fragment = ARouter.getInstance().build("/widget/LoginFragment").navigation() as Fragment
        if (fragment is LoginFragment) {
            fragment.setClickType(LoginUtil.DEFAULT)
            // Avoids showing the same fragment a second time while it is already added.
            if (!fragment.isAdded && !fragment.isVisible) {
                fragment.show(manager, "TAG")
            }
        }
    }


    /**
     * Taken from MediaPool when playback first starts. It is handed back and cleared in stop, and
     * in the ad branch of play when the ad has no video.
     */
    private var media: AceMediaPlayer? = null

    /**
     * isPaused is cleared even when the method returns early. A later play-URL callback in
     * dealWithVideo can then still start playback.
     */
    fun play(referAction: String) {
        isPaused = false

        if (fragement?.isVisible != true)
            return

        when (this.data) {
            is VideoListEntity.Item -> {
                val item = this.data as VideoListEntity.Item
                // Net state 0 ends playback silently. State 1 plays without checks, and any other
                // state needs AppConfig.canPlay or shows the network dialog.
                if (itemView.context.getNetState() == 0) return

                if (itemView.context.getNetState() != 1) {
                    if (!AppConfig.canPlay) {
                        showNetDialog()
                        return
                    }
                }

                isPaused = false

                // With no URL yet, nothing plays and no report is sent. The callback from
                // loadVideoPlay calls play again once the URL is stored.
                val playUrl = item.playUrl
                if (playUrl != null) {
                    val audioManager = AppConfig.appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    // The state listener is attached only when a player is first taken, so a
                    // reused player does not get a second listener.
                    if (media == null) {
                        media = MediaPool.getMedia()
                        media!!.onStateChange = { state -> onStateChange(state) }
                    }
                    media?.start(playUrl, true)
                    videoView.setMediaPlayer(media!!)

                    // Sent each time playback is started with a URL, including when the same item
                    // is played again.
                    ReportRest.instance.report(EventURL.VIDEO_PLAY,
                            Pair("referpage", mPage),
                            Pair("videoid", item.videoID),
                            Pair("referaction", referAction),
                            Pair("logid", item.logID),
                            Pair("taskid", item.taskID.toString()), Pair("local", "0")
                    )
                }
            }
            is AdEntity -> {
                val item = this.data as AdEntity
                // The ad's video URL. An empty one means a still ad, so any player the holder
                // holds is stopped and returned to the pool.
                val playUrl = item.video
                if (!TextUtils.isEmpty(playUrl)) {
                    if (itemView.context.getNetState() == 0) return
                    if (itemView.context.getNetState() != 1) {
                        if (!AppConfig.canPlay) {
                            showNetDialog()
                            return
                        }
                    }
                    val audioManager = AppConfig.appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    if (media == null) {
                        media = MediaPool.getMedia()
                        media?.onStateChange = { state -> onStateChange(state) }
                    }
                    media?.start(playUrl!!, true)
                    videoView.setMediaPlayer(media!!)
                } else {
                    media?.stop()
                    media?.let { MediaPool.releaseMedia(it) }
                    media = null
                }
                // The show is reported for ads with and without video, but not when the network
                // check returns early.
                AdReport.getInstance().reportShow(item, videoView)
            }
        }

    }

    /**
     * Resumes after pause with the same network gate as play. It does not check the fragment's
     * visibility, does not clear isPaused and sends no VIDEO_PLAY report.
     */
    fun continuePlay() {
        if (itemView.context.getNetState() == 0) return
        if (itemView.context.getNetState() != 1) {
            if (!AppConfig.canPlay) {
                showNetDialog()
                return
            }
        }

        val audioManager = AppConfig.appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

        // Reads the play URL from the stored item, or the video URL for an ad.
        val playUrl = when {
            this.data is VideoListEntity.Item -> (this.data as? VideoListEntity.Item)?.playUrl
            this.data is AdEntity -> (this.data as? AdEntity)?.video
            else -> null
        }

        if (playUrl != null) {
            if (media == null) {
                media = MediaPool.getMedia()
                media?.onStateChange = { state -> onStateChange(state) }
            }
            media?.start(playUrl, true)
            videoView.setMediaPlayer(media!!)
        }

    }

    /**
     * Buffer reports are sent only for video items. Ads pass through without any report.
     */
    private fun onStateChange(state: PlayerState) {
        val item = this.data.let { if (it is VideoListEntity.Item) it else null }
        if (item != null) {
            when (state) {
                PlayerState.PREPARE -> {
                    // Start time for the next PREPAREOK or PREPARESTOP. If no PREPARE came first,
                    // the previous value is used, 0 at the start.
                    prepareTime = System.currentTimeMillis()
                }
                PlayerState.PREPAREOK -> {
                    // btm and rtm both carry the time since PREPARE; for example, PREPARE at 1000
                    // ms and PREPAREOK at 1450 ms sends "450". buffer is "0" here and "7" for
                    // PREPARESTOP.
                    ReportRest.instance.report(EventURL.VIDEO_BUFFER,
                            Pair("taskid", item.taskID.toString()),
                            Pair("videoid", item.videoID),
                            Pair("local", "0"),
                            Pair("definition", "sd"),
                            Pair("buffer", "0"),
                            Pair("btm", (System.currentTimeMillis() - prepareTime).toString()),
                            Pair("rtm", (System.currentTimeMillis() - prepareTime).toString())
                    )
                }
                PlayerState.PREPARESTOP -> {
                    ReportRest.instance.report(EventURL.VIDEO_BUFFER,
                            Pair("taskid", item.taskID.toString()),
                            Pair("videoid", item.videoID),
                            Pair("local", "0"),
                            Pair("definition", "sd"),
                            Pair("buffer", "7"),
                            Pair("btm", (System.currentTimeMillis() - prepareTime).toString()),
                            Pair("rtm", (System.currentTimeMillis() - prepareTime).toString())
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reports completion and gives the player back to MediaPool. The next play or continuePlay
     * takes a fresh one and starts from the URL again.
     */
    fun stop() {
        isPaused = true
        if (this.data is VideoListEntity.Item) {
            val item = this.data.let { if (it is VideoListEntity.Item) it else null }
            if (item != null) {
                // et is playTotal divided by 1000 with integer division; for example, 12345 gives
                // "12". It is "0" when there is no player.
                ReportRest.instance.report(EventURL.VIDEO_PLAY_COMPLETE,
                        Pair("taskid", item.taskID.toString()),
                        Pair("videoid", item.videoID),
                        Pair("definition", "sd"),
                        Pair("buffer", "3"),
                        Pair("bt", "0"),
                        Pair("et", ((media?.playTotal ?: 0).toLong() / 1000).toString()),
                        Pair("local", "0")
                )
            }
        }

        media?.stop()
        media?.let { MediaPool.releaseMedia(it) }
        media = null
    }

    /**
     * Sends the same completion report as stop but keeps the player. continuePlay can then call
     * start on the same instance.
     */
    fun pause() {
        isPaused = true
        if (this.data is VideoListEntity.Item) {
            val item = this.data.let { if (it is VideoListEntity.Item) it else null }
            if (item != null) {
                ReportRest.instance.report(EventURL.VIDEO_PLAY_COMPLETE,
                        Pair("taskid", item.taskID.toString()),
                        Pair("videoid", item.videoID),
                        Pair("definition", "sd"),
                        Pair("buffer", "3"),
                        Pair("bt", "0"),
                        Pair("et", ((media?.playTotal ?: 0).toLong() / 1000).toString()),
                        Pair("local", "0")
                )
            }
        }

        media?.pause()
    }

    /**
     * Toggles video items only: a playing player is paused, and any other state, including no
     * player, goes to continuePlay.
     */
    fun clickVideo() {
        if (this.data is VideoListEntity.Item) {
            if (media?.state == PlayerState.PLAY) pause() else continuePlay()
        }
    }

    /**
     * Reports the click to the ad SDK and then posts an AdJumpEvent on the default EventBus. The
     * jump itself is left to whatever subscribes to that event.
     */
    fun clickAd(){
        if (this.data is AdEntity) {
            val item = this.data.let { if (it is AdEntity) it else null }
            item?.let {
                AdReport.getInstance().reportClick(item, videoView)

                val adEvent = AdJumpEvent()
                adEvent.context = itemView.context
                adEvent.from = ""
                adEvent.adEntity = item
                EventBus.getDefault().post(adEvent)
            }
        }
    }

    /**
     * Routes comment, share, avatar and author-name taps to the inherited onClickListener. A
     * single tap on the love overlay toggles playback, while likes are wired per item in
     * dealWithVideo.
     */
    override fun proxyClick() {
        videoComment.setOnClickListener(onClickListener)
        videoShare.setOnClickListener(onClickListener)

        authorAvatar.setOnClickListener(onClickListener)
        authorName.setOnClickListener(onClickListener)

        loveView.singleClick = {
            clickVideo()
        }
    }

    /**
     * Redraws the heart and all three counters from the item. A null video shows the red heart.
     */
    fun updateView(data: Any) {
        if (data is VideoListEntity.Item) {
            if (data.video!=null&&data.video!!.isLike == 0) {
                videoLike.setImageResource(R.mipmap.heart_white)
            } else {
                videoLike.setImageResource(R.mipmap.heart_red)
            }
            val count = data.countInfo
            videoLikeCount.text = count.numLike.mathRoundToString()
            videoCommentCount.text = count.numComment.mathRoundToString()
            videoShareCount.text = count.numShare.mathRoundToString()
        }
    }

    /**
     * Updates only the three counter texts from a fresh count object; the heart icon and the
     * stored item are left unchanged.
     */
    fun setCountInfo(countInfoEntity: CountInfoEntity) {
        videoLikeCount.text = countInfoEntity.numLike.mathRoundToString()
        videoCommentCount.text = countInfoEntity.numComment.mathRoundToString()
        videoShareCount.text = countInfoEntity.numShare.mathRoundToString()
    }



    /**
     * Starts as true, so a play URL that arrives before the holder is shown does not start
     * playback unless the item is at adapter position 0.
     */
    private var isPaused = true

    /**
     * Milliseconds when PREPARE was last seen, used by the buffer reports.
     */
    private var prepareTime: Long = 0

    internal fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Shown when the network state is neither 0 nor 1 and AppConfig.canPlay is false.
     */
    private fun showNetDialog() {
        dialog.show()
    }
}
