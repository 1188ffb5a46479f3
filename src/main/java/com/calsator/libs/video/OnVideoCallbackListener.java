/*
 * Callback interface through which QYVideoView passes its player events to the code showing the
 * ad.
 */
package com.calsator.libs.video;

/**
 * QYVideoView playback callbacks; onProgress gives the percent and seconds.
 */
public interface OnVideoCallbackListener {
    void onVideoloadSuccess();

    void onStart();

    void onCompletion();

    void onProgress(int percent, int currentSecond, int totalSecond);

    void onError(String msg);

    void onPause();

    void onClick();

    void onVideoSize(int width, int height);
}
