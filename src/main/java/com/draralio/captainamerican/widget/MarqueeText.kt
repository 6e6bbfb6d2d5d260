/*
 * A TextView that always reports itself as focused and sets selected whenever focus or window
 * focus changes, so a marquee ellipsize keeps scrolling even when the view never really holds
 * focus.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.graphics.Rect
import android.widget.TextView

class MarqueeText(context: Context) : TextView(context) {


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        isSelected = true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        isSelected = true
    }

    /**
     * Reporting focus unconditionally lets the marquee run without real focus.
     */
    override fun isFocused(): Boolean {
        return true
    }

    override fun getCompoundPaddingLeft(): Int {
        return super.getCompoundPaddingLeft()
    }
}
