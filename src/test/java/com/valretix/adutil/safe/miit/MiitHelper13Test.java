/*
 * Runs MiitHelper13 on the Robolectric application and checks that the device identifiers it
 * gathers reach the AppIdsUpdater listener. The result is read right after init returns, so the
 * test relies on the listener being called before init returns. The ids are then compared with the
 * first line logged under the MdidSdkHelper tag.
 */
package com.valretix.adutil.safe.miit;

import com.valretix.adutil.safe.base.APPIDS;
import com.valretix.adutil.safe.base.BaseMiiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MiitHelper13Test {

    @Test
    public void deviceIdsReachTheListener() throws Exception {
        // AtomicReference lets the anonymous listener store its result through a final local.
        final AtomicReference<APPIDS> got = new AtomicReference<>();
        MiitHelper13 helper = new MiitHelper13();
        helper.setListener(new BaseMiiHelper.AppIdsUpdater() {
            @Override
            public void onCatch(APPIDS ids) {
                got.set(ids);
            }
        });
        helper.init(RuntimeEnvironment.getApplication());
        APPIDS ids = got.get();
        assertNotNull(ids);
        // The OAID SDK stand-in logs the ids it hands over.
        String logged = ShadowLog.getLogsForTag("MdidSdkHelper").get(0).msg;
        assertEquals(logged, "oaid=" + ids.getOAID() + " vaid=" + ids.getVAID() + " aaid=" + ids.getAAID());
    }
}
