/*
 * Only code id, ad count and express size are kept; the other builder setters keep nothing, unlike
 * Pangle's AdSlot.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK's AdSlot, written for this project from its callers;
 * not the vendor's code. The request for one load: code id, count and the accepted sizes.
 */
public class AdSlot {

    private String mCodeId;
    private int mAdCount = 1;
    private float mExpressWidth;
    private float mExpressHeight;

    private AdSlot() {
    }

    String getCodeId() {
        return mCodeId;
    }

    int getAdCount() {
        return mAdCount;
    }

    float getExpressViewAcceptedWidth() {
        return mExpressWidth;
    }

    float getExpressViewAcceptedHeight() {
        return mExpressHeight;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        /**
         * The placeholder ads open no deep link, so this changes nothing; nor do the image size,
         * orientation and user id below.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        /**
         * Size of an express view in dp; a height of 0 lets the template choose it.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
