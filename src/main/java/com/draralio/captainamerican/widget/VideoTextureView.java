/*
 * TextureView whose measured size comes from setDimension instead of layout constraints: onMeasure
 * runs the normal measurement, then replaces the result with the stored width and height.
 */
package com.draralio.captainamerican.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {
    private int mWidth;
    private int mHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDimension(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before setDimension both values are 0, so the view measures as zero size; a new size
        // applies only at a later measure pass, which setDimension does not request.
        setMeasuredDimension(mWidth, mHeight);
    }
}
