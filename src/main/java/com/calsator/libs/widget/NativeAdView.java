/*
 * Renders one feed ad from a FlashBean into one of four inflated templates, sends its report
 * events and forwards its lifecycle to a QYNativeListener. bindAd stores the listener and ad, then
 * renderView reports render success and exposure, updateLayout inflates and fills the template,
 * and onAdReady follows. The video template hands videoCallback to a QYVideoView, tries autoplay
 * after 500 ms if the player is visible, and pauses through a scroll listener when it leaves the
 * screen. Touch down and up are recorded on the ad, and a click goes through a deep link, a
 * platform URL request or a direct open. The host drives pause, resume and release, and detaching
 * removes the listeners.
 */
package com.calsator.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsator.libs.R;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.observer.VisibilityManager;
import com.calsator.libs.observer.ViewStateListener;
import com.calsator.libs.config.ErrorCode;
import com.calsator.libs.utils.LogUtil2;
import com.calsator.libs.utils.ScreenUtil2;
import com.calsator.libs.utils.TimeFormatUtil;
import com.calsator.libs.utils.StringUtil;
import com.calsator.libs.utils.AdActionUtil;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.platform.Platform;
import com.calsator.libs.platform.PlatformCallback;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.report.ReportParamUtil;
import com.calsator.libs.service.MediaService;
import com.calsator.libs.video.OnVideoCallbackListener;
import com.calsator.libs.video.QYVideoView;

import java.util.List;

/**
 * 信息流广告
 */

public class NativeAdView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "NativeAdView";

    /**
     * Height mode from the last onMeasure, read by bindBigPic's delayed Runnable to pick the image
     * scale type; it is 0 until the first measure, and MeasureSpec.UNSPECIFIED is also 0.
     */
    private int heightMeasureMode;

    private Context context;
    private QYNativeListener listener;
    private FlashReportEvent reportEvent;
    /**
     * Registered with VisibilityManager in init and unregistered on detach; it overrides no
     * methods.
     */
    private ViewStateListener viewCallback = new ViewStateListener() {
    };
    /**
     * The ad being shown; replaced on each bindAd and, for platform ads, by Platform.applyUrl
     * after a click.
     */
    private FlashBean flashBean;

    /**
     * These three are set only by bindVideo, so they stay null until a video template is bound;
     * pause, resume, release and the callbacks test them before use.
     */
    private QYVideoView videoView;
    private ImageButton soundButton;
    private TextView timeText;

    /**
     * Sound state kept across templates; it reaches the player in bindVideo, in onVideoloadSuccess
     * and in toggleSound.
     */
    private boolean soundOpen = true;
    /**
     * Passed to QYVideoView.setUp; turns player events into report events, the countdown label and
     * the sound icon.
     */
    private OnVideoCallbackListener videoCallback = new OnVideoCallbackListener() {
        @Override
        public void onVideoSize(int videoWidth, int videoHeight) {

        }

        @Override
        public void onVideoloadSuccess() {
            // Sound state is applied again once the video loads, and the icon is synced, so a
            // value set with setSoundOpen before loading still takes effect.
            videoView.setSoundOn(soundOpen);
            if (soundButton != null) {
                if (soundOpen) {
                    soundButton.setImageResource(R.drawable.qys_ic_volume_on);
                } else {
                    soundButton.setImageResource(R.drawable.qys_ic_volume_off);
                }
            }
        }

        @Override
        public void onStart() {
            videoPlaying = true;
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportVideoStart(flashBean);
            }
        }

        @Override
        public void onCompletion() {
            videoPlaying = false;
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportVideoComplete(flashBean);
            }
        }

        @Override
        public void onProgress(int progress, int currentSecond, int totalSecond) {
            if (timeText != null) {
                // Zero or negative values hide the label; 12 of 30 s shows the 18 s left, "18s".
                if (currentSecond < 1) {
                    timeText.setVisibility(GONE);
                } else {
                    timeText.setVisibility(VISIBLE);
                    timeText.setText((totalSecond - currentSecond) + "s");
                }
            }
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportVideoProgress(flashBean, progress);
            }
        }

        @Override
        public void onError(String errorMessage) {
            // An error pauses playback through the same static call used by pause() and the scroll
            // listener.
            QYVideoView.goOnPlayOnPause();
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportVideoError(flashBean);
            }
        }

        @Override
        public void onPause() {
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportVideoPause(flashBean);
            }
        }

        @Override
        public void onClick() {
            // A tap inside the player takes the same path as a tap on the main layout.
            handleClick();
        }
    };
    private boolean videoPlaying = false;
    /**
     * Kept so the listener added in bindVideo can be removed on detach or when updateLayout
     * replaces the template.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;


    /**
     * Only the XML constructor exists, so the view is created from a layout or with an
     * AttributeSet.
     */
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Registration happens once, at construction, and is undone in onDetachedFromWindow.
     */
    private void init(Context context) {
        this.context = context;
        VisibilityManager.getInstance().register(viewCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VisibilityManager.getInstance().unregister(viewCallback);
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        // Playback is stopped on detach only for a video template that is currently playing. The
        // visibility and scroll listeners are removed in all cases, balancing init and bindVideo.
        if (flashBean != null && flashBean.templateType == 8 && !StringUtil.isEmpty(flashBean.videoUrl)
                && videoView != null && videoView.isPlaying()) {
            QYVideoView.goOnPlayOnPause();
            QYVideoView.releaseAllVideos();
        }
    }

    /**
     * The listener is stored before the null check so a null ad reports NO_ADVERT_RESOURCE to the
     * new listener; in that case the current views stay as they are.
     */
    public void bindAd(FlashBean flashBean, QYNativeListener listener) {
        this.listener = listener;
        this.flashBean = flashBean;
        if (this.flashBean == null) {
            notifyRenderFail(ErrorCode.NO_ADVERT_RESOURCE);
            return;
        }
        // reportType is set before the FlashReportEvent is built, since its constructor takes it;
        // the event is built on the first successful bind only and reused by later binds.
        this.flashBean.reportType = 5;
        if (reportEvent == null) {
            reportEvent = new FlashReportEvent(this.flashBean.reportType);
        }
        renderView();
        getUiWidthHeight();
    }



    /**
     * Records the measured size on the ad 50 ms after binding, after layout has had a chance to
     * run; flashBean is read when the Runnable fires, so the size goes to whichever ad is bound
     * then.
     */
    private void getUiWidthHeight() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flashBean != null) {
                    flashBean.viewWidth = getMeasuredWidth();
                    flashBean.viewHeight = getMeasuredHeight();
                    LogUtil2.log("lwl", "信息流广告:width=" + flashBean.viewWidth + ";height=" + flashBean.viewHeight);
                }
            }
        }, 50);
    }

    /**
     * Render success and exposure are reported before the template is inflated; onAdReady fires
     * only after the views are filled.
     */
    private void renderView() {
        if (flashBean == null) {
            notifyRenderFail(ErrorCode.NO_ADVERT_RESOURCE);
            return;
        }
        notifyRenderSuccess(this);
        reportEvent.reportExposure(flashBean);//曝光上报
        updateLayout(flashBean.templateType);
        notifyAdReady();
    }


    /**
     * Click target for the views wired in the bind methods: the main layout opens the ad, the
     * close button closes it and the sound button toggles audio.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_main) {
            handleClick();
        } else if (id == R.id.iv_close) {
            closeAd();
        } else if (id == R.id.bn_sound) {
            toggleSound();
        }

    }

    /**
     * A video template with a URL has all players paused and released first; onAdClose fires on
     * every close tap, while reportCloseOnce sends the close report at most once.
     */
    private void closeAd() {
        if (flashBean.templateType == 8 && !StringUtil.isEmpty(flashBean.videoUrl)) {
            QYVideoView.goOnPlayOnPause();
            QYVideoView.releaseAllVideos();
        }
        reportCloseOnce();
        notifyAdClose();
    }


    /**
     * Without an ad or report event a click does nothing. The click URLs are rewritten with
     * ReportParamUtil and stored back on the ad before the listener, the click report and the open
     * call see them.
     */
    private void handleClick() {
        if (flashBean == null || reportEvent == null) {
            return;
        }
        flashBean.clickTrackUrl = ReportParamUtil.replaceParams(flashBean.clickTrackUrl, flashBean);
        flashBean.clickUrl = ReportParamUtil.replaceParams(flashBean.clickUrl, flashBean);
        notifyAdClick();
        reportEvent.reportClick(flashBean);
        if (flashBean.templateType == 8 && !StringUtil.isEmpty(flashBean.videoUrl)) {
            QYVideoView.goOnPlayOnPause();
        }
        // When handleDeepLink returns false, the deep-link-handled event is reported and nothing
        // else is opened; a true result continues to the landing page.
        if (!AdActionUtil.handleDeepLink(context, flashBean.deepLink)) {
            reportEvent.reportDeepLinkHandled(flashBean);
            return;
        }
        // A non-empty deep link at this point is reported as opened before the landing page opens.
        if (!StringUtil.isEmpty(flashBean.deepLink)) {
            reportEvent.reportDeepLinkOpen(flashBean);
        }
        // Platform ads request a URL first and open only from onSuccess; onFail takes no action.
        // Other ads open straight away.
        if (Platform.isPlatformAd(flashBean)) {
            Platform.requestUrl(flashBean, new PlatformCallback() {
                @Override
                public void onSuccess(String newUrl, String oriUrl, String accuracyType) {
                    // The ad returned by applyUrl replaces the field, so later clicks and reports
                    // use it.
                    flashBean = Platform.applyUrl(flashBean, newUrl, oriUrl, accuracyType);
                    AdActionUtil.openPlatformAd(context, flashBean, reportEvent, MediaService.class);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            AdActionUtil.openAd(context, flashBean, reportEvent, MediaService.class);
        }
    }

    /**
     * The notify methods below drop the event when no listener is set.
     */
    private void notifyRenderSuccess(NativeAdView view) {
        if (listener != null) {
            listener.onRenderSuccess(view);
        }
    }

    private void notifyRenderFail(ErrorCode errorCode) {
        if (listener != null) {
            listener.onRenderFail(errorCode.getCode(), errorCode.getMessage());
        }
    }

    private void notifyAdReady() {
        if (listener != null) {
            listener.onAdReady();
        }
    }

    private void notifyAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    private void notifyAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }


    /**
     * Touch coordinates are stored on the ad before normal dispatch, so they are in place before a
     * click listener runs on ACTION_UP; other actions are ignored and the return value is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (flashBean != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flashBean.recordTouch(ev, true);
                    break;
                case MotionEvent.ACTION_UP:
                    flashBean.recordTouch(ev, false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateLayout(int templateId) {
        // Clearing first lets a rebind replace the previous template. Inflating with attachToRoot
        // true returns this view, so the lookups below search the whole ad view. The previous
        // video's scroll listener goes with its template.
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        removeAllViews();
        View view;
        // Template 5 binds three images, 7 a small picture, 8 a video, and any other value, 0
        // included, the big picture layout.
        switch (templateId) {
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.qys_item_native_array_pic, this, true);
                bindArrayPic(view);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.qys_item_native_small_pic, this, true);
                bindSmallPic(view);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.qys_item_native_video, this, true);
                bindVideo(view);
                break;
            default://大图
                view = LayoutInflater.from(context).inflate(R.layout.qys_item_native_big_pic, this, true);
                bindBigPic(view);
                break;
        }
    }


    private void bindArrayPic(View view) {
        View mainLayout = view.findViewById(R.id.layout_main);
        TextView titleText = view.findViewById(R.id.tv_title);
        ImageView photo1 = view.findViewById(R.id.iv_pic1);
        ImageView photo2 = view.findViewById(R.id.iv_pic2);
        ImageView photo3 = view.findViewById(R.id.iv_pic3);
        TextView tagText = view.findViewById(R.id.tv_label);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        if (flashBean == null) {
            return;
        }
        titleText.setText(StringUtil.nullToEmpty(flashBean.title));
        tagText.setText(StringUtil.nullToEmpty(flashBean.label));
        List<String> imgs = flashBean.imageUrls;
        // Images load only when at least three URLs exist; with fewer, the three ImageViews keep
        // their inflated content, and URLs after the third are ignored.
        if (imgs != null && imgs.size() >= 3) {
            Glide.with(this).load(imgs.get(0)).into(photo1);
            Glide.with(this).load(imgs.get(1)).into(photo2);
            Glide.with(this).load(imgs.get(2)).into(photo3);
        }
    }

    private void bindBigPic(View view) {
        View mainLayout = view.findViewById(R.id.layout_main);
        TextView titleText = view.findViewById(R.id.tv_title);
        final ImageView photo = view.findViewById(R.id.iv_pic);
        TextView tagText = view.findViewById(R.id.tv_label);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        if (flashBean == null) {
            return;
        }
        titleText.setText(StringUtil.nullToEmpty(flashBean.title));
        tagText.setText(StringUtil.nullToEmpty(flashBean.label));
        Glide.with(this).load(flashBean.getImageUrl()).into(photo);
        // The scale type is chosen in a Runnable posted 10 ms later so it reads heightMeasureMode
        // from onMeasure: an exact height stretches the image with FIT_XY, anything else uses
        // FIT_CENTER.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (heightMeasureMode == View.MeasureSpec.EXACTLY) {
                    photo.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }, 10);

    }

    private void bindSmallPic(View view) {
        View mainLayout = view.findViewById(R.id.layout_main);
        TextView titleText = view.findViewById(R.id.tv_title);
        ImageView photo = view.findViewById(R.id.iv_pic);
        TextView tagText = view.findViewById(R.id.tv_label);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        if (flashBean == null) {
            return;
        }
        titleText.setText(StringUtil.nullToEmpty(flashBean.title));
        tagText.setText(StringUtil.nullToEmpty(flashBean.label));
        Glide.with(this).load(flashBean.getImageUrl()).into(photo);
    }

    /**
     * Wires the controls, sets the cover, hands the URL and videoCallback to the player, schedules
     * the autoplay check and installs the scroll listener.
     */
    private void bindVideo(View view) {
        View mainLayout = view.findViewById(R.id.layout_main);
        TextView titleText = view.findViewById(R.id.tv_title);
        videoView = view.findViewById(R.id.video_view);
        TextView tagText = view.findViewById(R.id.tv_label);
        soundButton = view.findViewById(R.id.bn_sound);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        timeText = view.findViewById(R.id.tv_time);

        closeButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        soundButton.setOnClickListener(this);

        if (flashBean == null) {
            return;
        }
        // The label starts as the formatted total duration; onProgress replaces it with the
        // remaining seconds once playback passes one second.
        timeText.setText(TimeFormatUtil.formatDuration(flashBean.videoDuration));
        titleText.setText(StringUtil.nullToEmpty(flashBean.title));
        tagText.setText(StringUtil.nullToEmpty(flashBean.label));
        // A cover URL loads with Glide; otherwise a frame taken from the video URL is used, and a
        // null frame or an exception leaves the cover as it is.
        if (!StringUtil.isEmpty(flashBean.videoCoverUrl)) {
            Glide.with(this).load(flashBean.videoCoverUrl).into(videoView.getCoverView());
        } else {
            try {
                Bitmap thumbnail = StringUtil.getVideoThumbnail(flashBean.videoUrl);
                if (thumbnail != null) {
                    videoView.getCoverView().setImageBitmap(thumbnail);
                }
            } catch (Exception e) {
            }

        }

        videoView.setUp(flashBean.videoUrl, videoCallback);
        videoView.setSoundOn(soundOpen);

        // Autoplay runs 500 ms after binding only if part of the player is visible;
        // getLocalVisibleRect returns false when the view is fully clipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                boolean isCanStartVideo = videoView.getLocalVisibleRect(rect);
                LogUtil2.log(TAG, "video-init:" + isCanStartVideo);
                if (isCanStartVideo) {
                    videoView.startVideo();
                }
            }
        }, 500);

        ViewTreeObserver vto = videoView.getViewTreeObserver();
        // Screen size is read once at bind time and compared with the player's on-screen position
        // on each scroll.
        final int screenWidth = ScreenUtil2.getScreenWidth();
        final int screenHeight = ScreenUtil2.getScreenHeight();
        vto.addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                int width = videoView.getMeasuredWidth();
                int height = videoView.getMeasuredHeight();
                int[] location = new int[2];
                videoView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                String xy = x + "=" + y;
                // pause the playing video once it scrolls mostly off screen
                if (y < 0 || y > screenHeight - height / 2 - 200) {
                    // Vertical example: with screenHeight 1920 and a 600 px player, the pause
                    // branch is entered when y < 0 or y > 1420 (1920 - 300 - 200). Nothing here
                    // resumes playback when the player scrolls back.
                    if (videoView.state == QYVideoView.STATE_PLAYING) {
                        QYVideoView.goOnPlayOnPause();
                    }
                }
                // Horizontal check: with screenWidth 1080 and width 1080, it pauses when x < -540
                // or x > 540. Both checks pause only while the video is playing.
                if (x < width / -2 || x > screenWidth - width / 2) {
                    if (videoView.state == QYVideoView.STATE_PLAYING) {
                        QYVideoView.goOnPlayOnPause();
                    }
                }
                LogUtil2.log(TAG, "addOnScrollChangedListener:" + screenHeight + "==" + xy);
            }
        });
    }

    /**
     * Only stores the flag; a bound player picks it up on its next load success.
     */
    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }

    /**
     * Flips the state, updates icon and player, and reports sound on or off; the sound button
     * exists only in the video template, where videoView is also set.
     */
    private void toggleSound() {
        if (soundButton == null) {
            return;
        }
        soundOpen = !soundOpen;
        if (soundOpen) {
            soundButton.setImageResource(R.drawable.qys_ic_volume_on);
            videoView.setSoundOn(true);
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportSoundOn(flashBean);
            }
        } else {
            soundButton.setImageResource(R.drawable.qys_ic_volume_off);
            videoView.setSoundOn(false);
            if (reportEvent != null && flashBean != null) {
                reportEvent.reportSoundOff(flashBean);
            }
        }
    }


    /**
     * Host lifecycle hooks; each acts only once a video template has been bound, and goes through
     * the static QYVideoView calls.
     */
    public void pause() {
        if (videoView != null) {
            QYVideoView.goOnPlayOnPause();
        }
    }

    public void resume() {
        if (videoView != null) {
            QYVideoView.goOnPlayOnResume();
        }
    }

    public void release() {
        if (videoView != null) {
            QYVideoView.releaseAllVideos();
        }
    }

    /**
     * Only the height mode is kept; sizing is left to LinearLayout, and the log branches do not
     * affect layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMeasureMode == MeasureSpec.AT_MOST) {
            LogUtil2.log("mediaAdView", "onMeasure:wrap_content");
        } else if (heightMeasureMode == MeasureSpec.EXACTLY) {
            LogUtil2.log("mediaAdView", "onMeasure:match_parent或固定高度");
        } else if (heightMeasureMode == MeasureSpec.UNSPECIFIED) {
            LogUtil2.log("mediaAdView", "onMeasure:未知");
        } else {
            LogUtil2.log("mediaAdView", "onMeasure:以上都不是");
        }
    }


    /**
     * Set only after a report is actually sent, so a close with no ad or report event can still
     * report on a later close.
     */
    private boolean closeReported = false;
    private void reportCloseOnce() {
        if (closeReported){
            return;
        }
        if (flashBean != null && reportEvent != null) {
            closeReported = true;
        reportEvent.reportClose(flashBean);
        }

    }

}
