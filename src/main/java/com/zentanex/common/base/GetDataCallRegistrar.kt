/*
 * Records each new request Call in the model's calls before forwarding it to the optional handler.
 */
package com.zentanex.common.base

import okhttp3.ResponseBody
import retrofit2.Call

class GetDataCallRegistrar(
        private val model: BaseModel<*>,
        private val call: ((Call<ResponseBody>) -> Unit)?
) : (Call<ResponseBody>) -> Unit {

    override fun invoke(it: Call<ResponseBody>) {
        model.calls.add(it)
        call?.invoke(it)
    }
}
