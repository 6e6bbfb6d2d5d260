/*
 * Forwards the result and message to the two-argument callback, then removes the finished Call
 * from the model's calls; a null Call skips removal.
 */
package com.zentanex.common.base

import com.zentanex.net.entity.BaseEntity
import okhttp3.ResponseBody
import retrofit2.Call

class GetDataCallback<T : BaseEntity>(
        private val model: BaseModel<*>,
        private val callBack: ((T?, String) -> Unit)?)
    : (T?, String, Call<ResponseBody>?) -> Unit {

    override fun invoke(entity: T?, msg: String, call: Call<ResponseBody>?) {
        callBack?.invoke(entity, msg)
        if (call != null) model.calls.remove(call)
    }
}
