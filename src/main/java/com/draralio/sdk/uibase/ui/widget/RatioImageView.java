/*
 * Image view whose measured height follows its measured width through a width-to-height ratio,
 * taken from the ratio XML attribute or from setRatio; a ratio that is not positive leaves normal
 * measurement in place.
 */
package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.draralio.sdk.uibase.R;

public class RatioImageView extends AppCompatImageView {
    /**
     * -1 means unset, and it is also the fallback when the XML attribute is absent.
     */
    private float ratio = -1.f;

    public RatioImageView(Context context) {
        super(context);
    }

    /**
     * 按 w/h 比例计算高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(ratio > 0) {
            // Height is width divided by ratio, truncated: a width of 300 with a ratio of 1.5
            // gives a height of 200. The parent's height spec is not consulted here.
            int height = (int)(getMeasuredWidth() / ratio);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     *means w/h
     */
    public void setRatio(float ratio){
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass.
        requestLayout();
    }


    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // The current field value serves as the default, so without the attribute the ratio stays
        // -1; recycle returns the TypedArray once the value has been read.
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, ratio);
        typedArray.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, ratio);
        typedArray.recycle();
    }

}
