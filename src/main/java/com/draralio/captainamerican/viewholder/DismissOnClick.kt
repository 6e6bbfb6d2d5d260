/*
 * Click handler that only dismisses the holder and leaves playback state untouched.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.dismissOnClick(holder: AceVideoHolder, view: View?) {
    holder.dismiss()
}
