/*
 * Presenter bound to a fragment view, keeping the fragment and, for androidx fragments, its
 * activity as the toast context.
 */
package com.zentanex.common.base

import androidx.fragment.app.Fragment

import com.zentanex.common.base.inter.IBaseFragment
import com.zentanex.common.base.inter.IBaseModel
import com.zentanex.common.utils.Weak

abstract class FragmentPresenter<M : IBaseModel, V : IBaseFragment> : BasePresenter<M>()
{
    var fragment by Weak<V>()

    fun setPFragment(fragment: IBaseFragment)
    {
        // The cast is unchecked because V is erased, so the view type is not verified here.
        this.fragment = fragment as V

        if (fragment is Fragment)
            context = fragment.activity
    }
}
