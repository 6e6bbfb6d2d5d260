/*
 * ImageView whose measured size comes from setDimension instead of its image or layout
 * constraints: onMeasure runs the normal measurement, then overrides the result with the stored
 * width and height.
 */
package com.draralio.captainamerican.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VideoImageView extends ImageView {
    private int mWidth;
    private int mHeight;

    public VideoImageView(Context context) {
        super(context);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDimension(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before setDimension both values are 0, so the view measures as zero size; setDimension
        // requests no new layout pass itself.
        setMeasuredDimension(mWidth, mHeight);
    }
}
