/*
 * Anko DSL builders that add the app's custom widgets to any ViewManager. Each one creates the
 * widget from the DSL's context, runs the caller's init block on it and adds it to the parent.
 * Theme 0 means no theme override.
 */
package com.draralio.captainamerican.helpers

import android.view.ViewManager
import com.draralio.captainamerican.R
import com.draralio.captainamerican.widget.AceSearchView
import com.draralio.captainamerican.widget.AceTabLayout
import com.draralio.captainamerican.widget.AceViewPager
import com.draralio.captainamerican.widget.CycleProgressBar
import com.draralio.captainamerican.widget.LineView
import com.draralio.captainamerican.widget.MultipleProgressBar
import com.draralio.captainamerican.widget.PasswordEdit
import com.draralio.captainamerican.widget.TitleView
import org.jetbrains.anko.custom.ankoView

/**
 * init runs before setBackgroundResource, so the color resource (R.color.color_999 by default)
 * replaces any background set inside init.
 */
inline fun ViewManager.lineView(color: Int = R.color.color_999, init: LineView.() -> Unit) = ankoView({ LineView(it) }, 0) {
    init()
    setBackgroundResource(color)
}

inline fun ViewManager.aceViewPager(init: AceViewPager.() -> Unit): AceViewPager {
    // Unlike lineView, these builders apply nothing beyond the caller's init.
    return ankoView({ AceViewPager(it) }, 0) { init() }
}

inline fun ViewManager.multipleProgressBar(init: MultipleProgressBar.() -> Unit): MultipleProgressBar {
    return ankoView({ MultipleProgressBar(it) }, 0) { init() }
}

inline fun ViewManager.aceTabLayout(init: AceTabLayout.() -> Unit): AceTabLayout {
    return ankoView({ AceTabLayout(it) }, 0) { init() }
}

inline fun ViewManager.cycleProgressBar(init: CycleProgressBar.() -> Unit): CycleProgressBar {
    return ankoView({ CycleProgressBar(it) }, 0) { init() }
}

inline fun ViewManager.aceSearchView(init: AceSearchView.() -> Unit): AceSearchView {
    return ankoView({ AceSearchView(it) }, 0) { init() }
}

inline fun ViewManager.titleView(init: TitleView.() -> Unit): TitleView {
    return ankoView({TitleView(it)}, 0) {init()}
}

inline fun ViewManager.passwordEdit(init: PasswordEdit.() -> Unit): PasswordEdit {
    return ankoView({PasswordEdit(it)}, 0) {init()}
}
