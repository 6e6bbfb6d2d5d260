/*
 * Response base entity that adds code, msg and a cache marker, and routes equality for same-class
 * objects through an overridable hook.
 */
package com.zentanex.net.entity

import com.google.gson.annotations.Expose

/**
 * @ClassName:      BaseEntity
 * @PackageName:    com.zentanex.net.entity
 */
open class BaseEntity : SuperEntity() {
    /**
     * Gson skips isCache, but only when built with excludeFieldsWithoutExposeAnnotation.
     */
    @Expose(deserialize = false, serialize = false)
    var isCache = false
    var code = ""
    var msg = ""

    fun <T : BaseEntity> isCache(isCache: Boolean): T {
        this.isCache = isCache
        // Unchecked cast: the caller chooses T.
        return this as T
    }

    override fun equals(other: Any?): Boolean = if (other == null) false else if (other::class == this::class) {
        equalsWith(other)
    } else super.equals(other)

    open fun equalsWith(other: Any): Boolean = super.equals(other)

}
