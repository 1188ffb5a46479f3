package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. One native ad handed out by MtgNativeHandler; callers use it only as a key
 * (identity equals/hashCode).
 */
public class Campaign {

    /**
     * Holds no ad data, unlike the real class.
     */
    Campaign() {
    }
}
