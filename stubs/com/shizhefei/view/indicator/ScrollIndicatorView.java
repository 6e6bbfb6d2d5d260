// Stand-in for shizhefei ViewPagerIndicator, written from the app's callers.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scrollable tab strip. The app only scrolls it (smoothScrollBy, from HorizontalScrollView).
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    /** The constructor a layout file uses. */
    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
