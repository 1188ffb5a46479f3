/**
 * Stand-in for the MSA OAID SDK (com.bun), written for this project from its callers; not the
 * vendor's code. Holds the ids InitSdk read.
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
