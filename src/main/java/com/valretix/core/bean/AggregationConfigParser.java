/*
 * Implements IScript by parsing the config server's JSON with org.json into a Result and
 * remembering the global section for getGlobalInfo. Missing optional fields fall back to defaults.
 * A missing data object or a platform without a name throws inside the try and becomes a 3002
 * Result. The parser keeps state between calls, so getGlobalInfo reflects the latest answer that
 * carried a global object.
 */
package com.valretix.core.bean;

import android.text.TextUtils;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.IScript;
import com.valretix.core.crew.bean.Result;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the answer of adx/v2/intergration:
 * <pre>
 * {"code":0, "msg":"ok", "data":{"global":{"supportNetworkType":1}, "blockId":"...", "adType":1,
 *   "platforms":[{"name":"GDT", "appKey":"...", "appSecret":"...", "thirdPartyBlockId":"..."}, ...]}}
 * </pre>
 * Platforms keep the server's order. A non-zero code gives a Result with the server's code and
 * message; an answer that can't be read gives 3002.
 */
public class AggregationConfigParser implements IScript {

    private static final String TAG = "ValretixAds_AggregationConfigParser";

    public static final int CODE_BAD_RESPONSE = 3002;

    /**
     * Replaced only when an answer with code 0 has a global object; answers without one leave the
     * previous value in place.
     */
    private GlobalConfig mGlobalConfig;

    /**
     * Settings for all blocks of the app.
     */
    public static class GlobalConfig {
        /**
         * 0: config requests only on Wi-Fi; any other value: on every network.
         */
        public int supportNetworkType = ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK;
    }

    @Override
    public Result parseConfig(String body) {
        if (TextUtils.isEmpty(body)) {
            return new Result(CODE_BAD_RESPONSE, "Empty config response.");
        }
        try {
            JSONObject json = new JSONObject(body);
            // A missing code counts as 3002, so an object without a code is treated as a bad
            // response, not as success.
            int code = json.optInt("code", CODE_BAD_RESPONSE);
            String msg = json.optString("msg", "");
            if (code != 0) {
                return new Result(code, msg);
            }
            JSONObject data = json.getJSONObject("data");
            JSONObject global = data.optJSONObject("global");
            if (global != null) {
                GlobalConfig config = new GlobalConfig();
                config.supportNetworkType = global.optInt("supportNetworkType", ValretixAdsConfig.DEFAULT_SUPPORT_NETWORK);
                mGlobalConfig = config;
            }
            Result result = new Result(0, msg);
            JSONArray platforms = data.optJSONArray("platforms");
            // A missing platforms array gives an OK Result with an empty list.
            for (int i = 0; platforms != null && i < platforms.length(); i++) {
                JSONObject item = platforms.getJSONObject(i);
                // getString throws for a platform without a name, which discards the whole answer.
                // Missing keys, secrets and block ids default to "".
                result.getPlatforms().add(new Result.PlatformConfig(
                        item.getString("name"),
                        item.optString("appKey", ""),
                        item.optString("appSecret", ""),
                        item.optString("thirdPartyBlockId", "")));
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "parse config failed: " + e);
            // e.getMessage() can be null, in which case the message ends with the text "null".
            return new Result(CODE_BAD_RESPONSE, "Config response unreadable: " + e.getMessage());
        }
    }

    @Override
    public GlobalConfig getGlobalInfo() {
        return mGlobalConfig;
    }
}
