/*
 * Stacks a MusicCoverView under a padded cover image and drives both from startPlay, continuePlay
 * and stopPlay. The cover rotates once every 12 seconds. stopPlay saves the animator's play time,
 * continuePlay seeks back to it so the rotation resumes at the same angle, and startPlay resets
 * the saved time to 0.
 */
package com.draralio.captainamerican.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.draralio.captainamerican.R
import com.draralio.captainamerican.net.loadUrlCircle
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent

/**声波跳动开始播放，圆圈旋转开始播放*/
class MusicCoverContainer(context: Context) : RelativeLayout(context) {

    var currentPlayTime = 0L
    var isPlay = false
    private val musicCoverImage: ImageView
    /**
     * This view is initialized and added before the init block runs, so it is drawn beneath the
     * cover image.
     */
    private val musicCoverView: MusicCoverView = ankoView({ MusicCoverView(it) }, theme = 0) {
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
    }

    init {
        musicCoverImage = imageView {
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            (layoutParams as RelativeLayout.LayoutParams).addRule(ALIGN_PARENT_RIGHT)
            (layoutParams as RelativeLayout.LayoutParams).leftMargin = context.dip(25)
            (layoutParams as RelativeLayout.LayoutParams).topMargin = context.dip(10)
            // Applies 10dp of padding on every side.
            context.dip(10).let { setPadding(it, it, it, it) }
            setBackgroundResource(R.mipmap.background_main_music)
        }
    }

    /**
     * This initializer must stay after the init block, because musicCoverImage is only assigned
     * there.
     */
    val animator: ObjectAnimator = ObjectAnimator.ofFloat(musicCoverImage, "rotation", 0f, 360f)

    fun setImageCover(path: String) {
        musicCoverImage.loadUrlCircle(path)
    }

    fun startPlay() {
        currentPlayTime = 0
        isPlay = true
        // The guard keeps a running rotation from being restarted.
        if (animator.isRunning.not()) {
            animator.duration = 12000 //动画时间
            animator.repeatMode = ValueAnimator.RESTART
            // That is 100000 repeats of 12 seconds each.
            animator.repeatCount = 100000//循环次数
            // A null interpolator makes the animator linear, so the rotation speed stays constant.
            animator.interpolator = null //插值器
            animator.start()
            animator.currentPlayTime
        }

        musicCoverView.startPlay()
    }

    fun continuePlay() {
        this.isPlay = true
        if (animator.isRunning.not()) {
            animator.duration = 12000
            animator.repeatMode = ValueAnimator.RESTART
            animator.repeatCount = 100000//循环次数
            // Seeking before start resumes at the saved angle; for example, 3000 ms gives 90
            // degrees.
            animator.currentPlayTime = currentPlayTime
            animator.start()
        }

        musicCoverView.startPlay()
    }

    fun stopPlay() {
        this.isPlay = false
        if (animator.isRunning) {
            // The position is read before cancel so that continuePlay can seek back to it.
            currentPlayTime = animator.currentPlayTime
            animator.cancel()
        }

        musicCoverView.stopPlay()
    }
}
