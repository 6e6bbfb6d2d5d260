package com.zentanex.common.base.inter

/**
 * interface for model
 */
interface IBaseModel {
    /**
     * Called when the owning presenter is destroyed, to release model resources.
     */
    fun onDestroy()
}
