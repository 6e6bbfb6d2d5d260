// Stand-in for Anko (org.jetbrains.anko.constraint.layout): _ConstraintLayout with lparams(...) and
// the constraintLayout {} DSL functions over androidx ConstraintLayout; written from the project's
// callers.
package org.jetbrains.anko.constraint.layout

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/** Size 0 together with constraints on both sides: the view fills the space between them. */
const val matchConstraint: Int = 0

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {

    /**
     * Gives the view new ConstraintLayout.LayoutParams(width, height), adjusted by init and then
     * validated so ConstraintLayout sees the constraints and sizes set in init.
     */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: ConstraintLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = ConstraintLayout.LayoutParams(width, height)
        params.init()
        params.validate()
        layoutParams = params
        return this
    }
}

inline fun Context.constraintLayout(init: _ConstraintLayout.() -> Unit): _ConstraintLayout =
    _ConstraintLayout(this).apply(init)

inline fun Activity.constraintLayout(init: _ConstraintLayout.() -> Unit): _ConstraintLayout =
    ankoView({ _ConstraintLayout(it) }, 0, init)
