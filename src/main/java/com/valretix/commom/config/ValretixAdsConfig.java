/*
 * Holds the SDK's shared constants and mutable static settings: ad type names, storage subpaths,
 * API paths, task status codes, preference keys, lifetimes and the runtime mode. A static
 * initializer looks for flag files at the external storage root to turn on debug logging,
 * developer mode and test mode, and then picks CONFIG_HOST and STAT_HOST from the mode it found.
 * Config observers sit in one static list, and notifyConfigChange passes a change code to each of
 * them. setMode changes only appMode, so the two hosts keep the values chosen during class
 * initialization.
 */
package com.valretix.commom.config;

import android.os.Environment;
import android.util.Log;

import com.valretix.commom.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic infomation.
 */
public class ValretixAdsConfig {

	public final static String TAG = "ValretixAds_";

	/**
	 * ValreTix Product Infomation
	 */
	public static final String PRODUCT_NAME = "ValreTixAdSDK";
	public static final String SDK_VERSION = "5.9.0.0";
	public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
	public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";

	/**
	 * Open ads debug mode
	 */
	public static boolean DEBUG_MODE = false;

	/**
	 * Open ads developer mode
	 */
	public static boolean DEV_MODE_2 = false;

	/**
	 * Verify permission
	 */
	public static final boolean VERIFY_PERMISSION = false;

	/**
	 * Ads configuration
	 */
	public static boolean adviewStatus = true;
	/**
	 * Left without an initializer, so it and lenovoStatus read false until some caller sets them.
	 */
	public static boolean mintegralStatus;
	public static boolean lenovoStatus;

	/**
	 * Ads type
	 */
	public static final String INTERSTITIAL = "interstitial";
	public static final String SPLASH = "splash";
	public static final String NATIVE = "native";
	public static final String VIDEO = "video";
	public static final String BANNER = "banner";
	public static final String DSP_VIDEO = "dspvideo";
	public static final String DSP_NATIVE = "dspnative";
	public static final String DSP_INTERSTITIAL = "dspinterstitial";

	/**
	 * Default values
	 */
	public static final String DEFAULT_COLOR = "#F2CA0B";
	public static final int DEFAULT_SUPPORT_NETWORK = 1;

	/**
	 * Ads request type.
	 */
	public static final int TYPE_ADX = 1;
	public static final int TYPE_AGGR = 2;

	public static final String BRANDMD5 = "128A91D56276A09F9D8F26191DF92639";

	// ROOT path
	public static final String SDCARD_ROOT_DIR = Environment.
            getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Each path below is built from AD_ROOT_PATH once, during class initialization, so reassigning
	 * AD_ROOT_PATH later leaves them unchanged. For example, AD_VIDEO_ROOT_PATH stays
	 * "/.skynet/v3/valretix/Video/".
	 */
	public static String AD_ROOT_PATH = "/.skynet/v3/valretix/";
	public static String AD_INTERSTITIAL_ROOT_PATH = AD_ROOT_PATH + "Interstitial/";
	public static String AD_SPLASH_ROOT_PATH = AD_ROOT_PATH + "Splash/";
	public static String AD_VIDEO_ROOT_PATH = AD_ROOT_PATH + "Video/";
	public static String AD_HTML_ROOT_PATH = AD_ROOT_PATH + "Html/";
	public static String AD_APK_ROOT_PATH = AD_ROOT_PATH + "Apk/";
	public static String AD_NATIVE_ROOT_PATH = AD_ROOT_PATH + "Native/";
	/**
	 * This gives "/.skynet/v3/valretix/Native/Platform/". Static initializers run in textual order,
	 * so this line must stay below AD_NATIVE_ROOT_PATH.
	 */
	public static String AD_NATIVE_PLATFORM_PATH = AD_NATIVE_ROOT_PATH + "Platform/";
	public static final String AGGR_API = "adx/v2/intergration";
	public static final String DSP_API = "adx/v2/dsp";

	//本地存储lastevent参数 , 最后一次加载时间和最后一次加载是哪个session
	public static final String LAST_EVENT_TIME = "last_event_time";
	public static final String LAST_SESSION_ID = "last_session_id";

	// Task execute level
	public static final int STATUS_CODE_INIT = 0;
	public static final int STATUS_CODE_LOADING = 1;
	public static final int STATUS_CODE_READY = 2;
	public static final int STATUS_CODE_FINISHED = 3;
	public static final int STATUS_CODE_FAILED = 4;

	public static final int RETRY_LIMIT = 3;

	// SharedPreferences KEY
	public class KEY {
		/**
		 * Declares only compile-time constants, which a non-static inner class may hold, so
		 * callers read them as ValretixAdsConfig.KEY.NAME without any instance.
		 */
		public static final String KEY_LAST_UPDATE_TIMESTAMP = "lastUpdateTimestamp";
		public static final String KEY_3RD_BLOCK_LIST = "splash_3rdBlockList";
		public static final String KEY_3RD_PARTY_INFO = "splash_3rdParthInfo";
		public static final String INTERSTITIAL_GLOBAL_CONFIG = "interstitial_global_config";
		public static final String SPLASH_GLOBAL_CONFIG = "splash_global_config";
		public static final String NATIVE_GLOBAL_CONFIG = "native_global_config";
		public static final String VIDEO_GLOBAL_CONFIG = "video_global_config";
		public static final String BANNER_GLOBAL_CONFIG = "banner_global_config";
	}

	/**
	 * Ads update lifecycle, value:{@value}.
	 */
	public static final long CONFIG_LIFECYCLE = 30 * 60 * 1000;
	/**
	 * Ads cache lifecycle, value:{@value}.
	 */
	public static final long LIFTCYCLE = 7 * 24 * 60 * 60 * 1000;
	/**
	 * Observer callback type
	 */
	public static final short CHANGE_DEV = 0;

	public static boolean isBaiduInit = false;

	// SharedPreferences KEY
	public static final String PRIORIT = "priorit";

	/**
	 * A plain ArrayList with no duplicate check or locking: registering one observer twice makes
	 * it get each notification twice, and remove drops one occurrence per call.
	 */
	private static List<ConfigObserver> configObservers = new ArrayList<>();

	/**
	 * Ads runtime mode.
	 */
	public enum Mode {
		/**
		 * Stable release version.
		 */
		MODE_RELEASE,
		/**
		 * Beta release version
		 */
		MODE_BETA,
		/**
		 * Testing version.
		 */
		MODE_TEST
	}

	/**
	 * API to domain.
	 *
	 * @category Ads request API
	 */
	public static String CONFIG_HOST;

	/**
	 * @category Ads statistic API
	 */
	public static String STAT_HOST;

	/**
	 * Starts as MODE_RELEASE but is reassigned by the static block below, which runs later in
	 * textual order.
	 */
	public static Mode appMode = Mode.MODE_RELEASE;

	static {
		/**
		 * Create flag and configuration
		 */
		try {
			// Only the existence of the file matters, not its contents; if the storage call
			// throws, the exception is logged and DEBUG_MODE stays false.
			File logFlag = new File(Environment.getExternalStorageDirectory(), "mobgiaddebug.txt");
			if (logFlag.exists()) {
				DEBUG_MODE = true;
				// Calling into LogUtil here also starts LogUtil's own static block, which checks
				// the same flag files again.
				LogUtil.setDebug(true);
			}
		} catch (Exception e) {
			Log.d("ValreTixAdSDK", "Failed to open valretix ads log.");
		}

		try {
			File devFlag = new File(Environment.getExternalStorageDirectory(), "mobgiaddev2.txt");
			if (devFlag.exists()) {
				DEV_MODE_2 = true;
			}
		} catch (Exception e) {
			Log.d("ValreTixAdSDK", "Failed to open developer tool.");
		}

		File testFlag = new File(Environment.getExternalStorageDirectory(), "mobgiadtest.txt");

		// The static block can only yield MODE_TEST or MODE_RELEASE; MODE_BETA is reachable only
		// through setMode, which runs after both hosts are already fixed.
		appMode = (testFlag.exists() ? Mode.MODE_TEST : Mode.MODE_RELEASE);

		// Each of the three enum values has a branch, so HOST never stays empty here.
		String HOST = "";
		if (appMode == Mode.MODE_RELEASE) {
			HOST = "https://api.adsdk.example/";
		} else if (appMode == Mode.MODE_BETA) {
			HOST = "https://test-api.adsdk.example/";
		} else if (appMode == Mode.MODE_TEST) {
			HOST = "https://test-api.adsdk.example/";
		}

		CONFIG_HOST = HOST;

		// HOST is reset so the statistics host is picked on its own and never carries over the
		// config host.
		HOST = "";
		if (appMode == Mode.MODE_RELEASE) {
			HOST = "https://stat.adsdk.example/";
		} else if (appMode == Mode.MODE_BETA) {
			HOST = "https://test-stat.adsdk.example/";
		} else if (appMode == Mode.MODE_TEST) {
			HOST = "https://test-stat.adsdk.example/";
		}
		STAT_HOST = HOST;
	}

	public static void registerObserver(ConfigObserver observer) {
		configObservers.add(observer);
	}

	public static void removeObserver(ConfigObserver observer) {
		configObservers.remove(observer);
	}

	/**
	 * Calls observers in registration order on the caller's thread; registering or removing an
	 * observer from inside a callback changes the list mid-loop and throws
	 * ConcurrentModificationException.
	 */
	public static void notifyConfigChange(short changeBehavior) {
		for (ConfigObserver observer : configObservers) {
			observer.receiveConfigChanged(changeBehavior);
		}
	}

	/**
	 * Assigns appMode only; CONFIG_HOST and STAT_HOST are not recomputed, so they keep the hosts
	 * chosen at class initialization.
	 */
	public static void setMode(Mode mode) {
		ValretixAdsConfig.appMode = mode;
	}

	/**
	 * Configuration change observer.
	 *
	 * @category Observer
	 */
	public interface ConfigObserver {

		/**
		 * Configuration change callback method.
		 *
		 * @param changeBehavior configuration change type.
		 */
		void receiveConfigChanged(short changeBehavior);
	}
}
