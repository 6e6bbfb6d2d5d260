/*
 * Makes a text view that always reports itself as focused. onFocusChanged passes true to the
 * superclass whatever the real focus is, and isFocused returns true. TextView behavior that runs
 * only on a focused view, such as marquee scrolling, therefore keeps running when focus moves
 * elsewhere.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
        this.setFocusable(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
