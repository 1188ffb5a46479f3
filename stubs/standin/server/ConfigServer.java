/**
 * Stand-in for the SDK's config server (ValretixAdsConfig.CONFIG_HOST), written for this project
 * from its callers; not the real service. Answers POST /adx/v2/intergration on 127.0.0.1 from the
 * request it gets (app.appKey, adType, imp[0].blockId, extra.adList) with the platforms its data
 * file lists for that block.
 *
 * Data file (default: config.json beside this file):
 * <pre>
 * {"apps": {"APP_KEY": {"global": {"supportNetworkType": 1},
 *   "blocks": {"BLOCK_ID": {"adType": 1, "platforms": [
 *     {"name": "GDT", "appKey": "...", "appSecret": "...", "thirdPartyBlockId": "..."}, ...]}}}}}
 * </pre>
 * Answer (HTTP 200): {"code":0, "msg":"ok", "data":{"global":{...}, "blockId":"...", "adType":1,
 * "platforms":[...]}} with the block's platforms in file order, only those named in adList when
 * adList is non-empty; or {"code":N, "msg":"..."}: 3102 unknown app key, 3103 unknown or missing
 * block id, 3104 block is of another ad type, 3105 no platform of adList serves the block.
 * A body that is not a JSON object gets HTTP 400 with code 3101; another path 404.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConfigServer extends StandInServer {

    private static final String PATH = "/adx/v2/intergration";

    private static final int CODE_OK = 0;
    private static final int CODE_BAD_REQUEST = 3101;
    private static final int CODE_UNKNOWN_APP_KEY = 3102;
    private static final int CODE_UNKNOWN_BLOCK = 3103;
    private static final int CODE_WRONG_AD_TYPE = 3104;
    private static final int CODE_NO_PLATFORM = 3105;

    private final JSONObject mApps;

    private ConfigServer(JSONObject apps) throws IOException {
        super("config-server");
        mApps = apps;
    }

    /**
     * Reads the data file and serves it on 127.0.0.1 at a free port.
     */
    public static ConfigServer start(File dataFile) throws IOException {
        JSONObject apps;
        try {
            String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            apps = new JSONObject(text).getJSONObject("apps");
        } catch (JSONException e) {
            throw new IOException("bad config data file " + dataFile + ": " + e.getMessage(), e);
        }
        ConfigServer configServer = new ConfigServer(apps);
        configServer.serve();
        return configServer;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, error(404, "Not found: " + exchange.getRequestURI().getPath()));
                return;
            }
            JSONObject request;
            try {
                request = new JSONObject(readAll(exchange.getRequestBody()));
            } catch (JSONException e) {
                send(exchange, 400, error(CODE_BAD_REQUEST, "Bad request: " + e.getMessage()));
                return;
            }
            send(exchange, 200, answer(request));
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, "Server error: " + e));
        }
    }

    private JSONObject answer(JSONObject request) {
        JSONObject appInfo = request.optJSONObject("app");
        String appKey = appInfo == null ? "" : appInfo.optString("appKey", "");
        JSONObject app = mApps.optJSONObject(appKey);
        if (app == null) {
            return error(CODE_UNKNOWN_APP_KEY, "Unknown app key: " + appKey);
        }
        JSONArray imp = request.optJSONArray("imp");
        JSONObject firstImp = imp == null ? null : imp.optJSONObject(0);
        String blockId = firstImp == null ? "" : firstImp.optString("blockId", "");
        if (blockId.isEmpty()) {
            return error(CODE_UNKNOWN_BLOCK, "No block id in request");
        }
        JSONObject blocks = app.optJSONObject("blocks");
        JSONObject block = blocks == null ? null : blocks.optJSONObject(blockId);
        if (block == null) {
            return error(CODE_UNKNOWN_BLOCK, "Unknown block: " + blockId);
        }
        int blockType = block.optInt("adType", -1);
        int adType = request.optInt("adType", blockType);
        if (adType != blockType) {
            return error(CODE_WRONG_AD_TYPE, "Block " + blockId + " serves ad type " + blockType + ", not " + adType);
        }
        Set<String> adList = new HashSet<>();
        JSONObject extra = request.optJSONObject("extra");
        String list = extra == null ? "" : extra.optString("adList", "");
        for (String name : Arrays.asList(list.split(","))) {
            if (!name.trim().isEmpty()) {
                adList.add(name.trim());
            }
        }
        JSONArray platforms = new JSONArray();
        JSONArray all = block.optJSONArray("platforms");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject platform = all.optJSONObject(i);
            if (platform != null && (adList.isEmpty() || adList.contains(platform.optString("name")))) {
                platforms.put(platform);
            }
        }
        if (platforms.length() == 0) {
            return error(CODE_NO_PLATFORM, "No platform" + (adList.isEmpty() ? "" : " of adList " + list) + " serves block " + blockId);
        }
        try {
            JSONObject data = new JSONObject();
            JSONObject global = app.optJSONObject("global");
            data.put("global", global == null ? new JSONObject().put("supportNetworkType", 1) : global);
            data.put("blockId", blockId);
            data.put("adType", blockType);
            data.put("platforms", platforms);
            return new JSONObject().put("code", CODE_OK).put("msg", "ok").put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
