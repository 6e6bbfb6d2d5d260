/*
 * A text view that starts collapsed; setExpanded switches between a three-line limit with an end
 * ellipsis and no limit.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可折叠的文字: 收起时最多显示 COLLAPSED_LINES 行, 末尾省略; 展开时显示全部
 */
public class CollapsedTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;

    public CollapsedTextView(Context context) {
        super(context);
        // Runs after the superclass has applied XML attributes, so any maxLines or ellipsize from
        // the layout is overridden by the collapsed state.
        setExpanded(false);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setExpanded(false);
    }

    public CollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setExpanded(false);
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
