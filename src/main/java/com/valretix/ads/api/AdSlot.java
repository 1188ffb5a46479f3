/*
 * Describes one ad request as the app builds it: the block id plus the size a template view may
 * take. Only Builder writes the fields, and it sets nothing beyond the block id and the accepted
 * size.
 */
package com.valretix.ads.api;

/**
 * What the app asks for one ad block: its block id and, for template ads, the size it accepts.
 * Without a size the ad takes the container's width and wraps its height (-1, -2).
 */
public class AdSlot {
    private String mBlockId = "";
    private float mExpressViewAcceptedWidth = -1;
    private float mExpressViewAcceptedHeight = -2;
    /**
     * Builder has no setter for the pixel size or the count, so getAdSize always returns (-1, -2)
     * and getAdCount always returns 1.
     */
    private ADSize mAdSize = new ADSize(-1, -2);
    private int mAdCount = 1;

    private AdSlot() {
    }

    public String getBlockId() {
        return mBlockId;
    }

    public ADSize getAdSize() {
        return mAdSize;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressViewAcceptedHeight;
    }

    public static class Builder {
        /**
         * Setters write into this one slot and build returns it, so using a Builder again after
         * build changes the slot already handed out.
         */
        private final AdSlot mSlot = new AdSlot();

        public Builder setBlockId(String blockId) {
            mSlot.mBlockId = blockId;
            return this;
        }

        /**
         * Size in dp the template view may take; -1 width is the screen width, -2 height adapts.
         */
        public Builder setExpressViewAcceptedSize(int width, int height) {
            // The int arguments are stored as floats; for example (360, -2) gives width 360.0 and
            // a height that adapts.
            mSlot.mExpressViewAcceptedWidth = width;
            mSlot.mExpressViewAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }

    /**
     * Width and height in pixels; -1 is match-parent, -2 wrap-content.
     */
    public static class ADSize {
        private final int mWidth;
        private final int mHeight;

        public ADSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
