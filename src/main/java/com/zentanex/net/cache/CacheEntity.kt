/*
 * Holds one cached row: the request URL and its response text.
 */
package com.zentanex.net.cache

import java.io.Serializable

class CacheEntity constructor(var url: String = "", var response: String = "") : Serializable
