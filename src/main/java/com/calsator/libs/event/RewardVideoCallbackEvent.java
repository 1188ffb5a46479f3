/*
 * Carries one event type to listeners through VisibilityManager; an unset type stays 0, which
 * QYRewardVideoAd ignores.
 */
package com.calsator.libs.event;

/**
 * 激励视频回调事件: 4 click, 5 close, 6 play complete, 7 loaded.
 */
public class RewardVideoCallbackEvent {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
