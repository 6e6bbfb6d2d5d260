// Stand-in for the MSA OAID SDK (com.bun.miitmdid / com.bun.supplier), written from the app's callers; it supports no device.
package com.bun.supplier;

/** The device identifiers, when the device supports them. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
