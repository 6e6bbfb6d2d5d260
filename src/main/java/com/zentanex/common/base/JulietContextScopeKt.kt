/*
 * Factories for JulietContextScope: the no-argument form pairs a fresh SupervisorJob with
 * Dispatchers.Main, the Job form adds Dispatchers.Main to the given job, and the context form uses
 * its argument unchanged.
 */
@file:JvmName("JulietContextScopeKt")

package com.zentanex.common.base

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

fun julietScope(): CoroutineScope = JulietContextScope(SupervisorJob() + Dispatchers.Main)

fun julietScope(context: CoroutineContext): CoroutineScope = JulietContextScope(context)

fun julietScope(pJob: Job): CoroutineScope = JulietContextScope(pJob + Dispatchers.Main)
