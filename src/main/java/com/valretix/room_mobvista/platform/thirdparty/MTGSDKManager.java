/*
 * Initializes the Mintegral SDK for the Mobvista adapters. realInit posts the work to the main
 * handler, where a configuration map is built from mAppSecret and the app key, and init is called
 * with mContext. The SDK's success or failure is then mapped onto the InitCallback.
 */
package com.valretix.room_mobvista.platform.thirdparty;


import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.SDKInitStatusListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_mobvista.check.MobvistaChecker;

public class MTGSDKManager extends BasePlatformSDKManager {

	@Override
	protected void realInit(final String appKey, final InitCallback callback) {
		try {
			// The try only covers the posting itself. Exceptions thrown later inside run execute
			// on the main thread and never reach this catch.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtil.d("ValretixAds_" + MTGSDKManager.class.getSimpleName(), "realInit: appkey=" + appKey);
					MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
					mIntegralSDK.init(mIntegralSDK.getMTGConfigurationMap(mAppSecret, appKey), mContext,new SDKInitStatusListener() {
						@Override
						public void onInitSuccess() {
							callback.onSuccess();
						}

						@Override
						public void onInitFail() {
							// The SDK's failure callback carries no detail, so the failure is
							// always reported as 6003 with a fixed message.
							callback.onError(6003, "unknown error");
						}
					});
				}
			});
		}catch (Exception e){
			if (callback != null) {
				callback.onError(6700, e.getMessage());
			}
		}

	}

	@Override
	public Object getSDKController() {
		// This adapter exposes no controller object, so callers always receive null.
		return null;
	}

	@Override
	protected IChecker getChecker() {
		return new MobvistaChecker();
	}
}
