/*
 * Adapts Kuaishou native feed ads to the host feed framework. preload posts a task that
 * initialises the SDK and requests up to three ads. ProxyLoadListener wraps each returned
 * KsNativeAd in a KuaiShouFeedData, records it in mDataTable and sends all wrappers as one loaded
 * event. When the host registers views for an ad, getMediaView builds or reuses a FeedAdLayout
 * cached in mFeedAdViewTable, and ProxyInteractListener forwards show and click events tagged with
 * that ad's feed data. mContext is only set inside the preload task, so preload must run before
 * any layout is built.
 */
package com.valretix.room_kuaishou.platform.feed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.feed.BaseFeedAdAdapter;
import com.valretix.platform.feed.FeedAdLayout;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;
import com.valretix.room_kuaishou.thirdparty.KuaiShouClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiShouFeed extends BaseFeedAdAdapter {
    private static final String TAG = "ValretixAds_KuaiShouFeed";

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Context mContext;
    /**
     * Both tables are keyed by the KsNativeAd object itself: one caches the layout built per ad,
     * the other maps each ad to the feed data handed to the host so callbacks can name the item.
     */
    private Map<Object, FeedAdLayout> mFeedAdViewTable = new HashMap<>();
    private Map<Object, MGFeedData> mDataTable = new HashMap<>();

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        // The status moves to loading before the task is posted; the load listener later sets
        // ready or failed.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The slot's requested count is clamped to 0..3, so 5 becomes 3 and -1 becomes
                    // 0.
                    int count = mSlot.getAdCount();
                    // 请求条数限制在 0 ~ 3 条之间
                    if (count <= 0) {
                        count = 0;
                    } else if (count > 3) {
                        count = 3;
                    }
                    // Stored here for later use when getMediaView and updateFeedAdLayout build
                    // views.
                    mContext = getContext();
                    KuaiShouClient.initSDK(mContext, mAppKey);
                    // The block id must parse as a long; a non-numeric id throws and the catch
                    // below reports it as load failure 1900.
                    KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId))
                            .adNum(count)
                            .build();
                    KsAdSDK.getLoadManager().loadNativeAd(scene, new ProxyLoadListener());
                } catch (Exception e) {
                    LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                    callLoadFailedEvent(1900, e.getMessage());
                }
            }
        });
    }

    @Override
    public void registerViewForInteraction(ViewGroup adContainer, ViewGroup mediaContainer, List<View> clickView,
            List<View> creativeView, Object ad) {
        LogUtil.d(TAG, "KuaiShowFeed Register view, current item view is visible? " + isVisibleToUser(adContainer));
        try {
            // The container is emptied first so that only this ad's layout ends up inside it.
            mediaContainer.removeAllViews();
            if (ad instanceof KsNativeAd) {
                callAdEvent(4100);
                View view = getMediaView(ad);
                if (view instanceof FeedAdLayout) {
                    mediaContainer.addView(view);
                } else {
                    LogUtil.w(TAG, "没有添加广告视图");
                }
                // Looks up the feed data stored at load time so the interaction listener can tag
                // its events; it is null for an ad this adapter did not load.
                MGFeedData mgFeedData = mDataTable.get(ad);
                // 手动渲染其点击区域
                List<View> clickViewList = new ArrayList<>();
                // Only the media container is registered as the click area.
                clickViewList.add(mediaContainer);
                ((KsNativeAd) ad).registerViewForInteraction(mediaContainer, clickViewList, new ProxyInteractListener(mgFeedData));
            } else {
                LogUtil.w(TAG, "没有添加广告视图2");
            }
        } catch (Throwable e) {
            // Failures here are only logged and send no failure event.
            LogUtil.e(TAG, "An error occurred while registering the interactive view. -->" + e);
        }
    }

    @Override
    public void release(Object ad) {
        // A null ad is ignored; otherwise the close event is sent and both table entries are
        // dropped, so a later getMediaView for the same ad builds a fresh layout.
        if (ad != null) {
            callAdEvent(16);

            mFeedAdViewTable.remove(ad);
            mDataTable.remove(ad);
        }
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public boolean isSupported() {
        // Requires API level 16 or higher.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.4.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public boolean isTimeout() {
        return false;
    }

    /**
     * Returns the cached layout for an ad after refreshing its image and video, or builds and
     * caches one for a KsNativeAd; any other object gives null. Only KsNativeAd keys are ever
     * stored, so the cast in the cached branch holds.
     */
    public View getMediaView(Object object) {
        if (mFeedAdViewTable.containsKey(object)) {
            FeedAdLayout feedAdLayout = mFeedAdViewTable.get(object);
            updateFeedAdLayout((KsNativeAd) object, feedAdLayout);
            return feedAdLayout;
        } else {
            if (object instanceof KsNativeAd) {
                FeedAdLayout feedAdLayout = new FeedAdLayout(mContext);
                updateFeedAdLayout((KsNativeAd) object, feedAdLayout);
                mFeedAdViewTable.put(object, feedAdLayout);
                return feedAdLayout;
            } else {
                return null;
            }
        }
    }

    private void updateFeedAdLayout(KsNativeAd ksNativeAd, FeedAdLayout feedAdLayout) {
        // The layout is detached from any earlier parent first, since Android refuses to add a
        // view that already has one.
        if (feedAdLayout.getParent() != null) {
            ((ViewGroup) feedAdLayout.getParent()).removeView(feedAdLayout);
        }
        final List<KsImage> imageList = ksNativeAd.getImageList();
        // The first image becomes the placeholder; with no images an empty URL is set.
        if (imageList != null && imageList.size() > 0) {
            // 设置广告大图
            feedAdLayout.setHolderImageUrl(imageList.get(0).getImageUrl());

        } else {
            feedAdLayout.setHolderImageUrl("");
        }

        // 添加视频视图
        final View videoView = ksNativeAd.getVideoView(mContext, true);
        // The video view is only inserted when it is not attached elsewhere, which avoids the same
        // parent conflict.
        if (videoView != null && videoView.getParent() == null) {
            feedAdLayout.updateAdView(videoView);
        }
    }

    private class ProxyInteractListener implements KsNativeAd.AdInteractionListener {
        /**
         * Feed data of the ad this listener was registered for; show events are skipped when it is
         * null, but clicks are still sent with it.
         */
        private MGFeedData mMGFeedData;

        public ProxyInteractListener(MGFeedData mgFeedData) {
            mMGFeedData = mgFeedData;
        }

        @Override
        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
            if (ksNativeAd != null) {
                LogUtil.d(TAG, "onAdClicked: ");
                callAdEvent(8, mMGFeedData);
            }
        }

        @Override
        public void onAdShow(KsNativeAd ksNativeAd) {
            if (ksNativeAd != null) {
                LogUtil.d(TAG, "onAdShow : title : " + ksNativeAd.getActionDescription() + ", desc : "
                        + ksNativeAd.getAdDescription());
                if (mMGFeedData != null) {
                    callAdEvent(4, mMGFeedData);
                }
            }
        }
    }

    private class ProxyLoadListener implements KsLoadManager.NativeAdListener {
        @Override
        public void onError(int code, String msg) {
            LogUtil.w(TAG, "onError:" + code + " " + msg);
            // A load error marks the adapter failed and reports code 1800, with the code and
            // message joined by a space.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
            // A null or empty list is reported as failure 1005 and leaves the status code
            // unchanged.
            if (ads == null || ads.size() <= 0) {
                LogUtil.d(TAG, "request success, but have not any ad can be use");
                callLoadFailedEvent(1005, "load third party ad return null");
                return;
            }
            LogUtil.d(TAG, "onNativeAdLoad: ");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;

            final List<MGFeedData> feedAds = new ArrayList<>();
            for (KsNativeAd ksNativeAd : ads) {
                if (ads != null) {
                    LogUtil.d(TAG, "Kuaishou feed Item Type : " + ksNativeAd.getMaterialType());
                    final KuaiShouFeedData valretixFeedData = new KuaiShouFeedData(KuaiShouFeed.this, ksNativeAd);
                    // Each ad is recorded against its wrapper so registerViewForInteraction can
                    // find the wrapper later.
                    mDataTable.put(ksNativeAd, valretixFeedData);
                    feedAds.add(valretixFeedData);
                }
            }
            if (feedAds.size() == 0) {
                LogUtil.d(TAG, "all ad can't be use ");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                return;
            }
            // The loaded event carrying every wrapper goes through postTask instead of being sent
            // directly from the SDK callback.
            postTask(new Runnable() {
                @Override
                public void run() {
                    callAdEvent(2, feedAds);
                }
            });
        }
    }
}
