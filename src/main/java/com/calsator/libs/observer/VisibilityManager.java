/*
 * Process-wide list of listeners: QYRewardVideoAd.showAd registers one, events posted here reach
 * every registered listener, and that listener removes itself on close.
 */
package com.calsator.libs.observer;

import com.calsator.libs.event.RewardVideoCallbackEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared registry of ViewStateListeners; post hands an event to every registered listener on the
 * caller's thread.
 */
public class VisibilityManager {
    private static final VisibilityManager sInstance = new VisibilityManager();
    /**
     * A copy-on-write list iterates over a snapshot, so a listener can unregister itself inside
     * onEvent, as QYRewardVideoAd does on close, without breaking the loop in post.
     */
    private final List<ViewStateListener> listeners = new CopyOnWriteArrayList<>();

    public static VisibilityManager getInstance() {
        return sInstance;
    }

    public void register(ViewStateListener listener) {
        // A second registration of the same listener is ignored, so one event never reaches it
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ViewStateListener listener) {
        listeners.remove(listener);
    }

    public void post(RewardVideoCallbackEvent event) {
        for (ViewStateListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
