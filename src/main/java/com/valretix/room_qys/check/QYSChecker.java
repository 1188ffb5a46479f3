/*
 * Returns a new fixed-size list of four class names for QYSSDKManager.getChecker: the reward video
 * entry point, its video activity, the video widget and Glide.
 */
package com.valretix.room_qys.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;

/**
 * Classes the QYS platform needs: the house-ad library, its player and image loader.
 */
public class QYSChecker implements IChecker {
    @Override
    public Collection<String> getClassName() {
        return Arrays.asList(
                "com.calsator.libs.open.QYRewardVideoAd",
                "com.calsator.libs.ui.activity.VideoActivity",
                "cn.jzvd.JzvdStd",
                "com.bumptech.glide.Glide");
    }
}
