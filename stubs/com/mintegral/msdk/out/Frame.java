package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. A frame of native ads; callers use it only as a parameter type.
 */
public class Frame {

    Frame() {
    }
}
