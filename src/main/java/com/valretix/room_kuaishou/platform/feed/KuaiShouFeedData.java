/*
 * Passes the feed adapter and the Kuaishou native ad straight to MGFeedData and adds no state or
 * behaviour of its own.
 */
package com.valretix.room_kuaishou.platform.feed;

import com.kwad.sdk.api.KsNativeAd;
import com.valretix.ads.api.MGFeedData;

/**
 * One Kuaishou feed ad. View registration and release go to KuaiShouFeed with the SDK ad.
 */
public class KuaiShouFeedData extends MGFeedData {

    public KuaiShouFeedData(KuaiShouFeed feed, KsNativeAd ad) {
        super(feed, ad);
    }
}
