/*
 * Empty static trace hooks: each overload takes a tag and up to three values and does nothing with
 * them.
 */
package com.bumptech.ylglide.util.pool;

/**
 * No-op tracing hooks.
 */
public final class Tracing {

    public static void trace() {
    }

    public static void trace(String tag) {
    }

    public static void trace(String tag, Object value) {
    }

    public static void trace(String tag, Object value1, Object value2, Object value3) {
    }
}
