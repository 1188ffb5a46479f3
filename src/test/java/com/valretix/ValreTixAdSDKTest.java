/*
 * Checks that initialising the SDK with an empty app key reports failure through the config's init
 * callback instead of throwing, and that the process-wide ClientProperties.sAppKey keeps the value
 * it held before.
 */
package com.valretix;

import com.valretix.core.ClientProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ValreTixAdSDKTest {

    @Test
    public void emptyAppKeyReachesOnErrorAndKeepsTheEarlierKey() {
        // Each callback appends a tag, so the list's toString shows which callbacks ran and how
        // often; "[error]" means exactly one error and no success.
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
