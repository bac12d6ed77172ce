/*
 * Checks that the plus button on the accessibility screen's first row raises the held-button
 * repeat interval in MacCfg and shows the new value in milliseconds.
 */
package com.ap.mt.m08.main;

import static org.junit.Assert.assertEquals;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Audio_settingItemView;

import org.junit.After;
import org.junit.Test;

public class AccessibilityTest extends SettingsScreens {
    /**
     * LongClickEventTimeMax is static, so it is put back to 100 for later tests.
     */
    @After
    public void restoreInterval() {
        MacCfg.LongClickEventTimeMax = 100;
    }

    @Test
    public void plusSlowsTheHeldButtonRepeat() throws Exception {
        CommonActivity common = open(main, main.findViewById(R.id.common_setting));
        AccessibilityActivity accessibility = open(common, common.findViewById(R.id.id_accessibility));
        Audio_settingItemView repeat = listRow(accessibility, 0);
        repeat.btn_inc.performClick();
        assertEquals(110, MacCfg.LongClickEventTimeMax);
        assertEquals("110ms", text(repeat.txt_val));
    }
}
