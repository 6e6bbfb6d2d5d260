/*
 * Minimal CoroutineScope whose context is exactly the one passed to the constructor.
 */
package com.zentanex.common.base

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

class JulietContextScope(context: CoroutineContext) : CoroutineScope
{
    override val coroutineContext: CoroutineContext =
        context
}
