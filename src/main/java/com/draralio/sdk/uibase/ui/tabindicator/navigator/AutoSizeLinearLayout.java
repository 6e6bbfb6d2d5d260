/*
 * Measures like a normal LinearLayout, then widens it to the shorter screen side when the content
 * is narrower. The spare pixels are split evenly among the children by enlarging their layout
 * widths. On a 1080x1920 screen, content measuring 900 px across 3 children gives each child 60
 * more pixels, and the layout reports a width of 1080.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draralio.tech.common.util.FSScreen;

public class AutoSizeLinearLayout extends LinearLayout {

    public AutoSizeLinearLayout(Context context) {
        super(context);
    }

    public AutoSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.min(FSScreen.getScreenWidth(),FSScreen.getScreenHeight());

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // When the content is already at least as wide as the screen's short side, the normal
        // measurement stands unchanged.
        if (measuredWidth < width) {
            if (getChildCount() > 0) {
                // Integer division drops the remainder. For example, 80 spare pixels over 3
                // children gives 26 each, and 2 pixels stay unused.
                int avg = (width - measuredWidth) / getChildCount();
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                    layoutParams.width = childAt.getMeasuredWidth() + avg;
                    // The new widths only apply on the next measure pass, which setLayoutParams
                    // requests.
                    childAt.setLayoutParams(layoutParams);
                }
            }
            // The measured height is kept, and only the width is forced to the short screen side.
            setMeasuredDimension(width, measuredHeight);
        }
    }
}
