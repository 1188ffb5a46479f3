/**
 * Stand-in for the house-ad server behind QYRewardVideoAd (QYRewardVideoAd.sHost), written for
 * this project from its callers; not the real service. Serves on 127.0.0.1:
 * <ul>
 * <li>GET /reward?appId=..&blockId=.. : {"code":0, "msg":"ok", "data":{ad}} with the ad its data
 * file holds for that app id and block id, or {"code":1001, "msg":"..."} for an unknown one;</li>
 * <li>GET /track... : records the tracking request (see getTrackRequests) and answers 200;</li>
 * <li>GET /landing and /endpage : small html pages; GET /media/*.png : a 1x1 picture.</li>
 * </ul>
 * Data file (default: house-ads.json beside this file):
 * <pre>
 * {"ads": [{"appId": "...", "blockId": "...", "title": "...", "description": "...", "icon": "...",
 *   "cover": "...", "video": "...", "duration": "15", "clickUrl": "...", "endPageType": 3,
 *   "endPage": "...", "track": {"show": ["..."], "click": ["..."], ...}}]}
 * </pre>
 * "{HOST}" in any string of an ad is replaced with this server's address (getUrl()), so the
 * tracking URLs point back here.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseAdServer extends StandInServer {

    private static final int CODE_OK = 0;
    private static final int CODE_NO_AD = 1001;

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JSONArray mAds;
    private final List<String> mTracked = Collections.synchronizedList(new ArrayList<String>());

    private HouseAdServer(JSONArray ads) throws IOException {
        super("house-ad-server");
        mAds = ads;
    }

    /**
     * Reads the data file and serves it on 127.0.0.1 at a free port.
     */
    public static HouseAdServer start(File dataFile) throws IOException {
        JSONArray ads;
        try {
            String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            ads = new JSONObject(text).getJSONArray("ads");
        } catch (JSONException e) {
            throw new IOException("bad house-ad data file " + dataFile + ": " + e.getMessage(), e);
        }
        HouseAdServer houseAdServer = new HouseAdServer(ads);
        houseAdServer.serve();
        return houseAdServer;
    }

    /**
     * The tracking requests received so far (path and query, parameters as sent), oldest first.
     */
    public List<String> getTrackRequests() {
        synchronized (mTracked) {
            return new ArrayList<>(mTracked);
        }
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/track")) {
                mTracked.add(exchange.getRequestURI().getRawPath()
                        + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/reward")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, answer(query.get("appId"), query.get("blockId")));
            } else if (path.equals("/landing") || path.equals("/endpage")) {
                String html = "<html><body><h1>" + path.substring(1) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", PNG);
            } else {
                send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String appId, String blockId) {
        try {
            for (int i = 0; i < mAds.length(); i++) {
                JSONObject ad = mAds.getJSONObject(i);
                if (ad.optString("appId").equals(appId) && ad.optString("blockId").equals(blockId)) {
                    // {HOST} becomes this server's address in every string of the ad
                    JSONObject data = new JSONObject(ad.toString().replace("{HOST}", getUrl()));
                    return new JSONObject().put("code", CODE_OK).put("msg", "ok").put("data", data);
                }
            }
            return new JSONObject().put("code", CODE_NO_AD)
                    .put("msg", "No ad for app " + appId + " block " + blockId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
