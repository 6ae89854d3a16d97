// Stand-in for the MIIT device identifier SDK's listener (com.bun.supplier).
package com.bun.supplier;

/** Receives the device ids once the identifier SDK has them. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
