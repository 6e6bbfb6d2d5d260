/*
 * Keeps the parent's colour switching and adds scaling: a title is full size when selected and 85%
 * when not.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator.titles;

import android.content.Context;

/**
 * 选中的标题原大, 其余缩小到 MIN_SCALE
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * Scale for titles that are not selected; selected titles go back to 1.0 on both axes.
     */
    private static final float MIN_SCALE = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }
}
