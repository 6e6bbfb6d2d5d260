/*
 * Hosts one video player's output: a centered TextureView, a cover image stacked over it and a
 * hidden play icon on top. setMediaPlayer hooks the player's state, first-frame and size callbacks
 * to this view. It connects the player to the texture surface either at once or later in
 * onSurfaceTextureAvailable, whichever happens second. Size reports flow into type, which resizes
 * texture and cover together, while surface destruction and detaching from the window disconnect
 * and stop the player.
 */
package com.draralio.captainamerican.player.media

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.R
import com.zentanex.common.utils.Weak
import com.draralio.captainamerican.player.PlayerState
import com.draralio.captainamerican.widget.VideoImageView
import com.draralio.captainamerican.widget.VideoTextureView
import com.draralio.tech.common.util.WindowUtil
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class AceVideoView(context: Context) : FrameLayout(context), TextureView.SurfaceTextureListener {

    /**
     * Cached SurfaceTexture, set when the texture becomes available and cleared when it is
     * destroyed, so a destroyed surface is not handed to a player attached later.
     */
    private var surface: SurfaceTexture? = null
    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; setMediaPlayer
     * connects immediately only while it is true.
     */
    private var isAvailable = false
    private lateinit var textureView: VideoTextureView
    lateinit var cover: VideoImageView
    private lateinit var playIcon: ImageView
    private var media: AceMediaPlayer? by Weak()

    /**
     * Height-to-width ratio of the video, fed by onSizeChange; zero or negative values leave the
     * layout unchanged.
     */
    var type: Float = 0f
        set(value) {
            field = value
            // Taller than about 16:9 portrait: fill the full screen width and usable height,
            // stretching the cover with FIT_XY. For example, a 1080x1920 video gives 1.78, so this
            // branch is taken.
            if (value > 1.7f) {
                cover.scaleType = ImageView.ScaleType.FIT_XY

                var height = AppConfig.screenHeight
                if (AppConfig.navigationBarHeight > 0) {
                    // 有导航栏
                    if (WindowUtil.isNavigationBarShow(context as Activity)) {
                        // The bar is subtracted only while it is actually shown, so the video does
                        // not extend beneath it.
                        height -= AppConfig.navigationBarHeight
                    }
                }
                textureView.layoutParams = RelativeLayout.LayoutParams(AppConfig.screenWidth, height)
                (textureView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
                textureView.setDimension(AppConfig.screenWidth, height)
                textureView.invalidate()

                cover.layoutParams = RelativeLayout.LayoutParams(AppConfig.screenWidth, height)
                (cover.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
                cover.setDimension(AppConfig.screenWidth, height)
                cover.invalidate()

            } else if (value > 0) {
                // Otherwise the height follows the ratio at full width: a 1280x720 video gives
                // 0.5625, so on a 1080-wide screen both views become 1080x607.
                cover.scaleType = ImageView.ScaleType.FIT_CENTER
                textureView.layoutParams = RelativeLayout.LayoutParams(AppConfig.screenWidth, (AppConfig.screenWidth * value).toInt())
                textureView.setDimension(AppConfig.screenWidth, (AppConfig.screenWidth * value).toInt())
                (textureView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
                textureView.invalidate()

                cover.layoutParams = RelativeLayout.LayoutParams(AppConfig.screenWidth, (AppConfig.screenWidth * value).toInt())
                cover.setDimension(AppConfig.screenWidth, (AppConfig.screenWidth * value).toInt())
                (cover.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
                cover.invalidate()
            }
        }


    /**
     * Falls back to the TextureView's own surface when nothing is cached and caches that result;
     * it can still return null before the texture is available.
     */
    private fun getSurface(): SurfaceTexture? {
        if (surface == null) {
            surface = textureView.surfaceTexture
        }
        return surface
    }

    fun setMediaPlayer(media: AceMediaPlayer) {
        // The previous player is released only when a different one is attached; re-attaching the
        // same player keeps it running.
        if (this.media != media) {
            this.media?.release()
        }
        this.media = media
        // PLAY hides the play icon, any state at or below RESET brings the cover back, and the
        // icon is visible only while paused.
        this.media?.onViewStateChange = { state ->
            if (state == PlayerState.PLAY) {
                playIcon.visibility = View.GONE
            } else if (state.value <= PlayerState.RESET.value) {
                cover.visibility = View.VISIBLE
            }
            if (state.value == PlayerState.PAUSE.value) {
                playIcon.visibility = View.VISIBLE
            } else {
                playIcon.visibility = View.GONE
            }
        }
        // The cover stays up until the player reports its first rendered frame, hiding a blank
        // texture.
        this.media?.renderStart = {
            cover.visibility = View.GONE
        }
        // The ratio is height over width, the form the type setter expects.
        this.media?.onSizeChange = { width, hight ->
            type = hight.toFloat() / width
        }

        // If the surface is not ready yet, onSurfaceTextureAvailable makes the connection instead.
        if (isAvailable) {
            media.connectToTexture(getSurface())
        }
    }

    /**
     * Disconnects the player before dropping the cached surface; returning true lets TextureView
     * release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        isAvailable = false
        media?.connectToTexture(null)
        this.surface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    /**
     * Caches the new surface and connects any player already attached, covering the case where
     * setMediaPlayer ran first.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        this.surface = surface
        media?.connectToTexture(getSurface())
        isAvailable = true
    }

    /**
     * Leaving the window stops playback and drops the player reference, so the next setMediaPlayer
     * call treats any player as new.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        media?.stop()
        media = null
    }

    init {
        // Children are added in drawing order: texture at the bottom, cover over it, play icon on
        // top.
        relativeLayout {
            textureView = ankoView({ VideoTextureView(it) }, 0) {
                surfaceTextureListener = this@AceVideoView
            }.lparams(matchParent, matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            cover = ankoView({ VideoImageView(it) }, 0) {
                scaleType = ImageView.ScaleType.FIT_CENTER
            }.lparams(matchParent, matchParent)
            // Fixed 61dp centered play icon, hidden until the player pauses.
            playIcon = imageView {
                visibility = View.GONE
                setImageResource(R.drawable.icon_play_main)
            }.lparams(dip(61), dip(61)) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

}
