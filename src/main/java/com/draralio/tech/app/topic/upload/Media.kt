/*
 * Immutable media URL with its width and height, compared by value.
 */
package com.draralio.tech.app.topic.upload

data class Media(val url: String, val width: Int, val height: Int)
