package com.zentanex.common.base

import com.zentanex.net.entity.BaseEntity
import retrofit2.Call

/**
 * Holds the callback that a post request reports to, so a cache read can deliver to it as well.
 */
class PostDataInlined(val callBack: ((BaseEntity?, String, Call<*>?) -> Unit)?)
