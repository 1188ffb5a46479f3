package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Video play options for express ads, built by its Builder. The stand-in's placeholder ads play no video,
 * so the options are only kept.
 */
public class VideoOption {

    private final boolean mNeedCoverImage;
    private final boolean mAutoPlayMuted;
    private final boolean mEnableDetailPage;
    private final boolean mEnableUserControl;
    private final boolean mNeedProgressBar;
    private final int mAutoPlayPolicy;

    private VideoOption(Builder builder) {
        mNeedCoverImage = builder.mNeedCoverImage;
        mAutoPlayMuted = builder.mAutoPlayMuted;
        mEnableDetailPage = builder.mEnableDetailPage;
        mEnableUserControl = builder.mEnableUserControl;
        mNeedProgressBar = builder.mNeedProgressBar;
        mAutoPlayPolicy = builder.mAutoPlayPolicy;
    }

    @Override
    public String toString() {
        return "VideoOption{cover=" + mNeedCoverImage + ", muted=" + mAutoPlayMuted + ", detailPage="
                + mEnableDetailPage + ", userControl=" + mEnableUserControl + ", progressBar="
                + mNeedProgressBar + ", autoPlayPolicy=" + mAutoPlayPolicy + "}";
    }

    public static class Builder {
        private boolean mNeedCoverImage;
        private boolean mAutoPlayMuted;
        private boolean mEnableDetailPage;
        private boolean mEnableUserControl;
        private boolean mNeedProgressBar;
        private int mAutoPlayPolicy;

        public Builder() {
        }

        public Builder setNeedCoverImage(boolean needCoverImage) {
            mNeedCoverImage = needCoverImage;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            mAutoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            mEnableDetailPage = enableDetailPage;
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            mEnableUserControl = enableUserControl;
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            mNeedProgressBar = needProgressBar;
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            mAutoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
