// Stand-in for the MSA OAID SDK (com.bun.miitmdid / com.bun.supplier), written from the app's callers; it supports no device.
package com.bun.supplier;

/** Gets the answer: whether the device is supported, and the identifiers (null when not). */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
