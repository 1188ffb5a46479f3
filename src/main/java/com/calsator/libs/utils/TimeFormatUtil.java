/*
 * Formats playback seconds for display.
 */
package com.calsator.libs.utils;

import java.util.Locale;

public class TimeFormatUtil {
    /**
     * Seconds as "mm:ss", e.g. 75 gives "01:15"; negative counts as 0.
     */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59: 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
