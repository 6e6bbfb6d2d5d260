/*
 * Anko DSL builder: it creates an AceVideoView from the parent's context, runs init on it, and
 * adds it to the parent.
 */
package com.draralio.captainamerican.player

import android.view.ViewManager
import com.draralio.captainamerican.player.media.AceVideoView
import org.jetbrains.anko.custom.ankoView

public inline fun ViewManager.aceVideoView(init: AceVideoView.() -> Unit): AceVideoView {

    return ankoView({ AceVideoView(it) }, theme = 0, init = {
        init()
    })
}
