/*
 * Draws a circular progress ring that starts at the top and sweeps clockwise, with a centered
 * percentage label. Each style setter calls invalidate, and onDraw rebuilds the ring and text from
 * the current field values. Setting percent changes the label, and that label setter triggers the
 * redraw.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class CycleProgressBar(context: Context) : View(context) {

    var percent = 0 //进度 百分比
        set(value) {
            // Assigning the same value again returns early, so no redraw happens.
            if (field == value) return
            field = if (value > 100) {
                100
            } else {
                value
            }

            // The percent setter does not call invalidate itself; assigning the label here is what
            // triggers the repaint.
            textProgress = "$value%"
        }

    /**
     * The size is in sp and is converted to pixels on every draw.
     */
    var textSize = 16f //文字尺寸
        set(value) {
            field = value
            invalidate()
        }

    var textProgress = "0%" //文字内容
        set(value) {
            field = value
            invalidate()
        }

    var textColor = Color.WHITE //文字颜色
        set(value) {
            field = value
            invalidate()
        }

    var progressColor = Color.WHITE // 进度颜色
        set(value) {
            field = value
            invalidate()
        }

    /**
     * This is a stroke width in pixels, converted from 6dp.
     */
    var progressWith = context.dip(6) //进度宽度
        set(value) {
            field = value
            invalidate()
        }

    private val targetRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val mPaint = Paint(Paint.ANTI_ALIAS_FLAG) //抗锯齿

        targetRect.run {
            // The stroke is centered on the oval's edge, so each side is inset by half the width
            // to keep it inside the view. For example, a width of 200 and a stroke of 18 give left
            // 9 and right 191.
            left = 0f + progressWith / 2 // 左边x
            right = width.toFloat() - progressWith / 2 // 右边x
            top = 0f + progressWith / 2 // 上边y
            bottom = height.toFloat() - progressWith / 2 // 下边y
        }

        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = progressWith.toFloat()
        mPaint.setStyle(Paint.Style.STROKE)
        mPaint.color = progressColor
        // For example, a percent of 25 gives a 90 degree sweep, starting from -90 (the top).
        val angle = (percent.toFloat() / 100f) * 360
        canvas.drawArc(targetRect, -90f, angle, false, mPaint)

        mPaint.textSize = context.sp(textSize).toFloat()
        val fi = mPaint.getFontMetricsInt()
        // The baseline sits at the rect's vertical middle, shifted by half of the font's top and
        // bottom metrics, so the glyphs are centered vertically.
        val fy = (targetRect.bottom + targetRect.top - fi.bottom - fi.top) / 2
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.color = textColor
        // Filling plus a 1dp stroke thickens the text.
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.strokeWidth = context.dip(1).toFloat()
        canvas.drawText(textProgress, targetRect.centerX(), fy.toFloat(), mPaint)
    }

}
