/*
 * Fetches ad configuration from the server. sycAggregationConfig first checks the network against
 * the script's global settings. It then builds a JSON body from impression, app, device, user and
 * extra sections, signs the request with a timestamped AUTHORIZATION header and POSTs it through a
 * client shared by all instances. The response body goes to IScript.parseConfig, and the outcome
 * reaches ConfigCallback either as the parsed Result's code or as 3001 (no usable network), 3003
 * (request failure) or 3004 (non-200 status). Brand, model and user agent are worked out once per
 * instance and reused on later calls.
 */
package com.valretix.core.crew;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.common.http.HttpNetClient;
import com.valretix.common.http.builder.Headers;
import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.call.Callback;
import com.valretix.common.http.core.connection.Connection;
import com.valretix.common.http.core.io.JsonContent;
import com.valretix.common.utils.AdUtils;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DeviceUtil;
import com.valretix.common.utils.EncryptUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.common.utils.SystemUtil;
import com.valretix.common.utils.UDIDUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.bean.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADAssistant {

    private static final String TAG = "ValretixAds_ADAssistant";
    /**
     * Shared by every ADAssistant; the first constructor to run creates it under the class lock.
     */
    private static volatile HttpNetClient mClient;
    private String brand;
    private String model;
    /**
     * Stays 0 when the brand is not in the table in getDeviceJSONObj.
     */
    private int brandInt = 0;
    private String userAgent = "";
    /**
     * Sent both in the request body and inside the header signature, so both places carry the same
     * id.
     */
    private static final String PROVIDER_ID = "1";

    public ADAssistant() {
        if (mClient == null) {//初始化网络请求类
            synchronized (ADAssistant.class) {
                if (mClient == null) {
                    mClient = new HttpNetClient();
                }
            }
        }
    }

    /**
     * Each call to sycAggregationConfig invokes at most one of these methods, and none when the
     * callback is null.
     */
    public interface ConfigCallback {
        void onGetConfig(Result result);
        void onLoadFailed(int code,String msg);
    }

    /**
     * 从后台下载各平台广告ID
     */
    public void sycAggregationConfig(final int apiType, final int adType, final String appKey
            , final String ourBlockId, String adList, final IScript script,
                                     final ConfigCallback callback) {

        // A null callback is allowed here too, as on the HTTP callbacks below.
        if (!isInternetEnvironmentValid(script)) {//检测广告请求环境
            // Reported before any request is built, so no HTTP call is made without a usable
            // network.
            if (callback != null) {
                callback.onLoadFailed(3001, "Network disconnect");
            }
            return;
        }
        String url = getRequestUrl(apiType);//获取服务器地址
        Map<String, Object> data = new HashMap<>();//需要发送的数据
        data.put("providerId", PROVIDER_ID);
        data.put("adType", adType);
        // An empty array when ourBlockId is empty.
        data.put("imp", getImpJsonObj(ourBlockId));//json对象
        data.put("app", getAppJsonObj(appKey));
        data.put("device", getDeviceJsonObj());
        data.put("user", getUserJsonObj());
        data.put("extra", getExtraJsonObj(adList));
        data.put("isTest", 0);
        // Nested JSONObject and JSONArray values stay nested and integers stay numbers in the
        // serialized body.
        final String entity = genEntity(data);//把Map中的数据以json格式发送出去

        LogUtil.i(TAG, "[API=" + apiType + "][type=" + adType + "] get config url-->" + url);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + adType + "] get config entity-->" + entity);

        //http Request
        Request request = new Request.Builder()
                .url(url) //地址
                .method(Connection.Method.POST)  //请求方式
                .headers(buildHeader()) //添加头部
                .content(new JsonContent(entity))	//添加数据
                .build();
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onLoadFailed(3003, "HTTP request error.");
                }
            }

            @Override
            public void onResponse(Response response) {
                int respCode = response.getCode();
                LogUtil.d(TAG, "onResponse code is " + response.getCode());
                if (respCode == 200) {
                    String body = response.getBody();	//请求成功返回数据
                    LogUtil.d(TAG, "[type=" + adType + "] get ad config response-->" + body);
                    // script is also dereferenced in isInternetEnvironmentValid, so it must be
                    // non-null.
                    Result result = script.parseConfig(body);//解析服务器返回的数据
                    if (result.isOK()) {//获取数据成功
                        if (callback != null) {
                            // The block id is attached only on the path that delivers the Result.
                            result.setBlockID(ourBlockId);
                            callback.onGetConfig(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed(result.getCode(), result.getMsg());
                        }
                    }
                } else {
                    // The error is reported to CheckPlugin even when no callback was given.
                    CheckPlugin.get().reportConfigError("异常", 3004, adType);
                    LogUtil.e(TAG, "[type=" + adType + "] response code not 200, code-->" + respCode);
                    if (callback != null) {
                        callback.onLoadFailed(3004, "HTTP response error.");
                    }
                }
            }
        });
    }

    /**
     * If a put throws, the entries added so far are still serialized and returned.
     */
    private String genEntity(Map<String, Object> data) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                json.put(entry.getKey() + "", entry.getValue());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json data error for post");
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * TYPE_AGGR selects the integration endpoint. Every other value uses the dsp endpoint.
     */
    private String getRequestUrl(int apiType) {
        String url;
        if (apiType == ValretixAdsConfig.TYPE_AGGR) {
            url = ValretixAdsConfig.CONFIG_HOST + ValretixAdsConfig.AGGR_API;
        } else {
            url = ValretixAdsConfig.CONFIG_HOST + ValretixAdsConfig.DSP_API;
        }
        return url;
    }

    private Headers.Builder buildHeader() {
        // The timestamp is in seconds; with PROVIDER_ID "1" and timestamp 1000 the plaintext is
        // "1,1000," followed by SHA-1 of "11000", which is then Base64-encoded.
        long timestamp = System.currentTimeMillis()/1000;
        String signPlaintext = PROVIDER_ID + "," + timestamp + "," + EncryptUtil.encryptSHA1ToString( PROVIDER_ID + timestamp);
        String headerAuthorization = Base64.encodeToString(signPlaintext.getBytes(), Base64.DEFAULT);
        Headers.Builder headers = new Headers.Builder();
        headers.addHeader("AUTHORIZATION", headerAuthorization);
        return headers;
    }

    private JSONArray getImpJsonObj(String ourBlockId) {

        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(ourBlockId)) {
                JSONObject object = new JSONObject();
                object.put("blockId", ourBlockId);
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private JSONObject getAppJsonObj(String appKey) {

        JSONObject object = new JSONObject();
        try {
            object.put("appKey", appKey);
            // Relies on ClientProperties.sApplicationContext being set; isNetworkNormal has
            // already checked it for null before the body is built.
            object.put("name", PackageUtil.getAppName(ClientProperties.sApplicationContext));
            object.put("bundle", ClientProperties.sApplicationContext.getPackageName());
            object.put("version", PackageUtil.getVersionName(ClientProperties.sApplicationContext));
            object.put("channelId", IdsUtil.getChannel(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private JSONObject getUserJsonObj() {

        JSONObject object = new JSONObject();
        try {
            object.put("id", UDIDUtil.getUdid(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private JSONObject getExtraJsonObj(String adList) {

        JSONObject object = new JSONObject();
        try {
            object.put("adList", adList);
            object.put("sdkVersion", ValretixAdsConfig.SDK_VERSION);
            object.put("isNewUser", AdUtils.isNewUser(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 设备信息
     */
    private JSONObject getDeviceJsonObj() {
        return getDeviceJSONObj(ClientProperties.sApplicationContext);
    }

    private JSONObject getDeviceJSONObj(Context context) {

        // Brand is read, cleaned and lowercased on the first call and cached in the field. A value
        // that comes out as "xiaomi" sends 8, and an unlisted brand sends 0.
        JSONObject object = new JSONObject();        // 品牌
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            brand = ContextUtil.stringClean(brand);
            brand = brand.toLowerCase();
        }
        // "UNKNOWN" is stored in the field, so later calls skip Build.BRAND and fall through the
        // switch to the default case, leaving brandInt at 0.
        if (TextUtils.isEmpty(brand)) {
            brand = "UNKNOWN";
        } else {
            switch (brand) {
                case "samsung":
                    brandInt = 4;
                    break;

                case "oppo":
                    brandInt = 5;
                    break;

                case "huawei":
                    brandInt = 6;
                    break;

                case "vivo":
                    brandInt = 7;
                    break;

                case "xiaomi":
                    brandInt = 8;
                    break;

                case "gionee":
                    brandInt = 9;
                    break;

                case "lenovo":
                    brandInt = 10;
                    break;

                case "tcl":
                    brandInt = 11;
                    break;

                case "lg":
                    brandInt = 12;
                    break;

                case "google":
                    brandInt = 13;
                    break;

                case "sony":
                    brandInt = 14;
                    break;

                default:
                    break;
            }
        }        // 型号
        // Model is cached like brand but keeps its original case.
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            model = ContextUtil.stringClean(model);
            if ("".equals(model)) {
                model = "UNKNOWN";
            }
        }
        try {
            // The user agent is fetched only on the main thread; called from another thread, the
            // request carries the value cached earlier, or "" if none was ever fetched.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = SystemUtil.getUserAgent(context);
                }
            }
            object.put("ua", userAgent);
            object.put("brand", brandInt);
            object.put("model", model);
            object.put("platform", 1);
            object.put("version", Build.VERSION.RELEASE);
            int[] res = SystemUtil.getResolution(context);
            // Sent as width*height, for example "1080*1920".
            object.put("resolution", res[0] + "*" + res[1]);
            object.put("operator", SystemUtil.getOperator(context));
            object.put("net", SystemUtil.getNetworkType(context));
            // Without READ_PHONE_STATE the device id is sent as "-1".
            if (ContextUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                object.put("deviceId", SystemUtil.getIMEI(context));
            } else {
                object.put("deviceId", "-1");
            }
            object.put("imsi", ContextUtil.getIMEI(context));
            object.put("andriodId", SystemUtil.getAndroidId(context));
            object.put("mac", DeviceUtil.getMacAddress(context));
            object.put("screenDirection", SystemUtil.getScreenDirection(context));
            object.put("screenSize", SystemUtil.getPhysicalScreenSize(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // ----------------网络检查

    private boolean isNetworkNormal() {
        // Returns false when there is no application context or no network connection, and logs
        // the cause.
        if (ClientProperties.sApplicationContext == null) {		//检测applicationContext
            LogUtil.e(TAG, "ClientProperties.sApplicationContext is null!!");
            return false;
        }
        if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {//检测网络连接情况
            LogUtil.w(TAG, "Network connection failed");
            return false;
        }
        return true;
    }

    /**
     * With no global config, any connected network is accepted. When supportNetworkType is 0, only
     * Wi-Fi passes, so a device on mobile data gets false and the caller reports 3001.
     */
    public boolean isInternetEnvironmentValid(IScript script) {
        boolean isValid = isNetworkNormal();
        if (!isValid) {
            return false;
        }
        AggregationConfigParser.GlobalConfig globalConfig = script.getGlobalInfo();
        if (globalConfig == null) {
            return true;
        }
        return globalConfig.supportNetworkType != 0
                || NetworkUtil.getNetworkType(ClientProperties.sApplicationContext) ==
                NetworkUtil.NetworkType.NETWORK_WIFI;
    }
}
