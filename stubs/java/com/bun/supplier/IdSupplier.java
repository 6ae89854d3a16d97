// Stand-in for the MIIT device identifier SDK's id supplier (com.bun.supplier).
package com.bun.supplier;

/** The device ids handed to an IIdentifierListener. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
