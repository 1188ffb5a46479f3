/*
 * Holds the settings that ValreTixAdSDK.init reads; only Builder fills it.
 */
package com.valretix;

/**
 * What the app hands to ValreTixAdSDK.init: its app key, the init callback and the switches
 * chosen on the Builder.
 */
public class MGAdConfig {

    /**
     * These fields are package-private so init can read them directly; they start as null or
     * false.
     */
    String appKey;
    ValreTixAdSDK.InitCallback initCallback;
    boolean check;
    boolean debug;

    /**
     * The private constructor leaves Builder as the only way to make a config.
     */
    private MGAdConfig() {
    }

    public static class Builder {

        /**
         * Every setter writes into this one instance and build returns it without copying, so a
         * setter called after build still changes the config already built.
         */
        private final MGAdConfig mConfig = new MGAdConfig();

        public Builder setAppKey(String appKey) {
            mConfig.appKey = appKey;
            return this;
        }

        /**
         * The init result comes back through onSuccess or onError of this callback.
         */
        public Builder setInitCallback(ValreTixAdSDK.InitCallback callback) {
            mConfig.initCallback = callback;
            return this;
        }

        /**
         * Starts the checker tool (floating button and info window) at init.
         */
        public Builder check() {
            mConfig.check = true;
            return this;
        }

        /**
         * Turns the SDK log on at init.
         */
        public Builder debug() {
            mConfig.debug = true;
            return this;
        }

        /**
         * Taken for the app's call; no platform here reads it.
         */
        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        /**
         * Taken for the app's call; no platform here reads it.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public MGAdConfig build() {
            return mConfig;
        }
    }
}
