/*
 * Checks that one click on each of the common settings screen's power amplifier and
 * coaxial/optical switches flips the matching flag on the amplifier: PA_SW to 0 and SPDIF_SW to 1.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;

import com.ap.mt.m08.R;

import org.junit.Test;

public class CommonSwitchesTest extends SettingsScreens {
    @Test
    public void powerAmplifierAndCoaxialSwitchesReachTheDevice() throws Exception {
        CommonActivity common = open(main, main.findViewById(R.id.common_setting));
        common.findViewById(R.id.id_power_amplifier_switch).findViewById(R.id.id_img_switch).performClick();
        common.findViewById(R.id.id_coaxial_optical).findViewById(R.id.id_img_switch).performClick();
        waitFor(() -> amp.data.SYS.PA_SW == 0 && amp.data.SYS.SPDIF_SW == 1);
    }
}
