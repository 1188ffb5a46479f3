/*
 * Holds the view the Kuaishou SDK rendered for one feed ad and returns it as the express view;
 * construction registers this item with the adapter.
 */
package com.valretix.room_kuaishou.platform.natived;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.valretix.ads.api.ExpressNativeAdData;

/**
 * One Kuaishou template ad: the SDK's rendered view. Its click, show and dislike are reported by
 * KuaiShouTemplateAd with this item.
 */
public class KuaiShouTemplateAdData extends ExpressNativeAdData {

    private final View mView;

    public KuaiShouTemplateAdData(Context context, KuaiShouTemplateAd adapter, KsFeedAd ad, View view) {
        mView = view;
        // Registration happens inside the constructor, so the adapter holds this item before the
        // constructor returns; null goes in as the last argument.
        adapter.registerInteractionListener(this, ad, null);
    }

    @Override
    public View getExpressAdView() {
        return mView;
    }
}
