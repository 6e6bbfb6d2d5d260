/*
 * Builds one SpannableStringBuilder step by step. Each append records the bounds of its newest
 * segment in mStart and mEnd, and every style call wraps only that range. appendImage appends a
 * no-break space and covers it with an ImageSpan. A style must therefore be set after the append
 * it belongs to and before the next one; create puts the text into the TextView and returns the
 * same builder.
 */
package com.draralio.tech.common.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * 富文本拼接: 每个 set* 作用于它之前最近 append 的那一段, create 时把结果设给 TextView
 */
public final class SpanUtils {

    /**
     * Align codes accepted by appendImage; any other value falls back to baseline alignment.
     */
    private static final int ALIGN_BOTTOM = 0;
    private static final int ALIGN_CENTER = 2;

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Bounds of the most recently appended segment; both start at 0, so styling before any append
     * does nothing.
     */
    private int mStart;
    private int mEnd;

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        mEnd = mBuilder.length();
        return this;
    }

    /**
     * 追加一段文字并换行, 换行符与文字同属这一段
     */
    public SpanUtils appendLine(CharSequence text) {
        return append(text + "\n");
    }

    public SpanUtils appendLine() {
        return append("\n");
    }

    /**
     * 追加一张图片, align: 0 底部对齐, 2 居中(Android 10 起), 其余按基线对齐
     */
    public SpanUtils appendImage(@DrawableRes int resId, int align) {
        Drawable drawable = mTextView.getResources().getDrawable(resId);
        // ImageSpan draws within the drawable's bounds, so they are set to its intrinsic size;
        // otherwise the bounds would be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int verticalAlignment = DynamicDrawableSpan.ALIGN_BASELINE;
        if (align == ALIGN_BOTTOM) {
            verticalAlignment = DynamicDrawableSpan.ALIGN_BOTTOM;
        } else if (align == ALIGN_CENTER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            verticalAlignment = DynamicDrawableSpan.ALIGN_CENTER;
        }
        // The no-break space is the character the image span replaces, giving the span a
        // one-character range.
        append("\u00a0");
        setSpan(new ImageSpan(drawable, verticalAlignment));
        return this;
    }

    /**
     * isSp 为 true 时 size 按 sp 换算, 否则为 px
     */
    public SpanUtils setFontSize(int size, boolean isSp) {
        int px = size;
        if (isSp) {
            // Adding 0.5 before truncating rounds to the nearest pixel.
            px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    mTextView.getResources().getDisplayMetrics()) + 0.5f);
        }
        return setSpan(new AbsoluteSizeSpan(px));
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanUtils setBold() {
        return setSpan(new StyleSpan(Typeface.BOLD));
    }

    private SpanUtils setSpan(Object span) {
        // An empty segment, such as appending "", leaves no range, and the span is dropped.
        if (mEnd > mStart) {
            mBuilder.setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        if (mTextView != null) {
            // With no TextView only the builder is returned; the returned object is mBuilder
            // itself, so later appends change it too.
            mTextView.setText(mBuilder);
        }
        return mBuilder;
    }
}
