/*
 * Draws a digit-only PIN entry as maxEms underlined slots with one dot per typed character;
 * super.onDraw isn't called, so the typed text itself isn't shown.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputType
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.draralio.captainamerican.R
import org.jetbrains.anko.dip

class PasswordEdit(context: Context): EditText(context) {

    /*设置编辑框最大长度*/
    override fun setMaxEms(maxems: Int) {
        super.setMaxEms(maxems)
        // The slot count is maxEms, so a change must redraw the slots.
        postInvalidate()
    }

    var lineSpace = dip(35)
    /**
     * Renamed for the JVM so its getter doesn't clash with TextView's own getPaint().
     */
    @get:JvmName("getPaint_2")
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        maxEms = 4
        background = null
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        val cxt = context
        val lineHeight = dip(2)
        // Gaps between slots are removed before splitting the rest evenly, in integer pixels:
        // width 400, lineSpace 40 and 4 slots give (400 - 120) / 4 = 70.
        val lineWidth = (width - lineSpace*(maxEms-1)) / maxEms
        // Trimmed, so spaces don't fill slots; characters beyond maxEms get no dot.
        val textLenth = text.trim().toString().length
        var startX = 0f

        canvas.apply {
            var i=0
            while (i < maxEms) {
                //画底线
                paint.color = ContextCompat.getColor(cxt, R.color.color_DADADA)
                paint.strokeWidth = lineHeight.toFloat()
                drawLine(startX, (height - lineHeight).toFloat(), startX + lineWidth, (height - lineHeight).toFloat(), paint)
                //画圆
                if (i < textLenth) {
                    paint.color = Color.BLACK
                    drawCircle(startX + lineWidth/2f, height/2f, cxt.dip(6).toFloat(), paint)
                }
                startX = startX + lineWidth + lineSpace
                i++
            }
        }
    }
}
