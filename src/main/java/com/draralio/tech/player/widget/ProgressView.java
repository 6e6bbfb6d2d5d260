/*
 * Draws a circular progress ring: a translucent white disc filling the largest square that fits
 * the view, with a stroked white arc over it whose sweep grows with progress. setProgress stores a
 * clamped value and invalidates, and onDraw turns that value into an angle.
 */
package com.draralio.tech.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    // 画弧的画笔
    private Paint mArcPaint;
    private Paint mCirclePaint;
    // 进度最大值100
    private int max = 100;
    // 当前进度
    private int mProgress;
    // 画笔宽度
    private int strokeWidth = 10;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mArcPaint = new Paint();
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeWidth(strokeWidth);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.parseColor("#26ffffff"));
    }

    private void setMax(int max) {
        if (max > 0) {
            this.max = max;
        }
    }

    /**
     * Clamps to 0..100 whatever max is, so -5 becomes 0 and 120 becomes 100.
     */
    public void setProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 0) {
            progress = 0;
        }

        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int wholeWidth = getWidth();
        int wholeHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth();
        int cy = getHeight();
        // Takes the smaller side, so a 200x120 view draws in a 120-pixel square at its top-left.
        int average = cx > cy ? cy : cx;
        // 构造绘制的矩形
        RectF oval = new RectF(strokeWidth / 2f, strokeWidth / 2f,
                average - strokeWidth / 2f, average - strokeWidth / 2f);
        canvas.drawCircle((float) average / 2, (float) average / 2, average / 2, mCirclePaint);
        // Starts at 0 degrees (three o'clock) and sweeps 360 * progress / max clockwise, so
        // progress 25 with max 100 gives 90 degrees.
        canvas.drawArc(oval, 0, ((400f - 40f) * mProgress / max), false, mArcPaint);
    }
}
