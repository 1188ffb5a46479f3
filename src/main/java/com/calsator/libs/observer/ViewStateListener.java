/*
 * Callback for VisibilityManager.post; the empty default lets implementers handle only the events
 * they need.
 */
package com.calsator.libs.observer;

import com.calsator.libs.event.RewardVideoCallbackEvent;

/**
 * Receives the events posted to VisibilityManager; the default ignores them.
 */
public interface ViewStateListener {
    default void onEvent(RewardVideoCallbackEvent event) {
    }
}
