/*
 * An empty View subclass with no drawing or behavior of its own.
 */
package com.draralio.captainamerican.widget

import android.content.Context
import android.view.View

class LineView(context: Context) : View(context) {
}
