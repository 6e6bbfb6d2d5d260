/*
 * Hook that AbstractRest's createSignParams calls with the merged request parameters.
 */
package com.zentanex.net

interface SignInterface {
  fun signParams(params: Map<String, String>)
}
