/*
 * Draws a speaker icon centred in the view, with sound waves that follow a volume level.
 * setProgress turns the level into a fraction of the maximum and redraws. onDraw paints the box
 * and cone, then draws either a cross for near-silence or two arcs whose opacity rises with the
 * fraction. onSizeChanged supplies the size and keeps a 90% area for the drawing.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据进度绘制的扬声器图标
 */
public class SoundView extends View {
    private Paint paint;
    private Path path;
    private float width;
    private float height;
    private float safeWidth;
    private float safeHeight;
    private float maxProgress = 1;
    private float progress = 0;
    /**
     * Fraction of maxProgress set by setProgress; it is capped at 1 but has no lower bound, so
     * negative progress gives a negative value and draws the cross.
     */
    private float percent=0;
    private int color=Color.WHITE;

    public SoundView(Context context) {
        this(context, null);
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setAntiAlias(true);
        path=new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float outX = 0;
        float outY = 0;
        float inX = 0;
        float inY = 0;
        // Corner radius of the box, and also the stroke width of the cross and the arcs.
        float radius = 6f;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // Moves the origin to the centre; all coordinates below are relative to it.
        canvas.translate(width /2 ,height/2);

        //绘制圆角矩形
        outX = safeWidth /2;
        // Example: a 100px tall view gives safeHeight 90 and notchHeight 67.5, so the box spans y
        // from -16.875 to 16.875 and the cone flares to ±33.75 at x=0.
        float notchHeight = safeHeight *3/4f;
        outY = - (notchHeight)/4;
        inX = - (outX);
        inY = notchHeight /4;
        canvas.drawRoundRect(inX , outY , 0, inY, radius, radius , paint);
        // The path is reset first, so each draw holds only the current cone.
        path.reset();
        // The cone's narrow end sits two thirds of the way to the box's left edge, inside the box,
        // so the two filled shapes overlap without a gap.
        path.moveTo(2f*inX/3f,outY);
        path.lineTo(0,-notchHeight/2);
        path.lineTo(0,notchHeight /2);
        path.lineTo(2f*inX/3f,inY);
        path.close();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.drawPath(path,paint);

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(radius);

        canvas.save();
        canvas.translate(radius *2f/3f,0);

        // Levels at or below 2% draw a cross in place of waves; with maxProgress 100, that means
        // progress 2 or less.
        if (percent<=0.02){
            canvas.translate(radius *2f/3f,0);
            canvas.drawLine(0,outY,notchHeight/2,inY,paint);
            canvas.drawLine(notchHeight/2,outY,0,inY,paint);
        }else {
            // Inner arc alpha runs from 128 at zero and reaches 255 once percent passes about one
            // half.
            paint.setAlpha((int)Math.min(128+255*percent,255));
            canvas.drawArc(outY, outY, inY, inY, -45, 90, false, paint);

            canvas.translate(radius *2f/3f,0);

            // Outer arc alpha stays at 128 until percent exceeds 0.5, then rises: at 0.8 it is
            // 128+76.5, cast to 204, and at 1 it is 255.
            paint.setAlpha(percent >0.5 ?(int)(128+255*(percent -0.5)):128);
            canvas.drawArc(-notchHeight/2, -notchHeight/2, notchHeight/2, notchHeight/2, -45, 90, false, paint);
        }

        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        safeWidth=width*0.9f;
        safeHeight=height*0.9f;
    }

    /**
     * Takes effect at the next redraw, since this setter does not call invalidate.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Applies from the next setProgress call; the current percent is not recomputed.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.percent=Math.min(progress, this.maxProgress) /this.maxProgress;
        invalidate();
    }
}
