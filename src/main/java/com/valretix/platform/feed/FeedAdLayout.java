/*
 * Stacks a feed ad's media: a placeholder image that always stays at the bottom, and at most one
 * ad view above it, both filling the layout. The image is loaded with Glide from a url, and
 * updateAdView swaps the ad view.
 */
package com.valretix.platform.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A feed ad's media view: the ad's big image as a placeholder, with the platform's ad view (a
 * video view) on top of it once there is one.
 */
public class FeedAdLayout extends FrameLayout {
    private final ImageView mHolderImage;
    private View mAdView;

    public FeedAdLayout(Context context) {
        super(context);
        mHolderImage = new ImageView(context);
        mHolderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added in the constructor, so it is the first child and every ad view added later draws
        // above it.
        addView(mHolderImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty url hides the placeholder.
     */
    public void setHolderImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            mHolderImage.setVisibility(View.GONE);
            return;
        }
        mHolderImage.setVisibility(View.VISIBLE);
        // Glide.with(view) ties the request to the view, and a new load into the same ImageView
        // replaces the earlier one.
        Glide.with(mHolderImage).load(url).into(mHolderImage);
    }

    /**
     * Replaces the previous ad view with this one.
     */
    public void updateAdView(View adView) {
        if (mAdView != null) {
            removeView(mAdView);
        }
        mAdView = adView;
        // A null view just removes the old one and leaves only the placeholder.
        if (adView != null) {
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
