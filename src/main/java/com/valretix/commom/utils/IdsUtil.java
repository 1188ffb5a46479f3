/*
 * Reads the channel id through ResourceLoader's default instance and turns a null context or a
 * missing id into an empty string, so callers never get null.
 */
package com.valretix.commom.utils;

import android.content.Context;

/**
 * Ids the app ships with.
 */
public class IdsUtil {

    private IdsUtil() {
    }

    /**
     * The channel id from the assets channel config (ms_channel_id, else channel_id); "" when
     * there is none.
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        String channel = ResourceLoader.getDefault(context).getChannelId();
        return channel == null ? "" : channel;
    }
}
