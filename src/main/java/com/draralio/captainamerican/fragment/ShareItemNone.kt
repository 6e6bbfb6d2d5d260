package com.draralio.captainamerican.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no layout, so the value sent never depends on the view tree.
 */
class ShareItemNone(private val fragment: VideoFragment) {
    // -1 marks a click that selects no share item
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Matches the value indexOfChild gives for a view not in the row.
        fragment.presenter.clickShareItem(-1)
    }
}
