package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code, and no part of its API. The one placeholder ad of a unit, kept for the
 * handlers of both stand-in packages (hence public): load() readies it for a non-empty unit id,
 * show() uses it up. Every answer is posted to the main looper.
 */
public final class StandInAdUnit {

    /** A failed load or show, with its message. */
    public interface Failure {
        void onFailed(String msg);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private boolean mReady = false;

    public StandInAdUnit(String unitId) {
        mUnitId = unitId;
    }

    public boolean isReady() {
        return mReady;
    }

    public void post(Runnable task) {
        mMainHandler.post(task);
    }

    /**
     * Answers with loaded for a non-empty unit id, with failed("unit id is empty") otherwise.
     */
    public void load(final Runnable loaded, final Failure failed) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mUnitId)) {
                    mReady = false;
                    failed.onFailed("unit id is empty");
                    return;
                }
                mReady = true;
                loaded.run();
            }
        });
    }

    /**
     * Answers with play when an ad was loaded, with failed("no ad loaded for unit ...") otherwise.
     */
    public void show(final Runnable play, final Failure failed) {
        final boolean ready = mReady;
        // One load serves one show.
        mReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    failed.onFailed("no ad loaded for unit " + mUnitId);
                    return;
                }
                play.run();
            }
        });
    }
}
