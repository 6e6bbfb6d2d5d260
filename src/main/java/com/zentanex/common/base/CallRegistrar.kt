/*
 * Records each issued call in the model's calls list, then forwards it to the optional onCall
 * handler; PostDataCallback removes it again on completion.
 */
package com.zentanex.common.base

import okhttp3.ResponseBody

import retrofit2.Call

class CallRegistrar(
    private val model: BaseModel<*>,
    private val onCall: ((Call<ResponseBody>) -> Unit)?
) : (Call<ResponseBody>) -> Unit
{
    override fun invoke(call: Call<ResponseBody>) {
        model.calls.add(call)
        onCall?.invoke(call)
    }

}
