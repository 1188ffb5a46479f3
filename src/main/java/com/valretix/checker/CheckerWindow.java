/*
 * Builds and drives the checker's on-screen overlay. create makes one InfoWindow and a
 * FloatButtonView that toggles it. Builder.build calls create, then fills the window with the app
 * facts and starts an optional package check. The static report methods let any thread add config
 * ids and call-log lines: runOnMain runs each one on the main thread, and they are dropped while
 * no window exists yet. All view state lives in the two static fields, so every caller shares the
 * same window.
 */
package com.valretix.checker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valretix.checker.logger.ILogStrategy;
import com.valretix.checker.view.FloatButtonView;
import com.valretix.checker.view.IFloatView;
import com.valretix.checker.view.info.LogView;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageChecker;
import com.valretix.commom.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The checker's overlay: a floating button that toggles an info window with the app's facts
 * (from Builder), the config ids, the ad call log by ad type (LogView) and the package check
 * result. One window per process; everything runs on the main thread.
 */
public class CheckerWindow {

    private static final String TAG = "ValretixAds_CheckerWindow";
    /**
     * Platform label under which reportConfigInfo files config messages, so they sit in the log
     * beside the ad platforms' messages.
     */
    private static final String CONFIG_PLATFORM = "配置";

    /**
     * Bound to the main looper, so posted tasks run in the order they were posted.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until create has run; report calls made before then are dropped.
     */
    private static InfoWindow sInfoWindow;
    /**
     * Non-null once create has run, which makes every later create call return at once.
     */
    private static FloatButtonView sFloatButton;

    /**
     * Creates the info window and the floating button that toggles it, and shows the button.
     * Later calls do nothing.
     */
    public static void create(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sFloatButton != null) {
                    return;
                }
                // Both views hold the application context, so neither is tied to any one activity.
                Context appContext = context.getApplicationContext();
                sInfoWindow = new InfoWindow(appContext);
                // The button gets the info window so that its taps can show and hide it.
                sFloatButton = new FloatButtonView(appContext, sInfoWindow);
                try {
                    sFloatButton.onShow();
                } catch (RuntimeException e) {
                    // Without the overlay permission the window manager refuses the button.
                    LogUtil.w(TAG, "can't show the checker button: " + e);
                }
            }
        });
    }

    public static void reportConfigId(final String id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // addConfigId ignores a repeated id, so each id appears once.
                if (sInfoWindow != null) {
                    sInfoWindow.addConfigId(id);
                }
            }
        });
    }

    /**
     * One ad call message, shown under its ad type and under "全部".
     */
    public static void reportCallLog(final int adType, final String mediaId, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sInfoWindow != null) {
                    sInfoWindow.putMessage(adType, mediaId, message);
                }
            }
        });
    }

    public static void reportConfigInfo(int adType, String configInfo) {
        // Config messages become ordinary call-log lines under the CONFIG_PLATFORM label.
        reportCallLog(adType, CONFIG_PLATFORM, configInfo);
    }

    /**
     * Views must be touched on the main thread. On that thread the task runs at once; from any
     * other thread it is posted and runs later, so a caller off the main thread cannot count on it
     * having run when this returns.
     */
    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    /**
     * Fills the info window (create makes it first) and starts the package check.
     */
    public static class Builder {

        private final Context mContext;
        /**
         * Facts left unset stay as empty strings, so their labels still appear with nothing after
         * them.
         */
        private String mPackageName = "";
        private String mSdkVersion = "";
        private String mAppName = "";
        private String mEnvironment = "";
        private String mChannelId = "";
        /**
         * Starts at half the screen height, for example 1200 px on a 2400 px screen, unless
         * setHeight changes it.
         */
        private int mHeight;
        /**
         * Null means build skips the package check.
         */
        private String mCheckTasksAssets;

        public Builder(Context context) {
            // Kept as the application context so the Builder holds no activity.
            mContext = context.getApplicationContext();
            mHeight = ScreenUtil.getScreenHeight(mContext) / 2;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setEnvironment(String environment) {
            mEnvironment = environment;
            return this;
        }

        /**
         * Height of the info window in px.
         */
        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        /**
         * The assets JSON file of check tasks for PackageChecker.
         */
        public Builder setCheckTasksFromAssets(String fileName) {
            mCheckTasksAssets = fileName;
            return this;
        }

        public void build() {
            // create runs or posts its task first. When build is called off the main thread, both
            // tasks go in order to the same main-thread handler, so sInfoWindow is set before the
            // task below reads it.
            create(mContext);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Each build replaces the app facts; config ids already reported stay, because
                    // showInfo appends them.
                    sInfoWindow.setInfo("包名：" + mPackageName
                            + "\nSDK版本：" + mSdkVersion
                            + "\n应用名：" + mAppName
                            + "\n环境：" + mEnvironment
                            + "\n渠道：" + mChannelId);
                    sInfoWindow.setHeight(mHeight);
                    if (mCheckTasksAssets == null) {
                        return;
                    }
                    // This placeholder stays until the checker calls onResult.
                    sInfoWindow.setCheckResult("验包中...");
                    new PackageChecker().checkFromAssets(mContext, mCheckTasksAssets, new PackageChecker.OnCheckListener() {
                        @Override
                        public void onResult(String result) {
                            LogUtil.d(TAG, "package check:\n" + result);
                            // The result replaces the placeholder and is also written to the log.
                            sInfoWindow.setCheckResult(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * The info window: app facts and config ids, the LogView, then the package check result.
     */
    private static class InfoWindow extends IFloatView implements ILogStrategy {

        private final WindowManager mWindowManager;
        private final WindowManager.LayoutParams mLayoutParams;
        private final ScrollView mRoot;
        private final TextView mTvInfo;
        private final TextView mTvCheck;
        private final LogView mLogView;
        /**
         * Ids in the order they were first reported, with no duplicates.
         */
        private final List<String> mConfigIds = new ArrayList<>();
        /**
         * Builder's fact text; showInfo puts the config ids after it.
         */
        private String mInfo = "";
        /**
         * True once addView has succeeded; after that, addView is never called again and show and
         * hide only toggle visibility.
         */
        private boolean mAdded;

        @SuppressWarnings("deprecation")
        InfoWindow(Context context) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Half the screen height until build's setHeight replaces it.
            mLayoutParams.height = ScreenUtil.getScreenHeight(context) / 2;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.gravity = Gravity.TOP;
            // NOT_TOUCH_MODAL passes touches outside the window to the app below; NOT_FOCUSABLE
            // keeps key input and the keyboard with the app.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // From Android O, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
            // releases take TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // The padding is in raw pixels, not dp.
            content.setPadding(20, 20, 20, 20);
            mTvInfo = new TextView(context);
            mTvInfo.setTextColor(Color.BLACK);
            // Passing this as the ILogStrategy makes LogView's clear button call clear below.
            mLogView = new LogView(this, context).setTextColor(Color.BLACK).setTextSize(12);
            mTvCheck = new TextView(context);
            mTvCheck.setTextColor(Color.BLACK);
            content.addView(mTvInfo);
            content.addView(mLogView.getView());
            content.addView(mTvCheck);

            // The ScrollView lets content taller than the fixed window height scroll.
            mRoot = new ScrollView(context);
            // An alpha of 230 out of 255 makes the white about 90 percent opaque, so the app shows
            // faintly through.
            mRoot.setBackgroundColor(Color.argb(230, 255, 255, 255));
            mRoot.addView(content);
        }

        void setInfo(String info) {
            mInfo = info;
            showInfo();
        }

        /**
         * Set by build before the window is first shown.
         */
        void setHeight(int height) {
            mLayoutParams.height = height;
        }

        void setCheckResult(String result) {
            mTvCheck.setText("\n验包结果：\n" + result);
        }

        void addConfigId(String id) {
            // Null and repeated ids change nothing: reporting a, b, a shows two id lines.
            if (id != null && !mConfigIds.contains(id)) {
                mConfigIds.add(id);
                showInfo();
            }
        }

        void putMessage(int adType, String mediaId, String message) {
            // A null mediaId is filed under an empty platform name.
            String platform = mediaId == null ? "" : mediaId;
            // One message per line; LogView joins them without a separator.
            String line = message + "\n";
            mLogView.putMessage(adType, platform, line);
            // Each message is put twice, once under its own type and once under ALL_AD_TYPE, so
            // the all-types view holds every line.
            mLogView.putMessage(LogView.ALL_AD_TYPE, platform, line);
        }

        private void showInfo() {
            // The whole text is rebuilt each time: facts "F" with ids a and b give
            // "F\n配置ID：a\n配置ID：b".
            StringBuilder sb = new StringBuilder(mInfo);
            for (String id : mConfigIds) {
                sb.append("\n配置ID：").append(id);
            }
            mTvInfo.setText(sb.toString());
        }

        /**
         * The clear button drops the config ids; LogView clears its own text.
         */
        @Override
        public void clear() {
            // Builder's fact text is kept; only the ids are removed.
            mConfigIds.clear();
            showInfo();
        }

        @Override
        public boolean isShowing() {
            // False before the first successful addView, even if the root view is marked visible.
            return mAdded && mRoot.getVisibility() == View.VISIBLE;
        }

        @Override
        public void onShow() {
            super.onShow();
            if (!mAdded) {
                try {
                    // This can fail, for example when the overlay permission is missing; mAdded
                    // then stays false, so the next onShow tries again.
                    mWindowManager.addView(mRoot, mLayoutParams);
                    mAdded = true;
                } catch (RuntimeException e) {
                    LogUtil.w(TAG, "can't show the checker window: " + e);
                    return;
                }
            }
            // This also undoes an earlier onHide, which only set the view to GONE.
            mRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHide() {
            super.onHide();
            // The window stays added, so the next onShow only has to make it visible again.
            mRoot.setVisibility(View.GONE);
        }
    }
}
