/**
 * Stand-in for the MSA OAID SDK (com.bun), written for this project from its callers; not the
 * vendor's code. Told the ids once InitSdk has them.
 */
package com.bun.supplier;

public interface IIdentifierListener {

    /**
     * @param support whether the device gave the ids
     * @param supplier the ids
     */
    void OnSupport(boolean support, IdSupplier supplier);
}
