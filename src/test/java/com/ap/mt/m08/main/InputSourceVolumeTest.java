/*
 * Checks that one minus click on the input volume screen's Bluetooth row shows -1dB and lowers
 * Blue_Vol on the amplifier by one step.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.ap.mt.m08.R;

import org.junit.Test;

public class InputSourceVolumeTest extends SettingsScreens {
    @Test
    public void minusLowersTheBluetoothGainOnTheDevice() throws Exception {
        Effect_settingActivity effect = effectSettings();
        InputSourceVolumeActivity volumes = open(effect, row(effect, R.id.id_input_source_volume));
        audio(volumes, R.id.id_bluetooth).btn_sub.performClick();
        assertEquals("-1dB", text(audio(volumes, R.id.id_bluetooth).txt_val));
        // 59 is one below the device's start value, which the row showed as 0dB.
        waitFor(() -> amp.data.SYS.Blue_Vol == 59);
    }
}
