/*
 * Completion callback that passes the entity and message to the wrapped callback, then removes the
 * call from the model's calls list when one is given.
 */
package com.zentanex.common.base

import com.zentanex.net.entity.BaseEntity

import okhttp3.ResponseBody

import retrofit2.Call

class PostDataCallback(
    private val model: BaseModel<*>,
    private val callBack: ((entity: BaseEntity?, msg: String) -> Unit)?
) : (BaseEntity?, String, Call<ResponseBody>?) -> Unit {

    override fun invoke(entity: BaseEntity?, msg: String, call: Call<ResponseBody>?) {
        callBack?.invoke(entity, msg)
        call?.run { model.calls.remove(call) }
    }

}
