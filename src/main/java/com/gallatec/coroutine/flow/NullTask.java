/*
 * Task whose submit produces no value and always returns null.
 */
package com.gallatec.coroutine.flow;

public class NullTask extends Task<Void> {
    @Override
    public Void submit() {
        return null;
    }
}
