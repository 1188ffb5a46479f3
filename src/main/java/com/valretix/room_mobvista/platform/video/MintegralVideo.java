/*
 * Rewarded-video adapter for the "Mobvista" channel built on the Mintegral reward handler.
 * checkBeforePreload parses the block id into placement and unit ids. preload checks mAppSecret,
 * then on the UI thread creates the handler once through initAd and calls load. show clears the
 * reward flag, watches the host activity and shows the video if it is ready. Completion and close
 * callbacks only set isReward; the reward and close events are emitted later, in
 * afterActivityResumed, when the watched activity resumes.
 */
package com.valretix.room_mobvista.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

@IChannel(key = "Mobvista",type = "Video")
public class MintegralVideo extends BaseVideoPlatform{
    private static final String TAG = "ValretixAds_" + MintegralVideo.class.getSimpleName();
    /**
     * Nothing in this class assigns mStatusCode, so getStatusCode returns this initial value.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private MTGRewardVideoHandler mRewardVideoHandler;
    private String placementId = "";
    private String unitId = "";
    /**
     * Set by onVideoComplete or onAdClose, cleared at each show, and read in afterActivityResumed
     * to decide whether a reward is delivered.
     */
    private boolean isReward = false;

    @Override
    public boolean checkBeforePreload() {
        // 广告位格式为 "placementId,unitId"，否则整体作为 unitId
        if(!TextUtils.isEmpty(mThirdPartyBlockId)){
            // For "123,456" placementId is "123" and unitId is "456". For a string without a
            // comma, placementId is "" and the whole string becomes the unitId.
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
        LogUtil.i(TAG, "preload Mintegral : [id=" + getUniqueId() + "]");
        // Without an app secret, preload fails with 4003 before any UI-thread work is scheduled.
        if (TextUtils.isEmpty(mAppSecret)) {
            LogUtil.w(TAG, LogMsgConstants.getParameterEmptyLogger("appSecret"));
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return;
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built only once and then reused. Because it captures placementId
                // and unitId at creation, ids parsed by later checkBeforePreload calls do not
                // reach it.
                if (mRewardVideoHandler == null) {
                    initAd(getContext(), mThirdPartyBlockId);
                }
                mRewardVideoHandler.load();
            }
        });
    }


    private void initAd(Activity activity, String blockId) {
        // This reads the ids parsed in checkBeforePreload, so that method must have run before the
        // first preload.
        mRewardVideoHandler = new MTGRewardVideoHandler(activity, placementId, unitId);
        mRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementId, String unitId) {

            }

            @Override
            public void onVideoLoadSuccess(String placementId, String unitId) {
                LogUtil.d(TAG,"onVideoLoadSuccess"+ mUniqueKey);
                callAdEvent(2);
            }

            @Override
            public void onVideoLoadFail(String msg) {
                LogUtil.d(TAG, "onVideoLoadFail:" + msg);
                callLoadFailedEvent(1800, msg);
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                callAdEvent(4);
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                LogUtil.d(TAG, "onAdClose: "+isCompleteView);
                // This overwrites any earlier value. If onVideoComplete set true and the close
                // then reports false for isCompleteView, no reward is given.
                isReward = isCompleteView;
            }

            @Override
            public void onShowFail(String msg) {
                LogUtil.d(TAG, "onShowFail: "+msg);
                callShowFailedEvent(2600,msg);
            }

            @Override
            public void onVideoAdClicked(String placementId, String unitId) {
                LogUtil.d(TAG, "onVideoAdClicked: "+placementId);
                callAdEvent(8);
            }

            @Override
            public void onVideoComplete(String placementId, String unitId) {
                LogUtil.d(TAG, "onVideoComplete: "+mUniqueKey);
                isReward = true;
            }

            @Override
            public void onEndcardShow(String placementId, String unitId) {
                LogUtil.d(TAG, "onEndcardShow: "+mUniqueKey);
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Mintegral showAd: " + mUniqueKey);
        // The flag is cleared so that a reward from an earlier view is not delivered for this one.
        isReward = false;
        if (mRewardVideoHandler != null && mRewardVideoHandler.isReady()) {
            // Watching the host activity is what lets the close flow run from afterActivityResumed
            // once the video's own screen goes away.
            watchActivity(getContext());
            mRewardVideoHandler.show("1");
            // Unlike the splash adapter, 4100 is reported after the show call here.
            report(4100);
        } else {
            LogUtil.w(TAG, "No ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
        }
    }

    @Override
    public void afterActivityResumed(Activity activity) {
        //比较两次的Activity对象是否一致
        if (getContext() != null && getContext() == activity) {
            LogUtil.d(TAG, "afterActivityResumed: isReward="+isReward);
            // The reward is sent only for a completed view. Events 16 and 8193 are emitted in
            // either case, and then the activity is unwatched so that later resumes do not repeat
            // the close.
            if(isReward){
                callReward(isReward);
            }
            callAdEvent(16);
            callAdEvent(8193);
            unWatchActivity(getContext());
        }
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String[] requiredPermission() {
        // An empty array: this adapter requests no runtime permissions.
        return new String[0];
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "10.8.1";
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }
}
