/*
 * Loads a channel configuration from the app's assets once per process and serves its string
 * entries by key. getDefault builds one shared instance under a lock, and its constructor runs
 * initAdConfiguration. That method tries three asset files in a fixed order, reading each through
 * readAssetFile with a per-file memory cache. It parses the first non-empty content as a plain
 * JSON object, or, if that throws, as a JSON array of DES-encrypted chunks that are decrypted,
 * joined, URL-decoded and then parsed. Every entry lands in mConfigs, which getConfig and
 * getChannelId read after construction.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.commom.security.Des;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private; callers inside this package reach the single instance through getDefault.
 */
class ResourceLoader {
    private static final String TAG = "ValretixAds_ResourceLoader";
    private static final String FILE_NAME_MS_CHANNEL_CONFIG = "msld/config/msConfig.json";
    private static final String FILE_NAME_IDS_CONFIG = "ids_config.txt";
    private static final String FILE_NAME_SKY_NET_CONFIG = "skynet_config.txt";
    private static final String KEY_DEFAULT_CHANNEL_ID = "channel_id";
    private static final String KEY_MS_CHANNEL_ID = "ms_channel_id";

    /**
     * Volatile so that the unlocked first check in getDefault sees a fully constructed instance
     * once another thread has published it.
     */
    private static volatile ResourceLoader sLoader;
    /**
     * Holds the DES key text passed to Des.decode when the config is in the encrypted array
     * format; filled once in the static block and only read afterwards.
     */
    private static StringBuilder sKey = new StringBuilder();
    /**
     * Empty array used only as the monitor for getDefault.
     */
    private static final byte[] LOCK;

    private Context mAppContext;
    /**
     * Filled only during construction and read-only afterwards; it stays empty when no asset file
     * is found or neither format parses.
     */
    private HashMap<String, String> mConfigs = new HashMap<>();
    /**
     * Maps an asset file name to its content; a failed read stores "", so that file is not opened
     * again.
     */
    private ConcurrentHashMap<String, String> mCachedConfigString =
            new ConcurrentHashMap<>();

    static {
        //导入密钥信息
        sKey.append("i");
        // The key is assembled piecewise, so the order of these appends and the delete at index 1
        // together fix the key text; changing any step changes the key used to decrypt the
        // array-format config.
        sKey.append("xd");
        sKey.delete(1, 2);
        sKey.append("re");
        sKey.append("am");
        sKey.append("s");
        sKey.append("ky");
        sKey.append(12 + (int) Math.pow(2, 3));
        sKey.append((int) Math.log(1));
        sKey.append((int) Math.sqrt(9 * 9));
        sKey.append("110");

        LOCK = new byte[0];
    }

    /**
     * The first call must pass a non-null context; later calls return the existing instance and
     * ignore their argument, and the instance keeps the application context rather than the
     * caller's context.
     */
    static ResourceLoader getDefault(Context context) {
        if (sLoader == null) {
            synchronized (LOCK) {
                if (sLoader == null) {
                    sLoader =
                            new ResourceLoader(context.getApplicationContext());
                }
            }
        }
        return sLoader;
    }

    /**
     * All asset reading and parsing happens here, so the first getDefault call does that I/O on
     * the calling thread.
     */
    private ResourceLoader(Context context) {
        mAppContext = context;
        initAdConfiguration();
    }

    private void initAdConfiguration() {
        String content = "";

        // Find config in asset directory
        try {
            LogUtil.d(TAG, "Read ms channel config...");
            // Fallback order is msConfig.json, then ids_config.txt, then skynet_config.txt,
            // stopping at the first non-empty result; for example, a missing msConfig.json makes
            // readAssetFile return "" and the ids file is tried next.
            content = readAssetFile(FILE_NAME_MS_CHANNEL_CONFIG);
            if (TextUtils.isEmpty(content)) {
                LogUtil.d(TAG, "Read ids channel config...");
                content = readAssetFile(FILE_NAME_IDS_CONFIG);
                if (TextUtils.isEmpty(content)) {
                    LogUtil.d(TAG, "Read skynet channel config...");
                    content = readAssetFile(FILE_NAME_SKY_NET_CONFIG);
                }
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "Failed to find the ad channel config file.");
            LogUtil.e(TAG, t.getLocalizedMessage());
        }

        // With no content, mConfigs stays empty and getConfig returns "" for every key.
        if (!TextUtils.isEmpty(content)) {
            try {//尝试解析json格式的文件内容
                JSONObject json = new JSONObject(content);
                Iterator keys = json.keys();
                String key;
                while (keys.hasNext()) {
                    key = String.valueOf(keys.next());
                    // getString turns numbers and booleans into their string form, so every stored
                    // value is text.
                    mConfigs.put(key, json.getString(key));
                }
            } catch (Throwable t) {
                LogUtil.e(TAG, t.getLocalizedMessage() + "");
                try {//尝试解析加密数组格式的文件内容
                    JSONArray array = new JSONArray(content);
                    StringBuilder dTok = new StringBuilder();
                    int length = array.length();
                    String str;
                    String reStr;
                    // Each element is decrypted on its own with the same key and the plain texts
                    // are appended in array order, so ["a","b"] becomes decode(a) followed by
                    // decode(b).
                    for (int i = 0; i < length; i++) {
                        str = array.getString(i);
                        reStr = Des.decode(sKey.toString(), str);//解密
                        dTok.append(reStr);
                    }
                    // URL decoding runs on the joined text, so a percent escape split across two
                    // chunks is still decoded correctly.
                    String reString = URLDecoder.decode(dTok.toString(), "UTF-8");
                    JSONObject json = new JSONObject(reString);
                    Iterator keys = json.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = String.valueOf(keys.next());
                        mConfigs.put(key, json.getString(key));
                    }
                } catch (Throwable ee) {
                    ee.printStackTrace();
                    LogUtil.w(TAG, "Failed to parse the inner channel config file.");
                }
            }
        }
    }

    /**
     * Returns "" instead of null for a missing key.
     */
    public String getConfig(String key) {
        String value = mConfigs.get(key);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Prefers ms_channel_id and falls back to channel_id when it is missing or empty; returns null
     * if neither key is present.
     */
    public String getChannelId() {
        String id = mConfigs.get(KEY_MS_CHANNEL_ID);
        if (TextUtils.isEmpty(id)) {
            id = mConfigs.get(KEY_DEFAULT_CHANNEL_ID);
        }
        return id;
    }

    private String readAssetFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        // Find the content in memory cache
        String content = mCachedConfigString.get(fileName);
        // A cached "" from an earlier failed read is returned here too, so a missing file is not
        // retried for the life of the instance.
        if (content != null) {
            return content;
        }

        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            is = mAppContext.getAssets().open(fileName);
            byte[] bytes = new byte[1024];
            int length = is.read(bytes);
            out = new ByteArrayOutputStream(1024);
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while (length > 0) {
                out.write(bytes, 0, length);
                length = is.read(bytes);
            }
            // Bytes are decoded with the platform default charset.
            content = out.toString();
            mCachedConfigString.put(fileName, content);
            return content;
        } catch (Throwable t) {
            LogUtil.e(TAG, "" + t.getLocalizedMessage());
            mCachedConfigString.put(fileName, "");
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
