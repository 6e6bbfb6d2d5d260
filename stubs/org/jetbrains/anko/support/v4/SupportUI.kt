// Stand-in for Anko (org.jetbrains.anko.support.v4): UI {} on an androidx Fragment, written from the
// project's callers.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoContext

/** Builds views in the fragment's activity; the root view is AnkoContext.view. */
inline fun Fragment.UI(init: AnkoContext.() -> Unit): AnkoContext = AnkoContext(requireActivity()).apply(init)
