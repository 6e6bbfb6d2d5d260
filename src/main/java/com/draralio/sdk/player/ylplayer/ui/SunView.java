/*
 * Draws a sun icon, a ring with eight short rays around it, that grows bolder and brighter as
 * progress rises. setProgress derives the fraction of the maximum, the ray length, the ray width
 * and the rotation, then redraws. onSizeChanged derives the ring and ray radii from the view
 * width, and onDraw combines both.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draralio.tech.common.util.FSScreen;

/**
 * 太阳视图，根据progress的变化，波纹逐渐加粗，圆环弧形逐渐变亮
 */
public class SunView extends View {
    public static final float MIN_CIRCLE_WIDTH = 2f;
    /**
     * Ray length in pixels moves between these two bounds as percent goes from 0 to 1.
     */
    public static final int MIN_LINE_HEIGHT = FSScreen.dip2px(1);
    public static final int MAX_LINE_HEIGHT = FSScreen.dip2px(3);


    private Paint mPaint;//绘制圆环的画笔
    private Paint mExPaint;//绘制扩展的短线形状
    private float mProgress;//进度
    private float mMaxProgress;

    private int lineHeight=MIN_LINE_HEIGHT;//短线的长度
    private int lineWidth=3;//短线的宽度
    private int originalWidth;
    private float exCircleRadius;//最外圈圆环的半径
    private float inCircleRadius;
    /**
     * progress divided by mMaxProgress with no clamping; only the alpha values in onDraw are
     * capped at 255.
     */
    private float percent;//进度百分比
    private float startAngle = 0;//短线旋转角度
    private float circleWidth = MIN_CIRCLE_WIDTH;//圆环的粗细
    private float maxWidth;
    private Path circlePath;//圆环的路径
    private int color = Color.WHITE;
    private final RectF rectF = new RectF();

    public SunView(Context context) {
        this(context, null);
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mMaxProgress = 1;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);

        mExPaint = new Paint();
        mExPaint.setAntiAlias(true);
        mExPaint.setStyle(Paint.Style.STROKE);
        mExPaint.setStrokeWidth(lineWidth);
        mExPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(color);
        mExPaint.setColor(color);

        // Both axes use the width, so the drawing is centred only in a square view.
        float trslt = originalWidth / 2f;
        canvas.translate(trslt, trslt);

        // The stroke grows from half to one and a half times inCircleRadius as percent goes from 0
        // to 1, and never drops below 2px. Example with width 100: inCircleRadius is 16.2, so the
        // stroke is 8.1 at 0 and 24.3 at 1.
        circleWidth=Math.max(MIN_CIRCLE_WIDTH, percent * inCircleRadius+inCircleRadius/2f);
        mPaint.setStrokeWidth(circleWidth);
        mPaint.setAlpha(Math.min((int) (128+255 * percent), 255));
        rectF.set(-inCircleRadius, -inCircleRadius, inCircleRadius, inCircleRadius);
        // Shrinking the oval by half the stroke keeps the ring's outer edge at inCircleRadius at
        // any width. From percent 0.5 the stroke reaches the centre, so the ring appears as a
        // solid disc.
        rectF.inset(circleWidth/2f,circleWidth/2f);
        canvas.drawArc(rectF, 0,360,true, mPaint);

        canvas.save();
        // The rays repeat every 45 degrees, so a startAngle of 360 times percent appears as a turn
        // of that angle modulo 45.
        canvas.rotate(startAngle);
        mExPaint.setStrokeWidth(lineWidth);
        mExPaint.setAlpha(Math.min((int) (128+255 * percent), 255));
        for (int i = 0; i < 8; i++) {
            canvas.rotate(45);
            // The point adds a round dot at each ray's base, alongside the short line.
            canvas.drawPoint(0,-exCircleRadius,mExPaint);
            canvas.drawLine(0, -exCircleRadius, 0, -exCircleRadius-lineHeight, mExPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        originalWidth = w;
        // Example with width 100: maxWidth is 90 and inCircleRadius is 0.18*90=16.2.
        // exCircleRadius lies halfway from 16.2 to 45, giving 30.6, which is where the rays start.
        maxWidth = originalWidth *0.9f;
        inCircleRadius = maxWidth/2f*0.36f;
        exCircleRadius = inCircleRadius + (maxWidth/2f - inCircleRadius)* 0.5f;
        circlePath = new Path();
        circlePath.addArc(new RectF(-exCircleRadius,-exCircleRadius, exCircleRadius, exCircleRadius), 0,360);
    }



    /**
     * Takes effect at the next redraw, since this setter does not call invalidate.
     */
    public void setColor(int color){
        this.color = color;
    }

    /**
     * Applies from the next setProgress call; percent and the ray values are not recomputed here.
     */
    public void setMaxProgress(float maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        percent=progress/mMaxProgress;
        lineHeight=(int)(MIN_LINE_HEIGHT+(MAX_LINE_HEIGHT-MIN_LINE_HEIGHT)*percent);
        // Ray width goes from 3px at 0 to 6px at 1 and is truncated, so at percent 0.5 it is 4.
        lineWidth=(int)(3+percent*3);
        startAngle=360*percent;
        invalidate();
    }

}
