// Stand-in for Anko (org.jetbrains.anko, sdk25 views): the DSL functions that build a view, run its
// block and add it to the enclosing ViewGroup or AnkoContext (or, on an Activity, set it as the
// content; on a plain Context, just return it), written from the project's callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it) }, 0, init)

/** A LinearLayout with vertical orientation. */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    _LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.apply(init)

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout =
    ankoView({ _RelativeLayout(it) }, 0, init)

inline fun Context.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout =
    _RelativeLayout(this).apply(init)

inline fun ViewManager.frameLayout(init: FrameLayout.() -> Unit): FrameLayout =
    ankoView({ FrameLayout(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0, init)

/** A TextView showing the string resource text. */
inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0) {
        // Here the text is set before init, so init can replace it. Anko's textView(text, init)
        // runs init first and sets the resource text after it.
        setText(text)
        init()
    }

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
    ankoView({ ImageView(it) }, 0, init)

/** An ImageView showing the drawable resource imageResource. */
fun ViewManager.imageView(imageResource: Int): ImageView =
    ankoView({ ImageView(it) }, 0) { setImageResource(imageResource) }

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit): ImageView =
    ankoView({ ImageView(it) }, 0) {
        // The image is set before init here, as in textView above, while Anko sets it after init.
        setImageResource(imageResource)
        init()
    }

inline fun ViewManager.editText(init: EditText.() -> Unit): EditText =
    ankoView({ EditText(it) }, 0, init)

inline fun ViewManager.button(init: Button.() -> Unit): Button =
    ankoView({ Button(it) }, 0, init)

/** A ProgressBar, created in the given theme when theme is not 0. */
fun ViewManager.progressBar(theme: Int = 0): ProgressBar =
    ankoView({ ProgressBar(it) }, theme) {}

inline fun ViewManager.view(init: View.() -> Unit): View =
    ankoView({ View(it) }, 0, init)
