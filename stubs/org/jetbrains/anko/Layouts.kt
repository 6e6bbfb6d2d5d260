// Stand-in for Anko (org.jetbrains.anko, sdk25 layouts): the layout classes whose DSL blocks set
// children's LayoutParams through lparams(...), and the RelativeLayout rule helpers, written from
// the project's callers.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

class _LinearLayout(ctx: Context) : LinearLayout(ctx) {

    /** Gives the view new LinearLayout.LayoutParams(width, height), adjusted by init. */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }

    fun <T : View> T.lparams(
        width: Int,
        height: Int,
        weight: Float,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = LinearLayout.LayoutParams(width, height, weight)
        params.init()
        layoutParams = params
        return this
    }
}

class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {

    /** Gives the view new RelativeLayout.LayoutParams(width, height), adjusted by init. */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RelativeLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

fun RelativeLayout.LayoutParams.above(id: Int) = addRule(RelativeLayout.ABOVE, id)

fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)

fun RelativeLayout.LayoutParams.leftOf(id: Int) = addRule(RelativeLayout.LEFT_OF, id)

fun RelativeLayout.LayoutParams.rightOf(id: Int) = addRule(RelativeLayout.RIGHT_OF, id)

/** RIGHT_OF the given view, which must already have an id. */
fun RelativeLayout.LayoutParams.rightOf(view: View) {
    // A view without an id throws IllegalArgumentException in this stub, where Anko's
    // rightOf(view) throws AnkoException.
    require(view.id != View.NO_ID) { "rightOf needs a view with an id" }
    addRule(RelativeLayout.RIGHT_OF, view.id)
}

fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

fun RelativeLayout.LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)

fun RelativeLayout.LayoutParams.centerVertical() = addRule(RelativeLayout.CENTER_VERTICAL)

fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
