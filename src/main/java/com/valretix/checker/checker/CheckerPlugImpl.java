/*
 * Implements the checker plug by building a floating check window once and forwarding config ids,
 * per-platform call messages and config info to static CheckerWindow reporters. initialize must
 * run first. It registers this object as a config observer, picks an environment label from the
 * app mode, and builds the window at half the screen height with check tasks from the
 * checkTask.json asset. The report methods call CheckerWindow statically and do not look at
 * alreadyInit.
 */
package com.valretix.checker.checker;

import android.content.Context;

import com.valretix.checker.CheckerWindow;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.ioc.module.ICheckerPlug;

public class CheckerPlugImpl implements ICheckerPlug, ValretixAdsConfig.ConfigObserver {

    private static final String TAG = "ValretixAds_CheckerPlugImpl";

    private boolean alreadyInit;

    private CheckerWindow mCheckerWindow;

    @Override
    public void initialize(Context context) {
        // Repeated calls return here, so the observer is registered and the window built once per
        // instance. alreadyInit is set only after build, so an exception before then leaves it
        // false.
        if (alreadyInit) {
            return;
        }
        //注册配置观察者
        ValretixAdsConfig.registerObserver(this);
        // App modes other than MODE_TEST and MODE_RELEASE keep this default unknown-environment
        // label.
        String env = "未知环境";
        switch (ValretixAdsConfig.appMode) {
            case MODE_TEST:
                env = "测试环境";
                break;
            case MODE_RELEASE:
                env = "正式环境";
                break;
        }
        mCheckerWindow = new CheckerWindow();
        CheckerWindow.create(context);
        LogUtil.i(TAG, "initialize: 创建验包工具");

        new CheckerWindow.Builder(context)
                .setPackageName(context.getPackageName())
                .setSdkVersion(ValretixAdsConfig.SDK_VERSION)
                .setAppName(PackageUtil.getAppName(context))
                .setEnvironment(env)
                .setHeight(ScreenUtil.getScreenHeight(context) / 2)
                .setChannelId(IdsUtil.getChannel(context))
                .setCheckTasksFromAssets("checkTask.json")
                .build();

        alreadyInit = true;
    }

    @Override
    public void reportConfigId(String id) {
        CheckerWindow.reportConfigId(id);
    }

    @Override
    public void postPlatformMessage(int adType, String mediaId, String message) {
        CheckerWindow.reportCallLog(adType, mediaId, message);
    }

    @Override
    public void postConfigInfo(int adType, String configInfo) {
        CheckerWindow.reportConfigInfo(adType, configInfo);
    }

    @Override
    public void receiveConfigChanged(short changeBehavior) {

    }
}
