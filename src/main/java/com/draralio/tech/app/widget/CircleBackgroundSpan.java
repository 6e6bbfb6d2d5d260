/*
 * A text span that paints a filled, anti-aliased circle of a set radius behind its text and draws
 * the text centred on that circle in its own colour. The space it takes in the line is the
 * measured text width, independent of the radius.
 */
package com.draralio.tech.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class CircleBackgroundSpan extends ReplacementSpan {

    /**
     * Circle radius in pixels; it sets both the circle size and the horizontal centre used for the
     * text.
     */
    private int radius = 8;
    private int backgroundColor = 0;
    private int textColor = 0;


    public CircleBackgroundSpan(int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }


    public void setCircleRadius(int circleRadius) {
        this.radius = circleRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {

        int size = Math.round(paint.measureText(text, start, end));

        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {

        Paint p = new Paint();
        p.setColor(backgroundColor);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);// 设置画笔
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textW = paint.measureText(text, start, end);
        //获得文字的像素长度，用于左右居中
        float textH = (fm.descent - fm.ascent - 2 * radius) / 2;

        // The circle's top edge sits textH below the ascent line, centring it on the text. With
        // y = 100 this gives 100 - 28 + 10 = 82.
        float y2 = y + fm.ascent + textH;
        canvas.drawCircle(x + radius, y2 + radius, radius, p);

        // The shared paint's colour is overwritten here and not restored.
        paint.setColor(textColor);

        // Centres the text on the circle's centre at x + radius: with x = 0, radius 8 and a text
        // width of 10, the text starts at 3 and ends at 13, around the centre at 8.
        float tetX = x + (radius - textW / 2);
        canvas.drawText(text, start, end, tetX, y, paint);
    }
}
