/*
 * Presenter bound to a BaseFragment, using the fragment's activity for toasts.
 */
package com.draralio.captainamerican.presenter

import com.draralio.captainamerican.fragment.BaseFragment

open class FragmentPresenter(private val fragment: BaseFragment) : BasePresenter(fragment.activity) {

}
