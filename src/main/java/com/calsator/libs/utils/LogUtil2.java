/*
 * Writes debug-level log lines and turns a null message into the text "null".
 */
package com.calsator.libs.utils;

import android.util.Log;

public class LogUtil2 {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
