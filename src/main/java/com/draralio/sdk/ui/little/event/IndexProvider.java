/*
 * Declares one getIndex call; its shown body throws instead of returning an int.
 */
package com.draralio.sdk.ui.little.event;

public class IndexProvider {

    public int getIndex() {
        throw null;
    }
}
