/*
 * Checks that IdsUtil.getChannel reads the channel from the app's assets config, and that a null
 * Context yields an empty string instead of an exception.
 */
package com.valretix.commom.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IdsUtilTest {

    @Test
    public void channelComesFromTheAssetsConfig() {
        assertEquals("valretix_demo", IdsUtil.getChannel(RuntimeEnvironment.getApplication()));
        assertEquals("", IdsUtil.getChannel(null));
    }
}
