/*
 * ReplacementSpan that redraws its text at a fixed label size inside a rounded, coloured rectangle
 * with separate paddings on each side. draw measures the text at the incoming size, switches the
 * paint to the label size, builds the rectangle around the label text and centres the label in it
 * vertically.
 */
package com.draralio.tech.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.draralio.tech.common.util.FSScreen;

/**
 * 文字自定义圆角背景工具
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private int radius = 8;
    private int backgroundColor = 0;
    private int textColor = 0;

    private int paddingTop;//上内边距
    private int paddingBottom;//下内边距
    private int paddingLeft;//左内边距
    private int paddingRight;//右内边距

    private int labelTextSize;//标签中的字体大小

    public RoundedBackgroundSpan(int backgroundColor, int textColor, int radius) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
        //默认值
        paddingTop = 3;
        paddingBottom = 3;
        paddingLeft = 3;
        paddingRight = 3;
        labelTextSize = FSScreen.dip2px(11);
    }


    public void setRadius(int radius) {
        this.radius = radius;
    }

    //设置背景内边距
    public void setBackgroundPadding(int paddingLeft,int paddingTop, int paddingRight,int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }


    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // The reported width is the text measured with the incoming paint, with no paddings added.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //测出原始字符串的高度
        Rect bounds1 = new Rect();
        paint.getTextBounds(text.toString(), start, end, bounds1);
        int height1 = bounds1.height();

        //设置指定字体大小
        paint.setTextSize(labelTextSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text.toString(), start, end, bounds);

        //获取标签的区域
        int height = bounds.height();
        int tag = 0;
        if (height1>height)
        {
            // tag lifts the rectangle by half the height lost to the smaller size: an original
            // height of 30 and a label height of 20 give 5.
            tag = (height1 - height) / 2;
        } else {
            tag = 0;
        }
        // ascent is negative, so the top sits above the baseline by the ascent plus the top
        // padding. The width is measured after the size change, so it is the label text width plus
        // both horizontal paddings.
        RectF rect = new RectF(x, y - tag - paddingTop+paint.ascent(), x + measureText(paint, text, start, end) + paddingLeft + paddingRight, y - tag + paddingBottom+paint.descent());

        //绘制处圆角矩形背景
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(textColor);
        //绘制字体标签
        canvas.drawText(text, start, end, x + paddingLeft, (rect.top+rect.bottom)/2 - (paint.descent()+paint.ascent())/2, paint);

    }


    /**
     * 测量标签的宽度
     */
    private float measureText(Paint paint,CharSequence text,int start,int end)
    {
        // Uses the paint's current size, so when called from draw it returns the width at the
        // label size.
        return paint.measureText(text, start, end);
    }
}
