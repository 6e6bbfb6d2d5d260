package com.zentanex.common.base

import com.zentanex.net.cache.CacheEntity

/**
 * One step of writing a post response to net_cache; its owner holds the row to store.
 */
class PostDataStep(val owner: Owner) {

    /**
     * The write that started this step, with the url and response to store.
     */
    class Owner(val entity: CacheEntity)
}
