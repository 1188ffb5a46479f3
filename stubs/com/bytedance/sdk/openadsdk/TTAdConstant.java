/*
 * Only the two orientation values; Pangle's TTAdConstant defines many more.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK's constants, written for this project from its callers;
 * not the vendor's code. Orientation values for AdSlot.Builder.setOrientation.
 */
public interface TTAdConstant {
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
