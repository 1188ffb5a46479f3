/*
 * Hosts the LayaAir game engine and the ad placements shown around it. onCreate loads config.ini
 * and runs an update check; its callback starts the engine on value 1 and finishes the activity on
 * any other value. A missing network instead opens a settings dialog, and returning from settings
 * reruns the check. Static entry points post message codes to a Handler built on the main thread,
 * which dispatches them to the underscore methods that create, load and show banner, rewarded
 * video and interstitial ads. The ad objects and the isLoad flag are shared state, and isLoad
 * keeps lifecycle calls away from the engine until initEngine has run.
 */
package demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.valretix.ads.api.AdSlot;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGVideoAd;
import com.smallgame.dbxb.ld.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

public class MainActivity extends Activity{

    private static final String TAG = "LayaBox";
    /**
     * Holds the banner container looked up in onCreate; the banner load callback shows the ad into
     * this view.
     */
    private ViewGroup container;

    /**
     * Request code for the network settings screen; onActivityResult matches it to rerun the
     * update check.
     */
    public final static int AR_CHECK_UPDATE=1;
    private IPlugin mPlugin=null;
    private IPluginRuntimeProxy mProxy=null;
    /**
     * Set only at the end of initEngine; onPause, onResume and onDestroy test it because mPlugin
     * is null until then.
     */
    boolean isLoad=false;
    boolean isExit=false;

    private MGBannerAd mBannerAd;
    private MGInterstitialAd mInterstitialAd;
    private MGVideoAd mVideoAd;

    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before any content is added to the window, so it comes ahead
        // of addContentView and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JSBridge.mMainActivity = this;
        mSplashDialog=new SplashDialog(this);
        mSplashDialog.showSplash();
        // Runs before the banner layout is added. When no update handling is configured, the
        // callback calls initEngine synchronously, so the game view is set first and the banner
        // layout added next sits above it.
        checkApkUpdate(this);
        View layoutView = getLayoutInflater().inflate(R.layout.activity_old_banner, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addContentView(layoutView, layoutParams);
        container = findViewById(R.id.banner_container);
        findViewById(R.id.banner_container).setVisibility(View.GONE); //默认隐藏banner
        // The handler must exist before any static ad method posts to it; it is created here on
        // the main thread, so its messages run on that thread.
        initHandler();
        //友盟统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Android", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Manual page mode for the analytics SDK; session tracking relies on the MobclickAgent
        // calls in onPause and onResume.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
    }

    /**
     * Builds the engine with this activity's runtime proxy, sets its options, initialises it and
     * makes its view the activity content. The proxy is attached before game_plugin_init runs.
     */
    public void initEngine(){
        mProxy=new RuntimeProxy(this);
        mPlugin=new GameEngine(this);

        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize","true");
        mPlugin.game_plugin_set_option("gameUrl","http://stand.alone.version/index.js");
        mPlugin.game_plugin_init(3);
        // setContentView replaces whatever the window content held at this point, so content added
        // earlier is dropped and content added later stacks on top.
        setContentView(mPlugin.game_plugin_get_view());
        isLoad=true;
    }

    //check network Available
    public boolean isOpenNetwork(Context context)
    {
       if(!config.GetInstance().m_bCheckNetwork)
       {
           return true;
       }
       ConnectivityManager connManager = (ConnectivityManager)
       context.getSystemService(Context.CONNECTIVITY_SERVICE);
       if (connManager.getActiveNetworkInfo() == null
            || !connManager.getActiveNetworkInfo().isAvailable()
            || !connManager.getActiveNetworkInfo().isConnected())
           {
               return false;
           }
       return true;
    }

    /**
     * Shows a dialog that a touch outside cannot dismiss. Yes opens the settings screen for a
     * result with p_nType as the request code, so onActivityResult reruns the update check on
     * return; No finishes the activity.
     */
    public void settingNetwork(final Context context,final int p_nType)
    {
         //提示对话框
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
         builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {

                 try {
                     //当作普通网络设置在处理
                     Intent intent = null;
                     //判断手机系统的版本  即API大于10 就是3.0或以上版本
                     if(Integer.valueOf(Build.VERSION.SDK)>10){
                         intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                     }else{
                         intent = new Intent();
                         ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                         intent.setComponent(component);
                         intent.setAction("android.intent.action.VIEW");
                     }
                     ((Activity)context).startActivityForResult(intent, p_nType);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }

             }
         });
         builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
                 ((Activity)context).finish();
             }
         });
         AlertDialog dialog=builder.create();
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
     }

    //检测升级
    public void checkApkUpdate(final Context context,final  ValueCallback<Integer> callback)
    {

        if(!isOpenNetwork(context)){
            settingNetwork(context,AR_CHECK_UPDATE);
            return;
        }

        // The property is compared as a string, so only the exact text "0" skips the update flow.
        String p_nIsHandleUpdateAPK=config.GetInstance().getProperty("IsHandleUpdateAPK","0");
        if (!"0".equals(p_nIsHandleUpdateAPK))
        {
            Log.e("0","==============Java流程 checkApkUpdate");
            AutoUpdateAPK update = new AutoUpdateAPK(context, new ValueCallback<Integer>(){

                @Override
                public void onReceiveValue(Integer arg0) {

                    Log.e("",">>>>>>>>>>>>>>>>>>");
                    callback.onReceiveValue(arg0);
                }
            });
        }
        else
        {
            Log.e("0","==============Java流程 checkApkUpdate 不许要自己管理update");
            callback.onReceiveValue(1);
        }

    }


    /**
     * Loads config.ini from the classpath into the shared config before checking, since
     * isOpenNetwork and the IsHandleUpdateAPK lookup both read it. A result of 1 starts the
     * engine; any other value, for example an update flow reporting 0, finishes the activity.
     */
    public void checkApkUpdate(final Context context)
    {
        //读取配置
        InputStream configStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(configStream);
        checkApkUpdate(context,new ValueCallback<Integer>(){
            public void onReceiveValue(Integer arg0) {
                if(arg0 == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
        return;
    }

    @Override
    public void onActivityResult(final int requestCode,final int resultCode,final  Intent data)
    {
        switch (requestCode)
        {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;

        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	if(isLoad) {
            mPlugin.game_plugin_onPause();
    	}
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	if(isLoad) {
            mPlugin.game_plugin_onResume();
    	}
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isLoad) {
            mPlugin.game_plugin_onDestory();
        }
        if(null!=mBannerAd){
            mBannerAd.destroy();
        }
        // Pending ad messages are dropped so no queued request runs against this activity after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
        
    }

    /**
     * Message codes for the handler: each static method below posts one, and handleMessage runs
     * the matching underscore method on the main thread. The codes must stay distinct.
     */
    private  static  final  int SHOW_BANNER = 1;     //显示banner
    private  static  final  int HIDE_BANNER = 2;     //隐藏banner
    private  static  final  int CREATE_VIDEO = 3;    //创建视频
    private  static  final  int PLAY_VIDEO = 4;        //激励视频
    private  static  final  int CREATE_INTERSTITIAL = 5;
    private static final int SHOW_INTERSTITIAL = 6;
    /**
     * Static so the static entry points can reach it; each activity instance replaces it when it
     * runs initHandler.
     */
    private static Handler handler;

    @SuppressLint("HandlerLeak")
    private  void initHandler(){
        handler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case SHOW_BANNER:{
                        _showBanner();
                        break;
                    }
                    case HIDE_BANNER:{
                        _hideBanner();
                        break;
                    }
                    case CREATE_VIDEO:{
                        _loadVideo();
                        break;
                    }
                    case PLAY_VIDEO:{
                        _showVideo();
                        break;
                    }
                    case CREATE_INTERSTITIAL:{
                        _loadInterstitial();
                        break;
                    }
                    case SHOW_INTERSTITIAL:{
                        _showInterstitial();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Destroys any previous banner before creating a new one, so repeated SHOW_BANNER messages
     * keep a single live banner. The container is made visible first, and the ad is shown into it
     * only after onLoaded finds it valid.
     */
    public void _showBanner(){
        if(null!=mBannerAd){
            mBannerAd.destroy();
        }
        findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
        AdSlot bannerSlot = new AdSlot.Builder()
                .setBlockId("YOUR_BANNER_BLOCK_ID")
                .setExpressViewAcceptedSize(640,100)//期望模板广告view的size
                .build();
        mBannerAd = MGAds.creator().bannerObtain(this, bannerSlot, new MGBannerAd.BannerAdCallback() {

            @Override
            public void onLoaded() {
                Log.v("LayaBox","广告加载成功");
                if (mBannerAd.isValid()) {
                    mBannerAd.show(container);
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                Log.v("LayaBox","广告加载失败:"+code+" "+msg);
            }

            @Override
            public void onShow() {
                Log.v("LayaBox","展示广告");
            }

            @Override
            public void onClick() {
                Log.v("LayaBox","广告被点击");
            }

            public void onShowFailed(int code, String msg) {
                Log.v("LayaBox","广告加载失败_onShowFailed:  "+code+" "+msg);
            }

            @Override
            public void onCLose() {
                Log.v("LayaBox","关闭广告 ");
            }
        });
        // Loading starts only here, after mBannerAd is assigned, so onLoaded can read the field.
        mBannerAd.load();
    }

    /**
     * Hides the container and destroys the current banner; a later SHOW_BANNER builds a fresh one.
     */
    public void _hideBanner(){
        findViewById(R.id.banner_container).setVisibility(View.GONE); //隐藏banner
        if(null!=mBannerAd){
            mBannerAd.destroy();
        }
    }

    /**
     * Obtains and loads a new rewarded video, replacing mVideoAd. Closing or failing to play
     * reloads, so a fresh ad is already loading for the next PLAY_VIDEO.
     */
    public void _loadVideo(){
        mVideoAd = MGAds.creator().videoObtain(this,"YOUR_VIDEO_BLOCK_ID", new MGVideoAd.VideoCallback() {

            @Override
            public void onPlay() {
                Log.d("LayaBox","激励视频开始播放");
            }

            @Override
            public void onClick() {
                Log.v("LayaBox","激励视频被点击");
            }

            @Override
            public void onClose() {
                _loadVideo();
                Log.v("LayaBox","关闭激励视频");
            }
            /**
             * 激励视频奖励验证回调，若rewarded为true则可执行正常的发放奖励逻辑
             * @param rewarded
             */
            @Override
            public void onReward(boolean rewarded) {
                Log.v("LayaBox","激励视频结束给予奖励");
                // This tells the game script to grant the reward, when it was earned.
                if (rewarded) {
                    // The argument is a script string evaluated by the engine, so the function
                    // name must match the one the game script defines.
                    ConchJNI.RunJS("AcceptCallback.playVideoAward()");
                }
            }

            @Override
            public void onLoaded() {
                Log.v("LayaBox","激励视频加载成功");
            }

            public void onLoadedFailed(int code, String msg) {
                Log.v("LayaBox","激励视频加载失败：" +code+" msg="+msg);

            }
            @Override
            public void onPlayFailed(int code, String msg) {
                _loadVideo();
                Log.v("LayaBox","激励播放失败 "+code+" msg="+msg);
            }
        });
        mVideoAd.load();
    }

    /**
     * Plays only a loaded, valid video. Otherwise it starts a load and shows nothing, so the game
     * must request playback again once loading completes.
     */
    public void _showVideo(){
        if (mVideoAd != null && mVideoAd.isValid()){
            mVideoAd.show();
        }else {
            _loadVideo();
        }
    }

    /**
     * Follows the same pattern as _loadVideo: it replaces mInterstitialAd and reloads after each
     * close, so the next show finds a fresh ad. A failed load only logs, and the next show attempt
     * reloads.
     */
    public void _loadInterstitial() {
        mInterstitialAd = MGAds.creator().interstitialObtain(this,"YOUR_INTERSTITIAL_BLOCK_ID", new MGInterstitialAd.InterstitialCallback() {

            @Override
            public void onLoaded() {
                Log.v("LayaBox","插屏加载成功");
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                Log.v("LayaBox","插屏加载失败：" +code+" msg="+msg);
            }

            @Override
            public void onShow() {
                Log.v("LayaBox","显示插屏");
            }

            @Override
            public void onShowFailed(int code, String msg) {
                Log.v("LayaBox","插屏显示失败: " +code+" msg="+msg);
            }

            @Override
            public void onClick() {
                Log.v("LayaBox","点击插屏");
            }

            @Override
            public void onClose() {
                _loadInterstitial();
                Log.v("LayaBox","关闭插屏广告");
            }
        });
        mInterstitialAd.load();
    }

    /**
     * Shows a valid interstitial; otherwise it starts a load without showing, and the request is
     * not retried.
     */
    public void _showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isValid()){
            mInterstitialAd.show();
        }else {
            _loadInterstitial();
        }
    }

    /**
     * Static entry points that need no activity reference. Each one only posts a message, so the
     * ad work runs later on the handler's thread, and initHandler must have run first.
     */
    public static void showBanner(){
        Log.i(TAG,"showBanner");
        handler.sendEmptyMessage(SHOW_BANNER);
    }
    
    public static void hideBanner()
    {
        Log.i(TAG,"hideBanner");
        handler.sendEmptyMessage(HIDE_BANNER);
    }

    public static void createVideo(){
        Log.i(TAG,"createVideo");
        handler.sendEmptyMessage(CREATE_VIDEO);
    }

    public static void playVedioAd(){
        Log.i(TAG,"playVedioAd");
        handler.sendEmptyMessage(PLAY_VIDEO);
    }

    public static void createInterstitial(){
        Log.i(TAG,"createInterstitial");
        handler.sendEmptyMessage(CREATE_INTERSTITIAL);
    }

    public static void showInsertAd() {
        Log.i(TAG,"showInsertAd");
        handler.sendEmptyMessage(SHOW_INTERSTITIAL);
    }
}
