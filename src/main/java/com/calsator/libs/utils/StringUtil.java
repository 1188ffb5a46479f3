/*
 * Static string checks and a helper that grabs a frame from a video.
 */
package com.calsator.libs.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class StringUtil {
    public static boolean isEmpty(String s) {
        // trim makes whitespace-only strings count as empty, so "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The first frame of the video; throws when the video can't be read.
     */
    public static Bitmap getVideoThumbnail(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any URL starting with "http", https included, goes through the overload that takes
            // request headers, here an empty map; anything else is read as a local path.
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            return retriever.getFrameAtTime();
        } finally {
            // Release errors are ignored so they never replace the frame or an exception already
            // thrown.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
