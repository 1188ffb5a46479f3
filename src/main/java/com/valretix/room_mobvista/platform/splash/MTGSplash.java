/*
 * Adapts the Mintegral splash handler to the BaseSplashPlatform lifecycle for the "Mobvista"
 * splash channel. checkBeforePreload splits the block id into placement and unit ids, preload
 * builds a handler from them and starts loading, and show attaches display listeners and shows
 * into mAdContainer once the handler reports ready. SDK callbacks are forwarded as numeric ad
 * events, failures go out with their codes, and the countdown is passed on through callTick. The
 * calls must come in the order checkBeforePreload, preload, show, because each one reads what the
 * one before it set.
 */
package com.valretix.room_mobvista.platform.splash;

import android.text.TextUtils;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

@IChannel(key = "Mobvista", type = "Splash")
public class MTGSplash extends BaseSplashPlatform {
	private static final String TAG = "ValretixAds_MTGSplash";

	/**
	 * Both ids start empty and keep their previous values when the block id is empty, because the
	 * parsing below is skipped then.
	 */
	private String placementId = "";
	private String unitId = "";

	private MTGSplashHandler mtgSplashHandler;

	@Override
	public boolean checkBeforePreload() {
		// 广告位格式为 "placementId,unitId"，否则整体作为 unitId
		if(!TextUtils.isEmpty(mThirdPartyBlockId)){
			// For "123,456" placementId becomes "123" and unitId "456". For "456" the array has
			// one element, so placementId is "" and unitId is "456". For "123," split drops the
			// trailing empty part, leaving length 1, so the whole string "123," becomes the
			// unitId.
			String [] split = mThirdPartyBlockId.split(",");
			if(null!=split&&split.length>=2){
				placementId = split[0];
				unitId = split[1];
			}else{
				placementId = "";
				unitId =mThirdPartyBlockId;
			}
		}
		return super.checkBeforePreload();
	}

	@Override
	public void preload() {
		LogUtil.d(TAG, "preload: " + mUniqueKey);
		// A new handler is created on every preload and replaces the previous one, so show always
		// acts on the most recent load.
		mtgSplashHandler = new MTGSplashHandler(placementId, unitId);
		mtgSplashHandler.setSplashLoadListener(new MTGSplashLoadListener(){
			@Override
			public void onLoadSuccessed(int type) {
				LogUtil.d(TAG, "onLoadSuccessed: " + unitId);
				callAdEvent(2);
			}

			@Override
			public void onLoadFailed(String msg, int type) {
				LogUtil.d(TAG, "onLoadFailed: " + msg + " " + type);
				callLoadFailedEvent(1800, type + " " + msg);
			}
		});
		mtgSplashHandler.preLoad();
	}

	@Override
	public void show() {
		LogUtil.d(TAG, "show: " + mUniqueKey);
		// The handler must already exist from preload. If it is not ready, the show fails with
		// 2006 and no listener is attached.
		if (!mtgSplashHandler.isReady()) {
			callShowFailedEvent(2006, "call show but ad are nor ready");
			return;
		}
			// The show listener is attached on each show, before the handler's show call, so that
			// callbacks from this display are routed to this instance.
			mtgSplashHandler.setSplashShowListener(new MTGSplashShowListener(){
				@Override
				public void onShowSuccessed() {
					LogUtil.i(TAG, "onShowSuccessed: " + mUniqueKey);
					callAdEvent(4);
				}

				@Override
				public void onShowFailed(String message) {
					LogUtil.e(TAG, "onShowFailed: " + message);
					callShowFailedEvent(2600, message);
				}

				@Override
				public void onAdClicked() {
					LogUtil.i(TAG, "onAdClicked: " + mUniqueKey);
					callAdEvent(8);
				}

				@Override
				public void onDismiss(int type) {
					LogUtil.i(TAG, "onDismiss: " + mUniqueKey);
					callAdEvent(16);
				}

				@Override
				public void onAdTick(long msLeft) {
					LogUtil.i(TAG, "onAdTick: " + msLeft);
					// The remaining milliseconds are passed through unchanged, which lets the base
					// class drive its countdown.
					callTick(msLeft);
				}
			});
			// 4100 is reported just before the container is handed to the SDK.
			report(4100);
			mtgSplashHandler.show(mAdContainer);

	}

	@Override
	public IPlatformSDKManager getPlatformSDKManager() {
		// Each call returns a new manager instance.
		return new MTGSDKManager();
	}

	@Override
	public String getPlatformVersion() {
		return "10.8.1";
	}

	@Override
	public int getStatusCode(String splashId) {
		// Always returns 0, whatever splashId is.
		return 0;
	}

	@Override
	public String getThirdPartyName() {
		return "Mobvista";
	}
	/**
	 * The pause, resume and destroy hooks are empty, so none of these lifecycle events reaches the
	 * handler.
	 */
	@Override
	public void onPause() {

	}


	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

}
