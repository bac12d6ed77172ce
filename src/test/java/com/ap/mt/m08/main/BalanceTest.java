/*
 * Checks that one plus click on the balance screen's left/right row shows R1 and reaches the
 * amplifier as a gain on output channel 5.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.ap.mt.m08.R;

import org.junit.Test;

public class BalanceTest extends SettingsScreens {
    @Test
    public void plusMovesTheLeftRightBalanceOnTheDevice() throws Exception {
        Effect_settingActivity effect = effectSettings();
        BalanceSettingActivity balance = open(effect, row(effect, R.id.id_balance_settings));
        audio(balance, R.id.id_left_right).btn_inc.performClick();
        assertEquals("R1", text(audio(balance, R.id.id_left_right).txt_val));
        // FL_FRGain 16 is the device value the app sends for R1.
        waitFor(() -> amp.data.OUT_CH[5].FL_FRGain == 16);
    }
}
