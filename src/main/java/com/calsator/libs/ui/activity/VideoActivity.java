/*
 * Plays a reward video ad full screen, then swaps it for an end page and turns taps into ad
 * actions. onCreate reads the VideoBean from the intent, binds the views, configures the end-page
 * WebView and starts playback. Player callbacks drive the bottom info bar, the elapsed-seconds
 * counter and, on completion or error, the end page. Taps on the bottom bar, detail button, native
 * end view, end button or a loaded end web page all go through onAdClick, which reports the click,
 * posts a reward event and opens a deep link, a download or a landing page. Reward events are
 * posted through VisibilityManager, and the close event is posted at most once across every close
 * path; the bean is written to during playback and goes with every report call.
 */
package com.calsator.libs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsator.libs.R;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.observer.VisibilityManager;
import com.calsator.libs.observer.ViewStateListener;
import com.calsator.libs.utils.LogUtil2;
import com.calsator.libs.utils.ScreenUtil2;
import com.calsator.libs.utils.StringUtil;
import com.calsator.libs.utils.AdActionUtil;
import com.calsator.libs.event.RewardVideoCallbackEvent;
import com.calsator.libs.report.VideoReportEvent;
import com.calsator.libs.report.ReportParamUtil;
import com.calsator.libs.service.VideoService;
import com.calsator.libs.ui.dialog.CloseConfirmDialog;
import com.calsator.libs.video.OnVideoCallbackListener;
import com.calsator.libs.video.QYVideoView;

/**
 * 视频播放
 */
public class VideoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * Ad data from the "bean" intent extra; when it is missing the activity finishes, and during
     * playback its timing, status and touch fields are overwritten before each report.
     */
    private VideoBean           videoBean;
    private VideoReportEvent    reportEvent;
    private RewardVideoCallbackEvent   callbackEvent;

    private QYVideoView videoView;
    private View        topLayout;
    private TextView    timeText;
    private ImageButton closeButton;
    private View        endLayout;
    private Button      endCloseButton;
    /**
     * Text from the "close_desc" extra, passed to the exit confirmation dialog; it is null when
     * the extra is absent.
     */
    private String      closeDesc;

    private View  bottomLayout;
    private Button detailButton;

    private int playState;//0 未播放; 1 播放中; 2 播放完成
    private ImageButton soundButton;
    /**
     * Starts true and bindVideo applies it before startVideo, so playback begins with sound.
     */
    private boolean     soundOn    = true;
    private boolean     webAdOpened;
    private TextView    titleText;
    private TextView    descText;
    private ImageView   iconView;
    private WebView     endWebView;

    //native 结束页
    private View      nativeEndView;
    private ImageView endPicView;
    private TextView  endTitleText;
    private TextView  endDescText;
    private Button    endSkipButton;

    //播放次数
    private int playCount;
    /**
     * Becomes true on the first type-5 post, so every later close path, onDestroy included, posts
     * nothing more.
     */
    private boolean closeSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qys_activity_video);
        // initData may call finish() on a missing bean, yet onCreate keeps going; the views and
        // WebView are still set up and bindVideo's own null check stops before any report call.
        initData();
        initViews();
        setupWebView();
        startVideo();
    }

    private void initViews(){
        topLayout       = findViewById(R.id.top_layout);
        timeText        = findViewById(R.id.tv_time);
        closeButton     = findViewById(R.id.bn_close);
        videoView       = findViewById(R.id.video_view);
        endLayout       = findViewById(R.id.layout_video_end);
        endCloseButton  = findViewById(R.id.bn_end_close);
        endWebView      = findViewById(R.id.web_vodeo_end);

        // 原生结束页
        nativeEndView = findViewById(R.id.native_end);
        endPicView = findViewById(R.id.iv_end_pic);
        endTitleText = findViewById(R.id.tv_end_title);
        endDescText = findViewById(R.id.tv_end_desc);
        endSkipButton = findViewById(R.id.bn_end_skip);

        bottomLayout    = findViewById(R.id.layout_bottom);
        iconView        = findViewById(R.id.iv_icon);
        titleText       = findViewById(R.id.tv_title);
        descText        = findViewById(R.id.tv_desc);
        detailButton    = findViewById(R.id.bn_detail);
        soundButton     = findViewById(R.id.bn_sound);

        detailButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);

        closeButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        nativeEndView.setOnClickListener(this);
        endCloseButton.setOnClickListener(this);
        endSkipButton.setOnClickListener(this);
    }

    private void initData() {
        // Registration happens before the bean check, so it also happens when the activity
        // finishes at once; onDestroy unregisters it.
        VisibilityManager.getInstance().register(eventListener);
        Intent intent = getIntent();
        videoBean = (VideoBean) intent.getSerializableExtra("bean");
        closeDesc = intent.getStringExtra("close_desc");// 提示关闭描述
        if (videoBean == null) {
            finish();
            return;
        }

        reportEvent = new VideoReportEvent();
        // The current screen size is stored on the bean, which is handed to every report call.
        videoBean.screenWidth = ScreenUtil2.getScreenWidth();
        videoBean.screenHeight = ScreenUtil2.getScreenHeight();
    }

    private void startVideo() {
        bindVideo(videoBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // During playback the close button asks for confirmation; once the player is not playing
        // it posts close and finishes at once.
        if (id == R.id.bn_close) {
            if (videoView.isPlaying()) {
                showExitDialog();
            } else {
                sendRewardEvent(5);// 关闭
                finish();
            }
        } else if (id == R.id.bn_sound) {
            toggleSound();
        } else if (id == R.id.layout_bottom || id == R.id.bn_detail) {
            onAdClick();
        } else if (id == R.id.native_end || id == R.id.bn_end_skip) {
            onAdClick();
        } else if (id == R.id.bn_end_close) {
            sendRewardEvent(5);// 关闭
            finish();
        }
    }

    /**
     * Reports the click first, posts reward type 4, then runs the landing logic in openTarget;
     * taps on a loaded end web page also arrive here through onWebViewClick.
     */
    private void onAdClick() {
        reportEvent.reportClick(videoBean);
        sendRewardEvent(4);// 点击
        openTarget();
    }

    private void showExitDialog() {
        // Playback is paused through QYVideoView's static control while the dialog is up; cancel
        // resumes it, confirm reports a skip, posts close and finishes.
        QYVideoView.goOnPlayOnPause();
        CloseConfirmDialog.create(this, closeDesc, new CloseConfirmDialog.Callback(){
            @Override
            public void onCancel() {
                QYVideoView.goOnPlayOnResume();
            }

            @Override
            public void onConfirm() {
                reportEvent.reportSkip(videoBean);
                sendRewardEvent(5);// 关闭
                VideoActivity.this.finish();
            }
        }).show();
    }

    private void toggleSound() {
        soundOn = !soundOn;// 改变状态
        // Icon, player volume and the mute or unmute report change together, so all three follow
        // soundOn.
        if (soundOn) {
            soundButton.setImageResource(R.drawable.qys_ic_volume_on);
            videoView.setSoundOn(true);
            reportEvent.reportUnmute(videoBean);
        } else {
            soundButton.setImageResource(R.drawable.qys_ic_volume_off);
            videoView.setSoundOn(false);
            reportEvent.reportMute(videoBean);
        }
    }

    /**
     * 跳转指定路径
     */
    private void openTarget() {
        // reportEvent is null when initData stopped on a missing bean.
        if (videoBean == null || reportEvent == null) {
            return;
        }
        // When handleDeepLink returns false, deep-link success is reported and nothing else runs;
        // when it returns true, a non-empty deep link is reported as failed and the URL handling
        // below takes over.
        if(!AdActionUtil.handleDeepLink(this, videoBean.deepLink)){
            //跟踪上报
            reportEvent.reportDeepLinkSuccess(videoBean);
            return;
        }

        //打开普通链接，先打开链接，再判断是否apk类型；
        if (!StringUtil.isEmpty(videoBean.deepLink)) {
            reportEvent.reportDeepLinkFail(videoBean);
        }

        // A download ad with an empty downloadUrl does nothing further on click.
        if (videoBean.isDownload) {
            if (!StringUtil.isEmpty(videoBean.downloadUrl)) {
                VideoService.startDownload(videoBean,reportEvent);
            }
        } else if (!StringUtil.isEmpty(videoBean.clickUrl)) {
            // Placeholders are substituted into clickUrl and the result is written back into the
            // bean, so the download path and any later click start from the substituted URL.
            videoBean.clickUrl = ReportParamUtil.replaceParams(videoBean.clickUrl,videoBean);
            // A URL whose path ends in ".apk", such as /files/app.apk, becomes downloadUrl and
            // starts a download; any other URL opens WebAdActivity with both flags false.
            if(videoBean.clickUrl.endsWith(".apk")){
                videoBean.downloadUrl = videoBean.clickUrl;
                VideoService.startDownload(videoBean, reportEvent);
            }else{
                webAdOpened = true;
                openWebAd(videoBean.clickUrl, false, false);
            }
        }
    }

    /**
     * Runs on completion and on error: hides the top and bottom bars and shows the end layout with
     * either the native view or the WebView.
     */
    private void showEndPage() {
        if(videoBean == null){
            return;
        }

        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.VISIBLE);

        // 1、原生
        if (StringUtil.isEmpty(videoBean.endPageContent)) {
            nativeEndView.setVisibility(View.VISIBLE);
            endWebView.setVisibility(View.GONE);

            // 优先显示有icon，没有用封面显示icon
            if (!StringUtil.isEmpty(videoBean.iconUrl)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) endPicView.getLayoutParams();
                layoutParams.height = layoutParams.width = ScreenUtil2.dp2px(60.0F);
                endPicView.setLayoutParams(layoutParams);
                Glide.with(this).load(videoBean.iconUrl).into(endPicView);
            } else if (!StringUtil.isEmpty(videoBean.coverUrl)) {
                Glide.with(this).load(videoBean.coverUrl).into(endPicView);
            } else {
                // Any thumbnail failure is swallowed and endPicView keeps whatever it showed.
                try {
                    Bitmap thumbnail = StringUtil.getVideoThumbnail(videoBean.videoUrl);
                    if (thumbnail != null) endPicView.setImageBitmap(thumbnail);
                } catch (Exception e) {
                }

            }
        } else {
            // 2、h5
            switch (videoBean.endPageType) {
                case 1:
                    nativeEndView.setVisibility(View.VISIBLE);
                    endWebView.setVisibility(View.GONE);
                    Glide.with(this).load(videoBean.endPageContent).into(endPicView);
                    break;
                case 2://html
                    nativeEndView.setVisibility(View.GONE);
                    endWebView.setVisibility(View.VISIBLE);
                    // Content starting with "http" is loaded as a URL; anything else is treated as
                    // HTML markup with a null base URL.
                    if(videoBean.endPageContent.startsWith("http")){
                        endWebView.loadUrl(videoBean.endPageContent);
                    }else {
                        endWebView.loadDataWithBaseURL(null, videoBean.endPageContent, "text/html", "utf-8", null);
                    }
                    break;
                case 3:// url
                default:
                    nativeEndView.setVisibility(View.GONE);
                    endWebView.setVisibility(View.VISIBLE);
                    endWebView.loadUrl(videoBean.endPageContent);
                    break;
            }
        }
    }

    /**
     * played holds the seconds played (currentSecond) at the latest progress tick, and stays 0
     * until the first tick.
     */
    private OnVideoCallbackListener videoCallback = new OnVideoCallbackListener() {
        private int played = 0;

        @Override
        public void onVideoloadSuccess() {
            LogUtil2.log(TAG, "reward-onVideoloadSuccess");
            // The bottom info bar is filled only once the video has loaded, and reward type 7 is
            // posted right after.
            bindInfo(videoBean);
            sendRewardEvent(7);// 加载完成
        }

        @Override
        public void onStart() {
            LogUtil2.log(TAG, "reward-onStart");
            // beginTime gets the seconds played. On the first start played is 0, so
            // beginFromStart is 1; it becomes 0 only when more than 1 second was played.
            videoBean.beginTime = played;
            if(played > 1){
                videoBean.beginFromStart = 0;
            }else{
                videoBean.beginFromStart = 1;
            }

            reportEvent.reportStart(videoBean);
            reportEvent.reportShow(videoBean);

            // playCount grows only in onCompletion, so every start after a completion is a replay.
            if(playCount >0){
                videoBean.playStatus = 3;// 重播
                reportEvent.reportReplay(videoBean);
            }
            playState = 1;
        }

        @Override
        public void onCompletion() {
            LogUtil2.log(TAG, "reward-onCompletion");
            // Completion stores the last progress second as endTime and forces playedToEnd to 1
            // without the duration comparison onPause uses; the end page is shown last.
            videoBean.endTime = ""+played;
            videoBean.playedToEnd = 1;
            sendRewardEvent(6);// 播放完成
            playState = 2;
            playCount ++;
            reportEvent.reportComplete(videoBean);
            showEndPage();
        }

        @Override
        public void onProgress(int percent,int currentSecond ,int totalSecond) {
            LogUtil2.log(TAG, "reward-onProgress:"+percent+"="+currentSecond+"="+totalSecond);
            // The counter shows elapsed seconds and is hidden at 100% or before the first second,
            // e.g. 12 of 30 s shows "12s" and sets played to 12.
            if (percent == 100|| currentSecond <= 0) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
            }

            timeText.setText(currentSecond + "s");
            played = currentSecond;
            // Every tick is reported with its percent, including the ones where the counter is
            // hidden.
            reportEvent.reportProgress(videoBean, percent);
        }

        @Override
        public void onError(String msg) {
            LogUtil2.log(TAG,"reward-onError:"+msg);
            // Errors show the end page too, but post no reward event and leave playCount and
            // playState unchanged.
            showEndPage();
            reportEvent.reportError(videoBean);
        }

        @Override
        public void onPause() {
            LogUtil2.log(TAG, "reward-onPause");
            // endTime and duration are compared as text, so playedToEnd is 1 only when the seconds
            // played exactly match the duration string.
            videoBean.endTime = ""+played;
            if(videoBean.endTime.equals(videoBean.duration)){
                videoBean.playedToEnd = 1;
            }else{
                videoBean.playedToEnd = 0;
            }
            videoBean.playStatus = 2;
            reportEvent.reportPause(videoBean);
        }

        @Override
        public void onClick() {
            LogUtil2.log(TAG,"reward-onClick");
        }

        @Override
        public void onVideoSize(int width, int height) {
            LogUtil2.log(TAG, "reward-onVideoSize:"+width+"-"+height);
        }
    };

    @Override
    public void onBackPressed() {
        // Back during playback acts like the close button; otherwise the player handles it through
        // backPress first, close is posted and the activity finishes normally.
        if (videoView.isPlaying()) {
            showExitDialog();
        } else {
            QYVideoView.backPress();
            sendRewardEvent(5);// 关闭
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses through the static player control whenever the activity leaves the
        // foreground.
        QYVideoView.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only while the video view is visible.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE ) {
            QYVideoView.goOnPlayOnResume();
        }
    }

    /**
     * Type 5 is posted on teardown unless a close button or back press already posted it.
     */
    @Override
    protected void onDestroy() {
        // All players are released before the close post and the destroy report; the end WebView
        // is cleared and destroyed just before super.onDestroy.
        QYVideoView.releaseAllVideos();
        sendRewardEvent(5);// 关闭
        VisibilityManager.getInstance().unregister(eventListener);
        // reportEvent was never created when the bean was missing, so the destroy report is
        // skipped then.
        if (reportEvent != null) {
            reportEvent.reportDestroy(videoBean);
        }
        endWebView.removeAllViews();
        endWebView.clearCache(true);
        endWebView.destroy();
        super.onDestroy();
    }

    private void bindVideo(VideoBean bean) {
        if (bean == null){
            finish();
            return;
        }

        // The cover is loaded into the player's cover view, and setUp receives videoCallback
        // before startVideo so load, progress and completion callbacks reach this activity.
        Glide.with(this).load(bean.coverUrl).into(videoView.getCoverView());
        videoView.setUp(bean.videoUrl, videoCallback);
        videoView.setSoundOn(soundOn);
        videoView.startVideo();
        reportEvent.reportPlayRequest(videoBean);

        // The native end page's texts and button label are set here, ahead of playback, so
        // showEndPage handles only images and visibility; an empty buttonText falls back to a
        // download or detail label chosen by isDownload.
        endTitleText.setText(videoBean.title);
        endDescText.setText(videoBean.description);
        if (StringUtil.isEmpty(bean.buttonText)) {
            if(videoBean.isDownload) {
                endSkipButton.setText(R.string.qys_download_app);
            }else{
                endSkipButton.setText(R.string.qys_look_detail);
            }
        } else {
            endSkipButton.setText(bean.buttonText);
        }
    }

    private void bindInfo(VideoBean bean) {
        if(bean == null){
            finish();
        }

        String title = bean.title == null ? "" : bean.title;
        String desc = bean.description == null ? "" : bean.description;
        titleText.setText(title);
        descText.setText(desc);

        // The bar is hidden only when both the title and the icon URL are empty; a description
        // alone does not keep it visible.
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(bean.iconUrl)){
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }

        if(StringUtil.isEmpty(bean.iconUrl)){
            iconView.setVisibility(View.GONE);
        }else {
            iconView.setVisibility(View.VISIBLE);
        }
        // Glide is called even for an empty icon URL, while the view is hidden in that case.
        Glide.with(this).load(bean.iconUrl).into(iconView);

        // The detail button is made visible in both branches; only its label depends on buttonText
        // and isDownload.
        if (StringUtil.isEmpty(bean.buttonText)) {
            detailButton.setVisibility(View.VISIBLE);
            if(videoBean.isDownload) {
                detailButton.setText(R.string.qys_download_app);
            }else{
                detailButton.setText(R.string.qys_look_detail);
            }
        } else {
            detailButton.setVisibility(View.VISIBLE);
            detailButton.setText(bean.buttonText);
        }
    }

    /**
     * 打开网页落地页
     * @param url 网页地址
     */
    private void openWebAd(String url, boolean withType, boolean isFinish) {
        Intent intent = new Intent(this, WebAdActivity.class);
        intent.putExtra("webUrl", url);

        // withType adds type=1, isFinish travels as is_finish, and the bean is attached through
        // withReport(reportEvent); the landing-page report is sent before the activity starts.
        if(withType){
            intent.putExtra("type", 1);
        }
        if(videoBean != null) {
            intent.putExtra("bean", videoBean.withReport(reportEvent));
        }
        intent.putExtra("is_finish", isFinish);
        reportEvent.reportOpenLandingPage(videoBean);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and up points of every touch in the activity are recorded on the bean before normal
        // dispatch, and super's result is returned, so no touch is consumed here.
        if(videoBean != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    videoBean.recordTouch(ev, true);
                    break;
                case MotionEvent.ACTION_UP:
                    videoBean.recordTouch(ev, false);
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * One RewardVideoCallbackEvent is reused and only its type is overwritten before each post.
     * Types used here: 4 click, 5 close (posted once), 6 play complete, 7 loaded.
     */
    private void sendRewardEvent(int type) {
        // Example: tapping the end close button posts type 5 and finishes; onDestroy then calls
        // with 5 again and returns here without posting.
        if(type == 5){
            if(closeSent){
                return;
            }
            closeSent = true;
        }
        // The shared event object is created on the first post of any type.
        if(callbackEvent == null){
            callbackEvent = new RewardVideoCallbackEvent();
        }

        callbackEvent.setType(type);
        VisibilityManager.getInstance().post(callbackEvent);
    }

    /**
     * Registered in initData and unregistered in onDestroy; it overrides no methods.
     */
    private ViewStateListener eventListener = new ViewStateListener() {

    };

    private void setupWebView() {
        // Taps on the end page are detected by the touch listener, because webViewClient cancels
        // in-page navigation.
        endWebView.setWebViewClient(webViewClient);
        WebSettings settings = endWebView.getSettings();
        // JavaScript and automatic window opening are enabled for the ad page, and LOAD_NO_CACHE
        // makes each load come from the network instead of the cache.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);

        settings.getUserAgentString();

        settings.setDefaultTextEncodingName("UTF-8");
        // Wide viewport with overview mode fits the page to the screen width; zooming works by
        // gesture with the on-screen controls hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);// 支持手势缩放
        settings.setDisplayZoomControls(false);// 隐藏缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("UTF-8");
        setupTouchListener();
    }

    /**
     * Position of the last ACTION_DOWN on the end WebView, compared with the ACTION_UP position in
     * the tap test.
     */
    float downX;
    float downY;

    private void setupTouchListener() {
        endWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        // An up within touchSlop of the down point counts as a tap: down (100,100)
                        // and up (112,116) give 144+256=400, equal to 20 squared, so it counts.
                        if (Math.pow(upX - downX, 2) + Math.pow(upY - downY, 2) <=
                                Math.pow(touchSlop, 2)) {
                            onWebViewClick();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the WebView, so scrolling and zooming still
                // work.
                return false;
            }
        });
    }

    /**
     * Distance in raw touch coordinates, i.e. pixels, not scaled by screen density.
     */
    int touchSlop = 20;
    /**
     * Set by the first onPageFinished and never reset; taps on the web end page count as ad clicks
     * only after it.
     */
    private boolean pageLoaded = false;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtil2.log(TAG, "webview-onPageFinished:"+url);
            pageLoaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.log(TAG, "webview-shouldOverrideUrlLoading:" + url);
            // Returning true without loading anything means links inside the end page never
            // navigate.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            LogUtil2.log(TAG, "webview-onReceivedSslError");
            handler.cancel();// 证书无效时不加载
        }
    };


    private void onWebViewClick() {
        // Taps before the page finishes loading are logged but otherwise ignored.
        if (pageLoaded) {
            onAdClick();
        }
        LogUtil2.log(TAG, "webview-onWebViewClick:" + pageLoaded);
    }

}
