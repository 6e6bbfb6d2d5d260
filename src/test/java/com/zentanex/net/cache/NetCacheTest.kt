/*
 * Writes responses with insertOrUpdate and reads them back through the callback of getCache, once
 * NetConfig.appContext is set. A url that was never stored reads as an empty string. A second
 * write for the same url replaces the first and leaves other urls untouched. Reads answer through
 * a callback, so the helpers poll with a deadline.
 */
package com.zentanex.net.cache

import com.zentanex.net.NetConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The net cache keeps one row per url in its sqlite table and hands the last response back. */
@RunWith(RobolectricTestRunner::class)
class NetCacheTest {

    private fun read(url: String): String {
        var answer: String? = null
        val deadline = System.currentTimeMillis() + 10_000
        // The callback may run on another thread or through the main looper, so the loop idles the
        // looper every 10 ms for up to ten seconds.
        getCache(url) { answer = it }
        while (answer == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // If no answer came within the deadline, the !! throws a NullPointerException.
        return answer!!
    }

    private fun readUntil(url: String, expected: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        var got = read(url)
        // A write may not be readable at once, so the read is repeated every 20 ms until it
        // matches. After the deadline the last value is returned anyway, and the assertion shows
        // what was read.
        while (got != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            got = read(url)
        }
        return got
    }

    @Test
    fun storesAndReturnsTheLatestResponse() {
        NetConfig.appContext = RuntimeEnvironment.getApplication()
        assertEquals("", read("video/detail?id=1"))
        insertOrUpdate("video/detail?id=1", "{\"retcode\":\"200\"}")
        assertEquals("{\"retcode\":\"200\"}", readUntil("video/detail?id=1", "{\"retcode\":\"200\"}"))
        insertOrUpdate("video/detail?id=1", "{\"retcode\":\"201\"}")
        assertEquals("{\"retcode\":\"201\"}", readUntil("video/detail?id=1", "{\"retcode\":\"201\"}"))
        // A different url still reads as empty after both writes.
        assertEquals("", read("video/detail?id=2"))
    }
}
