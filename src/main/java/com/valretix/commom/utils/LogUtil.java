/*
 * Wraps android.util.Log in static methods. The one-argument forms use the fixed tag. The
 * two-argument forms log only while sIsDebug is set, and they hand the level, tag and message to
 * printLevelLog. printLevelLog splits long messages into numbered chunks, and printLog sends each
 * chunk to the matching Log call. A static block reads the same debug and developer flag files as
 * ValretixAdsConfig and writes its public fields.
 */
package com.valretix.commom.utils;

import android.os.Environment;
import android.util.Log;

import com.valretix.commom.config.ValretixAdsConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log printer
 *
 */
public class LogUtil {

	private static final String TAG = "ValreTixAdSDK";
	/**
	 * Starts true, so output stays on unless setDebug(false) is called; the flag-file checks only
	 * ever set it to true.
	 */
	private static boolean sIsDebug = true;

	private LogUtil() {
		// Throwing here also blocks instances created through reflection, which could otherwise
		// call the private constructor.
		throw new UnsupportedOperationException("LogUtil be instantiated");
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (sIsDebug){
			printLevelLog(Log.INFO, tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (sIsDebug) {
			printLevelLog(Log.DEBUG, tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sIsDebug){
			printLevelLog(Log.WARN, tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sIsDebug) {
			printLevelLog(Log.ERROR, tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (sIsDebug){
			printLevelLog(Log.VERBOSE, tag, msg);
		}
	}

	/**
	 * Writes the full trace, including any "Caused by" chains, into a string; a null argument
	 * throws NullPointerException.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static void setDebug(boolean isDebug) {
		sIsDebug = isDebug;
	}

	static {
		// This checks the same flag files as ValretixAdsConfig, and only their presence counts.
		// Writing ValretixAdsConfig fields here forces that class to initialize as well.
		try {
			File logFlag = new File(Environment.getExternalStorageDirectory(), "mobgiaddebug.txt");
			if (logFlag.exists()) {
				ValretixAdsConfig.DEBUG_MODE = true;
				setDebug(true);
			}
		} catch (Exception e) {
			Log.d("ValretixAds", "Failed to open valretix ads log.");
		}
		/**
		 * Create flag and configuration
		 */

		try {
			File devFlag = new File(Environment.getExternalStorageDirectory(), "mobgiaddev2.txt");
			if (devFlag.exists()) {
				ValretixAdsConfig.DEV_MODE_2 = true;
			}
		} catch (Exception e) {
			Log.d("ValretixAds", "Failed to open developer tool.");
		}
	}

	private static void printLevelLog(int level, String tag, String msg) {
		// Messages of 4000 characters or fewer go out whole; for example, a 9000-character message
		// goes out as tag[1] with 4000 chars, tag[2] with 4000 chars and tag[3] with 1000 chars; a
		// null msg throws here.
		if (msg.length() > 4000) {
			int count = 0;
			for (int i = 0; i < msg.length(); i += 4000) {
				count++;
				// The last chunk uses substring(i) so the end index never passes the message
				// length.
				if (i + 4000 < msg.length()) {
					printLog(level, tag + "[" + count + "]", msg.substring(i, i + 4000));
				} else {
					printLog(level, tag + "[" + count + "]", msg.substring(i));
				}
			}
		} else {
			printLog(level, tag, msg);
		}
	}

	private static void printLog(int level, String tag, String msg) {
		// Any level other than these five falls into default and is dropped without output.
		switch (level) {
			case Log.VERBOSE:
				Log.v(tag, msg);
				break;
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			default:
				break;
		}
	}
}
