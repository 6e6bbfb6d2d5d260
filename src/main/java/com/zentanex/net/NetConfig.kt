/*
 * Holds process-wide network settings read by AbstractRest; initNetConfig sets them all at once,
 * replacing earlier base params and signer.
 */
package com.zentanex.net

import android.app.Application
import okhttp3.logging.HttpLoggingInterceptor

class NetConfig {
  companion object {
    var appContext: Application? = null
    var signImp: SignInterface? = null
    /**
     * Defaults to logging nothing.
     */
    var logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE
    var baseUrl = ""
    val baseParams = mutableMapOf<String, String>()
    fun initNetConfig(
      application: Application,
      baseUrl: String,
      pairs: Array<Pair<String, String>>,
      signInterface: SignInterface? = null
    ) {
      this.baseUrl = baseUrl
      // Clearing first means repeated calls replace rather than accumulate params; with duplicate
      // pair keys the last one wins.
      baseParams.clear()
      baseParams.putAll(pairs)
      appContext = application
      this.signImp = signInterface
    }
  }
}
