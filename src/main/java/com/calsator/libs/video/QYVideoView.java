/*
 * Wraps a JzvdStd player so an ad can play one URL and report to a single listener. Each
 * overridden Jzvd hook runs Jzvd's own handling first and then forwards the event. The sound
 * choice is kept in soundOn and applied again once the media is prepared, because before that no
 * media interface exists to take it.
 */
package com.calsator.libs.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * 广告视频播放器 on JiaoZiVideoPlayer: plays one URL and reports to an OnVideoCallbackListener.
 * The static goOnPlayOnPause/goOnPlayOnResume/backPress/releaseAllVideos and state are Jzvd's.
 */
public class QYVideoView extends JzvdStd {
    /**
     * Null until setUp; every hook checks it, so events raised before setUp are dropped.
     */
    private OnVideoCallbackListener callback;
    private boolean soundOn = true;

    public QYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, OnVideoCallbackListener listener) {
        this.callback = listener;
        // ads play without the mobile-network prompt
        WIFI_TIP_DIALOG_SHOWED = true;
        setUp(url, "");
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * Sound on or off; kept for the next playback when no player exists yet.
     */
    public void setSoundOn(boolean open) {
        soundOn = open;
        if (mediaInterface != null) {
            float volume = open ? 1f : 0f;
            mediaInterface.setVolume(volume, volume);
        }
    }

    /**
     * 封面图
     */
    public ImageView getCoverView() {
        return posterImageView;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Applies the stored choice now that the media interface exists; a setSoundOn call made
        // earlier could only store it.
        setSoundOn(soundOn);
        if (callback != null) {
            callback.onVideoloadSuccess();
        }
    }

    @Override
    public void onStatePlaying() {
        // a resume from pause is not a new start
        boolean resumed = state == STATE_PAUSE;
        super.onStatePlaying();
        if (callback != null && !resumed) {
            callback.onStart();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (callback != null) {
            callback.onError("video play error");
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (callback != null) {
            // Jzvd gives milliseconds, and integer division truncates them to whole seconds, so
            // 75900 ms gives 75.
            callback.onProgress(progress, (int) (position / 1000), (int) (duration / 1000));
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        if (callback != null) {
            callback.onVideoSize(width, height);
        }
    }

    @Override
    protected void clickSurfaceContainer() {
        super.clickSurfaceContainer();
        if (callback != null) {
            callback.onClick();
        }
    }
}
