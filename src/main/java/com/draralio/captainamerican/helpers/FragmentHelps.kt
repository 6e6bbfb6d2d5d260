/*
 * Fills a fragment's arguments from key-value pairs and returns the same fragment so the call can
 * be chained after construction.
 */
package com.draralio.captainamerican.helpers

import com.draralio.captainamerican.fragment.BaseFragment
import org.jetbrains.anko.bundleOf
import java.io.Serializable

fun BaseFragment.setAceArguments(vararg pairs: Pair<String, Any>):BaseFragment{
    val bundle = bundleOf()
    for (pair in pairs){
        // Branches are tested in order, so a String uses putString, not putSerializable; any other
        // value that is not Serializable is dropped without error.
        when(pair.second){
            is String -> bundle.putString(pair.first,pair.second as String)
            is Int -> bundle.putInt(pair.first, pair.second as Int)
            is Float -> bundle.putFloat(pair.first, pair.second as Float)
            is Long -> bundle.putLong(pair.first, pair.second as Long)
            is Boolean -> bundle.putBoolean(pair.first, pair.second as Boolean)
            is Serializable -> bundle.putSerializable(pair.first, pair.second as Serializable)
        }
    }
    // Replaces any arguments set earlier rather than merging with them.
    setArguments(bundle)
    return this
}
