/*
 * Animates music-note bitmaps drifting along a fixed quadratic curve while playing. Each onDraw
 * places three copies (bitmap1, bitmap2, bitmap1 again) a third of the curve apart, each fading as
 * it advances. It then moves the shared offset and posts the next frame 20 ms later while isPlay
 * holds. Bitmaps are decoded on attach and recycled on detach, and draws skip any that are null.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.view.View
import com.draralio.captainamerican.R
import org.jetbrains.anko.dip
import kotlin.math.atan2

class MusicCoverView(context: Context): View(context) {

    private var isPlay = false
    var bitmap1 : Bitmap? = null
    var bitmap2 : Bitmap? = null
    var bitmapWith : Int = dip(12)
    private var offsetValue : Float = 0f
    private var lengthValue : Float = 0f

    /**
     * Computed once, on first access in onDraw, from the size the view has then; later size
     * changes don't move the curve.
     */
    private val startP : PointF by lazy { PointF(width / 3.5f, height.toFloat()) }
    private val controlP : PointF by lazy { PointF(- width / 8f ,height / 2f) }
    private val endP : PointF by lazy { PointF(width / 4f, 0f) }
    private val pos = floatArrayOf(0f, 0f)
    private val tan = floatArrayOf(0f, 0f)

    private val matri = Matrix()
    private val paint = Paint()

    private val pathMeasure :PathMeasure by lazy {
        Path().apply {
            moveTo(startP.x, startP.y)
            quadTo(controlP.x, controlP.y, endP.x, endP.y)
        }.run { PathMeasure(this, false) }
    }

    private val length : Float
    get() {
        // Zero marks an uncached length, so the curve is measured only once.
        if (lengthValue == 0f) lengthValue = pathMeasure.length
        return lengthValue
    }

    private var offset : Float
        get() {
            // A zero offset is read back as length/80, so a wrap landing exactly on zero starts
            // just past the curve's start.
            if (offsetValue == 0f) offsetValue = length / 80
            return offsetValue
        }
    set(value) {
        offsetValue = value
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isPlay) return
        bitmap1?.apply {
            matri.reset()
            pathMeasure.getPosTan(offset, pos, tan)
            // A quarter of the tangent's angle in degrees: a tangent pointing straight up, (0,
            // -1), gives -90 / 4 = -22.5.
            var degrees: Double = atan2(tan[1].toDouble(), tan[0].toDouble()) * 180.0 / Math.PI/4
            // Fully opaque at the start of the curve and fading linearly, e.g. 255 at offset 0 and
            // 128 halfway.
            paint.alpha = 255 - (offset / length * 255).toInt()
            matri.postRotate(degrees.toFloat())
            // Rotation happens about the bitmap's own origin before scaling to bitmapWith relative
            // to the view width, then the result is moved to the curve point.
            val scle = bitmapWith.toFloat() / width
            matri.postScale(scle, scle)
            matri.postTranslate(pos[0], pos[1])
            canvas.drawBitmap(this, matri, paint)
        }

        bitmap2?.apply {
            // A third of the curve ahead, wrapped: with length 300 and offset 250 this gives 350 -
            // 300 = 50.
            var tempOffset = offset + length/3
            if (tempOffset > length) tempOffset -= length
            matri.reset()
            pathMeasure.getPosTan(tempOffset, pos, tan)
            var degrees: Double = atan2(tan[1].toDouble(), tan[0].toDouble()) * 180.0 / Math.PI/4
            paint.alpha = 255 - (tempOffset / length * 255).toInt()
            matri.postRotate(degrees.toFloat())
            val scle = bitmapWith.toFloat() / width
            matri.postScale(scle, scle)
            matri.postTranslate(pos[0], pos[1])
            canvas.drawBitmap(this, matri, paint)
        }

        bitmap1?.apply {
            var tempOffset = offset + length/3 + length/3
            if (tempOffset > length) tempOffset -= length
            matri.reset()
            pathMeasure.getPosTan(tempOffset, pos, tan)
            var degrees: Double = atan2(tan[1].toDouble(), tan[0].toDouble()) * 180.0 / Math.PI/4
            paint.alpha = 255 - (tempOffset / length * 255).toInt()
            matri.postRotate(degrees.toFloat())
            val scle = bitmapWith.toFloat() / width
            matri.postScale(scle, scle)
            matri.postTranslate(pos[0], pos[1])
            canvas.drawBitmap(this, matri, paint)
        }
        // Advances one hundredth of the curve per frame and wraps past the end.
        offset += length/100
        if (offset > length) {
            offset -= length
        }
        postDelayed({
            if (isPlay) invalidate()
        }, 20)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bitmap1?.recycle()
        bitmap1 = null
        bitmap2?.recycle()
        bitmap2 = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bitmap1 = BitmapFactory.decodeResource(resources, R.mipmap.icon_music_bit1)
        bitmap2 = BitmapFactory.decodeResource(resources, R.mipmap.icon_music_bit2)
    }

    fun startPlay() {
        isPlay = true
        invalidate()

    }

    fun stopPlay() {
        isPlay = false
        invalidate()
    }

}
