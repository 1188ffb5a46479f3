/*
 * Fetches aggregation config through ADAssistant.sycAggregationConfig from a local ConfigServer
 * serving config/sdk.json, and checks both the parsed Result and the numeric failure codes. fetch
 * merges the two callbacks into one AtomicReference and turns a failure into "code msg", so each
 * outcome compares with one assertEquals. settle waits for the asynchronous answer. setUp saves
 * ValretixAdsConfig.CONFIG_HOST because failureCodes rewrites that static, and tearDown restores
 * it after stopping the server.
 */
package com.valretix.core.crew;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.bean.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADAssistantTest {

    private static final String APP_KEY = "YOUR_VALRETIX_APP_KEY";
    private ConfigServer server;
    private String savedHost;

    @Before
    public void setUp() throws Exception {
        savedHost = ValretixAdsConfig.CONFIG_HOST;
        server = TestHost.startConfig("config/sdk.json");
    }

    @After
    public void tearDown() {
        server.stop();
        ValretixAdsConfig.CONFIG_HOST = savedHost;
    }

    /** The Result, or "code msg" on failure. */
    private Object fetch(int apiType, String blockId, IScript script) {
        final AtomicReference<Object> answer = new AtomicReference<>();
        // Each call uses a new ADAssistant, so the only state carried between fetches is what the
        // shared parser holds.
        new ADAssistant().sycAggregationConfig(apiType, 1, APP_KEY, blockId, "", script,
                new ADAssistant.ConfigCallback() {
                    @Override
                    public void onGetConfig(Result result) {
                        answer.set(result);
                    }

                    @Override
                    public void onLoadFailed(int code, String msg) {
                        answer.set(code + " " + msg);
                    }
                });
        // settle returns false if no answer arrives in time, which fails the test here instead of
        // returning null.
        assertTrue(TestHost.settle(() -> answer.get() != null));
        return answer.get();
    }

    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Builds a NetworkInfo that reports a connected, available network of the given type.
     * setNetwork(null) instead leaves no active network.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void fetchListsTheBlockPlatformsInOrder() {
        AggregationConfigParser parser = new AggregationConfigParser();
        Result result = (Result) fetch(2, "sdk_video", parser);
        assertEquals("sdk_video", result.getBlockID());
        assertEquals(3, result.getPlatforms().size());
        String[] names = {"GDT", "Toutiao", "QYS"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], result.getPlatforms().get(i).name);
        }
        Result.PlatformConfig qys = result.getPlatforms().get(2);
        assertEquals("qys_app_1", qys.appKey);
        assertEquals("qys_s", qys.appSecret);
        assertEquals("qys_app_1,qys_video_1", qys.thirdPartyBlockId);
        // The parser keeps the global section of the last answer. This 0 is what later refuses a
        // mobile network in failureCodes.
        assertEquals(0, parser.getGlobalInfo().supportNetworkType);
    }

    @Test
    public void failureCodes() throws Exception {
        AggregationConfigParser parser = new AggregationConfigParser();
        // An unknown block id comes back as code 3103, with the id in the message.
        assertEquals("3103 Unknown block: sdk_none", fetch(2, "sdk_none", parser));
        // apiType 1 asks the dsp path, which the server answers with 404.
        assertEquals("3004 HTTP response error.", fetch(1, "sdk_video", parser));

        // With no active network, the fetch is answered with 3001.
        setNetwork(null);
        assertEquals("3001 Network disconnect", fetch(2, "sdk_video", parser));

        // supportNetworkType 0 (read from the first answer) allows Wi-Fi only.
        setNetwork(network(ConnectivityManager.TYPE_MOBILE));
        // This parser has read no answer yet in this test, so the first mobile fetch is allowed.
        // Its answer sets the restriction that refuses the second mobile fetch.
        assertTrue(fetch(2, "sdk_video", parser) instanceof Result);
        assertEquals("3001 Network disconnect", fetch(2, "sdk_video", parser));
        // Switching back to Wi-Fi lifts the refusal under the same parser.
        setNetwork(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(fetch(2, "sdk_video", parser) instanceof Result);

        int port;
        // Binding port 0 gets a free loopback port. Closing the socket leaves nothing listening
        // there, so connecting fails and is reported as 3003.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        ValretixAdsConfig.CONFIG_HOST = "http://127.0.0.1:" + port + "/";
        assertEquals("3003 HTTP request error.", fetch(2, "sdk_video", parser));
    }
}
