/*
 * Spinner that draws a 270-degree arc and animates itself by re-posting an invalidate from onDraw
 * while visible, advancing 12 degrees per frame and moving to the next colour on each full turn.
 */
package com.draralio.sdk.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈: 一段圆弧不停旋转, 每转一圈换下一个颜色
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = new int[]{0xFFFFFFFF};
    private int colorIndex;
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        this.colors = colors;
        colorIndex = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // For a 100 px square the stroke is 10 and the oval runs from 10 to 90, keeping the
        // rounded caps inside the view.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        paint.setColor(colors[colorIndex % colors.length]);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - stroke * 2, top + size - stroke * 2);
        canvas.drawArc(oval, angle, 270, false, paint);
        // Redraws stop while hidden and resume on the next draw; at 12 degrees per frame of about
        // 16 ms, one turn takes 30 frames, roughly half a second.
        if (getVisibility() == VISIBLE) {
            angle += 12;
            if (angle >= 360) {
                angle -= 360;
                colorIndex++;
            }
            postInvalidateDelayed(16);
        }
    }
}
