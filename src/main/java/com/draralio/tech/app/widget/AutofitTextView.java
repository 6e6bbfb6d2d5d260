/*
 * Shrinks the font of a text view until its text fits the inner width within maxLines.
 * setSizeToFit switches this on and fixes the size range. After that, every text change and width
 * change reruns refit, which steps down one pixel at a time on a copy of the paint and only then
 * sets the final size.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字过长时自动缩小字号，使其在可用宽度内不超过 maxLines 行；调用 setSizeToFit() 后生效
 */
public class AutofitTextView extends AppCompatTextView {

    private boolean mSizeToFit = false;
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 以当前字号为上限、8sp 为下限自动缩放
     */
    public void setSizeToFit() {
        mSizeToFit = true;
        // The current size becomes the maximum, so calling this again after the text has shrunk
        // locks in the smaller size as the new ceiling.
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        refit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) refit(w);
    }

    private void refit(int viewWidth) {
        if (!mSizeToFit) return;
        int width = viewWidth - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing happens until onSizeChanged supplies a real
        // width.
        if (width <= 0) return;
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // E.g. with a 48px maximum and text that first fits at 40px, the loop tests 48 down to 41,
        // stops at 40 and sets 40; text that never fits ends at the minimum.
        while (size > mMinTextSize && !fits(text, paint, size, width)) {
            size -= 1;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        int maxLines = getMaxLines();
        // 未限制行数时文字可以换行，无需缩小
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) return true;
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        // For several lines the text is laid out at this width and the resulting line count
        // compared with maxLines.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
        return layout.getLineCount() <= maxLines;
    }
}
