/*
 * Immutable holder for a single value of any type, possibly null.
 */
package com.gallatec.coroutine.flow;

public class Consequence<T> {
    public final T t;
    public Consequence(T t) {
        this.t = t;
    }
}
