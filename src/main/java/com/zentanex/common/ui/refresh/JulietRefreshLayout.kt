/*
 * Implements pull-to-refresh as a nested-scrolling parent: a header image waits 80dp above the top
 * edge and a footer waits 70dp below the bottom. Leftover downward drag reported to onNestedScroll
 * builds up in mTotalUnconsumed and shifts the header and the child down together, and
 * onNestedPreScroll gives that distance back when the drag reverses. A full reveal sets
 * isRefreshing, and returnToStart animates everything back.
 */
package com.zentanex.common.ui.refresh

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ViewCompat
import com.zentanex.common.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.constraint.layout._ConstraintLayout

class JulietRefreshLayout(context: Context) : _ConstraintLayout(context), NestedScrollingParent2 {

    private var mTotalDy = 0.0f
    /**
     * Negative pixels pulled down, kept between headOffset and 0.
     */
    private var mTotalUnconsumed = 0.0f
    var target: View? = null
    var isRefreshing = false
    var isReturning = false
    private val headOffset: Float = 0f - dip(80)
    private val headView: ImageView = imageView {
        translationY = headOffset
        imageResource = R.drawable.background_black_transparent_round9
        verticalPadding = dip(10)
    }.lparams(width = dip(50), height = dip(70)) {
        topToTop = 0
        leftToLeft = 0
        rightToRight = 0
    }
    private val footOffset: Float = dip(70).toFloat()
    private val footView: ImageView = imageView {
        translationY = footOffset
        imageResource = R.drawable.background_black_transparent_round9
        verticalPadding = dip(10)
    }.lparams(width = dip(50), height = dip(70)) {
        bottomToBottom = 0
        leftToLeft = 0
        rightToRight = 0
    }

    private var axes = ViewCompat.SCROLL_AXIS_VERTICAL


    fun setDirection(direction: Int) {
        axes = direction
    }

    // Scrolling back up first takes back the distance the header was pulled down.
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        System.out.println("-------   ${dy}  ${mTotalUnconsumed}")
        if (mTotalUnconsumed != 0.0f) {
            // Example: with the pull at -100, a dy of 30 consumes 30 and leaves -70, while a dy of
            // 150 consumes only 100 and resets to 0, so the child scrolls the other 50.
            if ((dy + mTotalUnconsumed) > 0) {
                consumed[1] = -(mTotalUnconsumed.toInt())
                mTotalUnconsumed = 0.0f
            } else {
                // A further downward drag (negative dy) while pulled also lands here, so the
                // parent absorbs it rather than the child.
                consumed[1] = dy
                mTotalUnconsumed += dy.toFloat()
            }
        }
        var trans = headOffset - mTotalUnconsumed
        // At 3x density headOffset is -240px, so a pull of 240px or more pins the header at 0.
        if (trans >= 0.0f) {
            trans = 0.0f
            isRefreshing = true
        } else {
            mTotalUnconsumed = headOffset - trans
        }
        headView.translationY = trans
        target.translationY = trans - headOffset
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        mTotalDy += dyConsumed
        mTotalUnconsumed += dyUnconsumed
        var trans = headOffset - mTotalUnconsumed
        if (trans >= 0.0f) {
            trans = 0.0f
            isRefreshing = true
        }
        // Writing back the clamped value caps the pull at headOffset.
        mTotalUnconsumed = headOffset - trans
        headView.translationY = trans
        target.translationY = trans - headOffset
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        System.out.println("------onStartNestedScroll-")
        // Requires an exact match with the axes set by setDirection, and the view must be enabled.
        return (axes == this.axes) && isEnabled
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        System.out.println("------onStopNestedScroll-")
    }

    /**
     * Animates the view's offset to 0 over one second with acceleration and zeroes the pull on
     * every frame; isRefreshing is left unchanged.
     */
    fun returnToStart(target: View) {
        val animator = ValueAnimator.ofFloat(target.translationY, 0.0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            target.translationY = value
            mTotalUnconsumed = 0.0f
            headView.translationY = value - dip(70)
            // Nothing in this class sets isReturning true; it is cleared only on the frame that
            // reaches exactly 0.
            if (value == 0.0f) {
                isReturning = false
                System.out.println("------animator stop")
            }
        }
        animator.duration = 1000
        animator.interpolator = AccelerateInterpolator()
        System.out.println("------animator start")
        animator.start()
    }
}
