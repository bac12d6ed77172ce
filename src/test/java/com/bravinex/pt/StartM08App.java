package com.bravinex.pt;

import com.ap.mt.m08.M08TestSupport;
import com.ap.mt.m08.main.MainActivity;
import com.bravinex.pt.stubs.M08Amplifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The M08 start command of the README (not part of the test run): M08's MainActivity under
 * Robolectric, started through its launcher entry and connected to the M08 amplifier stand-in as a
 * user connects. For each of its three pages it prints the texts and, where Robolectric's native
 * graphics loads, writes target/m08-<page>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartM08App {

    @Test
    public void start() throws Exception {
        M08Amplifier amp = new M08Amplifier("DSP M08", "00:11:22:AA:BB:08");
        amp.data.SYS.input_source = 0x05; // playing from USB
        try {
            MainActivity main = M08TestSupport.launchMain();
            M08TestSupport.connect(main, amp);
            String[] pages = {"m08-music", "m08-eq", "m08-setting"};
            int[] tabs = {R.id.m08app_tab_music, R.id.m08app_tab_eq, R.id.m08app_tab_setting};
            for (int i = 0; i < pages.length; i++) {
                main.findViewById(tabs[i]).performClick();
                StartMainApp.show(main, pages[i]);
            }
        } finally {
            M08TestSupport.stopService();
            amp.close();
        }
    }
}
