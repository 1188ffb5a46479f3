package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Size of an express ad in dp; -1 is full width (match parent), -2 is automatic (wrap content).
 */
public class ADSize {

    private final int mWidth;
    private final int mHeight;

    public ADSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    int width() {
        return mWidth;
    }

    int height() {
        return mHeight;
    }
}
