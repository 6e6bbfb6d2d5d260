/*
 * Suspending click handler that ignores scope and view and passes verticalLayout's index within
 * linearLayout to fragment.presenter.clickShareItem.
 */
package com.draralio.captainamerican.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._LinearLayout

class ShareItemClick3(private val fragment: VideoFragment,
                      private val linearLayout: _LinearLayout,
                      private val verticalLayout: _LinearLayout) {
    // Reports the position of the tapped item within its row
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // The index reflects the current child order, so the first child gives 0, and a removed
        // child gives -1, the same value ShareItemNone sends.
        fragment.presenter.clickShareItem(linearLayout.indexOfChild(verticalLayout))
    }
}
