package com.valretix;

import android.app.Application;
import android.util.Log;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.core.ClientProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValreTixAdSDKTest {

    @Test
    public void ldApplicationInitReachesOnSuccessAndKeepsContextAndKey() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ClientProperties.sApplicationContext);
        assertEquals("YOUR_VALRETIX_APP_KEY", ClientProperties.sAppKey);
        assertTrue(ValretixAdsConfig.DEBUG_MODE);
        boolean success = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LayaBox")) {
            success |= item.msg.contains("init success");
        }
        assertTrue(success);
    }

    @Test
    public void emptyAppKeyReachesOnErrorAndKeepsTheEarlierKey() {
        final List<String> heard = new ArrayList<>();
        ValreTixAdSDK.InitCallback callback = new ValreTixAdSDK.InitCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onError(Throwable throwable) {
                heard.add("error");
            }
        };
        ValreTixAdSDK.init(RuntimeEnvironment.getApplication(),
                new MGAdConfig.Builder().setAppKey("").setInitCallback(callback).build());
        assertEquals("[error]", heard.toString());
        assertEquals("YOUR_VALRETIX_APP_KEY", ClientProperties.sAppKey);
    }
}
