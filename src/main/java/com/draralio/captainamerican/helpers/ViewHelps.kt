/*
 * View extensions: one slides a view along an axis and applies a final visibility, and the other
 * calls back as a RecyclerView nears the end of its items.
 */
package com.draralio.captainamerican.helpers

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

fun View.startVisibilityWithAnim(visibility: Int = View.VISIBLE, from: Float, to: Float, duration: Long = 100) {
    // Shown first so the slide is visible even when the target visibility is GONE, which is
    // applied only when the animation ends.
    setVisibility(View.VISIBLE)
    // Axis follows the current offset: a view at translationX 200 and translationY 0 animates X,
    // and a view with no offset defaults to Y.
    val anim: ObjectAnimator? = if (this.translationY != 0f) {
        ObjectAnimator.ofFloat(this, "translationY", from, to)
    } else if (this.translationX != 0f) {
        ObjectAnimator.ofFloat(this, "translationX", from, to)
    } else {
        ObjectAnimator.ofFloat(this, "translationY", from, to)
    }
    anim?.let {
        it.duration = duration
        it.interpolator = AccelerateInterpolator()
        it.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Animator also calls onAnimationEnd after a cancel, so the target visibility is still
            // applied.
            override fun onAnimationEnd(animation: Animator) {
                setVisibility(visibility)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        it.start()
    }
}


fun RecyclerView.addLoadMore(loadMore: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // loadMore runs on every scroll callback past the threshold, so it can fire repeatedly
        // before new items arrive.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            this@addLoadMore.layoutManager?.also {
                when (it) {
                    is LinearLayoutManager -> {
                        // With 20 items this fires once position 17 or later is visible.
                        if (it.findLastVisibleItemPosition() > it.itemCount - 4) {
                            loadMore()
                        }
                    }
                    is GridLayoutManager -> {
                        if (it.findLastVisibleItemPosition() > it.itemCount - it.spanCount * 2) {
                            loadMore()
                        }
                    }
                    is StaggeredGridLayoutManager -> {
                        // Each span reports its own last visible position and the largest is used:
                        // with 2 spans and 30 items it fires above position 26.
                        val last = IntArray(it.spanCount)
                        it.findLastVisibleItemPositions(last).let { last.maxOrNull() }?.let { maxNumb ->
                            if (maxNumb > it.itemCount - it.spanCount * 2) {
                                loadMore()
                            }
                        }
                    }
                }
            }
        }
    })
}
