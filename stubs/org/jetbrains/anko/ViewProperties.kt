// Stand-in for Anko (org.jetbrains.anko, commons/sdk25): view properties set as plain assignments,
// and View.find, written from the project's callers. Properties that Android cannot read back
// (resource ids, several values at once) are write-only: reading them throws.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A read compiles in this stub and fails only at run time. Anko marks these getters deprecated at
 * error level, so reading one does not compile.
 */
private fun writeOnly(name: String): Nothing =
    throw UnsupportedOperationException("$name can only be set")

var View.padding: Int
    get() = writeOnly("padding")
    set(value) = setPadding(value, value, value, value)

var View.horizontalPadding: Int
    get() = writeOnly("horizontalPadding")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    get() = writeOnly("verticalPadding")
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/** All four margins at once. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = writeOnly("margin")
    set(value) = setMargins(value, value, value, value)

var View.backgroundColor: Int
    get() = writeOnly("backgroundColor")
    set(value) = setBackgroundColor(value)

/** Background color from a color resource id. */
var View.backgroundColorResource: Int
    get() = writeOnly("backgroundColorResource")
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(value) = setBackgroundResource(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Text color from a color resource id. */
var TextView.textColorResource: Int
    get() = writeOnly("textColorResource")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

/** Text from a string resource id. */
var TextView.textResource: Int
    get() = writeOnly("textResource")
    set(value) = setText(value)

var TextView.singleLine: Boolean
    get() = writeOnly("singleLine")
    set(value) = setSingleLine(value)

var ImageView.imageResource: Int
    get() = writeOnly("imageResource")
    set(value) = setImageResource(value)

/** The descendant with this id; throws when there is none or it is not a T. */
inline fun <reified T : View> View.find(id: Int): T =
    findViewById<View>(id) as? T
        ?: throw IllegalArgumentException("No ${T::class.java.simpleName} with id $id in this view")
