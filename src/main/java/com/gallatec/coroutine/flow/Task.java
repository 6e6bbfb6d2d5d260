/*
 * submit returns its T directly, so the result is ready when the call returns.
 */
package com.gallatec.coroutine.flow;

/**
 * A unit of work that yields one result of type T when submitted.
 */
public abstract class Task<T> {
    public abstract T submit();
}
