/*
 * A layout that passes every touch to a GestureDetector. A double tap calls doubleClick and adds a
 * heart image at the touch point, which pops in, tilts, rises, fades and is then removed. A single
 * tap calls singleClick, unless a double tap happened within the previous 500 ms. The companion
 * functions build the linear ObjectAnimators used for the heart.
 */
package com.draralio.captainamerican.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.draralio.captainamerican.R
import java.util.Random

class LoveView(val mContext: Context) : RelativeLayout(mContext) {

    /**
     * This is the time in milliseconds of the most recent double tap, read by
     * onSingleTapConfirmed.
     */
    var lastDoubleTime: Long = 0
    var singleClick: ((View) -> Unit)? = null
    var doubleClick: ((View) -> Unit)? = null
    /**
     * These are tilt angles in degrees; one is chosen at random for each heart.
     */
    var num = floatArrayOf(-20f, -25f, 5f, 0f, 5f, 10f, 15f, 20f)



    /**
     * The detector is lazy, so it is created on the first touch event.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(event: MotionEvent): Boolean {
                lastDoubleTime = System.currentTimeMillis()
                doubleClick?.invoke(this@LoveView)
                val view: ImageView = ImageView(mContext)
                // The image is 300 by 300 pixels. Subtracting 150 centers it horizontally on the
                // tap, and subtracting 300 puts its bottom edge at the tap. For example, a tap at
                // (400, 500) gives margins of 150 and 200.
                val lp = RelativeLayout.LayoutParams(300, 300)
                lp.leftMargin = event.x.toInt() - 150
                lp.topMargin = event.y.toInt() - 300
                view.setImageDrawable(resources.getDrawable(R.mipmap.icon_double_click_like))
                view.layoutParams = lp
                addView(view)
                val set = AnimatorSet()
                // The timeline runs as follows: from 0 to 100 ms the heart scales from 2 to 0.9
                // and fades in; from 150 to 200 ms it settles to 1.0; from 400 ms it rises 600 px
                // over 800 ms, fades out over 300 ms and grows to 3 times its size over 700 ms.
                // The zero-duration rotation sets the tilt at once.
                set.play(scale(view, "scaleX", 2f, 0.9f, 100, 0))
                        .with(scale(view, "scaleY", 2f, 0.9f, 100, 0))
                        .with(rotation(view, 0, 0, num[Random().nextInt(8)]))
                        .with(alpha(view, 0f, 1f, 100, 0))
                        .with(scale(view, "scaleX", 0.9f, 1.0f, 50, 150))
                        .with(scale(view, "scaleY", 0.9f, 1.0f, 50, 150))
                        .with(translationY(view, 0f, -600f, 800, 400))
                        .with(alpha(view, 1f, 0f, 300, 400))
                        .with(scale(view, "scaleX", 1.0f, 3.0f, 700, 400))
                        .with(scale(view, "scaleY", 1.0f, 3.0f, 700, 400))
                set.start()
                // The listener is attached after start but still receives the end event, which
                // arrives about 1200 ms later.
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // This removes the finished heart without requesting a new layout pass.
                        removeViewInLayout(view)
                    }
                })
                return true
            }

            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                // Single taps within 500 ms of a double tap are ignored.
                if (System.currentTimeMillis() - lastDoubleTime > 500) {
                    singleClick?.invoke(this@LoveView)
                }
                return true
            }
        })
    }

    /**
     * Always returning true keeps this view receiving the whole gesture, including the second tap
     * the detector needs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }


    /**
     * Each builder animates one named float property with the given duration and start delay in
     * milliseconds.
     */
    companion object {

        fun scale(view: View, propertyName: String, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, propertyName, from, to)
            animator.interpolator = LinearInterpolator()
            animator.setStartDelay(delayTime)
            animator.duration = time
            return animator
        }

        fun translationX(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "translationX", from, to)
            animator.interpolator = LinearInterpolator()
            animator.setStartDelay(delayTime)
            animator.duration = time
            return animator
        }

        fun translationY(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "translationY", from, to)
            animator.interpolator = LinearInterpolator()
            animator.setStartDelay(delayTime)
            animator.duration = time
            return animator
        }

        fun alpha(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "alpha", from, to)
            animator.interpolator = LinearInterpolator()
            animator.setStartDelay(delayTime)
            animator.duration = time
            return animator
        }


        /**
         * The values are passed as varargs after the timing arguments. The identity interpolator
         * makes the motion linear.
         */
        fun rotation(view: View, time: Long, delayTime: Long, vararg values: Float): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "rotation", *values)
            animator.setDuration(time)
            animator.setStartDelay(delayTime)
            animator.interpolator = TimeInterpolator { it }
            return animator
        }
    }

}
