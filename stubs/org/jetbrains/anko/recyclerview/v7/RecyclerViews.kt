// Stand-in for Anko (org.jetbrains.anko.recyclerview.v7): the recyclerView {} DSL function, giving an
// androidx RecyclerView; written from the project's callers.
package org.jetbrains.anko.recyclerview.v7

import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit): RecyclerView =
    ankoView({ RecyclerView(it) }, 0, init)
