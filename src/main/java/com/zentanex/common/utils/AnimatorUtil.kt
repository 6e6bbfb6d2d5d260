/*
 * Builders that return a configured but unstarted ObjectAnimator for one View property. Each takes
 * keyframe values, a duration defaulting to 300ms, a start delay and an interpolator defaulting to
 * linear. ObjectAnimator resolves the property name string to the View's matching setter, so
 * callers must call start() themselves or add the result to an AnimatorSet.
 */
package com.zentanex.common.utils

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Values are keyframes spread into ofFloat; with a single value the animation starts from the
 * property's current value, and a scale of 1 means original size.
 */
fun scaleX(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
           interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "scaleX", *value).apply {
            this.interpolator = interpolator
            startDelay = delayTime
            duration = time
        }

fun scaleY(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
           interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "scaleY", *value).apply {
            this.interpolator = interpolator
            startDelay = delayTime
            duration = time
        }

/**
 * Translation values are pixel offsets from the view's laid-out position.
 */
fun translationX(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
                 interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "translationX", *value).apply {
            this.interpolator = interpolator
            startDelay = delayTime
            duration = time
        }

fun translationY(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
                 interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "translationY", *value).apply {
            this.interpolator = interpolator
            startDelay = delayTime
            duration = time
        }

/**
 * Alpha runs from 0, fully transparent, to 1, fully opaque.
 */
fun alpha(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
          interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "alpha", *value).apply {
            this.interpolator = interpolator
            startDelay = delayTime
            duration = time
        }

/**
 * Rotation values are degrees about the view's pivot; rotationX and rotationY below tilt the view
 * around its horizontal and vertical axes.
 */
fun rotation(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
             interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "rotation", *value).apply {
            duration = time
            startDelay = delayTime
            this.interpolator = interpolator
        }

fun rotationX(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
              interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "rotationX", *value).apply {
            duration = time
            startDelay = delayTime
            this.interpolator = interpolator
        }

fun rotationY(view: View, vararg value: Float, time: Long = 300L, delayTime: Long = 0L,
              interpolator: TimeInterpolator = LinearInterpolator()): ObjectAnimator =
        ObjectAnimator.ofFloat(view, "rotationY", *value).apply {
            duration = time
            startDelay = delayTime
            this.interpolator = interpolator
        }

/**
 * Returns the same animator, so a listener can be added within a call chain such as
 * translationY(v, 0f, 100f).addUpdateCallBack(l).start().
 */
fun ObjectAnimator.addUpdateCallBack(listener: ValueAnimator.AnimatorUpdateListener) =
        this.apply {
            addUpdateListener(listener)
        }
