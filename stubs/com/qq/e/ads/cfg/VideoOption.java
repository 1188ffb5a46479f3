package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Video play options for express ads, built by its Builder. The stand-in's placeholder ads play no video,
 * so the options change nothing.
 */
public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * Every setter here ignores its argument; in the real SDK these options steer how
         * express-ad video plays.
         */
        public Builder setNeedCoverImage(boolean needCoverImage) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
