package com.bravinex.pt.chs.activity;

import static org.junit.Assert.assertEquals;

import com.bravinex.pt.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's encryption flag, stored per device uuid and handed back when its page loads again. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionFlagTest {

    /** Opens the device screen and lets its page finish loading; the page call made last. */
    private static String pageLoaded(String macName, String uuid) throws Exception {
        return AppTestSupport.pageFinished(AppTestSupport.openDeviceScreen(macName, uuid));
    }

    @Test
    public void flagSetByThePageComesBackOnTheNextLoadOfThatDeviceOnly() throws Exception {
        AppTestSupport.openDeviceScreen("DSP-8A", "dev-8a-0001").updateFirstEncryptionFlag("false");

        assertEquals("javascript: SetFirstEncryption('false')", pageLoaded("DSP-8A", "dev-8a-0001"));
        assertEquals("javascript: SetFirstEncryption('true')", pageLoaded("DSP-4B", "dev-4b-0002"));
    }
}
